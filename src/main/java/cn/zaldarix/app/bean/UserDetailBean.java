/*
 * Full user profile: name, gender, phone, the picture address of each document and its status.
 */
package cn.zaldarix.app.bean;

/**
 * 用户详情 (USER_DETAIL 的 "data"): 个人资料和认证状态.
 * 证件状态: "0" 审核中, "1" 已通过, "2" 未通过, "3" 未上传/不完整.
 */
public class UserDetailBean {
    /** 身份证 */
    public String idStatus;
    /** 驾驶证 */
    public String driverStatus;
    public String name;
    /** "0" 男, "1" 女 */
    public String gender;
    public String phoneNum;
    /** 认证状态: 1..5 */
    public String userStatus;
    /**
     * Picture addresses are text as sent by the server; the relative or full form is not decided
     * here.
     */
    public String idPic;
    public String driverCardPic;
    /** 额外证件类型: "0" 无, "1" 工作证, "2" 其它证件 */
    public String otherPicType;
    public String otherPic;
    public String otherPicStatus;
    public String othersPicture;
    public String othersPictureStatus;
    public String othersPictureHandsHold;
    /**
     * These description and input fields carry the same names as in UserBean.
     */
    public String otherPicDesc;
    public String otherPicFist;
    public String otherPicFistContent;
    public String otherPicSecond;
    public String otherPicSecondContent;
}
