/*
 * One campaign entry with its type code, status and two picture addresses.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

/**
 * 活动 (GIFTS, QUERY_ACTIVITIES): campaignType "1"/"5" 充值, "3" 分享, "4" 注册; status 1 进行中, 2 已结束.
 */
public class GiftsBean implements Serializable {
    public String campaignId;
    public String campaignType;
    public int status;
    public String inListPic;// 列表展示图
    public String popPic;// 首页弹出图

    @Override
    public String toString() {
        // Leaves out both picture addresses, so log output shows only id, type and status.
        return "GiftsBean{campaignId=" + campaignId + ", campaignType=" + campaignType + ", status=" + status + "}";
    }
}
