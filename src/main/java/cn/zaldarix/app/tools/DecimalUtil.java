/*
 * Formats money amounts to exactly two decimals, rounding half up.
 */
package cn.zaldarix.app.tools;

import java.math.BigDecimal;

/**
 * 金额显示
 */
public final class DecimalUtil {

    private DecimalUtil() {
    }

    /**
     * 保留两位小数 (四舍五入)
     */
    public static String formatDecimal(BigDecimal value) {
        if (value == null) {
            return "0.00";
        }
        // For example, 2.345 becomes 2.35 and 7 becomes 7.00, and toPlainString avoids exponent
        // form.
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
