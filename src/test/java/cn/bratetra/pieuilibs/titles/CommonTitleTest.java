/*
 * Builds CommonTitle views from Robolectric attribute sets and checks what the constructor derives
 * from them: title and button texts, text sizes converted from sp with the display's
 * scaledDensity, button visibility, and which CommonTitleBtn value the click listener receives.
 * Each test makes its own activity and attributes, so nothing is shared between them.
 */
package cn.bratetra.pieuilibs.titles;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.util.AttributeSet;
import android.view.View;

import cn.bratetra.pieuilibs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonTitleTest {

    @Test
    public void showsTitleAndButtonsAndReportsClicks() {
        // The view needs a real Context, and a set-up activity also supplies the display metrics
        // that the size checks multiply by.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.common_title_text, "我的")
                .addAttribute(R.attr.common_title_textSize, "18")
                .addAttribute(R.attr.common_left_btn_text, "返回")
                .addAttribute(R.attr.common_right_btn_text, "保存")
                .build();
        CommonTitle title = new CommonTitle(activity, attrs);

        assertEquals("我的", title.getmTvTitle().getText().toString());
        // The attribute gives 18 as a bare number, so the title is expected at 18 × scaledDensity
        // pixels; at a scaledDensity of 2.0 that is 36 px, within 0.01.
        assertEquals(18 * activity.getResources().getDisplayMetrics().scaledDensity, title.getmTvTitle().getTextSize(), 0.01f);
        assertEquals("返回", title.getmBtnLeft().getText().toString());
        assertEquals("保存", title.getmBtnRight().getText().toString());
        assertEquals(View.VISIBLE, title.getmBtnRight().getVisibility());
        // 其他按钮默认不显示
        assertEquals(View.INVISIBLE, title.getmBtnOther().getVisibility());

        // A one-element array lets the lambda store the last button type reported, which each
        // assertion then reads.
        final CommonTitle.CommonTitleBtn[] clicked = new CommonTitle.CommonTitleBtn[1];
        title.setOnTitleBtnClickListener((type, view) -> clicked[0] = type);
        title.getmBtnRight().performClick();
        assertEquals(CommonTitle.CommonTitleBtn.RIGHT, clicked[0]);
        title.getmTvTitle().setText("x");
        ((View) title.getmTvTitle().getParent()).performClick();
        // Clicking the container that holds the title reports CENTER, not a side button.
        assertEquals(CommonTitle.CommonTitleBtn.CENTER, clicked[0]);
    }

    /** 没给字号时，标题15sp、按钮14sp，高密度屏上也只换算一次 */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void defaultTextSizesOnHighDensity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.common_title_text, "我的")
                .addAttribute(R.attr.common_left_btn_text, "返回")
                .build();
        CommonTitle title = new CommonTitle(activity, attrs);

        // Under xxhdpi with the default font scale scaledDensity is 3, so the title should be 15 ×
        // 3 = 45 px and the left button 14 × 3 = 42 px; a second conversion would give 135 px and
        // fail.
        float scaledDensity = activity.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(15 * scaledDensity, title.getmTvTitle().getTextSize(), 0.01f);
        assertEquals(14 * scaledDensity, title.getmBtnLeft().getTextSize(), 0.01f);
    }
}
