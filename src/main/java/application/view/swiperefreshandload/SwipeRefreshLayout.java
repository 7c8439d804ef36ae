/*
 * Extends the support library's pull-to-refresh layout with pull-up loading. dispatchTouchEvent
 * records the finger's Y on down. On up, if the finger moved upward by more than the touch slop
 * and canLoad agrees, it sets the loading flag and calls the listener once. canLoad requires BOTH
 * mode, a listener, no load or refresh in progress, and content that cannot scroll further down.
 * The caller must call setLoading(false) when loading ends, or no further load will fire.
 */
package application.view.swiperefreshandload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 下拉刷新(support库的SwipeRefreshLayout)加上拉加载更多: Mode.BOTH 时, 列表已到底部再上拉即回调
 * OnLoadListener.onLoad(), 加载完成后调用 setLoading(false)
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public enum Mode {
        PULL_FROM_START, BOTH
    }

    public interface OnLoadListener {
        void onLoad();
    }

    private final int mTouchSlop;
    /** support库在构造时加入的刷新圈; 刷新动画时它被移到最前, 成为最后一个子View */
    private final View mCircleView;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnLoadListener mOnLoadListener;
    private boolean mLoading;
    private boolean mLoadNoFull;
    private float mDownY;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mCircleView = getChildAt(0);
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
    }

    /**
     * 内容不满一屏时是否也可以上拉加载
     */
    public void setLoadNoFull(boolean loadNoFull) {
        mLoadNoFull = loadNoFull;
    }

    public void setColor(int... colorResIds) {
        setColorSchemeResources(colorResIds);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mDownY - ev.getY() > mTouchSlop && canLoad()) {
            // Set before the callback so that a second gesture during the load is rejected by
            // canLoad.
            mLoading = true;
            mOnLoadListener.onLoad();
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canLoad() {
        // 内容是刷新圈以外的子View
        View target = getChildAt(getChildAt(0) == mCircleView ? 1 : 0);
        // With loadNoFull false, content that cannot scroll up either, because it fits on one
        // screen, does not trigger a load.
        return mMode == Mode.BOTH && mOnLoadListener != null && !mLoading && !isRefreshing()
                && !target.canScrollVertically(1) && (mLoadNoFull || target.canScrollVertically(-1));
    }
}
