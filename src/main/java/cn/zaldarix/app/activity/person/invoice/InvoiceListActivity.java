/*
 * Shows a paged, pull-to-refresh list of entries, lets the user select some or all of them with a
 * running count and amount, and sends the selection to the submit screen. loadInvoices runs one
 * page request at a time. A refresh restarts at page 0 and reaching the end of the list fetches
 * the next page. Each response clears the selection and replaces the adapter's items with a copy
 * of invoiceList. Item taps go through toggleItemSelection and the select-all box through
 * selectAll and deselectAll, which keep selectedList, totalPrice and the bottom bar in step.
 */
package cn.zaldarix.app.activity.person.invoice;

import app.util.JsonUtils;
import app.util.LogUtil;
import app.util.ToastUtils;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.adapter.InvoiceListAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.InvoiceListBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvoiceListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, CompoundButton.OnCheckedChangeListener {
    @Bind(R.id.my_recycler)
    RecyclerView my_recycler;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_record)
    TextView tv_record;
    @Bind(R.id.refresh)
    SwipeRefreshLayout refresh;
    @Bind(R.id.btn_gotonext)
    Button btn_gotonext;
    @Bind(R.id.cb_amount)
    AppCompatCheckBox cb_amount;
    @Bind(R.id.rl_bottom)
    RelativeLayout rl_bottom;
    @Bind(R.id.tv_number)
    TextView tv_number;
    @Bind(R.id.tv_price)
    TextView tv_price;
    @Bind(R.id.tv_notice)
    TextView tv_notice;
    private LinearLayoutManager layoutManager;
    private InvoiceListAdapter adapter;
    /**
     * pageNum is the index of the next page to request. It is reset to 0 by a refresh and raised
     * by one after each non-null response.
     */
    private int pageSize = 20, pageNum = 0;
    /**
     * Set on every scroll from the layout manager, and read when scrolling stops to decide whether
     * to load more.
     */
    private Integer lastVisibleItem = 0;
    /**
     * Set to false when a page comes back shorter than pageSize, which stops further load-more
     * requests until the next refresh sets it back to true.
     */
    private boolean hasMore = true;
    /**
     * invoiceList holds every loaded entry in display order, selectedList the chosen ones, and
     * fetchedList the last page parsed.
     */
    private List<InvoiceListBean> invoiceList, selectedList, fetchedList;
    private float totalPrice = 0.00f;//总金额
    private DecimalFormat priceFormat;
    private String selectedOrderIds, selectedOrderNumbers;
    /**
     * Non-null while a request is in flight, so loadInvoices ignores new calls. Every callback
     * sets it back to null.
     */
    private EmptyResponseCallback pendingRequest = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initView, which reads every bound field.
        ButterKnife.bind(this);
        initView();
        loadInvoices("0");
    }

    @Override
    public void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_list;
    }

    private void initView() {
        priceFormat = new DecimalFormat("0.00");
        invoiceList = new ArrayList<>();
        selectedList = new ArrayList<>();
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.invoice);
        tv_record.setOnClickListener(this);
        btn_gotonext.setOnClickListener(this);
        cb_amount.setOnCheckedChangeListener(this);
        //设置进度条
        refresh.setColorSchemeResources(R.color.colorPrimary);
        //设置下拉刷新监听事件
        refresh.setOnRefreshListener(this);
        //创建线性布局管理器
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        my_recycler.setLayoutManager(layoutManager);
        //设置RecyclerView滑动事件的监听监听
        my_recycler.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only fires once the list settles with its last position visible, and never after
                // the last page has arrived.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount() && hasMore) {
                    loadInvoices("1");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
        // 设置Adapter
        adapter = new InvoiceListAdapter(InvoiceListActivity.this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position >= 0)
                    toggleItemSelection(position);
            }
        });
        my_recycler.setAdapter(adapter);
    }

    /**
     * Indexes adapter items and invoiceList with the same position. This holds because every
     * response copies invoiceList into the adapter. Example: tapping an unselected entry with
     * amount "12.50" when the total is 3.00 raises the total to 15.50.
     */
    private void toggleItemSelection(int position) {
        if (adapter.getItems().get(position).isSelect) {
            adapter.getItems().get(position).setSelect(false);
            selectedList.remove(invoiceList.get(position));
            totalPrice = totalPrice - Float.parseFloat(invoiceList.get(position).amount);
        } else {
            adapter.getItems().get(position).setSelect(true);
            selectedList.add(invoiceList.get(position));
            totalPrice = totalPrice + Float.parseFloat(invoiceList.get(position).amount);
        }
        adapter.notifyDataSetChanged();
        tv_number.setText("" + selectedList.size());
        tv_price.setText(priceFormat.format(totalPrice));
        if (selectedList.size() == invoiceList.size()) {
            // The listener is detached so that setChecked does not call onCheckedChanged, which
            // would run selectAll or deselectAll a second time.
            cb_amount.setOnCheckedChangeListener(null);
            cb_amount.setChecked(true);
            cb_amount.setOnCheckedChangeListener(this);
            // Once every entry is picked, selectAll rebuilds selectedList and totalPrice from
            // scratch.
            selectAll();
        } else {
            cb_amount.setOnCheckedChangeListener(null);
            cb_amount.setChecked(false);
            cb_amount.setOnCheckedChangeListener(this);
        }
        // The button turns grey exactly when nothing is selected, matching the check in
        // submitSelected.
        if (selectedList.size() == 0) {
            btn_gotonext.setBackgroundResource(R.drawable.touch_bg_gray);
        } else {
            btn_gotonext.setBackgroundResource(R.drawable.touch_bg_green);
        }
    }

    /**
     * 发请求
     *
     * @param type 0 刷新，1加载更多
     */
    private void loadInvoices(final String type) {

        // Extra calls made while a request is pending are dropped, not queued.
        if (pendingRequest == null) {
            if (type.equals("0")) {
                pageNum = 0;
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put("pageNum", pageNum + "");
            map.put("rows", pageSize + "");
            pendingRequest = new EmptyResponseCallback() {

                @Override
                public void onResponse(String response) {
                    pendingRequest = null;
                    refresh.setRefreshing(false);
                    // Any selection is cleared on every response, including load-more, because the
                    // adapter list is about to be rebuilt.
                    deselectAll();
                    if (response != null) {
                        LogUtil.logInfo(TAG, response);
                        fetchedList = JsonUtils.fromJsonToList(response, InvoiceListBean[].class);
                        // Example: a refresh sends pageNum 0 and rows 20. If 20 entries come back,
                        // pageNum becomes 1 and hasMore stays true. A load-more then sends pageNum
                        // 1, and if 7 come back the footer shows no more and hasMore becomes
                        // false.
                        pageNum++;
                        //数据请求成功
                        if (type.equals("0")) { // 是刷新

                            hasMore = true;
                            adapter.showLoading();
                            // An empty first page hides the list and the bottom bar, empties
                            // invoiceList and shows the notice.
                            if (fetchedList == null || fetchedList.size() == 0) {
                                invoiceList.clear();
                                adapter.getItems().clear();
                                adapter.notifyDataSetChanged();
                                rl_bottom.setVisibility(View.GONE);
                                refresh.setVisibility(View.GONE);
                                tv_notice.setVisibility(View.VISIBLE);
                                return;
                            } else if (fetchedList.size() < pageSize) {
                                adapter.showNoMore();
                                hasMore = false;
                            }
                            refresh.setVisibility(View.VISIBLE);
                            tv_notice.setVisibility(View.GONE);
                            rl_bottom.setVisibility(View.VISIBLE);
                            invoiceList.clear();
                            // A refresh replaces the loaded entries, while load-more below appends
                            // to them.
                            invoiceList.addAll(fetchedList);
                        } else if (type.equals("1")) { // 是加载更多
                            // A null page is treated like an empty one, as the last page.
                            if (fetchedList == null || fetchedList.size() == 0 || (fetchedList.size() < pageSize)) {
                                adapter.showNoMore();
                                hasMore = false;
                            }
                            if (fetchedList != null) {
                                invoiceList.addAll(fetchedList);
                            }
                        }
                        // The adapter gets a fresh copy of invoiceList, so positions in both lists
                        // line up for toggleItemSelection.
                        adapter.getItems().clear();
                        adapter.getItems().addAll(invoiceList);
                        adapter.notifyDataSetChanged();
                    } else {
                        // A null body leaves the list, the page index and hasMore unchanged.
                        ToastUtils.show(getApplicationContext(), "data is null.");
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    pendingRequest = null;
                    refresh.setRefreshing(false);
                    if (invoiceList.isEmpty()) {
                        refresh.setVisibility(View.GONE);
                        tv_notice.setVisibility(View.VISIBLE);
                    }
                    // On failure the list is hidden and the notice shown only when no pages
                    // had loaded.
                    ToastUtils.show(getApplicationContext(), error.toString());
                }

                @Override
                public void onPairResponse(String result, String msg) {
                    // This callback only ends the spinner and shows the message. The list is left
                    // as it was.
                    pendingRequest = null;
                    refresh.setRefreshing(false);
                    ToastUtils.show(getApplicationContext(), msg);
                }
            };
            if (type.equals("0")) {
                // Posting the call lets the spinner start after the layout has been set up,
                // including on the first load from onCreate.
                refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        refresh.setRefreshing(true);
                    }
                });
            }
            // The callback is passed by reference, and its methods clear the same field when the
            // reply arrives.
            NetHelper.sendRequest(this, ApiUrls.INVOICE_LIST, map, pendingRequest);
        }

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_record:
                openActivity(InvoiceHistoryActivity.class);
                break;
            case R.id.btn_gotonext://点击下一步
                submitSelected();
                break;
        }
    }

    private void submitSelected() {
        // Between 1 and 60 entries may be submitted, and each limit has its own message.
        if (selectedList.size() == 0) {
            ToastUtils.show(this, R.string.tips);
        } else if (selectedList.size() > 60) {
            ToastUtils.show(this, R.string.tips1);
        } else {
            // The total is recomputed from the selected amounts instead of trusting the running
            // sum.
            totalPrice = 0.00f;
            for (int i = 0; i < selectedList.size(); i++) {
                if (i == 0) {
                    selectedOrderIds = selectedList.get(i).orderId;
                    selectedOrderNumbers = selectedList.get(i).orderNumber;
                } else {
                    // The ids and numbers are comma-joined in selection order. Example: two
                    // selected entries give "id1,id2".
                    selectedOrderIds += "," + selectedList.get(i).orderId;
                    selectedOrderNumbers += "," + selectedList.get(i).orderNumber;
                }
                // Example: amounts "12.50" and "3" give a totalMoney of 15.5.
                totalPrice = totalPrice + Float.parseFloat(selectedList.get(i).amount);
            }

            Bundle bundle = new Bundle();
            bundle.putString("orderIds", selectedOrderIds);
            bundle.putString("orderNumbers", selectedOrderNumbers);
            bundle.putFloat("totalMoney", totalPrice);
            openActivity(InvoiceSubmitActivity.class, bundle);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_amount:
                // Programmatic changes elsewhere detach this listener first, so only user taps
                // reach here. The exception is the setChecked call inside deselectAll.
                if (isChecked) {
                    selectAll();
                } else {
                    deselectAll();
                }
                break;
        }
    }

    /**
     * Marks every adapter item as selected, then rebuilds the count and the total from all loaded
     * entries.
     */
    private void selectAll() {
        selectedList.clear();
        totalPrice = 0.00f;
        for (int i = 0; i < adapter.getItems().size(); i++) {
            adapter.getItems().get(i).setSelect(true);
        }
        adapter.notifyDataSetChanged();
        // This reads from invoiceList rather than from the adapter items, which hold the same
        // entries after each response.
        selectedList.addAll(invoiceList);
        tv_number.setText("" + selectedList.size());
        for (int i = 0; i < selectedList.size(); i++) {
            totalPrice = totalPrice + Float.parseFloat(selectedList.get(i).amount);
        }
        tv_price.setText(priceFormat.format(totalPrice));
        btn_gotonext.setBackgroundResource(R.drawable.touch_bg_green);
    }

    private void deselectAll() {
        for (int i = 0; i < adapter.getItems().size(); i++) {
            adapter.getItems().get(i).setSelect(false);
        }
        adapter.notifyDataSetChanged();
        // If the box was checked, this call runs deselectAll once more through the listener. The
        // inner run finds the box already unchecked and returns without recursing further.
        cb_amount.setChecked(false);
        tv_number.setText("0");
        tv_price.setText("0.00");
        selectedList.clear();
        totalPrice = 0.00f;
        btn_gotonext.setBackgroundResource(R.drawable.touch_bg_gray);
    }

    @Override
    public void onRefresh() {
        // Empties the adapter's list and hides its footer before reloading page 0. invoiceList
        // itself is only replaced when the response arrives.
        fetchedList = adapter.getItems();
        if (fetchedList != null) {
            fetchedList.clear();
            adapter.hideFooter();
            adapter.notifyDataSetChanged();
            loadInvoices("0");
        }
    }


    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
