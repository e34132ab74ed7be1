/*
 * Bridges page calls to native image and video screens. execute reads the action, stores the
 * caller's callback and the current activity, and then does one of two things: it launches a
 * picker or recorder and waits for a result, or it opens a viewer or player that returns nothing.
 * Results from the picker and recorder arrive in onActivityResult, which serializes them through
 * sendResult into the stored callback. The callback field is overwritten on every execute, so a
 * result goes to whichever call came last.
 */
package com.bratetra.mobile.android.lib.common.campo.webview.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bratetra.android.imagepicker.ImagePicker;
import com.bratetra.android.imagepicker.ui.ImageGridActivity;
import com.bratetra.android.imagepicker.ui.ImageViewPagerActivity;
import com.bratetra.android.videopicker.bean.VideoItem;
import com.bratetra.android.videopicker.ui.VideoCaptureActivity;
import com.bratetra.android.videopicker.ui.VideoPlayActivity;
import com.bratetra.mobile.android.lib.common.campo.jsonobject.CallBackData;
import cn.bratetra.hunan_peats.utils.GlideImageLoader;
import com.bratetra.mobile.android.lib.core.dfparser.DataSerializer;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 图片/视频选择 插件
 */
public class MediaPickerPlugin extends CampoPlugin {
    //选择单个图片
    private static final String SELECT_IMAGE = "select_image";
    //图片浏览
    private static final String BROWSE_IMAGE = "browse_image";
    //视频播放
    private static final String VIDEO_PLAY = "video_play";
    //视频录制
    private static final String VIDEO_CAPTURE = "video_capture";
    /**
     * onActivityResult uses these codes to tell which launched screen is answering, and handles
     * only the single-choice and video-capture codes.
     */
    private static final int REQUEST_CODE_SINGLE_CHOICE = 100; // 单选的媒体选择
    private static final int REQUEST_CODE_AUDIO_RECORD = 101; // 录音
    private static final int REQUEST_CODE_VIDEO_CAPTURE = 102; // 视频录制
    private ImagePicker imagePicker;
    private Activity tActivity = null;
    CallbackContext mCallbackContext;

    /**
     * Wraps the outcome as result 0 with the chosen item, or -1 with null data, then serializes it
     * to a JSON string. Both outcomes are reported through success, so the page must read the
     * result field to tell them apart.
     */
    private void sendResult(int resultCode, Object data) {
        CallBackData callBackData = new CallBackData();
        callBackData.data = data;
        callBackData.result = resultCode;
        String json = DataSerializer.getInstance().serialize(callBackData);
        mCallbackContext.success(json);

    }

    /**
     * 跳转页面
     */
    private void toActivity(Class clazz) {
        toActivity(clazz, null);
    }

    /**
     * 跳转页面并等待返回结果
     */
    private void toActivityForResult(Class clazz, Bundle bundle, int code) {
        Intent intent = new Intent(tActivity, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Started through Cordova, which registers this plugin as the activity result callback, so
        // the result comes back here in either container.
        cordova.startActivityForResult(this, intent, code);
    }


    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action == null) {
            return false;
        }
        this.mCallbackContext = callbackContext;
        // The picker is a shared singleton, so its loader is set again on each call to make sure
        // it has one before its grid or viewer opens.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());// 设置图片加载器
        tActivity = this.cordova.getActivity();
        Bundle bundle = new Bundle();

        // 选择图片、浏览、播放、录制视频
        switch (action) {
            case SELECT_IMAGE:
                // Single mode makes the grid return one item, and onActivityResult reads only the
                // first element of the returned list.
                imagePicker.setMultiMode(false);
                toActivityForResult(ImageGridActivity.class, bundle, REQUEST_CODE_SINGLE_CHOICE);
                break;
            case BROWSE_IMAGE:
                mediaImageBrowse(args, bundle);
                break;
            case VIDEO_PLAY:
                mediaVideoPlay(args, bundle);
                break;
            case VIDEO_CAPTURE:
                toActivityForResult(VideoCaptureActivity.class, bundle, REQUEST_CODE_VIDEO_CAPTURE);
                break;
            default:
                break;
        }
        // Unknown actions fall through and still return true, so Cordova does not report them as
        // invalid. The browse and play actions never answer the callback.
        return true;
    }

    /**
     * 选择图片、录制视频的结果：选中的图片（ImageItem）或录好的视频（VideoItem）交给页面
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_CODE_SINGLE_CHOICE || requestCode == REQUEST_CODE_VIDEO_CAPTURE) {
            // A cancelled screen or a missing intent gives -1. For capture, the VideoItem
            // parcelable is sent. For selection, the serializable list is cast and its first
            // element sent, so that extra must hold a non-empty list.
            if (resultCode == Activity.RESULT_OK && intent != null) {
                sendResult(0, requestCode == REQUEST_CODE_VIDEO_CAPTURE ? intent.getParcelableExtra("extra_video_items")
                        : ((ArrayList) intent.getSerializableExtra("extra_result_items")).get(0));
            } else {
                sendResult(-1, null);
            }
        }
    }

    /**
     * 图片浏览
     */
    private void mediaImageBrowse(JSONArray args, Bundle bundle) throws JSONException {
        // The first argument is a pipe-separated URL list and the second is the start index, so
        // "a.jpg|b.jpg" with 1 gives two URLs and opens on b.jpg. The pipe is escaped because
        // split takes a regex, and trailing empty pieces are dropped. A missing index throws
        // JSONException out of execute.
        String[] imageArr = args.getString(0).split("\\|");
        ArrayList<String> imageUrls = new ArrayList<>();
        for (int i = 0; i < imageArr.length; i++) {
            imageUrls.add(imageArr[i]);
        }
        bundle.putInt("selected_image_position", args.getInt(1));
        bundle.putStringArrayList("extra_image_items", imageUrls);
        toActivity(ImageViewPagerActivity.class, bundle);
    }

    /**
     * 视频播放
     */
    private void mediaVideoPlay(JSONArray args, Bundle bundle) throws JSONException {
        // The single argument becomes the VideoItem path handed to the player.
        String videoUrl = args.getString(0);
        VideoItem videoItem = new VideoItem();
        videoItem.path = videoUrl;
        bundle.putParcelable("extra_video_items", videoItem);
        toActivity(VideoPlayActivity.class, bundle);
    }


    /**
     * 跳转页面
     */
    private void toActivity(Class clazz, Bundle bundle) {
        Intent intent = new Intent(tActivity, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        tActivity.startActivity(intent);
    }
}
