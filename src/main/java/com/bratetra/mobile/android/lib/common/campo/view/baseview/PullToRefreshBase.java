/*
 * A vertical LinearLayout that holds one content view made by the subclass and turns a vertical
 * drag on it into a refresh or load callback. onInterceptTouchEvent records where a gesture
 * starts. It claims the gesture once the drag passes the touch slop in a direction that the mode
 * allows and that the subclass reports ready for. onTouchEvent then calls the listener when the
 * finger lifts. mRefreshing blocks both interception and further callbacks until onRefreshComplete
 * clears it.
 */
package com.bratetra.mobile.android.lib.common.campo.view.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉加载的容器：内容视图由子类创建
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Mode values are bit flags tested with &; MODE_BOTH is 0x1 | 0x2, so both directions pass.
     */
    public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;
    public static final int MODE_PULL_UP_TO_REFRESH = 0x2;
    public static final int MODE_BOTH = 0x3;

    private T mRefreshableView;
    private OnRefreshListener mOnRefreshListener;
    private int mMode = MODE_PULL_DOWN_TO_REFRESH;
    private boolean mRefreshing = false;
    private float mStartY;
    private int mTouchSlop;

    public interface OnRefreshListener {
        void onRefresh();

        void onLoading();
    }

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, int mode) {
        this(context, (AttributeSet) null);
        // Set after the delegated constructor returns, so createRefreshableView still sees the
        // default MODE_PULL_DOWN_TO_REFRESH.
        mMode = mode;
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Runs inside the superclass constructor, before the subclass's own field initializers
        // have run; a null result leaves the layout without a child.
        mRefreshableView = createRefreshableView(context, attrs);
        if (mRefreshableView != null) {
            addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mStartY;
                // Example: with a slop of 16, a down at y=100 and a move to y=130 give dy=30, a
                // downward pull, so the gesture is taken only if pull-down is in the mode and
                // isReadyForPullDown is true; a move to y=110 (dy=10) stays with the child.
                return !mRefreshing && Math.abs(dy) > mTouchSlop
                        && ((dy > 0 && (mMode & MODE_PULL_DOWN_TO_REFRESH) != 0 && isReadyForPullDown())
                        || (dy < 0 && (mMode & MODE_PULL_UP_TO_REFRESH) != 0 && isReadyForPullUp()));
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Compares the lift point with the down point from onInterceptTouchEvent: further down
        // calls onRefresh, and equal or higher calls onLoading.
        if (event.getAction() == MotionEvent.ACTION_UP && mOnRefreshListener != null && !mRefreshing) {
            mRefreshing = true;
            if (event.getY() > mStartY) {
                mOnRefreshListener.onRefresh();
            } else {
                mOnRefreshListener.onLoading();
            }
        }
        return true;
    }

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);
}
