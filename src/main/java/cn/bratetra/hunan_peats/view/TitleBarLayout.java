/*
 * Title bar made of a back button, a title, a right-hand image and a right-hand text, all inflated
 * from a layout. The attribute constructor inflates the layout, finds the child views, then
 * applies XML attributes that choose which parts are shown and what they display. The public
 * setters change text, listeners and the light or dark colouring afterwards. The back button
 * finishes the hosting activity unless another click listener replaces that behaviour.
 */
package cn.bratetra.hunan_peats.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bratetra.hunan_peats.R;

/**
 * 标题头
 */

public class TitleBarLayout extends RelativeLayout {
    private Context context;
    private TextView backButton;
    private TextView titleView;
    private TextView rightTextView;
    private ImageView optionImage;
    private FrameLayout titleContainer;

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation has to come before init, because findViews looks up the children attached to
        // this layout here.
        LayoutInflater.from(context).inflate(R.layout.widget_title_bar, this, true);
        this.context = context;
        init(attrs);
    }

    /**
     * Builds the view without inflating the layout or finding its children; init runs only from
     * the attribute constructor.
     */
    public TitleBarLayout(Context context) {
        super(context);
    }

    private void init(AttributeSet attrs) {
        findViews();
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        // Values are read by position in the R.styleable.TitleBarLayout array, so each number must
        // match that attribute's place in the declared array. The defaults show the back button
        // and hide the title, the image and the right text.
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.TitleBarLayout);
        int title = attributes.getResourceId(5, R.string.empty_info);
        boolean isTitleBold = attributes.getBoolean(7, false);
        boolean showBackButton = attributes.getBoolean(1, true);
        boolean showTitle = attributes.getBoolean(3, false);
        boolean showOptionImage = attributes.getBoolean(4, false);
        boolean showRightText = attributes.getBoolean(2, false);
        int rightImage = attributes.getResourceId(6, R.mipmap.ic_launcher);
        int rightText = attributes.getResourceId(0, R.string.empty_info);
        if (showBackButton) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
        if (showTitle) {
            titleView.setVisibility(VISIBLE);
            // The title is a string resource id; when the attribute is absent, the empty_info
            // string is used.
            titleView.setText(title);
            if (isTitleBold) {
                titleView.getPaint().setFakeBoldText(true);
            }
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (showOptionImage) {
            optionImage.setVisibility(View.VISIBLE);
            optionImage.setImageResource(rightImage);
        } else {
            optionImage.setVisibility(View.GONE);
        }
        if (showRightText) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(rightText);
        } else {
            rightTextView.setVisibility(View.GONE);
        }

    }

    /**
     * Replaces the default listener set in findViews, which finishes the activity.
     */
    public void setBackClickListener(OnClickListener onClickListener) {
        backButton.setOnClickListener(onClickListener);
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
    }

    public void setRightText(int id) {
        rightTextView.setText(getContext().getResources().getString(id));
    }

    /**
     * One listener serves both right-hand views, so tapping either the text or the image triggers
     * it.
     */
    public void setRightTextClickListener(OnClickListener onClickListener) {
        rightTextView.setOnClickListener(onClickListener);
        optionImage.setOnClickListener(onClickListener);
    }

    /**
     * Style 2 gives a black bar with a white title, white back text and the white back icon. Every
     * other value gives a white bar with black back text and the other back icon, and leaves the
     * title colour unchanged.
     */
    public void setTitleStyle(int lightOrDark) {
        switch (lightOrDark) {
            //light
            case 2:
                titleContainer.setBackgroundColor(Color.BLACK);
                titleView.setTextColor(Color.WHITE);
                backButton.setTextColor(Color.WHITE);
                Drawable drawableLeft = ContextCompat.getDrawable(getContext(), R.mipmap.ic_title_back_white_bg);
                // setCompoundDrawables uses the drawable's own bounds, so they are set to its
                // minimum size first; without bounds the icon would not be drawn.
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                backButton.setCompoundDrawables(drawableLeft, null, null, null);
                break;
            default:
                titleContainer.setBackgroundColor(Color.WHITE);
                backButton.setTextColor(Color.BLACK);
                Drawable drawableLeft2 = ContextCompat.getDrawable(getContext(), R.mipmap.ic_title_back_bg);
                drawableLeft2.setBounds(0, 0, drawableLeft2.getMinimumWidth(), drawableLeft2.getMinimumHeight());
                backButton.setCompoundDrawables(drawableLeft2, null, null, null);
                break;
        }
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    private void findViews() {
        titleView = (TextView) findViewById(R.id.bar_menu_title);
        backButton = (TextView) findViewById(R.id.bar_menu_return);
        optionImage = (ImageView) findViewById(R.id.bar_menu_option_img);
        rightTextView = (TextView) findViewById(R.id.bar_menu_option_tv);
        titleContainer = (FrameLayout) findViewById(R.id.title_layout_container);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context passed to the constructor must be an AppCompatActivity, or this cast
                // fails on click.
                AppCompatActivity activity = (AppCompatActivity) context;
                activity.finish();
            }
        });
    }
}
