/*
 * Static helpers that turn raw values into display text: timestamps into dates or "time ago"
 * phrases, counts into short forms with unit words, and durations into unit strings. They also
 * strip HTML and whitespace, truncate text, detect JSON and color text in a TextView. Unit words
 * come from Strings resources, resolved either through AppHolder.getApplication() or through a
 * Context the caller passes in. The methods that use AppHolder depend on it returning the running
 * application. Date helpers build a new SimpleDateFormat on each call and use the device's default
 * time zone, and formatSmartDate relies on isSameDay to pick its label. The class holds no fields,
 * so nothing is shared between calls.
 */
package com.jaltelio.QDReader.core.format;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.Strings;
import com.jaltelio.QDReader.framework.core.AppHolder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 格式化管理类
 *
 */
public class FormatUtils {

    public FormatUtils() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * 检测是否json
     *
     * @param str
     * @return
     */
    public static boolean isJson(String str) {
        // Parsing is used only as a test. The result is true only when str parses as a JSON
        // object, so a JSON array such as "[1]" or a bare value gives false.
        boolean result = false;
        try {
            new JSONObject(str);
            result = true;
        } catch (JSONException ignore) {
        }
        return result;
    }

    /**
     * 省略号
     *
     * @param originalString
     * @param length
     * @param hasEllipsis
     * @return
     */
    public static String ellipsize(String originalString, int length, boolean hasEllipsis) {
        // Cuts to exactly length chars and adds "..." after the cut, so with hasEllipsis the
        // result is length+3 chars: ("abcdef", 4, true) gives "abcd...". Strings of length chars
        // or fewer come back unchanged.
        if ((originalString.length() > length)) {
            return originalString.substring(0, length) + (hasEllipsis ? "..." : "");
        }
        return originalString;
    }

    /**
     * 通过时间戳，格式化成yyyy-MM-dd HH:mm的格式输出
     *
     * @param timestamp 时间戳
     * @return 格式化的字符串
     */
    public static String formatDateTime(long timestamp) {
        // Formats in the default time zone and locale. A new formatter per call means no
        // SimpleDateFormat instance is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(new Date(timestamp));
    }

    /**
     * 格式化成多少时间之前的格式
     *
     * @param unixtime 时间戳，毫秒数
     * @return 格式化的字符串
     */
    public static String formatTimeAgo(long unixtime) {

        long timestamp = unixtime;
        String timestr = "";
        long currentTime = System.currentTimeMillis();
        // A timestamp in the future makes this negative, so it lands in the first branch.
        long between = currentTime - timestamp;
        if (between < 60 * 1000) {
            timestr = AppHolder.getApplication().getString(Strings.yifenzhongyinei);
        } else if (between < 60 * 60 * 1000) {
            // Whole minutes, truncated: 150000 ms gives "2" followed by the Strings.fenzhongyiqian
            // text.
            long minute = between / (60 * 1000);
            timestr = minute + AppHolder.getApplication().getString(Strings.fenzhongyiqian);
        } else if (between < 24 * 60 * 60 * 1000) {
            long hour = between / (60 * 60 * 1000);
            timestr = hour + AppHolder.getApplication().getString(Strings.xiaoshiqian);
        } else if (between < 30 * 24 * 60 * 60 * 1000L) {
            long day = between / (24 * 60 * 60 * 1000);
            timestr = day + AppHolder.getApplication().getString(Strings.tianqian);
        } else if (between < 360 * 24 * 60 * 60 * 1000L) {
            // Past 30 days the gap is rounded down to whole 30-day blocks and shown in days: 45
            // days gives month 1, so "30" plus the tianqian text.
            long month = between / (30 * 24 * 60 * 60 * 1000L);
            timestr = month * 30 + AppHolder.getApplication().getString(Strings.tianqian);
        } else {
            // A gap of 360 days or more yields an empty string.
            timestr = "";
        }
        return timestr;
    }

    /**
     * 格式化数字，用来显示的
     *
     * @param number 用来显示的数字
     * @return 格式化的字符串
     */
    public static String formatCount(int number) {
        String countString = "";
        // The comparison is strict: 25000 gives "2" plus wanzi, while exactly 10000 stays "10000"
        // plus zi. Division truncates, so 19999 shows as 1.
        if (number > 10000) {
            countString = number / 10000 + AppHolder.getApplication().getString(Strings.wanzi);
        } else {
            countString = number + AppHolder.getApplication().getString(Strings.zi);
        }
        return countString;
    }

    /**
     * 格式化万加计数
     */
    public static String formatWanPlus(long number) {
        String countString = "";
        // Above 100000 the value is truncated to whole wan with a trailing "+": 123456 gives "12"
        // plus wan plus "+". 100000 and below come back as plain digits.
        if (number > 100000) {
            countString = number / 10000 + AppHolder.getApplication()
                                              .getString(Strings.wan) + "+";
        } else {
            countString += number;
        }
        return countString;
    }


    /**
     * 过滤掉html里面的&nbsp;标签
     *
     * @param str 字符串
     * @return
     */
    public static String replaceNbsp(String str) {
        // replaceAll treats each entry as a regex. "&nbsp;" has no regex metacharacters, so it
        // matches literally, and each occurrence becomes one ordinary space.
        String[] arrRex = new String[]{"&nbsp;"};
        for (String rex : arrRex)
            str = str.replaceAll(rex, " ");

        return str;
    }

    /**
     * 过滤掉html里面的回车换行标签
     *
     * @param str 字符串
     * @return
     */
    public static String stripLineBreaks(String str) {
        // removeAll removes the entries in list order, as regexes. They cover carriage returns,
        // opening and closing br tags and full-width spaces. "\n" is not in the list and stays.
        String[] arrRex = new String[]{"\r", "<br>", "　", "</br>", "\r<br>"};
        return removeAll(str, arrRex);
    }

    /**
     * Runs replaceAll with an empty replacement for each pattern in turn, so each later pattern
     * sees the output of the earlier ones. Entries are regexes, so an entry with metacharacters
     * would need escaping.
     */
    private static String removeAll(String str, String[] rexs) {
        for (String rex : rexs)
            str = str.replaceAll(rex, "");
        return str;
    }

    /**
     * 根据创建的来源，取出名字字符串
     *
     * @param platform 来源标识
     * @return 名称字符串
     */
    public static String getPlatformName(int platform) {
        // Any code other than 1 or 2 returns null, so callers must handle null.
        String platformString = null;
        switch (platform) {
            case 1:
                platformString = AppHolder.getApplication().getString(Strings.from_android);
                break;
            case 2:
                platformString = AppHolder.getApplication().getString(Strings.from_ios);
                break;
        }
        return platformString;
    }

    /**
     * 格式化连载天数
     *
     * @param value 数值
     * @return
     */
    public static String formatStreak(Context context, long value) {
        // Values from 0 to 4999 show only the lianzai text. Anything else shows rigeng plus the
        // value in truncated thousands: 12345 gives rigeng + "12K+", and -2000 gives rigeng +
        // "-2K+".
        return ((value >= 0) && (value < 5000)) ? context.getString(Strings.lianzai) : (context.getString(Strings.rigeng) + (value / 1000L) + "K+");
    }


    /**
     * 根据时间，格式化日期
     *
     * @param date date类型
     * @return 日期字符串
     */
    public static String formatDate(java.util.Date date) {
        // Uses the default time zone, so the same Date can print as a different day in another
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * 根据时间，格式化日期时间
     *
     * @param date date类型
     * @return 日期字符串
     */
    public static String formatDateTimeSeconds(java.util.Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * 根据时间，格式化日期时间
     *
     * @param date date类型
     * @return 日期字符串
     */
    public static String formatDateTimeMinutes(java.util.Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(date);
    }

    /**
     * 通过时间戳，格式化成MM.dd的格式输出
     *
     * @param timestamp 时间戳
     * @return 格式化的字符串
     */
    public static String formatMonthDay(long timestamp) {
        // Prints month and day only, zero-padded, so March 5 prints "03.05"; the year is dropped.
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
        return sdf.format(new Date(timestamp));
    }

    /**
     * 格式化持续时间
     *
     * @param time 时间,单位为秒
     * @return
     */
    public static String formatDuration(Context context, long time) {
        StringBuffer dura = new StringBuffer();
        // Zero is shown as 1 second. Negative values also fall into this branch and print as they
        // are, with the miao text.
        if (time < 60) {
            if (time == 0) {
                dura.append(String.valueOf(1 + context.getString(Strings.miao)));
            } else {
                dura.append(String.valueOf(time + context.getString(Strings.miao)));
            }

        } else if (time >= 60 && time < 3600) {
            // time / 60 is already integer division, so floor changes nothing. 150 s gives "2"
            // plus fen, and the leftover seconds are dropped.
            dura.append(String.valueOf((int) Math.floor(time / 60) + context.getString(Strings.fen)));
        } else if (time >= 3600) {
            int hours = (int) Math.floor(time / 3600L);
            // Minutes left after the whole hours: 3725 s gives hours 1 and minutes (3725-3600)/60
            // = 2, printed as hours+xiaoshi then minutes+fen. Seconds are dropped.
            int minutes = (int) Math.floor((time - hours * 3600) / 60);
            dura.append(String.valueOf(hours + context.getString(Strings.xiaoshi)))
                .append(String.valueOf(minutes + context.getString(Strings.fen)));
        }
        return dura.toString();
    }

    /**
     * 格式化 天、小时、分钟
     *
     * @param time 时间,单位为毫秒
     * @return
     */
    public static String formatDaysHoursMinutes(long time) {
        long distance;
        long day = 0;
        long hour = 0;
        long minute = 0;
        // Zero or negative time leaves every part at 0, so the output reads zero days, hours and
        // minutes.
        if (time > 0) {
            distance = time;
            // Each unit comes from the remainder of the next larger unit. 90061000 ms is 1 day;
            // the 3661000 remainder gives 1 hour, and the 61000 remainder gives 1 minute. The int
            // products stay in range, the largest being 86,400,000.
            day = distance / (1000 * 3600 * 24);
            hour = (distance % (1000 * 3600 * 24)) / (1000 * 3600);
            minute = (distance % (1000 * 3600)) / (1000 * 60);

        }
        StringBuilder sb = new StringBuilder();
        // Always prints all three units in the order days, hours, minutes, including zeros, so 5
        // hours prints "0" tian "5" xiaoshi "0" fen.
        sb.append(day + AppHolder.getApplication().getString(Strings.tian))
          .append(hour + AppHolder.getApplication().getString(Strings.xiaoshi))
          .append(minute + AppHolder.getApplication().getString(Strings.fen));
        return sb.toString();
    }

    /**
     * 格式化 天、小时、分钟、秒
     *
     * @param time 时间,单位为毫秒
     * @return
     */
    public static String formatDaysHoursMinutesSeconds(long time) {
        long distance;
        long day = 0;
        long hour = 0;
        long minute = 0;
        long second = 0;
        if (time > 0) {
            distance = time;
            day = distance / (1000 * 3600 * 24);
            hour = (distance % (1000 * 3600 * 24)) / (1000 * 3600);
            minute = (distance % (1000 * 3600)) / (1000 * 60);
            // Seconds within the current minute: for 90061000 ms, 90061000 % 60000 = 1000, giving
            // 1 second.
            second = (distance % (1000 * 60)) / 1000;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(day + AppHolder.getApplication().getString(Strings.tian))
          .append(hour + AppHolder.getApplication().getString(Strings.xiaoshi))
          .append(minute + AppHolder.getApplication().getString(Strings.fen))
          .append(second + AppHolder.getApplication().getString(Strings.miao));
        return sb.toString();
    }

    /**
     * 格式化时间，单位为秒
     *
     * @param time 时间,单位为秒
     * @return
     */
    public static String formatSeconds(Context context, int time) {
        StringBuffer dura = new StringBuffer();
        if (time < 60) {
            // Zero prints as 1 second, the same as in formatDuration.
            if (time == 0) {
                dura.append(String.valueOf(1 + context.getString(Strings.miao)));
            } else {
                dura.append(String.valueOf(time + context.getString(Strings.miao)));
            }
        } else if (time >= 60 && time < 3600) {
            // Unlike formatDuration, minutes use the fenzhong text and only one unit is shown.
            dura.append(String.valueOf((int) Math.floor(time / 60) + context.getString(Strings.fenzhong)));
        } else if (time >= 3600) {
            // Hours only; the remaining minutes are dropped, so 5400 s gives "1" plus xiaoshi.
            dura.append(String.valueOf((int) Math.floor(time / 3600) + context.getString(Strings.xiaoshi)));
        }
        return dura.toString();
    }

    /**
     * 根据初始的内容，截断80个字符做为摘要
     *
     * @param content 内容
     * @return
     */
    public static String truncateSummary(String content) {
        // Cuts at 80 UTF-16 chars with no ellipsis. content must be non-null, since length() is
        // called on it.
        if (content.length() > 80) {
            return content.substring(0, 80);
        } else {
            return content;
        }
    }

    /**
     * 字符串只包含数字
     *
     * @param cs
     * @return
     */
    public static boolean isDigitsOnly(String cs) {
        // Null and empty both return false.
        if (TextUtils.isEmpty(cs)) {
            return false;
        }

        // Scans from the end. Character.isDigit accepts any Unicode decimal digit, so full-width
        // digits pass as well as ASCII 0-9.
        for (int i = cs.length(); --i >= 0; ) {
            int chars = cs.charAt(i);
            if (!Character.isDigit(chars)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 数字格式化，超过万级
     *
     * @param context
     * @param number
     * @return
     */
    public static String formatWanCountLocalized(Context context, long number) {
        long countInt = 0;
        String countString = null;
        // Integer division: 10000 and above become whole wan, so 25800 gives "2" plus wan. A
        // negative number never reaches 1 here and is printed in full.
        if (number / 10000 >= 1) {
            countInt = number / 10000;
            countString = String.valueOf(countInt) + context.getString(Strings.wan);
        } else {
            countString = String.valueOf(number);
        }
        return countString;
    }

    /**
     * 设置添加颜色
     *
     * @param color
     */
    public static void appendColored(String text, int color, TextView addRoleTextView) {
        // Does nothing for empty text or a null view.
        if (TextUtils.isEmpty(text) || addRoleTextView == null) {
            return;
        }
        SpannableString msp = new SpannableString(text);
        // The span covers the whole text. The result is appended after the view's current content,
        // not put in its place. SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text
        // later inserted at either edge.
        msp.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        addRoleTextView.append(msp);
    }

    public static void highlightKeyword(String input, String keyword, TextView textView) {
        // Returns without touching textView when the keyword is absent or empty. contains runs
        // first, so both strings must be non-null.
        if (!input.contains(keyword) || input.length() == 0 || keyword.length() == 0 ||
                input.length() < keyword.length()) {
            return;
        }
        SpannableString spannableString = new SpannableString(input);
        // Only the first occurrence is colored, in opaque 0xFFCC3642; later matches keep the
        // view's default color.
        int foregroundColorPosition = input.indexOf(keyword, 0);
        if (foregroundColorPosition > -1) {
            spannableString.setSpan(new ForegroundColorSpan(0xFFCC3642), foregroundColorPosition,
                    foregroundColorPosition + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        // Replaces the view's whole text, unlike appendColored, which appends.
        textView.setText(spannableString);
    }

    /**
     * 是否同一天
     *
     * @param time0
     * @param time1
     * @return
     */
    public static boolean isSameDay(long time0, long time1) {
        // One Time object is reused for both values. Time.set(long) splits millis into fields in
        // the Time's zone, which is the default zone for new Time(), so day boundaries are local.
        Time time = new Time();
        time.set(time0);
        int y0 = time.year;
        int m0 = time.month;
        int d0 = time.monthDay;

        time.set(time1);
        int y1 = time.year;
        int m1 = time.month;
        int d1 = time.monthDay;
        // Year, month and day must all match, since the same month and day in different years
        // differ only by year.
        return (y0 == y1) && (m0 == m1) && (d0 == d1);
    }

    /**
     * 是否同一年
     *
     * @param time0
     * @param time1
     * @return
     */
    public static boolean isSameYear(long time0, long time1) {
        Time time = new Time();
        // Compares calendar years in the local zone, so two instants minutes apart around New Year
        // count as different years.
        time.set(time0);
        int y0 = time.year;

        time.set(time1);
        int y1 = time.year;
        return (y0 == y1);
    }

    /**
     * 格式化日期，如果是今天，获取当前小时、分钟
     * 如果是昨天，显示： 昨天 0:00
     * 如果是前天，显示：前天 0:00
     * 其他日期显示：yyyy-MM-dd 0:00
     *
     * @param time 时间戳
     * @return
     */
    public static String formatSmartDate(long time) {
        String str = null;
        Date newDate = new Date(time);
        long now = System.currentTimeMillis();
        // The reference points are exactly 24 and 48 hours before now. isSameDay then checks which
        // local calendar day time shares with each of them. The int product 86,400,000 is in
        // range.
        long yesterday = now - (24 * 60 * 60 * 1000);
        long daybeforeyesterday = now - (24 * 60 * 60 * 1000) - (24 * 60 * 60 * 1000);

        // Checked in order: today, then yesterday, then the day before. If it is now 09:00, a time
        // of 23:30 two days earlier prints qiantian + " 23:30".
        if (isSameDay(time, now)) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            String minutes = sdf.format(newDate);
            str = minutes;
        } else if (isSameDay(time, yesterday)) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            String minutes = sdf.format(newDate);
            str = AppHolder.getApplication().getString(Strings.zuotian) + " " + minutes;
        } else if (isSameDay(time, daybeforeyesterday)) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            String minutes = sdf.format(newDate);
            str = AppHolder.getApplication().getString(Strings.qiantian) + " " + minutes;
        } else {
            // Any other day, past or future, gets the full date and time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            str = sdf.format(newDate);
        }
        return str;
    }

    /**
     * 格式化性别文字信息文本
     *
     * @param gender
     * @return
     */
    public static String getGenderName(int gender) {
        String genderStr;
        // 0 and 1 map to fixed strings; every other value, including negatives, returns "chuban".
        if (gender == 0) {
            genderStr = "boy";
        } else if (gender == 1) {
            genderStr = "girl";
        } else {
            genderStr = "chuban";
        }
        return genderStr;
    }

    /**
     * 去除字符串里面的空格
     *
     * @param content
     * @return
     */
    public static String removeWhitespace(String content){
        // \\s* also matches empty positions, but replacing those with "" changes nothing, so the
        // net effect removes every whitespace run: "a b\tc" gives "abc". Java's \\s matches only
        // ASCII whitespace, so full-width spaces remain.
        return content.replaceAll("\\s*","");
    }

    /**
     * 截取字符串
     *
     * @param strOld   原字符串
     * @param intStart 截取长度
     * @return
     */
    public static String truncateString(String strOld, int intStart) {
        String strTemp = "";

        // Null or empty input returns "" rather than null.
        if (TextUtils.isEmpty(strOld)) {
            return strTemp;
        }


        // intStart is the number of chars kept, not a start index. It must be non-negative, or
        // substring throws.
        if (strOld.length() > intStart) {
            strTemp = strOld.substring(0, intStart);
        } else {
            strTemp = strOld;
        }


        return strTemp;
    }

    /**
     * 数字格式化，超过亿级，后面输出单位亿
     *
     * @param number
     * @return
     */
    public static String formatChineseCount(long number) {
        long countInt = 0;
        String countString = "";
        // The comparisons are strict: 150000000 gives "1" plus yi, while exactly 100000000 falls
        // to the wan branch and prints "10000" plus wan. Values are truncated, not rounded.
        if (number > 100000000) {
            countInt = (number / 100000000);
            countString = (countInt + AppHolder.getApplication()
                                              .getString(Strings.yi));
        } else if (number > 10000) {
            countInt = (number / 10000);
            countString = (countInt + AppHolder.getApplication()
                                              .getString(Strings.wan));
        } else {
            countString += String.valueOf(number);
        }
        return countString;
    }

    /**
     * 格式化正好整百+和正好整十+
     *
     * @param msgCount
     * @return
     */
    public static String formatPlusCount(long msgCount) {
        String countString = "";
        if (msgCount >= 0 && msgCount < 100) {
            countString += String.valueOf(msgCount);
        } else if (msgCount >= 100 && msgCount < 1000) {

            // Rounds down to whole hundreds: 357 gives "300+" and 999 gives "900+".
            countString += msgCount / 100 * 100 + "+";

        } else if (msgCount >= 1000) {
            // Truncates to one decimal of wan by scaling and casting: 25678 becomes 2.5678, then
            // 25, then 2.5, and prints "2.5" plus wan plus "+". A double is concatenated, so
            // exactly 20000 prints "2.0".
            double count = (double) msgCount / 10000;
            int countInt = (int) (count * 10);
            count = (double) countInt / 10;
            countString = (count + AppHolder.getApplication()
                                             .getString(Strings.wan)) + "+";
        } else {
            // Only negative counts reach here, and they are printed unchanged.
            countString += msgCount;
        }
        return countString;
    }

    /**
     * 格式化加分隔符
     *
     * @param str
     * @return
     */
    public static String formatThousands(String str) {
        String strResult = "";
        StringBuilder strBuilder = new StringBuilder(str);
        // Reversing lets groups of three be cut from the least significant end.
        String strNew = strBuilder.reverse().toString();
        for (int i = 0; i < strNew.length(); i++) {
            // When fewer than three chars remain, the tail is taken and the loop stops. "1234567"
            // reversed is "7654321", which builds "765,432,1" and reverses to "1,234,567". An
            // empty string gives "".
            if (((i * 3) + 3) > strNew.length()) {
                strResult += strNew.substring(i * 3, strNew.length());
                break;
            }
            strResult += strNew.substring(i * 3, ((i * 3) + 3)) + ",";
        }
        // When the length is a multiple of three, the last full group leaves a trailing comma:
        // "123456" builds "654,321,", and the comma is removed here.
        if (strResult.endsWith(",")) {
            strResult = strResult.substring(0, strResult.length() - 1);
        }

        //翻转回去
        strBuilder = new StringBuilder(strResult);
        strResult = strBuilder.reverse().toString();
        return strResult;
    }

    /**
     * 格式化数字，精确到小数点后一位
     *
     * @param number
     * @return
     */
    public static String formatCountDecimal(long number) {
        String countString = "";
        if (number > 100000000) {
            // BigDecimal division to scale 1 with HALF_UP rounds to one decimal: 123456789 gives
            // 1.2, printed "1.2" plus yi.
            BigDecimal b1 = new BigDecimal(Long.toString(number));
            BigDecimal b2 = new BigDecimal(Double.toString(100000000));


            // "#.#" drops a zero decimal, so 1.0E8-scale values like 200000000 print "2", not
            // "2.0". The decimal separator follows the default locale.
            DecimalFormat decimalFormat = new DecimalFormat("#.#");
            countString = decimalFormat.format(b1.divide(b2, 1, RoundingMode.HALF_UP)
                                                 .doubleValue());

            countString += AppHolder.getApplication()
                                                             .getString(Strings.yi);
        } else if (number > 10000) {
            // 10050 is 1.005, which HALF_UP at scale 1 rounds to 1.0 and prints as "1" plus wan;
            // 10500 gives "1.1", and 150000 prints "15".
            BigDecimal b1 = new BigDecimal(Long.toString(number));
            BigDecimal b2 = new BigDecimal(Double.toString(10000));


            DecimalFormat decimalFormat = new DecimalFormat("#.#");
            countString = decimalFormat.format(b1.divide(b2, 1, RoundingMode.HALF_UP)
                                                 .doubleValue());

            countString += AppHolder.getApplication()
                                                             .getString(Strings.wan);
        } else {
            countString += String.valueOf(number);
        }
        return countString;
    }

    /**
     * 去除所有HTML标签
     * @param html
     * @return
     */
    public static String stripHtmlTags(String html) {
        // Removes every span from "<" to the next ">", then trims: "<p>Hi <b>x</b></p> " gives "Hi
        // x". Entities such as &nbsp; are not touched.
        Pattern htmlPattern = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);
        Matcher htmlMatcher = htmlPattern.matcher(html);
        return htmlMatcher.replaceAll("").trim();
    }

}
