/*
 * Holds a service address and company code pair, with plain getters and setters and no checks on
 * either value.
 */
package cn.zaldarix.app.bean;

/**
 * 测试环境设置: 服务地址和公司编码
 */
public class EnvSetData {
    public String service;
    public String comCode;

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getComCode() {
        return comCode;
    }

    public void setComCode(String comCode) {
        this.comCode = comCode;
    }
}
