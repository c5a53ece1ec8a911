/*
 * Plain EventBus payload classes; subscribers choose one by its type alone. The two list events
 * keep the list handed to their constructor without copying it, so the sender and every subscriber
 * share the same list object.
 */
package cn.zaldarix.app.activity.actmsg;

import java.util.List;

/**
 * EventBus 消息事件 (PushMsgServer 发出, 首页/活动消息页/消息列表接收)
 */
public class MessageEvents {

    /**
     * 查询到的全部消息 (ACTION_QUERY)
     */
    public static class MessageListEvent {
        private List<PushMessage2> messages;

        public MessageListEvent(List<PushMessage2> messages) {
            this.messages = messages;
        }

        public List<PushMessage2> getMessages() {
            return messages;
        }
    }

    /**
     * 查询到的未读消息 (ACTION_QUERY_UNREAD)
     */
    public static class UnreadMsgsEvent {
        private List<PushMessage2> messages;

        public UnreadMsgsEvent(List<PushMessage2> messages) {
            this.messages = messages;
        }

        public List<PushMessage2> getMessages() {
            return messages;
        }
    }

    /**
     * 收到新的推送消息 (ACTION_ADD)
     */
    public static class PushMsgChangedEvent {
    }

    /**
     * 消息全部已读
     */
    public static class AllReadEvent {
    }
}
