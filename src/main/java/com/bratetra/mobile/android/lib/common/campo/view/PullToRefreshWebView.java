/*
 * Pull-to-refresh wrapper whose child is the Cordova web view of the CampoActivity it is created
 * in. Pulling down at the top reloads the page, and the refresh indicator is closed after a fixed
 * delay.
 */
package com.bratetra.mobile.android.lib.common.campo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.bratetra.mobile.android.lib.common.campo.view.baseview.PullToRefreshBase;
import com.bratetra.mobile.android.lib.common.utils.handler.HandlerUtils;

/**
 * <p>Description: </>(对应web的下拉刷新的View )
 */

public class PullToRefreshWebView extends PullToRefreshBase<WebView> {
    public Bitmap iconBit = null;
    private final OnRefreshListener defaultOnRefreshListener = new OnRefreshListener() {

        @Override
        public void onRefresh() {
            getRefreshableView().reload();
            // The indicator closes 1000 ms after reload starts, whether or not the page has
            // finished loading.
            HandlerUtils.getHandler(true).postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRefreshComplete();

                }
            }, 1000);
        }

        @Override
        public void onLoading() {

        }

    };

    public PullToRefreshWebView(Context context) {
        super(context);
        setOnRefreshListener(defaultOnRefreshListener);
    }

    public PullToRefreshWebView(Context context, int mode) {
        super(context, mode);
        setOnRefreshListener(defaultOnRefreshListener);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(defaultOnRefreshListener);
    }

    /**
     * 释放WebView
     */
    public void destroyWebView() {
        // Calls destroy only if createRefreshableView returned a view.
        if (getRefreshableView() != null) {
            getRefreshableView().destroy();
        }
    }

    /**
     * 下拉刷新时的条件
     */
    @Override
    protected boolean isReadyForPullDown() {
        // 纵向的垂直滚动位置
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        // Ready when scrolled to the bottom. Example: with a content height of 2000 and a view
        // height of 800, this is true once scrollY reaches 1200.
        return getRefreshableView().getScrollY() >= (getRefreshableView().getContentHeight()
                - getRefreshableView().getHeight());
    }

    public void refresh() {
        defaultOnRefreshListener.onRefresh();
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        // The view stays null unless the context is a CampoActivity, whose Cordova view is then
        // reused as the refreshable child.
        WebView webView = null;
        if (context instanceof CampoActivity) {
            CampoActivity campoActivity = (CampoActivity) context;
            webView = (WebView) campoActivity.getAppView().getView();
        }
        return webView;
    }

}
