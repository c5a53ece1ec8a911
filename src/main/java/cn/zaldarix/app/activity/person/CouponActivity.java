/*
 * Coupon screen: lists the user's coupons with pull-to-refresh, and redeems a typed share code.
 * Views are injected by ButterKnife.bind and then wired in setupViews. loadCoupons fetches the
 * list and either fills the adapter or swaps in a warning panel for "no coupons" or "no network".
 * exchangeCoupon posts the trimmed code, shows the server hint, clears the input and reloads the
 * list. onRefresh empties the adapter before reloading.
 */
package cn.zaldarix.app.activity.person;

import app.util.JsonUtils;
import app.util.LoadingDialog;
import app.util.LogUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.adapter.CouponAdapter;
import cn.zaldarix.app.bean.CouponListBean;
import cn.zaldarix.app.bean.TicketsBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券页面
 */
public class CouponActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Injected by the generated view binder during ButterKnife.bind in onCreate and nulled again
     * in onDestroy.
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.iv_notice)
    ImageView iv_notice;
    @Bind(R.id.refresh)
    SwipeRefreshLayout refresh;
    @Bind(R.id.my_recycler)
    RecyclerView my_recycler;
    @Bind(R.id.iv_warning_icon)
    ImageView iv_warning_icon;
    @Bind(R.id.ll_warning)
    LinearLayout ll_warning;
    @Bind(R.id.tv_warning_title)
    TextView tv_warning_title;
    @Bind(R.id.btn_warning_sure)
    Button btn_warning_sure;
    @Bind(R.id.ll_exchange_commit)
    LinearLayout ll_exchange_commit;
    @Bind(R.id.et_coupon)
    EditText et_coupon;

    private LinearLayoutManager layoutManager;
    private CouponAdapter couponAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must precede setupViews and loadCoupons, which both dereference the injected
        // fields.
        ButterKnife.bind(this);
        setupViews();
        loadCoupons();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon;
    }

    @Override
    public void initViews() {

    }

    /**
     * Handles the two views that setupViews registers with this activity as their click listener.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.iv_notice:
                final CommonDialog dialog = new CommonDialog(CouponActivity.this, false);
                // Only the left button is labelled (confirm) and given a listener; the right text
                // and listener are null.
                dialog.setTextsWithListeners(getString(R.string.notice), getString(R.string.only_once),
                        getString(R.string.comfirm), null, new CommonDialog.LeftButtonListener() {
                            @Override
                            public void onClick() {
                                dialog.dismissDialog();
                            }
                        }, null);
                dialog.showTipsDialog();
                break;
            case R.id.ll_exchange_commit:
                exchangeCoupon();
                break;
        }
    }

    private void exchangeCoupon() {
        // A fresh dialog per exchange, dismissed in every one of the four callbacks so it never
        // stays up.
        final LoadingDialog loadingDialog = new LoadingDialog(CouponActivity.this);
        loadingDialog.show();
        String url = ApiUrls.EXCHANGE_COUPON;
        Map<String, String> pars = new HashMap<>();
        // The code is trimmed before sending under "sharedCode"; blank input is still sent and
        // left for the server to reject.
        pars.put("sharedCode", StringUtils.trim(et_coupon.getText().toString()));
        NetHelper.sendRequest(CouponActivity.this,
                url, pars, new EmptyResponseCallback() {
                    @Override
                    public void onResponse(String message) {
                        loadingDialog.dismiss();
                        // The reply is read as a TicketsBean, and its hint is the dialog text; the
                        // input is then cleared and the list reloaded so a new coupon appears.
                        TicketsBean bean = JsonUtils.fromJson(message, TicketsBean.class);
                        final CommonDialog dialog = new CommonDialog(CouponActivity.this, false);
                        dialog.setTextsWithListeners(getString(R.string.notice), bean.hint,
                                getString(R.string.comfirm), null, new CommonDialog.LeftButtonListener() {
                                    @Override
                                    public void onClick() {
                                        dialog.dismissDialog();
                                    }
                                }, null);
                        dialog.showTipsDialog();
                        et_coupon.setText("");

                        // 刷新优惠券数据
                        loadCoupons();
                    }

                    @Override
                    public void onPairResponse(String errorCode, String message) {
                        loadingDialog.dismiss();
                        final CommonDialog dialog = new CommonDialog(CouponActivity.this, false);
                        dialog.setTextsWithListeners(getString(R.string.notice), message,
                                getString(R.string.comfirm), null, new CommonDialog.LeftButtonListener() {
                                    @Override
                                    public void onClick() {
                                        dialog.dismissDialog();
                                    }
                                }, null);
                        dialog.showTipsDialog();
                    }

                    // Like onError, this only dismisses the loading dialog; no message reaches the
                    // user.
                    @Override
                    public void onMessage(String message) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        loadingDialog.dismiss();
                    }
                });

    }

    private void setupViews() {
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.coupon);
        iv_notice.setOnClickListener(this);
        ll_exchange_commit.setOnClickListener(this);
        refresh.setOnRefreshListener(this);
        refresh.setColorSchemeResources(R.color.colorPrimary);

        // The 400 extra pixels of layout space make the list lay out items beyond the visible area
        // ahead of scrolling.
        layoutManager = new LinearLayoutManager(this) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 400;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        my_recycler.setLayoutManager(layoutManager);
        couponAdapter = new CouponAdapter(this);
        my_recycler.setAdapter(couponAdapter);
    }

    /**
     * Resets to list-visible and warning-hidden first, so a retry from the warning panel brings
     * the list back before the result arrives.
     */
    private void loadCoupons() {
        refresh.setVisibility(View.VISIBLE);
        ll_warning.setVisibility(View.GONE);
        String couponUrl = ApiUrls.COUPON_LIST;
        HashMap<String, String> pars = new HashMap<>();

        EmptyResponseCallback callback = new EmptyResponseCallback() {

            @Override
            public void onResponse(String message) {
                if (CouponActivity.this != null) {
                    // Views are touched only while state is below 2 and refresh is non-null;
                    // otherwise the reply is dropped, spinner included.
                    if (state < 2 && refresh != null) {
                        refresh.setRefreshing(false);
                        LogUtil.logInfo("couponList", message);
                        if (message != null) {
                            Gson gson = new Gson();
                            // Parsed as an ArrayList of CouponListBean. A null or empty list hides
                            // the list and shows the no-coupon panel without a retry button;
                            // otherwise the adapter's items are replaced and redrawn.
                            List<CouponListBean> couponLists = gson.fromJson(message,
                                    new TypeToken<ArrayList<CouponListBean>>() {
                                    }.getType());
                            if (couponLists == null || couponLists.size() == 0) {
                                refresh.setVisibility(View.GONE);
                                ll_warning.setVisibility(View.VISIBLE);
                                tv_warning_title.setText(getString(R.string.not_have_coupon));
                                iv_warning_icon.setImageResource(R.drawable.icon_no_coupon);
                                btn_warning_sure.setVisibility(View.GONE);
                            } else {
                                couponAdapter.getItems().clear();
                                couponAdapter.getItems().addAll(couponLists);
                                couponAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtils.show(CouponActivity.this, "data is null !");
                        }
                    }
                }
            }

            @Override
            public void onPairResponse(String errorCode, String message) {
                if (CouponActivity.this != null) {
                    if (state < 2 && refresh != null) {
                        refresh.setRefreshing(false);
                        // Codes -1 to -5 show the no-network panel with a retry button that calls
                        // loadCoupons again; any other code only stops the spinner.
                        if ("-3".equals(errorCode) || "-1".equals(errorCode)
                                || "-2".equals(errorCode) || "-5".equals(errorCode)
                                || "-4".equals(errorCode)) {
                            refresh.setVisibility(View.GONE);
                            ll_warning.setVisibility(View.VISIBLE);
                            tv_warning_title.setText(getString(R.string.no_net));
                            iv_warning_icon.setImageResource(R.drawable.no_net_info);
                            btn_warning_sure.setVisibility(View.VISIBLE);
                            btn_warning_sure.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadCoupons();
                                }
                            });
                        }
                    }

                }

            }

            @Override
            public void onMessage(String message) {
                if (CouponActivity.this != null) {
                    if (state < 2 && refresh != null) {
                        refresh.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                if (CouponActivity.this != null) {
                    if (state < 2 && refresh != null) {
                        refresh.setRefreshing(false);

                    }
                }

            }
        };
        // The spinner is switched on through the view's message queue rather than directly, before
        // the request is sent.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
            }
        });
        NetHelper.sendRequest(this, couponUrl, pars, callback);

    }

    @Override
    protected void onDestroy() {
        // Fields are released before the superclass teardown; callbacks arriving later meet the
        // null check on refresh.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // The list is emptied and redrawn before reloading, so stale coupons vanish while the new
        // request runs; with a null item list nothing is reloaded.
        List<CouponListBean> items = couponAdapter.getItems();
        if (items != null) {
            items.clear();
            couponAdapter.notifyDataSetChanged();
            loadCoupons();
        }
    }
}
