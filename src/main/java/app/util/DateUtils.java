/*
 * Parses and formats date strings with SimpleDateFormat, and turns two times into readable
 * differences. The differences are given in days, hours, minutes or seconds, or in years, months
 * and days, with Chinese unit suffixes. It also supplies the zero-padded timestamp that FileCache
 * writes in front of each cached value. Every call builds a new SimpleDateFormat, so no formatter
 * is shared between threads.
 */
package app.util;

import android.annotation.SuppressLint;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期字符串工具
 */
public final class DateUtils {

    private DateUtils() {
    }
    
    
    /**
     * 将符合指定日期格式的字符串转化型Date类型
     * @param dateStr 日期字符串
     * @param parsePatten 格式类型
     */
    @SuppressLint("SimpleDateFormat")
    public static Date parseDate(String dateStr, String parsePatten) {
        // Returns null for an empty string or when parsing fails; the exception is only printed.
        // The formatter uses the default locale.
        Date date = null;
        if (!StringUtils.isEmpty(dateStr)) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(parsePatten);
                date = sdf.parse(dateStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return date;
    }
    
    
    /**
     * 将日期型的时间转化成String类型
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDate(Date date, String formatStr) {
        // A null date yields "" instead of throwing.
        String dateStr = "";
        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
            dateStr = sdf.format(date);
        }
        return dateStr;
    }

    /**
     * 获取传的两个时间段的间隔
     * @param startTime
     * @param endTime
     * @param pattern 时间格式
     * @param unit "D"、"H"、"M"、"S"，其他按小时
     */
    public static String diffInUnit(String startTime, String endTime, String pattern, String unit) {
        String result = "";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        long diffMillis = 0;
        try {
            // If either string fails to parse, `diffMillis` stays 0, and every unit then reports
            // zero.
            diffMillis = (sdf.parse(endTime).getTime() - sdf.parse(startTime).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Splits the millisecond difference into whole days, then hours, minutes and seconds of
        // the remainder. Each part is truncated.
        long day = diffMillis / 86400000;
        long hour = diffMillis % 86400000 / 3600000;
        long min = diffMillis % 86400000 % 3600000 / 60000;
        long s = diffMillis % 86400000 % 3600000 % 60000 / 1000;
        if ("D".equals(unit)) {
            if (day != 0) {
                result = day + "天";
            }
            // For "D", the hours and minutes are merged into one decimal, with minutes rounded to
            // one place by `divide`. Example: 1 day, 2 h, 20 min gives "1天" plus 2 + 0.3, so the
            // result is "1天2.3小时".
            BigDecimal b1 = new BigDecimal(hour);
            BigDecimal b2 = new BigDecimal(divide(min, 60, 1));
            double f = b1.add(b2).doubleValue();
            if (f != 0) {
                String f1 = String.valueOf(f);
                // A whole-number result such as 3.0 has its ".0" removed, so it prints "3小时"
                // rather than "3.0小时".
                if (f1.substring(f1.lastIndexOf(".")).equals(".0")) {
                    String f2 = f1.substring(0, f1.lastIndexOf("."));
                    result += f2 + "小时";
                } else {
                    result += f + "小时";
                }
                
            }
        } else if ("H".equals(unit)) {
            // "H", "M" and "S" return plain totals without a unit. Example: 1 day and 2 h gives
            // "26" for "H".
            result = String.valueOf(day * 24 + hour);
        } else if ("M".equals(unit)) {
            result = String.valueOf((day * 24 + hour) * 60 + min);
        } else if ("S".equals(unit)) {
            result = String.valueOf(((day * 24 + hour) * 60 + min) * 60 + s);
        } else {
            result = (day * 24 + hour) + "小时";
        }
        return result;
    }
    
    
    /**
     * Counts months by year and month fields, then adjusts by the day of month. A month-end start
     * or end counts as a whole month. The string keeps only the non-zero parts and is "" when all
     * parts are zero.
     */
    public static String diffYearMonthDay(String startTime, String endTime, String pattern) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(parseDate(startTime, pattern));

        Calendar c2 = Calendar.getInstance();
        c2.setTime(parseDate(endTime, pattern));

        int day1 = c1.get(Calendar.DAY_OF_MONTH);
        int day2 = c2.get(Calendar.DAY_OF_MONTH);

        int year;
        int month;
        int day;
        // When the start day is not after the end day, this is simple. Day 10 to day 25 three
        // months later gives 3 months and 15 days.
        if (day1 <= day2) {
            month = monthsBetween(c1, c2);
            day = day2 - day1;
        } else {
            // When both days are the last of their month, whole months are counted; for example,
            // the 31st to the 28th of February is one month and 0 days.
            if (isLastDayOfMonth(c1)) {
                if (isLastDayOfMonth(c2)) {
                    month = monthsBetween(c1, c2);
                    day = 0;
                } else {
                    // Stepping the end back one month lends a month. The end's day of month then
                    // counts as the leftover days.
                    c2.add(Calendar.MONTH, -1);
                    month = monthsBetween(c1, c2);
                    day = day2;
                }
            } else {
                if (!isLastDayOfMonth(c2)) {
                    c2.add(Calendar.MONTH, -1);
                    month = monthsBetween(c1, c2);
                    // The days are the rest of the start month plus the end day. Example: start on
                    // the 20th of a 30-day month and end on the 5th, giving 10 + 5 = 15 days.
                    int maxDay = c1.getActualMaximum(c1.DAY_OF_MONTH);
                    if (maxDay > day1) {
                        day = maxDay - day1 + day2;
                    } else {
                        day = day2;
                    }
                } else {
                    month = monthsBetween(c1, c2);
                    day = 0;
                }
            }
        }
        // Total months are split into years and leftover months; for example, 27 months becomes
        // "2年3月".
        year = month / 12;
        month = month % 12;
        StringBuffer date = new StringBuffer("");
        if (year > 0) {
            date.append(year + "年");
        }
        if (month > 0) {
            date.append(month + "月");
        }
        if (day > 0) {
            date.append(day + "天");
        }
        return date.toString();
    }
    
    /** 
     * 获取两个Calendar之间相隔的月数 
     */  
    public static int monthsBetween(Calendar start, Calendar end) {  
        // Only the year and month fields are compared, so any day within the month counts the
        // same.
        int sMonth = start.get(Calendar.YEAR) * 12 + start.get(Calendar.MONTH);  
        int eMonth = end.get(Calendar.YEAR) * 12 + end.get(Calendar.MONTH);  
        return eMonth - sMonth;  
    }  
      
    /** 
     * 计算给定的Calendar是否是该月的最后一天 
     */  
    public static boolean isLastDayOfMonth(Calendar calendar) {  
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);  
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);  
        if(curDay == maxDay) {  
            return true;  
        }  
        return false;  
    }  
    
    
    /**
     * Rounds half up to `scale` decimal places; for example, 20/60 with scale 1 gives 0.3.
     */
    public static double divide(double v1, double v2, int scale) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // 四舍五入
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    
    
        /**
         * 计算时间间隔，以 “{x}天{y}小时{z}分钟”格式返回,不足一分钟按一分钟计算
         * 
         * @param beginTime 开始时间
         * @param endTime 结束时间
         * @return 以 “{x}天{y}小时{z}分钟”格式的String
         */
        public static String formatInterval(Date beginTime, Date endTime) {
            // A missing time, or an end before the start, yields "0分钟".
            if (beginTime == null || endTime == null) {
                return "0分钟";
            }
            // 计算出时间差(毫秒)
            long startL = beginTime.getTime();
            long endL = endTime.getTime();
            long diffMillis = endL - startL;
            if (diffMillis < 0) {
                return "0分钟";
            }
            // 计算出分钟数
            long diffMinutes = diffMillis / (60 * 1000);
            // 对计算结果取整，不足一分钟按一分钟计算
            if (diffMillis % (60 * 1000) > 0) {
                // Any leftover part of a minute counts as a full minute. Example: 90,061,000 ms is
                // 1501 full minutes plus a remainder, so it becomes 1502, which formats as
                // "1天1小时2分钟".
                diffMinutes++;
            }
            // 计算出分钟数
            long minutes = diffMinutes % 60;
            // 计算出小时数
            long diffHours = diffMinutes / 60;
            // 计算出小时数
            long hours = diffHours % 24;
            // 计算出天数
            long days = diffHours / 24;
            StringBuilder sb = new StringBuilder();
            if (days > 0) {
                sb.append(days).append("天");
            }
            if (hours > 0) {
                sb.append(hours).append("小时");
            }
            if (minutes > 0) {
                sb.append(minutes).append("分钟");
            }
            // Only an exact zero difference reaches this branch, because any positive remainder
            // already rounded up to one minute.
            if (days == 0 && hours == 0 && minutes == 0) {
                sb.append("0分钟");
            }

            String fmInterval = sb.toString();
            if (StringUtils.isEmpty(fmInterval)) {
                fmInterval = "0分钟";
            }
            return fmInterval;
        }
    
    /**
     * 当前时间, 20 位补零的毫秒数 (FileCache 按固定 20 位读取)
     */
    public static String now() {
        // The time is padded with zeros to 20 digits, so the value always has a fixed width.
        return String.format(Locale.US, "%020d", System.currentTimeMillis());
    }

    /**
     * 按 pattern 解析日期, 失败返回 null
     */
    public static Date parse(String date, String pattern) {
        // Unlike `parseDate`, this version fixes the locale to CHINA, rejects an empty pattern and
        // fails silently.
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
        // If `date` cannot be parsed with `fromPattern`, the input string is returned unchanged.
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
        // Strict parsing rejects out-of-range fields such as month 13. Comparing the parse
        // position with the length also rejects trailing text after a valid date.
        format.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        return format.parse(date, pos) != null && pos.getIndex() == date.length();
    }
}
