/*
 * Binds the order-detail fragment's view fields to views in its inflated layout, and clears them
 * again. bind looks up each id with the ButterKnife finder and narrows the result to the field's
 * widget type. unbind sets every one of those fields back to null. The fragment calls
 * ButterKnife.bind right after inflating its layout and ButterKnife.unbind in onDestroyView, so
 * the fields hold views only between those two calls.
 */
package cn.zaldarix.app.activity.order.orderDetail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.yichuxing.R;

public class OrderDetailShortRentFragment$$ViewBinder<T extends cn.zaldarix.app.activity.order.orderDetail.OrderDetailShortRentFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view that the fragment passed to ButterKnife.bind. findRequiredView treats
   * the id as mandatory, so a layout without one of these ids fails here instead of leaving a null
   * field. castView then checks that the found view matches the declared widget class. The quoted
   * text in both calls names the field in any resulting error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each assignment writes straight into a package-visible field of the fragment. That is why
    // the fragment's @Bind fields cannot be private.
    target.tv_order_number_value = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_order_number_value, "field 'tv_order_number_value'"), R.id.tv_order_number_value, "field 'tv_order_number_value'");
    target.tv_order_status_value = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_order_status_value, "field 'tv_order_status_value'"), R.id.tv_order_status_value, "field 'tv_order_status_value'");
    target.tv_car_type = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_car_type, "field 'tv_car_type'"), R.id.tv_car_type, "field 'tv_car_type'");
    target.tv_car_licence = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_car_licence, "field 'tv_car_licence'"), R.id.tv_car_licence, "field 'tv_car_licence'");
    target.ll_cannot_use = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_cannot_use, "field 'll_cannot_use'"), R.id.ll_cannot_use, "field 'll_cannot_use'");
    target.ll_can_use = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_can_use, "field 'll_can_use'"), R.id.ll_can_use, "field 'll_can_use'");
    target.tv_canuse_get_time = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_canuse_get_time, "field 'tv_canuse_get_time'"), R.id.tv_canuse_get_time, "field 'tv_canuse_get_time'");
    target.tv_canuse_pre_return_time = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_canuse_pre_return_time, "field 'tv_canuse_pre_return_time'"), R.id.tv_canuse_pre_return_time, "field 'tv_canuse_pre_return_time'");
    target.rl_real_used_time = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_real_used_time, "field 'rl_real_used_time'"), R.id.rl_real_used_time, "field 'rl_real_used_time'");
    target.tv_real_used_time = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_real_used_time, "field 'tv_real_used_time'"), R.id.tv_real_used_time, "field 'tv_real_used_time'");
    // These four location views are looked up the same way as the rest, but their lookups carry no
    // field description.
    target.rl_get_car_loc = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_get_car_loc, ""), R.id.rl_get_car_loc, "");
    target.tv_get_car_loc = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_get_car_loc, ""), R.id.tv_get_car_loc, "");
    target.rl_return_car_loc = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_return_car_loc, ""), R.id.rl_return_car_loc, "");
    target.tv_return_car_loc = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_return_car_loc, ""), R.id.tv_return_car_loc, "");
    target.rl_take_car_time = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_take_car_time, "field 'rl_take_car_time'"), R.id.rl_take_car_time, "field 'rl_take_car_time'");
    target.take_car_time_textView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.take_car_time_textView, "field 'take_car_time_textView'"), R.id.take_car_time_textView, "field 'take_car_time_textView'");
    target.tv_company_name = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_company_name, "field 'tv_company_name'"), R.id.tv_company_name, "field 'tv_company_name'");
    target.tv_telephone = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_telephone, "field 'tv_telephone'"), R.id.tv_telephone, "field 'tv_telephone'");
    target.rl_journey_distance = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_journey_distance, "field 'rl_journey_distance'"), R.id.rl_journey_distance, "field 'rl_journey_distance'");
    target.rl_illegal_fee = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_illegal_fee, "field 'rl_illegal_fee'"), R.id.rl_illegal_fee, "field 'rl_illegal_fee'");
    target.tv_pre_return = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_pre_return, "field 'tv_pre_return'"), R.id.tv_pre_return, "field 'tv_pre_return'");
    target.ll_fee_container = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_fee_container, "field 'll_fee_container'"), R.id.ll_fee_container, "field 'll_fee_container'");
    // Divider fields are declared as plain View. No narrowing is needed, so these lines skip
    // castView and store the found view directly.
    target.deadline_journey_distance = (View) finder.findRequiredView(source, R.id.deadline_journey_distance, "field 'deadline_journey_distance'");
    target.deadline_use_car = (View) finder.findRequiredView(source, R.id.deadline_use_car, "field 'deadline_use_car'");
    target.deadline_real_use_time = (View) finder.findRequiredView(source, R.id.deadline_real_use_time, "field 'deadline_real_use_time'");
    target.deadline_journey_distance1 = (View) finder.findRequiredView(source, R.id.deadline_journey_distance1, "field 'deadline_journey_distance1'");
    target.deadline_balance_pay = (View) finder.findRequiredView(source, R.id.deadline_balance_pay, "field 'deadline_balance_pay'");
    target.rl_order_status = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_order_status, "field 'rl_order_status'"), R.id.rl_order_status, "field 'rl_order_status'");
    target.deadline_return_car_loc = (View) finder.findRequiredView(source, R.id.deadline_return_car_loc, "field 'deadline_return_car_loc'");
    target.tv_pick_car_loc = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_pick_car_loc, ""), R.id.tv_pick_car_loc, "");
    target.rl_order_using_illegal_status = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_order_using_illegal_status, "field 'rl_order_using_illegal_status'"), R.id.rl_order_using_illegal_status, "field 'rl_order_using_illegal_status'");
    target.tv_order_using_illegal_status = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_order_using_illegal_status, "field 'tv_order_using_illegal_status'"), R.id.tv_order_using_illegal_status, "field 'tv_order_using_illegal_status'");
    target.rl_telephone = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_telephone, "field 'rl_telephone'"), R.id.rl_telephone, "field 'rl_telephone'");
    target.rl_shop_name = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_shop_name, "field 'rl_shop_name'"), R.id.rl_shop_name, "field 'rl_shop_name'");
    target.tv_label_return_car_loc = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_label_return_car_loc, "field 'tv_label_return_car_loc'"), R.id.tv_label_return_car_loc, "field 'tv_label_return_car_loc'");
    target.tv_shop_name = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_shop_name, "field 'tv_shop_name'"), R.id.tv_shop_name, "field 'tv_shop_name'");
    target.tv_label_telephone = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_label_telephone, "field 'tv_label_telephone'"), R.id.tv_label_telephone, "field 'tv_label_telephone'");
    target.deadline5 = (View) finder.findRequiredView(source, R.id.deadline5, "field 'deadline5'");
    // Only the view itself is bound here. The fragment gives this list its layout manager and
    // adapter in initDerateList, which runs after bind.
    target.rv_derate = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rv_derate, "field 'rv_derate'"), R.id.rv_derate, "field 'rv_derate'");
    target.v_derate_seperate = (View) finder.findRequiredView(source, R.id.v_derate_seperate, "field 'v_derate_seperate'");
    target.v_derate_seperate1 = (View) finder.findRequiredView(source, R.id.v_derate_seperate1, "field 'v_derate_seperate1'");
    target.rl_choose_coupon = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_choose_coupon, "field 'rl_choose_coupon'"), R.id.rl_choose_coupon, "field 'rl_choose_coupon'");
    target.tv_choose_coupon = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_choose_coupon, "field 'tv_choose_coupon'"), R.id.tv_choose_coupon, "field 'tv_choose_coupon'");
  }

  /**
   * Every field bound above is reset to null, so the fragment no longer holds the destroyed view
   * hierarchy. Code that runs after this point, such as a late network callback or Handler
   * message, finds null fields. That is why the fragment also clears its Handler queue in
   * onDestroyView.
   */
  @Override public void unbind(T target) {
    target.tv_order_number_value = null;
    target.tv_order_status_value = null;
    target.tv_car_type = null;
    target.tv_car_licence = null;
    target.ll_cannot_use = null;
    target.ll_can_use = null;
    target.tv_canuse_get_time = null;
    target.tv_canuse_pre_return_time = null;
    target.rl_real_used_time = null;
    target.tv_real_used_time = null;
    target.rl_get_car_loc = null;
    target.tv_get_car_loc = null;
    target.rl_return_car_loc = null;
    target.tv_return_car_loc = null;
    target.rl_take_car_time = null;
    target.take_car_time_textView = null;
    target.tv_company_name = null;
    target.tv_telephone = null;
    target.rl_journey_distance = null;
    target.rl_illegal_fee = null;
    target.tv_pre_return = null;
    target.ll_fee_container = null;
    target.deadline_journey_distance = null;
    target.deadline_use_car = null;
    target.deadline_real_use_time = null;
    target.deadline_journey_distance1 = null;
    target.deadline_balance_pay = null;
    target.rl_order_status = null;
    target.deadline_return_car_loc = null;
    target.tv_pick_car_loc = null;
    target.rl_order_using_illegal_status = null;
    target.tv_order_using_illegal_status = null;
    target.rl_telephone = null;
    target.rl_shop_name = null;
    target.tv_label_return_car_loc = null;
    target.tv_shop_name = null;
    target.tv_label_telephone = null;
    target.deadline5 = null;
    target.rv_derate = null;
    target.v_derate_seperate = null;
    target.v_derate_seperate1 = null;
    target.rl_choose_coupon = null;
    target.tv_choose_coupon = null;
  }
}
