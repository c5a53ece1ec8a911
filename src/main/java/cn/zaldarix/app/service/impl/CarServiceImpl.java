/*
 * Builds parameter maps for car detail, nearby return stations and order submission, and sends
 * each map through NetHelper. Every request uses the application Context from MyApplication, so
 * callers need no Context of their own. Results come back only through the callback.
 */
package cn.zaldarix.app.service.impl;

import app.util.StringUtils;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.service.CarDetailModel;

import java.util.HashMap;
import java.util.Map;

public class CarServiceImpl implements CarDetailModel {

    @Override
    public void getCarDetail(String carId, String comboId, String type, EmptyResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("carId", carId);
        params.put("type", type);
        // comboId is added only when it is not empty, while carId and type are put without checks.
        // For example, comboId "" gives a map holding just carId and type.
        if (!StringUtils.isEmpty(comboId)) {
            params.put("comboId", comboId);
        }
        NetHelper.sendRequest(MyApplication.getContext(), ApiUrls.CAR_DETAIL, params, callback);
    }

    @Override
    public void getNearbyStations(String carId, EmptyResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("carId", carId);
        NetHelper.sendRequest(MyApplication.getContext(), ApiUrls.RETURN_STATIONS, params, callback);
    }

    @Override
    public void submitOrder(Map<String, String> params, EmptyResponseCallback callback) {
        // The caller's map is sent as is, with nothing added.
        NetHelper.sendRequest(MyApplication.getContext(), ApiUrls.SUBMIT_ORDER, params, callback);
    }
}
