/*
 * Lists secondary account entries fetched from the server in a pull-to-refresh list. onCreate
 * binds the views, sets up the list and makes the first request, and a swipe clears the list and
 * requests again. Each reply stops the spinner. An empty list or a network-style error code swaps
 * the list area for a warning panel, and only the network case shows a retry button that runs the
 * load again. loadData restores the list area at its start, so a retry or a later load shows the
 * list again.
 */
package cn.zaldarix.app.activity.person;

import app.util.ToastUtils;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.adapter.SubsidiaryAdapter;
import cn.zaldarix.app.bean.SubsidiaryAccountListBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SubsidiaryAccountActivity extends BaseActivity  implements SwipeRefreshLayout.OnRefreshListener {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.refresh)
    SwipeRefreshLayout refresh;
    @Bind(R.id.my_recycler)
    RecyclerView my_recycler;
    @Bind(R.id.ll_warning)
    LinearLayout ll_warning;
    @Bind(R.id.tv_warning_title)
    TextView tv_warning_title;
    @Bind(R.id.iv_warning_icon)
    ImageView iv_warning_icon;
    @Bind(R.id.btn_warning_sure)
    Button btn_warning_sure;
    @Bind(R.id.ll_refresh_zone)
    LinearLayout ll_refresh_zone;



    /**
     * Owns the list that loadData fills. onRefresh empties it through getAccounts.
     */
    private SubsidiaryAdapter adapter;
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound after super.onCreate and before setupViews and loadData, both of which use the
        // bound fields.
        ButterKnife.bind(this);
        setupViews();
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subsidiary_account;
    }

    @Override
    public void initViews() {

    }

    private void setupViews() {
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.subsidiary_account);
        refresh.setOnRefreshListener(this);
        refresh.setColorSchemeResources(R.color.colorPrimary);
        // Asks for 400 extra pixels of layout beyond the visible area, so rows near the edge are
        // laid out before they scroll into view.
        layoutManager = new LinearLayoutManager(this) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 400;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        my_recycler.setLayoutManager(layoutManager);
        // Item clicks are accepted but do nothing.
        adapter = new SubsidiaryAdapter(this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        my_recycler.setAdapter(adapter);

    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Resets the panels before each request, so an earlier warning does not hide new results.
        ll_refresh_zone.setVisibility(View.VISIBLE);
        ll_warning.setVisibility(View.GONE);
        String url = ApiUrls.subsidiaryAccountUrl;
        EmptyResponseCallback callback = new EmptyResponseCallback() {
            @Override
            public void onResponse(String data) {
                refresh.setRefreshing(false);
                Log.i(TAG,data);
                // Null data only shows a toast. The spinner has already been stopped above.
                if (data != null) {
                    // Gson needs the TypeToken to keep the element type of the generic list.
                    ArrayList<SubsidiaryAccountListBean>  list = new Gson().fromJson(data,new TypeToken<ArrayList<SubsidiaryAccountListBean>>(){}.getType());
                    // An empty array, such as a reply of [], shows the no-accounts warning without
                    // a retry button.
                    if( list == null||list.size() == 0){
                        ll_refresh_zone.setVisibility(View.GONE);
                        ll_warning.setVisibility(View.VISIBLE);
                        tv_warning_title.setText("尚未有副账户信息");
                        iv_warning_icon.setImageResource(R.drawable.icon_no_coupon);
                        btn_warning_sure.setVisibility(View.GONE);
                    }else{
                        // The adapter's own list is refilled in place, so the adapter keeps the
                        // same list reference.
                        adapter.getAccounts().clear();
                        adapter.getAccounts().addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.show(SubsidiaryAccountActivity.this, "data is null !");
                }
            }

            @Override
            public void onPairResponse(String errorCode, String errorMsg) {
                refresh.setRefreshing(false);
                // Only codes -1 to -5 switch to the network warning. Any other error code just
                // stops the spinner and leaves the panels as loadData set them.
                if ("-3".equals(errorCode) || "-1".equals(errorCode) || "-2".equals(errorCode) || "-5".equals(errorCode) || "-4".equals(errorCode)) {
                    ll_refresh_zone.setVisibility(View.GONE);
                    ll_warning.setVisibility(View.VISIBLE);
                    tv_warning_title.setText("当前网络不可用，请检查网络");
                    iv_warning_icon.setImageResource(R.drawable.no_net_info);
                    btn_warning_sure.setVisibility(View.VISIBLE);
                    // The retry button calls loadData again, which hides this panel before
                    // sending.
                    btn_warning_sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadData();
                        }
                    });
                }

            }

            @Override
            public void onMessage(String message) {
                refresh.setRefreshing(false);
            }

            @Override
            public void onError(VolleyError error) {
                refresh.setRefreshing(false);
            }
        };
        // Posting defers setRefreshing(true) until the view's message queue runs, because calling
        // it directly during onCreate may not show the spinner.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
            }
        });
        NetHelper.sendRequest(this, url, null, callback);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onRefresh() {
        List<SubsidiaryAccountListBean> accounts = adapter.getAccounts();
        // A null list sends no request.
        if (accounts != null) {
            accounts.clear();
            // The list is cleared and redrawn empty before the new request, so old rows are gone
            // while the reload runs.
            adapter.notifyDataSetChanged();
            loadData();
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinds before the base class tears down, so the destroyed activity drops its views.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
