/*
 * Wires the invoice form's views into an InvoiceSubmitActivity. bind looks up each view by
 * resource id in the given source and stores it in the matching field, casting it when the field
 * has a specific widget type. unbind sets the same fields back to null. ButterKnife.bind on the
 * activity drives bind and ButterKnife.unbind drives unbind, so both methods must list the same
 * fields.
 */
package cn.zaldarix.app.activity.person.invoice;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import cn.zaldarix.yichuxing.R;

/**
 * T is bounded by InvoiceSubmitActivity, so a subclass of that activity binds through the same
 * field list.
 */
public class InvoiceSubmitActivity$$ViewBinder<T extends InvoiceSubmitActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One View local is reused for every lookup; only the field assignment keeps each result.
        View view;
        // findRequiredView fails when the id is absent from the source, and the quoted text names
        // the field in that failure, so a layout missing any of these ids breaks binding.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        // castView converts the found view to the field's declared type, here Toolbar, and reports
        // the field name if the view is of another class.
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.rg, "field 'rg'");
        target.rg = finder.castView(view, R.id.rg, "field 'rg'");
        view = finder.findRequiredView(source, R.id.rb1, "field 'rb1'");
        target.rb1 = finder.castView(view, R.id.rb1, "field 'rb1'");
        view = finder.findRequiredView(source, R.id.rb2, "field 'rb2'");
        target.rb2 = finder.castView(view, R.id.rb2, "field 'rb2'");
        view = finder.findRequiredView(source, R.id.et_invoiceheader, "field 'et_invoiceheader'");
        target.et_invoiceheader = finder.castView(view, R.id.et_invoiceheader, "field 'et_invoiceheader'");
        view = finder.findRequiredView(source, R.id.ll1, "field 'll1'");
        target.ll1 = finder.castView(view, R.id.ll1, "field 'll1'");
        view = finder.findRequiredView(source, R.id.et_taxpayer_number, "field 'et_taxpayer_number'");
        target.et_taxpayer_number = finder.castView(view, R.id.et_taxpayer_number, "field 'et_taxpayer_number'");
        view = finder.findRequiredView(source, R.id.ll2, "field 'll2'");
        target.ll2 = finder.castView(view, R.id.ll2, "field 'll2'");
        view = finder.findRequiredView(source, R.id.et_add_num, "field 'et_add_num'");
        target.et_add_num = finder.castView(view, R.id.et_add_num, "field 'et_add_num'");
        view = finder.findRequiredView(source, R.id.ll3, "field 'll3'");
        target.ll3 = finder.castView(view, R.id.ll3, "field 'll3'");
        view = finder.findRequiredView(source, R.id.et_bank, "field 'et_bank'");
        target.et_bank = finder.castView(view, R.id.et_bank, "field 'et_bank'");
        view = finder.findRequiredView(source, R.id.ll4, "field 'll4'");
        target.ll4 = finder.castView(view, R.id.ll4, "field 'll4'");
        view = finder.findRequiredView(source, R.id.et_linkman, "field 'et_linkman'");
        target.et_linkman = finder.castView(view, R.id.et_linkman, "field 'et_linkman'");
        view = finder.findRequiredView(source, R.id.et_phone_number, "field 'et_phone_number'");
        target.et_phone_number = finder.castView(view, R.id.et_phone_number, "field 'et_phone_number'");
        view = finder.findRequiredView(source, R.id.et_email_add, "field 'et_email_add'");
        target.et_email_add = finder.castView(view, R.id.et_email_add, "field 'et_email_add'");
        // v1 to v4 are plain View fields, so they are stored without a cast; the activity toggles
        // them together with ll1 to ll4.
        view = finder.findRequiredView(source, R.id.v1, "field 'v1'");
        target.v1 = view;
        view = finder.findRequiredView(source, R.id.v2, "field 'v2'");
        target.v2 = view;
        view = finder.findRequiredView(source, R.id.v3, "field 'v3'");
        target.v3 = view;
        view = finder.findRequiredView(source, R.id.v4, "field 'v4'");
        target.v4 = view;
        view = finder.findRequiredView(source, R.id.btn_commit, "field 'btn_commit'");
        target.btn_commit = finder.castView(view, R.id.btn_commit, "field 'btn_commit'");
        // cb_value is the checkbox whose state decides the extra required fields and the
        // invoiceType sent on submit.
        view = finder.findRequiredView(source, R.id.cb_value, "field 'cb_value'");
        target.cb_value = finder.castView(view, R.id.cb_value, "field 'cb_value'");
    }

    @Override
    public void unbind(T target) {
        // Clearing every field drops the activity's references to its views; a field added to bind
        // needs a matching line here.
        target.toolbar = null;
        target.rg = null;
        target.rb1 = null;
        target.rb2 = null;
        target.et_invoiceheader = null;
        target.ll1 = null;
        target.et_taxpayer_number = null;
        target.ll2 = null;
        target.et_add_num = null;
        target.ll3 = null;
        target.et_bank = null;
        target.ll4 = null;
        target.et_linkman = null;
        target.et_phone_number = null;
        target.et_email_add = null;
        target.v1 = null;
        target.v2 = null;
        target.v3 = null;
        target.v4 = null;
        target.btn_commit = null;
        target.cb_value = null;
    }
}
