/*
 * Wires the ten view fields of an InvoiceListActivity to the views with matching ids in the given
 * source, and releases them again. bind looks each view up as required and casts it to the field's
 * type. unbind sets the same ten fields to null, so the activity must not read them after
 * unbinding.
 */
package cn.zaldarix.app.activity.person.invoice;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.yichuxing.R;

public class InvoiceListActivity$$ViewBinder<T extends InvoiceListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each pair of lines looks up one view and then casts it. ButterKnife throws when a
        // required id is missing, and the quoted field description goes into that error message.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        // castView returns the view as whatever type the target field declares, so a wrong view
        // class fails here at bind time.
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.tv_record, "field 'tv_record'");
        target.tv_record = finder.castView(view, R.id.tv_record, "field 'tv_record'");
        view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
        target.refresh = finder.castView(view, R.id.refresh, "field 'refresh'");
        view = finder.findRequiredView(source, R.id.my_recycler, "field 'my_recycler'");
        target.my_recycler = finder.castView(view, R.id.my_recycler, "field 'my_recycler'");
        view = finder.findRequiredView(source, R.id.btn_gotonext, "field 'btn_gotonext'");
        target.btn_gotonext = finder.castView(view, R.id.btn_gotonext, "field 'btn_gotonext'");
        view = finder.findRequiredView(source, R.id.cb_amount, "field 'cb_amount'");
        target.cb_amount = finder.castView(view, R.id.cb_amount, "field 'cb_amount'");
        view = finder.findRequiredView(source, R.id.rl_bottom, "field 'rl_bottom'");
        target.rl_bottom = finder.castView(view, R.id.rl_bottom, "field 'rl_bottom'");
        view = finder.findRequiredView(source, R.id.tv_number, "field 'tv_number'");
        target.tv_number = finder.castView(view, R.id.tv_number, "field 'tv_number'");
        view = finder.findRequiredView(source, R.id.tv_price, "field 'tv_price'");
        target.tv_price = finder.castView(view, R.id.tv_price, "field 'tv_price'");
        view = finder.findRequiredView(source, R.id.tv_notice, "field 'tv_notice'");
        target.tv_notice = finder.castView(view, R.id.tv_notice, "field 'tv_notice'");
    }

    @Override
    public void unbind(T target) {
        // The fields are cleared in the same order bind set them, dropping the references to the
        // views. ButterKnife.unbind in the activity's onDestroy reaches this method.
        target.toolbar = null;
        target.tv_record = null;
        target.refresh = null;
        target.my_recycler = null;
        target.btn_gotonext = null;
        target.cb_amount = null;
        target.rl_bottom = null;
        target.tv_number = null;
        target.tv_price = null;
        target.tv_notice = null;
    }
}
