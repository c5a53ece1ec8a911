/*
 * Shows the state of one withdrawal or refund bill as a four-step timeline: step 1 is the
 * application, step 2 the review, and steps 3 and 4 the payout. initViews binds the views, reads
 * the tradeId extra and sets up the back toolbar. Each onResume posts tradeId to the bill-detail
 * endpoint and parses the JSON into a Ransom. A switch on its status then sets, for each step, the
 * times, captions, highlight colors, dot and line images and visibility. Pair responses and errors
 * are ignored, so a failed request leaves the screen as it was.
 */
package cn.zaldarix.app.activity;

import app.util.StringUtils;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.bean.Ransom;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.HashMap;
import java.util.Map;

//账单详情
public class BillDetailActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView amountView;
    private TextView tradeNameView;
    private TextView accountTypeView;
    private TextView accountView;
    private TextView remarkView;
    /**
     * time1View to time4View hold the date, and cl1View to cl4View the caption, for steps 1 to 4.
     */
    private TextView time1View;
    private TextView time2View;
    private TextView time3View;
    private TextView time4View;
    private TextView cl1View;
    private TextView cl2View;
    private TextView cl3View;
    private TextView cl4View;
    private TextView info3View;
    private TextView title2View;
    private TextView title3View;
    private TextView title4View;
    /**
     * Dot images for steps 2 to 4 and the connector lines between them; only the status branches
     * switch these to the selected drawables.
     */
    private ImageView point2View;
    private ImageView point3View;
    private ImageView point4View;
    private ImageView line2View;
    private ImageView line3View;
    /**
     * Containers for steps 3 and 4. Both are removed for status 3, and layout4 alone for status 5.
     */
    private PercentLinearLayout layout3;
    private PercentLinearLayout layout4;
    /**
     * The bill id from the launching intent, sent as the tradeId request parameter.
     */
    private String tradeId;

    @Override
    protected int getLayoutId() {
        // This layout must contain every id that bindViews looks up.
        return R.layout.layout_withdraw_detail;
    }

    @Override
    public void initViews() {
        // Binding must come first, because the toolbar passed to ToolbarHelper is found in
        // bindViews.
        bindViews();
        readIntentExtras();
        ToolbarHelper.setupBackToolbar(BillDetailActivity.this, toolbar, R.string.title_avtivity_billDetail);
    }

    private void bindViews() {
        amountView = findView(R.id.tv_amount);
        tradeNameView = findView(R.id.tv_tradeName);
        accountTypeView = findView(R.id.tv_accountType);
        accountView = findView(R.id.tv_account);
        remarkView = findView(R.id.tv_remark);
        //按顺序从上到下
        time1View = findView(R.id.time1);
        time2View = findView(R.id.time2);
        time3View = findView(R.id.time3);
        time4View = findView(R.id.time4);

        cl1View = findView(R.id.cl1);
        cl2View = findView(R.id.cl2);
        cl3View = findView(R.id.cl3);
        cl4View = findView(R.id.cl4);

        info3View = findView(R.id.info3);
        point2View = findView(R.id.point2);
        point3View = findView(R.id.point3);
        point4View = findView(R.id.point4);

        layout3 = findView(R.id.layout3);
        layout4 = findView(R.id.layout4);

        line2View = findView(R.id.line2);
        line3View = findView(R.id.line3);

        title2View = findView(R.id.title2);
        title3View = findView(R.id.title3);
        title4View = findView(R.id.title4);

        toolbar = findView(R.id.toolbar);
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        // The launcher must supply a tradeId extra; with no extras at all, getExtras returns null.
        tradeId = bundle.getString("tradeId");
    }

    @Override
    public void widgetClick(View view) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means returning to the screen refreshes the status.
        loadBillDetail();
    }

    //根据账单id获取账单详情
    private void loadBillDetail() {
        Map<String,String> params = new HashMap<>();
        params.put("tradeId", tradeId);
        // The callback writes straight into the views bound in bindViews.
        NetHelper.sendRequest(this, ApiUrls.BILL_DETAIL, params, new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                Ransom ransom = new Gson().fromJson(response,Ransom.class);
                amountView.setText("¥" + ransom.amount);
                tradeNameView.setText(ransom.tradeName);
                // An account type of 1 gets a fixed label and any other value shows blank;
                // accountType must be non-null here.
                accountTypeView.setText(ransom.accountType.equalsIgnoreCase("1")?"支付宝":"");
                String account = StringUtils.maskAccount(ransom.account);
                accountView.setText(account);
                String status = ransom.status;
                String operationDate = ransom.operationDate;
                String realOperationDate = ransom.realOperationDate;
                // Statuses 1 to 5 each lay out the timeline; any other number matches no case and
                // leaves the layout defaults. parseInt throws on a non-numeric or null status.
                switch (Integer.parseInt(status)) {
                    case 1://审核
                        // Submitted: only text changes, and steps 2 to 4 keep their default dots
                        // and colors. Step 2 shows an expected date from operationDate, while
                        // steps 3 and 4 both use realOperationDate.
                        time1View.setText(ransom.tradeDate);
                        cl1View.setText("已申请");

                        time2View.setText("预计" + operationDate);
                        cl2View.setText("前完成");

                        time3View.setText("预计" + realOperationDate);
                        cl3View.setText("前完成");

                        time4View.setText("预计" + realOperationDate);
                        cl4View.setText("前完成");

                        remarkView.setText("退款申请已提交，审核通过后，将于" + realOperationDate + "之前到账");
                        break;
                    case 2://审核通过
                        // Approved: step 2 gets the selected dot and line and the highlight color.
                        // Step 3 still shows an expected date, and the info line with the trade
                        // number becomes visible.
                        point2View.setImageResource(R.drawable.point_select);
                        line2View.setImageResource(R.drawable.line_select);

                        time1View.setText(ransom.tradeDate);

                        time2View.setText(operationDate);
                        time2View.setTextColor(getResources().getColor(R.color.color_orange_red));
                        cl2View.setTextColor(getResources().getColor(R.color.color_orange_red));
                        title2View.setTextColor(getResources().getColor(R.color.color_orange_red));
                        cl2View.setText("已完成");
                        cl1View.setText("已完成");

                        time3View.setText("预计" + realOperationDate);
                        cl3View.setText("前完成");

                        info3View.setText("您可以凭借交易号"+ransom.tradeNumber+"致电支付宝客服95188查询到账情况");
                        info3View.setVisibility(View.VISIBLE);

                        time4View.setText("预计" + realOperationDate);
                        cl4View.setText("前完成");

                        remarkView.setText("审核已通过，支付平台处理后，将于" + realOperationDate + "之前到账");
                        break;
                    case 3://审核不通过
                        // Rejected: steps 1 and 2 both show operationDate rather than tradeDate,
                        // and steps 3 and 4 are removed, which leaves a two-step timeline.
                        time1View.setText(ransom.operationDate);
                        cl1View.setText("已受理");
                        // line2View is hidden here and given the selected image below;
                        // setImageResource does not change visibility, so it stays hidden.
                        line2View.setVisibility(View.INVISIBLE);

                        time2View.setText(ransom.operationDate);
                        cl2View.setText("审核不通过");
                        layout4.setVisibility(View.GONE);
                        layout3.setVisibility(View.GONE);

                        point2View.setImageResource(R.drawable.point_select);
                        line2View.setImageResource(R.drawable.line_select);
                        title2View.setTextColor(getResources().getColor(R.color.color_orange_red));
                        time2View.setTextColor(getResources().getColor(R.color.color_orange_red));
                        cl2View.setTextColor(getResources().getColor(R.color.color_orange_red));
                        remarkView.setText("审核未通过");
                        break;
                    case 4://提现成功
                        // Paid out: every step gets the highlight color and the selected dot, and
                        // steps 3 and 4 show the real date instead of an expected one.
                        title2View.setTextColor(getResources().getColor(R.color.color_orange_red));
                        title3View.setTextColor(getResources().getColor(R.color.color_orange_red));
                        title4View.setTextColor(getResources().getColor(R.color.color_orange_red));
                        point2View.setImageResource(R.drawable.point_select);
                        line2View.setImageResource(R.drawable.line_select);
                        point3View.setImageResource(R.drawable.point_select);
                        point4View.setImageResource(R.drawable.point_select);
                        line3View.setImageResource(R.drawable.line_select);

                        time1View.setText(ransom.tradeDate);

                        time2View.setText(operationDate);
                        time2View.setTextColor(getResources().getColor(R.color.color_orange_red));
                        cl2View.setTextColor(getResources().getColor(R.color.color_orange_red));

                        time3View.setTextColor(getResources().getColor(R.color.color_orange_red));
                        cl3View.setTextColor(getResources().getColor(R.color.color_orange_red));

                        time4View.setTextColor(getResources().getColor(R.color.color_orange_red));
                        cl4View.setTextColor(getResources().getColor(R.color.color_orange_red));

                        info3View.setText("您可以凭借交易号"+ransom.tradeNumber+"致电支付宝客服95188查询到账情况");
                        info3View.setVisibility(View.VISIBLE);

                        cl2View.setText("已完成");
                        cl1View.setText("已完成");

                        time3View.setText(realOperationDate);
                        cl3View.setText("已完成");

                        time4View.setText(realOperationDate);
                        cl4View.setText("已完成");

                        remarkView.setText("提现成功："+ransom.amount+"元已成功退至您的支付宝账户，请注意查收。");
                        break;
                    case 5://提现失败
                        // Failed payout: steps 1 and 2 are shown as done and step 3 shows the
                        // failure. Step 4 is removed and line3View hidden, so no connector leads
                        // into the missing step.
                        point2View.setImageResource(R.drawable.point_select);
                        line2View.setImageResource(R.drawable.line_select);

                        time1View.setText(ransom.tradeDate);

                        time2View.setText(operationDate);
                        time2View.setTextColor(getResources().getColor(R.color.color_orange_red));
                        cl2View.setTextColor(getResources().getColor(R.color.color_orange_red));

                        cl2View.setText("已完成");
                        cl1View.setText("已完成");
                        title2View.setTextColor(getResources().getColor(R.color.color_orange_red));

                        time3View.setText(realOperationDate);
                        cl3View.setText("提现失败");
                        // The server remark is shown both under step 3 and in the bottom remark.
                        info3View.setText(ransom.remark);
                        line3View.setVisibility(View.INVISIBLE);
                        layout4.setVisibility(View.GONE);
                        remarkView.setText(ransom.remark);
                        break;
                }
            }

            @Override
            public void onPairResponse(String key, String value) {

            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

}
