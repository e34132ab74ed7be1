/*
 * A reusable title bar. It inflates a layout holding a left button, a right button, an extra
 * button and a clickable centre area with the title text and a selection icon. The constructor
 * works in a fixed order: it sets default sizes, inflates and wires the child views, then applies
 * the CommonTitle XML attributes to each part. Every click on the four clickable parts goes to
 * onClick, which maps the clicked view to a CommonTitleBtn value and passes it to a single
 * registered listener. Getters and setters reach the child views after construction.
 */
package cn.bratetra.pieuilibs.titles;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bratetra.pieuilibs.R;

/**
 * 标题布局
 */
public class CommonTitle extends RelativeLayout implements View.OnClickListener {

    /**
     * Child views looked up after inflation; they stay null until initViews has run, so every
     * getter and setter relies on the constructor having finished.
     */
    private Button btnLeft;
    private Button btnRight;
    private Button btnOther;
    private TextView tvTitle;
    private LinearLayout llCenterLayout;
    //选择图标
    private ImageView ivTitleSelect;

    //布局参数
    private int titleHeight;//标题高度
    /**
     * Sizes in sp, used only as fallbacks when the matching XML attribute is absent.
     */
    private int defaultTitleTextSize;//默认标题文字大小
    private int defaultBtnTextSize;//默认按钮文字大小

    //按钮点击监听接口
    private OnTitleBtnClickListener titleBtnClickListener;


    /**
     * Names which part was clicked; CENTER stands for the whole centre LinearLayout, not just the
     * title text.
     */
    public enum CommonTitleBtn {
        LEFT, RIGHT, OTHER, CENTER
    }

    ;

    /**
     * 按钮点击监听接口
     */
    public interface OnTitleBtnClickListener {
        /**
         * The view argument is the clicked view itself, so for CENTER it is the centre
         * LinearLayout rather than the TextView.
         */
        void onTitleBtnClick(CommonTitleBtn type, View view);
    }

    public CommonTitle(Context context) {
        // Delegates so both constructors share one init path; with null attrs every attribute read
        // below falls back to its default.
        this(context, null);
    }

    public CommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        //初始化大小
        initDimensions(context);
        // Must follow initDimensions, since the attribute reads use its fields as defaults.
        initViews(context, attrs);
    }

    private void initDimensions(Context context) {
        // Converts 45dp to whole pixels for the current display, with fractions dropped; e.g. at
        // density 2.0, 45dp becomes 90 px. The text sizes stay in sp (15 and 14), because
        // TextView.setTextSize takes sp. This must run before initViews, because the attribute
        // reads fall back to these fields.
        titleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, context.getResources().getDisplayMetrics());
        defaultTitleTextSize = 15;
        defaultBtnTextSize = 14;
    }

    /**
     * Children added without explicit params get wrap-content width and titleHeight as height, for
     * example 90 px at density 2.0 before attributes are read.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        //设置宽和统一的高度
        return new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, titleHeight);
    }

    private void initViews(Context context, AttributeSet attrs) {
        //加载并初始化布局
        LayoutInflater.from(context).inflate(R.layout.common_title_layout, this, true);
        btnLeft = (Button) findViewById(R.id.common_btn_left);
        btnRight = (Button) findViewById(R.id.common_btn_right);
        btnOther = (Button) findViewById(R.id.common_btn_other);
        tvTitle = (TextView) findViewById(R.id.common_tv_title);
        ivTitleSelect = (ImageView) findViewById(R.id.iv_title_select);
        llCenterLayout = (LinearLayout) findViewById(R.id.ll_center_layout);

        //设置监听
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        btnOther.setOnClickListener(this);
        llCenterLayout.setOnClickListener(this);

        //获取样式属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonTitle);
        if (ta != null) {
            //设置Title高度
            titleHeight = ta.getInt(R.styleable.CommonTitle_common_title_height, titleHeight);
            //设置背景样式
            int res_id = ta.getResourceId(R.styleable.CommonTitle_common_title_background, -1);
            if (res_id > -1)
                setBackgroundResource(res_id);

            //设置中间文本
            String text = ta.getString(R.styleable.CommonTitle_common_title_text);
            // Missing or empty text leaves whatever text the inflated layout already has.
            if (!TextUtils.isEmpty(text)) {
                tvTitle.setText(text);
            }

            //设置中间文本的大小和颜色
            int textSize = ta.getInt(R.styleable.CommonTitle_common_title_textSize, defaultTitleTextSize);
            tvTitle.setTextSize(textSize);
            int textColor = ta.getColor(R.styleable.CommonTitle_common_title_textColor, Color.WHITE);
            tvTitle.setTextColor(textColor);

            //设置是否显示标题选择图标
            boolean isVisible = ta.getBoolean(R.styleable.CommonTitle_common_title_drawable_visible, false);
            int drawable_id = ta.getResourceId(R.styleable.CommonTitle_common_title_drawable, -1);
            ivTitleSelect.setVisibility(isVisible ? VISIBLE : GONE);
            if (drawable_id > -1)
                ivTitleSelect.setBackgroundResource(drawable_id);

            //设置文本选择区域背景
            int center_layoutbg = ta.getResourceId(R.styleable.CommonTitle_common_title_centerbg, 0);
            if (center_layoutbg > -1) {
                llCenterLayout.setBackgroundResource(center_layoutbg);
            }

            //左侧按钮
            String left_text = ta.getString(R.styleable.CommonTitle_common_left_btn_text);
            int left_textSize = ta.getInt(R.styleable.CommonTitle_common_left_btn_textSize, defaultBtnTextSize);
            int left_textColor = ta.getColor(R.styleable.CommonTitle_common_left_btn_textColor, Color.WHITE);
            boolean left_visible = ta.getBoolean(R.styleable.CommonTitle_common_left_btn_visible, true);
            int left_drawable = ta.getResourceId(R.styleable.CommonTitle_common_left_btn_drawable, -1);
            // Size and colour are applied only together with text, so a text colour given without
            // text has no effect.
            if (!TextUtils.isEmpty(left_text)) {
                btnLeft.setText(left_text);
                btnLeft.setTextSize(left_textSize);
                btnLeft.setTextColor(left_textColor);
            }
            // INVISIBLE rather than GONE, so a hidden button still takes its space in the layout.
            btnLeft.setVisibility(left_visible ? VISIBLE : INVISIBLE);
            if (left_drawable > -1)
                btnLeft.setBackgroundResource(left_drawable);


            //右侧按钮
            String right_text = ta.getString(R.styleable.CommonTitle_common_right_btn_text);
            int right_textSize = ta.getInt(R.styleable.CommonTitle_common_right_btn_textSize, defaultBtnTextSize);
            int right_textColor = ta.getColor(R.styleable.CommonTitle_common_right_btn_textColor, Color.WHITE);
            boolean right_visible = ta.getBoolean(R.styleable.CommonTitle_common_right_btn_visible, true);
            int right_drawable = ta.getResourceId(R.styleable.CommonTitle_common_right_btn_drawable, -1);
            if (!TextUtils.isEmpty(right_text)) {
                btnRight.setText(right_text);
                btnRight.setTextSize(right_textSize);
                btnRight.setTextColor(right_textColor);
            }
            btnRight.setVisibility(right_visible ? VISIBLE : INVISIBLE);
            if (right_drawable > -1)
                btnRight.setBackgroundResource(right_drawable);


            //其他按钮
            String other_text = ta.getString(R.styleable.CommonTitle_common_other_btn_text);
            int other_textSize = ta.getInt(R.styleable.CommonTitle_common_other_btn_textSize, defaultBtnTextSize);
            int other_textColor = ta.getColor(R.styleable.CommonTitle_common_other_btn_textColor, Color.WHITE);
            // Unlike the left and right buttons, the extra button is hidden unless the attribute
            // says otherwise.
            boolean other_visible = ta.getBoolean(R.styleable.CommonTitle_common_other_btn_visible, false);
            int other_drawable = ta.getResourceId(R.styleable.CommonTitle_common_other_btn_drawable, -1);
            if (!TextUtils.isEmpty(other_text)) {
                btnOther.setText(other_text);
                btnOther.setTextSize(other_textSize);
                btnOther.setTextColor(other_textColor);
            }
            btnOther.setVisibility(other_visible ? VISIBLE : INVISIBLE);
            if (other_drawable > -1)
                btnOther.setBackgroundResource(other_drawable);


            //回收
            ta.recycle();
        }
    }

    /**************get方法***********/

    public ImageView getTitleDrawable() {
        return ivTitleSelect;
    }

    /**
     * Returns the live child view, so changes made through it show in the title bar at once.
     */
    public Button getmBtnLeft() {
        return btnLeft;
    }

    public Button getmBtnOther() {
        return btnOther;
    }

    public Button getmBtnRight() {
        return btnRight;
    }

    public TextView getmTvTitle() {
        return tvTitle;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are dropped; a view matching none of the four parts also
        // produces no callback.
        if (titleBtnClickListener != null) {
            if (v.equals(btnLeft)) {
                titleBtnClickListener.onTitleBtnClick(CommonTitleBtn.LEFT, v);
            } else if (v.equals(btnRight)) {
                titleBtnClickListener.onTitleBtnClick(CommonTitleBtn.RIGHT, v);
            } else if (v.equals(btnOther)) {
                titleBtnClickListener.onTitleBtnClick(CommonTitleBtn.OTHER, v);
            } else if (v.equals(llCenterLayout)) {
                titleBtnClickListener.onTitleBtnClick(CommonTitleBtn.CENTER, v);
            }
        }
    }

    /**
     * 设置左侧按钮文本
     */
    public void setLeftBtnText(String text) {
        // Replaces only the text; size and colour from XML attributes stay as they were.
        btnLeft.setText(text);
    }

    /**
     * 设置按钮被点击的监听
     */
    public void setOnTitleBtnClickListener(OnTitleBtnClickListener listener) {
        // Holds one listener only; a later call replaces the earlier one, and passing null stops
        // all callbacks.
        this.titleBtnClickListener = listener;
    }

    /**
     * 设置右侧按钮文本
     */
    public void setRightBtnText(String text) {
        btnRight.setText(text);
    }

    /**
     * 设置标题文本
     */
    public void setTitleText(String text) {
        // Overrides any title set from the XML attribute; size and colour are unchanged.
        tvTitle.setText(text);
    }
}
