/*
 * Collects invoice details for a set of orders and posts them to the server. onCreate binds the
 * views, reads order ids, order numbers and the total from the intent extras, prefills contact
 * fields from preferences, and sets length limits and listeners. The radio group switches between
 * two taxpayer types and shows or hides the extra sections. validateAndSubmit toasts the first
 * empty required field or calls submitInvoice. On success the entered values are saved back to
 * preferences, and both InvoiceListActivity and this screen are closed.
 */
package cn.zaldarix.app.activity.person.invoice;

import app.util.LoadingDialog;
import app.util.LogUtil;
import app.util.Prefs;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class InvoiceSubmitActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.rg)
    RadioGroup rg;
    @Bind(R.id.rb1)
    RadioButton rb1;
    @Bind(R.id.rb2)
    RadioButton rb2;
    @Bind(R.id.et_invoiceheader)
    EditText et_invoiceheader;
    @Bind(R.id.ll1)
    LinearLayout ll1;
    @Bind(R.id.et_taxpayer_number)
    EditText et_taxpayer_number;
    @Bind(R.id.ll2)
    LinearLayout ll2;
    @Bind(R.id.et_add_num)
    EditText et_add_num;
    @Bind(R.id.ll3)
    LinearLayout ll3;
    @Bind(R.id.et_bank)
    EditText et_bank;
    @Bind(R.id.ll4)
    LinearLayout ll4;
    @Bind(R.id.et_linkman)
    EditText et_linkman;
    @Bind(R.id.et_phone_number)
    EditText et_phone_number;
    @Bind(R.id.et_email_add)
    EditText et_email_add;
    @Bind(R.id.v1)
    View v1;
    @Bind(R.id.v2)
    View v2;
    @Bind(R.id.v3)
    View v3;
    @Bind(R.id.v4)
    View v4;
    @Bind(R.id.btn_commit)
    Button btn_commit;
    /**
     * When checked and rb1 is selected, address-phone and bank become required and invoiceType is
     * sent as "2".
     */
    @Bind(R.id.cb_value) AppCompatCheckBox cb_value;
    private LoadingDialog loadingDialog;
    /**
     * Both type fields are reassigned in every branch of submitInvoice before being sent, so these
     * initial values never reach the request on their own.
     */
    private String taxpayerType = "1";
    private String invoiceType = "1";
    private String orderIds;
    private String orderNumbers;
    /**
     * Sent as totalMoney+"", so a total of 12.5f becomes "12.5".
     */
    private float totalMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come first, because the later setup steps dereference the bound fields.
        ButterKnife.bind(this);
        loadIntentExtras();
        fillSavedInvoiceInfo();
        setupForm();

    }

    private void loadIntentExtras() {
        // Callers must start this activity with extras: getExtras() returns null when there are
        // none. getFloat yields 0f when totalMoney is absent.
        Bundle extras= getIntent().getExtras();
        orderIds= extras.getString("orderIds");
        orderNumbers= extras.getString("orderNumbers");
        totalMoney= extras.getFloat("totalMoney");
    }

    private void fillSavedInvoiceInfo(){
        // These keys are the ones saveInvoiceInfo writes, with "" as the default on first use.
        // et_add_num and et_bank are neither prefilled nor saved.
        et_invoiceheader.setText(Prefs.getString(this, "INVOICE_HEADER",""));
        et_taxpayer_number.setText(Prefs.getString(this,"INVOICE_NUMBER",""));
        et_linkman.setText(Prefs.getString(this,"INVOICE_LINKMAN",""));
        et_phone_number.setText(Prefs.getString(this,"INVOICE_PHONE",""));
        et_email_add.setText(Prefs.getString(this,"INVOICE_ADDRESS",""));
    }

    private void setupForm(){
        ToolbarHelper.setupBackToolbar(this, this.toolbar, R.string.invoice_info1);
        this.rg.setOnCheckedChangeListener(this);
        this.btn_commit.setOnClickListener(this);

        // Caps input length per field, for example 18 characters for the taxpayer number and 15
        // for the phone.
        et_invoiceheader.setFilters(StringUtils.createMaxLengthFilters(50));
        et_taxpayer_number.setFilters(StringUtils.createMaxLengthFilters(18));
        et_add_num.setFilters(StringUtils.createMaxLengthFilters(50));
        et_bank.setFilters(StringUtils.createMaxLengthFilters(50));
        et_linkman.setFilters(StringUtils.createMaxLengthFilters(20));
        et_phone_number.setFilters(StringUtils.createMaxLengthFilters(15));
        et_email_add.setFilters(StringUtils.createMaxLengthFilters(50));

    }
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Reads the group's current id instead of the i parameter. An id other than rb1 or rb2
        // leaves visibility unchanged.
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.rb1:
                setSectionVisibility(View.VISIBLE);
                break;
            case R.id.rb2:
                setSectionVisibility(View.GONE);
                break;
        }
    }

    /**
     * Applies one visibility value to all four sections and the four views v1 to v4, so they
     * always toggle together.
     */
    private void setSectionVisibility(int visibility) {
        ll1.setVisibility(visibility);
        ll2.setVisibility(visibility);
        ll3.setVisibility(visibility);
        ll4.setVisibility(visibility);
        v1.setVisibility(visibility);
        v2.setVisibility(visibility);
        v3.setVisibility(visibility);
        v4.setVisibility(visibility);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_submit;
    }

    /**
     * Setup is done in setupForm(), called from onCreate(), so this override stays empty.
     */
    @Override
    public void initViews() {
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                validateAndSubmit();
                break;

        }
    }

    /**
     * Checks run in a fixed order: header, then the taxpayer number (only for rb1), then
     * address-phone and bank (only when cb_value is also checked), then linkman, phone and email.
     * Only the first empty field is reported. For example, with rb2 selected, an empty taxpayer
     * number does not block submission.
     */
    private void validateAndSubmit() {
        if(StringUtils.isEmpty(et_invoiceheader.getText().toString())) {
            ToastUtils.show(getApplicationContext(), R.string.hint_header);
        } else{
            // Inner failures return early, so the contact checks below run only after the
            // rb1-specific fields pass.
            if(rb1.isChecked()) {
                if (StringUtils.isEmpty(et_taxpayer_number.getText().toString())) {
                    ToastUtils.show(getApplicationContext(), R.string.hint_taxpayer_number);
                    return;
                } else{
                    if(cb_value.isChecked()){
                        if (StringUtils.isEmpty(et_add_num.getText().toString())) {
                            ToastUtils.show(getApplicationContext(), R.string.hint_add_phone);
                            return;
                        }else if (StringUtils.isEmpty(et_bank.getText().toString())) {
                            ToastUtils.show(getApplicationContext(), R.string.hint_bank1);
                            return;
                        }
                    }
                }
            }
            if (StringUtils.isEmpty(et_linkman.getText().toString())) {
                ToastUtils.show(getApplicationContext(), R.string.hint_linkman);
            } else if (StringUtils.isEmpty(et_phone_number.getText().toString())) {
                ToastUtils.show(getApplicationContext(), R.string.hint_phone_number);
            } else if (StringUtils.isEmpty(et_email_add.getText().toString())) {
                ToastUtils.show(getApplicationContext(), R.string.hint_mail_add);
            } else{
                submitInvoice();
            }
        }
    }

    private void submitInvoice() {
        // The dialog is shown before the request and dismissed in onPairResponse and onError.
        loadingDialog= new LoadingDialog(this);
        loadingDialog.show();

        Map<String,String> params= new HashMap<>();
        params.put("orderIds",orderIds);
        params.put("orderNumbers",orderNumbers);
        // With rb1 selected, taxpayerType is "1", invoiceType is "2" if cb_value is checked and
        // "1" otherwise, and the three taxpayer-specific keys are added. With rb2 selected, the
        // types are "2" and "1" and those keys are omitted.
        if(rb1.isChecked()){
            taxpayerType="1";
            if(cb_value.isChecked()){
                invoiceType="2";
            }else{
                invoiceType="1";
            }
            // The taxpayer number and the phone (further down) are sent as typed; the other text
            // fields go through StringUtils.trim.
            params.put("invoiceTaxpayerNo",et_taxpayer_number.getText().toString());
            params.put("addressPhone", StringUtils.trim(et_add_num.getText().toString()));
            params.put("bankNameNumber",StringUtils.trim(et_bank.getText().toString()));
        }else{
            taxpayerType="2";
            invoiceType="1";
        }
        params.put("taxpayerType",taxpayerType);
        params.put("invoiceTitle",StringUtils.trim(et_invoiceheader.getText().toString()));
        params.put("linkUser",StringUtils.trim(et_linkman.getText().toString()));
        params.put("linkPhone",et_phone_number.getText().toString());
        params.put("mailAddress",StringUtils.trim(et_email_add.getText().toString()));
        // invoiceWay is always sent as "1".
        params.put("invoiceWay","1");
        params.put("invoiceType",invoiceType);
        params.put("totalMoney",totalMoney+"");

        EmptyResponseCallback callback= new EmptyResponseCallback() {
            @Override
            public void onResponse(String json) {
                // On success the form values are stored for next time, InvoiceListActivity is
                // closed through AppManager, and then this activity finishes.
                LogUtil.logInfo(TAG,json);
                saveInvoiceInfo();
                ToastUtils.show(getApplicationContext(), R.string.commit_success);
                AppManager.getInstance().finishActivityByClass(InvoiceListActivity.class);
                finish();
            }

            @Override
            public void onPairResponse(String respCode, String respMsg) {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(VolleyError volleyError) {
                loadingDialog.dismiss();
            }
        };

        NetHelper.sendRequest(this, ApiUrls.SUBMIT_INVOICE,params,callback);
    }

    private void saveInvoiceInfo(){
        // Writes the five keys that fillSavedInvoiceInfo reads. Header, linkman and email are
        // trimmed first; the taxpayer number and phone are stored as typed.
        Prefs.put(this,"INVOICE_HEADER", StringUtils.trim(et_invoiceheader.getText().toString()));
        Prefs.put(this,"INVOICE_NUMBER",et_taxpayer_number.getText().toString());
        Prefs.put(this,"INVOICE_LINKMAN",StringUtils.trim(et_linkman.getText().toString()));
        Prefs.put(this,"INVOICE_PHONE",et_phone_number.getText().toString());
        Prefs.put(this,"INVOICE_ADDRESS",StringUtils.trim(et_email_add.getText().toString()));
    }

    @Override
    protected void onDestroy() {
        // Views are unbound before super.onDestroy(), clearing the fields set in onCreate.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
