/*
 * Draws a vertical wheel of numeric items with the current item centred between two divider lines,
 * and moves the current item as the user drags. A NumericWheelAdapter supplies the item count,
 * each index's text and the text colour. With no adapter or zero items the view draws nothing and
 * ignores touches. Dragging accumulates scrollingOffset, and each half row of travel becomes a
 * one-step setCurrentItem call, which clamps or wraps the index and notifies listeners. Lifting or
 * cancelling the touch drops the leftover offset, so the wheel snaps back to the centred item.
 */
package cn.bratetra.pieuilibs.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.bratetra.pieuilibs.wheel.adapters.NumericWheelAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮视图：上下拖动选择一项，选中项在中间，选中项变化时通知 OnWheelChangedListener
 */
public class WheelView extends View {

    /**
     * Number of rows the content height is split into in getItemHeight; it also sets the default
     * measured height.
     */
    private int visibleItems = 5;
    private int currentItem = 0;
    private boolean cyclic = false;
    private NumericWheelAdapter viewAdapter;

    /**
     * Called in the order they were added whenever setCurrentItem actually changes the index.
     */
    private final List<OnWheelChangedListener> changingListeners = new LinkedList<>();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    //拖动时偏离选中项的距离
    private float scrollingOffset;
    /**
     * Y of the previous touch event, so each ACTION_MOVE adds only the distance moved since the
     * last event.
     */
    private float lastTouchY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Centre alignment makes drawText's x the middle of the text, and onDraw passes the view's
        // horizontal centre.
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 16sp is converted to pixels with the display metrics, so the text follows the user's
        // font scale.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        linePaint.setColor(0xFFDDDDDD);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        invalidate();
    }

    /**
     * 更换数据后，超出范围的选中项移到最后一项
     */
    public void setViewAdapter(NumericWheelAdapter adapter) {
        viewAdapter = adapter;
        int count = getItemsCount();
        // For example, currentItem 30 with a new 28-item adapter moves to 27. An index that is
        // still in range is kept, even if it now shows a different value.
        if (count > 0 && currentItem >= count) {
            setCurrentItem(count - 1);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * 超出范围时，循环滚轮取模，否则限制在首尾项。选中项直接跳到目标，animated 不影响结果
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            // The double modulo keeps negative indices positive: with count 12, -1 gives (-1 % 12
            // + 12) % 12 = 11, and 13 gives 1.
            index = ((index % count) + count) % count;
        } else {
            // On a wheel that is not cyclic, with count 12, -3 becomes 0 and 20 becomes 11.
            index = Math.max(0, Math.min(count - 1, index));
        }
        // When the clamped index equals the current one, listeners are not called, as happens when
        // a drag pushes past the first item of a wheel that is not cyclic.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        // Listeners run synchronously after currentItem is updated, so getCurrentItem inside
        // onChanged already returns the new index.
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, currentItem);
        }
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private float getItemHeight() {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // For example, 1000px of content with 5 visible rows gives 200px rows. Before layout the
        // height is 0, so this falls back to 2.5 text sizes, the same row height onMeasure asks
        // for.
        return height > 0 ? (float) height / visibleItems : textPaint.getTextSize() * 2.5f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The desired size is four text sizes wide and 2.5 text sizes per visible row tall.
        // resolveSize lets an exact or at-most parent spec override it.
        int width = resolveSize((int) (textPaint.getTextSize() * 4), widthMeasureSpec);
        int height = resolveSize((int) (textPaint.getTextSize() * 2.5f * visibleItems), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float itemHeight = getItemHeight();
        // Centre of the padded content area rather than of the whole view, so uneven padding
        // shifts the selected row.
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getWidth() / 2f;
        textPaint.setColor(viewAdapter.getTextColor());
        // Ascent is negative and descent positive, so minus half their sum moves the baseline down
        // enough to centre the glyphs on a row's y.
        float textOffset = -(textPaint.descent() + textPaint.ascent()) / 2;
        // Draws one extra row on each side: 5 visible rows give half 3 and offsets -3..3, so rows
        // sliding in at the edges during a drag are already drawn.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                // A cyclic wheel wraps, so the row above item 0 shows the last item. A wheel that
                // is not cyclic skips out-of-range rows and leaves them blank.
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            // Row i is drawn i rows from the centre plus the drag offset, so every row moves with
            // the finger.
            canvas.drawText(viewAdapter.getItemText(index), centerX, centerY + i * itemHeight + scrollingOffset + textOffset, textPaint);
        }
        //选中项上下的分割线
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
    }

    /**
     * 拖动超过半项时，选中项跟着移动一项
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking the gesture over partway through a
                    // drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging down makes the offset positive, which reveals earlier items above.
                scrollingOffset += event.getY() - lastTouchY;
                lastTouchY = event.getY();
                float itemHeight = getItemHeight();
                int count = getItemsCount();
                // Past half a row, the wheel moves one item back and subtracts a whole row. For
                // example, with itemHeight 100 an offset of 130 becomes item - 1 with offset 30,
                // so the text stays under the finger. The loop covers fast moves that span several
                // rows.
                while (scrollingOffset > itemHeight / 2) {
                    // At the first item of a wheel that is not cyclic, the drag is absorbed by
                    // zeroing the offset, so the list cannot be pulled past its edge.
                    if (!cyclic && currentItem == 0) {
                        scrollingOffset = 0;
                        break;
                    }
                    scrollingOffset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                // Mirrors the loop above for upward drags, which move to the next item and stop at
                // the last one when the wheel is not cyclic.
                while (scrollingOffset < -itemHeight / 2) {
                    if (!cyclic && currentItem == count - 1) {
                        scrollingOffset = 0;
                        break;
                    }
                    scrollingOffset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Any leftover offset is under half a row and is dropped, so the selected item
                // snaps back to the centre without a fling.
                scrollingOffset = 0;
                invalidate();
                break;
        }
        // Returning true claims the gesture after ACTION_DOWN, so the view keeps receiving the
        // MOVE and UP events.
        return true;
    }
}
