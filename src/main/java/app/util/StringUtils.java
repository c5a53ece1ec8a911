package app.util;

import android.text.InputFilter;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public final class StringUtils {

    /** 11位手机号码 */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /** 6位数字验证码 */
    private static final Pattern CODE = Pattern.compile("^\\d{6}$");
    /** 6-16位密码: 字母、数字及 .-*~:^%&,;=?$@ */
    private static final Pattern PASSWORD = Pattern.compile("^[0-9A-Za-z.\\-*~:^%&,;=?$@]{6,16}$");
    /**
     * An optional minus sign, at least one digit, then an optional fraction that needs digits
     * after the point: "-3.5" and "42" match, while "3.", ".5" and "+1" do not.
     */
    private static final Pattern NUMBER = Pattern.compile("^-?\\d+(\\.\\d+)?$");

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 把参数按 key 排序拼接成 "k=v&k=v" (签名用)
     */
    public static String joinMap(Map<String, String> map, String separator) {
        if (map == null || map.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap sorts the entries by key in natural String order, so the output
        // does not depend on the input map's order; {b=2, a=1} with "&" gives "a=1&b=2". A null
        // value is written as the text "null".
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(map).entrySet()) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }

    public static String join(List<String> list, String separator) {
        // A null list gives "", and so does an empty one; null elements are appended as "null".
        if (list == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /**
     * 拆分字符串, 返回可修改的列表; str 为空时返回 null
     */
    public static List<String> split(String str, String separator) {
        if (isEmpty(str)) {
            return null;
        }
        // Pattern.quote makes the separator literal, so "." or "|" split on that character instead
        // of acting as a regex. String.split drops trailing empty strings, so "a,b," gives [a, b].
        // The ArrayList copy makes the list resizable, which Arrays.asList alone is not.
        return new ArrayList<String>(Arrays.asList(str.split(Pattern.quote(separator))));
    }

    /**
     * 去掉首尾空白, null 返回 ""
     */
    public static String trim(String str) {
        return str == null ? "" : str.trim();
    }

    /**
     * UTF-8 URL 编码
     */
    public static String encode(String str) {
        if (str == null) {
            return "";
        }
        try {
            // UTF-8 is always present in the JVM, so the fallback that returns the text unencoded
            // is not expected to run. Spaces become "+", as in form encoding.
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    /**
     * 最大长度输入限制
     */
    public static InputFilter[] createMaxLengthFilters(int maxLength) {
        // This is a one-element array so it can go straight to TextView.setFilters, which replaces
        // any filters already set.
        return new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
    }

    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isValidCode(String code) {
        return code != null && CODE.matcher(code).matches();
    }

    public static boolean isValidPassword(String pwd) {
        return pwd != null && PASSWORD.matcher(pwd).matches();
    }

    /**
     * 密码强度足够: 合法且同时含有字母和数字
     */
    public static boolean isStrongPassword(String pwd) {
        // Validity is checked first, so the loop only sees ASCII letters, digits and the allowed
        // symbols. "abc123" counts as strong; "abcdef" and "123456" do not.
        if (!isValidPassword(pwd)) {
            return false;
        }
        boolean letter = false;
        boolean digit = false;
        for (char c : pwd.toCharArray()) {
            if (Character.isDigit(c)) {
                digit = true;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                letter = true;
            }
        }
        return letter && digit;
    }

    /**
     * 138****0000
     */
    public static String maskPhone(String phone) {
        // Input shorter than 11 characters comes back unmasked. Longer input keeps its first three
        // and last four characters: "13800000000" becomes "138****0000", and a 13-character value
        // also shrinks to 11 characters.
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * 只保留首尾各 4 位
     */
    public static String maskAccount(String account) {
        // Input of eight characters or fewer is returned as is. Otherwise each middle character
        // becomes one '*', so the length is kept: a 16-character account gives its first 4, eight
        // stars and its last 4.
        if (account == null || account.length() <= 8) {
            return account;
        }
        StringBuilder sb = new StringBuilder(account.substring(0, 4));
        for (int i = 4; i < account.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(account.substring(account.length() - 4)).toString();
    }

    /**
     * 138 0000 0000
     */
    public static String formatPhone(String phone) {
        // Only input of exactly 11 characters is split 3-4-4; anything else comes back unchanged.
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }

    /**
     * 取出联系方式文本中的电话号码 (数字和 "-")
     */
    public static String cleanPhone(String text) {
        if (text == null) {
            return "";
        }
        // Deletes every character that is not an ASCII digit or '-', so "Tel: 010-1234 5678"
        // becomes "010-12345678".
        return text.replaceAll("[^0-9\\-]", "");
    }

    public static String ellipsize(String str, String suffix, int max) {
        // The text is cut at max characters and then the suffix is added, so the result can be
        // longer than max: ("abcdef", "...", 3) gives "abc...". A negative max with non-null text
        // reaches substring and throws.
        if (str == null || str.length() <= max) {
            return str;
        }
        return str.substring(0, max) + suffix;
    }

    public static String formatMoney(double money) {
        // The result always has two decimals and no grouping: 1 prints "1.00" and 12.5 prints
        // "12.50". DecimalFormat rounds HALF_EVEN by default and uses the default locale's decimal
        // separator.
        return new DecimalFormat("0.00").format(money);
    }

    public static String formatMoney(String money) {
        Double value = toDouble(money);
        // Blank or unparsable text is shown as "0.00" rather than failing.
        return formatMoney(value == null ? 0 : value);
    }

    /**
     * 解析失败返回 null
     */
    public static Double toDouble(String str) {
        if (isBlank(str)) {
            return null;
        }
        try {
            // Double.valueOf also accepts forms such as "1e3", "NaN" and "Infinity", which
            // isNumeric rejects.
            return Double.valueOf(str.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 解析失败返回 0
     */
    public static Double parseDouble(String str) {
        Double value = toDouble(str);
        // Returns a boxed 0.0 for blank or invalid text, so callers can unbox the result without a
        // null check.
        return value == null ? 0d : value;
    }

    /**
     * 解析失败返回 null
     */
    public static Integer toInteger(String str) {
        if (isBlank(str)) {
            return null;
        }
        try {
            // Values outside the int range, such as "3000000000", and decimals such as "1.5" fail
            // here and give null.
            return Integer.valueOf(str.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 解析失败 (空值或非数字) 返回 0
     */
    public static Integer parseInteger(String str) {
        Integer value = toInteger(str);
        return value == null ? 0 : value;
    }

    public static boolean isNumeric(String str) {
        return str != null && NUMBER.matcher(str.trim()).matches();
    }

    /**
     * 空值或者数值为 0
     */
    public static boolean isEmptyOrZero(String str) {
        if (isBlank(str)) {
            return true;
        }
        Double value = toDouble(str);
        // BigDecimal.compareTo ignores scale and the sign of zero, so "0", "0.00" and "-0" all
        // count as zero. Text that is not blank but is not a number returns false.
        return value != null && BigDecimal.valueOf(value).compareTo(BigDecimal.ZERO) == 0;
    }
}
