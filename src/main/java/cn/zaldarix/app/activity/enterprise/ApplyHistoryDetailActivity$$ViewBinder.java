/*
 * Looks up each view the application-detail screen needs inside `source` and stores it in the
 * matching public field of the target activity. `unbind` sets those same fields back to null.
 * `bind` has to run after the layout exists, because `findRequiredView` fails with an error that
 * names the field when an id is missing. The phone row is the only view here that gets a click
 * listener, and that listener passes the clicked view on to the activity's `callPhone`.
 */
package cn.zaldarix.app.activity.enterprise;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.app.views.ItemOfApplyFailView;
import cn.zaldarix.yichuxing.R;

public class ApplyHistoryDetailActivity$$ViewBinder<T extends ApplyHistoryDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is fetched and then cast to its field's type. The description string appears in any
   * failure message, so a missing or wrongly typed view can be traced to its field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.ioafv_apply_datetime, "field 'ioafv_apply_datetime'");
    target.ioafv_apply_datetime = finder.castView(view, R.id.ioafv_apply_datetime, "field 'ioafv_apply_datetime'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tv_status'");
    target.tv_status = finder.castView(view, R.id.tv_status, "field 'tv_status'");
    view = finder.findRequiredView(source, R.id.ioafv_card_num, "field 'ioafv_card_num'");
    target.ioafv_card_num = finder.castView(view, R.id.ioafv_card_num, "field 'ioafv_card_num'");
    view = finder.findRequiredView(source, R.id.ioafv_apply_car_name_type, "field 'ioafv_apply_car_name_type'");
    target.ioafv_apply_car_name_type = finder.castView(view, R.id.ioafv_apply_car_name_type, "field 'ioafv_apply_car_name_type'");
    view = finder.findRequiredView(source, R.id.ioafv_pick_car_date_time, "field 'ioafv_pick_car_date_time'");
    target.ioafv_pick_car_date_time = finder.castView(view, R.id.ioafv_pick_car_date_time, "field 'ioafv_pick_car_date_time'");
    view = finder.findRequiredView(source, R.id.ioafv_return_car_date_time, "field 'ioafv_return_car_date_time'");
    target.ioafv_return_car_date_time = finder.castView(view, R.id.ioafv_return_car_date_time, "field 'ioafv_return_car_date_time'");
    view = finder.findRequiredView(source, R.id.ioafv_pick_car_loc, "field 'ioafv_pick_car_loc'");
    target.ioafv_pick_car_loc = finder.castView(view, R.id.ioafv_pick_car_loc, "field 'ioafv_pick_car_loc'");
    view = finder.findRequiredView(source, R.id.ioafv_appliedby, "field 'ioafv_appliedby'");
    target.ioafv_appliedby = finder.castView(view, R.id.ioafv_appliedby, "field 'ioafv_appliedby'");
    // The description names both the field and the `callPhone` method, because this one view backs
    // a field and also carries the click handler attached just below.
    view = finder.findRequiredView(source, R.id.ioafv_appliedby_phone, "field 'ioafv_appliedby_phone' and method 'callPhone'");
    target.ioafv_appliedby_phone = finder.castView(view, R.id.ioafv_appliedby_phone, "field 'ioafv_appliedby_phone'");
    // The debouncing listener drops a click that arrives before the previous click has been
    // handled. This keeps a fast double tap from opening the call dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // `castParam` turns the clicked `View` into the `ItemOfApplyFailView` that `callPhone`
        // expects. The indices name `doClick` parameter 0 and `callPhone` parameter 0, and they
        // are used only in the error text when the cast fails.
        target.callPhone(finder.<ItemOfApplyFailView>castParam(v, "doClick", 0, "callPhone", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.ioafv_appliedby_note, "field 'ioafv_appliedby_note'");
    target.ioafv_appliedby_note = finder.castView(view, R.id.ioafv_appliedby_note, "field 'ioafv_appliedby_note'");
  }

  /**
   * Only the fields are cleared. The click listener set in `bind` stays attached to the phone view
   * itself.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.ioafv_apply_datetime = null;
    target.tv_status = null;
    target.ioafv_card_num = null;
    target.ioafv_apply_car_name_type = null;
    target.ioafv_pick_car_date_time = null;
    target.ioafv_return_car_date_time = null;
    target.ioafv_pick_car_loc = null;
    target.ioafv_appliedby = null;
    target.ioafv_appliedby_phone = null;
    target.ioafv_appliedby_note = null;
  }
}
