/*
 * Shows one traffic violation, passed in as a serialized PeccancyBean, and offers two actions on
 * it. The agree button opens a confirm dialog that posts CONFIRM_PECCANCY and finishes on success.
 * The disagree button either points the user to customer service when the violation carries
 * points, or opens DividTimePayActivity to pay the fine. Arguments are read before fillViews,
 * which uses every peccancy field.
 */
package cn.zaldarix.app.activity.order;

import app.util.DateUtils;
import app.util.JsonUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.WaitressActivity;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.PeccancyBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 违章详情
 */

public class ViolationDetailActivity extends BaseActivity {

    private Toolbar toolbar;
    private Button agreeButton, disagreeButton;
    private TextView recordNumView,carNumView,fineView,scoreView,descView,timeView,placeView,serviceView;

    private PeccancyBean peccancy;
    int type;
    private boolean fromOrder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_violation_details;
    }

    @Override
    public void initViews() {
        readArguments();
        bindViews();
        fillViews();
    }


    /**
     * Assumes the intent has extras holding "peccancyBean". fromOrder defaults to false and type
     * to 1, the only type under which fillViews can reveal the agree button.
     */
    protected void readArguments() {
        Bundle bundle = getIntent().getExtras();
        peccancy = (PeccancyBean) bundle.getSerializable("peccancyBean");
        fromOrder = bundle.getBoolean("fromOrder", false);
        System.out.println(peccancy);
        type = bundle.getInt("type",1);
    }

    private void bindViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        agreeButton = (Button) findView(R.id.bt_yijiao);
        disagreeButton = (Button) findView(R.id.bt_qujiao);

        recordNumView = (TextView)findView(R.id.tv_wzbh);
        carNumView = (TextView)findView(R.id.tv_wzcl);
        serviceView = (TextView)findView(R.id.kefu);
        fineView = (TextView)findView(R.id.tv_fk);
        scoreView = (TextView)findView(R.id.tv_kf);
        descView = (TextView)findView(R.id.tv_ms);
        timeView = (TextView)findView(R.id.tv_time);
        placeView = (TextView)findView(R.id.tv_address);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.bt_yijiao:
                handleAction(1);
                break;
            case R.id.bt_qujiao:
                handleAction(2);
                break;
            case R.id.kefu:
                openActivity(WaitressActivity.class);
                break;
        }
    }

    /**
     * Sends the order id, with the peccancy id as "sorId". A normal response finishes the screen;
     * a paired response finishes it only when errorMsgFinal equals "true" ignoring case; a network
     * error leaves the screen open.
     */
    private void submitViolation() {
        final Map<String, String> params = new HashMap<>();
        params.put("orderId", peccancy.orderId);
        params.put("sorId", peccancy.peccancyId);
        NetHelper.sendRequest(this, ApiUrls.CONFIRM_PECCANCY, params, new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                finish();
            }

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onPairResponse(String errorType, String errorMsgFinal) {
                if ("true".equalsIgnoreCase(errorMsgFinal)) {
                    finish();
                }
            }

        });
    }

    /**
     * The parameter shadows the type field: 1 comes from the agree button and 2 from the disagree
     * button.
     */
    private void handleAction(int type) {
        switch (type) {
            case 1:
                showConfirmDialog();
                break;
            case 2:
                // peccancyCore must be a whole-number string, since Integer.parseInt throws
                // otherwise. Any positive score leads to customer service, while 0 or less goes
                // straight to payment.
                if (Integer.parseInt(peccancy.peccancyCore)>0){
                    showContactDialog();
                }else {
                    Intent i = new Intent();
                    DividOrderBean divid = new DividOrderBean();
                    divid.illegalRecordId = peccancy.peccancyId;
                    // The fine fills both the amount still to pay and the order total, and
                    // peccancyCode fills orderNumber.
                    divid.needPay = peccancy.peccancyCost;
                    divid.orderAmount = peccancy.peccancyCost;
                    divid.orderId = peccancy.orderId;
                    divid.orderNumber = peccancy.peccancyCode;
                    divid.illegalRecordFromOrder = fromOrder;
                    i.putExtra("order", JsonUtils.toJson(divid));
                    i.setClass(this, DividTimePayActivity.class);
                    // Request code 1; the pay screen receives the bean as JSON under "order".
                    startActivityForResult(i, 1);
                }
                break;
        }
    }

    private void showConfirmDialog() {
        final CommonDialog dialog = new CommonDialog(this, false);
        dialog.setTextsWithListeners(
                getString(R.string.notice),
                getString(R.string.click_confirm),
                getString(R.string.cancel1),
                getString(R.string.comfirm),
                new CommonDialog.LeftButtonListener() {
                    @Override
                    public void onClick() {
                        dialog.dismissDialog();
                    }
                },
                new CommonDialog.RightButtonListener() {
                    @Override
                    public void onClick() {
                        dialog.dismissDialog();
                        // Result code 1 is set before the request is sent, so it is already in
                        // place when a success callback finishes the screen.
                        setResult(1);
                        submitViolation();
                    }
                });
        // Shown only while the inherited state field is 0; otherwise the dialog is built but never
        // displayed.
        if (state == 0)
            dialog.showTipsDialog();
    }

    private void showContactDialog() {
        final CommonDialog dialog = new CommonDialog(this, false);
        dialog.setTextsWithListeners(
                null,
                getString(R.string.have_illegal_pen),
                getString(R.string.contact_with_waitress),
                getString(R.string.comfirm),
                new CommonDialog.LeftButtonListener() {
                    @Override
                    public void onClick() {
                        // Here the left button opens customer service and the right one only
                        // dismisses the dialog.
                        openActivity(WaitressActivity.class);
                        dialog.dismissDialog();
                    }
                },
                new CommonDialog.RightButtonListener() {
                    @Override
                    public void onClick() {
                        dialog.dismissDialog();
                    }
                });

        if (state == 0)
            dialog.showTipsDialog();
    }

    private void fillViews() {
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.title_violationDetail_activity);
        serviceView.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        disagreeButton.setOnClickListener(this);
        recordNumView.setText(getString(R.string.illegal_num) + peccancy.peccancyCode);
        carNumView.setText(getString(R.string.illegal_car) + peccancy.plates);
        fineView.setText("¥" + peccancy.peccancyCost);
        scoreView.setText(peccancy.peccancyCore + getString(R.string.fen));
        descView.setText(peccancy.peccancyDescribe);
        // Parses with "yyyy-MM-dd HH:mm" and reformats with a full weekday name through EEEE, so
        // peccancyTime must follow that input pattern.
        Date date = DateUtils.parseDate(peccancy.peccancyTime, "yyyy-MM-dd HH:mm");
        timeView.setText(DateUtils.formatDate(date, "yyyy年MM月dd日 EEEE HH:mm"));
        placeView.setText(peccancy.peccancyPlace);

        // status must parse as an integer. Under type 1, status 0 or 2 makes the agree button
        // visible; every other combination leaves both buttons as the layout declares them.
        Integer status = Integer.parseInt(peccancy.status);

        if(type == 1){
            switch (status) {
            case 0:
                agreeButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                agreeButton.setVisibility(View.VISIBLE);
                break;
            }
        }
    }
}
