package app.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期字符串工具
 */
public final class DateUtils2 {

    private DateUtils2() {
    }

    /**
     * 当前时间, 20 位补零的毫秒数 (FileCache 按固定 20 位读取)
     */
    public static String now() {
        return String.format(Locale.US, "%020d", System.currentTimeMillis());
    }

    /**
     * 按 pattern 解析日期, 失败返回 null
     */
    public static Date parse(String date, String pattern) {
        if (StringUtils.isEmpty(date) || StringUtils.isEmpty(pattern)) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 日期字符串从 fromPattern 转为 toPattern; 无法解析时原样返回, toPattern 为空时不转换
     */
    public static String convertFormat(String date, String fromPattern, String toPattern) {
        if (StringUtils.isEmpty(toPattern)) {
            return date;
        }
        Date d = parse(date, fromPattern);
        if (d == null) {
            return date;
        }
        return new SimpleDateFormat(toPattern, Locale.CHINA).format(d);
    }

    /**
     * 日期字符串是否符合 pattern
     */
    public static boolean checkDate(String date, String pattern) {
        if (StringUtils.isEmpty(date) || StringUtils.isEmpty(pattern)) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        return format.parse(date, pos) != null && pos.getIndex() == date.length();
    }
}
