/*
 * Read-only list of the user's past orders. initViews wires the list and starts loadOrders.
 * loadOrders replaces the adapter's items with the server reply and then switches between the list
 * and a notice view depending on whether anything came back. Errors close the loading dialog; a
 * server error is also toasted, and the last shown list stays as it was.
 */
package cn.zaldarix.app.activity.exiangxing;

import app.util.JsonUtils;
import app.util.LoadingDialog;
import app.util.ToastUtils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.adapter.HistoryOrdersAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.HistoryOrdersListBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;

import java.util.List;

/**
 * 历史订单: the user's past orders from the history-orders service, shown as a list.
 */
public class HistoryOrdersActivity extends BaseActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private TextView noticeView;
    private HistoryOrdersAdapter adapter;
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_orders;
    }

    @Override
    public void initViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.history_orders_title);
        loadingDialog = new LoadingDialog(this);
        noticeView = (TextView) findView(R.id.tv_notice);
        recyclerView = (RecyclerView) findView(R.id.my_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The click handler is empty, so tapping an order does nothing.
        adapter = new HistoryOrdersAdapter(this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        recyclerView.setAdapter(adapter);
        loadOrders();
    }

    private void loadOrders() {
        // Each of the three callbacks dismisses this dialog, so the dialog never stays up after a
        // reply or a failure.
        loadingDialog.show();
        NetHelper.sendRequest(this, ApiUrls.HISTORY_ORDERS, null, new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                List<HistoryOrdersListBean> list = JsonUtils.fromJsonToList(response, HistoryOrdersListBean[].class);
                // Items are cleared before the new ones are added, so repeated loads replace the
                // list. A null parse result counts as no orders.
                adapter.getItems().clear();
                if (list != null) {
                    adapter.getItems().addAll(list);
                }
                adapter.notifyDataSetChanged();
                // 没有订单时显示提示
                boolean empty = adapter.getItems().isEmpty();
                // The notice and the list are shown in turn, never both, based on the item count
                // after the refresh.
                noticeView.setVisibility(empty ? View.VISIBLE : View.GONE);
                recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onPairResponse(String errorCode, String errorMsg) {
                loadingDialog.dismiss();
                // On a server error code only a toast is shown. Visibility keeps its earlier
                // state, which starts from the layout.
                ToastUtils.show(HistoryOrdersActivity.this, errorMsg);
            }

            @Override
            public void onError(VolleyError error) {
                // A network failure leaves the screen as it was apart from closing the dialog.
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }
}
