/*
 * Answers the WebView's file-input requests by showing a chooser built from the page's accept
 * types, launching a camera, gallery, video recorder or document picker, and turning the result
 * into file URIs handed back through the WebView's ValueCallback. onShowFileChooser claims the
 * request, addImageDialog picks the action, the to* methods build intents, and
 * startActivityForResult launches them through a CampoActivity's Cordova interface or through the
 * CampoFragment. activityResult then converts what came back. The media directory, the fixed photo
 * name and the last video path are instance state written at launch and read back when the result
 * arrives.
 */
package com.bratetra.mobile.android.lib.common.campo.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.bratetra.mobile.android.lib.common.campo.R;
import com.bratetra.mobile.android.lib.common.campo.util.FilePathUtil;
import com.bratetra.mobile.android.lib.common.campo.view.CampoActivity;
import com.bratetra.mobile.android.lib.common.campo.view.CampoFragment;
import com.bratetra.mobile.android.lib.common.campo.view.SelectDialog;
import com.bratetra.mobile.android.lib.common.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class CampoChromeClient extends SystemWebChromeClient {

    private static final String LOG_TAG = "CampoChromeClient";
    private Activity context;
    private String PHOTO_FILE_NAME = "default_headimg.png";
    /**
     * On API 26 and above the constructors that take an Activity replace this public
     * external-storage folder with the app's own external Documents folder.
     */
    private String mMediaPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/campo/picture/";
    /**
     * Set by toVideo and read by activityResult for the "video" branch, so it holds only the most
     * recent recording's path.
     */
    private String mVideoPath = "";
    /**
     * Stays null unless the three-argument constructor is used; it is the launch route when the
     * context is not a CampoActivity.
     */
    private CampoFragment mFragment;

    public CampoChromeClient(SystemWebViewEngine parentEngine) {
        super(parentEngine);
    }

    public CampoChromeClient(SystemWebViewEngine parentEngine, Activity context) {
        super(parentEngine);
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            mMediaPath = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/campo/picture/";
        }
    }

    public CampoChromeClient(SystemWebViewEngine parentEngine, Activity context, CampoFragment mFragment) {
        super(parentEngine);
        this.context = context;
        this.mFragment = mFragment;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            mMediaPath = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/campo/picture/";
        }
    }

    /**
     * 最大视频录制时长
     */
    public static int videoDurationLimit = 10;

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Grants location to the requesting origin for this request only; the false third argument
        // tells WebView not to remember the grant.
        callback.invoke(origin, true, false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    /**
     * 接收网页标题的回调
     *
     * @param view  当前显示的webView
     * @param title 网页中<title>标签动态该表的文本值
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    /**
     * 5.0以上加载文件
     * 文件上传监听
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathsCallback, final FileChooserParams fileChooserParams) {
        // Returning true takes ownership of the request: the callback must be called exactly once,
        // with URIs or null, on every path, or the page's file input stops responding.
        addImageDialog(filePathsCallback, fileChooserParams.getAcceptTypes());
        return true;
    }

    /**
     * 5.0以上加载文件
     * 文件上传dialog
     *
     * @param filePathsCallback
     */
    private void addImageDialog(final ValueCallback<Uri[]> filePathsCallback, String[] acceptTypes) {
        // Holds the labels in display order; the click handler maps a position back to its label,
        // so labels here and the case strings below must match exactly.
        final List<String> names = new ArrayList<>();

        // 没有 accept 属性时类型为空：拍照、相册、视频、文件都可选
        if (acceptTypes.length == 0 || TextUtils.isEmpty(TextUtils.join("", acceptTypes))) {
            // WebView reports an input with no accept attribute as an array of empty strings, e.g.
            // [""], which joins to "" and falls into this default.
            acceptTypes = new String[]{"image", "video", "file"};
        }
        // Matching is by substring, so "image/png" and "image/jpeg" each add both camera and
        // gallery entries, giving duplicate rows that still work because the switch keys on the
        // label. An entry containing none of the three words adds nothing.
        for (int i = 0; i < acceptTypes.length; i++) {
            if (acceptTypes[i].contains("image")) {
                names.add("拍照");
                names.add("相册");
            }
            if (acceptTypes[i].contains("video")) {
                names.add("视频");
            }
            if (acceptTypes[i].contains("file")) {
                names.add("文件");
            }
        }
        SelectDialog mSelectPicDialog = new SelectDialog(context, R.style.collect_dialog_windowStyle,
                new SelectDialog.SelectDialogListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        switch (names.get(position)) {
                            case "拍照":
                                toCamera(filePathsCallback);
                                break;
                            case "相册":
                                toPicture(filePathsCallback);
                                break;
                            case "视频":
                                toVideo(filePathsCallback);
                                break;
                            case "文件":
                                toFile(filePathsCallback);
                                break;
                        }
                    }
                }, new SelectDialog.SelectDialogCancelListener() {

            @Override
            public void onCancelClick(View v) {
                // Passing null tells WebView that no file was chosen, which releases the pending
                // chooser.
                filePathsCallback.onReceiveValue(null);
            }

        }, names);
        // 点对话框外或按返回键关闭时也回给网页，否则文件框不再响应
        mSelectPicDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Without this, dismissing by back key or outside tap would leave the callback
                // unanswered.
                filePathsCallback.onReceiveValue(null);
            }
        });
        mSelectPicDialog.show();


    }

    private boolean hasSdcard() {
        // Only a fully mounted state counts; read-only or removed media return false.
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 5.0以上加载文件
     * 拍照
     *
     * @param filePathsCallback
     */
    private void toCamera(ValueCallback<Uri[]> filePathsCallback) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (hasSdcard()) {
            File dir = new File(mMediaPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Every capture uses the same file name, so a new photo replaces the previous one in
            // this folder.
            File file = new File(mMediaPath, PHOTO_FILE_NAME);
            Uri imgUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imgUri = FileProvider.getUriForFile(context, context.getPackageName() + ".myfileprovider", file);
            } else {
                imgUri = Uri.fromFile(file);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
            // Lets the camera app write into the content URI it receives as its output target.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The "camera" tag tells activityResult to read the photo from the fixed file, since a
            // capture with EXTRA_OUTPUT set normally returns no data URI.
            startActivityForResult("camera", intent, filePathsCallback);
        }
    }

    /**
     * 5.0以上加载文件
     * 选择文件
     *
     * @param filePathsCallback
     */

    private void toFile(ValueCallback<Uri[]> filePathsCallback) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("application/*");
        startActivityForResult("file", intent, filePathsCallback);
    }

    /**
     * 5.0以上加载文件
     * 从相册选择
     *
     * @param filePathsCallback
     */
    private void toPicture(ValueCallback<Uri[]> filePathsCallback) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult("image", intent, filePathsCallback);
    }

    /**
     * 5.0以上加载文件
     * 视频
     *
     * @param filePathsCallback
     */
    private void toVideo(ValueCallback<Uri[]> filePathsCallback) {
        File dir = new File(mMediaPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The extras below ask for high quality (1), a limit of videoDurationLimit seconds and 10
        // * 1024 * 1024 = 10,485,760 bytes, and name the output file; the recording app decides
        // how far to honour them.
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        long timeStamp = System.currentTimeMillis();
        // 文件名
        mVideoPath = mMediaPath + File.separator + timeStamp + ".mp4";

        // The file name is the launch time in milliseconds, e.g. 1234567890123.mp4, so each
        // recording gets its own file, unlike photos.
        File file = new File(mVideoPath);
        Uri videoUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            videoUri = FileProvider.getUriForFile(context, context.getPackageName() + ".myfileprovider", file);
        } else {
            videoUri = Uri.fromFile(file);
        }
        //视频质量
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // 限制时长
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, videoDurationLimit);
        // 指定存放位置
        intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
        // 限制大小
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 10 * 1024 * 1024);
        startActivityForResult("video", intent, filePathsCallback);
    }

    /**
     * 5.0以上加载文件
     * 启动APP
     *
     * @param intent
     * @param filePathsCallback
     */
    private void startActivityForResult(final String type,Intent intent, final ValueCallback<Uri[]> filePathsCallback) {
        // The type tag travels with the launch so the result handler knows which conversion to
        // apply.
        try {
            // A CampoActivity routes the result through Cordova, which calls the anonymous
            // plugin's onActivityResult; any other host relies on the fragment, which first stores
            // the tag and callback.
            if (context instanceof CampoActivity) {
                ((CampoActivity) context).getCordovaInterface().startActivityForResult(new CordovaPlugin() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                        activityResult(requestCode, resultCode, intent,type , filePathsCallback);
                    }
                }, intent, 5173);
            } else {
                mFragment.setFileData(type,filePathsCallback);
                mFragment.startActivityForResult(intent, 5173);
            }
        } catch (ActivityNotFoundException e) {
            // No app on the device handles the intent; answering null keeps the page's file input
            // usable.
            LOG.w("No activity found to handle file chooser intent.", e);
            filePathsCallback.onReceiveValue(null);
        }
    }

    /**
     * 5.0以上加载文件
     * 回调
     */
    public void activityResult(int requestCode, int resultCode, Intent intent,String type, ValueCallback<Uri[]> filePathsCallback) {
        // Left null on cancel or failure, which WebView treats as no selection.
        Uri[] results = null;
        if ("camera".equals(type)){
            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                // The photo is taken from the known output file rather than the result intent;
                // resultCode must be RESULT_OK so a cancelled capture returns null.
                if (hasSdcard()) {
                    File photoFile = new File(mMediaPath, PHOTO_FILE_NAME);
                    results = new Uri[]{Uri.fromFile(photoFile)};
                } else {
                    ToastUtils.showToast(context, "未找到存储卡，无法存储照片！");
                }
            }
        }else if ("image".equals(type)){
            if (intent != null) {
                Uri uri = intent.getData();
                if (uri != null) {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
                    if (cursor != null) {
                        // 云相册等没有文件路径时，直接交回选中的 Uri
                        int index = cursor.getColumnIndex(proj[0]);
                        // A missing column gives index -1 and an empty cursor fails moveToFirst;
                        // both leave filePath null, so the picked URI itself is returned.
                        String filePath = index >= 0 && cursor.moveToFirst() ? cursor.getString(index) : null;
                        cursor.close();
                        results = new Uri[]{TextUtils.isEmpty(filePath) ? uri : Uri.fromFile(new File(filePath))};
                    } else {
                        String filePath = uri.getPath();
                        results = new Uri[]{Uri.fromFile(new File(filePath))};
                    }
                }
            }
        }else if ("video".equals(type)){
            File file = new File(mVideoPath);
            // The file exists only if the recorder actually wrote it, so a cancelled recording
            // yields null.
            if (file.exists()) {
                results = new Uri[]{Uri.fromFile(file)};
            }
        }else if ("file".equals(type)){
            try{
                Uri uri = intent.getData();
                if (uri != null){
                    // FilePathUtil resolves the content URI to a filesystem path; any exception is
                    // caught below and leaves results null.
                    results = new Uri[]{Uri.fromFile(new File(FilePathUtil.getPath(context,uri)))};
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Each branch ends here, so the callback is answered once per result.
        filePathsCallback.onReceiveValue(results);

    }

}
