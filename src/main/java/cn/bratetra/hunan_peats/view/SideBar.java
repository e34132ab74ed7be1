/*
 * Vertical quick-index bar that draws the letters A to Z and "#" in equal slots from top to
 * bottom. Touch handling maps the finger's y position to a slot and reports each newly entered
 * letter to the listener. It also shows that letter in the optional hint TextView and stores it in
 * selectedIndex, which onDraw uses to highlight it. Lifting the finger clears the selection and
 * hides the hint.
 */
package cn.bratetra.hunan_peats.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.bratetra.hunan_peats.R;

/**
 * 右侧快速索引
 */
public class SideBar extends View {
    public static String[] LETTERS = {"A", "B",
            "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z","#"};
    private int selectedIndex = -1;
    // 显示字母的TextView
    private TextView hintView;
    private OnTouchingLetterChangedListener touchListener;
    private Paint paint = new Paint();

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final float x = event.getX();
        final int oldSelected = selectedIndex;
        final OnTouchingLetterChangedListener listener = touchListener;
        // The slot comes from the touch height. For example, height 540 and y 100 give
        // (int)(100/540*27) = 5, which is "F". Positions far enough outside the bar give indices
        // outside 0 to 26, and the range check below rejects them.
        final int letterIndex = (int) (y / getHeight() * LETTERS.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                selectedIndex = -1;

                invalidate();

                if (hintView != null) {
                    hintView.setVisibility(View.INVISIBLE);
                }

                if(event.getX() - x<0){

                    if (hintView != null) {
                        hintView.setVisibility(View.INVISIBLE);
                    }
                }
                break;

            case MotionEvent.ACTION_DOWN:

                float sbX = event.getX();

                break;

            // Any action other than up and down, such as a move, highlights the bar and selects a
            // letter. A press alone selects nothing until the finger moves.
            default:

                setBackgroundResource(R.drawable.sidebar_background);

                // Only a change of slot notifies the listener, so moving within one letter's slot
                // does not repeat the callback.
                if (oldSelected != letterIndex) {
                    if (letterIndex >= 0 && letterIndex < LETTERS.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(LETTERS[letterIndex]);
                        }
                        if (hintView != null) {
                            hintView.setText(LETTERS[letterIndex]);
                            hintView.setVisibility(View.VISIBLE);

                        }

                        selectedIndex = letterIndex;
                        invalidate();
                    }
                }

                break;
        }

        // Consuming every event keeps the following moves and the release coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();// 获取对应高度
        int width = getWidth(); // 获取对应宽度
        // This is integer division, so any remainder of the height stays empty below "#". For
        // example, height 550 gives slots of 20 pixels and leaves 10 pixels unused.
        int singleHeight = height / LETTERS.length;// 获取每一个字母的高度

        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(Color.BLACK);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);
            paint.setTextSize(24);
            // 选中的状态
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#ffffff"));
                paint.setFakeBoldText(true);
            }
            // x坐标等于中间-字符串宽度的一半.

            float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
            // The text baseline sits at the bottom of slot i, so letter 0 is drawn at y =
            // singleHeight.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
            // Reset clears the selected style before the next letter, which is why colour,
            // typeface, antialiasing and size are set again on each pass.
            paint.reset();// 重置画笔
        }

    }

    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String letter);
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.touchListener = onTouchingLetterChangedListener;
    }

    public void setTextView(TextView hintView) {
        this.hintView = hintView;
    }

}
