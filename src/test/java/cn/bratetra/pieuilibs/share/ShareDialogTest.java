/*
 * Drives the UI library's share dialogs under Robolectric: ShareDialog, built through its Builder
 * for a link, and ShareFileDialog, built from a Bundle for a local file. The show helper adds a
 * dialog fragment, idles the looper and returns its RecyclerView. clickItem binds each row in turn
 * until a label matches, then clicks that label. The link test copies the URL, then reads the
 * WeChat and QQ SDK failures from the log and a toast. The file test installs a WeChat package and
 * checks the chooser intent that gets started.
 */
package cn.bratetra.pieuilibs.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;

import cn.bratetra.pieuilibs.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareDialogTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * The dialog's views exist only after the fragment transaction runs, which is why the looper
     * is idled before getDialog.
     */
    private RecyclerView show(DialogFragment dialog) {
        dialog.show(activity.getSupportFragmentManager(), "share");
        ShadowLooper.idleMainLooper();
        return dialog.getDialog().findViewById(R.id.recycler_view);
    }

    private void clickItem(RecyclerView list, String title) {
        // Rows are bound by hand into fresh holders, not laid out, so every adapter position can
        // be reached without scrolling. View type 0 is passed for every row.
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            TextView label = holder.itemView.findViewById(R.id.tv_share_item);
            if (title.equals(label.getText().toString())) {
                label.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Fails with the missing title as its message when no row carries that title.
        throw new AssertionError(title);
    }

    /** 网页 shareByWeixin：微信好友、朋友圈、QQ，另加复制链接 */
    @Test
    public void sharesLinkToTargets() throws Exception {
        // Registers the share SDKs with the given ids before any dialog is built, leaving the
        // third argument empty.
        ShareHelper.getInstance(activity).init("wx-app-id", "qq-app-id", "");
        ShareDialog.Builder builder = new ShareDialog.Builder(activity);
        builder.setTitle("泥炭").setSummary("摘要").setTargetUrl("http://127.0.0.1/a.html").setAppName("湖南泥炭");
        builder.addItem(Type.WECHAT_FRIEND).addItem(Type.WECHAT_CIRCLE).addItem(Type.QQ_FRIEND).addItem(Type.OTHER);
        // 同一类型只列一次
        builder.addItem(Type.WECHAT_FRIEND);

        RecyclerView list = show(builder.build());
        // Of the four types, OTHER is the one left to supply the copy-link row clicked below.
        assertEquals(4, list.getAdapter().getItemCount());
        clickItem(list, "复制链接");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the target URL into the first clip item.
        assertEquals("http://127.0.0.1/a.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // 没有装微信：请求交给 SDK，SDK 拒绝发送
        clickItem(show(builder.build()), "微信好友");
        // The WeChat result arrives later, so the loop polls up to 100 times, 50 ms apart (about 5
        // s). Each pass idles the main looper and scans the SDK's log tag for an error starting
        // with "sendReq failed".
        boolean sent = false;
        for (int i = 0; i < 100 && !sent; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
                sent |= item.type == Log.ERROR && item.msg.startsWith("sendReq failed");
            }
        }
        assertTrue(sent);

        // 没有装 QQ：监听收到错误，提示出来
        clickItem(show(builder.build()), "QQ好友");
        // The QQ listener's error reaches the UI through the main looper, which is idled before
        // the toast is read.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("QQ is not installed"));
    }

    /** 本地文件通过 FileProvider 分享给微信 */
    @Test
    public void sharesFileToWeChat() throws Exception {
        // Registers a package named com.tencent.mm with the package manager, so WeChat appears
        // installed to the dialog.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        File file = new File(activity.getFilesDir(), "report.jpg");
        // Only the file's path reaches the dialog, through ShareConfig; the three bytes just make
        // the file exist.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        ShareConfig config = new ShareConfig();
        config.filePath = file.getPath();
        ShareItem item = new ShareItem();
        // Items carry the type as its ordinal, so this mapping depends on the enum's declaration
        // order.
        item.type = Type.WECHAT_FRIEND.ordinal();
        item.title = "微信好友";
        ArrayList<ShareItem> items = new ArrayList<>();
        items.add(item);
        Bundle args = new Bundle();
        // The dialog reads its configuration and rows from these two argument keys.
        args.putParcelable("config", config);
        args.putParcelableArrayList("shareList", items);
        ShareFileDialog dialog = new ShareFileDialog();
        dialog.setArguments(args);

        clickItem(show(dialog), "微信好友");

        // The dialog starts a chooser that wraps the actual send intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", send.getComponent().getClassName());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is exposed as a content URI through the library's FileProvider authority under
        // the files path.
        assertEquals("content://cn.bratetra.uiframeworklib.fileprovider/files/report.jpg", uri.toString());
        // A null dialog after the click shows that the fragment was dismissed.
        assertNull(dialog.getDialog());
    }
}
