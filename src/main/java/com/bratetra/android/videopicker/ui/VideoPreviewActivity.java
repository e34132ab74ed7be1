/*
 * Shows a thumbnail of the recorded file and lets the user play, accept or discard it. Accepting
 * returns the VideoItem with RESULT_OK. Cancelling or going back deletes the file and returns
 * RESULT_CANCELED. Playing opens VideoPlayActivity with the same item. Without an item in the
 * intent, onCreate throws.
 */
package com.bratetra.android.videopicker.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bratetra.android.videopicker.R;
import com.bratetra.android.videopicker.bean.VideoItem;
import com.bratetra.android.videopicker.utils.VideoUtils;

import java.io.File;

/**
 * 视频预览
 */

public class VideoPreviewActivity extends VideoBaseActivity implements View.OnClickListener {
    /**
     * 返回按钮
     */
    private ImageButton cancelButton;
    /**
     * 确定按钮
     */
    private ImageButton okButton;
    /**
     * 播放
     */
    private ImageButton playButton;
    /**
     *缩略图
     */
    private ImageView thumbView;
    /**
     * A second play target laid over the thumbnail; it opens the player just as playButton does.
     */
    private ImageView playIcon;
    /**
     * 文件路径
     */
    private String path;
    /**
     * Sent on unchanged to the player and, on accept, back to the caller.
     */
    private VideoItem item;

    private void initViews() {
        cancelButton = (ImageButton) findViewById(R.id.btn_preview_cancel);
        okButton = (ImageButton) findViewById(R.id.btn_preview_ok);
        playButton = (ImageButton) findViewById(R.id.btn_video_play);
        thumbView = (ImageView) findViewById(R.id.iv_video_thumb);
        playIcon = (ImageView) findViewById(R.id.iv_video_thumb_play);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        playIcon.setOnClickListener(this);
        // Waits for the first layout, so the thumbnail can be decoded at the view's real size and
        // not at 0x0.
        thumbView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //只调用一次
                thumbView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                //获取缩略图
                Bitmap bitmap = VideoUtils.getVideoThumbnail(getApplicationContext(), path, thumbView.getWidth(), thumbView.getHeight());
                thumbView.setImageBitmap(bitmap);

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Discarding deletes the recorded file before returning, so it does not stay on disk.
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(cancelButton)) {         //返回
            onBackPressed();
        } else if (v.equals(playButton) || v.equals(playIcon)) {             //播放
            Intent intent = new Intent(this, VideoPlayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_video_items", item);
            intent.putExtras(bundle);
            // Started without waiting for a result, so this preview stays open behind the player.
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else if (v.equals(okButton)) {              //确定
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_video_items", item);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview2);
        item = getIntent().getParcelableExtra("extra_video_items");
        if (item == null) {
            // The item is required, because path and the thumbnail both come from it.
            throw new RuntimeException(getString(R.string.video_picker_file_not_exist));
        } else {
            path = item.path;
            initViews();
        }
    }

}
