package cn.zaldarix.app.bean;

import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * 微信支付的请求参数 (appId, partnerId, prepayId, nonceStr, timeStamp, sign): 服务器返回后直接
 * 作为 PayReq 发给微信.
 */
public class WeChatBean extends PayReq {
}
