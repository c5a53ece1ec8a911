/*
 * Shows a paged list of application history, with pull-to-refresh and load-more on scroll.
 * `onCreate` binds the views, sets up the recycler and the refresh layout, and requests the first
 * page. Both refresh ("action_down") and load-more ("action_up") go through `loadApplyHistory`.
 * They share three pieces of state: `pageNum` is reset to 0 by `setRefreshing(true)` and advanced
 * after each non-empty response; `loadingMore` stops a second request from starting while one is
 * pending; and `hasMore` is set from the size of the page that came back. The `mGround` panel
 * covers two cases, a network failure (with a retry button) and no history at all.
 */
package cn.zaldarix.app.activity.enterprise;

import app.util.JsonUtils;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.adapter.ApplyHistoryItemAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.GovernmentApplyHistory;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请历史列表页面
 */
public class ApplyHistoryListActivity extends BaseActivity implements OnItemClickListener {

    private static final Object TAG = "ApplyHistoryListActivity";
    private LinearLayoutManager layoutManager;
    @Bind(R.id.apply_history_ground)
    PercentRelativeLayout mGround;
    @Bind(R.id.apply_history_icon)
    ImageView mIcon;
    @Bind(R.id.apply_history_tip)
    TextView mTip;
    @Bind(R.id.apply_history_recycler)
    RecyclerView mRecyclerView;
    @Bind(R.id.apply_history_repeat)
    Button mRepeat;
    @Bind(R.id.apply_history_refresh)
    SwipeRefreshLayout refreshLayout;
    /**
     * Set to true when a load-more starts and by `setRefreshing(true)`. Each response callback
     * clears it through `setRefreshing(false)`.
     */
    private boolean loadingMore = false;    // 是否加载更多
    private boolean hasMore = false;    // 是否有更多
    /**
     * Updated on every scroll and compared against the adapter's item count once scrolling comes
     * to rest.
     */
    private Integer lastVisiblePosition = 0;    // 最后一个可见item的位置
    private Integer itemCount = 0;  // item数量
    /**
     * Sent as the "pageNum" parameter, with 0 meaning the first page. It only moves forward after
     * a non-empty response.
     */
    private int pageNum = 0;   // 页码，从0开始
    private int pageSize = 10;  // 一页数量
    private ApplyHistoryItemAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_history_list;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ButterKnife.bind(this);
        initState();    // 初始数据
        setupViews();
        // Runs last because it uses `refreshLayout` and the adapter, which `setupViews` has just
        // configured.
        loadFirstPage();
    }

    private void initState() {

    }

    private void loadFirstPage() {
        // show loading if first screen is loading
        setGroundVisibility(View.GONE);
        // Resets `pageNum` to 0 and sets `loadingMore`, so a scroll cannot start a load-more while
        // the first page is still loading.
        setRefreshing(true);
        loadApplyHistory("action_down");
    }

    private void setupViews() {
        layoutManager = new LinearLayoutManager(this) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // Lays out 100 extra pixels beyond the visible area, so rows just past the edge
                // are ready before they scroll in.
                return 100;
            }
        };
        adapter = new ApplyHistoryItemAdapter(this, this);


        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        //监听下拉滚动条
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more runs only when scrolling has stopped on the last adapter position, no
                // request is pending, and more pages are expected. For example, with 11 items and
                // last visible position 10, 10 + 1 == 11 triggers the request.
                if (!loadingMore && newState == RecyclerView.SCROLL_STATE_IDLE
                        && (lastVisiblePosition + 1) == adapter.getItemCount()
                        && hasMore) {
                    // Set before the request goes out, so further idle events cannot request the
                    // same page again.
                    loadingMore = true;
                    loadApplyHistory("action_up");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
        //监听上拉刷新
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);  //设置刷新color
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull starts again from page 0 through `setRefreshing(true)`, and the response
                // then replaces the rows.
                setRefreshing(true);
                loadApplyHistory("action_down");
            }
        });
    }

    // 加载和刷新共用一个方法
    private void loadApplyHistory(final String action  ) {
        // A refresh hides the list until the response arrives. A load-more keeps the current rows
        // visible underneath.
        if ("action_down".equals(action)) {
            setListVisibility(View.GONE);
        } else {
            setListVisibility(View.VISIBLE);
        }

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", "" + pageNum);
        params.put("rows", "" + pageSize);
        params.put("status", "4");

        NetHelper.sendRequest(this, ApiUrls.GRCM_APPLY_HISTORY, params, new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                ToastUtils.show(ApplyHistoryListActivity.this, "\u8bf7\u6c42\u7f51\u7edc\u6210\u529f");
                setRefreshing(false);
                // An empty body leaves `pageNum` unchanged and shows the no-history panel.
                if (StringUtils.isEmpty(response)) {
                    showNoHistory();
                } else {
                    // Advanced before parsing, so the next load-more asks for the next page. After
                    // the first page `pageNum` is 1, after the second it is 2.
                    pageNum++;
                    setListVisibility(View.VISIBLE);
                    setGroundVisibility(View.GONE);
                    showApplyHistory(action, response);
                }
            }

            @Override
            public void onPairResponse(String errorCode, String errorMsg) {
                ToastUtils.show(ApplyHistoryListActivity.this, "\u8bf7\u6c42\u7f51\u7edc\u5931\u8d25tips");
                setRefreshing(false);
                // A failed load-more keeps the rows already shown; only the toast reports it.
                if (!"action_down".equals(action)) {
                    return;
                }
                setListVisibility(View.GONE);
                // Only these five codes bring up the no-network panel with its retry button. Any
                // other code leaves the list hidden and the panel as it was.
                if ("-3".equals(errorCode) || "-1".equals(errorCode) || "-2".equals(errorCode) || "-5".equals(errorCode) || "-4".equals(errorCode)) {
                    showNoNetwork(true);
                }
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.show(ApplyHistoryListActivity.this, "\u8bf7\u6c42\u7f51\u7edc\u5931\u8d25error");
                setRefreshing(false);
                // Transport errors during a refresh hide the list but show no panel, so only
                // pull-to-refresh can recover.
                if ("action_down".equals(action)) {
                    setListVisibility(View.GONE);
                }
            }
        });
    }

    private void showApplyHistory(String action, String response) {

        List<GovernmentApplyHistory> list = JsonUtils.fromJsonToList(response, GovernmentApplyHistory[].class);
        // An empty page switches the footer to "no more" and stops further load-more requests.
        if (list.size() == 0) {
            // 没数据
            showEmptyAdapter();
            setHasMore(false);
        } else {
            // A refresh clears the adapter before adding, so page 0 replaces the old rows. A
            // load-more appends to them.
            if ("action_down".equals(action)) {
                adapter.clearItems();
            }
            adapter.addHistoryItems(list);
            showList();
            setHasMore(true);
        }
        // A short page ends paging, overriding the true set just above. For example, 7 rows with
        // `pageSize` 10 are added, then the footer becomes "no more" and `hasMore` becomes false.
        if (list.size() < pageSize) {
            // 不足一页，没有更多了
            showEmptyAdapter();
            setHasMore(false);
        }
    }

    private void showList() {
        adapter.showFooterLoading();
    }

    private void showEmptyAdapter() {
        adapter.showNoMoreFooter();
    }


    private void setListVisibility(int visibility) {
        mRecyclerView.setVisibility(visibility);
    }


    /**
     * Passing true starts page 0 and marks a load as pending. Passing false clears the pending
     * flag, and every response callback makes that call.
     */
    private void setRefreshing(boolean isRefresh) {
        if (isRefresh) pageNum = 0;   // 刷新
        refreshLayout.setRefreshing(isRefresh);
        loadingMore = isRefresh;
    }

    private void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    private void showNoNetwork(boolean show) {
        // Shows the panel with the retry button, so the user can start again from the first page.
        setGroundVisibility(View.VISIBLE);
        mRepeat.setVisibility(View.VISIBLE);
        mTip.setText("\u827e\u739b\uff0c\u4fe1\u53f7\u4e0d\u597d\uff0c\u4e0a\u4e0d\u4e86\u7f51\u4e86...");
        mIcon.setImageResource(R.drawable.no_net_info);
    }

    private void showNoHistory() {
        // Hides the retry button, because an empty history gives the user nothing to retry.
        mRepeat.setVisibility(View.GONE);
        setGroundVisibility(View.VISIBLE);
        mTip.setText("\u5c1a\u672a\u6709\u7533\u8bf7\u5386\u53f2");
        mIcon.setImageResource(R.drawable.noorder);
    }

    private void setGroundVisibility(int visibility) {
        mGround.setVisibility(visibility);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onItemClick(View view, int position) {
        // A tap only shows a toast with the row's adapter position. No detail screen is opened
        // from here.
        ToastUtils.show(this, "\u70b9\u51fb\u4e86\u6761\u76ee:" + position);
    }

    @OnClick(R.id.apply_history_repeat)
    public void onRepeat() {
        // 重试按钮
        loadFirstPage();
    }


    @OnClick(R.id.apply_history_back)
    public void onBack() {
        finish();
    }
}
