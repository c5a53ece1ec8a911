/*
 * Connects the order-detail fragment's layout views to its fields and attaches three click
 * handlers, for ButterKnife's bind and unbind calls. bind looks up each id in source through the
 * Finder with findRequiredView, casts the result with castView to the field's declared type, and
 * stores it directly on the target. For the back, cancel and phone views it also attaches a
 * DebouncingOnClickListener that forwards the click to toBack, cancelOrder or telPhone on the same
 * target. unbind clears the same twenty fields that bind filled, so the fragment no longer holds
 * the views after it is torn down.
 */
package cn.zaldarix.app.activity.payAfter.orderdetails;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.yichuxing.R;

public class PostPayOrderDetailsFragment$$ViewBinder<T extends PostPayOrderDetailsFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // view is reused for the three views that are both a field and a click source, so the same
        // lookup can fill the field and receive the listener; plain fields nest the lookup inside
        // castView instead.
        View view;
        // The description string names both the field and the method, so a failed lookup can
        // report which member needed the view.
        view = finder.findRequiredView(source, R.id.orderDetails_back, "field 'orderDetails_back' and method 'toBack'");
        target.orderDetails_back = finder.castView(view, R.id.orderDetails_back, "field 'orderDetails_back'");
        // The debouncing listener ignores a click that arrives while an earlier one is still being
        // handled, so a fast double tap calls toBack once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toBack();
            }
        });
        view = finder.findRequiredView(source, R.id.orderDetails_cancel_order, "field 'orderDetails_cancel_order' and method 'cancelOrder'");
        target.orderDetails_cancel_order = finder.castView(view, R.id.orderDetails_cancel_order, "field 'orderDetails_cancel_order'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancelOrder();
            }
        });
        // Display-only bindings from here down have no listener; the fragment sets their text and
        // visibility later from the loaded order.
        target.order_number_textView = finder.castView(finder.findRequiredView(source, R.id.order_number_textView, "field 'order_number_textView'"), R.id.order_number_textView, "field 'order_number_textView'");
        target.order_status_textView = finder.castView(finder.findRequiredView(source, R.id.order_status_textView, "field 'order_status_textView'"), R.id.order_status_textView, "field 'order_status_textView'");
        target.car_name_textView = finder.castView(finder.findRequiredView(source, R.id.car_name_textView, "field 'car_name_textView'"), R.id.car_name_textView, "field 'car_name_textView'");
        target.car_licence_textView = finder.castView(finder.findRequiredView(source, R.id.car_licence_textView, "field 'car_licence_textView'"), R.id.car_licence_textView, "field 'car_licence_textView'");
        target.take_car_time_textView = finder.castView(finder.findRequiredView(source, R.id.take_car_time_textView, "field 'take_car_time_textView'"), R.id.take_car_time_textView, "field 'take_car_time_textView'");
        target.take_car_station_textView = finder.castView(finder.findRequiredView(source, R.id.take_car_station_textView, "field 'take_car_station_textView'"), R.id.take_car_station_textView, "field 'take_car_station_textView'");
        target.return_car_station_textView = finder.castView(finder.findRequiredView(source, R.id.return_car_station_textView, "field 'return_car_station_textView'"), R.id.return_car_station_textView, "field 'return_car_station_textView'");
        target.take_car_station_textView2 = finder.castView(finder.findRequiredView(source, R.id.take_car_station_textView2, "field 'take_car_station_textView2'"), R.id.take_car_station_textView2, "field 'take_car_station_textView2'");
        target.return_car_station_textView2 = finder.castView(finder.findRequiredView(source, R.id.return_car_station_textView2, "field 'return_car_station_textView2'"), R.id.return_car_station_textView2, "field 'return_car_station_textView2'");
        target.company_name_textView = finder.castView(finder.findRequiredView(source, R.id.company_name_textView, "field 'company_name_textView'"), R.id.company_name_textView, "field 'company_name_textView'");
        target.tel_num_textView = finder.castView(finder.findRequiredView(source, R.id.tel_num_textView, "field 'tel_num_textView'"), R.id.tel_num_textView, "field 'tel_num_textView'");
        target.orderDetails_commit = finder.castView(finder.findRequiredView(source, R.id.orderDetails_commit, "field 'orderDetails_commit'"), R.id.orderDetails_commit, "field 'orderDetails_commit'");
        target.take_car_station_relativeLayout = finder.castView(finder.findRequiredView(source, R.id.take_car_station_relativeLayout, "field 'take_car_station_relativeLayout'"), R.id.take_car_station_relativeLayout, "field 'take_car_station_relativeLayout'");
        target.return_car_station_relativeLayout = finder.castView(finder.findRequiredView(source, R.id.return_car_station_relativeLayout, "field 'return_car_station_relativeLayout'"), R.id.return_car_station_relativeLayout, "field 'return_car_station_relativeLayout'");
        target.take_car_station_relativeLayout2 = finder.castView(finder.findRequiredView(source, R.id.take_car_station_relativeLayout2, "field 'take_car_station_relativeLayout2'"), R.id.take_car_station_relativeLayout2, "field 'take_car_station_relativeLayout2'");
        target.return_car_station_relativeLayout2 = finder.castView(finder.findRequiredView(source, R.id.return_car_station_relativeLayout2, "field 'return_car_station_relativeLayout2'"), R.id.return_car_station_relativeLayout2, "field 'return_car_station_relativeLayout2'");
        // The phone row is both a field and the click source for telPhone, so it goes through view
        // like the back and cancel views.
        view = finder.findRequiredView(source, R.id.tel_num_relativeLayout, "field 'tel_num_relativeLayout' and method 'telPhone'");
        target.tel_num_relativeLayout = finder.castView(view, R.id.tel_num_relativeLayout, "field 'tel_num_relativeLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.telPhone();
            }
        });
        target.bottom_layout = finder.castView(finder.findRequiredView(source, R.id.bottom_layout, "field 'bottom_layout'"), R.id.bottom_layout, "field 'bottom_layout'");
    }

    /**
     * ButterKnife.unbind in the fragment's onDestroy reaches this method; it nulls each bound
     * field and leaves the listeners attached to the views.
     */
    @Override
    public void unbind(T target) {
        target.orderDetails_back = null;
        target.orderDetails_cancel_order = null;
        target.order_number_textView = null;
        target.order_status_textView = null;
        target.car_name_textView = null;
        target.car_licence_textView = null;
        target.take_car_time_textView = null;
        target.take_car_station_textView = null;
        target.return_car_station_textView = null;
        target.take_car_station_textView2 = null;
        target.return_car_station_textView2 = null;
        target.company_name_textView = null;
        target.tel_num_textView = null;
        target.orderDetails_commit = null;
        target.take_car_station_relativeLayout = null;
        target.return_car_station_relativeLayout = null;
        target.take_car_station_relativeLayout2 = null;
        target.return_car_station_relativeLayout2 = null;
        target.tel_num_relativeLayout = null;
        target.bottom_layout = null;
    }
}
