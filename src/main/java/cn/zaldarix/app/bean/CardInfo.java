/*
 * Holds a car-use card number.
 */
package cn.zaldarix.app.bean;

/**
 * 用车卡; also posted on EventBus when a card is chosen.
 */
public class CardInfo {
    public String cardNum;
}
