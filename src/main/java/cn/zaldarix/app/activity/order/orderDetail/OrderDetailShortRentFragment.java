/*
 * Shows the detail of one short-rent order and trades EventBus events with the hosting
 * OrderDetailActivity. Loading starts when a NoopMarker event arrives: it resets the per-load
 * state, then calls requestOrderDetail through the Handler after 300 ms. A parsed OrderDetailBean
 * is stored in orderDetail, announced as a BeanHolder event, drawn by refreshOrderView and
 * followed by requestCompanyInfo. refreshOrderView hides all status-dependent views, then re-shows
 * those the status needs and builds fee sections in ll_fee_container, each tracked in
 * priceItemViews so their titles act as an accordion. Refund tallies, the extra-fee flags and the
 * sofmp flag are shared fields reset on each NoopMarker.
 */
package cn.zaldarix.app.activity.order.orderDetail;

import app.util.DateUtils;
import app.util.JsonUtils;
import app.util.LoadingDialog;
import app.util.LogUtil;
import app.util.ScreenUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.bluetoothPresenter.ByteUtils;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.order.ChooseCouponActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.ViolationActivity;
import cn.zaldarix.app.activity.order.ViolationDetailActivity;
import cn.zaldarix.app.adapter.ExtraRefundAdapter;
import cn.zaldarix.app.bean.CompanyInfo;
import cn.zaldarix.app.bean.OrderBean;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.bean.OrderSonPrice;
import cn.zaldarix.app.bean.OrderSonPrices;
import cn.zaldarix.app.bean.StationListBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.manager.BaseFragment;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.FullyLinearLayoutManager;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单详情短租模块
 */
public class OrderDetailShortRentFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    /**
     * couponId starts from the fragment arguments and is replaced by FlagLabel events. Each detail
     * request sends it, so a new choice takes effect on the next reload.
     */
    private String orderId;
    private String couponId;
    private LoadingDialog loadingDialog;
    /**
     * Holds the last successfully parsed order and stays null until the first good response. Most
     * builders below dereference it without a check, so they may run only after requestOrderDetail
     * has stored it.
     */
    private OrderDetailBean orderDetail = null;
    // 取车网点
    @Bind(R.id.rl_get_car_loc)
    RelativeLayout rl_get_car_loc;
    /**
     * The two location rows are clickable only in statuses 0, 1 and 2, where listeners are
     * attached. Statuses 3 and 7 remove those listeners again.
     */
    @Bind(R.id.tv_get_car_loc)
    TextView tv_get_car_loc;
    // 还车网点
    @Bind(R.id.rl_return_car_loc)
    RelativeLayout rl_return_car_loc;
    @Bind(R.id.tv_return_car_loc)
    TextView tv_return_car_loc;

    @Bind(R.id.rl_take_car_time)
    RelativeLayout rl_take_car_time;

    // 取车时间
    @Bind(R.id.take_car_time_textView)
    TextView take_car_time_textView;

    // 订单号
    @Bind(R.id.tv_order_number_value)
    TextView tv_order_number_value;
    // 订单状态
    @Bind(R.id.tv_order_status_value)
    TextView tv_order_status_value;

    // 汽车类型
    @Bind(R.id.tv_car_type)
    TextView tv_car_type;
    // 汽车牌照
    @Bind(R.id.tv_car_licence)
    TextView tv_car_licence;

    /**
     * Case 0 and case 1 make this block visible, but updateLocationViews hides it again straight
     * after. In practice it ends up hidden for those statuses as well.
     */
    @Bind(R.id.ll_cannot_use)
    LinearLayout ll_cannot_use;
    @Bind(R.id.ll_can_use)
    LinearLayout ll_can_use;
    // 可用时间
    @Bind(R.id.tv_canuse_get_time)
    TextView tv_canuse_get_time;
    @Bind(R.id.tv_canuse_pre_return_time)
    TextView tv_canuse_pre_return_time;

    // 实际使用时间段
    @Bind(R.id.rl_real_used_time)
    RelativeLayout rl_real_used_time;
    @Bind(R.id.tv_real_used_time)
    TextView tv_real_used_time;
    // 行驶路程
    @Bind(R.id.rl_journey_distance)
    RelativeLayout rl_journey_distance;
    @Bind(R.id.rl_illegal_fee)
    RelativeLayout rl_illegal_fee;

    @Bind(R.id.ll_fee_container)
    LinearLayout ll_fee_container;

    // 各个条目后的分割线
    @Bind(R.id.deadline_journey_distance)
    View deadline_journey_distance;
    @Bind(R.id.deadline_use_car)
    View deadline_use_car;
    @Bind(R.id.deadline_real_use_time)
    View deadline_real_use_time;
    @Bind(R.id.deadline_journey_distance1)
    View deadline_journey_distance1;
    @Bind(R.id.deadline_balance_pay)
    View deadline_balance_pay;
    @Bind(R.id.deadline_return_car_loc)
    View deadline_return_car_loc;

    // 进入违章信息
    @Bind(R.id.rl_order_status)
    RelativeLayout rl_order_status;
    @Bind(R.id.tv_pick_car_loc)
    TextView tv_pick_car_loc;

    @Bind(R.id.rl_order_using_illegal_status)
    RelativeLayout rl_order_using_illegal_status;
    @Bind(R.id.tv_order_using_illegal_status)
    TextView tv_order_using_illegal_status;

    @Bind(R.id.tv_pre_return)
    TextView tv_pre_return;

    // 联系客服
    @Bind(R.id.rl_telephone)
    RelativeLayout rl_telephone;
    @Bind(R.id.rl_shop_name)
    RelativeLayout rl_shop_name;
    @Bind(R.id.tv_label_return_car_loc)
    TextView tv_label_return_car_loc;
    @Bind(R.id.tv_shop_name)
    TextView tv_shop_name;

    @Bind(R.id.tv_label_telephone)
    TextView tv_label_telephone;
    @Bind(R.id.tv_telephone)
    TextView tv_telephone;
    @Bind(R.id.tv_company_name)
    TextView tv_company_name;
    @Bind(R.id.deadline5)
    View deadline5;

    /**
     * Built once in initDerateList with an empty callback. The telephone click swaps in the real
     * texts and callback before showing it.
     */
    private CommonDialog confirmDialog;

    // 应补款/扣款
    @Bind(R.id.rv_derate)
    RecyclerView rv_derate;
    /**
     * Backs rv_derate. showExtraRefunds replaces its whole item list with orderDetail.extraRefunds
     * whenever that list is non-null.
     */
    private ExtraRefundAdapter derateAdapter;
    @Bind(R.id.v_derate_seperate)
    View v_derate_seperate;

    @Bind(R.id.v_derate_seperate1)
    View v_derate_seperate1;
    @Bind(R.id.rl_choose_coupon)
    RelativeLayout rl_choose_coupon;
    @Bind(R.id.tv_choose_coupon)
    TextView tv_choose_coupon;

    /**
     * Set only as a side effect of sumUnpaidExtraFees, when unpaid fees total more than zero.
     * NoopMarker resets it.
     */
    private boolean hasUnpaidExtraFees = false;
    /**
     * Set by addTotalPriceItems when it has already posted a balance amount. While it is set, the
     * unpaid-extra-fee amount is not posted a second time.
     */
    private boolean hasPendingRefund = false;
    /**
     * Read from the arguments. refreshOrderView clears it after the first non-closed status, so
     * the cancellation dialog can appear only while every refresh so far has reported status 7.
     */
    private boolean isNormalOrder = false;
    /**
     * refundTotal and refundSequences are built by showExtraRefunds from pending refunds.
     * refreshOrderView recounts only while refundSequences is empty, so the tally accumulates once
     * per load until NoopMarker clears both.
     */
    private double refundTotal = 0.0;
    private String refundSequences = "";

    /**
     * 订单信息列表
     */
    private List<OrderSonDetailHolder> priceItemViews = new ArrayList<>();
    /**
     * Makes showSofmp fill the sofmp and deposit rows in the first section that asks for them and
     * hide them in later ones. NoopMarker resets it for the next load.
     */
    private boolean sofmpShown = false;
    /**
     * Stays "1" unless the company-info response supplies a non-empty value. A value of "0" can
     * hide the coupon row for combo orders in requestCompanyInfo.
     */
    private String couponSwitch = "1";
    /**
     * Serves two message kinds. 123 comes from delayExpand and carries the layout to expand. 99
     * comes from the NoopMarker handler and triggers a fresh detail request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 123:
                    ExpandableRelativeLayout expandableLayout = (ExpandableRelativeLayout) msg.obj;
                    // The expand happens only while the inherited activity reference is set and
                    // the host BaseActivity's state field is 0. Otherwise the queued message is
                    // dropped with no retry.
                    if (expandableLayout != null && activity != null && ((BaseActivity) activity).state == 0) {
                        expandableLayout.expand();
                    }
                    break;
                case 99:
                    requestOrderDetail();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters. ButterKnife.bind must run before initListeners and initDerateList,
        // because both touch bound views. initArguments comes last and creates the loading dialog
        // that any later request needs.
        rootView = inflater.inflate(R.layout.fragment_short_rent_order_detail, container, false);
        ButterKnife.bind(this, rootView);
        // Registration is what lets the onEventMainThread methods below receive NoopMarker,
        // IndexHolder, FlagLabel and EmptyState events. Without it the order is never requested.
        EventBus.getDefault().register(this);
        initListeners();
        initDerateList();
        initArguments();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The views are unbound, then the event subscription and any queued expand or reload
        // messages are removed. A message handled after unbind would otherwise touch null view
        // fields.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * getArguments is dereferenced directly, so the fragment must be created with an arguments
     * Bundle. orderId and couponId may still be null inside it.
     */
    private void initArguments() {
        loadingDialog = new LoadingDialog(getActivity());
        Bundle arguments = getArguments();
        orderId = arguments.getString("orderId");
        couponId = arguments.getString("couponId");
        isNormalOrder = arguments.getBoolean("isNormalOrder");
        LogUtil.logInfo("OrderDetailShortRentFragment", "orderId = " + orderId);
        LogUtil.logInfo("OrderDetailShortRentFragment", "couponId = " + couponId);
    }

    // 请求订单详情
    private void requestOrderDetail() {
        // Sends orderId and couponId to the order-detail endpoint while the loading dialog is
        // shown. Both callbacks dismiss the dialog first.
        LogUtil.logInfo("OrderDetailShortRentFragment", "");
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("couponId", couponId);
        loadingDialog.show();
        NetHelper.sendRequest(getActivity(), ApiUrls.ORDER_DETAIL_URL, params, new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                LogUtil.logInfo("OrderDetailShortRentFragment", response);
                Log.i("xiangqing:", response);
                // If parsing yields null, nothing is redrawn and the previous views remain.
                // Company info is requested only after a successful parse, because its callback
                // reads orderDetail.
                orderDetail = JsonUtils.fromJson(response, OrderDetailBean.class);
                if (orderDetail != null) {
                    LogUtil.logInfo("OrderDetailShortRentFragment", "获取到了订单详情信息,刷新界面显示");
                    // BeanHolder is posted before the views are rebuilt, so subscribers receive
                    // the new bean before this fragment redraws.
                    EventBus.getDefault().post(new OrderDetailModels.BeanHolder(orderDetail));
                    refreshOrderView();
                    requestCompanyInfo();
                }
            }

            @Override
            public void onPairResponse(String code, String msg) {
                loadingDialog.dismiss();
                ((BaseActivity) getActivity()).handleError(code, msg, new BaseActivity.OnRetryListener() {
                    @Override
                    public void onRetry(View v) {
                        loadingDialog.show();
                        requestOrderDetail();
                    }
                });
            }

        });
    }

    // 请求平台/商家信息
    private void requestCompanyInfo() {
        // Uses the application context, so the request does not depend on the fragment's activity.
        String comCode = AppHelper.getComCode(MyApplication.getContext());
        Map<String, String> param = new HashMap<String, String>();
        if (StringUtils.isEmpty(comCode)) {
            param.put("", "");
        }
        NetHelper.sendRequest(MyApplication.getContext(), ApiUrls.COMPANY_INFO_URL, param, new EmptyResponseCallback() {

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                CompanyInfo companyInfo = JsonUtils.fromJson(response, CompanyInfo.class);
                if (companyInfo != null) {
                    // couponSwitch changes only when the response carries a non-empty value. Each
                    // change is re-posted as a TextValue event.
                    if (!StringUtils.isEmpty(companyInfo.getCouponSwitch())) {
                        couponSwitch = companyInfo.getCouponSwitch();
                        EventBus.getDefault().post(new OrderDetailModels.TextValue(couponSwitch));
                    }
                }
                // This check runs even when companyInfo failed to parse, using the previous
                // couponSwitch. It hides the coupon row and its divider only for a charge-type "1"
                // order that is not a second balance, has no regionalId, is a combo order and has
                // coupons switched off ("0").
                if ("1".equals(orderDetail.orderChargeType) && orderDetail.isSecondBalance.equals("0")) {
                    if ((orderDetail.regionalId == null || orderDetail.regionalId.equals("")) && orderDetail.isComboOrder.equals("1") && couponSwitch.equals("0")) {
                        v_derate_seperate1.setVisibility(View.GONE);
                        rl_choose_coupon.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPairResponse(String code, String msg) {
                super.onPairResponse(code, msg);
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }
        });
    }

    private void refreshOrderView() {
        // Refunds are counted only while refundSequences is still empty. If no refund was pending
        // the string stays empty, so later refreshes recount, and refundTotal remains 0.
        if (StringUtils.isEmpty(refundSequences)) {
            showExtraRefunds();
        }
        priceItemViews.clear();
        hideAllViews();
        if (StringUtils.isEmpty(orderDetail.status)) {
            return;
        }
        // A status that is not a number stops the refresh right after the reset. The screen is
        // then left with every status view hidden.
        Integer status = StringUtils.parseInteger(orderDetail.status);
        if (status == null) return;
        // The tip dialog appears only for an order placed through the normal flow that comes back
        // closed (7). Any other status clears isNormalOrder, so a later refresh showing 7 gets no
        // dialog.
        if (isNormalOrder && 7 == status) {
            // 正常下单流程的已关闭订单，弹提示
            CommonDialog dialog = new CommonDialog(getActivity(), false);
            dialog.setTextsWithListeners("", "由于您10分钟内未支付成功,订单已被取消,钱款将被退回", "", null, null, null);
            dialog.showTipsDialog();
        } else {
            isNormalOrder = false;
        }

        /**
         * 订单号
         */
        OrderDetailViews.setTextOrEmpty(tv_order_number_value, orderDetail.orderNumber);
        /**
         * 汽车类型
         */
        OrderDetailViews.setTextOrEmpty(tv_car_type, orderDetail.carName);
        // The licence text is replaced only when the new order has one. An empty licence leaves
        // the previous text in place.
        if (!StringUtils.isEmpty(orderDetail.license))
            OrderDetailViews.setTextOrEmpty(tv_car_licence, MyApplication.nullToEmpty(orderDetail.license));
        /**
         * 公司信息
         */
        OrderDetailViews.setTextOrEmpty(tv_company_name, orderDetail.companyName);
        OrderDetailViews.setTextOrEmpty(tv_telephone, orderDetail.companyContact);

        /**
         * 订单状态
         */

        if (Arrays.asList(OrderDetailActivity.statusCodes).contains(status)) {
            OrderDetailViews.setTextOrEmpty(tv_order_status_value, OrderBean.STATUS_TYPE[status]);

            if (status == 3) {
                // For status 3, returnViolationStatus picks the label. An unparseable value keeps
                // the STATUS_TYPE text, 0, 1 and 4 set fixed texts, and any other number uses the
                // violation table.
                Integer returnViolationStatus = StringUtils.parseInteger(orderDetail.returnViolationStatus);
                if (returnViolationStatus != null) {
                    if (returnViolationStatus == 0) {
                        OrderDetailViews.setTextOrEmpty(tv_order_status_value, "");
                    } else if (returnViolationStatus == 1 || returnViolationStatus == 4) {
                        OrderDetailViews.setTextOrEmpty(tv_order_status_value, "");
                    } else {
                        Integer resId = StringUtils.parseInteger(orderDetail.peccancyStatus);
                        // An unparseable peccancyStatus counts as 1. Only 0 to 3 index
                        // STATUS_ILLEGAL; any other value keeps the earlier label.
                        if (resId == null) resId = 1;
                        if (resId >= 0 && resId <= 3) {
                            OrderDetailViews.setTextOrEmpty(tv_order_status_value, OrderDetailBean.STATUS_ILLEGAL[resId]);
                        }
                    }
                }
                // 跳转到违章信息界面
                rl_order_status.setOnClickListener(this);
            } else {
                // 不跳转，移除原来添加的监听器
                rl_order_status.setOnClickListener(null);
            }

        }
        rl_telephone.setOnClickListener(this);
        // Each case re-shows what hideAllViews hid and posts its own CountHolder value: 3 for
        // status 0, 3 or 4 for status 1, 4 for status 2, and 0 for 3, 6 and 7. Statuses without a
        // case keep only the reset layout.
        switch (status) {
            case 0:
                ll_cannot_use.setVisibility(View.VISIBLE);
                rl_get_car_loc.setVisibility(View.VISIBLE);
                rl_return_car_loc.setVisibility(View.VISIBLE);
                ll_fee_container.setVisibility(View.VISIBLE);
                deadline_balance_pay.setVisibility(View.GONE);

                // For 0 and 1 this fills the addresses and attaches the location listeners. It
                // also hides ll_cannot_use, which the case made visible a few lines earlier.
                updateLocationViews(status);

                // 设置实付金额
                EventBus.getDefault().post(new OrderDetailModels.MixedValue(orderDetail.orderAmount));

                EventBus.getDefault().post(new OrderDetailModels.CountHolder(3));
                clearFeeContainer();
                if (orderDetail.detailPrice != null && orderDetail.detailPrice.orderSonPrice != null && orderDetail.detailPrice.orderSonPrice.size() > 0)
                    showOrderSonPrices();
                break;

            case 1:
                ll_cannot_use.setVisibility(View.VISIBLE);
                rl_get_car_loc.setVisibility(View.VISIBLE);
                rl_return_car_loc.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new OrderDetailModels.EmptyMarker());
                deadline_use_car.setVisibility(View.GONE);

                ll_fee_container.setVisibility(View.VISIBLE);
                deadline_balance_pay.setVisibility(View.GONE);
                updateLocationViews(status);

                // allowCancle "1" posts 3 and "0" posts 4. Any other value posts no CountHolder at
                // all for status 1.
                if ("1".equals(orderDetail.allowCancle)) {
                    EventBus.getDefault().post(new OrderDetailModels.CountHolder(3));
                } else if ("0".equals(orderDetail.allowCancle)) {
                    EventBus.getDefault().post(new OrderDetailModels.CountHolder(4));
                }
                clearFeeContainer();

                if (orderDetail.detailPrice != null && orderDetail.detailPrice.orderSonPrice != null && orderDetail.detailPrice.orderSonPrice.size() > 0) {
                    showOrderSonPrices();
                }
                break;

            case 2:
                ll_can_use.setVisibility(View.VISIBLE);
                rl_real_used_time.setVisibility(View.VISIBLE);
                rl_get_car_loc.setVisibility(View.VISIBLE);
                rl_return_car_loc.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new OrderDetailModels.EmptyMarker());
                ll_fee_container.setVisibility(View.VISIBLE);
                // Called with 2, this hides the usage blocks and fills the rent times and
                // addresses. It also attaches the click listeners for both location rows.
                showUsingStatus(status);
                EventBus.getDefault().post(new OrderDetailModels.CountHolder(4));
                EventBus.getDefault().post(new OrderDetailModels.SpacerMarker());
                // peccancyStatus 0 to 2 shows the in-use violation row, using STATUS_ILLEGAL2, and
                // makes it open the violation list. A missing, unparseable or out-of-range value
                // hides the row.
                if (!StringUtils.isEmpty(orderDetail.peccancyStatus)) {
                    Integer resId = StringUtils.parseInteger(orderDetail.peccancyStatus);
                    if (resId == null || resId < 0 || resId > 2) {
                        rl_order_using_illegal_status.setVisibility(View.GONE);
                    } else {
                        rl_order_using_illegal_status.setVisibility(View.VISIBLE);
                        OrderDetailViews.setTextOrEmpty(tv_order_using_illegal_status, OrderDetailBean.STATUS_ILLEGAL2[resId]);
                        rl_order_using_illegal_status.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("orderId", orderDetail.orderId);
                                bundle.putString("rentType", "1");
                                ((BaseActivity) getActivity()).openActivity(ViolationActivity.class, bundle);
                            }
                        });
                    }
                } else {
                    rl_order_using_illegal_status.setVisibility(View.GONE);
                }
                clearFeeContainer();

                if (orderDetail.detailPrice != null && orderDetail.detailPrice.orderSonPrice != null && orderDetail.detailPrice.orderSonPrice.size() > 0)
                    showOrderSonPrices();
                break;

            // The returned status shows both addresses as plain text. Listeners are removed and
            // resetLocationText strips the arrow icons that hideAllViews added.
            case 3:
                ll_fee_container.setVisibility(View.VISIBLE);
                deadline_balance_pay.setVisibility(View.GONE);
                deadline_journey_distance1.setVisibility(View.GONE);

                deadline_return_car_loc.setVisibility(View.VISIBLE);

                deadline_real_use_time.setVisibility(View.GONE);

                deadline_journey_distance.setVisibility(View.GONE);

                rl_get_car_loc.setVisibility(View.VISIBLE);
                rl_return_car_loc.setVisibility(View.VISIBLE);

                rl_get_car_loc.setOnClickListener(null);
                rl_return_car_loc.setOnClickListener(null);
                resetLocationText();
                clearFeeContainer();
                if (orderDetail.detailPrice != null && orderDetail.detailPrice.orderSonPrice != null && orderDetail.detailPrice.orderSonPrice.size() > 0) {
                    // returnViolationStatus "0" suppresses both the per-segment sections and the
                    // total section. For status 3 that leaves ll_fee_container visible but empty.
                    if (!("0".equals(orderDetail.returnViolationStatus))) {
                        addPriceItems();
                    }
                }
                if (orderDetail.detailPrice != null && orderDetail.detailPrice.totalPrice != null) {
                    if (!("0").equals(orderDetail.returnViolationStatus)) {
                        addTotalPriceItems();
                    }
                }

                EventBus.getDefault().post(new OrderDetailModels.CountHolder(0));

                break;
            // Status 6 builds the same sections as status 3 but without the returnViolationStatus
            // check. It does not remove the location listeners.
            case 6:
                ll_fee_container.setVisibility(View.VISIBLE);
                deadline_balance_pay.setVisibility(View.GONE);
                deadline_return_car_loc.setVisibility(View.VISIBLE);
                deadline_journey_distance.setVisibility(View.GONE);
                rl_get_car_loc.setVisibility(View.VISIBLE);
                rl_return_car_loc.setVisibility(View.VISIBLE);
                resetLocationText();
                OrderDetailViews.setTextOrEmpty(tv_get_car_loc, orderDetail.pickCarAddress);
                OrderDetailViews.setTextOrEmpty(tv_return_car_loc, orderDetail.returnCarAddress);
                clearFeeContainer();
                if (orderDetail.detailPrice != null && orderDetail.detailPrice.orderSonPrice != null && orderDetail.detailPrice.orderSonPrice.size() > 0) {
                    addPriceItems();
                }
                if (orderDetail.detailPrice != null && orderDetail.detailPrice.totalPrice != null) {
                    addTotalPriceItems();
                }

                EventBus.getDefault().post(new OrderDetailModels.CountHolder(0));
                break;
            // The closed status shows the addresses without arrows or clicks through
            // hideLocationForStatus7.
            case 7:
                ll_cannot_use.setVisibility(View.GONE);
                // 显示取车和还车网点
                rl_get_car_loc.setVisibility(View.VISIBLE);
                rl_return_car_loc.setVisibility(View.VISIBLE);

                ll_fee_container.setVisibility(View.VISIBLE);
                deadline_balance_pay.setVisibility(View.GONE);
                deadline_journey_distance.setVisibility(View.GONE);
                deadline_use_car.setVisibility(View.GONE);
                deadline_real_use_time.setVisibility(View.GONE);

                clearFeeContainer();
                hideLocationForStatus7(status);
                EventBus.getDefault().post(new OrderDetailModels.CountHolder(0));
                // Charge type "1" shows only the pick-up time. Other types list the segments
                // without the deposit and total block, then add a total row only when
                // orderPayStatus is "1" and the amount is non-zero. For example "0.00" parses to 0
                // and adds nothing.
                if ("1".equals(orderDetail.orderChargeType)) {
                    rl_take_car_time.setVisibility(View.VISIBLE);
                    take_car_time_textView.setText(orderDetail.pickCarDate);
                } else {
                    if (orderDetail.detailPrice != null && orderDetail.detailPrice.orderSonPrice != null && orderDetail.detailPrice.orderSonPrice.size() > 0)
                        addOrderSonPrices(false);

                    if (orderDetail.detailPrice != null && orderDetail.detailPrice.totalPrice != null && !StringUtils.isEmpty(orderDetail.detailPrice.totalPrice.totalAmount) && "1".equals(orderDetail.orderPayStatus)) {
                        Double amount = StringUtils.parseDouble(orderDetail.detailPrice.totalPrice.totalAmount);
                        if (amount != null && amount != 0) {
                            OrderSonDetailHolder holder = OrderSonDetailHolder.create(getActivity(), ll_fee_container);
                            holder.resetItemViews();
                            addPriceItemView("", orderDetail.detailPrice.totalPrice.totalAmount, false, false, holder.feeContainer);
                            delayExpand(holder.shrinkLayout);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }


    // 应补款/扣款
    private void initDerateList() {
        // The callbacks start empty. The dialog only gets useful texts and a callback when the
        // telephone row is clicked.
        confirmDialog = new CommonDialog(getActivity(), true, new CommonDialog.DialogCallback() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {

            }
        });
        confirmDialog.setTexts("", "", "", null);

        // FullyLinearLayoutManager serves as the list's layout manager. The adapter is created
        // empty and filled later by showExtraRefunds.
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(getActivity());
        rv_derate.setLayoutManager(layoutManager);
        derateAdapter = new ExtraRefundAdapter(getActivity());
        rv_derate.setAdapter(derateAdapter);
    }

    private void initListeners() {
        // Only the coupon row gets a fixed listener here. The other rows get theirs per status in
        // refreshOrderView.
        rl_choose_coupon.setOnClickListener(this);
    }

    private void showExtraRefunds() {
        // A null refund list leaves both the separator and the adapter untouched. An empty list
        // hides the separator and clears the adapter.
        if (orderDetail.extraRefunds != null) {
            if (orderDetail.extraRefunds.size() == 0) {
                v_derate_seperate.setVisibility(View.GONE);
            } else {
                v_derate_seperate.setVisibility(View.VISIBLE);
                for (int i = 0; i < orderDetail.extraRefunds.size(); i++) {
                    // Only refunds with refundType "2" and refundStatus "0" are tallied. For
                    // example, refunds "20.5" with sequence 3 and "10" with sequence 5 give
                    // refundTotal 30.5 and refundSequences "35". Sequences are joined with no
                    // separator, and a non-numeric refundMoney makes parseDouble throw.
                    if (orderDetail.extraRefunds.get(i).refundType.equals("2") && orderDetail.extraRefunds.get(i).refundStatus.equals("0")) {
                        refundTotal += Double.parseDouble(orderDetail.extraRefunds.get(i).refundMoney);
                        refundSequences += orderDetail.extraRefunds.get(i).sequence + "";
                    }
                }
                //更新应补款/扣款
                EventBus.getDefault().post(new OrderDetailModels.AmountLabel(refundTotal, refundSequences));
            }
            //更新应补/扣款内容
            derateAdapter.getItems().clear();
            derateAdapter.getItems().addAll(orderDetail.extraRefunds);
            derateAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 重置各状态相关的布局
     */
    private void hideAllViews() {
        // Every row that a status case may show is hidden here first. Each refresh therefore
        // starts from the same state, whatever the previous status was.
        rl_shop_name.setVisibility(View.GONE);
        ll_cannot_use.setVisibility(View.GONE);
        ll_can_use.setVisibility(View.GONE);
        rl_real_used_time.setVisibility(View.GONE);
        rl_journey_distance.setVisibility(View.GONE);
        rl_get_car_loc.setVisibility(View.GONE);
        rl_return_car_loc.setVisibility(View.GONE);
        ll_fee_container.setVisibility(View.GONE);
        rl_illegal_fee.setVisibility(View.GONE);
        rl_order_using_illegal_status.setVisibility(View.GONE);

        deadline_journey_distance.setVisibility(View.GONE);
        deadline_use_car.setVisibility(View.GONE);
        deadline_real_use_time.setVisibility(View.GONE);
        deadline_balance_pay.setVisibility(View.GONE);
        deadline5.setVisibility(View.GONE);

        // The right arrow is put back on both location texts because statuses 3, 6 and 7 remove
        // it. Its padding is 7 dp converted to pixels.
        Drawable drawable = getResources().getDrawable(R.drawable.arrow_right_black);
        int drawablePadding = ScreenUtil.getInstance(getActivity()).dp2px(7.0F);

        tv_get_car_loc.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        tv_get_car_loc.setCompoundDrawablePadding(drawablePadding);

        tv_return_car_loc.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        tv_return_car_loc.setCompoundDrawablePadding(drawablePadding);

        // IndexHolder(7) is received by this fragment's own IndexHolder handler, which tests two
        // bits of it to decide on hiding the coupon row and its divider.
        EventBus.getDefault().post(new OrderDetailModels.IndexHolder(7));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_choose_coupon://选择优惠券
                if (!StringUtils.isEmpty(orderId)) {
                    // The coupon picker needs the order id. useCouponOrNot and couponId pass on
                    // the latest choice received from a FlagLabel event.
                    Intent intent = new Intent((OrderDetailActivity) getActivity(), ChooseCouponActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderId);
                    bundle.putBoolean("useCouponOrNot", useCouponOrNot);
                    bundle.putString("couponId", couponId);
                    intent.putExtras(bundle);
                    ((OrderDetailActivity) getActivity()).startActivityForResult(intent, 110);
                } else {
                    ToastUtils.show(getActivity().getApplicationContext(), "order id is null！");
                }
                break;
            // 【取车地点】 根据经度 维度 显示取车网点
            case R.id.rl_get_car_loc:
                if (orderDetail != null) {
                    // Passing true makes openLocation send stationType "0". The given message is
                    // toasted when the pick-up coordinates are missing.
                    openLocation(orderDetail.pickCarLatitude, orderDetail.pickCarLongitude, orderDetail.pickCarStationAddress, true, "没有取车网点的地理位置信息");
                }
                break;

            // 订单状态，跳转违章信息
            case R.id.rl_order_status:
                if (orderDetail != null && !StringUtils.isEmpty(orderDetail.orderId)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderId);
                    bundle.putString("rentType", "1");
                    ((BaseActivity) getActivity()).openActivity(ViolationActivity.class, bundle);
                }
                break;
            // 【还车地点】根据车辆ID请求可还车网点
            case R.id.rl_return_car_loc:
                if (orderDetail != null && !StringUtils.isEmpty(orderDetail.carId)) {
                    // The stations request needs carId. Without it the tap does nothing.
                    requestReturnStations();
                }
                break;

            // 【联系客服】
            case R.id.rl_telephone:
                if (orderDetail != null && !StringUtils.isEmpty(orderDetail.companyContact)) {
                    // The dialog shows the company contact. Only the right button dials, after
                    // cleanPhone; the call is skipped if the cleaned number is empty.
                    confirmDialog.setTexts(null, orderDetail.companyContact, "", "");
                    confirmDialog.setCallback(new CommonDialog.DialogCallback() {
                        @Override
                        public void onLeftClick() {
                        }

                        @Override
                        public void onRightClick() {
                            String phone = StringUtils.cleanPhone(orderDetail.companyContact);
                            if (!StringUtils.isEmpty(phone)) {
                                AppHelper.callPhone(getActivity(), phone);
                            }
                        }
                    });
                    confirmDialog.showTipsDialog();

                }
                break;
        }
    }

    /**
     * Removes every view from the fee container. priceItemViews is cleared separately at the top
     * of refreshOrderView, and the two must be emptied together.
     */
    public void clearFeeContainer() {
        ll_fee_container.removeAllViews();
    }

    /**
     * Acts only for statuses 0 and 1. It hides the usage blocks, fills both addresses and makes
     * both location rows clickable.
     */
    private void updateLocationViews(Integer status) {
        if (status == 0 || 1 == status) {
            ll_cannot_use.setVisibility(View.GONE);
            ll_can_use.setVisibility(View.GONE);
            deadline_real_use_time.setVisibility(View.GONE);
            rl_real_used_time.setVisibility(View.GONE);
            OrderDetailViews.setTextOrEmpty(tv_get_car_loc, orderDetail.pickCarAddress);
            OrderDetailViews.setTextOrEmpty(tv_return_car_loc, orderDetail.returnCarAddress);
            rl_get_car_loc.setOnClickListener(this);
            rl_return_car_loc.setOnClickListener(this);
        }
    }

    /**
     * 构造费用明细布局，并显示合计行
     */
    private void showOrderSonPrices() {
        addOrderSonPrices(true);
    }


    // 构造费用明细布局
    private void addOrderSonPrices(boolean cansetviews) {
        for (int i = 0; i < orderDetail.detailPrice.orderSonPrice.size(); i++) {
            OrderSonPrice data = orderDetail.detailPrice.orderSonPrice.get(i);
            OrderSonDetailHolder holder = OrderSonDetailHolder.create(getActivity(), ll_fee_container);
            holder.showMinimal(getActivity());
            if (!StringUtils.isEmpty(data.actuallyAmount)) {
                OrderDetailViews.setTextOrEmpty(holder.orderPrice, "" + data.actuallyAmount);
            }
            // 设置订单中的类型
            Integer type = StringUtils.parseInteger(data.type);
            if (type != null) {
                // labels is indexed by type minus 1, so type 1 maps to index 0. Types outside 1 to
                // labels.length leave the name unset.
                if (type > 0 && type <= OrderDetailActivity.labels.length)
                    holder.orderTypeName.setText(OrderDetailActivity.labels[type - 1]);
                if (type < 4 && type > 0) {
                    holder.realGet.setText(OrderDetailActivity.shortLabels[type - 1]);
                    String usedTime = DateUtils.formatInterval(DateUtils.parse(data.startTime, "yyyy-MM-dd HH:mm"), DateUtils.parse(data.endTime, "yyyy-MM-dd HH:mm"));
                    if (!StringUtils.isEmpty(usedTime)) {
                        OrderDetailViews.setTextOrEmpty(holder.holdTime, usedTime);
                    }
                    String rentTime = DateUtils.convertFormat(data.startTime, "yyyy-MM-dd HH:mm", "");
                    String returnTime = DateUtils.convertFormat(data.endTime, "yyyy-MM-dd HH:mm", "");

                    if (!StringUtils.isEmpty(rentTime)) {
                        OrderDetailViews.setTextOrEmpty(holder.canUseGetTime, rentTime);
                    }
                    if (!StringUtils.isEmpty(returnTime)) {
                        OrderDetailViews.setTextOrEmpty(holder.canUsePreReturnTime, returnTime);
                    }
                }
                delayExpand(holder.shrinkLayout);
            }
        }
        // 显示合计应支付费用
        if (cansetviews) {
            OrderSonDetailHolder holder = OrderSonDetailHolder.create(getActivity(), ll_fee_container);
            holder.resetItemViews();
            String[] priceList1;
            if (null != orderDetail.detailPrice.totalPrice && !StringUtils.isEmpty
                    (orderDetail.detailPrice.totalPrice.totalAmount)) {
                // totalAmount is added as a fourth entry only when the total exists and is
                // non-empty. This changes which position counts as last.
                priceList1 = new String[]{orderDetail.detailPrice.deposit, orderDetail
                        .detailPrice.wzDeposit, orderDetail.detailPrice.sofmp, orderDetail
                        .detailPrice.totalPrice.totalAmount};
            } else {
                priceList1 = new String[]{orderDetail.detailPrice.deposit, orderDetail
                        .detailPrice.wzDeposit, orderDetail.detailPrice.sofmp};
            }
            // 最后一个非空且非零金额的位置，没有则为-1
            int posit = -1;
            for (int idx = priceList1.length - 1; idx >= 0; idx--) {
                if (!StringUtils.isEmptyOrZero(priceList1[idx])) {
                    posit = idx;
                    break;
                }
            }
            // useBond "1" overwrites the bean's deposit with "0". posit was computed from the
            // earlier value, and later code sees "0".
            if ("1".equals(orderDetail.useBond)) {
                orderDetail.detailPrice.deposit = "0";
            }
            // The deposit row is added whenever the deposit is non-empty, even at "0". The
            // wzDeposit and sofmp rows below need a non-zero value.
            if (!StringUtils.isEmpty(orderDetail.detailPrice.deposit)) {
                LogUtil.logInfo("OrderDetailShortRentFragment", "押金 : deposit : " + orderDetail
                        .detailPrice.deposit);
                if (posit == 0) {
                    addPriceItemView("", orderDetail.detailPrice.deposit, false, false, holder
                            .feeContainer);
                } else {
                    addPriceItem("", orderDetail.detailPrice.deposit, holder.feeContainer);
                }
            }
            if (!StringUtils.isEmptyOrZero(orderDetail.detailPrice.wzDeposit)) {
                if (posit == 1) {
                    addPriceItemView("", orderDetail.detailPrice.wzDeposit, false, false, holder
                            .feeContainer);
                } else {
                    addPriceItem("", orderDetail.detailPrice.wzDeposit, holder.feeContainer);
                }
            }
            if (!StringUtils.isEmptyOrZero(orderDetail.detailPrice.sofmp)) {
                if (posit == 2) {
                    addPriceItemView("", orderDetail.detailPrice.sofmp, false, false, holder
                            .feeContainer);
                } else {
                    // At order status "0", sofmp is added without a divider even when it is not
                    // the last amount.
                    if (!"0".equals(orderDetail.status)) {
                        addPriceItem("", orderDetail.detailPrice.sofmp, holder.feeContainer);
                    } else {
                        addPriceItemView("", orderDetail.detailPrice.sofmp, false, false, holder
                                .feeContainer);
                    }
                }

            }
            //应支付行
            if (null != orderDetail.detailPrice.totalPrice && !StringUtils.isEmptyOrZero
                    (orderDetail.detailPrice.totalPrice.totalAmount) && !"0".equals(orderDetail
                    .status)) {
                addPriceItemView("", orderDetail.detailPrice.totalPrice.totalAmount, false, false,
                        holder.feeContainer);
            }
            delayExpand(holder.shrinkLayout);
        } else {
            // Without the total block, a non-zero liquidatedDamages amount gets its own expanded
            // section. An unparseable or zero amount adds nothing.
            if (!StringUtils.isEmpty(orderDetail.detailPrice.liquidatedDamages)) {
                Double amount = StringUtils.parseDouble(orderDetail.detailPrice.liquidatedDamages);
                if (amount != null && amount != 0) {
                    OrderSonDetailHolder holder = OrderSonDetailHolder.create(getActivity(), ll_fee_container);
                    holder.resetItemViews();
                    addPriceItemView("", orderDetail.detailPrice.liquidatedDamages, false, false, holder.feeContainer);
                    delayExpand(holder.shrinkLayout);
                }
            }
        }
    }

    // 设置使用中/已还车状态的时间与网点
    private void showUsingStatus(Integer status) {
        // Status 2 hides the usage blocks. Statuses 3 and 6 replace the return badge and show the
        // real usage span between pick-up and return dates.
        if (2 == status) {
            ll_cannot_use.setVisibility(View.GONE);
            ll_can_use.setVisibility(View.GONE);
            deadline_real_use_time.setVisibility(View.GONE);
            rl_real_used_time.setVisibility(View.GONE);
        } else if (status == 3 || status == 6) {
            tv_pre_return.setText("");
            Drawable drawable = getResources().getDrawable(R.drawable.bg_real_return);
            if (drawable != null) {
                tv_pre_return.setBackgroundDrawable(drawable);
            }
            String realUsedTime = DateUtils.diffInUnit(orderDetail.pickCarDate, orderDetail.returnCarDate, "yyyy-MM-dd HH:mm", "");
            OrderDetailViews.setTextOrEmpty(tv_real_used_time, realUsedTime);
        }

        // Times are converted from the yyyy-MM-dd HH:mm pattern. The addresses are set and the
        // location rows made clickable for every status passed in.
        String rentTime = DateUtils.convertFormat(orderDetail.pickCarDate, "yyyy-MM-dd HH:mm", "");
        String returnTime = DateUtils.convertFormat(orderDetail.returnCarDate, "yyyy-MM-dd HH:mm", "");

        OrderDetailViews.setTextOrEmpty(tv_canuse_get_time, rentTime);
        OrderDetailViews.setTextOrEmpty(tv_canuse_pre_return_time, returnTime);

        // 网点取车/网点还车
        OrderDetailViews.setTextOrEmpty(tv_get_car_loc, orderDetail.pickCarAddress);
        OrderDetailViews.setTextOrEmpty(tv_return_car_loc, orderDetail.returnCarAddress);
        // 设置点击事件
        rl_get_car_loc.setOnClickListener(this);
        rl_return_car_loc.setOnClickListener(this);
    }

    private void resetLocationText() {
        // setCompoundDrawables with nulls removes the arrows that hideAllViews added. The rows
        // then read as plain addresses.
        tv_get_car_loc.setCompoundDrawables(null, null, null, null);
        tv_return_car_loc.setCompoundDrawables(null, null, null, null);
        OrderDetailViews.setTextOrEmpty(tv_get_car_loc, orderDetail.pickCarAddress);
        OrderDetailViews.setTextOrEmpty(tv_return_car_loc, orderDetail.returnCarAddress);
    }

    /**
     * 构造区域订单的费用布局
     **/
    private void addRegionalPriceItems() {
        // Only the first segment supplies the type, times and title. The body merges the charge
        // lists of every segment into one section.
        OrderSonPrice data = orderDetail.detailPrice.orderSonPrice.get(0);
        OrderSonDetailHolder holder = OrderSonDetailHolder.create(getActivity(), ll_fee_container);

        // 设置订单中的类型
        Integer type = StringUtils.parseInteger(data.type);
        if (type != null) {
            if (type > 0 && type <= OrderDetailActivity.labels.length)
                holder.orderTypeName.setText(OrderDetailActivity.labels[type - 1]);
            if (type < 4 && type > 0) {
                holder.realGet.setText(OrderDetailActivity.shortLabels[type - 1]);
            }
            if (orderDetail.detailPrice != null && orderDetail.detailPrice.orderSonPrice != null && orderDetail.detailPrice.orderSonPrice.size() > 0) {

                // The header price is the sum of every segment's actuallyAmount that parses,
                // formatted with two decimals. For example 12.5 and 3 give "15.50"; unparseable
                // amounts are skipped.
                Double sum = 0d;
                DecimalFormat df = new DecimalFormat("#0.00");
                List<OrderSonPrices> list = new ArrayList<>();
                for (int j = 0; j < orderDetail.detailPrice.orderSonPrice.size(); j++) {
                    OrderSonPrice data1 = orderDetail.detailPrice.orderSonPrice.get(j);
                    if (data1.orderSonPrices != null) {
                        list.addAll(data1.orderSonPrices);
                    }
                    Double v = StringUtils.parseDouble(data1.actuallyAmount);
                    if (v != null) {
                        sum += v;
                    }
                }
                OrderDetailViews.setTextOrEmpty(holder.orderPrice, "" + df.format(sum));
                for (int i = 0; i < list.size(); i++) {
                    OrderSonPrices data1 = list.get(i);
                    // Every charge but the last gets a divider. The last is added with none.
                    if (i != list.size() - 1) {
                        addPriceItem(data1.chargeName, data1.amount, holder.feeContainer);
                        // A charge with exactly this name also fills the section's extra time row
                        // with its chargeNum, or blanks it.
                        if (data1.chargeName.equals("区域外时长费")) {
                            OrderDetailViews.setTextOrEmpty(holder.nameJourneyDistanceTime, "区域外行驶时间");
                            if (!StringUtils.isEmpty(data1.chargeNum)) {
                                OrderDetailViews.setTextOrEmpty(holder.journeyDistanceTime, data1.chargeNum + "");
                            } else {
                                OrderDetailViews.setTextOrEmpty(holder.journeyDistanceTime, "");
                            }
                        }
                    } else {
                        addPriceItemView(data1.chargeName, data1.amount, false, false, holder.feeContainer);
                    }
                }
            }
            String usedTime = DateUtils.formatInterval(DateUtils.parse(data.startTime, "yyyy-MM-dd HH:mm"), DateUtils.parse(data.endTime, "yyyy-MM-dd HH:mm"));
            OrderDetailViews.setTextOrEmpty(holder.realUsedTime, usedTime);
            OrderDetailViews.setTextOrEmpty(holder.holdTime, usedTime);

            String rentTime = DateUtils.convertFormat(data.startTime, "yyyy-MM-dd HH:mm", "");
            String returnTime = DateUtils.convertFormat(data.endTime, "yyyy-MM-dd HH:mm", "");
            if (!StringUtils.isEmpty(rentTime)) {
                OrderDetailViews.setTextOrEmpty(holder.canUseGetTime, rentTime);
            }

            if (!StringUtils.isEmpty(returnTime)) {
                OrderDetailViews.setTextOrEmpty(holder.canUsePreReturnTime, returnTime);
            }

            OrderDetailViews.setTextOrEmpty(holder.nameJourneyDistance, "区域外行驶里程");
            // The mileage shown comes from the second segment. With fewer than two segments, or no
            // mileage, the field is blanked.
            if (orderDetail.detailPrice.orderSonPrice != null && orderDetail.detailPrice.orderSonPrice.size() > 1 && orderDetail.detailPrice.orderSonPrice.get(1) != null && !StringUtils.isEmpty(orderDetail.detailPrice.orderSonPrice.get(1).mileage)) {
                OrderDetailViews.setTextOrEmpty(holder.journeyDistance, orderDetail.detailPrice.orderSonPrice.get(1).mileage + "");
            } else {
                OrderDetailViews.setTextOrEmpty(holder.journeyDistance, "");
            }
            holder.setExtraInfo(orderDetail.regionalId);
            holder.showForStatus(getActivity(), type);
            if (type == 4) {
                LogUtil.logInfo("OrderDetailShortRentFragment", "type == 4");
                showSofmp(holder);
            }
            priceItemViews.add(holder);
            // position is this holder's index in priceItemViews right after the add, and the
            // listener uses it to find its own section.
            final int position = priceItemViews.size() > 0 ? priceItemViews.size() - 1 : 0;
            holder.titleItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on an expanded section collapses it. A tap on a collapsed one expands
                    // it and collapses all others, so at most one stays open. The last section in
                    // the list is collapsed through applyExpansion(false, true) instead of
                    // setExpanded.
                    if (priceItemViews.get(position).shrinkLayout.isExpanded()) {
                        priceItemViews.get(position).setExpanded(false);
                        RotateAnimator.getInstance((OrderDetailActivity) getActivity()).rotateImage(priceItemViews.get(position).shrinkIcon, false);
                    } else {
                        // 展开当前布局时，其他布局都收起
                        priceItemViews.get(position).setExpanded(true);
                        RotateAnimator.getInstance((OrderDetailActivity) getActivity()).rotateImage(priceItemViews.get(position).shrinkIcon, true);
                        for (int i = 0; i < priceItemViews.size(); i++) {
                            if ((i != position)) {
                                if (i == priceItemViews.size() - 1) {
                                    priceItemViews.get(i).applyExpansion(false, true);
                                } else {
                                    priceItemViews.get(i).setExpanded(false);
                                }
                                RotateAnimator.getInstance((OrderDetailActivity) getActivity()).rotateImage(priceItemViews.get(i).shrinkIcon, false);
                            }
                        }
                    }

                }
            });
        }

    }

    private void addPriceItems() {
        // A regional order, one with a non-empty regionalId, gets one merged section. Any other
        // order gets one section per segment.
        if (!StringUtils.isEmpty(orderDetail.regionalId)) {
            addRegionalPriceItems();
        } else {
            for (int i = 0; i < orderDetail.detailPrice.orderSonPrice.size(); i++) {
                OrderSonPrice data = orderDetail.detailPrice.orderSonPrice.get(i);
                OrderSonDetailHolder holder = OrderSonDetailHolder.create(getActivity(), ll_fee_container);
                // 设置订单中的类型
                Integer type = StringUtils.parseInteger(data.type);
                if (type != null) {
                    if (type > 0 && type <= OrderDetailActivity.labels.length)
                        holder.orderTypeName.setText(OrderDetailActivity.labels[type - 1]);
                    if (type < 4 && type > 0) {
                        holder.realGet.setText(OrderDetailActivity.shortLabels[type - 1]);
                    }
                    if (!StringUtils.isEmpty(data.actuallyAmount)) {
                        OrderDetailViews.setTextOrEmpty(holder.orderPrice, "" + data.actuallyAmount);
                    }

                    if (data.orderSonPrices != null && data.orderSonPrices.size() > 0) {
                        for (int j = 0; j < data.orderSonPrices.size(); j++) {
                            OrderSonPrices data1 = data.orderSonPrices.get(j);
                            // Charges missing a name or an amount are skipped entirely.
                            if (data1 == null || StringUtils.isEmpty(data1.chargeName) || StringUtils.isEmpty(data1.amount)) {
                                continue;
                            }
                            // Charges coded PECCANCYFEE become violation rows with status 2: the
                            // value is blanked and greyed, and the row opens the violation detail.
                            if ("PECCANCYFEE".equals(data1.itemCode)) {
                                // 违章费用
                                addViolationPriceItem(data1.chargeName, data1.amount, 2, holder.feeContainer);
                            } else {
                                // The no-divider row is chosen by index in the original list. If
                                // the last entry was skipped or is a violation, no row is added
                                // without a divider.
                                if (j < data.orderSonPrices.size() - 1) {
                                    addPriceItem(data1.chargeName, data1.amount, holder.feeContainer);
                                } else {
                                    addPriceItemView(data1.chargeName, data1.amount, false, false, holder.feeContainer);
                                }
                            }

                        }
                    }


                    if (type == 1 || type == 2 || type == 3) {
                        String usedTime = DateUtils.formatInterval(DateUtils.parse(data.startTime, "yyyy-MM-dd HH:mm"), DateUtils.parse(data.endTime, "yyyy-MM-dd HH:mm"));
                        OrderDetailViews.setTextOrEmpty(holder.realUsedTime, usedTime);
                        OrderDetailViews.setTextOrEmpty(holder.holdTime, usedTime);

                        String rentTime = DateUtils.convertFormat(data.startTime, "yyyy-MM-dd HH:mm", "");
                        String returnTime = DateUtils.convertFormat(data.endTime, "yyyy-MM-dd HH:mm", "");

                        if (!StringUtils.isEmpty(rentTime)) {
                            OrderDetailViews.setTextOrEmpty(holder.canUseGetTime, rentTime);
                        }

                        if (!StringUtils.isEmpty(returnTime)) {
                            OrderDetailViews.setTextOrEmpty(holder.canUsePreReturnTime, returnTime);
                        }
                        // 里程
                        if (!StringUtils.isEmpty(data.mileage)) {
                            OrderDetailViews.setTextOrEmpty(holder.journeyDistance, data.mileage + "");
                        }
                    } else if (type == 4) {
                        holder.timetableLayout.setVisibility(View.GONE);
                        holder.journeyDistanceLayout.setVisibility(View.GONE);
                        holder.realUsedTimeLayout.setVisibility(View.GONE);
                    }
                    holder.showForStatus(getActivity(), type);
                    if (type == 4) {
                        LogUtil.logInfo("OrderDetailShortRentFragment", "type == 4");
                        showSofmp(holder);
                    }
                    priceItemViews.add(holder);
                    final int position = priceItemViews.size() > 0 ? priceItemViews.size() - 1 : 0;
                    holder.titleItemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (priceItemViews.get(position).shrinkLayout.isExpanded()) {
                                priceItemViews.get(position).setExpanded(false);
                                RotateAnimator.getInstance((OrderDetailActivity) getActivity()).rotateImage(priceItemViews.get(position).shrinkIcon, false);
                            } else {
                                // 展开当前布局时，其他布局都收起
                                priceItemViews.get(position).setExpanded(true);
                                RotateAnimator.getInstance((OrderDetailActivity) getActivity()).rotateImage(priceItemViews.get(position).shrinkIcon, true);
                                for (int i = 0; i < priceItemViews.size(); i++) {
                                    if ((i != position)) {
                                        if (i == priceItemViews.size() - 1) {
                                            priceItemViews.get(i).applyExpansion(false, true);
                                        } else {
                                            priceItemViews.get(i).setExpanded(false);
                                        }
                                        RotateAnimator.getInstance((OrderDetailActivity) getActivity()).rotateImage(priceItemViews.get(i).shrinkIcon, false);
                                    }
                                }
                            }

                        }
                    });
                }
            }
        }

    }

    /**
     * Used when the row name needs HTML styling. The value is shown as given, without the amount
     * handling in bindPriceValue.
     */
    private void addSpannedPriceItem(Spanned name, String value, boolean addDivider, ViewGroup container) {
        View priceItem = View.inflate(getActivity(), R.layout.item_order_price_item, null);
        TextView tv_item_name = (TextView) priceItem.findViewById(R.id.tv_item_name);
        TextView tv_item_value = (TextView) priceItem.findViewById(R.id.tv_item_value);
        tv_item_name.setText(name);
        tv_item_value.setText("" + value);
        container.addView(priceItem);
        OrderDetailViews.addDivider(getActivity(), addDivider, container);
    }

    /**
     * The shorter overload always asks for a divider. addPriceItemView with dividerDesired false
     * adds no divider at all.
     */
    private void addPriceItem(String name, String value, ViewGroup container) {
        addPriceItem(name, value, true, container);
    }

    private void addPriceItem(String name, String value, boolean addDivider, ViewGroup container) {
        addPriceItemView(name, value, addDivider, true, container);
    }

    private void addPriceItemView(String name, String value, boolean addDivider, boolean dividerDesired, ViewGroup container) {
        View priceItem = View.inflate(getActivity(), R.layout.item_order_price_item, null);
        TextView tv_item_name = (TextView) priceItem.findViewById(R.id.tv_item_name);
        TextView tv_item_value = (TextView) priceItem.findViewById(R.id.tv_item_value);
        tv_item_name.setText(name);
        bindPriceValue(name, value, tv_item_name, tv_item_value);
        container.addView(priceItem);
        if (dividerDesired)
            OrderDetailViews.addDivider(getActivity(), addDivider, container);
    }

    /**
     * An empty value or the text "null" blanks the price, and non-numeric text is shown as it is.
     * Numbers are then treated by charge type: "1" shows them, any type other than "0" or "1"
     * blanks them, and "0" has its own rules.
     */
    private void bindPriceValue(String name, String value, TextView nameTextView, TextView priceTextView) {
        if (StringUtils.isEmpty(value) || "null".equals(value)) {
            priceTextView.setText("");
        } else {
            if (!StringUtils.isNumeric(value)) {
                priceTextView.setText(value);
            } else {
                Double v = StringUtils.parseDouble(value);
                if (v == null) {
                    priceTextView.setText("");
                } else {
                    if ("0".equals(orderDetail.orderChargeType)) {
                        // For charge type "0", negative amounts are shown raw. Non-negative
                        // amounts turn the name black; zero amounts are blanked or shown depending
                        // on the row name, and positive amounts are shown.
                        if (v < 0) {
                            priceTextView.setText("" + value);
                        } else if (v >= 0) {
                            nameTextView.setTextColor(getResources().getColor(R.color.color_black));
                            if (v == 0) {
                                if ("".equals(name)) {
                                    if ("1".equals(orderDetail.useBond)) {
                                        priceTextView.setText("");
                                    } else {
                                        priceTextView.setText("");
                                    }
                                } else if (!"".equals(name) && !"".equals(name)) {
                                    priceTextView.setText("" + value);
                                } else {
                                    priceTextView.setText("");
                                }
                            } else {
                                priceTextView.setText("" + value);
                            }
                        }
                    } else if ("1".equals(orderDetail.orderChargeType)) {
                        priceTextView.setText("" + value);
                    } else {
                        priceTextView.setText("");
                    }
                }
            }
        }
    }

    /**
     * The status argument controls the colour and value: 0 and 2 blank the value in grey, 1 keeps
     * it in orange-red. Status 0 to 2 also adds an arrow and opens ViolationDetailActivity with
     * type 1 for this order.
     */
    private void addViolationPriceItem(String name, String value, int status, ViewGroup container) {
        View priceItem = View.inflate(getActivity(), R.layout.item_order_price_item, null);
        TextView tv_item_name = (TextView) priceItem.findViewById(R.id.tv_item_name);
        TextView tv_item_value = (TextView) priceItem.findViewById(R.id.tv_item_value);
        tv_item_name.setText(name);
        Drawable rightArrowDrawable = getResources().getDrawable(R.drawable.arrow_right_black);
        if (2 == status) {
            value = "";
            tv_item_value.setTextColor(getResources().getColor(R.color.color_grays));
        } else if (status == 0) {
            value = "";
            tv_item_value.setTextColor(getResources().getColor(R.color.color_grays));
        } else if (1 == status) {
            value = "" + value;
            tv_item_value.setTextColor(getResources().getColor(R.color.color_orange_red));
        }
        if (!StringUtils.isEmpty(value)) {

            if (StringUtils.isNumeric(value)) {
                tv_item_value.setText("" + value);
            } else {
                tv_item_value.setText(value);
            }
        } else {
            tv_item_value.setText("");
        }
        container.addView(priceItem);

        if (status >= 0 && status <= 2) {
            if (rightArrowDrawable != null) {
                tv_item_value.setCompoundDrawablesWithIntrinsicBounds(null, null, rightArrowDrawable, null);
                tv_item_value.setCompoundDrawablePadding(ScreenUtil.getInstance(getActivity()).dp2px(7.0F));
            }
            // 点击跳转到违章详情界面
            priceItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderId);
                    bundle.putInt("type", 1);
                    ((BaseActivity) getActivity()).openActivity(ViolationDetailActivity.class, bundle);
                }
            });
        }
        // A divider is always added after a violation row, using false as its flag.
        OrderDetailViews.addDivider(getActivity(), false, container);
    }


    /**
     * 显示sofmp与押金行（只在第一个符合的布局中显示）
     */
    private void showSofmp(OrderSonDetailHolder holder) {
        LogUtil.logInfo("OrderDetailShortRentFragment", "showSofmp");
        if (!sofmpShown) {
            // 初始化为false
            boolean isShowSofmpAboveBenefit = false;
            boolean isShowBalanceAboveDeposit = false;
            String lastShowDepositStr = "";
            // A non-zero sofmp shows its row and the combined layout.
            if (!StringUtils.isEmptyOrZero(orderDetail.detailPrice.sofmp)) {
                holder.bujimianpeiLayout.setVisibility(View.VISIBLE);
                OrderDetailViews.setTextOrEmpty(holder.bujimianpeiValue, "" + orderDetail.detailPrice.sofmp);
                isShowSofmpAboveBenefit = true;
            } else {
                holder.bujimianpeiLayout.setVisibility(View.GONE);
            }
            // useBond=1表示使用了押金抵扣
            if ("1".equals(orderDetail.useBond)) {
                lastShowDepositStr = "";
            } else {
                if (!StringUtils.isEmpty(orderDetail.detailPrice.deposit)) {
                    String value = orderDetail.detailPrice.deposit;
                    // A deposit that parses to 0 shows no row. Example: sofmp "0", deposit "500",
                    // useBond "0" and no regionalId show the deposit row, hide the sofmp row and
                    // keep the combined layout visible.
                    if (0 == StringUtils.parseDouble(value)) {
                        lastShowDepositStr = "";
                        isShowBalanceAboveDeposit = true;
                    } else {
                        lastShowDepositStr = "" + value;
                    }
                }
            }

            // Regional orders never show the deposit row here.
            if (!StringUtils.isEmpty(lastShowDepositStr) && StringUtils.isEmpty(orderDetail
                    .regionalId)) {
                if (isShowBalanceAboveDeposit == false) {
                    holder.depositLayout.setVisibility(View.VISIBLE);
                    OrderDetailViews.setTextOrEmpty(holder.depositValue, lastShowDepositStr);
                    isShowSofmpAboveBenefit = true;
                } else {
                    holder.depositLayout.setVisibility(View.GONE);
                }

            } else {
                holder.depositLayout.setVisibility(View.GONE);
            }
            if (isShowSofmpAboveBenefit) {
                holder.sofmpAndDepositLayout.setVisibility(View.VISIBLE);
                LogUtil.logInfo("OrderDetailShortRentFragment", "rl_sofmp_and_deposit visible");
            } else {
                holder.sofmpAndDepositLayout.setVisibility(View.GONE);
                LogUtil.logInfo("OrderDetailShortRentFragment", "rl_sofmp_and_deposit gone");
            }
            sofmpShown = true;
        } else {
            holder.sofmpAndDepositLayout.setVisibility(View.GONE);
            LogUtil.logInfo("OrderDetailShortRentFragment", "isShowSofmpAboveBenefit true, so then" +
                    " rl_sofmp_and_deposit gone");
        }
    }


    /**
     * The expand is posted 300 ms later as message 123, so the new section can lay out first. The
     * Handler then skips it if the host state is not 0.
     */
    private void delayExpand(ExpandableRelativeLayout layout_expand) {
        Message msg = Message.obtain();
        msg.what = 123;
        msg.obj = layout_expand;
        handler.sendMessageDelayed(msg, 300L);
    }

    /**
     * Status 7 shows both addresses as plain text with no arrows and no click action.
     */
    private void hideLocationForStatus7(Integer status) {
        if (7 == status) {
            ll_cannot_use.setVisibility(View.GONE);
            OrderDetailViews.setTextOrEmpty(tv_get_car_loc, orderDetail.pickCarAddress);
            OrderDetailViews.setTextOrEmpty(tv_return_car_loc, orderDetail.returnCarAddress);
            tv_get_car_loc.setCompoundDrawables(null, null, null, null);
            tv_return_car_loc.setCompoundDrawables(null, null, null, null);
            // 清除点击事件
            rl_get_car_loc.setOnClickListener(null);
            rl_return_car_loc.setOnClickListener(null);
        }
    }


    /**
     * Clears every per-load flag and tally before reloading. Without this, showSofmp would hide
     * its rows and the refund tally would not be rebuilt. The request waits 300 ms through message
     * 99, and onDestroyView cancels it if it is still pending.
     */
    public void onEventMainThread(OrderDetailModels.NoopMarker event) {// 重置标记后重新请求订单详情
        sofmpShown = false;
        hasUnpaidExtraFees = false;
        hasPendingRefund = false;
        refundTotal = 0.0;
        refundSequences = "";
        handler.sendEmptyMessageDelayed(99, 300L);
    }

    public void onEventMainThread(OrderDetailModels.IndexHolder event) {
        // The index is split into bytes by ByteUtils.intToBytes. Bit 0x08 of byte 3 hides the
        // coupon divider and bit 0x10 hides the coupon row; clear bits change nothing.
        byte[] abtData = ByteUtils.intToBytes(event.getIndex());
        if ((abtData[3] & 0x08) >= 0x08) {
            v_derate_seperate1.setVisibility(View.GONE);
        }

        if ((abtData[3] & 0x10) >= 0x10) {
            rl_choose_coupon.setVisibility(View.GONE);
        }
    }

    // 增加合计金额以及金额调整项
    private void addTotalPriceItems() {
        OrderDetailBean.TotalPrice totalPrice = orderDetail.detailPrice.totalPrice;
        OrderSonDetailHolder holder = OrderSonDetailHolder.create(getActivity(), ll_fee_container);
        holder.showForStatus(getActivity(), 5);
        LogUtil.logInfo("OrderDetailShortRentFragment", "showAndAddAmountFee. next step showSofmp()");
        showSofmp(holder);

        /**
         * 合计金额
         */
        if ("1".equals(orderDetail.orderChargeType)) {
            OrderDetailViews.setTextOrEmpty(holder.orderTypeName, "");
        } else {
            OrderDetailViews.setTextOrEmpty(holder.orderTypeName, "");
        }
        if (!StringUtils.isEmpty(totalPrice.totalAmount) && "0".equals(orderDetail.orderChargeType)) {
            Double amount = StringUtils.parseDouble(totalPrice.totalAmount);
            if (amount != null) {
                // For charge type "0", the bean's totalAmount is overwritten with the total plus
                // the paid extra fees (status "1"). Example: "100" plus paid fees of 20 gives 120,
                // formatted by formatMoney. Each fresh parse starts again from the server value.
                totalPrice.totalAmount = StringUtils.formatMoney(amount + sumExtraFees());
            }
            OrderDetailViews.setTextOrEmpty(holder.sumPrice, "" + totalPrice.totalAmount);

            if (!StringUtils.isEmpty(totalPrice.totalRest)) {
                Double d1 = StringUtils.parseDouble(totalPrice.totalRest);
                // A positive totalRest shows the note. A negative one shows its absolute value
                // and, for returnViolationStatus "1" or "4", posts a balance amount.
                if (d1 != null && d1 > 0) {
                    holder.sumPriceComment.setVisibility(View.VISIBLE);
                    OrderDetailViews.setTextOrEmpty(holder.sumPriceComment, "" + d1 + ")");
                } else if (d1 != null && d1 < 0) {
                    holder.sumPriceComment.setVisibility(View.VISIBLE);
                    OrderDetailViews.setTextOrEmpty(holder.sumPriceComment, "" + Math.abs(d1) + ")");
                    if ("1".equals(orderDetail.returnViolationStatus)) {
                        double sum = sumUnpaidExtraFees();
                        // The posted amount is the absolute rest plus the unpaid extra fees.
                        // Example: rest -50 and unpaid 20 give MixedValue(70, 4). The flag then
                        // blocks the second posting further down.
                        Double balancePaidAmount = Math.abs(d1) + Math.abs(sum);
                        EventBus.getDefault().post(new OrderDetailModels.MixedValue(balancePaidAmount, 4));

                        hasPendingRefund = true;
                    } else if ("4".equals(orderDetail.returnViolationStatus)) {
                        EventBus.getDefault().post(new OrderDetailModels.MixedValue(d1, 5));
                    }
                } else {
                    holder.sumPriceComment.setVisibility(View.GONE);
                }
            } else {
                holder.sumPriceComment.setVisibility(View.GONE);
            }
        } else {
            // For charge type "1", the note uses totalToPay, and a negative value hides it.
            if (!StringUtils.isEmpty(totalPrice.totalAmount) && "1".equals(orderDetail.orderChargeType)) {
                if (!StringUtils.isEmpty(totalPrice.totalAmount)) {
                    OrderDetailViews.setTextOrEmpty(holder.sumPrice, "" + totalPrice.totalAmount);
                }
                if (!StringUtils.isEmpty(totalPrice.totalToPay)) {
                    Double d1 = StringUtils.parseDouble(totalPrice.totalToPay);
                    if (d1 != null && d1 < 0) {
                        holder.sumPriceComment.setVisibility(View.GONE);
                    } else if (d1 != null && d1 >= 0) {
                        holder.sumPriceComment.setVisibility(View.VISIBLE);
                        if (orderDetail.extraRefunds == null || orderDetail.extraRefunds.size() == 0) {
                            if (d1 > 0) {
                                OrderDetailViews.setTextOrEmpty(holder.sumPriceComment, "" + StringUtils.formatMoney(Math.abs(d1)) + ")");
                            }
                        } else if (d1 - refundTotal > 0) {
                            OrderDetailViews.setTextOrEmpty(holder.sumPriceComment, "" + StringUtils.formatMoney(Math.abs(d1 - refundTotal)) + ")");
                        }
                        if ("1".equals(orderDetail.returnViolationStatus) || "4".equals(orderDetail.returnViolationStatus)) {
                            EventBus.getDefault().post(new OrderDetailModels.MixedValue(d1, 9));
                            hasPendingRefund = true;
                        }
                    } else {
                        holder.sumPriceComment.setVisibility(View.GONE);
                    }
                } else {
                    holder.sumPriceComment.setVisibility(View.GONE);
                }
            } else {
                holder.sumPrice.setVisibility(View.GONE);
            }
        }

        // balance_id is the index of the last non-empty, non-zero amount among advance, rent,
        // peccancy and coupon, or -1. Example: advance "200", rent "150", peccancy "0", coupon "0"
        // give 1.
        String[] priceList2 = {totalPrice.totalAdvance, totalPrice.totalRent, totalPrice
                .totalPeccancy, totalPrice.totalCoupon};
        // 最后一个非空且非零金额的位置，没有则为-1
        int balance_id = priceList2.length - 1;
        while (true) {
            if (balance_id < 0) {
                balance_id = -1;
                break;
            }
            if (!StringUtils.isEmptyOrZero(priceList2[balance_id])) {
                break;
            }
            balance_id--;
        }
        /**
         * 金额调整项
         */
        if ("0".equals(orderDetail.orderChargeType)) {

            if (StringUtils.isEmpty(totalPrice.totalDeposit) || "null".equals(totalPrice.totalDeposit)) {
                addPriceItem("", totalPrice.totalAdvance, true, holder.feeContainer);
            } else {
                addSpannedPriceItem(Html.fromHtml("" + totalPrice.totalDeposit + "</font>)"), totalPrice.totalAdvance, true, holder.feeContainer);
            }
            // The rent row for charge type "0" appears only when peccancy or coupon is non-zero,
            // that is when balance_id is above 1.
            if (balance_id > 1) {
                addPriceItem("", totalPrice.totalRent, true, holder.feeContainer);
            }
            if (!StringUtils.isEmptyOrZero(totalPrice.totalPeccancy)) {
                addPriceItem("", totalPrice.totalPeccancy, true, holder.feeContainer);
            }
            // The coupon row is skipped only for null or exactly "0.00"; other zero spellings
            // still add a row.
            if (totalPrice.totalCoupon != null && !"0.00".equals(totalPrice.totalCoupon)) {
                addPriceItem("", totalPrice.totalCoupon, true, holder.feeContainer);
            }
        } else if ("1".equals(orderDetail.orderChargeType)) {
            if (!StringUtils.isEmptyOrZero(totalPrice.totalRent)) {
                addPriceItem("", totalPrice.totalRent, true, holder.feeContainer);
            }
            if (!StringUtils.isEmptyOrZero(totalPrice.totalExtrafee)) {
                addPriceItem("", totalPrice.totalExtrafee, true, holder.feeContainer);
            }
            if (totalPrice.totalCoupon != null && !"0.00".equals(totalPrice.totalCoupon)) {
                addPriceItem("", totalPrice.totalCoupon, true, holder.feeContainer);
            }
        }

        priceItemViews.add(holder);
        final int position = priceItemViews.size() > 0 ? priceItemViews.size() - 1 : 0;
        holder.titleItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This section's listener collapses itself through applyExpansion. When expanding,
                // it first collapses every other section and then expands itself.
                if (priceItemViews.get(position).shrinkLayout.isExpanded()) {
                    priceItemViews.get(position).applyExpansion(false, true);
                    RotateAnimator.getInstance((OrderDetailActivity) getActivity()).rotateImage(
                            priceItemViews.get(position).shrinkIcon, false);
                } else {
                    for (int i = 0; i < priceItemViews.size(); i++) {
                        if ((i != position)) {
                            priceItemViews.get(i).setExpanded(false);
                            RotateAnimator.getInstance((OrderDetailActivity) getActivity())
                                    .rotateImage(priceItemViews.get(i).shrinkIcon, false);
                        }
                    }
                    priceItemViews.get(position).applyExpansion(true, true);
                    RotateAnimator.getInstance((OrderDetailActivity) getActivity()).rotateImage(
                            priceItemViews.get(position).shrinkIcon, true);
                }
            }
        });
        delayExpand(holder.shrinkLayout);
        // Adds one row per extra fee inside this section, or hides the fee area when there are
        // none.
        showExtraFees(holder);

        if (!hasPendingRefund) {
            // This sum also sets hasUnpaidExtraFees. Then, for a status below 6, it posts the
            // unpaid amount with code 4 unless a balance was already posted.
            Double sum = sumUnpaidExtraFees();
            Integer status = StringUtils.parseInteger(orderDetail.status);
            if (hasUnpaidExtraFees && status < 6) {
                OrderDetailViews.setTextOrEmpty(tv_order_status_value, "");
                EventBus.getDefault().post(new OrderDetailModels.MixedValue(sum, 4));
            }

        }
        if ("1".equals(orderDetail.returnViolationStatus) || "4".equals(orderDetail.returnViolationStatus)) {
            OrderDetailViews.setTextOrEmpty(tv_order_status_value, "");
        }


    }

    /**
     * Updated by FlagLabel events and passed on to the coupon picker.
     */
    private boolean useCouponOrNot = false;

    /**
     * Only stores the picked coupon. It is not sent until the next requestOrderDetail.
     */
    public void onEventMainThread(OrderDetailModels.FlagLabel event) {
        couponId = event.getText();
        useCouponOrNot = event.getFlag();
        LogUtil.logInfo("OrderDetailShortRentFragment", "couponId = " + couponId + ",  useCouponOrNot = " + useCouponOrNot);
    }


    /**
     * Nothing changes for status 6 or 7. For a charge-type "1" first-balance order without
     * regionalId it shows the coupon row, with the coupon amount when a coupon is used or the
     * number of coupons otherwise. Other cases hide the row.
     */
    private void updateCouponView() {
        LogUtil.logInfo("OrderDetailShortRentFragment", "" + useCouponOrNot);
        if (!"6".equals(orderDetail.status) && !"7".equals(orderDetail.status)) {
            if ("1".equals(orderDetail.orderChargeType) && orderDetail.isSecondBalance.equals("0")) {
                if (orderDetail.regionalId == null || orderDetail.regionalId.equals("")) {

                    v_derate_seperate1.setVisibility(View.VISIBLE);
                    rl_choose_coupon.setVisibility(View.VISIBLE);
                    if (useCouponOrNot) {
                        tv_choose_coupon.setText("" + orderDetail.couponAmount);
                    } else {
                        tv_choose_coupon.setText(orderDetail.couponsNumber + "");
                    }
                }
            } else {
                v_derate_seperate1.setVisibility(View.GONE);
                rl_choose_coupon.setVisibility(View.GONE);
            }
        }
    }

    public void onEventMainThread(OrderDetailModels.EmptyState event) {
        updateCouponView();
    }

    /**
     * Sums only extra fees with status "1"; unparseable amounts are skipped, and an empty or null
     * list gives 0.
     */
    private double sumExtraFees() {
        double result = 0;
        if (orderDetail.extrafees != null && orderDetail.extrafees.size() > 0) {
            for (int i = 0; i < orderDetail.extrafees.size(); i++) {
                OrderDetailBean.ExtraFees extraFees = orderDetail.extrafees.get(i);
                if ("1".equals(extraFees.status)) {
                    Double tmp = StringUtils.parseDouble(extraFees.amount);
                    if (tmp != null)
                        result += tmp;
                }
            }

        }
        return result;
    }

    /**
     * Sums the extra fees with status "0". A positive result also sets hasUnpaidExtraFees, which
     * addTotalPriceItems checks after calling it.
     */
    private double sumUnpaidExtraFees() {
        double result = 0;
        if (orderDetail.extrafees != null && orderDetail.extrafees.size() > 0) {
            for (int i = 0; i < orderDetail.extrafees.size(); i++) {
                OrderDetailBean.ExtraFees extraFees = orderDetail.extrafees.get(i);
                if ("0".equals(extraFees.status)) {
                    Double tmp = StringUtils.parseDouble(extraFees.amount);
                    if (tmp != null)
                        result += tmp;
                }
            }

        }

        if (result > 0)
            hasUnpaidExtraFees = true;
        return result;
    }

    /**
     * One arrears row is created and bound for each extra fee, paid or not.
     */
    private void showExtraFees(OrderSonDetailHolder holder) {
        if (orderDetail.extrafees == null || orderDetail.extrafees.size() <= 0) {
            holder.containerArrears.setVisibility(View.GONE);
        } else {
            holder.containerArrears.setVisibility(View.VISIBLE);
            for (int i = 0; i < orderDetail.extrafees.size(); i++) {
                ArrearsItemHolder.create(getActivity(), holder.containerArrears).bindFees(orderDetail.extrafees.get(i));
            }
        }
    }

    // 请求还车网点
    private void requestReturnStations() {
        // The stations request is keyed by the car id. The row stays disabled until either
        // callback re-enables it, which blocks repeated requests.
        Map<String, String> params = new HashMap<>();
        params.put("", orderDetail.carId);
        String url = ApiUrls.RETURN_STATIONS_URL;

        loadingDialog.show();
        rl_return_car_loc.setEnabled(false);
        NetHelper.sendRequest(getActivity(), url, params, new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                rl_return_car_loc.setEnabled(true);
                if (!StringUtils.isEmpty(response)) {
                    List<StationListBean> stations = JsonUtils.fromJsonToList(response, StationListBean[].class);

                    // The picker opens only when the response parses to at least one station. It
                    // receives the raw response together with the order id and the current return
                    // address.
                    if (stations != null && stations.size() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "3");
                        bundle.putString("data", response);
                        bundle.putString("orderId", orderId);
                        bundle.putString("returnCarStationAddr", orderDetail.returnCarStationAddress);
                        ((BaseActivity) getActivity()).openActivity(CarOrStationLocActivity2.class, bundle);
                    }


                }
            }

            @Override
            public void onPairResponse(String code, String msg) {
                rl_return_car_loc.setEnabled(true);
                loadingDialog.dismiss();
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtils.show(getActivity(), msg);
                }
            }
        });
    }


    /**
     * 开启地理位置
     *
     * @param latitude     纬度
     * @param longitude    经度
     * @param stationNo    网点地址
     * @param returnOrPick 决定stationType的取值
     */
    public void openLocation(String latitude, String longitude, String stationNo, boolean returnOrPick, String extraMessage) {
        // The five-argument form always sends stationType.
        openLocation(latitude, longitude, stationNo, returnOrPick, extraMessage, true);
    }

    /**
     * Missing latitude or longitude shows extraMessage instead of opening the map. With showBanner
     * set, stationType is "0" for a pick-up and "1" otherwise.
     */
    public void openLocation(String latitude, String longitude, String stationNo, boolean returnOrPick, String extraMessage, boolean showBanner) {
        if (StringUtils.isEmpty(latitude) || StringUtils.isEmpty(longitude)) {
            ToastUtils.show(getActivity().getApplicationContext(), extraMessage);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("latitude", latitude);
            bundle.putString("longitude", longitude);
            if (showBanner) {
                if (returnOrPick) {
                    bundle.putString("stationType", "0");
                } else {
                    bundle.putString("stationType", "1");
                }
            }
            bundle.putString("type", "1");
            bundle.putString("pickCarAddress", stationNo);
            ((BaseActivity) getActivity()).openActivity(CarOrStationLocActivity2.class, bundle);
        }
    }
}
