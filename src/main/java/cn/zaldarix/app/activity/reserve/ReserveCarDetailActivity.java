/*
 * Shows one reservable car type at a store and books it. initViews validates the extras, sets a
 * default pick-up time, then requests the detail, which fills the header, the price and, for daily
 * rent, a week-aligned price calendar. The pick-up time and rental count are shared state:
 * showTimes and returnTime read them after every change, and confirm and submit read them again at
 * booking time. Booking needs a loaded detail and a stored login. The confirm dialog then calls
 * submit, whose success opens the success page with the raw response and closes this screen.
 */
package cn.zaldarix.app.activity.reserve;

import app.util.DateUtils;
import app.util.JsonUtils;
import app.util.Prefs;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.adapter.DayPriceAdapter;
import cn.zaldarix.app.bean.CommitDialogBean;
import cn.zaldarix.app.bean.ReserveCarDetailBean;
import cn.zaldarix.app.bean.ReserveDayRentItem;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.CommitDialog;
import cn.zaldarix.yichuxing.R;

import com.bumptech.glide.Glide;

import org.feezu.liuli.timeselector.TimeSelector;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约车型详情: 车型、门店、租期价格和每日日租价, 选择取车时间和租期数后提交预约,
 * 成功后进入预约成功页 (ReserveOrderSuccessActivity).
 * 打开方: 车型列表和地图上的门店卡片, extras carId (= 车型 id), type (租期类型 2~6).
 */
public class ReserveCarDetailActivity extends BaseActivity {

    /**
     * Used both to parse and to format pick-up and return times. Seconds are dropped.
     */
    private static final String PATTERN = "yyyy-MM-dd HH:mm";
    /** 各租期类型对应的月数, 日租按天 */
    private static final String[] UNIT_NAMES = {"", "", "日", "月", "季", "半年", "年"};
    /**
     * Indexed by the numeric type, so entries 0 and 1 are padding. Zero months (type 2) means the
     * count is in days. Example: type "4" with count 2 adds 3 × 2 = 6 months.
     */
    private static final int[] UNIT_MONTHS = {0, 0, 0, 1, 3, 6, 12};

    private Toolbar toolbar;
    private ImageView carPicView;
    private TextView carTypeView, companyView, storeView, storeAddrView, priceView;
    private TextView pickTimeView, countView, returnTimeView;
    private RecyclerView daysView;

    private String carTypeId;
    /**
     * After initViews this always holds "2" to "6", so parsing it to index UNIT_NAMES and
     * UNIT_MONTHS stays within the arrays.
     */
    private String type;
    /**
     * Null until the detail request succeeds. confirm and the map tap check it first.
     */
    private ReserveCarDetailBean detail;
    /**
     * Always in PATTERN form, either the default set in initViews or the string handed back by
     * TimeSelector.
     */
    private String pickTime;
    /**
     * Number of rental units, never below 1 because the minus button stops at 1.
     */
    private int count = 1;
    private CommitDialog commitDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reserve_car_detail;
    }

    @Override
    public void initViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        carPicView = (ImageView) findView(R.id.iv_car_pic);
        carTypeView = (TextView) findView(R.id.tv_car_type_name);
        companyView = (TextView) findView(R.id.tv_company_name);
        storeView = (TextView) findView(R.id.tv_store_name);
        storeAddrView = (TextView) findView(R.id.tv_store_addr);
        priceView = (TextView) findView(R.id.tv_price);
        daysView = (RecyclerView) findView(R.id.recyclerview_days);
        pickTimeView = (TextView) findView(R.id.tv_pick_time);
        countView = (TextView) findView(R.id.tv_count);
        returnTimeView = (TextView) findView(R.id.tv_return_time);
        findView(R.id.rl_store_addr).setOnClickListener(this);
        findView(R.id.rl_pick_time).setOnClickListener(this);
        findView(R.id.btn_minus).setOnClickListener(this);
        findView(R.id.btn_plus).setOnClickListener(this);
        findView(R.id.btn_reserve).setOnClickListener(this);
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.reserve_car_detail);

        Intent intent = getIntent();
        carTypeId = intent.getStringExtra("carId");
        type = intent.getStringExtra("type");
        // Empty or unparsable values (toInteger gives null) and values outside 2..6 fall back to
        // "2", daily rent. Example: "7" becomes "2".
        if (StringUtils.isEmpty(type) || StringUtils.toInteger(type) == null
                || StringUtils.toInteger(type) < 2 || StringUtils.toInteger(type) > 6) {
            type = "2";
        }
        // 默认明天 10:00 取车
        Calendar c = Calendar.getInstance();
        // Only the day, hour and minute are set. Seconds are left as they are, but PATTERN drops
        // them when formatting.
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 0);
        pickTime = DateUtils.formatDate(c.getTime(), PATTERN);
        // showTimes needs only pickTime, count and type, so the times show before the detail
        // request returns.
        showTimes();
        loadDetail();
    }

    private void loadDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("carId", carTypeId);
        params.put("type", type);
        // On success the parsed bean replaces detail. A response that fails to parse leaves detail
        // null and the views empty. A server error only shows its message.
        NetHelper.sendRequest(this, ApiUrls.RESERVE_CAR_DETAIL, params, new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                detail = JsonUtils.fromJson(response, ReserveCarDetailBean.class);
                if (detail != null) {
                    showDetail();
                }
            }

            @Override
            public void onPairResponse(String code, String msg) {
                ToastUtils.show(ReserveCarDetailActivity.this, msg);
            }
        });
    }

    private void showDetail() {
        setTextOrEmpty(carTypeView, detail.carTypeName);
        setTextOrEmpty(companyView, detail.companyName);
        setTextOrEmpty(storeView, detail.storeName);
        setTextOrEmpty(storeAddrView, detail.storeAddress);
        // Example: price 100 with type "3" shows as "¥" plus the formatted 100 followed by "/月".
        setTextOrEmpty(priceView, "¥" + StringUtils.formatMoney(detail.price) + "/" + UNIT_NAMES[Integer.parseInt(type)]);
        if (!StringUtils.isEmpty(detail.carTypePic)) {
            Glide.with(this).load(detail.carTypePic).placeholder(R.drawable.car_default).into(carPicView);
        }
        // 日租: 按星期排成 7 列的日历, 第一天之前用空格补齐
        if ("2".equals(type) && detail.days != null && detail.days.size() > 0) {
            Date first = DateUtils.parseDate(detail.days.get(0).date, "yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            c.setTime(first);
            // DAY_OF_WEEK counts Sunday as 1, so the result is the number of blank cells before
            // the first date in a Sunday-first week. Example: a Wednesday gives 4 − 1 = 3 blanks.
            int startIndex = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            List<ReserveDayRentItem> cells = new ArrayList<>();
            for (int i = 0; i < startIndex; i++) {
                cells.add(new ReserveDayRentItem());
            }
            cells.addAll(detail.days);
            daysView.setLayoutManager(new GridLayoutManager(this, 7));
            // The adapter receives the padded list plus the padding count and the number of real
            // days.
            daysView.setAdapter(new DayPriceAdapter(this, cells, startIndex, detail.days.size()));
            daysView.setVisibility(View.VISIBLE);
        } else {
            daysView.setVisibility(View.GONE);
        }
    }

    /** 还车时间 = 取车时间 + 租期数 x 租期 */
    private String returnTime() {
        Calendar c = Calendar.getInstance();
        c.setTime(DateUtils.parseDate(pickTime, PATTERN));
        int months = UNIT_MONTHS[Integer.parseInt(type)];
        if (months == 0) {
            c.add(Calendar.DAY_OF_MONTH, count);
        } else {
            c.add(Calendar.MONTH, months * count);
        }
        return DateUtils.formatDate(c.getTime(), PATTERN);
    }

    /**
     * Called after any change to pickTime or count, so the pick-up time, unit count and return
     * time stay in step.
     */
    private void showTimes() {
        pickTimeView.setText(pickTime);
        countView.setText(count + UNIT_NAMES[Integer.parseInt(type)]);
        returnTimeView.setText(returnTime());
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.rl_store_addr:
                // The map opens only when the store has both coordinates. Otherwise the tap does
                // nothing.
                if (detail != null && !StringUtils.isEmpty(detail.storeLatitude)
                        && !StringUtils.isEmpty(detail.storeLongitude)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "1");
                    bundle.putString("stationType", "0");
                    bundle.putString("latitude", detail.storeLatitude);
                    bundle.putString("longitude", detail.storeLongitude);
                    bundle.putString("pickCarAddress", detail.storeAddress);
                    openActivity(CarOrStationLocActivity2.class, bundle);
                }
                break;
            case R.id.rl_pick_time:
                // The selector offers times from now up to 30 days ahead.
                Calendar end = Calendar.getInstance();
                end.add(Calendar.DAY_OF_MONTH, 30);
                new TimeSelector(this, new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        pickTime = time;
                        showTimes();
                    }
                }, DateUtils.formatDate(new Date(), PATTERN), DateUtils.formatDate(end.getTime(), PATTERN)).show();
                break;
            case R.id.btn_minus:
                // Keeps count at 1 or more, which returnTime and the total price rely on.
                if (count > 1) {
                    count--;
                    showTimes();
                }
                break;
            case R.id.btn_plus:
                count++;
                showTimes();
                break;
            case R.id.btn_reserve:
                confirm();
                break;
        }
    }

    /**
     * Does nothing until the detail has loaded. Without a stored login it opens the login screen
     * instead of the dialog.
     */
    private void confirm() {
        if (detail == null) {
            return;
        }
        if (StringUtils.isEmpty(Prefs.getString(this, "login_user", ""))) {
            openActivity(LoginActivity.class);
            return;
        }
        // Creates the dialog once and reuses it on later taps. Only a confirm goes on to submit.
        if (commitDialog == null) {
            commitDialog = new CommitDialog(this, true);
            commitDialog.setListener(new CommitDialog.CommitDialogListener() {
                @Override
                public void onCancel() {
                    commitDialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    commitDialog.dismiss();
                    submit();
                }
            });
        }
        // Total is the unit price times the count. Example: price "100" with count 3 gives 300
        // before formatting.
        String total = StringUtils.formatMoney(StringUtils.toDouble(detail.price) * count);
        // The store name fills both the station and return-address slots, and type goes into the
        // rentType slot, so the dialog never receives rentType "1".
        commitDialog.show(new CommitDialogBean(detail.carTypeName, "", detail.storeName, detail.storeName,
                "2", pickTime, returnTime(), total, type));
    }

    /**
     * Recomputes the return time from the current pickTime and count. The success page receives
     * the unparsed response, and this screen is finished.
     */
    private void submit() {
        Map<String, String> params = new HashMap<>();
        params.put("carTypeId", carTypeId);
        params.put("storeId", detail.storeId);
        params.put("type", type);
        params.put("pickCarDate", pickTime);
        params.put("returnCarDate", returnTime());
        NetHelper.sendRequest(this, ApiUrls.RESERVE_ORDER, params, new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                Bundle bundle = new Bundle();
                bundle.putString("data", response);
                openActivityAndFinish(ReserveOrderSuccessActivity.class, bundle);
            }

            @Override
            public void onPairResponse(String code, String msg) {
                ToastUtils.show(ReserveCarDetailActivity.this, msg);
            }
        });
    }
}
