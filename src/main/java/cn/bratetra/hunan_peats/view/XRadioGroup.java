/*
 * Makes RadioButtons anywhere inside nested layouts mutually exclusive. onFinishInflate walks the
 * whole tree and attaches a listener to each RadioButton; when one becomes checked, check() walks
 * the tree again to set every button by id, then records the id and notifies the listener.
 */
package cn.bratetra.hunan_peats.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 可嵌套布局的单选组：组内任意层级的 RadioButton 互斥
 */
public class XRadioGroup extends LinearLayout {

    private CheckedChangeListener listener;
    private int checkedId = -1;
    /**
     * True while setOthers is toggling buttons, so the checked events those toggles raise do not
     * start another check.
     */
    private boolean changing;

    public XRadioGroup(Context context) {
        super(context);
    }

    public XRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface CheckedChangeListener {
        void onCheckedChanged(XRadioGroup group, int checkedId);
    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Buttons added after inflation are not watched and take no part in the exclusion.
        watch(this);
    }

    private void watch(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        if (isChecked && !changing) {
                            check(button.getId());
                        }
                    }
                });
            } else if (child instanceof ViewGroup) {
                watch((ViewGroup) child);
            }
        }
    }

    private void check(int id) {
        // Only buttons whose id equals the given id end up checked, e.g. checking id 7 unchecks
        // every other button in any nested layout.
        changing = true;
        setOthers(this, id);
        changing = false;
        // The id is stored after the walk and before the callback, so a listener reading
        // getCheckedRadioButtonId sees the new value.
        checkedId = id;
        if (listener != null) {
            listener.onCheckedChanged(this, id);
        }
    }

    private void setOthers(ViewGroup parent, int id) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setChecked(child.getId() == id);
            } else if (child instanceof ViewGroup) {
                setOthers((ViewGroup) child, id);
            }
        }
    }

    /**
     * 全部取消选中，回调 -1
     */
    public void clearCheck() {
        check(-1);
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }
}
