/*
 * Fills the ten view fields of AccountInfoPayAfterActivity from its layout, and clears them again,
 * for ButterKnife to call when the activity binds and unbinds.
 */
package cn.zaldarix.app.activity.person;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.yichuxing.R;

/**
 * The type bound lets bind and unbind write that activity's package-private fields directly.
 */
public class AccountInfoPayAfterActivity$$ViewBinder<T extends cn.zaldarix.app.activity.person.AccountInfoPayAfterActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails the whole bind if the id is absent, and castView converts the found
    // view to each field's declared type. The quoted text names the field in any error message.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_zhu, "field 'tv_zhu'");
    target.tv_zhu = finder.castView(view, R.id.tv_zhu, "field 'tv_zhu'");
    view = finder.findRequiredView(source, R.id.tv_fu, "field 'tv_fu'");
    target.tv_fu = finder.castView(view, R.id.tv_fu, "field 'tv_fu'");
    view = finder.findRequiredView(source, R.id.tv_grant, "field 'tv_grant'");
    target.tv_grant = finder.castView(view, R.id.tv_grant, "field 'tv_grant'");
    view = finder.findRequiredView(source, R.id.ll_zhu, "field 'll_zhu'");
    target.ll_zhu = finder.castView(view, R.id.ll_zhu, "field 'll_zhu'");
    view = finder.findRequiredView(source, R.id.ll_fu, "field 'll_fu'");
    target.ll_fu = finder.castView(view, R.id.ll_fu, "field 'll_fu'");
    view = finder.findRequiredView(source, R.id.rl_grant, "field 'rl_grant'");
    target.rl_grant = finder.castView(view, R.id.rl_grant, "field 'rl_grant'");
    view = finder.findRequiredView(source, R.id.rl_refund, "field 'rl_refund'");
    target.rl_refund = finder.castView(view, R.id.rl_refund, "field 'rl_refund'");
    view = finder.findRequiredView(source, R.id.iv_notice, "field 'iv_notice'");
    target.iv_notice = finder.castView(view, R.id.iv_notice, "field 'iv_notice'");
    view = finder.findRequiredView(source, R.id.rl_invoice, "field 'rl_invoice'");
    target.rl_invoice = finder.castView(view, R.id.rl_invoice, "field 'rl_invoice'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every bound field lets the views be released after unbind; any later use of them
    // hits null.
    target.toolbar = null;
    target.tv_zhu = null;
    target.tv_fu = null;
    target.tv_grant = null;
    target.ll_zhu = null;
    target.ll_fu = null;
    target.rl_grant = null;
    target.rl_refund = null;
    target.iv_notice = null;
    target.rl_invoice = null;
  }
}
