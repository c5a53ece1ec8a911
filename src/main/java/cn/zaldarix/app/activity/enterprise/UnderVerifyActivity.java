/*
 * Shows an application that is under review, with a history link and cancel and submit buttons.
 * The cancel button builds a new dialog on each tap, sized to five sixths of the screen width. Its
 * two buttons also use this activity as click listener, so widgetClick handles page and dialog
 * buttons together by id. The history, submit and dialog buttons only toast or dismiss, and the
 * detail text views are bound but not filled here.
 */
package cn.zaldarix.app.activity.enterprise;

import app.util.ScreenUtil;
import app.util.ToastUtils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

import com.zhy.android.percent.support.PercentLinearLayout;

/**
 * 审核中的申请单
 */
public class UnderVerifyActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView historyText;
    private TextView takeTimeText;
    private TextView returnTimeText;
    private TextView useCarPositionText;
    private TextView carTypeText;
    private TextView cardNumText;
    private TextView carInfoText;
    private PercentLinearLayout rootLayout;
    private Button cancelButton;
    private Button applyButton;
    private Button cancelDialogButton;
    private Button applyDialogButton;
    /**
     * Replaced by a new Dialog on each showCancelDialog call; the dialog-button cases in
     * widgetClick dismiss whichever one is current.
     */
    private Dialog cancelDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_under_verify;
    }

    @Override
    public void initViews() {
        bindViews();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_history1:
                ToastUtils.show(getApplicationContext(), "history");
                break;
            case R.id.btn_cancel: //取消申请
                showCancelDialog();
                break;
            case R.id.btn_apply: //提交申请
                ToastUtils.show(getApplicationContext(), "sure");
                break;
            case R.id.btn_cancel_dialog:
                // These buttons exist only after showCancelDialog has run, so cancelDialog is
                // already set whenever either dialog case is reached.
                cancelDialog.dismiss();
                break;
            case R.id.btn_apply_dialog:
                cancelDialog.dismiss();
                break;
        }
    }

    private void bindViews() {
        rootLayout = (PercentLinearLayout) findView(R.id.pll_root);
        toolbar = (Toolbar) findView(R.id.toolbar);
        // A home-style toolbar, unlike the back-style toolbar on the apply form.
        ToolbarHelper.setupHomeToolbar(this, toolbar, R.string.under_apply);

        historyText = (TextView) findView(R.id.tv_history1);
        historyText.setOnClickListener(this);
        takeTimeText = (TextView) findView(R.id.tv_take_time);
        returnTimeText = (TextView) findView(R.id.tv_return_time);
        useCarPositionText = (TextView) findView(R.id.tv_use_car_position);
        carTypeText = (TextView) findView(R.id.tv_car_type1);
        cardNumText = (TextView) findView(R.id.tv_card_num);
        carInfoText = (TextView) findView(R.id.tv_car_info);
        cancelButton = (Button) findView(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        applyButton = (Button) findView(R.id.btn_apply);
        applyButton.setOnClickListener(this);
    }

    private void showCancelDialog() {
        int screenWidth = ScreenUtil.getInstance(this).getScreenWidth();
        cancelDialog = new Dialog(this, R.style.update_dialog);
        cancelDialog.setContentView(R.layout.layout_cancel_enterprise1);
        // Tapping outside the dialog cancels it, and the cancel listener adds no extra work.
        cancelDialog.setCanceledOnTouchOutside(true);
        cancelDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        Window cancel = cancelDialog.getWindow();
        WindowManager.LayoutParams lp = cancel.getAttributes();
        // Division happens before multiplication: a 1080-pixel screen gives 1080 / 6 * 5 = 900,
        // and 1085 also gives 900.
        lp.width = screenWidth / 6 * 5;
        cancel.setAttributes(lp);

        // The buttons are looked up in the dialog's own content view, not in the activity's
        // layout.
        cancelDialogButton = (Button) cancelDialog.findViewById(R.id.btn_cancel_dialog);
        cancelDialogButton.setOnClickListener(this);
        applyDialogButton = (Button) cancelDialog.findViewById(R.id.btn_apply_dialog);
        applyDialogButton.setOnClickListener(this);

        cancelDialog.show();
    }
}
