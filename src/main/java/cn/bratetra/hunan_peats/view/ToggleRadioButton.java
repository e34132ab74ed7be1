/*
 * Radio button that can be unchecked by clicking it again.
 */
package cn.bratetra.hunan_peats.view;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

/**
 * 可选择再取消的单选框
 */

public class ToggleRadioButton extends AppCompatRadioButton {


    public ToggleRadioButton(Context context) {
        super(context);
    }

    public ToggleRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Flips the checked state instead of only setting it. On unchecking, it clears the whole
     * group, which must be the button's grandparent and an XRadioGroup, for example with the
     * button wrapped in one layout inside the group.
     */
    @Override
    public void toggle() {
        setChecked(!isChecked());
        if (!isChecked()) {
            XRadioGroup radioGroup = (XRadioGroup) getParent().getParent();
            radioGroup.clearCheck();
        }
    }
}
