/*
 * Static input checks; the boolean ones return false for null. ID-card numbers are checked for
 * format, a real past birth date and the weighted check digit. getAge also accepts 15-digit
 * numbers through birthday.
 */
package cn.ralledor.hbphone.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 输入校验：每种检查一个方法（手机号、邮箱、身份证、空格、数字、特殊字符、中英文姓名）
 */
public class InputValidator2 {

    private static final String[] WEEKDAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** 身份证前17位的加权因子 */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /** 加权和除以11的余数对应的校验位 */
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * 11位手机号码，1开头，第二位3~9
     */
    public static boolean isMobile(String str) {
        return str != null && str.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isEmail(String str) {
        return str != null && str.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    }

    /**
     * 18位身份证：出生日期有效，末位校验码正确（X大小写均可）
     */
    public static boolean isIdCard(String str) {
        if (str == null || !str.matches("^\\d{17}[0-9Xx]$")) {
            return false;
        }
        if (birthday(str) == null) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Each of the first 17 digits is weighted and summed. The remainder mod 11 indexes
            // ID_CHECK_CODES, so remainder 0 requires 1 and remainder 2 requires X.
            sum += (str.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(str.charAt(17));
    }

    /**
     * 按身份证上的出生日期算出的周岁；号码无效时为 -1
     */
    public static int getAge(String idCard) {
        Date birth = birthday(idCard);
        if (birth == null) {
            return -1;
        }
        Calendar born = Calendar.getInstance();
        born.setTime(birth);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        int monthDiff = now.get(Calendar.MONTH) - born.get(Calendar.MONTH);
        // One year is taken off when this year's birthday has not yet come. For someone born on
        // day 20 of month 5, on day 19 of month 5 the age is the year difference minus one.
        if (monthDiff < 0 || (monthDiff == 0 && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /** 18位或15位号码中的出生日期，不是过去的有效日期时为 null */
    private static Date birthday(String idCard) {
        String date;
        if (idCard != null && idCard.matches("^\\d{17}[0-9Xx]$")) {
            // An 18-digit number holds yyyyMMdd at positions 6 to 13. A 15-digit number holds
            // yyMMdd at positions 6 to 11, read as the 1900s.
            date = idCard.substring(6, 14);
        } else if (idCard != null && idCard.matches("^\\d{15}$")) {
            date = "19" + idCard.substring(6, 12);
        } else {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects impossible dates such as month 13 or day 32 instead of
        // rolling them over.
        format.setLenient(false);
        try {
            Date birth = format.parse(date);
            return birth.after(new Date()) ? null : birth;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 含有空白字符（包括全角空格）
     */
    public static boolean containsSpace(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // isSpaceChar adds Unicode space separators, such as the no-break space, that
            // isWhitespace does not report.
            if (Character.isWhitespace(c) || Character.isSpaceChar(c)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsDigit(String str) {
        // (?s) lets . cross line breaks, so a digit after a newline is still found. matches must
        // cover the whole string, hence .* on both sides.
        return str != null && str.matches("(?s).*\\d.*");
    }

    /**
     * 含有字母、数字、汉字、空白和姓名间隔号“·”以外的字符
     */
    public static boolean containsSpecialChar(String str) {
        return str != null && str.matches("(?s).*[^A-Za-z0-9\\u4e00-\\u9fa5\\s\\u00b7].*");
    }

    /**
     * 全是英文字母
     */
    public static boolean isEnglish(String str) {
        return str != null && str.matches("^[A-Za-z]+$");
    }

    /**
     * 全是汉字
     */
    public static boolean isChinese(String str) {
        return str != null && str.matches("^[\\u4e00-\\u9fa5]+$");
    }

    /**
     * 全是数字（如订单号）
     */
    public static boolean isNumber(String str) {
        return str != null && str.matches("^\\d+$");
    }

    /**
     * @param calendarDayOfWeek Calendar.DAY_OF_WEEK 的值，1 为星期日
     */
    public static String getWeekday(int calendarDayOfWeek) {
        // Values 1 to 7 map to Sunday through Saturday. Adding 7 keeps 0 non-negative, so 0 maps
        // to Saturday.
        return WEEKDAYS[(calendarDayOfWeek - 1 + 7) % 7];
    }
}
