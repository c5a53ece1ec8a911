/*
 * Binds the seven view fields of ApplyHistoryItemAdapter.ItemViewHolder to their views by resource
 * id, and clears them again on unbind. Each view is found with findRequiredView, which throws when
 * the id is missing from the row layout. It is then cast to the field's declared type through
 * castView. The quoted field names are used in those failure messages.
 */
package cn.zaldarix.app.adapter;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.yichuxing.R;

public class ApplyHistoryItemAdapter$ItemViewHolder$$ViewBinder<T extends ApplyHistoryItemAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup; it only holds the view most recently found.
    View view;
    view = finder.findRequiredView(source, R.id.apply_car_time_title, "field 'apply_car_time_title'");
    target.apply_car_time_title = finder.castView(view, R.id.apply_car_time_title, "field 'apply_car_time_title'");
    view = finder.findRequiredView(source, R.id.apply_status, "field 'apply_status'");
    target.apply_status = finder.castView(view, R.id.apply_status, "field 'apply_status'");
    view = finder.findRequiredView(source, R.id.apply_car_name, "field 'apply_car_name'");
    target.apply_car_name = finder.castView(view, R.id.apply_car_name, "field 'apply_car_name'");
    view = finder.findRequiredView(source, R.id.apply_license_num, "field 'apply_license_num'");
    target.apply_license_num = finder.castView(view, R.id.apply_license_num, "field 'apply_license_num'");
    view = finder.findRequiredView(source, R.id.apply_car_time_from, "field 'apply_car_time_from'");
    target.apply_car_time_from = finder.castView(view, R.id.apply_car_time_from, "field 'apply_car_time_from'");
    view = finder.findRequiredView(source, R.id.apply_car_time_to, "field 'apply_car_time_to'");
    target.apply_car_time_to = finder.castView(view, R.id.apply_car_time_to, "field 'apply_car_time_to'");
    view = finder.findRequiredView(source, R.id.apply_main, "field 'apply_main'");
    target.apply_main = finder.castView(view, R.id.apply_main, "field 'apply_main'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every field leaves the holder with no references to the row's views after unbinding.
    target.apply_car_time_title = null;
    target.apply_status = null;
    target.apply_car_name = null;
    target.apply_license_num = null;
    target.apply_car_time_from = null;
    target.apply_car_time_to = null;
    target.apply_main = null;
  }
}
