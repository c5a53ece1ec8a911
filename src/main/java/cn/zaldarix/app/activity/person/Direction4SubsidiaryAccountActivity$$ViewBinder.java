/*
 * Butter Knife binder for Direction4SubsidiaryAccountActivity: it finds and casts the toolbar and
 * the text view into their @Bind fields, and unbind nulls both.
 */
package cn.zaldarix.app.activity.person;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.yichuxing.R;

public class Direction4SubsidiaryAccountActivity$$ViewBinder<T extends Direction4SubsidiaryAccountActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails, naming the field, if either id is absent from the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_distraction, "field 'tv_distraction'");
    target.tv_distraction = (TextView) finder.castView(view, R.id.tv_distraction, "field 'tv_distraction'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tv_distraction = null;
  }
}
