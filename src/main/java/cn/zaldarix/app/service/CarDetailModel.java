/*
 * Callback-based car requests: a car's detail for a given combo and business type, the stations
 * near a car, and order submission from a parameter map.
 */
package cn.zaldarix.app.service;

import cn.zaldarix.app.network.EmptyResponseCallback;

import java.util.Map;

/**
 * Car detail requests of the pay-after booking (CarDetailPresenter).
 */
public interface CarDetailModel {

    void getCarDetail(String carId, String comboId, String businessType, EmptyResponseCallback callback);

    void getNearbyStations(String carId, EmptyResponseCallback callback);

    void submitOrder(Map<String, String> params, EmptyResponseCallback callback);
}
