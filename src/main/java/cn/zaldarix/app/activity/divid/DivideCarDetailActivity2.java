/*
 * Shows one rental car's details, then quotes and submits a time-share or daily rental order for
 * it. Start-up binds the views and listeners, reads the car id, combo id, times and business type
 * from the intent, and requests the car detail. Binding that detail fills the page and calls
 * checkPriceOrTime. That method either fetches server time to propose default pick-up and return
 * times or goes straight to the price query. The price answer is split into per-item amounts kept
 * as decimal strings, and the running totalPrice string is adjusted in place as the deposit-waiver
 * and sofmp switches change. Submitting runs in two passes (server-time check, login and document
 * check, confirm dialog, then a second time check and the order request), while return-station
 * changes arrive as EventBus events between registration in initViews and unregistration in
 * onDestroy.
 */
package cn.zaldarix.app.activity.divid;

import app.net.NetUtil;
import app.util.DateUtils;
import app.util.JsonUtils;
import app.util.LoadingDialog;
import app.util.LogUtil;
import app.util.Prefs;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.company.CompanyContactPresenter;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.person.BailActivity;
import cn.zaldarix.app.bean.CarInfoKeyValue;
import cn.zaldarix.app.bean.CommitDialogBean;
import cn.zaldarix.app.bean.DividCarDetailBean2;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.DividPriceDetailBean;
import cn.zaldarix.app.bean.DividPriceOption;
import cn.zaldarix.app.bean.ReturnCarEvent;
import cn.zaldarix.app.bean.StationListBean;
import cn.zaldarix.app.bean.UserDetailBean;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.ExtendedResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.network.ResponseCallback;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.FullyGridLayoutManager;
import cn.zaldarix.app.tools.PhotoHelper;
import cn.zaldarix.app.views.AutoTextView;
import cn.zaldarix.app.views.CommitDialog;
import cn.zaldarix.app.views.SwitchButton;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.feezu.liuli.timeselector.TimeSelector;

/**
 * @des 汽车的详情(分时租赁)
 */
public class DivideCarDetailActivity2 extends BaseActivity {

    private static final Object TAG = "DivideCarDetailActivity2";

    /**
     * isCombo becomes true only in bindCarDetail, when the detail carries comboInfo. While it is
     * true, both time taps show the night tip instead of a picker, and checkPriceOrTime may skip
     * the server-time defaulting.
     */
    private String carId;
    private String comboId;
    private boolean isCombo = false;

    /**
     * Both times use the pattern yyyy-MM-dd HH:mm. Every parse and format in this class assumes
     * that pattern, and the strings are sent unchanged as pickCarDate and returnCarDate to the
     * price and order requests.
     */
    private String takeCarTime = "";//app选择的取车时间
    private String returnCarTime = "";//app选择的还车时间
    /**
     * These are replaced from the car detail when non-empty and are only written into the
     * insurance help dialog. They never enter totalPrice.
     */
    private String insuranceOnce = "0.00";//基本保险费的一次性金额
    private String insuranceDay = "0.00";//基本保险费的每天的金额

    /**
     * This is copied from the price answer. "0" and "2" keep the deposit-waiver switch off and
     * leave the deposit in the total; any other value turns the switch on and subtracts the
     * deposit.
     */
    private String allowFreeDeposit = "0";
    /**
     * This is the running total as BigDecimal text. applyPriceDetail rebuilds it from the server
     * total, and the switch handlers add or subtract the deposit and sofmp amounts on top. It
     * stays correct only if every switch change goes through those handlers.
     */
    private String totalPrice = "0.00";

    /**
     * These ids are matched against each price option's itemId, both in parsePriceItems and when
     * the commit tap filters which items are sent. Each must equal the server's id text exactly.
     */
    private String rentItemId = "ORDERRENT";
    private String insuranceItemId = "ORDERINSURANCE";
    private String depositItemId = "ORDERDEPOSIT";
    private String sofmpItemId = "ORDERSOFMP";
    private String mileageItemId = "ORDERMILEAGE";
    private String firstRentItemId = "FIIRSTRENT";

    /**
     * An amount is replaced only when an item with its id arrives, so an item missing from a later
     * price answer keeps its earlier value. The display code treats only the exact text 0.00 as
     * zero when choosing the complimentary label.
     */
    private String rentPrice = "0.00";
    private String mileagePrice = "0.00";
    private String depositPrice = "0.00";
    private String sofmpPrice = "0.00";
    private String insurancePrice = "0.00";
    private String firstRentPrice = "0.00";

    /**
     * Both flags mirror their switches, but the totals and the submitted items read the switches
     * directly: sofmpSwitch.isChecked() and freeCashSwitch.isChecked(). advTimeMax holds minutes
     * and must be integer text for the pick-up picker to open.
     */
    private boolean sofmpChecked = false;
    private boolean useBond = false;
    private String advTimeMax;

    /**
     * When the intent gives no value this defaults to "3". Type "2" fixes the return time when its
     * bounds coincide and locks the hour and minute wheels. Type "3" shows the hourly caption and
     * the once-price row, and adds 10 minutes to a zero-hour minimum.
     */
    private String businessType;//业务类型，2为日租
    private String rentTime="0";
    /**
     * These two values steer checkTimeAndSubmit. The commit button passes submitMode (0), which
     * leads to the login and document check. The confirm button of the commit dialog passes
     * loadMode (1), which shows a loading dialog and then submits the order.
     */
    private int submitMode = 0;//提交方式，0：提交按钮，1：确认提交框
    private int loadMode = 1;//加载框的显示模式，变量同submitMode一致
    /**
     * This is set before opening the login or bond screen, so that onResume re-queries the price
     * once on return.
     */
    private boolean needReloadOnResume = false;//返回后是否重新刷新
    /**
     * This is an hour threshold from the car detail. In refreshTimes, a span of at least this many
     * whole hours but under 24 gets the daily-billing notice.
     */
    private String convertTime = "";
    private String fullCutText = "";
    private String longRentTip = "您的用车时长已达到xxx小时，将按天计算，建议您延长用车时间比较划算";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_divide_car_detail2;
    }

    @Override
    public void initViews() {
        // The order matters. Views are bound before listeners are attached, and the intent is read
        // before loadCarDetail uses carId, comboId and businessType. The commit dialog is built
        // last; loadCarDetail only sends a request, and the dialog is first needed on a later tap.
        EventBus.getDefault().register(this);
        bindViews();
        setupListeners();
        readIntent();
        loadCarDetail();

        initCommitDialog();
    }

    @Override
    protected void onResume() {
        // This runs loadPrice once and then clears the flag, so coming back from login or the bond
        // screen refreshes the quote with the current times. loadPrice does nothing while
        // carDetail is null.
        super.onResume();
        if (needReloadOnResume) {
            loadPrice();
            needReloadOnResume = false;
        }
    }

    private void checkPriceOrTime() {
        // A combo with both times known goes straight to the price query. Every non-combo car, and
        // a combo missing a time, first fetches server time in mode 1, so applyPickTime replaces
        // any times the intent supplied.
        if (!isCombo || StringUtils.isEmpty(takeCarTime) || StringUtils.isEmpty(returnCarTime)) {
            fetchSystemTime(1);
            return;
        }
        loadPrice();
    }

    private void applyPickTime(String time) {
        // Pick-up is set to server time plus 5 minutes. Return is server time plus rentTime hours,
        // then plus 15 minutes when rentTime is "0" or plus 5 minutes otherwise. Example: server
        // 10:00 with rentTime "2" gives 10:05 to 12:05; rentTime "0" gives 10:05 to 10:15. An
        // empty rentTime leaves the return time unchanged.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtils.parseDate(time, "yyyy-MM-dd HH:mm"));
        calendar.add(Calendar.MINUTE, 5);
        takeCarTime = DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd HH:mm");
        if(!StringUtils.isEmpty(rentTime)){
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(DateUtils.parseDate(time, "yyyy-MM-dd HH:mm"));
            calendar1.add(Calendar.HOUR,Integer.parseInt(rentTime));
            if("0".equals(rentTime)){
                calendar1.add(Calendar.MINUTE,15);
            }else{
                calendar1.add(Calendar.MINUTE,5);
            }
            returnCarTime = DateUtils.formatDate(calendar1.getTime(), "yyyy-MM-dd HH:mm");
        }
        // This shows the new times and queries the price, possibly after the daily-billing notice.
        refreshTimes();
    }

    private void readIntent() {
        // With no extras, carId stays null and loadCarDetail sends nothing. Otherwise comboId
        // defaults to empty and businessType to "3", while a missing time becomes null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            carId = extras.getString("carId");
            comboId = extras.getString("comboId", "");
            takeCarTime = extras.getString("takeCarTime");
            returnCarTime = extras.getString("returnCarTime");
            businessType = extras.getString("businessType", "3");
        }
    }

    private void loadCarDetail() {
        // The request sends carId, the optional comboId and businessType. A parsed detail has its
        // pricing and timing fields copied into this activity, the return station seeded with the
        // car's own station, and is then passed to bindCarDetail, which starts the price flow. The
        // no-network retry view calls this method again.
        if (!StringUtils.isEmpty(carId)) {
            Map<String, String> params = new HashMap<>();
            params.put("carId", carId);
            if (!StringUtils.isEmpty(comboId)) {
                params.put("comboId", comboId);
            }
            params.put("type", businessType);
            String carDetailUrl = ApiUrls.CAR_DETAIL;
            EmptyResponseCallback callback = new EmptyResponseCallback() {

                @Override
                public void onResponse(String response) {
                    LogUtil.logInfo(TAG, response);
                    showNoNetState(false);
                    hideLoading();
                    if (!StringUtils.isEmpty(response)) {
                        carDetail = JsonUtils.fromJson(response, DividCarDetailBean2.class);
                        if (carDetail != null) {

                            if (!StringUtils.isEmpty(carDetail.oneInsurance)) {
                                insuranceOnce = carDetail.oneInsurance;
                            }

                            if (!StringUtils.isEmpty(carDetail.dayInsurance)) {
                                insuranceDay = carDetail.dayInsurance;
                            }

                            // rentTime must also be integer text, because applyPickTime and the
                            // return picker parse it with Integer.parseInt. convertTime and
                            // fullCutText are checked for emptiness before use.
                            convertTime = carDetail.convertTime;
                            advTimeMax = carDetail.advTimeMax;
                            rentTime = carDetail.rentTime;
                            fullCutText = carDetail.fullCut;

                            // The return station starts as the pick-up station. onEventMainThread
                            // later replaces both the id and the name when the user chooses
                            // another.
                            returnStationId = carDetail.stationId;
                            returnStationName = carDetail.returnCarStationName;

                            bindCarDetail(carDetail);
                        } else {
                            showToast("网络连接不可用，请稍后重试！");
                        }

                    } else {
                        showToast("网络连接不可用，请稍后重试！");
                    }

                }

                @Override
                public void onPairResponse(String pair, String message) {
                    hideLoading();

                    // Only these five negative pair codes switch to the no-network layout. Any
                    // other code just hides the loading dialog and leaves the page unchanged.
                    if ("-3".equals(pair) || "-1".equals(pair) || "-2".equals(pair)
                            || "-5".equals(pair) || "-4".equals(pair)) {
                        showNoNetState(true);
                    }

                }

                @Override
                public void onError(VolleyError error) {
                    hideLoading();
                    showToast("网络连接不可用，请稍后重试！");
                    setToolbarTitle("未知");
                }
            };

            showLoading("详情加载中...");
            NetHelper.sendRequest(this, carDetailUrl, params, callback);
        }
    }

    private void loadPrice() {
        // No request is sent until carDetail exists. On success the answer is stored,
        // allowFreeDeposit is taken, the amounts and total are recomputed, the price rows are
        // shown and the help dialogs are filled. updatePriceViews must run after applyPriceDetail
        // because it reads the amounts that were just parsed.
        Map<String, String> params = new HashMap<>();
        if (carDetail != null) {
            params.put("carId", carDetail.carId);
            params.put("pickCarDate", takeCarTime);
            params.put("returnCarDate", returnCarTime);
            params.put("type", businessType);
            if (!StringUtils.isEmpty(comboId)) {
                params.put("comboId", comboId);
            }
            String priceQueryUrl = ApiUrls.PRICE_DETAIL;
            ExtendedResponseCallback callback = new ExtendedResponseCallback() {
                @Override
                public void onPairResponse(String pair, String message) {
                    hideLoading();
                    // Only ec00065 shows the server's own message; every other code gets the
                    // generic network text.
                    if ("ec00065".equalsIgnoreCase(pair)) {
                        showToast(message);
                    } else {
                        showToast("网络连接不可用，请稍后重试！");
                    }

                }

                @Override
                public void onResponse(String response) {
                    hideLoading();
                    if (!StringUtils.isEmpty(response)) {
                        priceDetail = JsonUtils.fromJson(response, DividPriceDetailBean.class);
                        if (priceDetail != null) {
                            allowFreeDeposit = priceDetail.allowFreeDeposit;
                            applyPriceDetail();
                            setPriceRowsVisibility(0);
                            updatePriceViews();
                        }

                    } else {
                        showToast("网络连接不可用，请稍后重试！");
                    }

                }

                @Override
                public void onMessage(String message) {
                    hideLoading();
                    showToast("网络连接不可用，请稍后重试！");
                }

                @Override
                public void onError(VolleyError error) {
                    hideLoading();
                    showToast("网络连接不可用，请稍后重试！");
                }
            };
            showLoading("价格查询中...");
            NetHelper.sendRequest(this, priceQueryUrl, params, callback);

        }
    }

    private void refreshTimes() {
        boolean needShowTimePrompt = false;
        String promptText = "";

        // The span is taken in whole hours and compared with convertTime truncated to an int.
        // Example: convertTime "6.5" gives 6. A 7-hour span shows the notice and reloads the price
        // only after OK, while a 5-hour or a 26-hour span updates the labels and reloads at once.
        String diff = DateUtils.diffInUnit(takeCarTime, returnCarTime, "yyyy-MM-dd HH:mm", "H");
        if (!StringUtils.isEmpty(convertTime)) {
            int _convertTime = (int) Double.parseDouble(convertTime);
            if (Integer.parseInt(diff) >= _convertTime && Integer.parseInt(diff) < 24) {
                promptText = "您的用车时间较长，我们将按照日租计费。";
                needShowTimePrompt = true;
            }
        }
        if (needShowTimePrompt) {

            tipsDialog.setTextsWithListeners("温馨提示", promptText, "确定", null, new CommonDialog.LeftButtonListener() {
                @Override
                public void onClick() {
                    tipsDialog.dismissDialog();
                    takeTimeView.setText(DateUtils.convertFormat(takeCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
                    returnTimeView.setText(DateUtils.convertFormat(returnCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
                    loadPrice();
                }
            }, null);
            tipsDialog.showTipsDialog();
        } else {
            takeTimeView.setText(DateUtils.convertFormat(takeCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
            returnTimeView.setText(DateUtils.convertFormat(returnCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
            loadPrice();
        }
    }

    private void updatePriceViews() {
        // This fills TextViews inside the help-dialog layouts that bindViews inflated once. The
        // dialogs show these values whenever a help link is tapped.
        timePriceView.setText("¥" + rentPrice);
        milePriceView.setText("¥" + mileagePrice);

        // The once-price row appears only for business type "3". The per-day insurance block is
        // hidden whenever a comboId is present.
        if (businessType.equals("3")) {
            insurancePriceView.setText("¥" + insuranceOnce);
            oncePriceLayout.setVisibility(View.VISIBLE);
        } else {
            oncePriceLayout.setVisibility(View.GONE);
        }

        if (StringUtils.isEmpty(comboId)) {
            insurancePriceLayout.setVisibility(View.VISIBLE);
        } else {
            insurancePriceLayout.setVisibility(View.GONE);
        }

        insurancePriceDayView.setText("¥" + insuranceDay);
        oncePriceView.setText("¥" + sofmpPrice);
    }

    /**
     * 价格明细
     */
    private void applyPriceDetail() {
        // Nothing changes when the answer has no price items. Otherwise the rent label shows rent
        // plus mileage, and the total is rebuilt from the server total rather than adjusted.
        // Example: total 300.00, deposit 100.00 and sofmp 20.00 with the sofmp switch on give
        // 200.00 + 20.00 = 220.00 when allowFreeDeposit is "1", but 320.00 when it is "0".
        if (priceDetail != null && priceDetail.priceItem != null &&
                priceDetail.priceItem.size() > 0) {
            parsePriceItems(priceDetail.priceItem);

            totalPrice = "" + new BigDecimal(priceDetail.totalPrice);

            // The complimentary label appears only when both texts are exactly 0.00. Otherwise the
            // two amounts are added as BigDecimal, e.g. 50.00 + 12.50 shows ¥62.50.
            if ("0.00".equals(rentPrice) && "0.00".equals(mileagePrice)) {
                priceView.setText("赠送");
            } else {
                BigDecimal bigDecimal = new BigDecimal(rentPrice);
                BigDecimal bigDecimal1 = new BigDecimal(mileagePrice);
                priceView.setText("¥" + bigDecimal.add(bigDecimal1));
            }

            if ("0.00".equals(insurancePrice)) {
                insuranceView.setText("赠送");
            } else {
                insuranceView.setText("¥" + insurancePrice);
            }

            // Both "0" and "2" mean the waiver is not applied here, so the deposit stays in the
            // total and the switch is forced off. Any other value forces the switch on and removes
            // the deposit.
            if ("0".equals(allowFreeDeposit) || "2".equals(allowFreeDeposit)) {
                if ("0.00".equals(depositPrice)) {
                    cashPriceView.setText("免押金");
                } else {
                    cashPriceView.setText("¥" + depositPrice);
                }

                freeCashSwitch.setChecked(false);
                useBond = false;
                totalPrice = "" + new BigDecimal(priceDetail.totalPrice);
            } else {
                cashPriceView.setText("已免");
                freeCashSwitch.setChecked(true);
                useBond = true;

                totalPrice = "" + new BigDecimal(priceDetail.totalPrice).subtract(new BigDecimal(depositPrice));
            }

            // This reads the switch itself, which parsePriceItems has just set from the sofmp
            // item's required flag. So when that item is present with a flag other than "0", its
            // amount is added here.
            if (sofmpSwitch.isChecked()) {
                totalPrice = "" + new BigDecimal(totalPrice).add(new BigDecimal(sofmpPrice));
            }

            totalPriceView.setText("¥" + totalPrice);

            if ("0.00".equals(sofmpPrice)) {
                costView.setText("赠送");
            } else {
                costView.setText("¥" + sofmpPrice);
            }

            // The full-cut and first-day rows appear only without a comboId. A first-day rent
            // other than 0.00 hides the full-cut row even when fullCutText is set.
            if (StringUtils.isEmpty(comboId)) {
                if (!StringUtils.isEmpty(fullCutText)) {
                    fullCutPriceView.setText(fullCutText);
                    fullCutLayout.setVisibility(View.VISIBLE);
                } else {
                    fullCutLayout.setVisibility(View.GONE);
                }

                //含首日租金时，显示首日租金，且不显示满减
                if ("0.00".equals(firstRentPrice)) {
                    firstRentLayout.setVisibility(View.GONE);
                } else {
                    firstRentPriceView.setText("¥" + firstRentPrice);
                    firstRentLayout.setVisibility(View.VISIBLE);
                    fullCutLayout.setVisibility(View.GONE);
                }
            } else {
                fullCutLayout.setVisibility(View.GONE);
                firstRentLayout.setVisibility(View.GONE);
            }

            // Any selection from an earlier answer is dropped. The commit tap rebuilds this list
            // from the current switches before submitting.
            if (selectedPriceOptions == null) {
                selectedPriceOptions = new ArrayList<>();
            } else {
                selectedPriceOptions.clear();
            }

        }
    }

    private void updateSofmpTotal(boolean sofmpChecked) {
        // This adds or removes the sofmp amount from the running total and shows or hides its cost
        // row. Example: 220.00 with sofmp 20.00, switch turned off, gives 200.00. It assumes
        // totalPrice currently reflects the opposite switch state.
        BigDecimal totalBigDecimal = new BigDecimal(totalPrice);
        BigDecimal sofmpBigDecimal = new BigDecimal(sofmpPrice);

        if (sofmpChecked) {
            costLayout.setVisibility(View.VISIBLE);
            totalPrice = "" + totalBigDecimal.add(sofmpBigDecimal);
        } else {
            costLayout.setVisibility(View.GONE);
            totalPrice = "" + totalBigDecimal.subtract(sofmpBigDecimal);
        }

        totalPriceView.setText("¥" + totalPrice);
    }

    private void toggleDeposit(boolean useBond) {
        // This mirrors updateSofmpTotal for the deposit. Waiving subtracts the deposit and shows
        // the waived label. Un-waiving adds it back and shows either the amount or, for exactly
        // 0.00, the no-deposit label. Example: 320.00 with a 100.00 deposit becomes 220.00 when
        // waived.
        BigDecimal totalBigDecimal = new BigDecimal(totalPrice);
        BigDecimal depositBigDecimal = new BigDecimal(depositPrice);

        if (useBond) {
            cashPriceView.setText("已免");
            totalPrice = "" + totalBigDecimal.subtract(depositBigDecimal);
        } else {
            if ("0.00".equals(depositPrice)) {
                cashPriceView.setText("免押金");
            } else {
                cashPriceView.setText("¥" + depositPrice);
            }
            totalPrice = "" + totalBigDecimal.add(depositBigDecimal);

        }

        totalPriceView.setText("¥" + totalPrice);
    }

    private void parsePriceItems(List<DividPriceOption> priceItem) {

        // Each option is matched on itemId; unknown ids are skipped, and a later duplicate
        // overwrites an earlier amount. The sofmp item also sets the flag and the switch: required
        // "0" turns them off, and any other value, null included, turns them on.
        for (DividPriceOption option : priceItem) {
            if (rentItemId.equals(option.getItemId())) {//租金
                rentPrice = option.getPrice();
            } else if (depositItemId.equals(option.getItemId())) {//押金
                depositPrice = option.getPrice();
            } else if (sofmpItemId.equals(option.getItemId())) {
                sofmpPrice = option.getPrice();
                String required = option.getRequired();

                if ("0".equals(required)) {
                    sofmpChecked = false;
                    sofmpSwitch.setChecked(false);
                } else {
                    sofmpChecked = true;
                    sofmpSwitch.setChecked(true);
                }

            } else if (insuranceItemId.equals(option.getItemId())) {//基本保险费
                insurancePrice = option.getPrice();
            } else if (mileageItemId.equals(option.getItemId())) {//公里费
                mileagePrice = option.getPrice();
            } else if (firstRentItemId.equals(option.getItemId())) {//首日租金
                firstRentPrice = option.getPrice();
            }
        }
    }

    private void bindViews() {
        // Besides finding the layout views, this creates the four CommonDialog instances and
        // inflates the help-dialog contents once. updatePriceViews writes into TextViews kept from
        // those inflated layouts, so this must run before the first price answer.
        showCarInfoButton = findView(R.id.show_car_info);
        showCarInfoIcon = findView(R.id.show_car_info_iv);
        carStationLayout = findView(R.id.car_station_rl);
        carStationView = findView(R.id.car_station_tv);
        recyclerLayout = findView(R.id.recyclerview_rl);
        onlyDayRentLayout = findView(R.id.only_day_rent_rl);
        onlyDayRentPriceView = findView(R.id.only_day_rent_price);

        takeTimeView = findView(R.id.in_take_car_time);
        returnTimeView = findView(R.id.in_return_car_time);
        takeStationView = findView(R.id.in_take_car_station);
        returnStationView = findView(R.id.in_return_car_station);

        takeTimeArrowView = findView(R.id.in_take_car_time_gonext);
        returnTimeArrowView = findView(R.id.in_return_car_time_gonext);

        takeTimeClickLayout = findView(R.id.in_take_car_time_click);
        returnTimeClickLayout = findView(R.id.in_return_car_time_click);

        takeStationClickLayout = findView(R.id.in_take_car_station_click);
        returnStationClickLayout = findView(R.id.in_return_car_station_click);

        priceView = findView(R.id.car_price);
        insuranceView = findView(R.id.car_insurance_price);
        cashPriceView = findView(R.id.car_cash_price);
        costView = findView(R.id.car_cost_price);

        carLicenseView = findView(R.id.tv_car_licence);
        companyNameView = findView(R.id.tv_company_name);
        phoneView = findView(R.id.tv_telephone_num);
        totalPriceView = findView(R.id.tv_total_price);

        commitButton = findView(R.id.commit);

        carPicView = findView(R.id.iv_car_pic);

        hourPriceView = findView(R.id.tv_hour_rent_price);
        dayPriceView = findView(R.id.tv_day_rent_price);
        mileagePrice1View = findView(R.id.mileage_price1);
        mileagePrice2View = findView(R.id.mileage_price2);
        mileagePrice3View = findView(R.id.mileage_price3);

        nightNameView = findView(R.id.tv_night_name);
        nightTimeView = findView(R.id.tv_night_time);
        nightPriceView = findView(R.id.tv_night_price);

        normalCaptionLayout = findView(R.id.rl_float_caption_nomal);
        nightCaptionLayout = findView(R.id.rl_float_caption_night);

        sofmpSwitch = findView(R.id.swithButton);
        freeCashSwitch = findView(R.id.free_cash_swithButton);

        carPriceLayout = findView(R.id.car_price_rl);
        insuranceLayout = findView(R.id.car_insurance_rl);
        freeCashLayout = findView(R.id.car_free_cash_rl);
        cashLayout = findView(R.id.car_cash_rl);
        freeLayout = findView(R.id.car_free_rl);
        costLayout = findView(R.id.car_cost_rl);

        adLayout = findView(R.id.ad_article);

        scrollLayout = findView(R.id.scrollView_layout);
        bottomLayout = findView(R.id.bottom_layout);
        noNetLayout = findView(R.id.no_net_ground);
        noNetRepeatView = findView(R.id.no_net_repeat);

        backView = findView(R.id.back);
        toolbarTitleView = findView(R.id.toolbar_title);

        priceHelpView = findView(R.id.car_price_help);
        insuranceHelpView = findView(R.id.car_insurance_help);
        freeCashHelpView = findView(R.id.car_free_cash_help);
        cashHelpView = findView(R.id.car_cash_help);
        freeHelpView = findView(R.id.car_free_help);

        helpDialog = new CommonDialog(this, false);
        orderDialog = new CommonDialog(this, false);
        extraDialog = new CommonDialog(this, false);
        tipsDialog = new CommonDialog(this, false);

        carInfoRecycler = findView(R.id.recyclerview);

        /****************价格*****************/
        priceTipsView = View.inflate(this, R.layout.dialog_tips_contents_car_price, null);
        timePriceView = (TextView) priceTipsView.findViewById(R.id.tv_time_price);
        milePriceView = (TextView) priceTipsView.findViewById(R.id.tv_mile_price);
        /*****************保险费********************/
        insuranceTipsView = View.inflate(this, R.layout.dialog_tips_contents_car_insurance_price, null);
        oncePriceLayout = (LinearLayout) insuranceTipsView.findViewById(R.id.once_price_ll);
        insurancePriceLayout = (LinearLayout) insuranceTipsView.findViewById(R.id.insurance_price_ll);
        insurancePriceView = (TextView) insuranceTipsView.findViewById(R.id.tv_insurance_price);
        insurancePriceDayView = (TextView) insuranceTipsView.findViewById(R.id.tv_insurance_price_day);
        /*****************车辆押金****************/
        cashTipsView = View.inflate(this, R.layout.dialog_tips_contents_car_cash, null);
        /*****************免押金*****************/
        freeCashTipsView = View.inflate(this, R.layout.dialog_tips_contents_car_free_cash, null);
        /*****************不计免赔费*****************/
        freePriceTipsView = View.inflate(this, R.layout.dialog_tips_contents_car_free_price, null);
        oncePriceView = (TextView) freePriceTipsView.findViewById(R.id.tv_once_price);
        timePriceItemView = (TextView) freePriceTipsView.findViewById(R.id.tv_time_price_item);

        // The sofmp help text depends on AppHelper.isWhComCode. The same check makes widgetClick
        // show plain-text dialogs for the insurance and sofmp help links.
        if (AppHelper.isWhComCode(this))
            timePriceItemView.setText("客户不必承担租赁车辆维修的误工费。");
        else
            timePriceItemView.setText("客户不必承担保险范围内的任何赔偿。");

        commonTipsView = View.inflate(this, R.layout.dialog_common_tips, null);
        commonTipsText = (TextView) commonTipsView.findViewById(R.id.tv_content_tips);
        activeTextView = (AutoTextView) findView(R.id.tv_active);

        //满减、首日租金
        fullCutLayout = findView(R.id.full_cut_rl);
        fullCutPriceView = findView(R.id.full_cut_price);

        firstRentLayout = findView(R.id.first_rent_rl);
        firstRentPriceView = findView(R.id.first_rent_price);
    }

    private ImageButton showCarInfoButton;
    private ImageView showCarInfoIcon;
    private RelativeLayout carStationLayout;
    private TextView carStationView;
    private RelativeLayout normalCaptionLayout;
    private RelativeLayout nightCaptionLayout;
    private RelativeLayout recyclerLayout;
    private RelativeLayout onlyDayRentLayout;
    private TextView onlyDayRentPriceView;
    private TextView takeTimeView;
    private TextView returnTimeView;
    private TextView takeStationView;
    private TextView returnStationView;
    private TextView takeTimeArrowView;
    private TextView returnTimeArrowView;
    private RelativeLayout takeTimeClickLayout;
    private RelativeLayout returnTimeClickLayout;
    private RelativeLayout takeStationClickLayout;
    private RelativeLayout returnStationClickLayout;
    private TextView priceView;
    private TextView insuranceView;
    private TextView cashPriceView;
    private TextView costView;
    private TextView carLicenseView;
    private TextView companyNameView;
    private TextView phoneView;
    private TextView totalPriceView;
    private TextView commitButton;
    private ImageView carPicView;
    private TextView hourPriceView;
    private TextView dayPriceView;
    private TextView mileagePrice1View;
    private TextView mileagePrice2View;
    private TextView mileagePrice3View;
    private TextView nightNameView;
    private TextView nightTimeView;
    private TextView nightPriceView;
    private SwitchButton sofmpSwitch;
    private SwitchButton freeCashSwitch;
    private RelativeLayout carPriceLayout;
    private RelativeLayout insuranceLayout;
    private RelativeLayout freeCashLayout;
    private RelativeLayout cashLayout;
    private RelativeLayout freeLayout;
    private RelativeLayout costLayout;
    private RelativeLayout adLayout;

    private CommonDialog helpDialog;
    private CommonDialog orderDialog;
    private CommonDialog extraDialog;
    private CommonDialog tipsDialog;

    private View priceTipsView;
    private TextView timePriceView;
    private TextView milePriceView;
    private View insuranceTipsView;
    private LinearLayout oncePriceLayout;
    private LinearLayout insurancePriceLayout;
    private TextView insurancePriceView;
    private TextView insurancePriceDayView;
    private View cashTipsView;
    private View freeCashTipsView;
    private View freePriceTipsView;
    private View commonTipsView;
    private TextView commonTipsText;
    private TextView oncePriceView;
    private TextView timePriceItemView;
    private RecyclerView carInfoRecycler;
    private AutoTextView activeTextView;

    //满减、首日租金
    private RelativeLayout fullCutLayout;
    private TextView fullCutPriceView;
    private RelativeLayout firstRentLayout;
    private TextView firstRentPriceView;

    private TextView backView;
    private TextView toolbarTitleView;
    private TextView priceHelpView;
    private TextView insuranceHelpView;
    private TextView freeCashHelpView;
    private TextView cashHelpView;
    private TextView freeHelpView;
    private TextView noNetRepeatView;
    private ScrollView scrollLayout;
    private RelativeLayout bottomLayout;
    private RelativeLayout noNetLayout;

    private void setupListeners() {
        // This also creates shared objects used later. These are the activity list read by the
        // rotation handler, the AppManager reference used after a successful order, the loading
        // dialog showLoading needs, the car-info chip list and tickRunnable. It therefore has to
        // run before loadCarDetail.
        activeInfos = new ArrayList<>();
        appManager = AppManager.getInstance();

        loadingDialog = new LoadingDialog(this, "");

        setToolbarTitle("");

        sofmpSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The flag is kept in step, and the running total is adjusted on every change.
                sofmpChecked = isChecked;
                updateSofmpTotal(isChecked);
            }
        });

        freeCashSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Changes are ignored until a price answer exists, because the totals below start
                // from priceDetail.totalPrice.
                if (priceDetail == null) return;

                //不支持免押金时，保持开关关闭
                if ("0".equals(allowFreeDeposit) && isChecked) {
                    // The switch is turned back off and the total is rebuilt from the server
                    // total, plus sofmp when on, with the deposit kept. The login and document
                    // check then runs with a non-commit actionType; for a verified user it ends in
                    // the bond dialog rather than the commit dialog.
                    freeCashSwitch.setChecked(false);

                    if (sofmpSwitch.isChecked()) {
                        totalPrice = "" + new BigDecimal(priceDetail.totalPrice)
                                .add(new BigDecimal(sofmpPrice));
                    } else {
                        totalPrice = "" + new BigDecimal(priceDetail.totalPrice);
                    }

                    totalPriceView.setText("¥" + totalPrice);

                    actionType = "type_change_free_cash_button";
                    checkLoginAndUser();
                } else if ("2".equals(allowFreeDeposit) && isChecked) {
                    //保证金退款中时，保持开关关闭
                    freeCashSwitch.setChecked(false);

                    if (sofmpSwitch.isChecked()) {
                        totalPrice = "" + new BigDecimal(priceDetail.totalPrice)
                                .add(new BigDecimal(sofmpPrice));
                    } else {
                        totalPrice = "" + new BigDecimal(priceDetail.totalPrice);
                    }

                    totalPriceView.setText("¥" + totalPrice);

                    tipsDialog.setTextsWithListeners("温馨提示", "抱歉，您的保证金正在退款中，无法使用。",
                            "确定", null, new CommonDialog.LeftButtonListener() {
                                @Override
                                public void onClick() {
                                    tipsDialog.dismissDialog();
                                }
                            }, null);
                    tipsDialog.showTipsDialog();

                } else {
                    // Any other value applies the change to the running total through
                    // toggleDeposit.
                    useBond = isChecked;
                    toggleDeposit(isChecked);
                }
            }
        });

        // Taps on these views are handled by id in widgetClick.
        showCarInfoButton.setOnClickListener(this);
        carStationLayout.setOnClickListener(this);

        phoneView.setOnClickListener(this);
        noNetRepeatView.setOnClickListener(this);
        backView.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        priceHelpView.setOnClickListener(this);
        insuranceHelpView.setOnClickListener(this);
        freeCashHelpView.setOnClickListener(this);
        cashHelpView.setOnClickListener(this);
        freeHelpView.setOnClickListener(this);
        takeTimeClickLayout.setOnClickListener(this);
        returnTimeClickLayout.setOnClickListener(this);
        takeStationClickLayout.setOnClickListener(this);
        returnStationClickLayout.setOnClickListener(this);

        carInfoList = new ArrayList<>();

        // The handler posts this runnable one second after showing a text, and the runnable
        // re-sends message 0 a further second later. So after the first one-second delay, each
        // activity text stays up about two seconds.
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        };
    }

    private void setupRecycler() {
        // A new adapter is made over the shared carInfoList each time bindCarDetail runs. It is
        // shown in a three-column vertical grid, and whatever the list holds at that moment is
        // what the chips display.
        carInfoAdapter = new CarInfoAdapter();
        carInfoRecycler.setHasFixedSize(true);
        FullyGridLayoutManager mLayoutManager =
                new FullyGridLayoutManager(DivideCarDetailActivity2.this, 3);
        mLayoutManager.setOrientation(1);
        mLayoutManager.setSmoothScrollbarEnabled(true);

        carInfoRecycler.setLayoutManager(mLayoutManager);
        carInfoRecycler.setAdapter(carInfoAdapter);
    }

    private int dpToPx(int dp) {
        // The dp value is scaled by density and rounded by adding 0.5 before truncation. Example:
        // 2dp at density 2.625 is 5.25 + 0.5 = 5.75, giving 5px; 16dp gives 42.5, giving 42px.
        return (int) (dp * MyApplication.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private void showNoNetState(boolean isNetError) {
        // true shows the retry layout and hides the scroll content and bottom bar. false restores
        // them and blanks the title, which bindCarDetail then fills with the car name.
        setToolbarTitle(isNetError ? "车辆详情页" : "");
        noNetLayout.setVisibility(isNetError ? View.VISIBLE : View.GONE);
        scrollLayout.setVisibility(isNetError ? View.GONE : View.VISIBLE);
        bottomLayout.setVisibility(isNetError ? View.GONE : View.VISIBLE);
    }

    private void setToolbarTitle(String title) {
        toolbarTitleView.setText(title);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.car_price_help:
                if (helpDialog != null) {
                    helpDialog.setContentViewAndLeftListener("车辆租金", priceTipsView, null);
                    helpDialog.showTipsDialog();
                }
                break;
            case R.id.car_insurance_help:
                if (AppHelper.isWhComCode(this)) {
                    tipsDialog.setTextsWithListeners("基本保险费", "必选，包括交强险、商业第三者责任险，详情请参照会员服务协议。",
                            "确定", null, new CommonDialog.LeftButtonListener() {
                                @Override
                                public void onClick() {
                                    tipsDialog.dismissDialog();
                                }
                            }, null);
                    tipsDialog.showTipsDialog();
                } else {
                    if (helpDialog != null) {
                        helpDialog.setContentViewAndLeftListener("基本保险费", insuranceTipsView, null);
                        helpDialog.showTipsDialog();
                    }
                }
                break;

            case R.id.car_free_cash_help:
                if (helpDialog != null) {
                    helpDialog.setContentViewAndLeftListener("免押金", freeCashTipsView, null);
                    helpDialog.showTipsDialog();
                }
                break;

            case R.id.car_cash_help:
                if (helpDialog != null) {
                    helpDialog.setContentViewAndLeftListener("车辆押金", cashTipsView, null);
                    helpDialog.showTipsDialog();
                }
                break;

            case R.id.car_free_help:
                if (AppHelper.isWhComCode(this)) {
                    tipsDialog.setTextsWithListeners("不计免赔服务", "该服务只包含客户所租车辆定损金额1000以内的事故，超过一千1000元该服务无效。",
                            "确定", null, new CommonDialog.LeftButtonListener() {
                                @Override
                                public void onClick() {
                                    tipsDialog.dismissDialog();
                                }
                            }, null);
                    tipsDialog.showTipsDialog();
                } else {
                    if (helpDialog != null) {
                        helpDialog.setContentViewAndLeftListener("不计免赔险", freePriceTipsView, null);
                        helpDialog.showTipsDialog();
                    }
                }
                break;

            case R.id.no_net_repeat:
                loadCarDetail();
                break;

            case R.id.show_car_info:
                if (carInfoExpanded) {
                    animateCarInfo(false);
                } else {
                    animateCarInfo(true);
                }

                carInfoExpanded = !carInfoExpanded;
                break;

            case R.id.commit:
                // The commit tap is ignored while either switch reports busy. The time check
                // relies on the placeholder labels that bindCarDetail writes when no time is
                // known.
                if (!freeCashSwitch.isBusy() && !sofmpSwitch.isBusy()) {
                    if (takeTimeView.getText().toString().equals("选择取车时间") ||
                            returnTimeView.getText().toString().equals("选择还车时间")) {
                        showToast("取车、还车时间不能为空！");
                        return;
                    }

                    // The order can only be built once both the car detail and a price answer have
                    // arrived.
                    if (carDetail == null || priceDetail == null) {
                        showToast("网络连接不可用，请稍后重试！");
                    } else {
                        if (selectedPriceOptions != null && selectedPriceOptions.size() > 0) {
                            selectedPriceOptions.clear();
                        } else {
                            selectedPriceOptions = new ArrayList<>();
                        }

                        // This builds the items to order. The deposit item is dropped when the
                        // waiver switch is on, and the sofmp item when its switch is off. Example:
                        // rent, insurance, deposit and sofmp, with the waiver on and sofmp off,
                        // leave only rent and insurance.
                        for (DividPriceOption option : priceDetail.priceItem) {
                            if (depositItemId.equals(option.getItemId()) && freeCashSwitch.isChecked()) {
                                System.out.println("======useBond======" + useBond);
                                continue;
                            } else if (sofmpItemId.equals(option.getItemId()) && !sofmpSwitch.isChecked()) {
                                System.out.println("==============isSofmpChecked==========" + sofmpChecked);
                                continue;
                            }
                            selectedPriceOptions.add(option);
                        }

                        // This is the first pass, with submitMode, which routes the time check
                        // into the login and document check.
                        actionType = "type_commit";
                        checkTimeAndSubmit(submitMode);
                    }
                }
                break;

            case R.id.tv_telephone_num:
                callCompanyPhone();
                break;

            case R.id.in_return_car_station_click:
                // The return-station list needs the car id from the loaded detail.
                if (carDetail == null || StringUtils.isEmpty(carDetail.carId)) return;

                openReturnStationPicker();
                break;

            case R.id.car_station_rl:
            case R.id.in_take_car_station_click:
                // This opens the location screen with type "1", the car's coordinates and the
                // pick-up address. It is blocked without a network or a loaded detail.
                if (!NetUtil.isNetworkAvailable(this) || carDetail == null) {
                    showToast("网络连接不可用，请稍后重试！");
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("latitude", carDetail.latitude);
                bundle.putString("longitude", carDetail.longitude);
                bundle.putString("type", "1");

                bundle.putString("pickCarAddress", carDetail.pickCarAddress);
                openActivity(CarOrStationLocActivity2.class, bundle);
                break;

            case R.id.in_return_car_time_click:
                LogUtil.logError(TAG, "点击还车时间");
                // Combo times come from the combo, so both time taps only show the night tip.
                // Otherwise a pick-up time is needed first, and the return picker opens in mode 0,
                // which only warns when the return time is fixed.
                if (isCombo) {
                    showNightTips();
                } else {
                    if (takeTimeView.getText().toString().equals("选择取车时间")) {
                        showToast("请选取取车时间！");
                    } else {
                        showReturnTimePicker(0);
                    }
                }
                break;

            case R.id.in_take_car_time_click:
                if (isCombo) {
                    showNightTips();
                } else {
                    fetchSystemTime(0);
                }
                break;
        }
    }

    private void showNightTips() {
        showNoticeDialog(getResources().getString(R.string.notice),
                "\t\t\t" + getResources().getString(R.string.car_details_night_tips),
                Gravity.LEFT, null);
    }

    private void callCompanyPhone() {
        if (!StringUtils.isEmpty(phoneView.getText().toString())) {
            final String phone = phoneView.getText().toString();
            tipsDialog.setTextsWithListeners("", phone, "取消", "呼出", new CommonDialog.LeftButtonListener() {
                @Override
                public void onClick() {
                    tipsDialog.dismissDialog();
                }
            }, new CommonDialog.RightButtonListener() {
                @Override
                public void onClick() {
                    tipsDialog.dismissDialog();
                    //执行打电话的动作
                    AppHelper.callPhone(DivideCarDetailActivity2.this, phone);
                }
            });
            tipsDialog.showTipsDialog();
        }
    }

    /**
     * This holds the raw server time text from the last fetchSystemTime, expected as yyyy-MM-dd
     * HH:mm.
     */
    private String systemTime;

    /**
     * 获取系统时间，取车时间选择时，作为选择框的开始时间
     *
     * @param selectMode 0：点击取车时间时，1：按系统时间自动设置取车、还车时间
     */
    private void fetchSystemTime(final int selectMode) {
        // Mode 0 opens the pick-up picker starting from the fetched time. Mode 1 applies the
        // default times and continues to the price query. The response is stored unparsed in
        // systemTime for the picker.
        String systemTimeUrl = ApiUrls.SYSTEM_TIME;
        EmptyResponseCallback callback = new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                systemTime = response;
                if (selectMode == 0) {
                    showTakeTimePicker();
                } else {
                    applyPickTime(systemTime);
                }
            }

            @Override
            public void onPairResponse(String pair, String message) {
                hideLoading();
                showToast("网络连接不可用，请稍后重试！");
            }

            @Override
            public void onError(VolleyError error) {
                hideLoading();
                showToast("网络连接不可用，请稍后重试！");
            }
        };
        showLoading("系统时间获取中...");
        NetHelper.sendRequest(this, systemTimeUrl, null, callback);
    }

    private void showTakeTimePicker() {
        Calendar calour = Calendar.getInstance();
        // Nothing happens when either value is empty. The range runs from server time plus 5
        // minutes to server time plus advTimeMax minutes. Example: server 10:00 with advTimeMax
        // "1440" allows 10:05 today to 10:00 the next day.
        if (StringUtils.isEmpty(systemTime) || StringUtils.isEmpty(advTimeMax)) return;
        calour.setTime(DateUtils.parseDate(systemTime, "yyyy-MM-dd HH:mm"));
        Date date = calour.getTime();
        calour.add(Calendar.MINUTE, 5); //系统时间+5分钟作为可选的开始时间
        Calendar calour1 = Calendar.getInstance();
        calour1.setTime(date);
        calour1.add(Calendar.MINUTE, Integer.parseInt(advTimeMax));//系统时间+最大提前预订时长作为可选的结束时间

        // Any open picker is dismissed first, so only one pick-up picker exists at a time.
        if (takeTimePicker != null) {
            takeTimePicker.dismiss();
            takeTimePicker = null;
        }

        takeTimePicker = new TimeSelector(DivideCarDetailActivity2.this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                // The chosen time is stored before the return picker opens in mode 1. That picker
                // needs takeCarTime to build its range.
                takeCarTime = time;
                showReturnTimePicker(1);
            }
        }, DateUtils.formatDate(calour.getTime(), "yyyy-MM-dd HH:mm"),
                DateUtils.formatDate(calour1.getTime(), "yyyy-MM-dd HH:mm"));
        takeTimePicker.setTitle("请选择取车时间");
        takeTimePicker.setNextBtTip("下一步");//确定按钮的提示文字
        takeTimePicker.setIsLoop(false);
        takeTimePicker.show();
    }

    //还车时间可选范围：取车时间+最短租期 至 取车时间+最长租赁天数
    private void showReturnTimePicker(final int mode) {

        // Without a network the picker is not opened. Without a pick-up time or car detail nothing
        // happens at all.
        if (!NetUtil.isNetworkAvailable(this)) {
            showToast("网络连接不可用，请稍后重试！");
            return;
        }

        Calendar calour = Calendar.getInstance();
        // The range runs from pick-up plus rentTime hours to pick-up plus rentDay days; type "3"
        // with rentTime 0 adds 10 more minutes to the start. Example: pick-up 09:00 with rentTime
        // "4" and rentDay "1" allows 13:00 to 09:00 the next day. Both values must be integer
        // text.
        if (!StringUtils.isEmpty(takeCarTime) && carDetail != null) {
            int minDays = Integer.parseInt(carDetail.rentDay);
            int minHours = Integer.parseInt(carDetail.rentTime);

            calour.setTime(DateUtils.parseDate(takeCarTime, "yyyy-MM-dd HH:mm"));
            Date date = calour.getTime();
            calour.add(Calendar.HOUR_OF_DAY, minHours);

            //业务类型为3且时长是0时，再+10分钟
            if ("3".equals(businessType) && minHours == 0) {
                calour.add(Calendar.MINUTE, 10);
            }

            Calendar calour1 = Calendar.getInstance();
            calour1.setTime(date);
            calour1.add(Calendar.HOUR_OF_DAY, minDays * 24);
            if (returnTimePicker != null) {
                returnTimePicker.dismiss();
                returnTimePicker = null;
            }

            final String mTakeCarTime = DateUtils.formatDate(calour.getTime(), "yyyy-MM-dd HH:mm");
            final String mReturnCarTime = DateUtils.formatDate(calour1.getTime(), "yyyy-MM-dd HH:mm");

            // Example: type "2" with rentTime "24", rentDay "1" and pick-up 09:00 gives both
            // bounds as 09:00 the next day. No picker opens: mode 0 only warns, and mode 1 (right
            // after choosing pick-up) stores the fixed time and refreshes.
            if (businessType.equals("2") && mTakeCarTime.equals(mReturnCarTime)) {
                if (mode == 0) {
                    showToast("日租为固定时长租赁，不可更改还车时间！");
                } else if (1 == mode) {

                    returnCarTime = mReturnCarTime;
                    refreshTimes();
                }
            } else {
                returnTimePicker = new TimeSelector(DivideCarDetailActivity2.this, new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        LogUtil.logInfo(TAG, "timeSelector========================== : " + time);
                        returnCarTime = time;
                        refreshTimes();
                    }
                }, DateUtils.formatDate(calour.getTime(), "yyyy-MM-dd HH:mm"),
                        DateUtils.formatDate(calour1.getTime(), "yyyy-MM-dd HH:mm"));


                //这里适配日租车型不能选择 时分
                if (businessType.equals("2")) {
                    // Day rentals only let the date wheels move, so the return time keeps the
                    // start bound's hour and minute.
                    returnTimePicker.disScrollUnit(TimeSelector.SCROLLTYPE.HOUR,
                            TimeSelector.SCROLLTYPE.MINUTE);
                }
                returnTimePicker.setTitle("请选择还车时间");
                returnTimePicker.setNextBtTip("确定");//确定按钮的提示文字
                // 滚动层不循环滚动
                returnTimePicker.setIsLoop(false);
                returnTimePicker.show();
            }
        }
    }

    private void initCommitDialog() {
        // Cancel only closes the dialog. Confirm starts the second pass of checkTimeAndSubmit with
        // loadMode, which ends in submitOrder when the times still hold.
        commitDialog = new CommitDialog(this, false);
        commitDialog.setListener(new CommitDialog.CommitDialogListener() {

            @Override
            public void onCancel() {
                dismissCommitDialog();
            }

            @Override
            public void onConfirm() {
                checkTimeAndSubmit(loadMode);
            }
        });
    }

    /**
     * 获取系统时间，校验取车、还车时间后继续提交
     *
     * @param selectMode 0：提交按钮，1：确认提交框
     */
    private void checkTimeAndSubmit(final int selectMode) {
        // Server time is re-read before either pass acts. When selectMode equals submitMode the
        // login and document check follows; otherwise the order is submitted. Only the confirm
        // pass shows a loading dialog, because only it matches loadMode.
        String systemTimeUrl = ApiUrls.SYSTEM_TIME;

        EmptyResponseCallback callback = new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                hideLoading();

                Date systemDate;
                Date pickCarDate;
                Date returnCarDate;

                // An empty server response falls back to the device clock.
                if (!StringUtils.isEmpty(response)) {
                    systemDate = DateUtils.parseDate(response, "yyyy-MM-dd HH:mm");
                } else {
                    //如果系统时间获取的是空，就用本地时间
                    systemDate = DateUtils.parseDate(DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm");
                }

                // Both times are reparsed from the stored strings; the pick-up clock time is only
                // used in the combo notice.
                pickCarDate = DateUtils.parseDate(takeCarTime, "yyyy-MM-dd HH:mm");
                returnCarDate = DateUtils.parseDate(returnCarTime, "yyyy-MM-dd HH:mm");
                String pickCarNightTime = DateUtils.formatDate(pickCarDate, "HH:mm");

                // A combo order only needs the return time not to have passed. On failure it shows
                // the service-time notice with advTimeMax and closes the commit and help dialogs.
                if (!StringUtils.isEmpty(comboId)) {//夜间车型订单提示

                    if (systemDate.getTime() <= returnCarDate.getTime()) {
                        if (submitMode == selectMode)
                            checkLoginAndUser();
                        else
                            submitOrder();
                    } else {
                        showNoticeDialog("温馨提示", "亲爱的用户，今日夜间服务开启时间为" +
                                pickCarNightTime + ",您可提前" + carDetail.advTimeMax + "分钟预订。感谢您选择"
                                + getApplicationContext().getResources().getString(R.string.app_name) + "，给您带来的不便敬请谅解。",
                                Gravity.LEFT, new CommonDialog.LeftButtonListener() {
                                    @Override
                                    public void onClick() {
                                        dismissCommitDialog();
                                        helpDialog.dismissDialog();
                                    }
                                });
                    }
                } else {
                    // A non-combo order is rejected once server time is past pick-up. Example:
                    // server 10:06 with pick-up 10:05 is rejected, while server 10:05 passes
                    // because equality is allowed. OK closes both dialogs and reopens the pick-up
                    // picker through fetchSystemTime(0).
                    if (systemDate.getTime() > pickCarDate.getTime()) {
                        showNoticeDialog("预订提醒",
                                "抱歉，已超过取车时间，请重新选择！",
                                Gravity.LEFT,
                                new CommonDialog.LeftButtonListener() {
                                    @Override
                                    public void onClick() {
                                        dismissCommitDialog();
                                        helpDialog.dismissDialog();

                                        //已超过取车时间，重新选择取车时间
                                        fetchSystemTime(0);
                                    }
                                });
                        return;
                    }
                    if (submitMode == selectMode)
                        checkLoginAndUser();
                    else //提交订单
                        submitOrder();
                }
            }

            @Override
            public void onPairResponse(String pair, String message) {
                hideLoading();
                showToast("网络连接不可用，请稍后重试！");
            }

            @Override
            public void onError(VolleyError error) {
                hideLoading();
                showToast("网络连接不可用，请稍后重试！");
            }
        };

        // 如果加载模式为1，则在请求系统时间的时候，显示Loading
        if (loadMode == selectMode) {
            showLoading("系统时间获取中...");
        }
        NetHelper.sendRequest(this, systemTimeUrl, null, callback);
    }

    private void submitOrder() {
        // The request sends the current times, the pick-up station from the detail, and the return
        // station from the latest event or the detail default. Whether the waiver switch is on
        // goes as "true" or "false". It needs carDetail and the selectedPriceOptions built by the
        // commit tap.
        Map<String, String> params = new HashMap<>();
        params.put("carId", carId);
        params.put("pickCarDate", takeCarTime);
        params.put("returnCarDate", returnCarTime);
        params.put("pickStationId", carDetail.stationId);
        params.put("returnStationId", returnStationId);
        params.put("pickCarAddress", carDetail.pickCarStationName);
        params.put("returnCarAddress", returnStationName);
        params.put("payWay", "2");
        //是否使用押金：bool型：false、true
        params.put("useBond", "" + freeCashSwitch.isChecked());
        params.put("wzcToken", carDetail.wzcToken + "6");
        if (!StringUtils.isEmpty(comboId)) {
            params.put("comboId", comboId);
        }
        // The selected item ids are joined with commas and no trailing comma. Example: ORDERRENT
        // and ORDERINSURANCE give "ORDERRENT,ORDERINSURANCE"; an empty list gives an empty string.
        StringBuilder itemIds = new StringBuilder();
        for (int i = 0; i < selectedPriceOptions.size(); i++) {
            String itemId = selectedPriceOptions.get(i).itemId;
            if (i == selectedPriceOptions.size() - 1) {
                itemIds.append(itemId);
                break;
            }
            itemIds.append(itemId + ",");
        }
        params.put("itemIds", itemIds.toString());
        params.put("businessType", businessType);
        params.put("orderSource", "1");

        params.put("useRemainingPay", "false");

        String url = ApiUrls.SUBMIT_ORDER;
        ExtendedResponseCallback callback = new ExtendedResponseCallback() {
            @Override
            public void onPairResponse(String pair, String message) {
                // Each known pair code gets its own dialog. ec00040 offers the order list.
                // ec00081, ec00103, ec00110 and ec00111 end with finishDivideActivities. Any other
                // code that carries a message shows it, and OK closes this screen.
                hideLoading();
                if ("ec00040".equalsIgnoreCase(pair)) {
                    dismissCommitDialog();
                    View contentView = View.inflate(DivideCarDetailActivity2.this, R.layout.dialog_common_tips, null);
                    TextView tipsTxt = (TextView) contentView.findViewById(R.id.tv_content_tips);
                    tipsTxt.setText("您有尚未完结的订单,是否立即查看");
                    tipsTxt.setGravity(Gravity.CENTER);
                    orderDialog.setButtonTexts("确认", "取消");
                    orderDialog.setContentViewWithListeners("温馨提示", tipsTxt,
                            new CommonDialog.LeftButtonListener() {
                                @Override
                                public void onClick() {
                                    orderDialog.dismissDialog();
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("isClear", true);
                                    openActivity(OrdersManageActivity.class, bundle);
                                }
                            }, new CommonDialog.RightButtonListener() {
                                @Override
                                public void onClick() {
                                    orderDialog.dismissDialog();
                                }
                            });

                    orderDialog.showTipsDialog();
                } else if ("ec00081".equalsIgnoreCase(pair)) {
                    View oweView = View.inflate(DivideCarDetailActivity2.this, R.layout.dialog_common_tips, null);
                    TextView oweTips = (TextView) oweView.findViewById(R.id.tv_content_tips);
                    oweTips.setText("\t\t您有欠费的订单，请补缴欠费后再次下单。");
                    oweTips.setGravity(Gravity.LEFT);
                    orderDialog.setContentViewAndLeftListener("温馨提示", oweTips, new CommonDialog.LeftButtonListener() {
                        @Override
                        public void onClick() {
                            orderDialog.dismissDialog();
                            AppManager.getInstance().finishDivideActivities();
                        }
                    });
                    dismissCommitDialog();
                    // Both the arrears dialog and the generic-message dialog appear only while
                    // state is 0; the commit dialog is dismissed either way.
                    if (state == 0) {
                        orderDialog.showTipsDialog();
                    }
                } else if ("ec00103".equalsIgnoreCase(pair)) {
                    CommonDialog commonDialog = new CommonDialog(DivideCarDetailActivity2.this, false);
                    commonDialog.setTextsWithListeners("温馨提示", message, "确定", null,
                            new CommonDialog.LeftButtonListener() {
                                @Override
                                public void onClick() {
                                    commonDialog.dismissDialog();
                                    AppManager.getInstance().finishDivideActivities();
                                }
                            }, null);
                    commonDialog.showTipsDialog();

                } else if ("ec00110".equalsIgnoreCase(pair) || "ec00111".equalsIgnoreCase(pair)) {
                    CommonDialog commonDialog = new CommonDialog(DivideCarDetailActivity2.this, false);
                    commonDialog.setTextsWithListeners("温馨提示", message, "确定", null,
                            new CommonDialog.LeftButtonListener() {
                                @Override
                                public void onClick() {
                                    commonDialog.dismissDialog();
                                    AppManager.getInstance().finishDivideActivities();
                                }
                            }, null);
                    commonDialog.showTipsDialog();
                } else {
                    if (!StringUtils.isEmpty(message)) {
                        View msgView = View.inflate(DivideCarDetailActivity2.this, R.layout.dialog_common_tips, null);
                        TextView msgTips = (TextView) msgView.findViewById(R.id.tv_content_tips);
                        msgTips.setText("\t\t" + message);
                        msgTips.setGravity(Gravity.LEFT);

                        orderDialog.setContentViewAndLeftListener("请重新选择", msgTips,
                                new CommonDialog.LeftButtonListener() {
                                    @Override
                                    public void onClick() {
                                        orderDialog.dismissDialog();
                                        finish();
                                    }
                                });

                        dismissCommitDialog();
                        if (state == 0) {
                            orderDialog.showTipsDialog();
                        }
                    }
                }
            }

            @Override
            public void onResponse(String response) {
                hideLoading();

                // Damaged photos and the two stored preference entries are cleared before the
                // answer is read.
                PhotoHelper.deleteDamagedPhotos();
                //提交订单成功，清空状态
                Prefs.put(DivideCarDetailActivity2.this, "false", "false");
                Prefs.put(DivideCarDetailActivity2.this, "", "");

                if (!StringUtils.isEmpty(response)) {
                    DividOrderBean divdOrder = new Gson().fromJson(response,
                            new TypeToken<DividOrderBean>() {}.getType());
                    if (divdOrder != null) {
                        if (StringUtils.toDouble(divdOrder.needPay) == null) return;

                        if (StringUtils.toDouble(divdOrder.needPay) == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("orderId", divdOrder.orderId);
                            bundle.putBoolean("isClear", true);
                            appManager.finishReserveActivities();
                            openActivity(OrderDetailActivity.class, bundle);
                        } else if ((StringUtils.toDouble(divdOrder.needPay)) > 0) {
                            Bundle bundle = new Bundle();
                            //标记为直接生成的订单
                            bundle.putBoolean("newOrder", true);
                            //作为订单类型（分时租赁的订单 区分）的参数标志
                            divdOrder.orderType = 1;
                            bundle.putString("order", JsonUtils.toJson(divdOrder));
                            appManager.finishReserveActivities();
                            openActivityNewTask(DivideCarDetailActivity2.this, DividTimePayActivity.class, bundle);
                        }

                        //提交订单成功，重置currentOrder
                        Prefs.putBoolean(getApplicationContext(), "currentOrder", false);
                    }
                } else {
                    showToast("网络连接不可用，请稍后重试！");
                }
            }

            @Override
            public void onMessage(String message) {
                hideLoading();
            }

            @Override
            public void onError(VolleyError error) {
                hideLoading();
                showToast("网络连接不可用，请稍后重试！");
            }
        };

        showLoading("订单提交中...");
        NetHelper.sendRequest(this, url, params, callback);
    }

    private void checkLoginAndUser() {
        // 用户存在才显示
        if (!StringUtils.isEmpty(Prefs.getString(getApplicationContext(), "login_user", ""))) {

            NetHelper.sendRequest(this, ApiUrls.USER_DETAIL, null, new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    if (!StringUtils.isEmpty(response)) {
                        userDetail = JsonUtils.fromJson(response, UserDetailBean.class);
                        if (userDetail != null) {
                            checkDriverStatus(userDetail);
                        }
                    }
                }

                @Override
                public void onMessage(String message) {
                    showToast("网络连接不可用，请稍后重试！");
                }

                @Override
                public void onError(VolleyError error) {
                    showToast("网络连接不可用，请稍后重试！");
                }
            });
        } else {
            needReloadOnResume = true;
            openActivity(LoginActivity.class);
        }
    }

    private void checkDriverStatus(UserDetailBean userDetail) {
        //身份和驾驶照状态必须同时通过，才可以继续下单

        if ("1".equals(userDetail.idStatus) && "1".equals(userDetail.driverStatus)) {
            if ("type_commit".equals(actionType)) {
                showCommitDialog();
            } else {
                tipsDialog.setTextsWithListeners("温馨提示", "免押金功能只能在充值保证金后使用，请联系您的租车公司。",
                        "取消", "查看", new CommonDialog.LeftButtonListener() {
                            @Override
                            public void onClick() {
                                tipsDialog.dismissDialog();
                            }
                        }, new CommonDialog.RightButtonListener() {
                            @Override
                            public void onClick() {
                                tipsDialog.dismissDialog();
                                needReloadOnResume = true;
                                openActivity(BailActivity.class);
                            }
                        });

                tipsDialog.showTipsDialog();
            }
        } else if ("2".equals(userDetail.idStatus) || "2".equals(userDetail.driverStatus)) {
            String phone = CompanyContactPresenter.getInstance(this)
                    .getCompanyInfo().getCompanyContact();
            showNoticeDialog(getApplicationContext().getResources().getString(R.string.app_name) + "提醒您",
                    "\t\t\t\t您的证件信息审核未通过，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服：" + phone,
                    Gravity.LEFT, null);
        } else if ("0".equals(userDetail.idStatus) || "0".equals(userDetail.driverStatus)) {
            String phone = CompanyContactPresenter.getInstance(this)
                    .getCompanyInfo().getCompanyContact();
            showNoticeDialog(getApplicationContext().getResources().getString(R.string.app_name) + "提醒您",
                    "\t\t\t\t您的证件信息正在审核中，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服：" + phone,
                    Gravity.LEFT, null);
        } else if ("3".equals(userDetail.idStatus) || "3".equals(userDetail.driverStatus)) {
            String phone = CompanyContactPresenter.getInstance(this)
                    .getCompanyInfo().getCompanyContact();
            showNoticeDialog(getApplicationContext().getResources().getString(R.string.app_name) + "提醒您",
                    "\t\t\t\t您提交的证件信息不全，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服：" + phone,
                    Gravity.LEFT, null);
        }
    }

    /**
     * This is created in initCommitDialog, and its confirm button drives the second submission
     * pass.
     */
    CommitDialog commitDialog;

    private void showCommitDialog() {

        // The current totalPrice is passed, so the dialog shows the total after any switch
        // changes. Missing detail fields become empty strings.
        CommitDialogBean dialogBean = new CommitDialogBean(carDetail != null ? carDetail.carName : "",
                carDetail != null ? carDetail.license : "",
                carDetail != null ? carDetail.pickCarStationName : "",
                returnStationName, comboId, takeCarTime, returnCarTime, totalPrice, "1");

        commitDialog.show(dialogBean);
    }

    private void dismissCommitDialog() {
        if (commitDialog != null) {
            commitDialog.dismiss();
        }
    }

    private void showNoticeDialog(String title, String content, int gravity, CommonDialog.LeftButtonListener leftButtonListener) {
        // helpDialog is reused with the shared commonTipsView, so a notice replaces any help
        // content. The listener may be null.
        if (helpDialog != null) {
            commonTipsText.setGravity(gravity);
            commonTipsText.setText(content);
            helpDialog.setContentViewAndLeftListener(title, commonTipsView, leftButtonListener);
            helpDialog.showTipsDialog();
        }
    }

    /**
     * Both stay null until their first successful answer, and several handlers check them before
     * acting. A later success replaces them.
     */
    private DividCarDetailBean2 carDetail;
    private DividPriceDetailBean priceDetail;

    private List<DividPriceOption> selectedPriceOptions;
    private CarInfoAdapter carInfoAdapter;
    private List<CarInfoKeyValue> carInfoList;

    private boolean carInfoExpanded = false;

    private LoadingDialog loadingDialog;
    private UserDetailBean userDetail;
    /**
     * The commit tap sets "type_commit" and the waiver switch sets "type_change_free_cash_button".
     * checkDriverStatus uses it to choose between the commit dialog and the bond dialog.
     */
    private String actionType = "";
    /**
     * activeIndex counts down through activeInfos for the rotating activity text.
     */
    private int activeIndex;
    List<DividCarDetailBean2.ActiveInfos> activeInfos;

    private AppManager appManager;

    private String returnStationId;
    private String returnStationName;

    /**
     * The activity texts rotate from last to first. Example: with three entries and activeIndex 3,
     * the entries at 2, 1 and 0 are shown, then the index wraps back to 3 and entry 2 shows again.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (activeIndex < 1) {
                        activeIndex = activeInfos.size();
                    }

                    activeTextView.setText(activeInfos.get(activeIndex - 1)
                            .activeDescription);

                    activeIndex--;
                    if (null != tickRunnable) {
                        handler.postDelayed(tickRunnable, 1000);
                    }
                    break;
            }
        }
    };

    Runnable tickRunnable;

    private void syncActiveCount() {
        // This resets the rotation to start at the last entry of the current list.
        activeIndex = activeInfos.size();
    }

    /**
     * 数据绑定
     */
    @SuppressLint("SetTextI18n")
    private void bindCarDetail(DividCarDetailBean2 carDetail) {
        // Every detail field is written to the page, falling back to the unknown label, and then
        // the adapter is rebuilt and the price flow starts through checkPriceOrTime. isCombo and
        // the combo times must be set in here before that call, since checkPriceOrTime reads them.
        if (carDetail != null) {
            DividCarDetailBean2.CarInfo carInfo = carDetail.carInfo;
            DividCarDetailBean2.ComboInfo comboInfo = carDetail.comboInfo;
            List<DividCarDetailBean2.ActiveInfos> activeInfos = carDetail.activeInfos;

            //绑定活动数据
            if (activeInfos != null) {
                adLayout.setVisibility(View.VISIBLE);
                if (this.activeInfos != null) {
                    this.activeInfos.clear();
                } else {
                    this.activeInfos = new ArrayList<>();
                }
                this.activeInfos.addAll(activeInfos);
                syncActiveCount();

                if (this.activeInfos.size() == 1) {
                    if (this.activeInfos.get(0) != null) {
                        activeTextView.setText(this.activeInfos.get(0).activeDescription);
                    }
                } else if (this.activeInfos.size() > 1) {
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            } else {
                adLayout.setVisibility(View.GONE);
            }

            //显示套餐的取车时间、还车时间
            if (comboInfo != null) {//套餐
                normalCaptionLayout.setVisibility(View.GONE);
                onlyDayRentLayout.setVisibility(View.GONE);
                nightCaptionLayout.setVisibility(View.GONE);
                takeTimeArrowView.setBackgroundResource(R.drawable.locker);
                returnTimeArrowView.setBackgroundResource(R.drawable.locker);
                takeTimeView.setText(DateUtils.convertFormat(carDetail.pickCarDate,
                        "yyyy-MM-dd HH:mm",
                        "MM-dd HH:mm"));
                returnTimeView.setText(DateUtils.convertFormat(carDetail.returnCarDate,
                        "yyyy-MM-dd HH:mm",
                        "MM-dd HH:mm"));

                takeCarTime = carDetail.pickCarDate;
                returnCarTime = carDetail.returnCarDate;
                isCombo = true;
            } else {//非套餐
                nightCaptionLayout.setVisibility(View.GONE);
                takeTimeArrowView.setBackgroundResource(R.drawable.gonext_of_car_detail);
                returnTimeArrowView.setBackgroundResource(R.drawable.gonext_of_car_detail);
                isCombo = false;
                // Type "3" shows the hourly caption row; any other type shows the day-rent-only
                // row.
                if ("3".equals(businessType)) {
                    normalCaptionLayout.setVisibility(View.VISIBLE);
                    onlyDayRentLayout.setVisibility(View.GONE);
                } else {
                    normalCaptionLayout.setVisibility(View.GONE);
                    onlyDayRentLayout.setVisibility(View.VISIBLE);
                }

                //显示车辆时租因信息
                if (!StringUtils.isEmpty(carDetail.hourPrice)) {
                    hourPriceView.setText("¥" + carDetail.hourPrice);
                } else {
                    hourPriceView.setText("未知");
                }
                //显示日租日租金信息
                if (!StringUtils.isEmpty(carDetail.dayPrice)) {
                    dayPriceView.setText("¥" + carDetail.dayPrice);
                    onlyDayRentPriceView.setText("¥" + carDetail.dayPrice);
                } else {
                    dayPriceView.setText("未知");
                    onlyDayRentPriceView.setText("未知");
                }

                //显示取车时间、还车时间
                if (!StringUtils.isEmpty(takeCarTime)) {
                    takeTimeView.setText(DateUtils.convertFormat(takeCarTime,
                            "yyyy-MM-dd HH:mm",
                            "MM-dd HH:mm"));
                } else {
                    takeTimeView.setText("选择取车时间");
                }
                if (!StringUtils.isEmpty(returnCarTime)) {
                    returnTimeView.setText(DateUtils.convertFormat(returnCarTime,
                            "yyyy-MM-dd HH:mm",
                            "MM-dd HH:mm"));
                } else {
                    returnTimeView.setText("选择还车时间");
                }
            }

            if (!StringUtils.isEmpty(carDetail.mileagePrice)) {
                mileagePrice1View.setText("¥" + carDetail.mileagePrice);
                mileagePrice2View.setText("¥" + carDetail.mileagePrice);
                mileagePrice3View.setText("¥" + carDetail.mileagePrice);
            } else {
                mileagePrice1View.setText("未知");
                mileagePrice2View.setText("未知");
                mileagePrice3View.setText("未知");
            }

            if (!StringUtils.isEmpty(carDetail.pickCarAddress)) {
                carStationView.setText(carDetail.pickCarAddress);
            } else {
                carStationView.setText("未知");
            }

            //加载车辆的图片
            if (!StringUtils.isEmpty(carDetail.carBigPic)) {
                // Glide's memory cache is cleared on the main thread and its disk cache on a
                // separate thread, since disk clearing must run off the main thread. The picture
                // then loads with a placeholder.
                Glide.get(this).clearMemory();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(DivideCarDetailActivity2.this).clearDiskCache();
                    }
                }).start();

                Glide.with(getApplicationContext())
                        .load(carDetail.carBigPic)
                        .centerCrop()
                        .placeholder(R.drawable.car_default)
                        .into(carPicView);
            }

            //显示取车网点和还车网点
            if (!StringUtils.isEmpty(carDetail.pickCarStationName)) {
                // Both station labels start with the shortened pick-up station name. The return
                // label changes later when a ReturnCarEvent arrives.
                String returnAddress = shortenAddress(carDetail.pickCarStationName);
                takeStationView.setText(returnAddress);
                returnStationView.setText(returnAddress);
            } else {
                takeStationView.setText("未知");
                returnStationView.setText("未知");
            }

            if (!StringUtils.isEmpty(carDetail.carName)) {
                setToolbarTitle(carDetail.carName);
            } else {
                setToolbarTitle("未知");
            }

            // Car-info chips are rebuilt from this detail, so a reload does not repeat them.
            carInfoList.clear();
            if (carInfo != null) {
                if (!StringUtils.isEmpty(carInfo.license)) {
                    carLicenseView.setText("牌照号:" + MyApplication.nullToEmpty(carInfo.license));
                } else {
                    carLicenseView.setText("牌照号:未知");
                }

                //绑定车辆信息
                if (!StringUtils.isEmpty(carInfo.power)) {
                    CarInfoKeyValue carInfoKeyValue = new CarInfoKeyValue();
                    carInfoKeyValue.setPicId(R.drawable.car_type_icon);

                    // power "0" and "1" add different chip sets; any other value adds no type
                    // chip, and neither do the chips that depend on it.
                    if (carInfo.power.equals("0")){//燃油车
                        carInfoKeyValue.setName("燃油车");
                        carInfoList.add(carInfoKeyValue);

                        if (!StringUtils.isEmpty(carInfo.fuel)) {
                            CarInfoKeyValue carInfoKeyValue2 = new CarInfoKeyValue();
                            carInfoKeyValue2.setName(carInfo.fuel);
                            carInfoKeyValue2.setPicId(R.drawable.car_oil_type_icon);
                            carInfoList.add(carInfoKeyValue2);
                        }

                        if (!StringUtils.isEmpty(carInfo.sweptVolume)) {
                            CarInfoKeyValue carInfoKeyValue3 = new CarInfoKeyValue();
                            carInfoKeyValue3.setName("排量" + carInfo.sweptVolume);
                            carInfoKeyValue3.setPicId(R.drawable.car_displacement_icon);
                            carInfoList.add(carInfoKeyValue3);
                        }

                        if (!StringUtils.isEmpty(carInfo.mileLeft)) {
                            CarInfoKeyValue carInfoKeyValue4 = new CarInfoKeyValue();
                            carInfoKeyValue4.setName("续航" + carInfo.mileLeft);
                            carInfoKeyValue4.setPicId(R.drawable.car_electric_percent_icon);
                            carInfoList.add(carInfoKeyValue4);
                        }

                        if (!StringUtils.isEmpty(carInfo.fuelPercentage)) {
                            CarInfoKeyValue carInfoKeyValue5 = new CarInfoKeyValue();
                            carInfoKeyValue5.setName("油量" + carInfo.fuelPercentage);
                            carInfoKeyValue5.setPicId(R.drawable.car_oil_percent);
                            carInfoList.add(carInfoKeyValue5);
                        }

                    }else if (carInfo.power.equals("1")){//电动车
                        carInfoKeyValue.setName("电动车");
                        carInfoList.add(carInfoKeyValue);

                        if (!StringUtils.isEmpty(carInfo.electricVolume)) {
                            CarInfoKeyValue carInfoKeyValue1 = new CarInfoKeyValue();
                            carInfoKeyValue1.setName("续航" + carInfo.electricVolume);
                            carInfoKeyValue1.setPicId(R.drawable.car_electric_percent_icon);
                            carInfoList.add(carInfoKeyValue1);
                        }

                        if (!StringUtils.isEmpty(carInfo.electricPercent)) {
                            CarInfoKeyValue carInfoKeyValue2 = new CarInfoKeyValue();
                            carInfoKeyValue2.setName("电量" + carInfo.electricPercent);
                            carInfoKeyValue2.setPicId(R.drawable.car_electric_icon);
                            carInfoList.add(carInfoKeyValue2);
                        }
                    }
                }

                // A seat chip is added whenever a capacity is present. A driving-age chip is
                // always added, falling back to the no-limit text.
                if (!StringUtils.isEmpty(carInfo.capacity)) {
                    CarInfoKeyValue carInfoKeyValue6 = new CarInfoKeyValue();
                    carInfoKeyValue6.setName(carInfo.capacity + "座");
                    carInfoKeyValue6.setPicId(R.drawable.car_seats_icon);
                    carInfoList.add(carInfoKeyValue6);
                }

                if (!StringUtils.isEmpty(carInfo.age)) {
                    CarInfoKeyValue carInfoKeyValue7 = new CarInfoKeyValue();
                    carInfoKeyValue7.setName(carInfo.age);
                    carInfoKeyValue7.setPicId(R.drawable.car_driving_icon);
                    carInfoList.add(carInfoKeyValue7);
                } else {
                    CarInfoKeyValue carInfoKeyValue8 = new CarInfoKeyValue();
                    carInfoKeyValue8.setName("不限驾龄");
                    carInfoKeyValue8.setPicId(R.drawable.car_driving_icon);
                    carInfoList.add(carInfoKeyValue8);
                }

            } else {
                carLicenseView.setText("牌照号:未知");
            }
            // The chip grid stays hidden until the arrow button expands it.
            recyclerLayout.setVisibility(View.GONE);


            if (!StringUtils.isEmpty(carDetail.companyName)) {
                companyNameView.setText(carDetail.companyName);
            } else {
                companyNameView.setText("未知");
            }

            if (!StringUtils.isEmpty(carDetail.storeContact)) {//电话 storeContact
                phoneView.setText(carDetail.storeContact);
            } else {
                // This is the fallback text when the detail has no store contact; the phone tap
                // dials whatever text is shown.
                phoneView.setText("400-000-0000");
            }
        } else {
            showToast("获取到的车辆详情Bean为空");
            setToolbarTitle("未知");
        }

        setupRecycler();
        checkPriceOrTime();
    }

    @SuppressLint("SetTextI18n")
    private String shortenAddress(String pickCarAddress) {
        // Addresses of 8 characters or fewer are returned unchanged. Longer ones become the first
        // 8 characters plus "...", so a 12-character name becomes 11 characters. The contains
        // check appends the ellipsis only once, and not at all if the first eight characters
        // already contain "...".
        StringBuilder strTemp2 = new StringBuilder();
        if (!StringUtils.isEmpty(pickCarAddress) && pickCarAddress.length() > 8) {
            for (int i = 0; i < pickCarAddress.length(); i++) {
                if (i <= 7) {
                    //长于8个字符的地址，取前8个字符
                    strTemp2.append(pickCarAddress.charAt(i));
                } else {
                    //如果已经有...了，就不加了
                    if (!strTemp2.toString().contains("...")) {
                        strTemp2.append("...");
                    }
                }
            }
            pickCarAddress = strTemp2.toString();
        }
        return pickCarAddress;
    }

    private void animateCarInfo(boolean expand) {

        // The arrow is rotated 180 degrees over 300 ms, and the chip grid is shown or hidden only
        // when the animation ends. widgetClick flips carInfoExpanded right after starting it.
        if (!expand) {// 箭头向上，重置归零
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator animator = ObjectAnimator.ofFloat(showCarInfoIcon, "rotation", 180, 0);
            animator.setDuration(300);
            animator.setInterpolator(new AccelerateInterpolator());
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    recyclerLayout.setVisibility(View.GONE);
                }
            });
            animatorSet.play(animator);
            animatorSet.start();
        } else {// 箭头向下，旋转180度
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator animator = ObjectAnimator.ofFloat(showCarInfoIcon, "rotation", 0, 180);
            animator.setDuration(300);
            animator.setInterpolator(new AccelerateInterpolator());
            animatorSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    recyclerLayout.setVisibility(View.VISIBLE);
                }
            });
            animatorSet.play(animator);
            animatorSet.start();
        }

    }

    private void setPriceRowsVisibility(int visibility) {
        LogUtil.logError(TAG, "布局展开");
        // The cost row is only ever hidden here, never shown; showing it is left to
        // updateSofmpTotal. loadPrice passes 0, which is View.VISIBLE.
        if (View.GONE == visibility) {
            costLayout.setVisibility(visibility);
        }

        carPriceLayout.setVisibility(visibility);
        insuranceLayout.setVisibility(visibility);
        freeCashLayout.setVisibility(visibility);
        cashLayout.setVisibility(visibility);
        freeLayout.setVisibility(visibility);
    }

    private class CarInfoAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // The adapter reads the activity's carInfoList directly, so it needs notifying or
            // rebuilding after that list changes.
            if (carInfoList == null || carInfoList.size() <= 0) {
                return 0;
            }
            return carInfoList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((CarInfoViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public CarInfoViewHolder createHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(DivideCarDetailActivity2.this)
                    .inflate(R.layout.divide_car_detail_recycleview_item,
                            viewGroup, false);
            return new CarInfoViewHolder(itemView);
        }

        public void bindItem(CarInfoViewHolder holder, int position) {
            CarInfoKeyValue carInfoKeyValue = carInfoList.get(position);

            // Margins follow the three-column grid. Positions 2 and 5 get a 16dp left margin,
            // positions 1 and 4 get 2dp, and position 0, 3 and anything beyond 5 get none.
            if (2 == position || 5 == position) {//第三个的item
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(dpToPx(16), 0, 0, 0);

                holder.itemLayout.setLayoutParams(layoutParams);
            } else if (1 == position || 4 == position) {//第二个item
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(dpToPx(2), 0, 0, 0);

                holder.itemLayout.setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(0, 0, 0, 0);

                holder.itemLayout.setLayoutParams(layoutParams);
            }
            holder.nameView.setText(carInfoKeyValue.getName());
            holder.iconView.setBackgroundResource(carInfoKeyValue.getPicId());
        }

        public class CarInfoViewHolder extends RecyclerView.ViewHolder {

            ImageView iconView;
            TextView nameView;
            LinearLayout itemLayout;

            public CarInfoViewHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.type_icon);
                nameView = (TextView) itemView.findViewById(R.id.tv_type);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.item_ll);
            }

        }

    }

    private void showLoading(String title) {
        // If the dialog is already showing it is dismissed and shown again with the new message.
        // This needs the loadingDialog created in setupListeners.
        loadingDialog.setMessage(title);
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        // A null dialog or one already hidden is simply skipped.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showToast(String message) {
        ToastUtils.show(this, message);
    }

    /**
     * The pickers are kept so an open one can be dismissed before another is created.
     */
    private TimeSelector takeTimePicker;
    private TimeSelector returnTimePicker;


    @Override
    protected void onDestroy() {
        // The activity unregisters from EventBus, and removing every handler message and post
        // stops the activity rotation, including any pending tickRunnable. The car picture is then
        // detached before the superclass teardown.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);

        recycleImage(carPicView);
        super.onDestroy();
    }

    /**
     * 释放图片资源
     */
    private void recycleImage(ImageView view) {
        // The drawable's callback is detached and both the image and background are cleared, so
        // the view no longer holds the loaded picture.
        Drawable drawable = view.getDrawable();
        if (drawable != null) drawable.setCallback(null);
        view.setImageDrawable(null);
        view.setBackgroundDrawable(null);
    }


    private void openReturnStationPicker() {
        // The return-station row is disabled while the request runs and re-enabled in both
        // callbacks here. The station screen opens only for a non-empty parsed list; it receives
        // the raw JSON and the selected station, or the car's own station if none has been chosen.
        Map<String, String> params = new HashMap<>();
        params.put("carId", carDetail.carId);
        String url = ApiUrls.RETURN_STATIONS;
        showLoading("获取还车网点信息...");
        returnStationClickLayout.setEnabled(false);
        NetHelper.sendRequest(this, url, params, new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                returnStationClickLayout.setEnabled(true);
                if (!StringUtils.isEmpty(response)) {
                    List<StationListBean> stationListBeen = JsonUtils.fromJsonToList(response, StationListBean[].class);
                    if (stationListBeen != null && stationListBeen.size() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "0");
                        bundle.putString("data", response);
                        bundle.putString("stationId", StringUtils.isEmpty(returnStationId) ?
                                carDetail.stationId : returnStationId);

                        openActivity(CarOrStationLocActivity2.class, bundle);
                    }
                }
            }

            @Override
            public void onPairResponse(String pair, String message) {
                returnStationClickLayout.setEnabled(true);
                hideLoading();
                if (!StringUtils.isEmpty(message)) {
                    showToast(message);
                }
            }
        });
    }

    /**
     * 从还车点选择页面返回后，更新还车点
     */
    public void onEventMainThread(ReturnCarEvent event) {
        // EventBus calls methods named onEventMainThread on the main thread. The event replaces
        // the return station id and name that submitOrder and the commit dialog use, and the label
        // shows the shortened address.
        String logMsg = "onEventMainThread收到了消息："
                + event.returnCarStationId + ", " + event.returnCarStationAddress;
        LogUtil.printDebug(TAG, logMsg);

        returnStationId = event.returnCarStationId;
        returnStationName = event.returnCarStationAddress;
        returnStationView.setText(shortenAddress(event.returnCarStationAddress));
    }
}
