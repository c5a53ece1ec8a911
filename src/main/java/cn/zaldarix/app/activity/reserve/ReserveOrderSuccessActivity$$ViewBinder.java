/*
 * Wires the reservation success screen's views to its activity. bind looks up eight text views by
 * resource id and stores each in the activity's package-visible field of the same name. It then
 * attaches click handlers to five rows and buttons; these forward to the activity's onBack,
 * onConfirm, onToShopName, onToCarLoc and onTelShopPhone. The activity calls bind once its layout
 * is in place and unbind when it is destroyed.
 */
package cn.zaldarix.app.activity.reserve;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.yichuxing.R;

public class ReserveOrderSuccessActivity$$ViewBinder<T extends ReserveOrderSuccessActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call throws, naming the quoted field or method, if the id is absent from
   * the source layout, so every id listed here must exist there. castView then converts the found
   * view to the target field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_car_type, "field 'tv_car_type'");
    target.tv_car_type = finder.castView(view, R.id.tv_car_type, "field 'tv_car_type'");
    view = finder.findRequiredView(source, R.id.tv_company_name_value, "field 'tv_company_name_value'");
    target.tv_company_name_value = finder.castView(view, R.id.tv_company_name_value, "field 'tv_company_name_value'");
    view = finder.findRequiredView(source, R.id.tv_shop_name_value, "field 'tv_shop_name_value'");
    target.tv_shop_name_value = finder.castView(view, R.id.tv_shop_name_value, "field 'tv_shop_name_value'");
    view = finder.findRequiredView(source, R.id.tv_shop_addr_value, "field 'tv_shop_addr_value'");
    target.tv_shop_addr_value = finder.castView(view, R.id.tv_shop_addr_value, "field 'tv_shop_addr_value'");
    view = finder.findRequiredView(source, R.id.tv_shop_phone_value, "field 'tv_shop_phone_value'");
    target.tv_shop_phone_value = finder.castView(view, R.id.tv_shop_phone_value, "field 'tv_shop_phone_value'");
    view = finder.findRequiredView(source, R.id.tv_start_time, "field 'tv_start_time'");
    target.tv_start_time = finder.castView(view, R.id.tv_start_time, "field 'tv_start_time'");
    view = finder.findRequiredView(source, R.id.tv_hold_time, "field 'tv_hold_time'");
    target.tv_hold_time = finder.castView(view, R.id.tv_hold_time, "field 'tv_hold_time'");
    view = finder.findRequiredView(source, R.id.tv_end_time, "field 'tv_end_time'");
    target.tv_end_time = finder.castView(view, R.id.tv_end_time, "field 'tv_end_time'");
    view = finder.findRequiredView(source, R.id.reserve_home, "method 'onBack'");
    // ButterKnife's DebouncingOnClickListener ignores a further tap that arrives before the first
    // tap has been handled, so a quick double tap runs the target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBack();
      }
    });
    view = finder.findRequiredView(source, R.id.reserve_confirm, "method 'onConfirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onConfirm();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_shop_name, "method 'onToShopName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onToShopName();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_get_car_loc, "method 'onToCarLoc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onToCarLoc();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_shop_phone, "method 'onTelShopPhone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTelShopPhone();
      }
    });
  }

  /**
   * Only the eight text view fields are cleared here; the click listeners set in bind stay
   * attached to their views.
   */
  @Override public void unbind(T target) {
    target.tv_car_type = null;
    target.tv_company_name_value = null;
    target.tv_shop_name_value = null;
    target.tv_shop_addr_value = null;
    target.tv_shop_phone_value = null;
    target.tv_start_time = null;
    target.tv_hold_time = null;
    target.tv_end_time = null;
  }
}
