/*
 * Implements CreditService. The page, record, phone and info calls each become a NetHelper request
 * to a fixed ApiUrls endpoint, using the caller's Context. authorize makes no request here and
 * starts the credit SDK's authentication instead. submitPhone is the only method that builds its
 * map here, and submitCreditInfo passes the caller's map through.
 */
package cn.zaldarix.app.service.impl;

import android.app.Activity;
import android.content.Context;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.service.CreditService;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.android.moblie.zmxy.antgroup.creditsdk.app.ICreditListener;

import java.util.HashMap;
import java.util.Map;

public class CreditServiceImpl implements CreditService {
    @Override
    public void openCreditPage(Context context, EmptyResponseCallback callback) {
        // Sends no parameters: null is passed instead of an empty map, the same as in
        // openCreditRecord.
        NetHelper.sendRequest(context, ApiUrls.CREDIT_PAGE, null, callback);
    }

    @Override
    public void openCreditRecord(Context context, EmptyResponseCallback callback) {
        NetHelper.sendRequest(context, ApiUrls.CREDIT_RECORD, null, callback);
    }

    @Override
    public void submitPhone(Context context, String phone, EmptyResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        NetHelper.sendRequest(context, ApiUrls.CREDIT_PHONE, params, callback);
    }

    @Override
    public void authorize(Activity activity, CreditApp creditApp, String realName, String certNo, ICreditListener zmxyCallBack) {
        // Passes a fixed app id string, then certNo before realName, and leaves the two null slots
        // unset. The outcome arrives only through zmxyCallBack.
        creditApp.authenticate(activity, "YOUR_ZMXY_APP_ID", null, certNo, realName, null, zmxyCallBack);
    }

    @Override
    public void submitCreditInfo(Context context, Map<String, String> params, EmptyResponseCallback callback) {
        NetHelper.sendRequest(context, ApiUrls.CREDIT_INFO, params, callback);
    }
}
