/*
 * Every address is computed once, while the class initialises, by calling getBaseUrl for each
 * field and appending a fixed path. Each field repeats the cache lookup and JSON parse on its own.
 * If MyApplication.getContext returns null at that moment, every field falls back to
 * BuildConfig.BASE_URL. The fields at the end are aliases that copy values already computed.
 */
package cn.zaldarix.app;

import android.content.Context;

import app.util.FileCache;
import app.util.JsonUtils;

import cn.zaldarix.app.bean.EnvSetData;

/**
 * Addresses of the app's server API. Each is the service address plus a plain path; the service
 * address is the one EnvSetActivity saved (FileCache key "ENV_SERVICE_ADDRESS-ENV_COMCODE") when there
 * is one, else BuildConfig.BASE_URL. The fields are read once, so a changed address takes effect on
 * the next start, which EnvSetActivity forces.
 */
public final class ApiUrls {

    private ApiUrls() {
    }

    /**
     * Three checks must all pass before the saved address is used: there is a context, the cache
     * holds an entry under that key whose value parses to EnvSetData, and that data has a
     * non-empty service string. Any miss returns the build default. For a saved service S,
     * ALL_ORDERS becomes S followed by "/allOrders".
     */
    public static String getBaseUrl() {
        // The null check lets this run before a context is available; in that case only the build
        // default can be returned.
        Context context = MyApplication.getContext();
        if (context != null) {
            // A new FileCache is created on every call and nothing is kept here, so each direct
            // call, such as those from UrlConfig, reads the stored address again.
            FileCache.Entry entry = new FileCache(context).get("ENV_SERVICE_ADDRESS-ENV_COMCODE");
            // A missing entry leaves data null, and so does a value that JsonUtils parses to null;
            // both lead to the default.
            EnvSetData data = entry == null ? null : JsonUtils.fromJson(entry.value, EnvSetData.class);
            if (data != null && data.service != null && data.service.length() > 0) {
                return data.service;
            }
        }
        return BuildConfig.BASE_URL;
    }

    /** 蒲公英 (app distribution service) key, sent as _api_key by the update check. */
    public static final String PGY_API_KEY = "pgy-api-key";
    /**
     * apiKey holds the same string under a second name. Both are compile-time constants, so their
     * value is inlined where they are used.
     */
    public static final String apiKey = PGY_API_KEY;

    /** 银联支付环境 */
    public static final String UNION_PAY_MODE = BuildConfig.YINLIAN_HUANJING;
    /**
     * This is a second name for the value of UNION_PAY_MODE.
     */
    public static final String UNIONPAY_MODE = UNION_PAY_MODE;

    /**
     * Paths are appended straight after the base address, so a base that ends with '/' would give
     * a double slash in every address.
     */
    public static final String ALIPAY_ORDER_URL = getBaseUrl() + "/alipayOrder";
    public static final String ALIPAY_RECHARGE_URL = getBaseUrl() + "/alipayRecharge";
    public static final String ALL_ORDERS = getBaseUrl() + "/allOrders";
    public static final String BAIL_INFO = getBaseUrl() + "/bailInfo";
    public static final String BAIL_REFUND = getBaseUrl() + "/bailRefund";
    public static final String BALANCE_PAY_URL = getBaseUrl() + "/balancePay";
    public static final String BILL_DETAIL = getBaseUrl() + "/billDetail";
    public static final String ButtonStateEvent = getBaseUrl() + "/buttonStateEvent";
    public static final String CANCEL_DELAY_ORDER = getBaseUrl() + "/cancelDelayOrder";
    public static final String CANCEL_FEE = getBaseUrl() + "/cancelFee";
    public static final String CANCEL_ORDER = getBaseUrl() + "/cancelOrder";
    public static final String CANCEL_REASONS = getBaseUrl() + "/cancelReasons";
    public static final String CANCEL_RENEW = getBaseUrl() + "/cancelRenew";
    public static final String CAR_DETAIL = getBaseUrl() + "/carDetail";
    public static final String CAR_KEY = getBaseUrl() + "/carKey";
    public static final String CHARGE_TYPE = getBaseUrl() + "/chargeType";
    public static final String CITIES = getBaseUrl() + "/cities";
    public static final String COMPANY_CONTACT = getBaseUrl() + "/companyContact";
    public static final String COMPANY_INFO = getBaseUrl() + "/companyInfo";
    public static final String CONFIRM_PECCANCY = getBaseUrl() + "/confirmPeccancy";
    public static final String COUPON_LIST = getBaseUrl() + "/couponList";
    public static final String CREDIT_INFO = getBaseUrl() + "/creditInfo";
    public static final String CREDIT_PAGE = getBaseUrl() + "/creditPage";
    public static final String CREDIT_PHONE = getBaseUrl() + "/creditPhone";
    public static final String CREDIT_RECORD = getBaseUrl() + "/creditRecord";
    public static final String DEPOSIT = getBaseUrl() + "/deposit";
    public static final String DIVIDE_CAR_LIST_URL = getBaseUrl() + "/divideCarList";
    public static final String ENTERPRISE_STATUS = getBaseUrl() + "/enterpriseStatus";
    public static final String EXCHANGE_COUPON = getBaseUrl() + "/exchangeCoupon";
    public static final String FAST_LOGIN = getBaseUrl() + "/fastLogin";
    /**
     * FEEDBACK and feedbackUrl build the same address; changing the path of one leaves the other
     * as it was.
     */
    public static final String FEEDBACK = getBaseUrl() + "/feedback";
    public static final String GIFTS = getBaseUrl() + "/gifts";
    public static final String GRCM_APPLY_DETAIL = getBaseUrl() + "/grcmApplyDetail";
    public static final String GRCM_APPLY_HISTORY = getBaseUrl() + "/grcmApplyHistory";
    public static final String HELP_CENTER = getBaseUrl() + "/helpCenter";
    public static final String HOT_CITIES = getBaseUrl() + "/hotCities";
    public static final String INVOICE_HISTORY = getBaseUrl() + "/invoiceHistory";
    public static final String INVOICE_LIST = getBaseUrl() + "/invoiceList";
    public static final String LOGOUT = getBaseUrl() + "/logout";
    public static final String MEAL_LIST = getBaseUrl() + "/mealList";
    public static final String NOTIFICATION = getBaseUrl() + "/notification";
    public static final String ONGOING_ORDER = getBaseUrl() + "/ongoingOrder";
    public static final String ORDER_COUNT = getBaseUrl() + "/orderCount";
    public static final String ORDER_DETAIL = getBaseUrl() + "/orderDetail";
    public static final String ORDER_LIST = getBaseUrl() + "/orderList";
    public static final String ORDER_LIST_FILTER = getBaseUrl() + "/orderListFilter";
    public static final String ORDER_LIST_PRIMARY = getBaseUrl() + "/orderListPrimary";
    public static final String ORDER_LIST_SECONDARY = getBaseUrl() + "/orderListSecondary";
    public static final String ORDER_LIST_TYPE_ONE_URL = getBaseUrl() + "/orderListTypeOne";
    public static final String ORDER_LIST_TYPE_TWO_URL = getBaseUrl() + "/orderListTypeTwo";
    public static final String ORDER_PAYMENT = getBaseUrl() + "/orderPayment";
    public static final String ORDER_PAY_DETAIL = getBaseUrl() + "/orderPayDetail";
    public static final String ORDER_STATUS = getBaseUrl() + "/orderStatus";
    public static final String PAYMENT_QUERY = getBaseUrl() + "/paymentQuery";
    public static final String PAYMENT_SUBMIT = getBaseUrl() + "/paymentSubmit";
    public static final String PAY_CHECK_URL = getBaseUrl() + "/payCheck";
    public static final String PAY_ORDER = getBaseUrl() + "/payOrder";
    public static final String PAY_QUERY_URL = getBaseUrl() + "/payQuery";
    public static final String PAY_RESULT_URL = getBaseUrl() + "/payResult";
    public static final String PECCANCY_HISTORY_URL = getBaseUrl() + "/peccancyHistory";
    public static final String PECCANCY_LIST_URL = getBaseUrl() + "/peccancyList";
    public static final String PRE_PAY_CHECK = getBaseUrl() + "/prePayCheck";
    public static final String PRICE_DETAIL = getBaseUrl() + "/priceDetail";
    public static final String QUERY_ACTIVITIES = getBaseUrl() + "/queryActivities";
    public static final String RECHARGE_CAMPAIGN_INFO = getBaseUrl() + "/rechargeCampaignInfo";
    public static final String REFUND_LIST = getBaseUrl() + "/refundList";
    public static final String RENEW_CHECK = getBaseUrl() + "/renewCheck";
    public static final String RENT_TYPE_ONE_PECCANCY_URL = getBaseUrl() + "/rentTypeOnePeccancy";
    public static final String RENT_TYPE_TWO_PECCANCY_URL = getBaseUrl() + "/rentTypeTwoPeccancy";
    public static final String RESERVE_CAR_DETAIL = getBaseUrl() + "/reserveCarDetail";
    public static final String RESERVE_CAR_LIST_URL = getBaseUrl() + "/reserveCarList";
    public static final String RESERVE_ORDER = getBaseUrl() + "/reserveOrder";
    /**
     * RESET_PWD points to /resetPwd, while ResetPassword and resetPwdUrl both point to
     * /resetPassword. Choose by path, not by name, when changing one of them.
     */
    public static final String RESET_PWD = getBaseUrl() + "/resetPwd";
    public static final String RETURN_STATIONS = getBaseUrl() + "/returnStations";
    public static final String RefreshEvent = getBaseUrl() + "/refreshEvent";
    public static final String ResetPassword = getBaseUrl() + "/resetPassword";
    public static final String SMS_LOGIN = getBaseUrl() + "/smsLogin";
    public static final String STORE_ORDER_LIST = getBaseUrl() + "/storeOrderList";
    public static final String SUBMIT_INVOICE = getBaseUrl() + "/submitInvoice";
    public static final String SUBMIT_ORDER = getBaseUrl() + "/submitOrder";
    public static final String SWAP_SHOW_PICS = getBaseUrl() + "/swapShowPics";
    public static final String SYSTEM_TIME = getBaseUrl() + "/systemTime";
    public static final String UNIONPAY_RECHARGE_URL = getBaseUrl() + "/unionpayRecharge";
    public static final String UNION_PAY_URL = getBaseUrl() + "/unionPay";
    public static final String UPDATE_RETURN_STATION = getBaseUrl() + "/updateReturnStation";
    public static final String UPLOAD_AUTH_PICS = getBaseUrl() + "/uploadAuthPics";
    public static final String UPLOAD_CAR_DAMAGE = getBaseUrl() + "/uploadCarDamage";
    public static final String USER_DETAIL = getBaseUrl() + "/userDetail";
    public static final String USER_REFUND_DETAIL = getBaseUrl() + "/userRefundDetail";
    public static final String VALID_CODE = getBaseUrl() + "/validCode";
    public static final String VEHICLE_CHARGE = getBaseUrl() + "/vehicleCharge";
    public static final String WECHAT_RECHARGE_URL = getBaseUrl() + "/wechatRecharge";
    public static final String accountInfo = getBaseUrl() + "/accountInfo";
    public static final String applyInfoUrl = getBaseUrl() + "/applyInfo";
    public static final String calDelay = getBaseUrl() + "/calDelay";
    public static final String campaignDetailUrl = getBaseUrl() + "/campaignDetail";
    public static final String carListUrl = getBaseUrl() + "/carList";
    public static final String carPositionUrl = getBaseUrl() + "/carPosition";
    public static final String checkRecharge = getBaseUrl() + "/checkRecharge";
    public static final String cityInfoUrl = getBaseUrl() + "/cityInfo";
    public static final String evaluateListUrl = getBaseUrl() + "/evaluateList";
    /**
     * This is the same address as FEEDBACK, built by its own getBaseUrl call.
     */
    public static final String feedbackUrl = getBaseUrl() + "/feedback";
    public static final String loginTokenUrl = getBaseUrl() + "/loginToken";
    public static final String loginUrl = getBaseUrl() + "/login";
    public static final String orderCouponsUrl = getBaseUrl() + "/orderCoupons";
    public static final String regionalListUrl = getBaseUrl() + "/regionalList";
    public static final String registerUrl = getBaseUrl() + "/register";
    public static final String resetPwdUrl = getBaseUrl() + "/resetPassword";
    public static final String sendValidCodeUrl = getBaseUrl() + "/sendValidCode";
    public static final String sessionUrl = getBaseUrl() + "/session";
    public static final String shareCampaignUrl = getBaseUrl() + "/shareCampaign";
    public static final String stationListUrl = getBaseUrl() + "/stationList";
    public static final String submitDelay = getBaseUrl() + "/submitDelay";
    public static final String submitEvaluateUrl = getBaseUrl() + "/submitEvaluate";
    public static final String subsidiaryAccountUrl = getBaseUrl() + "/subsidiaryAccount";
    public static final String uploadPicUrl = getBaseUrl() + "/uploadPic";
    public static final String useCouponUrl = getBaseUrl() + "/useCoupon";
    public static final String validCodeLoginUrl = getBaseUrl() + "/validCodeLogin";
    public static final String versionUrl = getBaseUrl() + "/version";

    /** 用车卡列表 (CardListActivity) */
    public static final String CARD_LIST = getBaseUrl() + "/cardList";
    /** 历史订单 (HistoryOrdersActivity) */
    public static final String HISTORY_ORDERS = getBaseUrl() + "/historyOrders";

    /**
     * Each alias copies the value already computed for the field it names, so it never calls
     * getBaseUrl and always equals its target. Aliases must stay below their targets, because Java
     * rejects forward references between static field initialisers.
     */
    public static final String COMPANY_INFO_URL = COMPANY_INFO;
    /**
     * ORDER_DETAIL_URL, GET_ORDER_DETAIL and orderDetail are all ORDER_DETAIL.
     */
    public static final String ORDER_DETAIL_URL = ORDER_DETAIL;
    public static final String GET_ORDER_DETAIL = ORDER_DETAIL;
    public static final String orderDetail = ORDER_DETAIL;
    public static final String RETURN_STATIONS_URL = RETURN_STATIONS;
    /**
     * USER_DETAIL_URL and userDetailUrl both equal USER_DETAIL.
     */
    public static final String USER_DETAIL_URL = USER_DETAIL;
    public static final String userDetailUrl = USER_DETAIL;
    /**
     * SERVER_TIME and systemTimeUrl both equal SYSTEM_TIME.
     */
    public static final String SERVER_TIME = SYSTEM_TIME;
    public static final String systemTimeUrl = SYSTEM_TIME;
    public static final String checkRechargeUrl = checkRecharge;
    /**
     * cancelRenewalUrl is CANCEL_RENEW, the /cancelRenew path.
     */
    public static final String cancelRenewalUrl = CANCEL_RENEW;
}
