/*
 * Binds the eight view fields of an InvoiceDetailActivity to views looked up by id in the given
 * source, and clears them again on unbind. bind has to run before the activity reads any of these
 * fields. ButterKnife's findRequiredView throws when an id is missing from the source view tree.
 * The quoted string in each call names the field in that error message.
 */
package cn.zaldarix.app.activity.person.invoice;

import android.view.View;

import cn.zaldarix.yichuxing.R;

public class InvoiceDetailActivity$$ViewBinder<T extends cn.zaldarix.app.activity.person.invoice.InvoiceDetailActivity> implements butterknife.ButterKnife.ViewBinder<T> {

  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field takes two steps: find the view by id, then cast it to the field's declared type.
    // A cast to a wrong type fails with the same field description.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_invoice_header, "field 'tv_invoice_header'");
    target.tv_invoice_header = finder.castView(view, R.id.tv_invoice_header, "field 'tv_invoice_header'");
    view = finder.findRequiredView(source, R.id.tv_texpayernum, "field 'tv_texpayernum'");
    target.tv_texpayernum = finder.castView(view, R.id.tv_texpayernum, "field 'tv_texpayernum'");
    view = finder.findRequiredView(source, R.id.tv_start_time, "field 'tv_start_time'");
    target.tv_start_time = finder.castView(view, R.id.tv_start_time, "field 'tv_start_time'");
    view = finder.findRequiredView(source, R.id.tv_emil, "field 'tv_emil'");
    target.tv_emil = finder.castView(view, R.id.tv_emil, "field 'tv_emil'");
    view = finder.findRequiredView(source, R.id.tv_logistic_com, "field 'tv_logistic_com'");
    target.tv_logistic_com = finder.castView(view, R.id.tv_logistic_com, "field 'tv_logistic_com'");
    view = finder.findRequiredView(source, R.id.tv_logistic_num, "field 'tv_logistic_num'");
    target.tv_logistic_num = finder.castView(view, R.id.tv_logistic_num, "field 'tv_logistic_num'");
    view = finder.findRequiredView(source, R.id.ll_payer, "field 'll_payer'");
    target.ll_payer = finder.castView(view, R.id.ll_payer, "field 'll_payer'");
  }

  /**
   * InvoiceDetailActivity.onDestroy reaches this through ButterKnife.unbind, before
   * super.onDestroy. It drops every bound reference so the activity holds no views after it is
   * destroyed.
   */
  public void unbind(T target) {
    target.toolbar = null;
    target.tv_invoice_header = null;
    target.tv_texpayernum = null;
    target.tv_start_time = null;
    target.tv_emil = null;
    target.tv_logistic_com = null;
    target.tv_logistic_num = null;
    target.ll_payer = null;
  }
}
