package cn.zaldarix.app.bean;

/**
 * EventBus: 违章订单列表已加载, 订单管理刷新红点
 */
public class FromVioFragmentEvent {
}
