/*
 * Logged-in user's profile as server text. id, phone and loginToken identify the user, status
 * gives the verification stage, and the otherPic fields describe what an extra-document page
 * shows.
 */
package cn.zaldarix.app.bean;

/**
 * 登录用户信息: the "data" of the login, register, SMS-login and fast-login answers, kept as JSON
 * in Prefs "login_user". All values are strings as the server sends them.
 */
public class UserBean {
    /** 用户id, also the JPush alias */
    public String id;
    /**
     * Plain text as sent by the server; it is not checked for format here.
     */
    public String phone;
    /** 登录的token, sent back by the token refresh */
    public String loginToken;
    /** 头像的相对地址 */
    public String headPic;
    /** 认证状态: 1..5, 3 = 已认证 */
    public String status;
    /** "0" hides the Zhima credit entry */
    public String zmCreditView;
    /** 额外证件类型: "0" none, "1" 工作证, "2" 其它证件 */
    public String otherPicType;
    /** 其它证件页面的说明信息 */
    public String otherPicDesc;
    /** "1" shows the first input (e.g. company) */
    public String otherPicFist;
    /**
     * Content for the first input; it pairs with otherPicFist.
     */
    public String otherPicFistContent;
    /** "1" shows the second input (e.g. department) */
    public String otherPicSecond;
    /**
     * Content for the second input; it pairs with otherPicSecond.
     */
    public String otherPicSecondContent;
}
