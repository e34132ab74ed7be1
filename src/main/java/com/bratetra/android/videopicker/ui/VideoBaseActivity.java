/*
 * Base activity for the picker screens. On create it turns on a translucent status bar on KitKat
 * and later, then paints a tint behind it through StatusBarHelper. It also offers a toast helper
 * and a permission check that the subclasses call.
 */
package com.bratetra.android.videopicker.ui;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.bratetra.android.videopicker.R;
import com.bratetra.android.videopicker.view.StatusBarHelper;

public class VideoBaseActivity extends AppCompatActivity {

    /**
     * Created in onCreate and kept protected, so subclasses can change the tint after
     * super.onCreate returns.
     */
    protected StatusBarHelper statusBarHelper;

    /**
     * Sets or clears only the translucent-status bit with OR or AND-NOT, so other window flags
     * stay as they are. It then writes the attributes back so the change takes effect.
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

    public void showToast(String text) {
        // Uses the application context, so the toast does not hold a reference to this activity.
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent-status flag only exists from KitKat on, so older versions skip it and
        // only get the tint helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        statusBarHelper = new StatusBarHelper(this);

        statusBarHelper.setStatusBarTintEnabled(true);
        //修改状态栏颜色
        statusBarHelper.setStatusBarTintResource(R.color.ip_color_primary_dark);

    }

    public boolean hasPermission(String permission) {
        // True only when the permission is granted right now. It never asks the user for it.
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }


}
