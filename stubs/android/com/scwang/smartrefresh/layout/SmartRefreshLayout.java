/*
 * Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout (SmartRefreshLayout v1), which no
 * registry here serves (only v2, under other package names). A FrameLayout around one content view:
 * pulling the content down past its top, or up past its end, starts a refresh or a load-more;
 * scrolling the content to its end loads more (auto load-more); autoRefresh/autoLoadMore start them
 * from code on the next main-loop turn. Starting one sets the state and calls the listener; the
 * finish calls end it. The header and footer (from the default creators) show while they run.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ScrollingView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    /** A refresh without a listener ends by itself after this long. */
    private static final long UNHANDLED_REFRESH_MS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    /** How far (after halving the finger's travel) a pull must go to start. */
    private final int triggerDistance;

    private RefreshState state = RefreshState.None;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean manualLoadMore = false;
    private boolean enableAutoLoadMore = true;
    private boolean enableLoadMoreWhenContentNotFull = true;
    private boolean noMoreData = false;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private RefreshHeader header;
    private RefreshFooter footer;
    private int[] primaryColors;
    private View content;

    private float downY;
    /** +1 while pulling down to refresh, -1 while pulling up to load more, 0 otherwise. */
    private int dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setUp();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setUp();
    }

    /** Finds the content, adds the default header and footer and watches the content's scrolling. */
    private void setUp() {
        if (content == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // A header or footer placed as a child in the XML comes before any default one is
                // added, so it would be taken as the content here; the real layout recognises
                // children that are RefreshHeader or RefreshFooter views and uses them as such.
                if ((header == null || child != header.getView()) && (footer == null || child != footer.getView())) {
                    content = child;
                    break;
                }
            }
            View scrollable = scrollableOf(content);
            if (scrollable != null) {
                scrollable.setOnScrollChangeListener((v, x, y, oldX, oldY) -> onContentScrolled());
            }
        }
        // With no creator set, no header or footer is ever added in this stub; the real layout
        // falls back to a header and footer of its own.
        if (header == null && sHeaderCreator != null) {
            header = sHeaderCreator.createRefreshHeader(getContext(), this);
            addEdgeView(header.getView(), Gravity.TOP);
        }
        if (footer == null && sFooterCreator != null) {
            footer = sFooterCreator.createRefreshFooter(getContext(), this);
            addEdgeView(footer.getView(), Gravity.BOTTOM);
            footer.setNoMoreData(noMoreData);
        }
        if (primaryColors != null) {
            setPrimaryColors(primaryColors);
        }
    }

    private void addEdgeView(View view, int gravity) {
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    @Override
    public RefreshLayout setPrimaryColors(int... colors) {
        primaryColors = colors;
        if (header != null) {
            header.setPrimaryColors(colors);
        }
        if (footer != null) {
            footer.setPrimaryColors(colors);
        }
        return this;
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... colorIds) {
        int[] colors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), colorIds[i]);
        }
        return setPrimaryColors(colors);
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        enableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** Setting a load-more listener turns load-more on, unless setEnableLoadMore decided it. */
    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (!manualLoadMore) {
            enableLoadMore = listener != null;
        }
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    /** Starts a refresh on the next main-loop turn; false if refresh is off or one is running. */
    @Override
    public boolean autoRefresh() {
        if (state != RefreshState.None || !enableRefresh) {
            return false;
        }
        handler.post(this::startRefresh);
        return true;
    }

    /** Starts a load-more on the next main-loop turn; false if it is off, all is loaded or busy. */
    @Override
    public boolean autoLoadMore() {
        if (state != RefreshState.None || !enableLoadMore || noMoreData) {
            return false;
        }
        handler.post(this::startLoadMore);
        return true;
    }

    private void startRefresh() {
        if (state != RefreshState.None || !enableRefresh) {
            return;
        }
        setState(RefreshState.Refreshing);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            handler.postDelayed(this::finishRefresh, UNHANDLED_REFRESH_MS);
        }
    }

    private void startLoadMore() {
        if (state != RefreshState.None || !enableLoadMore || noMoreData) {
            return;
        }
        setState(RefreshState.Loading);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        } else {
            handler.postDelayed(this::finishLoadMore, UNHANDLED_REFRESH_MS);
        }
    }

    /** Ends a running refresh; a finished refresh also clears "no more data". */
    @Override
    public RefreshLayout finishRefresh() {
        // The refresh ends at once here, and the header is simply hidden by setState; the real
        // layout can hold the header briefly and animates it back out.
        if (state == RefreshState.Refreshing) {
            setState(RefreshState.None);
            setNoMoreData(false);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        if (state == RefreshState.Loading) {
            if (footer != null) {
                footer.onFinish(this, success);
            }
            setState(RefreshState.None);
        }
        return this;
    }

    /** Ends a running load-more and stops further ones until the next finished refresh. */
    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore(true);
        setNoMoreData(true);
        return this;
    }

    private void setNoMoreData(boolean value) {
        noMoreData = value;
        if (footer != null) {
            footer.setNoMoreData(value);
        }
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        state = newState;
        if (header != null) {
            // Only visibility is switched here, so the header appears only once the refresh
            // starts; the real layout draws the header into view as the content is pulled down.
            header.getView().setVisibility(newState == RefreshState.Refreshing ? VISIBLE : GONE);
            header.onStateChanged(this, old, newState);
        }
        if (footer != null) {
            footer.getView().setVisibility(newState == RefreshState.Loading ? VISIBLE : GONE);
            footer.onStateChanged(this, old, newState);
        }
    }

    private void onContentScrolled() {
        if (enableAutoLoadMore && canLoadMoreAtEnd()) {
            startLoadMore();
        }
    }

    /** At the end of the content, with load-more allowed there. */
    private boolean canLoadMoreAtEnd() {
        View scrollable = scrollableOf(content);
        if (state != RefreshState.None || !enableLoadMore || noMoreData || scrollable == null) {
            return false;
        }
        return !scrollable.canScrollVertically(1)
                && (enableLoadMoreWhenContentNotFull || scrollable.canScrollVertically(-1));
    }

    private boolean atContentTop() {
        View scrollable = scrollableOf(content);
        return scrollable == null || !scrollable.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (state == RefreshState.None && content != null) {
                    if (dy > touchSlop && enableRefresh && atContentTop()) {
                        dragging = 1;
                    } else if (dy < -touchSlop && canLoadMoreAtEnd()) {
                        dragging = -1;
                    }
                }
                break;
            default:
                break;
        }
        return dragging != 0 || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragging == 0) {
            return super.onTouchEvent(ev);
        }
        float pulled = (ev.getY() - downY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float shown = dragging > 0 ? Math.max(0, Math.min(pulled, triggerDistance * 2))
                        : Math.min(0, Math.max(pulled, -triggerDistance * 2));
                // Only the content moves while pulling, and the header and footer stay hidden; in
                // the real layout they are dragged into view along with it.
                content.setTranslationY(shown);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The content always snaps back on release, even when a refresh starts; the real
                // layout animates it and keeps the content pushed down by the header's height
                // while refreshing.
                content.setTranslationY(0);
                int direction = dragging;
                dragging = 0;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(pulled) >= triggerDistance) {
                    if (direction > 0) {
                        startRefresh();
                    } else {
                        startLoadMore();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** The view that scrolls: the first scrolling view in the content, else the content itself. */
    private static View scrollableOf(View view) {
        View found = findScrolling(view);
        return found != null ? found : view;
    }

    private static View findScrolling(View view) {
        if (view == null) {
            return null;
        }
        if (view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrolling(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
