/*
 * Connects ApplyFailFragment to its inflated layout. bind finds nine views by id in source, casts
 * each to its field's type and stores it on the target. It also attaches debounced click listeners
 * to the contact item and the confirm button, which forward to callPhone and jump2useCarPage.
 * unbind sets the same nine fields back to null, so the target no longer holds the views.
 */
package cn.zaldarix.app.fragment.enterprise;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.app.views.ItemOfApplyFailView;
import cn.zaldarix.yichuxing.R;

public class ApplyFailFragment$$ViewBinder<T extends cn.zaldarix.app.fragment.enterprise.ApplyFailFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * finder and target are final because the anonymous listeners below capture them. source is the
   * object the fragment passed to ButterKnife.bind, which is its root view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from source, and its error message names the
    // quoted description. castView fails the same way if the view is not of the field's type.
    view = finder.findRequiredView(source, R.id.ioafv_apply_person, "field 'ioafv_apply_person'");
    target.ioafv_apply_person = finder.castView(view, R.id.ioafv_apply_person, "field 'ioafv_apply_person'");
    view = finder.findRequiredView(source, R.id.ioafv_contact_type, "field 'ioafv_contact_type' and method 'callPhone'");
    target.ioafv_contact_type = finder.castView(view, R.id.ioafv_contact_type, "field 'ioafv_contact_type'");
    // The debounced listener drops repeat taps that arrive before it re-enables itself, so a
    // double tap runs callPhone once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // castParam casts the clicked view to the handler's parameter type: ItemOfApplyFailView
        // here, and Button for the confirm handler below.
        target.callPhone(finder.<ItemOfApplyFailView>castParam(p0, "doClick", 0, "callPhone", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.ioafv_apply_person_note, "field 'ioafv_apply_person_note'");
    target.ioafv_apply_person_note = finder.castView(view, R.id.ioafv_apply_person_note, "field 'ioafv_apply_person_note'");
    view = finder.findRequiredView(source, R.id.ioafv_apply_car_number, "field 'ioafv_apply_car_number'");
    target.ioafv_apply_car_number = finder.castView(view, R.id.ioafv_apply_car_number, "field 'ioafv_apply_car_number'");
    view = finder.findRequiredView(source, R.id.ioafv_pick_car_date_time, "field 'ioafv_pick_car_date_time'");
    target.ioafv_pick_car_date_time = finder.castView(view, R.id.ioafv_pick_car_date_time, "field 'ioafv_pick_car_date_time'");
    view = finder.findRequiredView(source, R.id.ioafv_return_car_date_time, "field 'ioafv_return_car_date_time'");
    target.ioafv_return_car_date_time = finder.castView(view, R.id.ioafv_return_car_date_time, "field 'ioafv_return_car_date_time'");
    view = finder.findRequiredView(source, R.id.ioafv_pick_car_loc, "");
    target.ioafv_pick_car_loc = finder.castView(view, R.id.ioafv_pick_car_loc, "");
    view = finder.findRequiredView(source, R.id.ioafv_apply_car_name_type, "field 'ioafv_apply_car_name_type'");
    target.ioafv_apply_car_name_type = finder.castView(view, R.id.ioafv_apply_car_name_type, "field 'ioafv_apply_car_name_type'");
    view = finder.findRequiredView(source, R.id.btn_comfirm, "field 'btn_comfirm' and method 'jump2useCarPage'");
    target.btn_comfirm = finder.castView(view, R.id.btn_comfirm, "field 'btn_comfirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.jump2useCarPage(finder.<Button>castParam(p0, "doClick", 0, "", 0));
      }
    });
  }

  /**
   * Clears exactly the fields that bind assigned. The click listeners stay on the views and are
   * dropped along with them.
   */
  @Override public void unbind(T target) {
    target.ioafv_apply_person = null;
    target.ioafv_contact_type = null;
    target.ioafv_apply_person_note = null;
    target.ioafv_apply_car_number = null;
    target.ioafv_pick_car_date_time = null;
    target.ioafv_return_car_date_time = null;
    target.ioafv_pick_car_loc = null;
    target.ioafv_apply_car_name_type = null;
    target.btn_comfirm = null;
  }
}
