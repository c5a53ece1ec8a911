/*
 * Forwards every CreditService call unchanged to a CreditServiceImpl that this class creates
 * itself. Callers can hold this delegate while the work stays in the implementation. Four calls
 * answer through an EmptyResponseCallback, and authorize answers through the credit SDK's
 * ICreditListener.
 */
package cn.zaldarix.app.api;

import android.app.Activity;
import android.content.Context;

import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.service.CreditService;
import cn.zaldarix.app.service.impl.CreditServiceImpl;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.android.moblie.zmxy.antgroup.creditsdk.app.ICreditListener;

import java.util.Map;

public class CreditServiceDelegate implements CreditService {

    /**
     * Created with the delegate and never reassigned, so every call on one delegate reaches the
     * same CreditServiceImpl. That class has no fields, so sharing it carries no state between
     * calls.
     */
    private CreditServiceImpl impl = new CreditServiceImpl();

    @Override
    public void openCreditPage(Context context, EmptyResponseCallback callback) {
        impl.openCreditPage(context, callback);
    }

    @Override
    public void openCreditRecord(Context context, EmptyResponseCallback callback) {
        impl.openCreditRecord(context, callback);
    }

    @Override
    public void submitPhone(Context context, String phone, EmptyResponseCallback callback) {
        impl.submitPhone(context, phone, callback);
    }

    @Override
    public void authorize(Activity activity, CreditApp creditApp, String realName, String certNo, ICreditListener zmxyCallBack) {
        impl.authorize(activity, creditApp, realName, certNo, zmxyCallBack);
    }

    @Override
    public void submitCreditInfo(Context context, Map<String, String> params, EmptyResponseCallback callback) {
        impl.submitCreditInfo(context, params, callback);
    }
}
