/*
 * Shows one invoice record that arrives serialized in the launching intent. onCreate binds the
 * views, then reads the InvoiceHistoryBean stored under "bean", then writes its fields into the
 * toolbar and the text views. A field with an empty value leaves that view with whatever text the
 * layout gives it. The only exception is an empty taxpayer number, which hides the whole payer
 * row. onDestroy releases the bound views through ButterKnife.unbind.
 */
package cn.zaldarix.app.activity.person.invoice;

import app.util.StringUtils;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.bean.InvoiceHistoryBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

public class InvoiceDetailActivity extends BaseActivity {


    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_invoice_header)
    TextView tv_invoice_header;
    @Bind(R.id.tv_texpayernum)
    TextView tv_texpayernum;
    @Bind(R.id.tv_start_time)
    TextView tv_start_time;
    @Bind(R.id.tv_emil)
    TextView tv_emil;
    @Bind(R.id.tv_logistic_com)
    TextView tv_logistic_com;
    @Bind(R.id.tv_logistic_num)
    TextView tv_logistic_num;
    @Bind(R.id.ll_payer)
    LinearLayout ll_payer;

    /**
     * Set once by loadBean. It is null when the intent extras hold no "bean" entry, and
     * showInvoice then fills nothing.
     */
    private InvoiceHistoryBean invoiceBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_detail;
    }

    @Override
    public void initViews() {

    }


    @Override
    public void widgetClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before loadBean and showInvoice run, because showInvoice writes to
        // every bound field.
        ButterKnife.bind(this);
        loadBean();
        showInvoice();
    }

    /**
     * 获得Bean
     */
    private void loadBean() {
        // The key "bean" matches the one InvoiceHistoryActivity uses when it opens this screen.
        invoiceBean = (InvoiceHistoryBean) getIntent().getExtras().getSerializable("bean");
    }

    /**
     * 显示发票详情
     */
    private void showInvoice() {
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.invoice_detail);
        // With a null bean, only the back toolbar is set up.
        if (invoiceBean != null) {
            if (!StringUtils.isEmpty(invoiceBean.invoiceTitle)) {
                tv_invoice_header.setText(invoiceBean.invoiceTitle);
            }
            if (!StringUtils.isEmpty(invoiceBean.invoiceTaxpayerNo)) {
                tv_texpayernum.setText(invoiceBean.invoiceTaxpayerNo);
            }else {
                // GONE removes the payer row from the layout entirely, so it leaves no blank gap.
                ll_payer.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(invoiceBean.createTime)) {
                tv_start_time.setText(invoiceBean.createTime);
            }
            if (!StringUtils.isEmpty(invoiceBean.mailAddress)) {
                tv_emil.setText(invoiceBean.mailAddress);
            }
            if (!StringUtils.isEmpty(invoiceBean.logisticsCompany)) {
                tv_logistic_com.setText(invoiceBean.logisticsCompany);
            }
            if (!StringUtils.isEmpty(invoiceBean.logisticsNo)) {
                tv_logistic_num.setText(invoiceBean.logisticsNo);
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Unbinding runs before super.onDestroy so the bound view fields are cleared while the
        // activity is still being torn down.
        ButterKnife.unbind(this);
        super.onDestroy();

    }
}
