/*
 * Shows a reservation confirmation dialog built from one inflated layout that is reused every time
 * it is shown. The constructor inflates the layout and wires both buttons. Each show() cancels any
 * previous Dialog, detaches the layout from its old parent, copies a CommitDialogBean into the
 * text views through fillData, and wraps the layout in a fresh Dialog. Button taps go through
 * onClick to the CommitDialogListener, and the dialog stays open until the caller runs dismiss().
 */
package cn.zaldarix.app.views;

import app.util.DateUtils;
import app.util.StringUtils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.bean.CommitDialogBean;
import cn.zaldarix.yichuxing.R;

/**
 * 类说明 : 提交确认dialog
 */
public class CommitDialog implements View.OnClickListener {

    private Context context;
    /**
     * Null until the first show(); each later show() cancels it and replaces it with a new Dialog
     * around the same contentView.
     */
    private Dialog dialog;
    private View contentView;

    /**
     * Found once in bindViews and rewritten on every fillData call.
     */
    private TextView carNameView,tagView, totalTimeView, takeCarNameView,
            returnCarNameView, takeAddressView ,takeAddressLabelView, returnAddressLabelView  ,returnAddressView, priceView,cancelButton,okButton;

    /**
     * Passed to setCancelable on each Dialog that show() creates.
     */
    private boolean cancelable;
    private CommitDialogListener listener;

    public CommitDialog(Context context, boolean cancelable) {
        this.context = context;
        this.cancelable=cancelable;
        bindViews();
    }

    private void bindViews() {
        // Inflated with no parent so the view can later be attached to whichever Dialog show()
        // creates.
        contentView= LayoutInflater.from(context).inflate(R.layout.dialog_commit_reserve,null);
        carNameView = (TextView) contentView.findViewById(R.id.commit_car_name);
        tagView= (TextView) contentView.findViewById(R.id.tag_tv);
        totalTimeView = (TextView) contentView.findViewById(R.id.commit_total_time);
        takeCarNameView= (TextView) contentView.findViewById(R.id.commit_take_car_name);
        returnCarNameView= (TextView) contentView.findViewById(R.id.commit_return_car_name);
        takeAddressView= (TextView) contentView.findViewById(R.id.commit_take_car_address);
        returnAddressView= (TextView) contentView.findViewById(R.id.commit_return_car_address);
        takeAddressLabelView= (TextView) contentView.findViewById(R.id.in_take_car_address_tv);
        returnAddressLabelView= (TextView) contentView.findViewById(R.id.in_return_car_address_tv);
        priceView= (TextView) contentView.findViewById(R.id.really_balance_price);
        cancelButton= (TextView) contentView.findViewById(R.id.bt_cancle);
        okButton= (TextView) contentView.findViewById(R.id.bt_ok);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    public void show(CommitDialogBean dialogBean) {
        try {
            // Cancelling the old dialog first keeps repeated show() calls from stacking windows;
            // an exception here is only printed, so the new dialog still appears.
            if (dialog != null) {
                dialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // contentView may still belong to the previous dialog's window, and an Android View can
        // have only one parent, so it must be detached before setContentView attaches it again.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }

        fillData(dialogBean);

        dialog = new Dialog(context,R.style.dialog_background_dimEnabled);
        dialog.setCancelable(cancelable);
        dialog.setContentView(contentView);
        dialog.show();
    }

    public void fillData(CommitDialogBean dialogBean) {
        // Each text field falls back to "未知" when its bean value is empty; the car name gets the
        // license appended after four spaces, or just the four spaces when there is no license.
        if(!StringUtils.isEmpty(dialogBean.getCarName())){
            String license = "";
            if(!StringUtils.isEmpty(dialogBean.getLicense())){
                license = MyApplication.nullToEmpty(dialogBean.getLicense());
            }
            carNameView.setText(dialogBean.getCarName() +"    "+ license);
        }else {
            carNameView.setText("未知");
        }
        if(!StringUtils.isEmpty(dialogBean.getPickCarStationName())) {
            takeAddressView.setText(dialogBean.getPickCarStationName());
        }else {
            takeAddressView.setText("未知");
        }
        if(!StringUtils.isEmpty(dialogBean.getReturnCarAddress())) {
            returnAddressView.setText(dialogBean.getReturnCarAddress());
        }else {
            returnAddressView.setText("未知");
        }
        // comboId "1" shows one note, "2" hides the tag, and any other value, null included, shows
        // the usage-based note.
        if("1".equals(dialogBean.getComboId())){
            tagView.setVisibility(View.VISIBLE);
            tagView.setText("注:不可续租，提前还车不退还未使用费用");
        }else if("2".equals(dialogBean.getComboId())){
            tagView.setVisibility(View.GONE);
        }else{
            tagView.setVisibility(View.VISIBLE);
            tagView.setText("注:订单结束时将根据实际使用时长进行结算");
        }
        // Both times must be in yyyy-MM-dd HH:mm; the span comes from DateUtils in unit "D", and
        // each time is reshown as MM-dd HH:mm.
        String diff = DateUtils.diffInUnit(dialogBean.getTakeCarTime(),
                dialogBean.getReturnCarTime(),"yyyy-MM-dd HH:mm","D");
        totalTimeView.setText(diff);
        takeCarNameView.setText(DateUtils.convertFormat(dialogBean.getTakeCarTime(),
                "yyyy-MM-dd HH:mm","MM-dd HH:mm"));
        returnCarNameView.setText(DateUtils.convertFormat(dialogBean.getReturnCarTime(),
                "yyyy-MM-dd HH:mm","MM-dd HH:mm"));
        // rentType "1" picks the 网点 labels; any other value, null included, picks the 门店 labels.
        takeAddressLabelView.setText("1".equals(dialogBean.getRentType()) ? "取车网点：" : "取车门店：");
        returnAddressLabelView.setText("1".equals(dialogBean.getRentType()) ? "还车网点：" : "还车门店：");
        // The total is appended after the ¥ sign as returned, with no number formatting.
        priceView.setText("¥"+dialogBean.getRealTotal());
    }


    public void dismiss() {
        // Does nothing before the first show(); afterwards it dismisses only the most recent
        // Dialog.
        if (dialog != null) dialog.dismiss();
    }

    public void setListener(CommitDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // A tap does not close the dialog, and the listener must already be set, since both
        // branches call it directly.
        switch (v.getId()){
            case R.id.bt_cancle:
                listener.onCancel();
                break;
            case R.id.bt_ok:
                listener.onConfirm();
                break;
        }
    }

    /**
     * 取消/确定按钮的点击回调
     */
    public interface CommitDialogListener {
        void onCancel();
        void onConfirm();
    }


}
