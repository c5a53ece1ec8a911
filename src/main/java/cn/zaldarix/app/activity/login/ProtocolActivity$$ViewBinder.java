/*
 * Fills and clears ProtocolActivity's toolbar field for ButterKnife: bind looks up the required
 * R.id.toolbar view in source and casts it into target.toolbar, and unbind sets it back to null.
 */
package cn.zaldarix.app.activity.login;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.yichuxing.R;

public class ProtocolActivity$$ViewBinder<T extends ProtocolActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
  }
}
