/*
 * Declares the contract between the post-paid order detail screen and its presenter. The view
 * forwards user actions to the presenter: loading the order, checking whether it can be cancelled,
 * cancelling, and loading return stations. The presenter reports back only through the view's
 * loading, message, detail, cancel and station callbacks.
 */
package cn.zaldarix.app.activity.payAfter.orderdetails;

import cn.zaldarix.app.bean.OrderDetailBean;

import java.util.List;

/**
 * 后付费订单详情: the fragment (OrderDetailsView) and OrderDetailsPresenter.
 */
public interface OrderDetailsContract {

    interface OrderDetailsPresenter {
        void start();

        void loadOrderDetail(String orderId);

        /**
         * type 0: show the cancel button while the pick-up time is ahead; type 1: cancel if it still is.
         */
        void checkCancel(int type, String startTime, String orderId);

        void cancelOrder(OrderDetailBean bean, String reason);

        void loadReturnStations(String carId);
    }

    interface OrderDetailsView {
        void setPresenter(OrderDetailsPresenter presenter);

        void showLoading();

        void hideLoading();

        void showOrderDetails(OrderDetailBean orderDetailBean);

        void showMessage(String msg);

        /**
         * Takes an int rather than a boolean, so the presenter chooses the exact visibility value
         * to pass.
         */
        void setCancelButtonVisible(int visible);

        void showRentTimeError();

        void showEvaluateReasons(List<String> reasons);

        void onCancelSuccess();

        /**
         * Return stations arrive as one string rather than as a list of items.
         */
        void showStationList(String stations);
    }
}
