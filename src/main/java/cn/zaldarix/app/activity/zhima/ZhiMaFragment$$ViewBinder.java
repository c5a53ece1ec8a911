/*
 * Binds ZhiMaFragment's score view, its two description labels and its commit button from the
 * fragment's root view. Taps on the commit button go to onUseCar, and taps on the back control go
 * to onBack. unbind clears the four view fields.
 */
package cn.zaldarix.app.activity.zhima;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.app.views.ZhiMaView;
import cn.zaldarix.yichuxing.R;

public class ZhiMaFragment$$ViewBinder<T extends ZhiMaFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.zhima_view, "field 'zhima_view'");
    target.zhima_view = finder.castView(view, R.id.zhima_view, "field 'zhima_view'");
    view = finder.findRequiredView(source, R.id.authorize_tv, "field 'authorize_tv'");
    target.authorize_tv = finder.castView(view, R.id.authorize_tv, "field 'authorize_tv'");
    view = finder.findRequiredView(source, R.id.authorize_desc_tv, "field 'authorize_desc_tv'");
    target.authorize_desc_tv = finder.castView(view, R.id.authorize_desc_tv, "field 'authorize_desc_tv'");
    // use_car_commit is stored as a field and also given the click listener, so its lookup
    // description names both the field and the method for the error raised when the id is missing.
    view = finder.findRequiredView(source, R.id.use_car_commit, "field 'use_car_commit' and method 'onUseCar'");
    target.use_car_commit = finder.castView(view, R.id.use_car_commit, "field 'use_car_commit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onUseCar();
      }
    });
    view = finder.findRequiredView(source, R.id.zhima_back, "method 'onBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  /**
   * The listeners set in bind are left on their views; only the field references are cleared.
   */
  @Override public void unbind(T target) {
    target.zhima_view = null;
    target.authorize_tv = null;
    target.authorize_desc_tv = null;
    target.use_car_commit = null;
  }
}
