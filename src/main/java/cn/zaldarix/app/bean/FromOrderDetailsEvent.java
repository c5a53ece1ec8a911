package cn.zaldarix.app.bean;

/**
 * EventBus: 从订单详情返回, 订单列表刷新
 */
public class FromOrderDetailsEvent {
}
