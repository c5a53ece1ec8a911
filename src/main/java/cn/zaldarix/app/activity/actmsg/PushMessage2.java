/*
 * Stores one push message with its metadata and read flag. Serializable lets a whole message
 * travel in an Intent extra, which is how MsgDetailActivity receives it under "msg". The
 * all-fields constructor takes its nine values in declaration order, from id to readStatus, so
 * callers must pass them in that order. The no-argument constructor leaves every reference null
 * and readStatus at 0, meaning unread.
 */
package cn.zaldarix.app.activity.actmsg;

import java.io.Serializable;
import java.util.Date;

/**
 * 推送消息 (greenDAO 实体, 表 PUSH_MSG)
 */
public class PushMessage2 implements Serializable {

    private String id;
    private String notificationId;
    private String type;
    private String title;
    private String content;
    private String url;
    /**
     * Date is Serializable, so the receive time travels with the message. It can be null when the
     * no-argument constructor was used and nothing set it.
     */
    private Date receiveDate;
    private String receiver;
    /** 0 未读, 1 已读 */
    private int readStatus;

    public PushMessage2() {
    }

    public PushMessage2(String id, String notificationId, String type, String title, String content, String url,
                        Date receiveDate, String receiver, int readStatus) {
        this.id = id;
        this.notificationId = notificationId;
        this.type = type;
        this.title = title;
        this.content = content;
        this.url = url;
        this.receiveDate = receiveDate;
        this.receiver = receiver;
        this.readStatus = readStatus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Date getReceiveDate() {
        return receiveDate;
    }

    public void setReceiveDate(Date receiveDate) {
        this.receiveDate = receiveDate;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public int getReadStatus() {
        return readStatus;
    }

    /**
     * Any int is accepted here; only 0 and 1 carry a meaning under the field's comment.
     */
    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }
}
