/*
 * Lazily created singleton whose init starts the Baidu map SDK with the application context rather
 * than the caller's context.
 */
package cn.zaldarix.app.manager;

import android.content.Context;

import com.baidu.mapapi.SDKInitializer;

/**
 * 应用启动时初始化第三方服务
 */
public class ServiceInitializer {

    private static ServiceInitializer instance;

    private ServiceInitializer() {
    }

    /**
     * synchronized so that only one instance is ever created, even on concurrent first calls.
     */
    public static synchronized ServiceInitializer getInstance() {
        if (instance == null) {
            instance = new ServiceInitializer();
        }
        return instance;
    }

    public void init(Context context) {
        // 百度地图 SDK 须在加载 MapView 之前初始化
        SDKInitializer.initialize(context.getApplicationContext());
    }
}
