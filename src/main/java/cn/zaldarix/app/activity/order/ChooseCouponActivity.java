/*
 * Lets the user pick a coupon for one order and reports the choice back to the screen that started
 * it. onCreate reads the order id, whether a coupon is in use and the current coupon id from the
 * intent, wires the views and adapter, then loads the order's coupons from the server into the
 * list. Tapping a coupon sends it to the server for that order and, on a non-empty reply, finishes
 * with code 120 and the coupon id; tapping the no-coupon row finishes at once with code 119 and an
 * empty id. Item clicks index into the coupons field, which each load fills.
 */
package cn.zaldarix.app.activity.order;

import app.util.LoadingDialog;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.adapter.ChooseCouponAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.CouponListBean;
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
 * 类描述：选择优惠券
 */
public class ChooseCouponActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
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
    @Bind(R.id.ll_content)
    LinearLayout ll_content;
    @Bind(R.id.rl_shoose_or_not)
    RelativeLayout rl_shoose_or_not;
    @Bind(R.id.tv_use_or_not)
    TextView tv_use_or_not;
    /**
     * Last list parsed from the server; item click positions index into it, so it has to stay in
     * step with the adapter's items, which loadCoupons fills from this same list.
     */
    private List<CouponListBean> coupons;
    private Gson gson;
    /**
     * Sent with both requests; applyCoupon sends nothing while it is empty.
     */
    private String orderId = "";
    private LinearLayoutManager layoutManager;
    /**
     * Result codes handed to setResult: resultOk goes with the chosen coupon id, resultNoCoupon
     * with an empty id.
     */
    private int resultOk = 120;
    private int resultNoCoupon = 119;
    private ChooseCouponAdapter adapter;
    private LoadingDialog loadingDialog;
    private Drawable noCouponDrawable = null;
    private boolean useCouponOrNot = false;//当前订单是否使用了优惠券
    /**
     * Id of the coupon already chosen for the order, handed to the adapter when it is built.
     */
    private String couponId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: views must be bound before setupViews uses them, and the extras read
        // before that because setupViews checks useCouponOrNot and passes couponId to the adapter,
        // while loadCoupons needs orderId and the adapter.
        ButterKnife.bind(this);
        readIntentExtras();
        setupViews();
        loadCoupons();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_coupon;
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                orderId = extras.getString("orderId", "");
                useCouponOrNot = extras.getBoolean("useCouponOrNot", false);
                couponId = extras.getString("couponId", "");
            }
        }
    }

    private void setupViews() {
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.choose_coupon);

        if (!useCouponOrNot) {//如果没使用，设置该布局
            noCouponDrawable = getResources().getDrawable(R.drawable.dont_use_coupon);
            noCouponDrawable.setBounds(0, 0, noCouponDrawable.getMinimumWidth(), noCouponDrawable.getMinimumHeight());//必须设置图片大小，否则不显示
            tv_use_or_not.setCompoundDrawables(null, null, noCouponDrawable, null);
        }

        // Tapping this row ends the screen with no coupon; see widgetClick.
        rl_shoose_or_not.setOnClickListener(this);

        gson = new Gson();
        refresh.setOnRefreshListener(this);
        refresh.setColorSchemeResources(R.color.colorPrimary);

        // Reports 400 extra pixels of layout space, so the manager lays out rows beyond the
        // visible area ahead of scrolling.
        layoutManager = new LinearLayoutManager(this) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 400;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        my_recycler.setLayoutManager(layoutManager);

        adapter = new ChooseCouponAdapter(this, couponId, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Negative positions are ignored; any other position indexes the coupons field.
                if (position < 0)
                    return;
                // Only coupons with a userCouponId can be applied; a tap on position 2, for
                // example, sends coupons.get(2).userCouponId to applyCoupon.
                if (!StringUtils.isEmpty(coupons.get(position).userCouponId)) {
                    applyCoupon(coupons.get(position).userCouponId);
                } else {
                    ToastUtils.show(getApplicationContext(), "userCouponId is null.");
                }
            }
        });

        my_recycler.setAdapter(adapter);
    }

    private void applyCoupon(final String selectedCouponId) {
        // The loading dialog is made on first use and reused; each server callback below dismisses
        // it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();

        Map<String, String> parameter = new HashMap<>();
        // Without an order id no request is made and only a toast is shown.
        if (!"".equals(orderId) && orderId != null) {
            parameter.put("orderId", orderId);
            parameter.put("couponId", selectedCouponId);
            EmptyResponseCallback callback = new EmptyResponseCallback() {

                @Override
                public void onResponse(String response) {
                    loadingDialog.dismiss();
                    // Any non-empty reply counts as success: the chosen id goes back with resultOk
                    // and the screen closes.
                    if (!StringUtils.isEmpty(response)) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("couponId", selectedCouponId);
                        setResult(resultOk, resultIntent);
                        finish();
                    } else {
                        ToastUtils.show(getApplicationContext(), "data is null.");
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    loadingDialog.dismiss();
                    ToastUtils.show(getApplicationContext(), "网络异常，请检查您的网络。");
                }

                @Override
                public void onPairResponse(String code, String message) {
                    loadingDialog.dismiss();
                    // Codes are matched ignoring case. ec00105 leaves for the order detail screen;
                    // ec00120 and ec00121 show the server's message in a dialog whose confirm
                    // button reloads the list; any other code is toasted as code:message.
                    if ("ec00105".equalsIgnoreCase(code)) {
                        ToastUtils.show(getApplicationContext(), "订单尚未结算，跳转到订单详情");
                        openOrderDetail();
                    } else if ("ec00120".equalsIgnoreCase(code) || "ec00121".equalsIgnoreCase(code)) {
                        final CommonDialog dialog = new CommonDialog(ChooseCouponActivity.this, false);
                        dialog.setTextsWithListeners(getString(R.string.notice), message, getString(R.string.comfirm) ,null, new CommonDialog.LeftButtonListener() {
                            @Override
                            public void onClick() {
                                dialog.dismissDialog();
                                loadCoupons();
                            }
                        }, null);
                        dialog.showTipsDialog();
                    } else {
                        ToastUtils.show(getApplicationContext(), code + ":" + message);
                    }
                }
            };
            NetHelper.sendRequest(this, ApiUrls.useCouponUrl, parameter, callback);
        } else {
            ToastUtils.show(getApplicationContext(), "订单id为null！");
        }
    }

    /**
     * Opens the order detail for the same order with isClear set, and finishes this screen.
     */
    public void openOrderDetail() {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putBoolean("isClear", true);
        openActivityAndFinish(OrderDetailActivity.class, bundle);
    }

    private void loadCoupons() {
        // Resets to the list view first, so a retry from the warning panel brings the list back
        // until the reply decides otherwise.
        ll_content.setVisibility(View.VISIBLE);
        ll_warning.setVisibility(View.GONE);
        Map<String, String> parameter = new HashMap<>();
        parameter.put("orderId", orderId);
        EmptyResponseCallback callback = new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                // Each callback returns early once the activity's state is 2 or above, leaving the
                // views untouched.
                if (ChooseCouponActivity.this == null || ChooseCouponActivity.this.state >= 2)
                    return;
                refresh.setRefreshing(false);
                if (response != null) {
                    Log.i(TAG, response);
                    // The reply is parsed as a JSON array of CouponListBean; null or an empty
                    // array shows the no-coupon warning without the retry button, otherwise the
                    // adapter's items are replaced by the new list.
                    coupons = gson.fromJson(response, new TypeToken<ArrayList<CouponListBean>>() {
                    }.getType());
                    if (coupons == null || coupons.size() == 0) {
                        ll_content.setVisibility(View.GONE);
                        ll_warning.setVisibility(View.VISIBLE);
                        tv_warning_title.setText(getString(R.string.not_have_coupon));
                        iv_warning_icon.setImageResource(R.drawable.icon_no_coupon);
                        btn_warning_sure.setVisibility(View.GONE);
                    } else {
                        adapter.getItems().clear();
                        adapter.getItems().addAll(coupons);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.show(ChooseCouponActivity.this, "data is null !");
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (ChooseCouponActivity.this == null || ChooseCouponActivity.this.state >= 2)
                    return;
                refresh.setRefreshing(false);
                ToastUtils.show(getApplicationContext(), "网络异常，请检查您的网络。");
            }

            @Override
            public void onPairResponse(String code, String message) {
                if (ChooseCouponActivity.this == null || ChooseCouponActivity.this.state >= 2)
                    return;
                refresh.setRefreshing(false);
                // Only codes -1 to -5 show the no-network panel with a retry button that calls
                // loadCoupons again; any other code just stops the spinner.
                if ("-3".equals(code) || "-1".equals(code) || "-2".equals(code) || "-5".equals(code) || "-4".equals(code)) {
                    ll_content.setVisibility(View.GONE);
                    ll_warning.setVisibility(View.VISIBLE);
                    tv_warning_title.setText("当前网络不可用，请检查网络");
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
        };

        // Posted to the view rather than set directly, so the spinner is switched on from the
        // view's message queue; each callback switches it off.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
            }
        });

        NetHelper.sendRequest(this, ApiUrls.orderCouponsUrl, parameter, callback);
    }

    @Override
    public void onRefresh() {
        // Reloads only when the adapter has an item list; the list is emptied first so old coupons
        // vanish while the request runs.
        List<CouponListBean> coupons = adapter.getItems();
        if (coupons != null) {
            coupons.clear();
            adapter.notifyDataSetChanged();
            loadCoupons();
        }
    }

    /**
     * Left empty: all setup happens in onCreate.
     */
    @Override
    public void initViews() {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // The no-coupon row returns an empty couponId with resultNoCoupon and closes the
            // screen.
            case R.id.rl_shoose_or_not:
                Intent intent = new Intent();
                intent.putExtra("couponId", "");
                setResult(resultNoCoupon, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the bound view fields before the base class tears down.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
