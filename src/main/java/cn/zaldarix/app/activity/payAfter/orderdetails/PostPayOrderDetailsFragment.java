/*
 * Shows one pay-after order's details and lets the user cancel it, call the company, open vehicle
 * control or view stations, acting as the view side of a presenter contract. initView binds the
 * views, builds the dialogs and reads orderId and isClear from the arguments; initData wires
 * throttled clicks; each onResume asks the presenter to load the order. The presenter replies
 * through showOrderDetails, which fills the text views and lets showOrderStatus choose visible
 * panels and buttons from the status code. Cancelling goes through a confirm dialog and
 * presenter.checkCancel; the reason dialog built by showEvaluateReasons calls
 * presenter.cancelOrder, and onCancelSuccess reloads the order.
 */
package cn.zaldarix.app.activity.payAfter.orderdetails;

import app.util.LoadingDialog;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.order.VehicleControlActivity2;
import cn.zaldarix.app.adapter.ReasonAdapter;
import cn.zaldarix.app.bean.FromOrderDetailsEvent;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.yichuxing.R;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Detail screen for a pay-after order. The presenter is injected through setPresenter and must be
 * set before onResume, which dereferences it without a check. orderDetail stays null until the
 * first showOrderDetails call, so handlers that read it assume a load has already finished.
 */
public class PostPayOrderDetailsFragment extends MvpBaseFragment implements OrderDetailsContract.OrderDetailsView {
    /**
     * One dialog shared by showCancelDialog, showCallDialog and showRentTimeError; each call
     * replaces its texts and listeners before showing it, so only the prompt set up last is live.
     */
    private  CommonDialog alertDialog;
    private  LoadingDialog loadingDialog;
    private  OrderDetailsContract.OrderDetailsPresenter presenter;
    private  String orderId;
    private  OrderDetailBean orderDetail;
    /**
     * Copied from the loaded order in showOrderDetails and passed to presenter.checkCancel both
     * for status "0" and when the user confirms cancelling.
     */
    private  String pickCarDate;
    /**
     * Set from companyContact on each load; telPhone hands it to the call dialog, so before the
     * first load the dialog receives null.
     */
    private  String companyPhone;
    private  String cancelReason;
    private Dialog reasonsDialog=null;// 原因选择弹窗
    /**
     * readArguments overwrites this with getBoolean, which yields false when the key is missing;
     * toBack uses it to choose between restarting the order list and just finishing.
     */
    private Boolean isClear = false;
    /**
     * Position last tapped in the reason list, read by the confirm button; it starts at 0 and is
     * only changed by the list's item listener.
     */
    private int reasonIndex = 0;
    @Bind(R.id.orderDetails_back)TextView orderDetails_back;
    @Bind(R.id.orderDetails_cancel_order)TextView orderDetails_cancel_order;
    @Bind(R.id.order_number_textView)TextView order_number_textView;
    @Bind(R.id.order_status_textView) TextView order_status_textView;
    @Bind(R.id.car_name_textView) TextView car_name_textView;
    @Bind(R.id.car_licence_textView) TextView car_licence_textView;
    @Bind(R.id.take_car_time_textView) TextView take_car_time_textView;
    @Bind(R.id.take_car_station_textView) TextView take_car_station_textView;
    @Bind(R.id.return_car_station_textView) TextView return_car_station_textView;
    @Bind(R.id.take_car_station_textView2) TextView take_car_station_textView2;
    @Bind(R.id.return_car_station_textView2) TextView return_car_station_textView2;
    @Bind(R.id.company_name_textView) TextView company_name_textView;
    @Bind(R.id.tel_num_textView) TextView tel_num_textView;
    @Bind(R.id.orderDetails_commit)TextView orderDetails_commit;
    @Bind(R.id.take_car_station_relativeLayout) RelativeLayout take_car_station_relativeLayout;
    @Bind(R.id.return_car_station_relativeLayout) RelativeLayout return_car_station_relativeLayout;
    @Bind(R.id.take_car_station_relativeLayout2) RelativeLayout take_car_station_relativeLayout2;
    @Bind(R.id.return_car_station_relativeLayout2) RelativeLayout return_car_station_relativeLayout2;
    @Bind(R.id.tel_num_relativeLayout) RelativeLayout tel_num_relativeLayout;
    @Bind(R.id.bottom_layout) RelativeLayout bottom_layout;

    //业务逻辑View类 工厂方法设计模式
    public static PostPayOrderDetailsFragment newInstance(String orderId, Boolean isClear){
        // Arguments travel in a Bundle so they survive the system recreating the fragment;
        // readArguments reads back the same "orderId" and "isClear" keys, so the strings must
        // match.
        Bundle args = new Bundle();
        args.putString("orderId",orderId);
        args.putBoolean("isClear",isClear);
        PostPayOrderDetailsFragment fragment = new PostPayOrderDetailsFragment();
        fragment.setArguments(args);
        return  fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_post_pay_order_details;
    }
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Fills the @Bind fields; every handler and display method below writes to these views.
        ButterKnife.bind(this,view);
        alertDialog = new CommonDialog(mActivity,false);
        loadingDialog = new LoadingDialog(mActivity,"请稍后...");
        // The loading dialog cannot be dismissed by the user, so only hideLoading closes it once a
        // request finishes.
        loadingDialog.setCancelable(false);
        readArguments();
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        // Without arguments orderId stays null and isClear false, and onResume then asks the
        // presenter to load a null id.
        if (arguments !=null){
            orderId = arguments.getString("orderId");
            isClear = arguments.getBoolean("isClear");
        }
    }

    @Override
    protected void initData() {
        bindClickEvents();
    }

    @Override
    public void setPresenter(OrderDetailsContract.OrderDetailsPresenter mPresenter) {
        this.presenter = mPresenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from screens this fragment opens, so the
        // details are fetched again each time the screen comes back.
        presenter.loadOrderDetail(orderId);
    }

    private void bindClickEvents(){
        // throttleFirst lets the first click through and drops others for three seconds: taps at 0
        // s, 1 s and 3.5 s open vehicle control twice, at 0 s and 3.5 s.
        com.jakewharton.rxbinding.view.RxView.clicks(orderDetails_commit).throttleFirst(3L, TimeUnit.SECONDS)
                .subscribe(new rx.functions.Action1<Void>() { @Override public void call(Void aVoid) {
                    openVehicleControl();
                          }
                });

        com.jakewharton.rxbinding.view.RxView.clicks(take_car_station_relativeLayout).throttleFirst(3L, TimeUnit.SECONDS)
                .subscribe(new rx.functions.Action1<Void>() { @Override public void call(Void aVoid) {
                  Bundle bundle = new Bundle();
                  // The map screen gets pickCarLatitude, pickCarLongitude and
                  // pickCarStationAddress, which are separate bean fields from the pickCarAddress
                  // shown in the text rows.
                  bundle.putString("latitude",orderDetail.pickCarLatitude);
                  bundle.putString("longitude",orderDetail.pickCarLongitude);
                  // Type "1" is passed to the location screen here, while showStationList
                  // passes "3".
                  bundle.putString("type","1");
                  bundle.putString("pickCarAddress",orderDetail.pickCarStationAddress);
                  mActivity.openActivity(CarOrStationLocActivity2.class,bundle);
                          }
                });

        com.jakewharton.rxbinding.view.RxView.clicks(return_car_station_relativeLayout).throttleFirst(3L, TimeUnit.SECONDS)
                .subscribe(new rx.functions.Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                       // The return-station tap does not open a screen directly; it asks the
                       // presenter for the return stations, and the result arrives in
                       // showStationList.
                       presenter.loadReturnStations(orderDetail.carId);
                            }});

    }
    //打开车控
    private void openVehicleControl() {
        // Vehicle control receives only the order id from here, not the loaded bean.
        Bundle bundle = new Bundle();
        bundle.putString("orderId",orderId);
        mActivity.openActivity(VehicleControlActivity2.class,bundle);
    }
    //弹出取消提示 确定取消对话框
    private void showCancelDialog(){
        // Rebuilds the shared dialog only if it is missing; initView normally creates it.
        if (alertDialog ==null){
            alertDialog = new CommonDialog(mActivity,false);
        }
        // The left button goes on with the cancel and passes 1 to checkCancel, where the status
        // "0" path in showOrderStatus passes 0; the right button only closes the dialog.
        alertDialog.setTextsWithListeners("", "确定取消订单？", "继续", "放弃", new CommonDialog.LeftButtonListener() { @Override public void onClick() {
             alertDialog.dismissDialog();
             // Uses the pickCarDate saved by the last showOrderDetails, which is null if no order
             // has loaded yet.
             presenter.checkCancel(1,pickCarDate,orderId);
                   }
        }, new CommonDialog.RightButtonListener() { @Override public void onClick() {
            alertDialog.dismissDialog();
             }
        });
        alertDialog.showTipsDialog();
    }
    /**
     * callPhone is final so the right-button listener can capture it; the number is shown as the
     * dialog message, the left button only closes, and the right closes and dials through
     * AppHelper.callPhone.
     */
    private void showCallDialog(final String callPhone){
        if (alertDialog ==null){
            alertDialog = new CommonDialog(mActivity,false);
        }
        alertDialog.setTextsWithListeners("", callPhone, "取消", "呼出", new CommonDialog.LeftButtonListener() { @Override public void onClick() {
             alertDialog.dismissDialog();
                             }
        }, new CommonDialog.RightButtonListener() { @Override public void onClick() {
            alertDialog.dismissDialog();
            AppHelper.callPhone(mActivity,callPhone);
             }
        });
        alertDialog.showTipsDialog();
    }
    private void hideKeyboard(EditText edit) {
        // The keyboard is hidden for the edit's window token, so the edit must already be attached
        // to the shown dialog; flag 0 sets no extra hide conditions.
        InputMethodManager imm = (InputMethodManager) mActivity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0); // 强制隐藏键盘
    }
    @Override
    public void showOrderDetails(OrderDetailBean orderDetailBean) {
        // A null bean leaves the screen and the saved orderDetail, pickCarDate and companyPhone
        // unchanged.
        if (null !=orderDetailBean){
            orderDetail = orderDetailBean;
            if (!StringUtils.isEmpty(orderDetailBean.orderNumber)){
                order_number_textView.setText(orderDetailBean.orderNumber);
            }else {
                order_number_textView.setText("未知");
            }
            if (!StringUtils.isEmpty(orderDetailBean.carName)){
                car_name_textView.setText(orderDetailBean.carName);
            }else {
                car_name_textView.setText("未知");
            }
            if (!StringUtils.isEmpty(orderDetailBean.license)){
                car_licence_textView.setText(MyApplication.nullToEmpty(orderDetailBean.license));
            }else {
                car_licence_textView.setText("未知");
            }
            // The raw value is saved even when empty, so checkCancel gets what the server sent
            // while the label shows the fallback text.
            pickCarDate = orderDetailBean.pickCarDate;
            if (!StringUtils.isEmpty(orderDetailBean.pickCarDate)){
                take_car_time_textView.setText(orderDetailBean.pickCarDate);
            }else {
                take_car_time_textView.setText("未知");
            }
            if (!StringUtils.isEmpty(orderDetailBean.pickCarAddress)){
                take_car_station_textView.setText(orderDetailBean.pickCarAddress);
            }else {
                take_car_station_textView.setText("未知");
            }
            if (!StringUtils.isEmpty(orderDetailBean.returnCarAddress)){
                return_car_station_textView.setText(orderDetailBean.returnCarAddress);
            }else {
                return_car_station_textView.setText("未知");
            }
            // The second pair of station rows gets the same pick and return addresses as the first
            // pair; setStationLayoutVisible later shows only one pair.
            if (!StringUtils.isEmpty(orderDetailBean.pickCarAddress)){
                take_car_station_textView2.setText(orderDetailBean.pickCarAddress);
            }else {
                take_car_station_textView2.setText("未知");
            }
            if (!StringUtils.isEmpty(orderDetailBean.returnCarAddress)){
                return_car_station_textView2.setText(orderDetailBean.returnCarAddress);
            }else {
                return_car_station_textView2.setText("未知");
            }
            if (!StringUtils.isEmpty(orderDetailBean.companyName)){
                company_name_textView.setText(orderDetailBean.companyName);
            }else {
                company_name_textView.setText("未知");
            }
            companyPhone = orderDetailBean.companyContact;
            if ( !StringUtils.isEmpty(orderDetailBean.companyContact)){
                tel_num_textView.setText(orderDetailBean.companyContact);
            }else {
                tel_num_textView.setText("未知");
            }
            // Called last because the status branches read orderDetail and pickCarDate, which are
            // set above.
            showOrderStatus(orderDetailBean.status);

        }
    }
    /**
     * Status "0" shows the bottom bar and the first station pair and calls checkCancel instead of
     * setting the cancel button itself; "2" shows the bar and the first pair and hides cancel;
     * "3", "7" and any other non-empty code hide the bar and cancel and show the second pair.
     */
    private  void showOrderStatus(final String orderStatus){
        if (!StringUtils.isEmpty(orderStatus)){
            switch (orderStatus){
                case "0":
                    order_status_textView.setText("已预订");
                    setBottomVisible(View.VISIBLE);
                    presenter.checkCancel(0,pickCarDate,orderId);
                    setStationLayoutVisible(true);
                    break;
                case "2":
                    order_status_textView.setText("进行中");
                    setBottomVisible(View.VISIBLE);
                    setCancelButtonVisible(View.GONE);
                    setStationLayoutVisible(true);
                    break;
                case "3":
                    // Passes returnViolationStatus on; a null value there falls to the
                    // peccancyStatus handling.
                    showViolationStatus(orderDetail.returnViolationStatus);
                    setBottomVisible(View.GONE);
                    setCancelButtonVisible(View.GONE);
                    setStationLayoutVisible(false);
                    break;
                case "7":
                    order_status_textView.setText("已取消");
                    setBottomVisible(View.GONE);
                    setCancelButtonVisible(View.GONE);
                    setStationLayoutVisible(false);
                    break;
                default:
                    order_status_textView.setText("未知");
                    setBottomVisible(View.GONE);
                    setCancelButtonVisible(View.GONE);
                    setStationLayoutVisible(false);
                     break;
            }
        }else{
            // An empty status hides the bar and the cancel button but leaves the station rows as
            // the layout or the previous load set them.
            order_status_textView.setText("未知");
            setBottomVisible(View.GONE);
            setCancelButtonVisible(View.GONE);
        }
    }
    private void showViolationStatus(String violationStatus) {
        // Null is mapped to "" because a switch on a null String throws NullPointerException; for
        // example "1" and "4" give the same arrears text, and "", null or "9" fall to the
        // peccancyStatus checks.
        switch (violationStatus == null ? "" : violationStatus){
            case "0":
                order_status_textView.setText("结算中");
                break;
            case "1":
            case "4":
                order_status_textView.setText("欠费");
                break;
            default:
                // In this branch peccancyStatus "0" and any unrecognised value, null included,
                // give the same text; only "1" and "2" show something else.
                if ("0".equals(orderDetail.peccancyStatus)){
                    order_status_textView.setText("待查违章中");
                }else if ("1".equals(orderDetail.peccancyStatus)){
                    order_status_textView.setText("待处理");
                }else if ("2".equals(orderDetail.peccancyStatus)){
                    order_status_textView.setText("违章未处理");
                }else{
                    order_status_textView.setText("待查违章中");
                }
                break;
        }
    }
    /**
     * The two pairs are always opposite: true shows the first pick and return rows and hides the
     * second, false does the reverse; 409 and 410 write the same rule two ways.
     */
    private  void setStationLayoutVisible(boolean isLong){
       take_car_station_relativeLayout.setVisibility(isLong? View.VISIBLE:View.GONE);
       return_car_station_relativeLayout.setVisibility(isLong? View.VISIBLE:View.GONE);
       take_car_station_relativeLayout2.setVisibility(isLong? View.GONE:View.VISIBLE);
       return_car_station_relativeLayout2.setVisibility(!isLong? View.VISIBLE:View.GONE);
    }
    @Override
    public void setCancelButtonVisible(int visible) {
        orderDetails_cancel_order.setVisibility(visible);
    }

    private void setBottomVisible(int visible){
        bottom_layout.setVisibility(visible);
    }
    @Override
    public void showRentTimeError() {
        if (alertDialog == null){
            alertDialog = new CommonDialog(mActivity,false);
        }
        // Only one button is offered; besides closing, it hides the cancel button, so the user
        // cannot start another cancel from this screen without a reload.
        alertDialog.setTextsWithListeners("提示", "订单取消失败", "确定", null, new CommonDialog.LeftButtonListener() { @Override public void onClick() {
             alertDialog.dismissDialog();
            setCancelButtonVisible(View.GONE);
                }
        }, null );
        alertDialog.showTipsDialog();
    }
    @Override
    public void showEvaluateReasons(final List<String> reations) {
        // A new Dialog is built on every call and stored in reasonsDialog; the content view is set
        // on the window after show, and the lookups below use that content.
        final  RelativeLayout reasonsLayout = (RelativeLayout)LayoutInflater.from(mActivity).inflate(R.layout.dialog_cancel_reasons, null);
        reasonsDialog = new Dialog(mActivity, R.style.ReasonsDialog);
        reasonsDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        reasonsDialog.show();
        reasonsDialog.getWindow().setContentView(reasonsLayout);

        TextView warning = (TextView) reasonsDialog.findViewById(R.id.tv_warning);
        warning.setVisibility(View.GONE);

        final EditText otherEdit = (EditText) reasonsDialog.findViewById(R.id.et_others);
        // The last reason is the free-text entry; with a single reason that entry is already
        // selected by the initial reasonIndex, so the edit box starts visible.
        if (reations.size() == 1) {
            otherEdit.setVisibility(View.VISIBLE);
        }
        otherEdit.setFilters(StringUtils.createMaxLengthFilters(100));
        RelativeLayout cancel_order = (RelativeLayout) reasonsDialog.findViewById(R.id.rl_cancel);
        cancel_order.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
             reasonsDialog.dismiss();
                  }
        });
        RelativeLayout sure = (RelativeLayout) reasonsDialog.findViewById(R.id.rl_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reasonsDialog.dismiss();
                // With reasons [a, b, other], index 2 sends the edit text, which may be empty, and
                // index 0 or 1 sends the list string; with no tap at all reasonIndex 0 sends "a".
                if (reasonIndex == reations.size()-1){
                    cancelReason = otherEdit.getText().toString();
                }else{
                    cancelReason =reations.get(reasonIndex);
                }
                presenter.cancelOrder(orderDetail,cancelReason);
            }
        });
        // ReasonAdapter takes an array, so the list is copied into one of the same size.
        String[] reasonInfos =reations.toArray(new String[reations.size()]);
        final ReasonAdapter adapter = new ReasonAdapter(mActivity, reasonInfos);
        final ListView reasonList = (ListView) reasonsDialog.findViewById(R.id.lv_reasons);
        reasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox itemCheckBox = (CheckBox) view.findViewById(R.id.cb_yes_not);
                itemCheckBox.setChecked(true);
                // 选中模式
                for (int i =0;i<reasonList.getChildCount();i++){
                    if (i + reasonList.getFirstVisiblePosition() != position){
                        // getChildAt works only on visible rows, so this loop walks the visible
                        // children and maps each one to its adapter position.
                        CheckBox box = (CheckBox) reasonList.getChildAt(i).findViewById(R.id.cb_yes_not);
                        box.setChecked(false);
                    }
                }
                // Choosing the last row reveals the text box, any other row hides it; the keyboard
                // is hidden either way.
                if (position == adapter.getCount()-1){//其他原因
                    otherEdit.setVisibility(View.VISIBLE);
                    hideKeyboard(otherEdit);
                }else{
                    otherEdit.setVisibility(View.GONE);
                    hideKeyboard(otherEdit);
                }
                // Stored for the confirm button, which reads reasonIndex rather than the
                // ListView's own checked position.
                reasonIndex = position;
            }
        });
        reasonList.setAdapter(adapter);
        // Single-choice mode is set, but the visible ticks come from the listener above toggling
        // each row's CheckBox.
        reasonList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }
    @Override
    public void showLoading() {
        // The isShowing checks make repeated showLoading or hideLoading calls harmless.
        if (!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }
    @Override
    public void showMessage(String msg) {
        // Null or empty messages produce no toast.
        if (!StringUtils.isEmpty(msg)){
            ToastUtils.show(mActivity,msg);
        }
    }

    @Override
    public void onCancelSuccess() {
        // The reload is requested first, then the cancel button and bottom bar are hidden at once;
        // when the reload returns, showOrderStatus sets them again from the new status.
        presenter.loadOrderDetail(orderId);
        setCancelButtonVisible(View.GONE);
        setBottomVisible(View.GONE);
    }

    @Override
    public void showStationList(String carLocation) {
        Bundle bundle = new Bundle();
        bundle.putString("type","3");
        bundle.putString("data",carLocation);
        bundle.putString("orderId",orderId);
        bundle.putString("returnCarStationAddr",orderDetail.returnCarStationAddress);
        mActivity.openActivity(CarOrStationLocActivity2.class,bundle);
    }
    @OnClick(R.id.orderDetails_back)
    void toBack(){
        // When isClear is set, the order list is started through openActivityNewTask with the same
        // flag; otherwise the host activity just finishes. In both cases a FromOrderDetailsEvent
        // is posted to the default EventBus for its subscribers.
        if (isClear){
            Bundle bundle = new Bundle();
            bundle.putBoolean("isClear",true);
            mActivity.openActivityNewTask(mActivity,OrdersManageActivity.class,bundle);
        }else{
            mActivity.finish();
        }
        EventBus.getDefault().post(new FromOrderDetailsEvent());
    }
    @OnClick(R.id.orderDetails_cancel_order)
    void cancelOrder(){
        showCancelDialog();
    }
    @OnClick(R.id.tel_num_relativeLayout)
    void telPhone(){
        showCallDialog(companyPhone);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // After this a presenter must be set again through setPresenter before onResume runs if
        // this instance is reused.
        presenter =null;
    }
}
