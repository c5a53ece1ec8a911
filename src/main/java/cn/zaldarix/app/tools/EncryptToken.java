/*
 * Lazily created singleton that turns a parameter string into an uppercase hex MD5 digest used as
 * a request token, optionally logging each input with its result. getInstance creates the single
 * instance under a lock. encrypt catches every Exception and returns an empty string for null
 * input or any digest failure.
 */
package cn.zaldarix.app.tools;

import java.security.MessageDigest;

import app.util.LogUtil;

/**
 * 请求签名 (validateToken): 参数串的 MD5 摘要
 */
public class EncryptToken {

    private static final Object TAG = "EncryptToken";

    private static EncryptToken instance;

    /** 是否打印签名日志 */
    private boolean enabled = false;

    private EncryptToken() {
    }

    public static synchronized EncryptToken getInstance() {
        if (instance == null) {
            instance = new EncryptToken();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 返回参数串的签名, 出错时返回 ""
     */
    public String encrypt(String plain) {
        if (plain == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(plain.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff makes the byte non-negative, so each byte yields exactly two hex
                // digits, 32 characters in all.
                sb.append(String.format("%02X", b & 0xff));
            }
            if (enabled) {
                LogUtil.printDebug(TAG, plain + " -> " + sb);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
