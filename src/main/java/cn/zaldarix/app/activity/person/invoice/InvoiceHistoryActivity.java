/*
 * Lists the user's invoice history from ApiUrls.INVOICE_HISTORY one page at a time. It supports
 * pull-to-refresh and loads more when scrolling stops at the end of the list. loadInvoices("0")
 * restarts at page 0 and replaces the list, while loadInvoices("1") appends the next page.
 * pendingRequest is the one request in flight: while it is set, further loads are ignored, and
 * each callback path clears it. invoices holds every loaded record and is copied into the
 * adapter's own list after each successful page; tapping a record whose status is "1" opens
 * InvoiceDetailActivity with it.
 */
package cn.zaldarix.app.activity.person.invoice;

import app.util.JsonUtils;
import app.util.ToastUtils;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.adapter.InvoiceHistoryAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.bean.InvoiceHistoryBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvoiceHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {


    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.refresh)
    SwipeRefreshLayout refresh;
    @Bind(R.id.my_recycler)
    RecyclerView my_recycler;
    @Bind(R.id.tv_notice)
    TextView tv_notice;

    private LinearLayoutManager layoutManager;
    private InvoiceHistoryAdapter adapter;
    /**
     * Holds the page parsed from the last response. onRefresh briefly points it at the adapter's
     * list to clear it.
     */
    private List<InvoiceHistoryBean> items;
    //当前显示的发票记录集合
    private List<InvoiceHistoryBean> invoices;

    /**
     * Non-null means a request is outstanding, so loadInvoices does nothing until a callback sets
     * it back to null.
     */
    private EmptyResponseCallback pendingRequest;

    private int pageSize = 20;
    /**
     * The page to request next. For example, the first load sends pageNum=0 and rows=20, and the
     * response moves pageNum to 1, so the next scroll load asks for page 1.
     */
    private int pageNum = 0;

    /**
     * 滑动到当前显示的最后一条下标
     */
    private Integer lastVisibleItem = 0;
    /**
     * Becomes false once a page returns fewer than pageSize rows, which stops scroll loading. Only
     * a type "0" response sets it true again.
     */
    private boolean hasMore = true;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_history;
    }

    @Override
    public void initViews() {

    }
    @Override
    public void widgetClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setupInvoiceList();
        // The first load uses type "0", so it starts at page 0 and shows the refresh spinner.
        loadInvoices("0");


    }

    private void setupInvoiceList() {


        //初始化
        invoices = new ArrayList<>();
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.invoice_history);
        refresh.setColorSchemeResources(R.color.colorPrimary);
        refresh.setOnRefreshListener(this);
        layoutManager = new LinearLayoutManager(this) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // LinearLayoutManager lays out this many extra pixels beyond the visible area, so
                // rows near the edge are prepared before they scroll in.
                return 400;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        my_recycler.setLayoutManager(layoutManager);
        my_recycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // More is loaded only when scrolling has stopped, the last visible position is the
                // adapter's final item, and hasMore is still true. For example, if the adapter
                // reports 21 items, the load starts once position 20 is visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == adapter.getItemCount() && hasMore) {
                    loadInvoices("1");
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Recorded on every scroll so that onScrollStateChanged can compare it when the
                // list comes to rest.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
        adapter = new InvoiceHistoryAdapter(this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Negative positions are ignored, such as -1 when the item has no adapter
                // position.
                if (position < 0)
                    return;
                // Positions index invoices directly, because the adapter's list is rebuilt as a
                // copy of invoices after every page.
                InvoiceHistoryBean invoice = invoices.get(position);

                // Only records with status "1" open the detail screen; taps on any other record do
                // nothing.
                if ("1".equals(invoice.status)) {


                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", invoice);
                    openActivity(InvoiceDetailActivity.class, bundle);
                }

            }
        });
        my_recycler.setAdapter(adapter);
    }

    /**
     * 加载发票记录
     * type:0正常加载  1上滑加载更多
     *
     * @param type
     */
    private void loadInvoices(final String type) {


        if (pendingRequest == null) {

            // A full reload resets paging here. A scroll load keeps the current pageNum.
            if (type.equals("0")) {
                pageNum = 0;
            }

            //参数
            Map<String, String> params = new HashMap<String, String>();
            params.put("pageNum", pageNum + "");
            params.put("rows", pageSize + "");

            pendingRequest = new EmptyResponseCallback() {
                @Override
                public void onResponse(String response) {

                    // Cleared first so that a later scroll or refresh can start a new request.
                    pendingRequest = null;
                    refresh.setRefreshing(false);

                    if (response != null) {

                        items = JsonUtils.fromJsonToList(response, InvoiceHistoryBean[].class);
                        // The page counter advances even when the returned page is empty.
                        pageNum++;
                        if (type.equals("0")) {
                            hasMore = true;
                            adapter.showLoading();
                            // An empty first page hides the list and shows the notice, then
                            // returns before the adapter is touched.
                            if (items == null || items.size() == 0) {
                                refresh.setVisibility(View.GONE);
                                tv_notice.setVisibility(View.VISIBLE);
                                return;
                            }
                            // A short first page, such as 12 rows when pageSize is 20, means there
                            // are no further pages.
                            if (items.size() < pageSize) {
                                adapter.showNoMore();
                                hasMore = false;
                            }

                            // A full reload replaces earlier records instead of appending to them.
                            invoices.clear();
                            invoices.addAll(items);
                            refresh.setVisibility(View.VISIBLE);
                            tv_notice.setVisibility(View.GONE);
                        } else if (type.equals("1")) {
                            // A null page is treated like an empty one, as the last page.
                            if (items == null || items.size() == 0 || items.size() < pageSize) {
                                adapter.showNoMore();
                                hasMore = false;
                            }
                            if (items != null) {
                                invoices.addAll(items);
                            }

                        }
                        // The adapter's list is rebuilt from invoices as a whole, so it always
                        // mirrors the loaded records in order.
                        adapter.getItems().clear();
                        adapter.getItems().addAll(invoices);
                        adapter.notifyDataSetChanged();

                    } else {
                        // A null response leaves the list unchanged and only shows a toast.
                        ToastUtils.show(getApplicationContext(), "data is null.");
                    }
                }

                @Override
                public void onPairResponse(String error, String msg) {
                    pendingRequest = null;
                    refresh.setRefreshing(false);
                    ToastUtils.show(getApplicationContext(), msg);
                }

                @Override
                public void onError(VolleyError error) {
                    pendingRequest = null;
                    refresh.setRefreshing(false);
                    // A network error hides the list behind the notice view only when no pages
                    // had loaded.
                    if (invoices.isEmpty()) {
                        refresh.setVisibility(View.GONE);
                        tv_notice.setVisibility(View.VISIBLE);
                    }
                    // The error text is shown on every network failure, whether or not pages were
                    // loaded.
                    ToastUtils.show(getApplicationContext(), error.toString());
                }
            };

            if (type.equals("0")) {
                // setRefreshing is posted to the view's message queue, so it runs after the
                // current layout pass rather than during onCreate.
                refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        refresh.setRefreshing(true);
                    }
                });
            }
            // pendingRequest doubles as the response callback, and each of its three handlers
            // clears it when the request ends.
            NetHelper.sendRequest(this, ApiUrls.INVOICE_HISTORY, params, pendingRequest);
        }

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh empties the adapter's list, hides its footer and redraws before
        // reloading from page 0. If a request is still pending, loadInvoices ignores the reload
        // and the cleared list stays until that request returns.
        items = adapter.getItems();
        if (items != null) {
            items.clear();
            adapter.hideFooter();
            adapter.notifyDataSetChanged();
            loadInvoices("0");
        }
    }

    @Override
    protected void onDestroy() {
        // The views are unbound before the superclass teardown, as in InvoiceDetailActivity.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
