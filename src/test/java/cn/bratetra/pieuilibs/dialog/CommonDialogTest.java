/*
 * Builds CommonDialog through both naming styles of its Builder, shows it over a fresh activity
 * and checks the inflated title, message, buttons and colours. Each button's listener appends a
 * tag to the shared clicks list, and a press is also expected to dismiss the dialog. Each test
 * calls create a second time on the same builder, which shows that the settings and listeners
 * carry over. The final list therefore records presses across both dialogs in order.
 */
package cn.bratetra.pieuilibs.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.bratetra.pieuilibs.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonDialogTest {

    /**
     * Records button presses in order across both dialogs built in a test. The list starts empty
     * because each test method runs on a new instance.
     */
    private final List<String> clicks = new ArrayList<>();

    /** 应用里的写法：setPositiveButton / setNegativeButton / setAnimationStyle */
    @Test
    public void positiveAndNegativeNames() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setTitle("确认");
        builder.setMessage("是否跳转应用商店下载？");
        builder.setAnimationStyle(R.style.AnimationPicker);
        builder.setNegativeButton("取消", v -> clicks.add("negative"));
        // Here the positive colour is passed as a resource id, unlike the colour values given to
        // the confirm and cancel setters in the other test.
        builder.setPositiveTextColor(android.R.color.holo_red_dark);
        builder.setPositiveButton("确定", v -> clicks.add("positive"));
        CommonDialog dialog = builder.create();
        // The dialog's views are looked up only after show has inflated its layout.
        dialog.show();

        assertEquals("确认", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("是否跳转应用商店下载？", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        Button confirm = dialog.findViewById(R.id.btn_dialog_confirm);
        assertEquals("确定", confirm.getText().toString());
        // 资源 id 换成颜色值
        assertEquals(activity.getResources().getColor(android.R.color.holo_red_dark), confirm.getCurrentTextColor());
        // Pressing a button runs its listener and closes the dialog.
        confirm.performClick();
        assertFalse(dialog.isShowing());

        // A second create from the same builder reuses every setting, including the negative
        // listener pressed next.
        dialog = builder.create();
        dialog.show();
        dialog.findViewById(R.id.btn_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[positive, negative]", clicks.toString());
    }

    /** 插件和 AppStoreUtil 的写法：setConfirmButton / setCancelButton / setAnimStyle / 颜色 / 自定义 view */
    @Test
    public void confirmAndCancelNames() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText editText = new EditText(activity);
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setTitle("输入");
        builder.setAnimStyle(R.style.AnimationPicker);
        // A custom view takes the place of the message: the message view is expected to be GONE
        // and the EditText to be shown.
        builder.setCustomView(editText);
        builder.setConfirmBgColor(Color.BLUE);
        builder.setConfirmTextColor(Color.WHITE);
        builder.setCancelTextColor(Color.GRAY);
        builder.setCancelButton("关闭", v -> clicks.add("cancel"));
        builder.setConfirmButton("好的", v -> clicks.add("confirm"));
        CommonDialog dialog = builder.create();
        dialog.show();

        assertTrue(editText.isShown());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_dialog_message).getVisibility());
        Button cancel = dialog.findViewById(R.id.btn_dialog_cancel);
        assertEquals("关闭", cancel.getText().toString());
        assertEquals(Color.GRAY, cancel.getCurrentTextColor());
        assertEquals(Color.WHITE, ((Button) dialog.findViewById(R.id.btn_dialog_confirm)).getCurrentTextColor());
        cancel.performClick();
        assertFalse(dialog.isShowing());

        // A new EditText avoids adding a view that is already parented in the first dialog's
        // layout.
        builder.setCustomView(new EditText(activity));
        dialog = builder.create();
        dialog.show();
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        // Only confirm is pressed on the second dialog, so it ends the list.
        assertEquals("[cancel, confirm]", clicks.toString());
    }
}
