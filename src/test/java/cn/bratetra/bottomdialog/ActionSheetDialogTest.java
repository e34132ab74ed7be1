/*
 * Robolectric test that builds a two-item action sheet on a real Activity, finds the items by
 * their text in the shown dialog's window, and checks that a click reports its index and dismisses
 * the sheet.
 */
package cn.bratetra.bottomdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionSheetDialogTest {

    /** 我的页面换头像：拍照、相册 */
    @Test
    public void listsItemsAndReportsThePickedIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-slot array lets the lambdas write the picked index; -1 marks no pick.
        final int[] picked = {-1};
        ActionSheetDialog dialog = new ActionSheetDialog(activity);
        dialog.builder();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Normal, which -> picked[0] = which);
        dialog.addSheetItem("相册", ActionSheetDialog.SheetItemColor.Normal, which -> picked[0] = which);
        dialog.show();

        Dialog shown = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        shown.getWindow().getDecorView().findViewsWithText(found, "拍照", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        // findViewsWithText appends to found, so index 0 is the first item and index 1 the second;
        // clicking the second should report 1.
        shown.getWindow().getDecorView().findViewsWithText(found, "相册", View.FIND_VIEWS_WITH_TEXT);
        found.get(1).performClick();
        assertEquals(1, picked[0]);
        assertFalse(shown.isShowing());
    }
}
