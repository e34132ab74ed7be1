/*
 * Wraps inflated content in a FrameLayout and lays a centered progress bar and a full-size failure
 * message over it. startRefreshing shows the progress, showLoadFailed swaps it for the message,
 * and tapping the message restarts progress before asking the listener to reload.
 */
package cn.bratetra.hunan_peats.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bratetra.hunan_peats.R;

/**
 * 包住列表的刷新布局：加载中显示进度，加载失败显示可点击重试的提示
 */
public class RefreshLayout extends FrameLayout {

    private final ProgressBar progressBar;
    private final TextView failedView;
    private OnReloadingListener reloadingListener;

    public interface OnReloadingListener {
        void onReloading();
    }

    /**
     * Only the XML constructor exists, so the overlay views are built here and attached later in
     * onFinishInflate.
     */
    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        failedView = new TextView(context);
        failedView.setText(R.string.load_failed);
        failedView.setGravity(Gravity.CENTER);
        // The opaque white background lets the failure message hide the content underneath.
        failedView.setBackgroundColor(0xFFFFFFFF);
        failedView.setVisibility(GONE);
        failedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefreshing();
                if (reloadingListener != null) {
                    reloadingListener.onReloading();
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the inflated children, so both views are drawn on top of the content.
        addView(failedView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setOnReloadingListener(OnReloadingListener listener) {
        this.reloadingListener = listener;
    }

    public void startRefreshing() {
        failedView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }

    public void stopRefreshing() {
        // Only hides the progress bar; the failure message keeps whatever visibility it had.
        progressBar.setVisibility(GONE);
    }

    public void showLoadFailed() {
        progressBar.setVisibility(GONE);
        failedView.setVisibility(VISIBLE);
    }
}
