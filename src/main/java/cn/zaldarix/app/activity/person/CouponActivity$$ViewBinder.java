/*
 * Butter Knife binder for CouponActivity. bind looks up each required view by id in the source,
 * casts it to its field type and assigns it to the matching @Bind field. unbind sets those same
 * fields back to null.
 */
package cn.zaldarix.app.activity.person;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.yichuxing.R;

/**
 * Picked up by ButterKnife.bind and ButterKnife.unbind in CouponActivity, and works on its
 * package-visible fields directly.
 */
public class CouponActivity$$ViewBinder<T extends CouponActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is fetched and cast in turn; findRequiredView fails when an id is missing from the
   * layout. The "field '…'" text names the field in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.iv_notice, "field 'iv_notice'");
    target.iv_notice = (ImageView) finder.castView(view, R.id.iv_notice, "field 'iv_notice'");
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.refresh = (SwipeRefreshLayout) finder.castView(view, R.id.refresh, "field 'refresh'");
    view = finder.findRequiredView(source, R.id.my_recycler, "field 'my_recycler'");
    target.my_recycler = (RecyclerView) finder.castView(view, R.id.my_recycler, "field 'my_recycler'");
    view = finder.findRequiredView(source, R.id.iv_warning_icon, "field 'iv_warning_icon'");
    target.iv_warning_icon = (ImageView) finder.castView(view, R.id.iv_warning_icon, "field 'iv_warning_icon'");
    view = finder.findRequiredView(source, R.id.ll_warning, "field 'll_warning'");
    target.ll_warning = (LinearLayout) finder.castView(view, R.id.ll_warning, "field 'll_warning'");
    view = finder.findRequiredView(source, R.id.tv_warning_title, "field 'tv_warning_title'");
    target.tv_warning_title = (TextView) finder.castView(view, R.id.tv_warning_title, "field 'tv_warning_title'");
    view = finder.findRequiredView(source, R.id.btn_warning_sure, "field 'btn_warning_sure'");
    target.btn_warning_sure = (Button) finder.castView(view, R.id.btn_warning_sure, "field 'btn_warning_sure'");
    view = finder.findRequiredView(source, R.id.ll_exchange_commit, "field 'll_exchange_commit'");
    target.ll_exchange_commit = (LinearLayout) finder.castView(view, R.id.ll_exchange_commit, "field 'll_exchange_commit'");
    view = finder.findRequiredView(source, R.id.et_coupon, "field 'et_coupon'");
    target.et_coupon = (EditText) finder.castView(view, R.id.et_coupon, "field 'et_coupon'");
  }

  /**
   * Clears all ten fields so the activity no longer holds its views after onDestroy; code touching
   * them afterwards sees null.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.iv_notice = null;
    target.refresh = null;
    target.my_recycler = null;
    target.iv_warning_icon = null;
    target.ll_warning = null;
    target.tv_warning_title = null;
    target.btn_warning_sure = null;
    target.ll_exchange_commit = null;
    target.et_coupon = null;
  }
}
