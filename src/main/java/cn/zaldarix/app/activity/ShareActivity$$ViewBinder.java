/*
 * Looks up each of ShareActivity's nine bound views in the given source by id and stores it, cast
 * to the field's declared type, in the matching package-visible field. unbind clears the same nine
 * fields. ShareActivity calls the first through ButterKnife.bind in onCreate and the second
 * through ButterKnife.unbind in onDestroy.
 */
package cn.zaldarix.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.yichuxing.R;

// Generated code from Butter Knife. Do not modify!
public class ShareActivity$$ViewBinder<T extends cn.zaldarix.app.activity.ShareActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required. If an id is missing from the layout, findRequiredView fails with the
   * quoted field description rather than leaving the field null, so a renamed view id must change
   * in both the layout and this binder.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.pll_share2circle, "field 'pll_share2circle'");
    target.pll_share2circle = finder.castView(view, R.id.pll_share2circle, "field 'pll_share2circle'");
    view = finder.findRequiredView(source, R.id.pll_share2wechat, "field 'pll_share2wechat'");
    target.pll_share2wechat = finder.castView(view, R.id.pll_share2wechat, "field 'pll_share2wechat'");
    view = finder.findRequiredView(source, R.id.tv_share_code, "field 'tv_share_code'");
    target.tv_share_code = finder.castView(view, R.id.tv_share_code, "field 'tv_share_code'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tv_money'");
    target.tv_money = finder.castView(view, R.id.tv_money, "field 'tv_money'");
    view = finder.findRequiredView(source, R.id.tv_share_money, "field 'tv_share_money'");
    target.tv_share_money = finder.castView(view, R.id.tv_share_money, "field 'tv_share_money'");
    view = finder.findRequiredView(source, R.id.tv_share_type, "field 'tv_share_type'");
    target.tv_share_type = finder.castView(view, R.id.tv_share_type, "field 'tv_share_type'");
    view = finder.findRequiredView(source, R.id.tv_money_unit, "field 'tv_money_unit'");
    target.tv_money_unit = finder.castView(view, R.id.tv_money_unit, "field 'tv_money_unit'");
    view = finder.findRequiredView(source, R.id.tv_rebate, "field 'tv_rebate'");
    target.tv_rebate = finder.castView(view, R.id.tv_rebate, "field 'tv_rebate'");
  }

  /**
   * After this runs, any code that reads these fields sees null instead of a view from the
   * destroyed screen.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.pll_share2circle = null;
    target.pll_share2wechat = null;
    target.tv_share_code = null;
    target.tv_money = null;
    target.tv_share_money = null;
    target.tv_share_type = null;
    target.tv_money_unit = null;
    target.tv_rebate = null;
  }
}
