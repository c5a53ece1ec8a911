/*
 * Shows the modify-application screen. It inflates its layout, sets up a plain toolbar, binds five
 * form rows plus the text and input views, and makes the rows clickable. widgetClick dispatches
 * each row tap by view id and only shows a toast numbered 1 to 5 in row order.
 */
package cn.zaldarix.app.activity.enterprise;

import app.util.ToastUtils;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

import com.zhy.android.percent.support.PercentRelativeLayout;

public class ModifyApplyActivity extends BaseActivity {
    private PercentRelativeLayout takeTimeLayout;
    private PercentRelativeLayout returnTimeLayout;
    private PercentRelativeLayout takePleaseLayout;
    private PercentRelativeLayout carBelongLayout;
    private PercentRelativeLayout cardNumberLayout;
    private TextView takeCarTimeText; //取车时间
    private TextView returnCarTimeText; //还车时间
    private TextView usingCarPleaseText; //用车地点
    private TextView carTypeText; //车型
    private TextView cardNumText; //用车卡号
    private EditText contentEdit; //用车事由
    private Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_apply;
    }

    @Override
    public void initViews() {
        // All view lookups and listener setup happen once here, after BaseActivity has supplied
        // the layout from getLayoutId.
        bindViews();
    }

    @Override
    public void widgetClick(View v) {
        // These ids end in 1 to match this layout. The toast digits follow the row order: pickup
        // time, return time, pickup place, vehicle type, card.
        switch (v.getId()) {
            case R.id.prl_take_time1: //取车时间
                ToastUtils.show(getApplicationContext(), "1");
                break;
            case R.id.prl_return_time1: //还车时间
                ToastUtils.show(getApplicationContext(), "2");
                break;
            case R.id.prl_take_please1: //取车地点
                ToastUtils.show(getApplicationContext(), "3");
                break;
            case R.id.prl_car_belong1: //车型
                ToastUtils.show(getApplicationContext(), "4");
                break;
            case R.id.prl_card_number1: //用车卡
                ToastUtils.show(getApplicationContext(), "5");
                break;
        }

    }

    private void bindViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        ToolbarHelper.setupPlainToolbar(this, toolbar, R.string.modify_supply);

        // Each lookup is cast to the widget type the layout is expected to hold. A mismatched id
        // or type in the layout would fail here with a cast error.
        takeTimeLayout = (PercentRelativeLayout) findView(R.id.prl_take_time1);
        returnTimeLayout = (PercentRelativeLayout) findView(R.id.prl_return_time1);
        takePleaseLayout = (PercentRelativeLayout) findView(R.id.prl_take_please1);
        carBelongLayout = (PercentRelativeLayout) findView(R.id.prl_car_belong1);
        cardNumberLayout = (PercentRelativeLayout) findView(R.id.prl_card_number1);
        takeCarTimeText = (TextView) findView(R.id.tv_take_car_time1);
        returnCarTimeText = (TextView) findView(R.id.tv_return_car_time1);
        usingCarPleaseText = (TextView) findView(R.id.tv_using_car_please);
        carTypeText = (TextView) findView(R.id.tv_car_type11);
        cardNumText = (TextView) findView(R.id.tv_card_num1);
        contentEdit = (EditText) findView(R.id.et_content1);

        // Listeners are attached only after every lookup has run. Only the five rows get one; the
        // texts and the content input stay non-clickable here.
        takeTimeLayout.setOnClickListener(this);
        returnTimeLayout.setOnClickListener(this);
        takePleaseLayout.setOnClickListener(this);
        carBelongLayout.setOnClickListener(this);
        cardNumberLayout.setOnClickListener(this);
    }
}
