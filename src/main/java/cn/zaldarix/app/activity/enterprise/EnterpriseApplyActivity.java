/*
 * Builds the enterprise car-use application form. On start it registers on the EventBus and
 * requests the apply settings into applyBean, then handles taps on each form row by view id.
 * Choosing a pickup time first fetches the server clock, then opens a TimeSelector bounded by that
 * clock and applyBean.limitTime. Choosing a return time needs a pickup time on screen and bounds
 * its picker from that time. Both pickers share the one timeSelector field and both requests share
 * the one loadingDialog. A CardInfo event from the bus fills in the card number.
 */
package cn.zaldarix.app.activity.enterprise;

import app.util.LoadingDialog;
import app.util.DateUtils;
import app.util.JsonUtils;
import app.util.ToastUtils;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.bean.CardInfo;
import cn.zaldarix.app.bean.GovernmentApplyBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;
import com.zhy.android.percent.support.PercentRelativeLayout;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import org.feezu.liuli.timeselector.TimeSelector;

public class EnterpriseApplyActivity extends BaseActivity {

    private Toolbar toolbar;
    private PercentRelativeLayout takeTimeLayout;
    private PercentRelativeLayout returnTimeLayout;
    private PercentRelativeLayout takePleaseLayout;
    private PercentRelativeLayout carBelongLayout;
    private PercentRelativeLayout cardNumberLayout;
    private EditText contentEdit;
    private Button applyButton;
    private LoadingDialog loadingDialog;
    private TimeSelector timeSelector;
    private TextView cardNumText;
    private TextView takeTimeText;
    private TextView returnTimeText;
    /**
     * Set only by a successful apply-info response. While it is null, or its limitTime is null,
     * tapping the pickup-time row shows a toast instead of a picker.
     */
    private GovernmentApplyBean applyBean = null; //申请信息bean

    @Override
    protected int getLayoutId() {
        return R.layout.activity_enterprise_apply;
    }

    @Override
    public void initViews() {
        // Registered here and unregistered in onDestroy, so onEventMainThread receives CardInfo
        // events only between these two points.
        EventBus.getDefault().register(this);
        bindViews();
        // Runs after bindViews because its callbacks use the loadingDialog created there.
        fetchApplyInfo();
    }

    @Override
    public void widgetClick(View v) {
        // The vehicle-type, card and submit cases only show a toast; the card case also opens the
        // card list.
        switch (v.getId()) {
            case R.id.tv_history: //历史申请
                openActivity(ApplyHistoryListActivity.class);
                break;
            case R.id.prl_take_time: //取车时间
                // The picker is not opened directly; it opens from the request callback once the
                // server time arrives.
                fetchSystemTime();
                break;
            case R.id.prl_return_time: //还车时间
                showReturnTimeSelector();
                break;
            case R.id.prl_take_please: //取车地点
                openActivity(TakeCarPositionActivity.class);
                break;
            case R.id.prl_car_belong: //车型
                ToastUtils.show(getApplicationContext(), "车辆");
                break;
            case R.id.prl_card_number: //用车卡
                ToastUtils.show(getApplicationContext(), "卡号");
                openActivity(CardListActivity.class);
                break;
            case R.id.btn_apply: //提交
                ToastUtils.show(getApplicationContext(), "提交");
                break;
        }

    }

    private void bindViews() {
        // Created before any request, so showLoading and dismissLoading always find a dialog; the
        // message is set on each call.
        loadingDialog = new LoadingDialog(this, "");
        toolbar = (Toolbar) findView(R.id.toolbar);
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.enterprise_apply_title);

        TextView historyText = (TextView) findView(R.id.tv_history);
        historyText.setOnClickListener(this);

        takeTimeLayout = (PercentRelativeLayout) findView(R.id.prl_take_time);
        takeTimeLayout.setOnClickListener(this);

        returnTimeLayout = (PercentRelativeLayout) findView(R.id.prl_return_time);
        returnTimeLayout.setOnClickListener(this);

        takePleaseLayout = (PercentRelativeLayout) findView(R.id.prl_take_please);
        takePleaseLayout.setOnClickListener(this);

        carBelongLayout = (PercentRelativeLayout) findView(R.id.prl_car_belong);
        carBelongLayout.setOnClickListener(this);

        cardNumberLayout = (PercentRelativeLayout) findView(R.id.prl_card_number);
        cardNumberLayout.setOnClickListener(this);

        contentEdit = (EditText) findView(R.id.et_content);

        applyButton = (Button) findView(R.id.btn_apply);
        applyButton.setOnClickListener(this);

        cardNumText = (TextView) findView(R.id.tv_card_num);
        takeTimeText = (TextView) findView(R.id.tv_take_time);
        returnTimeText = (TextView) findView(R.id.tv_return_time);
    }

    /**
     * 获取系统时间
     */
    private void fetchSystemTime() {
        String url = ApiUrls.systemTimeUrl;

        // On success the raw response body is handed to showTakeTimePicker as the current time, so
        // it must be text in yyyy-MM-dd HH:mm form. Both failure paths only hide the dialog and
        // show a network toast.
        EmptyResponseCallback callback = new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                dismissLoading();
                showTakeTimePicker(response);
            }

            @Override
            public void onPairResponse(final String info, String error) {
                dismissLoading();
                ToastUtils.show(getApplicationContext(), "网络连接不可用，请稍后重试！");
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoading();
                ToastUtils.show(getApplicationContext(), "网络连接不可用，请稍后重试！");
            }
        };

        // The dialog is shown before the request is sent, and each of the three callbacks
        // dismisses it.
        showLoading("系统时间获取中...");
        NetHelper.sendRequest(this, url, null, callback);
    }

    private void showLoading(String msg) {
        loadingDialog.setMessage(msg);
        // If the dialog is already up, for example while the other request is pending, it is
        // dismissed and shown again with the new message.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    private void dismissLoading() {
        // The null check lets this run even before bindViews; when nothing is showing it does
        // nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showTakeTimePicker(String nowTime) {
        // The selectable window runs from five minutes after the server time to limitTime minutes
        // after it. For example, a server time of 10:00 with limitTime 120 gives a window from
        // 10:05 to 12:00.
        if (applyBean != null && applyBean.limitTime != null) {

            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(DateUtils.parseDate(nowTime, "yyyy-MM-dd HH:mm"));
            calendar1.add(Calendar.MINUTE, 5);

            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(DateUtils.parseDate(nowTime, "yyyy-MM-dd HH:mm"));
            calendar2.add(Calendar.MINUTE, applyBean.limitTime);

            // Any earlier picker is dismissed and dropped, so the field holds only one
            // TimeSelector at a time.
            if (null != timeSelector) {
                timeSelector.dismiss();
                timeSelector = null;
            }

            timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
                @Override
                public void handle(String time) {
                    takeTimeText.setText(time);

                    // If the new pickup time is the same as or later than the return text, the
                    // return text is reset to its prompt and a notice explains why. While the
                    // return text is still a prompt that does not parse, the check returns false
                    // and nothing is cleared.
                    if (isTakeNotBeforeReturn((String) takeTimeText.getText(),
                            (String) returnTimeText.getText())) {
                        returnTimeText.setText("可选择还车时间");
                        showTimeClearedNotice();
                    }

                }
            }, DateUtils.formatDate(calendar1.getTime(), "yyyy-MM-dd HH:mm"), DateUtils.formatDate(calendar2.getTime(), "yyyy-MM-dd HH:mm"));

            timeSelector.setTitle("请选择取车时间");
            timeSelector.setNextBtTip("确定");
            timeSelector.setIsLoop(false);
            timeSelector.show();
        } else {
            ToastUtils.show(getApplicationContext(), "申请用车bean为null！");
        }
    }

    private void showTimeClearedNotice() {
        CommonDialog dialog = new CommonDialog(this, true);
        dialog.setTexts(getResources().getString(R.string.notice),
                "由于取车时间晚于还车时间，已为您清空还车时间。",
                getResources().getString(R.string.comfirm), null);
        dialog.showTipsDialog();
    }

    private void fetchApplyInfo() {
        String url = ApiUrls.applyInfoUrl;

        EmptyResponseCallback callback = new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                dismissLoading();
                // The response JSON becomes applyBean, which later gates and bounds the pickup
                // picker. The failure callbacks leave applyBean unchanged.
                applyBean = JsonUtils.fromJson(response, GovernmentApplyBean.class);
            }

            @Override
            public void onPairResponse(final String info, String error) {
                dismissLoading();
                ToastUtils.show(getApplicationContext(), "网络连接不可用，请稍后重试！");
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoading();
                ToastUtils.show(getApplicationContext(), "网络连接不可用，请稍后重试！");
            }
        };

        showLoading("请等待...");
        NetHelper.sendRequest(this, url, null, callback);
    }

    private void showReturnTimeSelector() {
        // The pickup text is compared with its prompt string; any other text is parsed as a
        // yyyy-MM-dd HH:mm time.
        if (takeTimeText.getText().equals("请选择取车时间")) {
            ToastUtils.show(getApplicationContext(), "请先选择取车时间");
        } else {
            String takeTime = (String) takeTimeText.getText();
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(DateUtils.parseDate(takeTime, "yyyy-MM-dd HH:mm"));
            // The return window starts one hour after pickup and ends three years after it. For
            // example, a pickup at 10:00 allows returns from 11:00 onward.
            calendar1.add(Calendar.HOUR, 1);

            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(DateUtils.parseDate(takeTime, "yyyy-MM-dd HH:mm"));
            calendar2.add(Calendar.YEAR, 3);

            if (null != timeSelector) {
                timeSelector.dismiss();
                timeSelector = null;
            }

            timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
                @Override
                public void handle(String time) {
                    returnTimeText.setText(time);
                }
            }, DateUtils.formatDate(calendar1.getTime(), "yyyy-MM-dd HH:mm"), DateUtils.formatDate(calendar2.getTime(), "yyyy-MM-dd HH:mm"));

            timeSelector.setTitle("请选择还车时间");
            timeSelector.setNextBtTip("确定");
            timeSelector.setIsLoop(false);
            timeSelector.show();
        }
    }

    // 这个判断还车时间和取车时间的函数，判断比较简单，将传入的时间转换成timestamp后直接比较即可，越小则时间越靠前。
    public static boolean isTakeNotBeforeReturn(String endTime, String startTime) {
        // Returns true when the first argument is the same minute as the second or later. A parse
        // failure on either argument is caught and logged, and the result stays false. Example:
        // "…10:30" against "…10:00" gives a positive diff, so the result is true.
        boolean isTrue = false;
        // A new formatter is built on each call, so this static method keeps no formatter state
        // between callers.
        java.text.DateFormat df = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
        java.util.Date d1 = null;
        java.util.Date d2 = null;
        try {
            d1 = df.parse(endTime);
            d2 = df.parse(startTime);
            long diff = d1.getTime() - d2.getTime();
            if (diff >= 0) {
                isTrue = true;
            } else if (diff < 0) {
                isTrue = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTrue;
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so CardInfo events stop arriving before the views
        // go away.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread for each CardInfo posted while the activity is
     * registered; only cardNum is shown.
     */
    public void onEventMainThread(CardInfo event) {
        cardNumText.setText(event.cardNum);
    }
}
