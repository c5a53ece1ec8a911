/*
 * One package with its id, name and time limit as text.
 */
package cn.zaldarix.app.bean;

/**
 * 套餐 (MEAL_LIST)
 */
public class MealBean {
    public String comboId;
    public String campaginName;
    public String timeLimit;
}
