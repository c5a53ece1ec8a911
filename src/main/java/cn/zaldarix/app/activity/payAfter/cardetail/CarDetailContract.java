/*
 * MVP contract for the pay-later car detail screen. The presenter loads a car's details by car,
 * combo and business type, lets the user pick a return station and submits the order. The view
 * renders one of three price layouts (normal, combo, area), opens the station map, supplies the
 * order parameters and handles navigation, login redirects and closing.
 */
package cn.zaldarix.app.activity.payAfter.cardetail;

import android.app.Activity;
import android.os.Bundle;

import cn.zaldarix.app.bean.DividCarDetailBean2;

import java.util.Map;

/**
 * 后付费车辆详情: the fragment (View) and CarDetailPresenter.
 */
public interface CarDetailContract {

    interface Presenter {
        void detach();

        void loadCarDetail(String carId, String comboId, String businessType);

        void selectReturnStation(String carId);

        void submitOrder();
    }

    interface View {
        void setPresenter(Presenter presenter);

        void showToast(String message);

        void showLoading(String message);

        void hideLoading();

        void setToolbarTitle(String carModel);

        void showErrorView(boolean error);

        void openStationMap(String stations);

        void jumpToLogin();

        /**
         * The view builds the order request parameters from its own inputs; the presenter calls
         * this when submitting.
         */
        Map<String, String> buildOrderParams();

        Activity getHostActivity();

        void navigateTo(int flag, Class<?> clazz, Bundle bundle);

        void finishPage();

        boolean isRegionalCar();

        void showNormalPrices(DividCarDetailBean2 carDetail);

        void showComboPrices(DividCarDetailBean2.ComboInfo comboInfo);

        void showAreaPrices(DividCarDetailBean2 carDetail);

        void showCarDetail(DividCarDetailBean2 carDetail);
    }
}
