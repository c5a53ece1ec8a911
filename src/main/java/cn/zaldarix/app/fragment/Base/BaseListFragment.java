/*
 * Provides the shared machinery for a paged list screen: one layout holding a pull-to-refresh
 * RecyclerView, an empty or error panel with a retry button, and footer loading views. Subclasses
 * supply loadData and getAdapter. The refresh gesture and the retry button both lead to loadData.
 * So does scrolling to the last row while hasMore is true. Each of those paths checks loading
 * first, so only one request is started at a time. Results then come back through showError or the
 * subclass's own callbacks. pageNum, hasMore and loading are shared state: subclasses update them
 * as pages arrive, and reload resets them.
 */
package cn.zaldarix.app.fragment.Base;

import app.util.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.order.ViolationActivity;
import cn.zaldarix.app.activity.order.ViolationCenterActivity;
import cn.zaldarix.app.activity.person.MyBillAvtivity;
import cn.zaldarix.app.manager.BaseFragment;
import cn.zaldarix.yichuxing.R;

import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFragment<T> extends BaseFragment {

    protected Context context;
    protected BaseRecyclerAdapter adapter;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;
    protected View rootView;
    protected PercentRelativeLayout groundLayout;
    protected TextView tipView;
    protected LinearLayoutManager layoutManager;
    public LinearLayout loadingLayout;
    public TextView loadingTipView;
    protected TextView retryView;
    public TextView loadMoreView;
    protected ImageView iconView;
    /**
     * Set by subclasses while a request is in flight. The refresh, retry and scroll triggers read
     * it so that they don't start a second request.
     */
    public boolean loading;
    protected List<T> items = new ArrayList<>();
    /**
     * Index of the next page to request. Zero means the list is being filled from scratch, which
     * showError and showLoading treat differently from a later page.
     */
    public Integer pageNum = 0;
    protected final Integer prefetchCount = Integer.valueOf(5);
    protected Integer lastVisiblePosition = Integer.valueOf(0);
    /**
     * When false, scrolling to the bottom no longer calls loadData. Only reload sets it back to
     * true.
     */
    protected boolean hasMore = true;
    public final int defaultMode = 0;

    public abstract void loadData();

    /**
     * The activity is started from this fragment, so it is tied to the fragment rather than only
     * to the host context.
     */
    public void startActivityWithExtras(Class activityClass, Bundle extra) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtras(extra);
        startActivity(intent);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Turns a numeric status string into a display label. Codes outside the switch fall through
     * and return the input unchanged, so "5" comes back as "5". A non-numeric input makes
     * Integer.parseInt throw NumberFormatException.
     */
    public String getOrderStatusText(String statusCode) {
        int status = Integer.parseInt(statusCode);
        switch (status) {
            case 0:
                statusCode = "已预订";
                break;
            case 1:
                statusCode = "已预订";
                break;
            case 2:
                statusCode = "使用中";
                break;
            case 3:
                statusCode = "待查中";
                break;
            case 6:
                statusCode = "已完成";
                break;
            case 7:
                statusCode = "已取消";
                break;
        }
        return statusCode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the adapter, intents and layout manager that are built later in onCreateView.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_base_order, container, false);
        tipView = (TextView) rootView.findViewById(R.id.tip);
        iconView = (ImageView) rootView.findViewById(R.id.icon);
        retryView = (TextView) rootView.findViewById(R.id.repeat);
        // Retry hides the error panel and calls loadData again with the current pageNum, so a
        // failed later page is re-requested rather than page 0.
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groundLayout.setVisibility(View.GONE);
                retryView.setVisibility(View.GONE);
                if (!loading) {
                    loadData();
                }
            }
        });
        groundLayout = (PercentRelativeLayout) rootView.findViewById(R.id.ground);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        layoutManager = new LinearLayoutManager(context);
        // 1 is LinearLayoutManager.VERTICAL.
        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(layoutManager);
        // getAdapter is called here, so a subclass adapter must be buildable once context is set
        // in onCreate.
        recyclerView.setAdapter(getAdapter());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundColor(getResources().getColor(R.color.light_gray_bg));
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        // Paging trigger: lastVisiblePosition is tracked on every scroll, and a load starts only
        // once scrolling stops. The adapter reports one extra footer row, so with 20 items
        // getItemCount is 21. The load then fires when the last visible position is 20, meaning
        // the footer is on screen.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (hasMore && newState == RecyclerView.SCROLL_STATE_IDLE // 空闲状态
                        && lastVisiblePosition + 1 == adapter.getItemCount() //滚动到底部
                        && !loading) {
                    loadData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
        // Only these host activities load automatically on view creation. With any other host, the
        // first load must come from reload or another call to loadData.
        if (context instanceof ViolationCenterActivity || context instanceof ViolationActivity || context instanceof MyBillAvtivity) {
            loadData();
        }
        return rootView;
    }

    /**
     * State 0 shows the text tip and hides the spinner layout; state 1 does the reverse. Nothing
     * happens until a footer holder has assigned both footer views, and any other state value is
     * ignored.
     */
    public void updateLoadingState(int state) {
        if (loadingTipView != null && loadingLayout != null) {
            switch (state) {
                case 0: {
                    loadingTipView.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    break;
                }
                case 1: {
                    loadingTipView.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

    /**
     * Resets paging to the first page: the list is hidden, the footer is switched to its tip, and
     * hasMore is restored. Because pageNum becomes 0, the subclass's response handler clears the
     * old items before adding new ones.
     */
    public void reload() {
        setManageLoading(false);
        recyclerView.setVisibility(View.GONE);
        updateLoadingState(0);
        setHasMore(true);
        pageNum = 0;
        if (!loading) {
            loadData();
        }
    }

    /**
     * Passes the enabled flag to the host only when it is OrdersManageActivity. Other hosts are
     * unaffected.
     */
    protected void setManageLoading(boolean enable) {
        if (context instanceof OrdersManageActivity) {
            ((OrdersManageActivity) context).setButtonsClickable(enable);
        }
    }

    /**
     * Does nothing if the fragment is no longer attached, since getResources and the views would
     * not be usable.
     */
    public void showError(String errorString) {
        if (isAdded()) {
            refreshLayout.setRefreshing(false);
            refreshLayout.setRefreshing(false);
            // A failure on page 0 empties the list and shows the full-screen error panel with
            // retry. A failure on a later page keeps the loaded rows and shows only the footer's
            // load-more view.
            if (pageNum == 0) {
                items.clear();
                getAdapter().notifyDataSetChanged();
                if (StringUtils.isEmpty(errorString)) {
                    tipView.setText(StringUtils.isEmpty(errorString) ? getResources().getString(R.string.no_net) : errorString + "...");
                } else {
                    tipView.setText(errorString);
                }
                iconView.setImageResource(R.drawable.no_net_info);
                if (retryView != null) {
                    retryView.setVisibility(View.VISIBLE);
                }
                if (groundLayout != null) {
                    groundLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // Each footer view is null-checked because they are assigned only once a footer
                // row has been bound.
                if (loadingTipView != null) {
                    loadingTipView.setVisibility(View.GONE);
                }
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
                if (loadMoreView != null) {
                    loadMoreView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The pull-to-refresh spinner is shown only for the first page. Later pages rely on the footer
     * spinner instead.
     */
    public void showLoading() {
        if (pageNum == 0) {
            refreshLayout.setRefreshing(true);
        }
        if (loadingLayout != null) {
            loadingTipView.setVisibility(View.GONE);
            loadMoreView.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty or missing text is written as an empty string, so a recycled view never keeps text
     * from an earlier row.
     */
    protected static void setTextOrHide(TextView view, String text) {
        if (!StringUtils.isEmpty(text)) {
            view.setText(text);
        } else {
            view.setText("");
        }
    }

    /**
     * Called more than once, from onCreateView and from showError, so implementations are expected
     * to return the same adapter instance each time.
     */
    protected abstract BaseRecyclerAdapter getAdapter();
}
