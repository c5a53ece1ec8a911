/*
 * Plain holder for the three string fields of a push extra, with getters and setters so a JSON
 * mapper can fill it. Nothing here checks or converts the values.
 */
package cn.zaldarix.app.activity.actmsg;

/**
 * 推送附加字段 (JPush extra JSON: receiver, type, time)
 */
public class PushMessage {
    private String receiver;// "all" 或 用户id
    private String type;
    private String time;// yyyy-MM-dd HH:mm:ss

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
