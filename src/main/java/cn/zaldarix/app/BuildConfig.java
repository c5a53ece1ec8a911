package cn.zaldarix.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.zaldarix.yichuxing";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "YI_CHU_XING";
  public static final int VERSION_CODE = 55;
  public static final String VERSION_NAME = "1.0.22.0508";
  /**
   * 网络地址
   */
  public static final String BASE_URL = "https://app.example";
  /**
   * 银联支付环境
   */
  public static final String YINLIAN_HUANJING = "00";
  /**
   * 打印日志
   */
  public static final boolean LOG_DEBUG = false;
}
