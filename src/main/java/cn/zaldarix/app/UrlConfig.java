/*
 * Two of these addresses are built when UrlConfig itself first loads, each with a fresh getBaseUrl
 * call. carListUrl instead copies the value ApiUrls computed when it loaded.
 */
package cn.zaldarix.app;

/**
 * Addresses that the time-share map reads; the same server as ApiUrls.
 */
public final class UrlConfig {

    private UrlConfig() {
    }

    public static final String carListUrl = ApiUrls.carListUrl;
    public static final String districtsUrl = ApiUrls.getBaseUrl() + "/districts";
    public static final String storeListUrl = ApiUrls.getBaseUrl() + "/storeList";
}
