/*
 * One car info entry, pairing a label with an icon given as an int.
 */
package cn.zaldarix.app.bean;

/**
 * 车辆信息条目: 名称 + 图标
 */
public class CarInfoKeyValue {
    private String name;
    private int picId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPicId() {
        return picId;
    }

    public void setPicId(int picId) {
        this.picId = picId;
    }
}
