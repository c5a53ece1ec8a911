/*
 * Small value holders for the order detail screen: single-field wrappers for a text, a bean or an
 * index, a few paired values, and four classes with no members at all. None of them exposes a
 * setter, so each object keeps the values it was built with.
 */
package cn.zaldarix.app.activity.order.orderDetail;

import cn.zaldarix.app.bean.OrderDetailBean;

public class OrderDetailModels {

    public static class TextValue {
        private String text;

        public TextValue(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    public static class BeanHolder {
        private OrderDetailBean bean;

        public BeanHolder(OrderDetailBean bean) {
            this.bean = bean;
        }

        public OrderDetailBean getBean() {
            return bean;
        }
    }

    public static class IndexHolder {
        private int index;

        public IndexHolder(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * Holds either a text or an amount with a count. fromText records which constructor ran, so
     * check it before trusting getText or the numbers: the unused side keeps its Java defaults, a
     * null text or an amount and count of 0.
     */
    public static class MixedValue {
        private String text;
        private double amount;
        private int count;
        private boolean fromText = false;

        public MixedValue(String text) {
            this.text = text;
            this.fromText = true;
        }

        public MixedValue(double amount, int count) {
            this.amount = amount;
            this.count = count;
            this.fromText = false;
        }

        public String getText() {
            return text;
        }

        public double getAmount() {
            return amount;
        }

        public int getCount() {
            return count;
        }

        public boolean isFromText() {
            return fromText;
        }
    }

    /**
     * Both fields are final, so the pair cannot change after construction.
     */
    public static class AmountLabel {
        private final double amount;
        private final String label;

        public AmountLabel(double amount, String label) {
            this.amount = amount;
            this.label = label;
        }

        public double getAmount() {
            return amount;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * The no-argument constructor leaves the count at its initial 0.
     */
    public static class CountHolder {
        private int count = 0;

        public CountHolder() {
        }

        public CountHolder(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }

    /**
     * Final fields: the flag and text are fixed once built.
     */
    public static class FlagLabel {
        private final boolean flag;
        private final String text;

        public FlagLabel(boolean flag, String text) {
            this.flag = flag;
            this.text = text;
        }

        public boolean getFlag() {
            return flag;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * Carries no state; instances differ from the three empty classes below only by type.
     */
    public static class SpacerMarker {
    }

    public static class EmptyMarker {
    }

    public static class NoopMarker {
    }

    public static class EmptyState {
    }
}
