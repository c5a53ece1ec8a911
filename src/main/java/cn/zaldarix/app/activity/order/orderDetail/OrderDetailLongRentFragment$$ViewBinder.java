/*
 * Binds each widget field of the long-rent order detail fragment to a view in its inflated layout,
 * and later clears those fields. bind looks up each resource id in the given source through the
 * ButterKnife finder. It then casts the view to the field's declared type, or takes it as is for
 * plain View fields, and stores it directly on the target. unbind sets the same fields back to
 * null. bind must run after the layout is inflated and before any field is read. The fragment
 * reaches both methods through ButterKnife.bind and ButterKnife.unbind.
 */
package cn.zaldarix.app.activity.order.orderDetail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.yichuxing.R;

/**
 * The bound on T lets this code write the target's package-private fields directly, which is why
 * it sits in the fragment's package; a subclass of the fragment can be bound by the same code.
 */
public class OrderDetailLongRentFragment$$ViewBinder<T extends cn.zaldarix.app.activity.order.orderDetail.OrderDetailLongRentFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: findRequiredView throws with the quoted field description when
   * source has no view with that id, so binding stops there and the fields after it stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup; it only carries the found view to the cast
    // or assignment on the next line.
    View view;
    // The third argument is not a lookup key, only the description used in the failure message, so
    // it should name the field being assigned.
    view = finder.findRequiredView(source, R.id.tv_order_number_value, "field 'tv_order_number_value'");
    // castView converts the found view to the field's declared type, here TextView; a different
    // widget class under this id makes it throw with the same field description rather than a bare
    // ClassCastException.
    target.tv_order_number_value = finder.castView(view, R.id.tv_order_number_value, "field 'tv_order_number_value'");
    view = finder.findRequiredView(source, R.id.tv_order_status_value, "field 'tv_order_status_value'");
    target.tv_order_status_value = finder.castView(view, R.id.tv_order_status_value, "field 'tv_order_status_value'");
    view = finder.findRequiredView(source, R.id.tv_car_type, "field 'tv_car_type'");
    target.tv_car_type = finder.castView(view, R.id.tv_car_type, "field 'tv_car_type'");
    view = finder.findRequiredView(source, R.id.tv_car_licence, "field 'tv_car_licence'");
    target.tv_car_licence = finder.castView(view, R.id.tv_car_licence, "field 'tv_car_licence'");
    view = finder.findRequiredView(source, R.id.ll_cannot_use, "field 'll_cannot_use'");
    // The target type of the cast comes from the field declaration (LinearLayout here), so the
    // layout must use that class for this id.
    target.ll_cannot_use = finder.castView(view, R.id.ll_cannot_use, "field 'll_cannot_use'");
    view = finder.findRequiredView(source, R.id.ll_can_use, "field 'll_can_use'");
    target.ll_can_use = finder.castView(view, R.id.ll_can_use, "field 'll_can_use'");
    view = finder.findRequiredView(source, R.id.tv_canuse_get_time, "field 'tv_canuse_get_time'");
    target.tv_canuse_get_time = finder.castView(view, R.id.tv_canuse_get_time, "field 'tv_canuse_get_time'");
    view = finder.findRequiredView(source, R.id.tv_canuse_pre_return_time, "field 'tv_canuse_pre_return_time'");
    target.tv_canuse_pre_return_time = finder.castView(view, R.id.tv_canuse_pre_return_time, "field 'tv_canuse_pre_return_time'");
    view = finder.findRequiredView(source, R.id.rl_real_used_time, "field 'rl_real_used_time'");
    target.rl_real_used_time = finder.castView(view, R.id.rl_real_used_time, "field 'rl_real_used_time'");
    view = finder.findRequiredView(source, R.id.tv_real_used_time, "field 'tv_real_used_time'");
    target.tv_real_used_time = finder.castView(view, R.id.tv_real_used_time, "field 'tv_real_used_time'");
    view = finder.findRequiredView(source, R.id.rl_get_car_loc, "field 'rl_get_car_loc'");
    target.rl_get_car_loc = finder.castView(view, R.id.rl_get_car_loc, "field 'rl_get_car_loc'");
    view = finder.findRequiredView(source, R.id.tv_get_car_loc, "field 'tv_get_car_loc'");
    target.tv_get_car_loc = finder.castView(view, R.id.tv_get_car_loc, "field 'tv_get_car_loc'");
    view = finder.findRequiredView(source, R.id.rl_return_car_loc, "field 'rl_return_car_loc'");
    target.rl_return_car_loc = finder.castView(view, R.id.rl_return_car_loc, "field 'rl_return_car_loc'");
    view = finder.findRequiredView(source, R.id.tv_return_car_loc, "field 'tv_return_car_loc'");
    target.tv_return_car_loc = finder.castView(view, R.id.tv_return_car_loc, "field 'tv_return_car_loc'");
    view = finder.findRequiredView(source, R.id.rl_take_car_time, "field 'rl_take_car_time'");
    target.rl_take_car_time = finder.castView(view, R.id.rl_take_car_time, "field 'rl_take_car_time'");
    // take_car_time_textView is bound like the tv_ fields; only the field declaration decides its
    // type.
    view = finder.findRequiredView(source, R.id.take_car_time_textView, "field 'take_car_time_textView'");
    target.take_car_time_textView = finder.castView(view, R.id.take_car_time_textView, "field 'take_car_time_textView'");
    view = finder.findRequiredView(source, R.id.tv_company_name, "field 'tv_company_name'");
    target.tv_company_name = finder.castView(view, R.id.tv_company_name, "field 'tv_company_name'");
    view = finder.findRequiredView(source, R.id.tv_telephone, "field 'tv_telephone'");
    target.tv_telephone = finder.castView(view, R.id.tv_telephone, "field 'tv_telephone'");
    view = finder.findRequiredView(source, R.id.rl_journey_distance, "field 'rl_journey_distance'");
    target.rl_journey_distance = finder.castView(view, R.id.rl_journey_distance, "field 'rl_journey_distance'");
    view = finder.findRequiredView(source, R.id.rl_illegal_fee, "field 'rl_illegal_fee'");
    target.rl_illegal_fee = finder.castView(view, R.id.rl_illegal_fee, "field 'rl_illegal_fee'");
    view = finder.findRequiredView(source, R.id.tv_pre_return, "field 'tv_pre_return'");
    target.tv_pre_return = finder.castView(view, R.id.tv_pre_return, "field 'tv_pre_return'");
    view = finder.findRequiredView(source, R.id.ll_fee_container, "field 'll_fee_container'");
    target.ll_fee_container = finder.castView(view, R.id.ll_fee_container, "field 'll_fee_container'");
    // Fields declared as plain View need no cast, so the found view is assigned unchanged and any
    // widget class under this id is accepted.
    view = finder.findRequiredView(source, R.id.deadline_journey_distance, "field 'deadline_journey_distance'");
    target.deadline_journey_distance = view;
    view = finder.findRequiredView(source, R.id.deadline_real_use_time, "field 'deadline_real_use_time'");
    target.deadline_real_use_time = view;
    view = finder.findRequiredView(source, R.id.deadline_journey_distance1, "field 'deadline_journey_distance1'");
    target.deadline_journey_distance1 = view;
    view = finder.findRequiredView(source, R.id.deadline_balance_pay, "field 'deadline_balance_pay'");
    target.deadline_balance_pay = view;
    view = finder.findRequiredView(source, R.id.rl_order_status, "field 'rl_order_status'");
    target.rl_order_status = finder.castView(view, R.id.rl_order_status, "field 'rl_order_status'");
    view = finder.findRequiredView(source, R.id.deadline_return_car_loc, "field 'deadline_return_car_loc'");
    target.deadline_return_car_loc = view;
    view = finder.findRequiredView(source, R.id.tv_pick_car_loc, "field 'tv_pick_car_loc'");
    target.tv_pick_car_loc = finder.castView(view, R.id.tv_pick_car_loc, "field 'tv_pick_car_loc'");
    view = finder.findRequiredView(source, R.id.rl_order_using_illegal_status, "field 'rl_order_using_illegal_status'");
    target.rl_order_using_illegal_status = finder.castView(view, R.id.rl_order_using_illegal_status, "field 'rl_order_using_illegal_status'");
    view = finder.findRequiredView(source, R.id.tv_order_using_illegal_status, "field 'tv_order_using_illegal_status'");
    target.tv_order_using_illegal_status = finder.castView(view, R.id.tv_order_using_illegal_status, "field 'tv_order_using_illegal_status'");
    view = finder.findRequiredView(source, R.id.rl_telephone, "field 'rl_telephone'");
    target.rl_telephone = finder.castView(view, R.id.rl_telephone, "field 'rl_telephone'");
    view = finder.findRequiredView(source, R.id.rl_shop_name, "field 'rl_shop_name'");
    target.rl_shop_name = finder.castView(view, R.id.rl_shop_name, "field 'rl_shop_name'");
    view = finder.findRequiredView(source, R.id.tv_label_return_car_loc, "field 'tv_label_return_car_loc'");
    target.tv_label_return_car_loc = finder.castView(view, R.id.tv_label_return_car_loc, "field 'tv_label_return_car_loc'");
    view = finder.findRequiredView(source, R.id.tv_shop_name, "field 'tv_shop_name'");
    target.tv_shop_name = finder.castView(view, R.id.tv_shop_name, "field 'tv_shop_name'");
    view = finder.findRequiredView(source, R.id.tv_label_telephone, "field 'tv_label_telephone'");
    target.tv_label_telephone = finder.castView(view, R.id.tv_label_telephone, "field 'tv_label_telephone'");
    view = finder.findRequiredView(source, R.id.deadline5, "field 'deadline5'");
    target.deadline5 = view;
    view = finder.findRequiredView(source, R.id.rv_derate, "field 'rv_derate'");
    // rv_derate and rv_detail are cast to RecyclerView, so those ids must name RecyclerView
    // instances in the layout.
    target.rv_derate = finder.castView(view, R.id.rv_derate, "field 'rv_derate'");
    view = finder.findRequiredView(source, R.id.v_derate_seperate, "field 'v_derate_seperate'");
    target.v_derate_seperate = view;
    view = finder.findRequiredView(source, R.id.v_derate_seperate1, "field 'v_derate_seperate1'");
    target.v_derate_seperate1 = view;
    view = finder.findRequiredView(source, R.id.rl_choose_coupon, "field 'rl_choose_coupon'");
    target.rl_choose_coupon = finder.castView(view, R.id.rl_choose_coupon, "field 'rl_choose_coupon'");
    view = finder.findRequiredView(source, R.id.tv_choose_coupon, "field 'tv_choose_coupon'");
    target.tv_choose_coupon = finder.castView(view, R.id.tv_choose_coupon, "field 'tv_choose_coupon'");
    view = finder.findRequiredView(source, R.id.rl_detail, "field 'rl_detail'");
    target.rl_detail = finder.castView(view, R.id.rl_detail, "field 'rl_detail'");
    view = finder.findRequiredView(source, R.id.iv_arrow, "field 'iv_arrow'");
    // iv_arrow must be an ImageView because the fragment swaps its image resource when the
    // instalment list is toggled.
    target.iv_arrow = finder.castView(view, R.id.iv_arrow, "field 'iv_arrow'");
    view = finder.findRequiredView(source, R.id.ll_detail, "field 'll_detail'");
    target.ll_detail = finder.castView(view, R.id.ll_detail, "field 'll_detail'");
    view = finder.findRequiredView(source, R.id.rv_detail, "field 'rv_detail'");
    target.rv_detail = finder.castView(view, R.id.rv_detail, "field 'rv_detail'");
    view = finder.findRequiredView(source, R.id.v_11, "field 'v_11'");
    target.v_11 = view;
    view = finder.findRequiredView(source, R.id.vv1, "field 'vv1'");
    target.vv1 = view;
    view = finder.findRequiredView(source, R.id.rl_cash1, "field 'rl_cash1'");
    target.rl_cash1 = finder.castView(view, R.id.rl_cash1, "field 'rl_cash1'");
    view = finder.findRequiredView(source, R.id.cash, "field 'cash'");
    target.cash = finder.castView(view, R.id.cash, "field 'cash'");
    view = finder.findRequiredView(source, R.id.vv2, "field 'vv2'");
    target.vv2 = view;
    view = finder.findRequiredView(source, R.id.rl_cash2, "field 'rl_cash2'");
    target.rl_cash2 = finder.castView(view, R.id.rl_cash2, "field 'rl_cash2'");
    view = finder.findRequiredView(source, R.id.cash1, "field 'cash1'");
    target.cash1 = finder.castView(view, R.id.cash1, "field 'cash1'");
    view = finder.findRequiredView(source, R.id.vv3, "field 'vv3'");
    target.vv3 = view;
    view = finder.findRequiredView(source, R.id.status1, "field 'status1'");
    // status1 and status2 are bound last; a failure on any earlier id leaves them unset.
    target.status1 = finder.castView(view, R.id.status1, "field 'status1'");
    view = finder.findRequiredView(source, R.id.status2, "field 'status2'");
    target.status2 = finder.castView(view, R.id.status2, "field 'status2'");
  }

  /**
   * Undoes bind by nulling every field it set, so the fragment keeps no reference to the old view
   * tree; afterwards each of these fields reads null until bind runs again.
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
    target.rl_detail = null;
    target.iv_arrow = null;
    target.ll_detail = null;
    target.rv_detail = null;
    target.v_11 = null;
    target.vv1 = null;
    target.rl_cash1 = null;
    target.cash = null;
    target.vv2 = null;
    target.rl_cash2 = null;
    target.cash1 = null;
    target.vv3 = null;
    target.status1 = null;
    // The fields nulled here match those set in bind; a field added to bind but not here would
    // keep its view after unbinding.
    target.status2 = null;
  }
}
