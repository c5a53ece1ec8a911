/*
 * Wraps a raw payment result string and pulls the memo text out of it by substring search. A
 * static table maps result status codes to display messages. The public resultStatus, result and
 * success fields keep their initial values, because no code here assigns them.
 */
package cn.zaldarix.app.pay;

import java.util.HashMap;
import java.util.Map;

public class PayResult2 {
    /**
     * Filled once in the static block; a lookup with an unlisted code returns null.
     */
    public static final Map<String,String> RESULT_MESSAGES = new HashMap<String,String>();
    static {
        RESULT_MESSAGES.put("9000","支付成功");
        RESULT_MESSAGES.put("4000","系统异常");
        RESULT_MESSAGES.put("4001","订单参数错误");
        RESULT_MESSAGES.put("6001","用户取消支付");
        RESULT_MESSAGES.put("6002","网络连接异常");
    }
    // 支付结果
    public String resultStatus = null;
    //成功信息
    public String result = null;
    //判断是否支付成功
    public boolean success = false;

    private String resultString;
    /**
     * resultString must be non-null, because getMemo calls replace on it.
     */
    public PayResult2(String resultString) {
        this.resultString = resultString;
    }

    /**
     * Strips the braces, then takes the text between "memo=" and ";result". If that cannot be
     * done (either is missing), extractField returns the whole stripped string.
     */
    public String getMemo() {
        return extractField(resultString.replace("{", "").replace("}",""),"memo=",";result");
    }
    // 截取prefix之后、subfix之前的内容；截取失败时返回原串
    private String extractField(String originalStr,String prefix,String subfix){
        int fromIndex = originalStr.indexOf(prefix);
        if (fromIndex < 0) {
            return originalStr;
        }

        String line;
        try {
            if(subfix != null) {
                // If subfix is missing, indexOf gives -1 and substring throws, so the catch
                // returns the whole string. The same happens when subfix occurs before the end of
                // prefix.
                line = originalStr.substring(fromIndex+prefix.length(),originalStr.indexOf(subfix));
            } else {
                line = originalStr.substring(fromIndex+prefix.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
            line = originalStr;
        }
        return line;
    }
}
