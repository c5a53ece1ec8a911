/*
 * Keeps one shared instance that supplies the company contact number. getCompanyInfo returns the
 * in-memory CompanyInfo, fills an empty contact from the companyContact preference, and starts
 * fetchCompanyContact if it is still empty. A fetched result with a non-empty contact replaces the
 * cached object and is written to the same preference key, so later calls are served locally. Each
 * getInstance call rebinds the activity that the request needs, and a fetch is skipped once that
 * activity is collected.
 */
package cn.zaldarix.app.activity.company;

import app.util.JsonUtils;
import app.util.LogUtil;
import app.util.Prefs;
import app.util.StringUtils;

import android.content.Context;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.bean.CompanyInfo;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.AppHelper;

import com.android.volley.VolleyError;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 公司联系方式的工具类,单例模式获取公司联系方式
 */
public class CompanyContactPresenter {
    private static final Object TAG = "CompanyContactPresenter";
    /**
     * Held weakly so the static instance does not keep a finished activity alive.
     */
    private WeakReference<BaseActivity> activityRef;
    private Context context;

    private CompanyContactPresenter(BaseActivity activity) {
        bindActivity(activity);
        LogUtil.logInfo(TAG, "***constractor*** CompanyContactPresenter(BaseActivity)");
    }
    private void bindActivity(BaseActivity activity) {
        this.activityRef = new WeakReference<>(activity);
        // Requests and prefs use the application context, so holding it in the static singleton
        // does not hold an activity. The last bound activity is held only weakly.
        this.context = activity.getApplication();
    }


    /**
     * Null until the first getCompanyInfo call or a successful fetch.
     */
    private CompanyInfo companyInfo;

    // 单例模式（需要)获取公司联系方式的工具类
    private static CompanyContactPresenter instance;

    /**
     * 单例模式 获取公司联系方式的工具类（#在传入参数为新的Activity实例时需要更新presenter.activity给该实例)
     */
    public static CompanyContactPresenter getInstance(BaseActivity activity) {
        if (instance == null) {
            instance = new CompanyContactPresenter(activity);
        }else {
            instance.bindActivity(activity);
        }

        return instance;
    }

    /**
     * 从服务器获取公司联系电话,并保存到偏好中
     */
    public void fetchCompanyContact() {
        // Without a live bound activity no request is made, and the cache and preference stay as
        // they were.
        BaseActivity activity = activityRef != null ? activityRef.get() : null;
        if (activity == null) {
            return;
        }
        String comCode = AppHelper.getComCode(context);

        Map<String, String> params = new HashMap<>();
        if (StringUtils.isEmpty(comCode)) {
            // 没有公司编码时使用默认编码
            params.put("comCode", "WZC00001");
        }

        // The callback runs later. Until it succeeds, getCompanyInfo keeps returning the empty
        // contact, and earlier readers are not notified.
        NetHelper.sendRequest(activity, ApiUrls.COMPANY_CONTACT, params, new EmptyResponseCallback(){
            @Override
            public void onResponse(String response) {
                super.onResponse(response);


                // 解析结果
                CompanyInfo companyInfo = JsonUtils.fromJson(response,
                        CompanyInfo.class);
                // A parse failure or a response with no contact leaves the cached object and the
                // stored preference unchanged.
                if (companyInfo != null && !StringUtils.isEmpty(companyInfo.getCompanyContact())) {
                    CompanyContactPresenter.this.companyInfo = companyInfo;

                    // 保存结果到偏好,便于下次直接从本地获取
                    Prefs.put(context,
                            "companyContact", companyInfo.getCompanyContact());
                    LogUtil.logInfo(TAG, "获取公司联系电话成功,并保存到偏好中");

                }
            }

            // These callbacks only delegate to the base class. Nothing is retried here, so the
            // next getCompanyInfo call with an empty contact fetches again.
            @Override
            public void onPairResponse(String pair, String key) {
                super.onPairResponse(pair, key);
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }
        });
    }

    // 获取公司信息
    public CompanyInfo getCompanyInfo() {
        LogUtil.logInfo(TAG, "getCompanyInfo()");

        // Created empty on first use, so this method never returns null.
        if (companyInfo == null) {
            companyInfo = new CompanyInfo();
        }
        // 先尝试从偏好中获取，
        if (StringUtils.isEmpty(companyInfo.getCompanyContact())) {
            String comContact = Prefs.getString(context,
                    "companyContact", "");
            LogUtil.logInfo(TAG,
                    "SPUtils.getString() comContact is :" + comContact);

            if (!StringUtils.isEmpty(comContact)) {
                companyInfo.setCompanyContact(comContact);
            } else {
                // Normalises a missing contact to "" rather than null, so callers always get a
                // string.
                companyInfo.setCompanyContact("");
            }
        }

        // 如果偏好中没有获取到联系方式,就从网络再次尝试获取一次
        if (StringUtils.isEmpty(companyInfo.getCompanyContact())) {
            LogUtil.logError(TAG,"从偏好中读取公司联系电话时失败,调用联网请求,从服务器获取公司联系电话");
            // Returns the empty-contact object immediately. Every call made while the contact
            // stays empty starts another request.
            fetchCompanyContact();
        }

        LogUtil.logInfo(TAG, "获取公司联系电话是:" + companyInfo.getCompanyContact());

        return companyInfo;
    }

}
