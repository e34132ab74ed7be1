/*
 * Base for the picker screens. On creation it makes the status bar translucent on KitKat and later
 * and tints it with the primary dark color. It saves and restores the shared ImagePicker state
 * along with the activity's own instance state. It also offers helpers for toasts, permission
 * checks and a done button that follows the current selection count.
 */
package com.bratetra.android.imagepicker.ui;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.bratetra.android.imagepicker.ImagePicker;
import com.bratetra.android.imagepicker.R;
import com.bratetra.android.imagepicker.view.SystemBarTintManager;

public class ImageBaseActivity extends AppCompatActivity {
    protected SystemBarTintManager tintManager;

    /**
     * Sets or clears only the translucent-status bit and leaves the other window flags as they
     * are; onCreate calls it only on KitKat or later.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 吐出Toast消息
     * @param msg 消息内容
     */
    public void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        //使用颜色资源
        tintManager.setStatusBarTintResource(R.color.ip_color_primary_dark);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The picker state is read back from the same bundle that onSaveInstanceState filled, so
        // the selection survives a recreated activity.
        ImagePicker.getInstance().restoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ImagePicker.getInstance().saveInstanceState(outState);
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** 完成按钮随选中数量更新 */
    protected void showSelection(Button okButton) {
        // With at least one image selected, the button shows count and limit through the format
        // string and is enabled, e.g. 2 selected of 9 fills in 2 and 9. With none selected, it
        // shows the plain label and is disabled.
        if (ImagePicker.getInstance().getSelectImageCount() > 0) {
            okButton.setText(getString(R.string.ip_select_complete, ImagePicker.getInstance().getSelectImageCount(), ImagePicker.getInstance().getSelectLimit()));
            okButton.setEnabled(true);
            okButton.setTextColor(ContextCompat.getColor(this, R.color.ip_text_primary_inverted));
        } else {
            okButton.setText(getString(R.string.ip_complete));
            okButton.setEnabled(false);
            okButton.setTextColor(ContextCompat.getColor(this, R.color.ip_text_secondary_inverted));
        }
    }
}
