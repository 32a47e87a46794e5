// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): only the members this app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.v4.view.NestedScrollingChild;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

/**
 * Holds one content view. Pulling the content down from its top (past TRIGGER_DP, at half the
 * finger's distance) starts a refresh; pulling it up from its bottom, or a RecyclerView content
 * scrolling to its end, starts a load-more, unless load-more is off or finishLoadmoreWithNoMoreData
 * said there is no more (until resetNoMoreData). Each runs its listener once and lasts until the
 * matching finish call. No header or footer is drawn; the content follows the finger.
 * XML: app:srlEnableRefresh, app:srlEnableLoadmore (both true by default).
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int TRIGGER_DP = 60;
    private static final float DRAG_RATE = 0.5f;
    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private final int triggerDistance;
    private final int touchSlop;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean noMoreData;
    private int state = IDLE;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;

    private float downY;
    private int dragDirection; // 1 pulling down, -1 pulling up, 0 none
    private RecyclerView watchedRecyclerView;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        triggerDistance = (int) (TRIGGER_DP * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SmartRefreshLayout);
        enableRefresh = ta.getBoolean(R.styleable.SmartRefreshLayout_srlEnableRefresh, true);
        enableLoadmore = ta.getBoolean(R.styleable.SmartRefreshLayout_srlEnableLoadmore, true);
        ta.recycle();
    }

    // ---- settings and listeners ----

    @Override
    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    @Override
    public boolean isEnableLoadmore() {
        return enableLoadmore;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        refreshListener = listener;
        loadmoreListener = listener;
        return this;
    }

    // ---- finishing ----

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        // The success flag is ignored and the content snaps back with no animation, whereas the
        // real layout animates its header back and hands the flag to the header to show the
        // outcome.
        if (state == REFRESHING) {
            state = IDLE;
            moveContent(0);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        return finishLoadmore(true);
    }

    @Override
    public SmartRefreshLayout finishLoadmore(boolean success) {
        // As with finishRefresh, the flag is ignored: there is no footer to show the outcome, and
        // the content snaps back rather than animating as in the real layout.
        if (state == LOADING) {
            state = IDLE;
            moveContent(0);
        }
        return this;
    }

    /** Ends the load-more and starts no other until resetNoMoreData. */
    @Override
    public SmartRefreshLayout finishLoadmoreWithNoMoreData() {
        finishLoadmore(true);
        noMoreData = true;
        return this;
    }

    @Override
    public SmartRefreshLayout resetNoMoreData() {
        noMoreData = false;
        return this;
    }

    // ---- starting ----

    private boolean canRefresh() {
        return state == IDLE && enableRefresh && refreshListener != null;
    }

    private boolean canLoadmore() {
        return state == IDLE && enableLoadmore && !noMoreData && loadmoreListener != null;
    }

    private void startRefresh() {
        state = REFRESHING;
        refreshListener.onRefresh(this);
    }

    private void startLoadmore() {
        state = LOADING;
        loadmoreListener.onLoadmore(this);
    }

    // ---- gestures ----

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** The view whose scrolling decides whether a pull starts: the first scrolling view inside the content. */
    private static View findScrollable(View view) {
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof WebView || view instanceof NestedScrollingChild) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE) {
                    View found = findScrollable(child);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    private boolean contentCanScroll(int direction) {
        View content = getContent();
        if (content == null) {
            return false;
        }
        View scrollable = findScrollable(content);
        return (scrollable != null ? scrollable : content).canScrollVertically(direction);
    }

    private void moveContent(float offset) {
        View content = getContent();
        if (content != null) {
            content.setTranslationY(offset);
        }
    }

    /**
     * Watches every gesture before the content does: once a pull can start (see startDirection),
     * the content gets a CANCEL and the rest of the gesture moves the content instead.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0) {
                    dragDirection = startDirection(dy);
                    if (dragDirection != 0) {
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (dragDirection != 0) {
                    moveContent(dragDirection > 0 ? Math.max(0, dy * DRAG_RATE) : Math.min(0, dy * DRAG_RATE));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection != 0) {
                    int direction = dragDirection;
                    dragDirection = 0;
                    moveContent(0);
                    boolean far = Math.abs(dy * DRAG_RATE) >= triggerDistance;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && far) {
                        if (direction > 0 && canRefresh()) {
                            startRefresh();
                        } else if (direction < 0 && canLoadmore()) {
                            startLoadmore();
                        }
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private int startDirection(float dy) {
        if (dy > touchSlop && canRefresh() && !contentCanScroll(-1)) {
            return 1;
        }
        if (dy < -touchSlop && canLoadmore() && !contentCanScroll(1)) {
            return -1;
        }
        return 0;
    }

    // ---- load-more when a list scrolls to its end ----

    private final RecyclerView.OnScrollListener endListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && !recyclerView.canScrollVertically(1) && canLoadmore()) {
                startLoadmore();
            }
        }
    };

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View content = getContent();
        View scrollable = content == null ? null : findScrollable(content);
        RecyclerView recyclerView = scrollable instanceof RecyclerView ? (RecyclerView) scrollable : null;
        if (recyclerView != watchedRecyclerView) {
            if (watchedRecyclerView != null) {
                watchedRecyclerView.removeOnScrollListener(endListener);
            }
            if (recyclerView != null) {
                recyclerView.addOnScrollListener(endListener);
            }
            watchedRecyclerView = recyclerView;
        }
    }
}
