/*
 * Shows the details of one application, which it fetches from the server using an id passed in by
 * the launching intent. `initViews` binds the views, reads that id, and builds the loading dialog
 * and the contact dialog. `onResume` then requests the detail while `loaded` is false. A parsed
 * response is stored in `detail`: `showDetail` writes it into the rows, and `callPhone` later
 * reads the approver's number from it. A status of "3" sets `cancelled`, and that flag decides
 * whether the three approver rows are shown.
 */
package cn.zaldarix.app.activity.enterprise;

import app.util.JsonUtils;
import app.util.LoadingDialog;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.company.CompanyContactPresenter;
import cn.zaldarix.app.bean.GrcmApplyDetailBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.ItemOfApplyFailView;
import cn.zaldarix.yichuxing.R;

import java.util.HashMap;
import java.util.Map;

public class ApplyHistoryDetailActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    public Toolbar toolbar;

    /**
     * Holds the extra "grcm_apply_history_detail_id", or null when the intent has none. A null or
     * empty value makes `loadDetail` show a toast and send nothing.
     */
    private String applyId;
    private LoadingDialog progressDialog;

    @Bind(R.id.ioafv_apply_datetime)
    public ItemOfApplyFailView ioafv_apply_datetime;

    @Bind(R.id.tv_status)
    public TextView tv_status;

    @Bind(R.id.ioafv_card_num)
    public ItemOfApplyFailView ioafv_card_num;

    @Bind(R.id.ioafv_apply_car_name_type)
    public ItemOfApplyFailView ioafv_apply_car_name_type;

    @Bind(R.id.ioafv_pick_car_date_time)
    public ItemOfApplyFailView ioafv_pick_car_date_time;

    @Bind(R.id.ioafv_return_car_date_time)
    public ItemOfApplyFailView ioafv_return_car_date_time;

    @Bind(R.id.ioafv_pick_car_loc)
    public ItemOfApplyFailView ioafv_pick_car_loc;

    @Bind(R.id.ioafv_appliedby)
    public ItemOfApplyFailView ioafv_appliedby;

    @Bind(R.id.ioafv_appliedby_phone)
    public ItemOfApplyFailView ioafv_appliedby_phone;

    @Bind(R.id.ioafv_appliedby_note)
    public ItemOfApplyFailView ioafv_appliedby_note;

    /**
     * Stays null until a response parses. `callPhone` checks for null, so tapping the phone row
     * before the data arrives does nothing.
     */
    private GrcmApplyDetailBean detail;

    /**
     * Built once in `setupViews` with the company contact text. `callPhone` reuses it and replaces
     * its texts and its callback.
     */
    private CommonDialog contactDialog; // 企业联系人

    /**
     * Read in setupViews, once the activity is set up (the presenter needs its application).
     */
    private String companyContact;

    public boolean loaded = false;  // 是否加载过了

    /**
     * Set only to true, and only inside `showDetail`. Once set, every later `showDetail` on this
     * activity keeps the approver rows hidden.
     */
    private boolean cancelled = false; // 是否已取消

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_history_detail;
    }

    @Override
    public void initViews() {
        // Binding comes first because `setupViews` passes `toolbar` to the toolbar helper, and
        // that field is null until binding.
        ButterKnife.bind(this);
        readIntentExtras();
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!loaded){
            loadDetail();
        }
    }

    private void loadDetail() {
        // The check comes before `progressDialog.show()`, so a missing id never leaves a loading
        // dialog on screen.
        if(StringUtils.isEmpty(applyId)){
            ToastUtils.show(getApplicationContext(), "\u4e0a\u4e00\u4e2a\u9875\u9762\u4f20\u9012\u6765\u7684id\u4e3a\u7a7a");
            return;
        }

        Map<String,String> params = new HashMap<>();
        params.put("applyId", applyId);
        progressDialog.show();
        NetHelper.sendRequest(ApplyHistoryDetailActivity.this, ApiUrls.GRCM_APPLY_DETAIL, params, new EmptyResponseCallback(){
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed first in each callback. A null parse result therefore
                // leaves the screen unchanged but not blocked.
                progressDialog.dismiss();
                detail = JsonUtils.fromJson(response,GrcmApplyDetailBean.class);
                if(detail!=null){
                    showDetail();
                }
            }

            @Override
            public void onPairResponse(String errorCode, String errorMsg) {
                progressDialog.dismiss();
                // A retry calls `loadDetail` again, which shows the dialog again and sends the
                // same `applyId`.
                handleError(errorCode, errorMsg, new OnRetryListener() {
                    @Override
                    public void onRetry(View v) {
                        loadDetail();
                    }
                });
            }
        });
    }

    private void showDetail() {
        ioafv_apply_datetime.setItemValue(detail.applyDate);
        // Each of "0" to "3" selects a fixed label. Any other value, or an empty status, leaves
        // `tv_status` showing whatever it had before.
        if(!StringUtils.isEmpty(detail.status)){
            if(detail.status.equals("0")){
                tv_status.setText("\u5f85\u5ba1\u6838");
            }else if(detail.status.equals("1")){
                tv_status.setText("\u672a\u901a\u8fc7");
            }else if(detail.status.equals("2")){
                tv_status.setText("\u5df2\u901a\u8fc7");
            }else if(detail.status.equals("3")){
                tv_status.setText("\u5df2\u53d6\u6d88");
                cancelled = true;
            }
        }
        ioafv_card_num.setItemValue(detail.cardNum);
        // The car row gets the name, plus "/" and the license when there is one. For example, name
        // "A" with license "B" gives "A/B". With no name, the license alone is not shown and the
        // row is left as it was.
        StringBuffer buffer = null;
        if(detail.carInfo!=null ){
            if(!StringUtils.isEmpty(detail.carInfo.carName)){
                buffer = new StringBuffer();
                buffer.append(detail.carInfo.carName);
                if(!StringUtils.isEmpty(detail.carInfo.license)){
                    buffer.append("/").append(detail.carInfo.license);
                }
            }
        }
        if(buffer!=null && buffer.length()>0){
            ioafv_apply_car_name_type.setItemValue(buffer.toString());
        }
        ioafv_pick_car_date_time.setItemValue(detail.pickCarDate);
        ioafv_return_car_date_time.setItemValue(detail.returnCarDate);
        ioafv_pick_car_loc.setItemValue(detail.pickCarStationName);

        // Visibility is set in both directions so that a reload always matches the current flag.
        if(!cancelled){
            ioafv_appliedby.setVisibility(View.VISIBLE);
            ioafv_appliedby_phone.setVisibility(View.VISIBLE);
            ioafv_appliedby_note.setVisibility(View.VISIBLE);
            ioafv_appliedby.setItemValue(detail.approver);
            ioafv_appliedby_phone.setItemValue(detail.approverPhone);
            ioafv_appliedby_note.setItemValue(detail.approverNote);
        }else{
            ioafv_appliedby.setVisibility(View.GONE);
            ioafv_appliedby_phone.setVisibility(View.GONE);
            ioafv_appliedby_note.setVisibility(View.GONE);
        }
    }

    /**
     * `progressDialog` is created here, and `loadDetail` depends on it. Both the contact text and
     * the dialog message are read from the `CompanyContactPresenter` singleton. Both dialog
     * buttons start out doing nothing.
     */
    private void setupViews() {
        progressDialog = new LoadingDialog(this);
        companyContact = CompanyContactPresenter.getInstance(this).getCompanyInfo().getCompanyContact();
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.apply_grcm_histroy);

        contactDialog = new CommonDialog(this, true, new CommonDialog.DialogCallback() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
            }
        });

        contactDialog.setTexts("", CompanyContactPresenter.getInstance(this).getCompanyInfo().getCompanyContact(), "\u786e\u5b9a", null);  //各参数内容依次是title ,msg, left, right
    }

    private void readIntentExtras() {
        // Reset first, so a missing intent or missing extras leaves the id null rather than some
        // earlier value.
        applyId = null;
        Intent intent = getIntent();
        if(intent!=null){
            Bundle extras = intent.getExtras();
            if(extras!=null){
                applyId = extras.getString("grcm_apply_history_detail_id", null);
            }
        }
    }

    @Override
    public void widgetClick(View v) {

    }

    @OnClick(R.id.ioafv_appliedby_phone)
    public void callPhone(ItemOfApplyFailView v){
        // Returns when there is no detail yet or no approver phone, so the dialog never opens with
        // an empty number.
        if(detail == null || StringUtils.isEmpty(detail.approverPhone)){
            return;
        }


        // This replaces the company-contact message set in `setupViews`. From the first tap on,
        // the dialog shows the approver's number with cancel and call buttons.
        contactDialog.setTexts(null, detail.approverPhone, "\u53d6\u6d88", "\u547c\u51fa");
        contactDialog.setCallback(new CommonDialog.DialogCallback() {
            @Override
            public void onLeftClick() {
                //什么都不做:取消
            }

            @Override
            public void onRightClick() {
                // The check is repeated because `detail` is read again when the button is pressed,
                // and a reload may have replaced it since the dialog opened.
                if (!StringUtils.isEmpty(detail.approverPhone)){
                    AppHelper.callPhone(ApplyHistoryDetailActivity.this, detail.approverPhone);
                }
            }
        });
        contactDialog.showTipsDialog();
    }
}
