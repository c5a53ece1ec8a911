/*
 * ButterKnife binder for OrderDetailPayAfterActivity. bind looks up each of the ten @Bind views by
 * id with findRequiredView and casts it into the matching target field, and unbind sets the same
 * ten fields back to null. The activity's ButterKnife.bind(this) in onCreate leads here, and
 * ButterKnife.unbind in onDestroy undoes it.
 */
package cn.zaldarix.app.activity.order;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.yichuxing.R;

public class OrderDetailPayAfterActivity$$ViewBinder<T extends OrderDetailPayAfterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The description string passed with each id names the field. findRequiredView uses it when the
   * id is missing from the source view tree, and castView uses it when the view's type does not
   * fit the field. Every listed id must therefore exist in the activity's layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.pll_should_pay, "field 'pll_should_pay'");
    target.pll_should_pay = finder.castView(view, R.id.pll_should_pay, "field 'pll_should_pay'");
    view = finder.findRequiredView(source, R.id.tv_money_amount, "field 'tv_money_amount'");
    target.tv_money_amount = finder.castView(view, R.id.tv_money_amount, "field 'tv_money_amount'");
    view = finder.findRequiredView(source, R.id.tv_money_total, "field 'tv_money_total'");
    target.tv_money_total = finder.castView(view, R.id.tv_money_total, "field 'tv_money_total'");
    view = finder.findRequiredView(source, R.id.tv_count_money, "field 'tv_count_money'");
    target.tv_count_money = finder.castView(view, R.id.tv_count_money, "field 'tv_count_money'");
    view = finder.findRequiredView(source, R.id.tv_money_should_pay, "field 'tv_money_should_pay'");
    target.tv_money_should_pay = finder.castView(view, R.id.tv_money_should_pay, "field 'tv_money_should_pay'");
    view = finder.findRequiredView(source, R.id.rv_detail, "field 'rv_detail'");
    target.rv_detail = finder.castView(view, R.id.rv_detail, "field 'rv_detail'");
    view = finder.findRequiredView(source, R.id.prl_subsidiary, "field 'prl_subsidiary'");
    target.prl_subsidiary = finder.castView(view, R.id.prl_subsidiary, "field 'prl_subsidiary'");
    view = finder.findRequiredView(source, R.id.tv_subsidiary_count_money, "field 'tv_subsidiary_count_money'");
    target.tv_subsidiary_count_money = finder.castView(view, R.id.tv_subsidiary_count_money, "field 'tv_subsidiary_count_money'");
    view = finder.findRequiredView(source, R.id.prl_gotonext, "field 'prl_gotonext'");
    target.prl_gotonext = finder.castView(view, R.id.prl_gotonext, "field 'prl_gotonext'");
  }

  /**
   * Drops the references so the destroyed activity's views are no longer held through these
   * fields.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.pll_should_pay = null;
    target.tv_money_amount = null;
    target.tv_money_total = null;
    target.tv_count_money = null;
    target.tv_money_should_pay = null;
    target.rv_detail = null;
    target.prl_subsidiary = null;
    target.tv_subsidiary_count_money = null;
    target.prl_gotonext = null;
  }
}
