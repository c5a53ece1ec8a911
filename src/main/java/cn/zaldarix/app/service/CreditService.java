/*
 * Contract for the credit features. Four methods take a Context and report through
 * EmptyResponseCallback. authorize passes name and ID number to the credit SDK's CreditApp and
 * reports through ICreditListener.
 */
package cn.zaldarix.app.service;

import android.app.Activity;
import android.content.Context;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.android.moblie.zmxy.antgroup.creditsdk.app.ICreditListener;

import cn.zaldarix.app.network.EmptyResponseCallback;

import java.util.Map;

public interface CreditService {

    void openCreditPage(Context context, EmptyResponseCallback callback);

    void openCreditRecord(Context context, EmptyResponseCallback callback);

    void submitPhone(Context context, String phone, EmptyResponseCallback callback);

    /**
     * The only method that needs an Activity, because the implementation starts the SDK
     * authentication from it.
     */
    void authorize(Activity activity, CreditApp creditApp, String realName, String certNo, ICreditListener zmxyCallBack);

    void submitCreditInfo(Context context, Map<String, String> params, EmptyResponseCallback callback);
}
