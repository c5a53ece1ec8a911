/*
 * Shows one long-rent order: fetches it by orderId and couponId, renders status, car, store and
 * price sections, and posts counts and indexes on EventBus. loadOrderDetail stores the parsed bean
 * in orderDetail, which refreshOrderView and its helpers read. resetViewVisibility hides optional
 * rows, the status picks labels and links, showFeeRows builds fee cards in ll_fee_container and
 * showInstalments fills the instalment area. The shared Handler opens fee cards after a delay,
 * scrolls the page and reloads. Views are bound in onCreateView before any load; pending messages
 * and the event subscription end in onDestroyView.
 */
package cn.zaldarix.app.activity.order.orderDetail;

import app.util.DateUtils;
import app.util.JsonUtils;
import app.util.LoadingDialog;
import app.util.LogUtil;
import app.util.ScreenUtil;
import app.util.StringUtils;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.ViolationActivity;
import cn.zaldarix.app.adapter.InstalmentAdapter;
import cn.zaldarix.app.bean.Instalments;
import cn.zaldarix.app.bean.OrderBean;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.bean.OrderSonPrice;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.manager.BaseFragment;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.FullyLinearLayoutManager;
import cn.zaldarix.yichuxing.R;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Long-rent order detail fragment.
 */
public class OrderDetailLongRentFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Passed to LogUtil as the tag of every log line written by this fragment.
     */
    private static final Object TAG = "OrderDetailLongRentFragment";

    private View rootView;
    @Bind(R.id.tv_order_number_value)
    TextView tv_order_number_value;
    @Bind(R.id.tv_order_status_value)
    TextView tv_order_status_value;
    @Bind(R.id.tv_car_type)
    TextView tv_car_type;
    @Bind(R.id.tv_car_licence)
    TextView tv_car_licence;
    @Bind(R.id.ll_cannot_use)
    LinearLayout ll_cannot_use; //  不可用车
    @Bind(R.id.ll_can_use)
    LinearLayout ll_can_use; //可用车
    @Bind(R.id.tv_canuse_get_time)
    TextView tv_canuse_get_time; // 可用车 取车时间
    @Bind(R.id.tv_canuse_pre_return_time)
    TextView tv_canuse_pre_return_time; // 可用车 还车时间
    @Bind(R.id.rl_real_used_time)
    RelativeLayout rl_real_used_time;
    @Bind(R.id.tv_real_used_time)
    TextView tv_real_used_time;
    @Bind(R.id.rl_get_car_loc)
    RelativeLayout rl_get_car_loc;
    @Bind(R.id.tv_get_car_loc)
    TextView tv_get_car_loc;// 取车地点
    @Bind(R.id.rl_return_car_loc)
    RelativeLayout rl_return_car_loc;


    @Bind(R.id.tv_return_car_loc)
    TextView tv_return_car_loc;// 还车地点
    @Bind(R.id.rl_take_car_time)
    RelativeLayout rl_take_car_time;
    @Bind(R.id.take_car_time_textView)
    TextView take_car_time_textView;
    @Bind(R.id.tv_company_name)
    TextView tv_company_name;// 公司名称
    @Bind(R.id.tv_telephone)
    TextView tv_telephone;// 门店电话
    @Bind(R.id.rl_journey_distance)
    RelativeLayout rl_journey_distance;

    @Bind(R.id.rl_illegal_fee)
    RelativeLayout rl_illegal_fee;


    @Bind(R.id.tv_pre_return)
    TextView tv_pre_return;// 预计还车时间
    @Bind(R.id.ll_fee_container)
    LinearLayout ll_fee_container;

    @Bind({R.id.deadline_journey_distance})
    View deadline_journey_distance;
    @Bind({R.id.deadline_real_use_time})
    View deadline_real_use_time;
    @Bind({R.id.deadline_journey_distance1})
    View deadline_journey_distance1;
    @Bind({R.id.deadline_balance_pay})
    View deadline_balance_pay;
    @Bind({R.id.deadline5})
    View deadline5;
    @Bind(R.id.rl_order_status)
    RelativeLayout rl_order_status;
    @Bind(R.id.deadline_return_car_loc)
    View deadline_return_car_loc;
    @Bind(R.id.tv_pick_car_loc)
    TextView tv_pick_car_loc;

    @Bind(R.id.rl_order_using_illegal_status)
    RelativeLayout rl_order_using_illegal_status;
    @Bind(R.id.tv_order_using_illegal_status)
    TextView tv_order_using_illegal_status;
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
    @Bind(R.id.rv_derate)
    RecyclerView rv_derate;
    @Bind(R.id.v_derate_seperate)
    View v_derate_seperate;
    @Bind(R.id.v_derate_seperate1)
    View v_derate_seperate1;


    /**
     * Both ids come from the fragment arguments and are sent as the parameters of every detail
     * request.
     */
    private String orderId;
    private String couponId;
    private LoadingDialog loadingHelper;
    /**
     * The latest parsed detail; it is replaced on each successful load and read by every render
     * method and click handler, which expect it to be set.
     */
    private OrderDetailBean orderDetail;

    /**
     * Both flags are reset to false by the reload event before a new request is sent.
     */
    private boolean pendingRefresh = false;
    private boolean priceLoaded = false;
    private double pendingAmount = 0.0d;
    private String statusText = "";
    private Dialog dialog = null;
    private int selectedIndex = 0;
    boolean autoExpand = true;
    private int requestCodeFirst = 110;
    private int requestCodeSecond = 120;
    private int requestCodeThird = 119;
    private boolean hasSonOrders = false;

    @Bind(R.id.rl_choose_coupon)
    RelativeLayout rl_choose_coupon;
    @Bind(R.id.tv_choose_coupon)
    TextView tv_choose_coupon;
    private CommonDialog secondDialog = null;
    private ScrollView scrollView;
    @Bind(R.id.rl_detail)
    RelativeLayout rl_detail;
    @Bind(R.id.iv_arrow)
    ImageView iv_arrow;
    @Bind(R.id.ll_detail)
    LinearLayout ll_detail;
    @Bind(R.id.rv_detail)
    RecyclerView rv_detail;//分期
    /**
     * Cleared at the start of every render.
     */
    private List<OrderSonDetailHolder> feeRows = new ArrayList<>();
    private CommonDialog confirmDialog;
    private FullyLinearLayoutManager detailLayoutManager;
    /**
     * Its list is replaced, not appended to, whenever type 1 instalments are found.
     */
    private InstalmentAdapter detailAdapter;
    @Bind(R.id.v_11)
    View v_11;
    @Bind(R.id.vv1)
    View vv1;
    @Bind(R.id.rl_cash1)
    RelativeLayout rl_cash1;
    @Bind(R.id.cash)
    TextView cash;
    @Bind(R.id.vv2)
    View vv2;
    @Bind(R.id.rl_cash2)
    RelativeLayout rl_cash2;
    @Bind(R.id.cash1)
    TextView cash1;
    @Bind(R.id.vv3)
    View vv3;
    @Bind(R.id.status1)
    TextView status1;
    @Bind(R.id.status2)
    TextView status2;
    /**
     * Buffer for type 1 instalments, created on first use and cleared on every render so entries
     * from an earlier response never carry over.
     */
    private List<Instalments> instalments = null;


    /**
     * The order matters: fields must be bound before initViews touches rv_detail, and reload
     * events can arrive once the fragment is registered. This method sends no request itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup rootContainer, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_long_rent_order_detail, rootContainer, false);
        ButterKnife.bind(this, rootView);
        EventBus.getDefault().register(this);
        initViews();
        readArguments();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Pending messages are removed before unbinding so that a delayed expand, scroll or reload
        // cannot touch nulled views; unregistering stops reload events for the same reason.
        handler.removeCallbacksAndMessages(null);
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void readArguments() {
        final Bundle args = getArguments();
        // A missing key gives null, which is then sent as the parameter value.
        orderId = args.getString("orderId");
        couponId = args.getString("couponId");
        LogUtil.logInfo(TAG, "orderId = " + orderId);
        LogUtil.logInfo(TAG, "couponId = " + couponId);
    }

    /**
     * Reload trigger delivered on the main thread: it clears both flags and sends a fresh request,
     * which redraws the screen when it succeeds.
     */
    public void onEventMainThread(OrderDetailModels.NoopMarker ignored) {
        pendingRefresh = false;
        priceLoaded = false;
        loadOrderDetail();
    }

    /**
     * Sends orderId and couponId to the order-detail endpoint while the loading dialog is shown.
     * On success the bean is stored, posted as a BeanHolder and then drawn. If parsing gives null,
     * nothing is redrawn and the previous detail stays. On an error code, the activity's
     * handleError gets a retry that shows the dialog again and repeats the whole request.
     */
    public void loadOrderDetail() {
        LogUtil.logInfo(TAG, "获取订单详情~!");
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("couponId", couponId);
        // loadingHelper is created in initViews, so this method must not run before onCreateView.
        loadingHelper.show();
        NetHelper.sendRequest(getActivity(), ApiUrls.ORDER_DETAIL, params, new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                loadingHelper.dismiss();
                LogUtil.logInfo(TAG, response);
                orderDetail = JsonUtils.fromJson(response, OrderDetailBean.class);
                if (null != orderDetail) {
                    LogUtil.logInfo(TAG, "获取到了订单详情信息,刷新界面显示");
                    // The bean is posted before rendering, so subscribers receive the new detail
                    // even when refreshOrderView stops early on a missing status.
                    EventBus.getDefault().post(new OrderDetailModels.BeanHolder(orderDetail));
                    refreshOrderView();
                }

            }

            @Override
            public void onPairResponse(String errorCode, String errorMessage) {
                loadingHelper.dismiss();
                ((BaseActivity) getActivity()).handleError(errorCode, errorMessage, new BaseActivity.OnRetryListener() {
                    @Override
                    public void onRetry(View view) {
                        loadingHelper.show();
                        loadOrderDetail();
                    }
                });

            }
        });
    }

    /**
     * Rebuilds the screen from orderDetail. It hides every optional row, sets labels and links
     * from the status, fills store data and posts how many actions apply. It then rebuilds the fee
     * and instalment sections.
     */
    private void refreshOrderView() {

        feeRows.clear();
        // hide rl
        resetViewVisibility();

        deadline5.setVisibility(View.VISIBLE);

        // mapping fields
        if (StringUtils.isEmpty(orderDetail.status)) {
            return;
        }
        Integer status = StringUtils.parseInteger(orderDetail.status);
        if (null == status) {
            return;
        }

        OrderDetailViews.setTextOrEmpty(tv_order_number_value, orderDetail.orderNumber);
        OrderDetailViews.setTextOrEmpty(tv_car_type, orderDetail.carTypeName);
        if (!StringUtils.isEmpty(orderDetail.license)) {
            OrderDetailViews.setTextOrEmpty(tv_car_licence, MyApplication.nullToEmpty(orderDetail.license));
        }
        OrderDetailViews.setTextOrEmpty(tv_company_name, orderDetail.companyName);
        // STATUS_TYPE is indexed by the status value itself, so the lookup runs only for codes
        // listed in statusCodes; for any other code the status label keeps its previous text.
        if (Arrays.asList(OrderDetailActivity.statusCodes).contains(status)) {
            OrderDetailViews.setTextOrEmpty(tv_order_status_value, OrderBean.STATUS_TYPE[status]);

            // For statuses 2 and 3 the violation flag overrides the label. A value of 1 shows the
            // violation row with a link, and 0 shows a status-specific label and hides the row. A
            // missing or unparsable value counts as 0; any other value keeps the STATUS_TYPE text.
            if (status == 3 || status == 2) {
                Integer peccancyStatus = StringUtils.parseInteger(orderDetail.peccancyStatus);
                if (null == peccancyStatus) {
                    peccancyStatus = 0;
                }
                if (1 == peccancyStatus) {
                    OrderDetailViews.setTextOrEmpty(tv_order_status_value, "违章");
                    rl_order_using_illegal_status.setVisibility(View.VISIBLE);
                    OrderDetailViews.setTextOrEmpty(tv_order_using_illegal_status, "待处理");
                    // The listener reads orderDetail at click time, so it opens the violations of
                    // the detail loaded last, with rentType "2".
                    rl_order_using_illegal_status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle args = new Bundle();
                            args.putString("orderId", orderDetail.orderId);
                            args.putString("rentType", "2");
                            ((BaseActivity) getActivity()).openActivity(ViolationActivity.class, args);
                        }
                    });
                } else if (peccancyStatus == 0) {
                    if (status == 3) {
                        OrderDetailViews.setTextOrEmpty(tv_order_status_value, "待查违章中");
                    } else if (status == 2) {
                        OrderDetailViews.setTextOrEmpty(tv_order_status_value, "使用中");
                    }
                    rl_order_using_illegal_status.setVisibility(View.GONE);
                }

            } else {
                rl_order_status.setOnClickListener(null);
            }
        }

        {
            // This block runs for every parsed status: for long rent, the store rows and the fee
            // container are always shown, while the usable-car and real-use-time rows stay hidden.
            rl_telephone.setOnClickListener(this);
            rl_detail.setOnClickListener(this);
            rl_shop_name.setVisibility(View.VISIBLE);
            ll_can_use.setVisibility(View.GONE);
            rl_real_used_time.setVisibility(View.GONE);
            rl_get_car_loc.setVisibility(View.VISIBLE);
            rl_return_car_loc.setVisibility(View.VISIBLE);
            ll_fee_container.setVisibility(View.VISIBLE);
            tv_label_telephone.setText("门店电话");
            OrderDetailViews.setTextOrEmpty(tv_telephone, orderDetail.storeContract);
            OrderDetailViews.setTextOrEmpty(tv_shop_name, orderDetail.storeName);
            OrderDetailViews.setTextOrEmpty(tv_pick_car_loc, "取车门店");
            OrderDetailViews.setTextOrEmpty(tv_label_return_car_loc, "还车门店");
            OrderDetailViews.setTextOrEmpty(tv_get_car_loc, orderDetail.pickCarStoreName);
            OrderDetailViews.setTextOrEmpty(tv_return_car_loc, orderDetail.returnCarStoreName);

            // For every status except 6 and 7, the two store rows open the location picker with
            // that store's coordinates and its own message for missing coordinates. For 6 and 7
            // the links are dropped.
            if (status != 6 && status != 7) {
                rl_get_car_loc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderDetail != null) {
                            ((OrderDetailActivity) getActivity()).openLocationPicker(orderDetail.pickCarStoreLatitude, orderDetail.pickCarStoreLongitude, orderDetail.pickCarStoreAddress, true
                                    , "没有取车门店的地理位置信息", true);
                        }
                    }
                });
                rl_return_car_loc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderDetail != null) {
                            ((OrderDetailActivity) getActivity()).openLocationPicker(orderDetail.returnCarStoreLatitude, orderDetail.returnCarStoreLongitude, orderDetail.returnCarStoreAddress, true,
                                    "没有还车门店的地理位置信息", false);
                        }
                    }
                });
            } else {
                // Passing nulls removes the right arrow that resetViewVisibility added, so rows
                // without a link show no arrow.
                tv_return_car_loc.setCompoundDrawables(null, null, null, null);
                tv_get_car_loc.setCompoundDrawables(null, null, null, null);
                rl_get_car_loc.setOnClickListener(null);
                rl_return_car_loc.setOnClickListener(null);
            }
        }
        // Posts the number of available actions: 2 when allowCancle is "1"; otherwise 1 for status
        // 2 or below and 0 above. For example, status 5 without cancel permission posts 0.
        if ("1".equals(orderDetail.allowCancle)) {
            EventBus.getDefault().post(new OrderDetailModels.CountHolder(2));
        } else {
            if (status <= 2) {
                EventBus.getDefault().post(new OrderDetailModels.CountHolder(1));
            } else {
                EventBus.getDefault().post(new OrderDetailModels.CountHolder(0));

            }
        }


        // Fee cards from the previous render are removed even when no sub-order prices arrive, so
        // stale cards never remain; the instalment area is rebuilt in every case.
        clearFeeContainer();
        if (orderDetail.detailPrice != null
                && orderDetail.detailPrice.orderSonPrice != null && orderDetail.detailPrice.orderSonPrice.size() > 0) {
            clearFeeContainer();
            showUsingFees();
        }
        showInstalments();
    }

    /**
     * Rebuilds the instalment area. Everything starts hidden, and only settlementType "1" fills
     * it: type 1 entries go to the adapter list, type 2 fills the first cash row and type 3 the
     * second. Each row shows unpaid in orange when payStatus is "0", otherwise paid in grey. The
     * index posted afterwards is 0 for settlementType "1" and 1 for any other.
     */
    private void showInstalments() {
        rl_detail.setVisibility(View.GONE);
        ll_detail.setVisibility(View.GONE);
        iv_arrow.setImageResource(R.drawable.arrow2down);
        v_11.setVisibility(View.GONE);
        vv1.setVisibility(View.GONE);
        rl_cash1.setVisibility(View.GONE);
        vv2.setVisibility(View.GONE);
        rl_cash2.setVisibility(View.GONE);
        vv3.setVisibility(View.GONE);

        if (instalments == null) {
            instalments = new ArrayList<>();
        }
        instalments.clear();

        if ("1".equals(orderDetail.settlementType)) {
            if (orderDetail.instalments != null
                    && orderDetail.instalments.size() != 0) {
                for (int i = 0; i < orderDetail.instalments.size(); i++) {
                    // The type checks are independent, so each entry matches at most one of them
                    // and unknown types are skipped; when several entries share type 2 or 3, the
                    // last one's amount and status win.
                    if (orderDetail.instalments.get(i).type.equals("1")) {
                        instalments.add(orderDetail.instalments.get(i));
                    }
                    if (orderDetail.instalments.get(i).type.equals("2")) {
                        vv1.setVisibility(View.VISIBLE);
                        rl_cash1.setVisibility(View.VISIBLE);
                        cash.setText("¥" + orderDetail.instalments.get(i).money);
                        if (orderDetail.instalments.get(i).payStatus.equals("0")) {
                            status1.setText(getContext().getString(R.string.pay_not));
                            status1.setTextColor(Color.parseColor("#ff8341"));
                        } else {
                            status1.setText(getContext().getString(R.string.pay_already));
                            status1.setTextColor(Color.parseColor("#999999"));
                        }
                        vv2.setVisibility(View.VISIBLE);
                        vv3.setVisibility(View.VISIBLE);
                    }
                    if (orderDetail.instalments.get(i).type.equals("3")) {
                        vv1.setVisibility(View.VISIBLE);
                        rl_cash2.setVisibility(View.VISIBLE);
                        cash1.setText("¥" + orderDetail.instalments.get(i).money);
                        if (orderDetail.instalments.get(i).payStatus.equals("0")) {
                            status2.setText(getContext().getString(R.string.pay_not));
                            status2.setTextColor(Color.parseColor("#ff8341"));
                        } else {
                            status2.setText(getContext().getString(R.string.pay_already));
                            status2.setTextColor(Color.parseColor("#999999"));
                        }
                        vv3.setVisibility(View.VISIBLE);
                    }
                }
                // The list header appears only when type 1 entries exist; the list itself stays
                // collapsed until rl_detail is clicked.
                if (instalments.size() != 0) {
                    detailAdapter.getInstalments().clear();
                    detailAdapter.getInstalments().addAll(instalments);
                    detailAdapter.notifyDataSetChanged();
                    rl_detail.setVisibility(View.VISIBLE);
                    v_11.setVisibility(View.VISIBLE);
                }
            }
            EventBus.getDefault().post(new OrderDetailModels.IndexHolder(0));
        } else {
            // This repeats the reset at the top, so the non-instalment path ends with the list
            // header, list and arrow in their hidden, collapsed state.
            rl_detail.setVisibility(View.GONE);
            ll_detail.setVisibility(View.GONE);
            iv_arrow.setImageResource(R.drawable.arrow2down);
            v_11.setVisibility(View.GONE);
            EventBus.getDefault().post(new OrderDetailModels.IndexHolder(1));
        }


    }

    /**
     * Drops every child of ll_fee_container so the next render starts from an empty fee section.
     */
    public void clearFeeContainer() {
        ll_fee_container.removeAllViews();
    }


    /**
     * Last section: orders using or cancel
     */
    private void showUsingFees() {
        showFeeRows(true);
    }

    /**
     * Adds one card per sub-order price to ll_fee_container, then a final card: a penalty card
     * when fullDetail is false, or a totals card listing deposit, violation deposit, sofmp and
     * offline amount when it is true. Each card opens after a delay through expandDelayed. Rows
     * before the last non-zero amount get a divider, but the last one does not, so the list has no
     * trailing line.
     */
    private void showFeeRows(boolean fullDetail) {
        LogUtil.logInfo(TAG, "showSonOrderWhenUsingOrCancel");
        for (int i = 0; i < orderDetail.detailPrice.orderSonPrice.size(); i++) {
            OrderSonPrice sonOrder = orderDetail.detailPrice.orderSonPrice.get(i);

            OrderSonDetailHolder row = OrderSonDetailHolder.create(getActivity(), ll_fee_container);

            // labels and holding time
            row.showMinimal(getActivity());
            if (!StringUtils.isEmpty(sonOrder.actuallyAmount))
                OrderDetailViews.setTextOrEmpty(row.orderPrice, "¥" + sonOrder.actuallyAmount);
            // Example: type "2" selects labels[1] and shortLabels[1]. Types 1 to 3 also get
            // duration and times, a type above 3 gets only its label and price, and an unparsable
            // type is not expanded.
            Integer type = StringUtils.parseInteger(sonOrder.type);
            if (null != type) {
                // labels is indexed by type - 1 only when the parsed type lies within labels.
                if (type > 0 && type <= OrderDetailActivity.labels.length)
                    row.orderTypeName.setText(OrderDetailActivity.labels[type - 1]);
                if (type < 4 && type > 0) {
                    row.realGet.setText(OrderDetailActivity.shortLabels[type - 1]);
                    String startTime = sonOrder.startTime;
                    DateUtils.checkDate(startTime, "yyyy-MM-dd HH:mm");
                    String endTime = sonOrder.endTime;
                    DateUtils.checkDate(endTime, "yyyy-MM-dd HH:mm");
                    // The duration is computed from the raw times in the full pattern, before they
                    // are reformatted for display.
                    String diffResult = DateUtils.diffYearMonthDay(startTime, endTime, "yyyy-MM-dd HH:mm");
                    if (!StringUtils.isEmpty(diffResult))
                        OrderDetailViews.setTextOrEmpty(row.holdTime, diffResult);
                    String webForm;
                    // Status "0" keeps a two-digit year in the shown times; every other status
                    // shows only month, day and time.
                    if ("0".equals(orderDetail.status)) {
                        webForm = "yy-MM-dd HH:mm";
                    } else {
                        webForm = "MM-dd HH:mm";
                    }
                    String startDate = DateUtils.convertFormat(startTime, "yyyy-MM-dd HH:mm", webForm);
                    String endDate = DateUtils.convertFormat(endTime, "yyyy-MM-dd HH:mm", webForm);
                    if (!StringUtils.isEmpty(startDate))
                        OrderDetailViews.setTextOrEmpty(row.canUseGetTime, startDate);
                    if (!StringUtils.isEmpty(endDate))
                        OrderDetailViews.setTextOrEmpty(row.canUsePreReturnTime, endDate);
                }
                expandDelayed(row.shrinkLayout);
            }
        }

        // With fullDetail false, the only extra card is a penalty card, added when
        // liquidatedDamages parses to a non-zero number; the totals card is skipped.
        if (!fullDetail) {
            if (!StringUtils.isEmpty(orderDetail.detailPrice.liquidatedDamages)) {
                Double liquidated = StringUtils.parseDouble(orderDetail.detailPrice.liquidatedDamages);
                if (null != liquidated && liquidated != 0) {
                    OrderSonDetailHolder c = OrderSonDetailHolder.create(getActivity(), ll_fee_container);
                    c.resetItemViews();
                    addPriceRowFull("违约金", orderDetail.detailPrice.liquidatedDamages,
                            false, false, c.feeContainer);
                    expandDelayed(c.shrinkLayout);
                }
            }

            return;
        }
        LogUtil.logInfo(TAG, "showSonOrderWhenUsingOrCancel:isUsing=true");
        OrderSonDetailHolder total = OrderSonDetailHolder.create(getActivity(), ll_fee_container);
        total.resetItemViews();

        // deals with fees-containers
        String[] items = null;
        // The offline total joins the scan only when present, giving 4 or 3 slots at fixed
        // positions: 0 deposit, 1 violation deposit, 2 sofmp, 3 total.
        if (orderDetail.detailPrice.totalPrice != null && !StringUtils.isEmpty(orderDetail.detailPrice.totalPrice.totalAmount))
            items = new String[]{orderDetail.detailPrice.deposit, orderDetail.detailPrice.wzDeposit, orderDetail.detailPrice.sofmp, orderDetail.detailPrice.totalPrice.totalAmount};
        else
            items = new String[]{orderDetail.detailPrice.deposit, orderDetail.detailPrice.wzDeposit, orderDetail.detailPrice.sofmp};
        // index of the last non-zero amount, -1 if none
        int last = -1;
        // Scans from the end for the last non-empty, non-zero amount. For example, deposit "500",
        // violation deposit "0", sofmp "0" and total "3000" give last 3; with no total, deposit
        // "500", violation deposit "200" and sofmp "0" give 1. The scan sees the deposit as
        // received, before the useBond rule below sets it.
        if (items.length > 0)
            for (int i = items.length - 1; i >= 0; i--) {
                if (!StringUtils.isEmptyOrZero(items[i])) {
                    last = i;
                    break;
                }
            }
        // With useBond "1" the deposit becomes "0", which bindPriceValue shows as the bond-waiver
        // text rather than an amount.
        if ("1".equals(orderDetail.useBond)) {
            orderDetail.detailPrice.deposit = "0";
        }
        // For status "7" with orderPayStatus "1", none of the deposit, violation deposit or sofmp
        // rows is added.
        boolean isCancel = "7".equals(orderDetail.status) && "1".equals(orderDetail.orderPayStatus);
        // The deposit is checked with isEmpty, not isEmptyOrZero, so a zero deposit still gets a
        // row that shows a waiver word.
        if (!isCancel && !StringUtils.isEmpty(orderDetail.detailPrice.deposit)) {
            LogUtil.logInfo(TAG, "showSonOrderWhenUsingOrCancel : deposit");
            // The else binds to the inner if. When deposit is the last amount, a row without a
            // divider is added only for settlementType "2", and nothing is added otherwise. When
            // it is not last, a row with a divider is added, again only for "2".
            if (last == 0)
                if ("2".equals(orderDetail.settlementType))
                    addPriceRowFull("押金", orderDetail.detailPrice.deposit,
                            false, false, total.feeContainer);
                else
                    ;
            else {
                if ("2".equals(orderDetail.settlementType))
                    addPriceRow("押金", orderDetail.detailPrice.deposit,
                            total.feeContainer);
            }

        }

        if (!isCancel && !StringUtils.isEmptyOrZero(orderDetail.detailPrice.wzDeposit)) {
            LogUtil.logInfo(TAG, "showSonOrderWhenUsingOrCancel : wzDeposit");
            if (last == 1) {
                if ("2".equals(orderDetail.settlementType))
                    addPriceRowFull("违章押金", orderDetail.detailPrice.wzDeposit,
                            false, false, total.feeContainer);
            } else {
                if ("2".equals(orderDetail.settlementType))
                    addPriceRow("违章押金", orderDetail.detailPrice.wzDeposit,
                            total.feeContainer);
            }

        }

        // sofmp is shown for every settlement type. It has no divider when it is the last amount
        // or when status is "0"; otherwise a divider follows it.
        if (!isCancel && !StringUtils.isEmptyOrZero(orderDetail.detailPrice.sofmp)) {
            LogUtil.logInfo(TAG, "showSonOrderWhenUsingOrCancel : sofmp");
            if (last == 2)
                addPriceRowFull("不计免赔", orderDetail.detailPrice.sofmp,
                        false, false, total.feeContainer);
            else {
                if (!"0".equals(orderDetail.status))
                    addPriceRow("不计免赔", orderDetail.detailPrice.sofmp,
                            total.feeContainer);
                else {
                    addPriceRowFull("不计免赔", orderDetail.detailPrice.sofmp,
                            false, false, total.feeContainer);
                }
            }

        }

        //线下支付金额
        if (orderDetail.detailPrice.totalPrice != null && !StringUtils.isEmptyOrZero(orderDetail.detailPrice.totalPrice.totalAmount))
            if ("2".equals(orderDetail.settlementType)) {
                // This row needs a non-zero total, settlementType "2" and a status other than "0",
                // and it is drawn without a divider.
                LogUtil.logInfo(TAG, "showSonOrderWhenUsingOrCancel : totalAmount");
                if (!"0".equals(orderDetail.status)) {
                    addPriceRowFull("线下支付金额", orderDetail.detailPrice.totalPrice.totalAmount, false, false, total.feeContainer);
                }
            }
        // The totals card is expanded after the same delay even when no row was added to it.
        expandDelayed(total.shrinkLayout);
    }

    /**
     * Defers expansion by 300 ms: the message carries what 0x7B, which equals the handler's case
     * 123, and the layout as obj.
     */
    private void expandDelayed(ExpandableRelativeLayout expandLayout) {
        Message msg = Message.obtain();
        msg.what = 0x7B;
        msg.obj = expandLayout;
        handler.sendMessageDelayed(msg, 300);
    }


    /**
     * reset layout visibility
     */
    private void resetViewVisibility() {
        // Every optional row starts hidden so that rows shown for an earlier status do not carry
        // over; refreshOrderView shows them again as the new status requires.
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
        deadline_real_use_time.setVisibility(View.GONE);

        deadline_balance_pay.setVisibility(View.GONE);
        deadline5.setVisibility(View.GONE);

        // The arrow and its 7 dp padding, converted to pixels for the screen density, are restored
        // on every render because statuses 6 and 7 remove them.
        Drawable defaultRight = getResources().getDrawable(R.drawable.arrow_right_black);
        int drawableRightPadding = ScreenUtil.getInstance(getActivity()).dp2px(7.0F);
        tv_get_car_loc.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultRight, null);
        tv_get_car_loc.setCompoundDrawablePadding(drawableRightPadding);
        tv_return_car_loc.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultRight, null);
        tv_return_car_loc.setCompoundDrawablePadding(drawableRightPadding);

        // Posted on every render before any status check, so listeners get index 7 even when
        // rendering stops early.
        EventBus.getDefault().post(new OrderDetailModels.IndexHolder(7));
    }


    /**
     * Adds a row followed by a divider, passing isLastOne as true to addDivider.
     */
    private void addPriceRow(String name, String value, ViewGroup container) {
        addPriceRowOptional(name, value, true, container);
    }

    /**
     * method to decide show divider or not ,suitable for last item
     */
    private void addPriceRowOptional(String name, String value,
                                     boolean isLastOne, ViewGroup container) {
        addPriceRowFull(name, value, isLastOne, true, container);
    }


    /**
     * Universal adding row method
     */
    private void addPriceRowFull(String name, String value,
                                 boolean isLastOne, boolean needLine, ViewGroup container) {
        // The row is inflated without a parent and appended to container, so rows appear in call
        // order; a divider follows only when needLine is set.
        View priceView = View.inflate(getActivity(), R.layout.item_order_price_item, null);
        TextView nameTextView = (TextView) priceView.findViewById(R.id.tv_item_name);
        TextView priceTextView = (TextView) priceView.findViewById(R.id.tv_item_value);
        nameTextView.setText(name);
        bindPriceValue(name, value, nameTextView, priceTextView);
        container.addView(priceView);
        if (needLine) {
            OrderDetailViews.addDivider(getActivity(), isLastOne, container);
        }
    }

    /**
     * Chooses the shown price text. Empty or literal "null" gives a blank, and non-numeric text is
     * shown unchanged. A negative number gets a ¥ prefix, and zero becomes a word chosen by row
     * name. For example, "0" for 不计免赔 shows 赠送, "0" for 押金 shows 已免 when useBond is "1", "-20"
     * shows ¥-20 and "350" shows ¥350.
     */
    private void bindPriceValue(String name, String value, TextView nameTextView, TextView priceTextView) {
        if (StringUtils.isEmpty(value) || "null".equals(value)) {
            priceTextView.setText("");
            return;
        }

        if (!StringUtils.isNumeric(value)) {
            priceTextView.setText(value);
            return;
        }


        Double v = StringUtils.parseDouble(value);
        if (null == v) {
            priceTextView.setText("");
            return;
        }

        // Negative amounts keep the name's default color; only zero and positive values turn the
        // name black.
        if (v < 0) {
            priceTextView.setText("¥" + value);
            return;
        }

        if (v >= 0) {
            nameTextView.setTextColor(getResources().getColor(R.color.color_black));
            if (v == 0) {
                if ("押金".equals(name)) {
                    if ("1".equals(orderDetail.useBond)) {
                        priceTextView.setText("已免");
                    } else {
                        priceTextView.setText("免押金");
                    }
                } else if ("基本保险".equals(name) || "不计免赔".equals(name)) {
                    priceTextView.setText("赠送");
                } else {
                    priceTextView.setText("¥" + value);
                }
                return;
            }

            priceTextView.setText("¥" + value);
        }
    }


    /**
     * Creates the instalment list, loading dialog and confirm dialog, which loads and clicks use
     * later. scrollView is looked up in the activity's layout, not in rootView, so the activity
     * must contain that id.
     */
    private void initViews() {
        detailLayoutManager = new FullyLinearLayoutManager(getContext());
        rv_detail.setLayoutManager(detailLayoutManager);
        detailAdapter = new InstalmentAdapter(getContext());
        rv_detail.setAdapter(detailAdapter);
        scrollView = ((ScrollView) getActivity().findViewById(R.id.scrollView));
        loadingHelper = new LoadingDialog(getActivity());
        confirmDialog = new CommonDialog(getActivity(), true, new CommonDialog.DialogCallback() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {

            }
        });
        // The starting callbacks do nothing; the telephone click sets new texts and a new callback
        // each time before showing the dialog.
        confirmDialog.setTexts("", "", "确定", null);
    }

    /**
     * Handles the two rows registered during rendering: rl_detail toggles the instalment list and
     * its arrow, and rl_telephone asks for confirmation before dialing the store.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_detail:
                if (ll_detail.getVisibility() == View.GONE) {
                    ll_detail.setVisibility(View.VISIBLE);
                    iv_arrow.setImageResource(R.drawable.arrow2up);
                    // Opening the list also scrolls the page to the bottom through handler case 2,
                    // so the expanded list comes into view.
                    handler.sendEmptyMessage(2);
                } else {
                    ll_detail.setVisibility(View.GONE);
                    iv_arrow.setImageResource(R.drawable.arrow2down);
                }
                break;
            case R.id.rl_telephone:
                if (orderDetail != null && !StringUtils.isEmpty(orderDetail.storeContract)) {
                    confirmDialog.setTexts(null, orderDetail.storeContract, "取消", "呼出");
                    confirmDialog.setCallback(new CommonDialog.DialogCallback() {
                        @Override
                        public void onLeftClick() {

                        }

                        @Override
                        public void onRightClick() {
                            // The number is cleaned only when the call is confirmed, using the
                            // detail current at that moment; if nothing remains after cleaning, no
                            // call is made.
                            String number = StringUtils.cleanPhone(orderDetail.storeContract);
                            if (!StringUtils.isEmpty(number))
                                AppHelper.callPhone(getActivity(), number);
                        }
                    });
                    confirmDialog.showTipsDialog();
                }

                break;
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. It handles the delayed
     * expansion, the scroll-down and the reload and reset requests; onDestroyView removes any
     * pending message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // What 0 reloads the detail, 1 resets the host activity's state and 2 scrolls the
                // page to the bottom.
                case 0:
                    loadOrderDetail();
                    break;
                case 1:
                    ((OrderDetailActivity) getActivity()).resetState();
                    break;
                case 2:
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    break;
                // 7B
                case 123:
                    // 延时展开费用栏
                    ExpandableRelativeLayout expandableRelativeLayout = ((ExpandableRelativeLayout) msg.obj);
                    if (null != expandableRelativeLayout) {
                        // The card opens only while the host activity's state is 0; otherwise it
                        // stays collapsed, and the message is not retried.
                        if (((BaseActivity) getActivity()).state == 0)
                            expandableRelativeLayout.expand();
                    }
                    break;
            }
        }
    };


}
