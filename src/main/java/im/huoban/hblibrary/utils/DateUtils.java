/*
 * Turns epoch-millisecond timestamps and durations into the Chinese display strings used by chat,
 * lists, forms, video and live screens. The calendar-based formatters all read fields in the fixed
 * GMT+8 zone and ask getDayType whether a time is today, yesterday, within the week, earlier this
 * year or in another year, then pick a layout for that case. Time of day goes through
 * getFormatString, which follows the device's 24-hour setting. Duration formatters use plain
 * integer division on milliseconds. getSearchMessageFormatDate walks a range day by day into month
 * headers and week lists of SearchMessageDate, whose constructor computes each day's GMT+8 bounds.
 */
package im.huoban.hblibrary.utils;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DateUtils {
    /**
     * Every Calendar and SimpleDateFormat here uses this zone, so output ignores the device's own
     * time zone.
     */
    public static final TimeZone TIME_ZONE = TimeZone.getTimeZone("GMT+8:00");
    /**
     * Five consecutive codes 1 to 5, returned only by getDayType and switched on by the
     * formatters.
     */
    private static final int DAY_TYPE_TODAY = 1;
    private static final int DAY_TYPE_YESTERDAY = DAY_TYPE_TODAY + 1;
    private static final int DAY_TYPE_ONE_WEEK = DAY_TYPE_YESTERDAY + 1;
    private static final int DAY_TYPE_THIS_YEAR = DAY_TYPE_ONE_WEEK + 1;
    private static final int DAY_TYPE_OLD_YEAR = DAY_TYPE_THIS_YEAR + 1;

    /**
     * These are chained as multipliers, so the products, not the names, give the units:
     * SECOND*MILLISECOND is 60,000 ms (one minute), MINUTE*SECOND*MILLISECOND one hour, HOUR*...
     * one day, DAY*... 30 days and MONTH*DAY*... 360 days.
     */
    private final static long MILLISECOND = 1000L;
    private final static long SECOND = 60L;
    private final static long MINUTE = 60L;
    private final static long HOUR = 24L;
    private final static long DAY = 30L;
    private final static long WEEK = 7L;
    private final static long MONTH = 12L;
    /**
     * The offset of TIME_ZONE from UTC, 28,800,000 ms, used by the search-date code to turn UTC
     * day boundaries into GMT+8 ones.
     */
    private final static long EIGHT_HOUR_TIMESTAMP = 8 * 60 * 60 * 1000L;
    public final static long ONE_HOUR_TIMESTAMP = 60 * 60 * 1000L;
    public final static long ONE_DAY_TIMESTAMP = 24 * ONE_HOUR_TIMESTAMP;


    /**
     * Today gives the time of day, yesterday gives 昨天, two to six days back gives the weekday
     * name, earlier this year gives zero-padded month-day such as 03-05, and another year adds the
     * year in front.
     */
    public static String getMessageListTime(long createTime, long currentTime) {
        Calendar calendar = Calendar.getInstance(TIME_ZONE);
        calendar.setTimeInMillis(createTime);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        // currentTime comes first; a createTime later than currentTime in the same year gives a
        // negative day gap, which lands in the weekday case.
        switch (getDayType(currentTime, createTime)) {
            case DAY_TYPE_TODAY:
                return getFormatString(hour, minute, second);
            case DAY_TYPE_YESTERDAY:
                return "昨天";
            case DAY_TYPE_ONE_WEEK:
                return secondToDayAndWeek(createTime);
            case DAY_TYPE_THIS_YEAR:
                return (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
            case DAY_TYPE_OLD_YEAR:
                return year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
            default:
                return "";
        }
    }

    /**
     * Keeps only the largest whole unit that fits, truncating the rest: 90,000 ms gives 1分钟 and
     * 7,200,000 ms gives 2小时. Anything under a second, including zero and negative input, reports
     * 1秒.
     */
    public static String getLiveStartTimeLength(long time) {
        if (time >= ONE_DAY_TIMESTAMP) {
            return time / ONE_DAY_TIMESTAMP + "天";
        } else if (time >= ONE_HOUR_TIMESTAMP) {
            return time / ONE_HOUR_TIMESTAMP + "小时";
        } else if (time >= 60 * 1000) {
            return time / (60 * 1000) + "分钟";
        } else if (time >= 1000) {
            return time / 1000 + "秒";
        } else {
            return 1 + "秒";
        }
    }

    /**
     * Joins every unit that applies, largest first, carrying the remainder down. The tests are
     * strict, so an exact unit falls to the next one: 90,061,000 ms gives 1天1小时1分钟, since the
     * leftover 1,000 ms is not above 1000. Input of 1000 ms or less returns an empty string.
     */
    public static String getRevokeTimeLength(long times) {
        String time = "";
        if (times > ONE_DAY_TIMESTAMP) {
            time += times / ONE_DAY_TIMESTAMP + "天";
            times = times % ONE_DAY_TIMESTAMP;
        }

        if (times > ONE_HOUR_TIMESTAMP) {
            time += times / ONE_HOUR_TIMESTAMP + "小时";
            times = times % ONE_HOUR_TIMESTAMP;
        }

        if (times > 60 * 1000) {
            time += times / (60 * 1000) + "分钟";
            times = times % (60 * 1000);
        }

        if (times > 1000) {
            time += times / 1000 + "秒";
        }

        return time;
    }

    /**
     * Always 24-hour HH:mm:ss in GMT+8, unlike getFormatString, which follows the device setting.
     */
    public static String getChatRightTime(long createTime) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        format.setTimeZone(TIME_ZONE);
        Date date = new Date(createTime);
        return format.format(date);
    }

    /**
     * Same day cases as getMessageListTime, but every case appends the time of day, and earlier
     * dates use unpadded 月/日 text such as 3月5日.
     */
    public static String getChatTime(long createTime, long currentTime) {
        Calendar calendar = Calendar.getInstance(TIME_ZONE);
        calendar.setTimeInMillis(createTime);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        switch (getDayType(currentTime, createTime)) {
            case DAY_TYPE_TODAY:
                return getFormatString(hour, minute, second);
            case DAY_TYPE_YESTERDAY:
                return "昨天 " + getFormatString(hour, minute, second);
            case DAY_TYPE_ONE_WEEK:
                return secondToDayAndWeek(createTime) + " " + getFormatString(hour, minute, second);
            case DAY_TYPE_THIS_YEAR:
                return month + "月" + day + "日" + " " + getFormatString(hour, minute, second);
            case DAY_TYPE_OLD_YEAR:
                return year + "年" + month + "月" + day + "日" + " " + getFormatString(hour, minute, second);
            default:
                return "";
        }
    }

    /**
     * Like getChatTime, but dates earlier than the week use zero-padded dash form, MM-dd or
     * yyyy-MM-dd, before the time.
     */
    public static String getChatSearchTime(long createTime, long currentTime) {
        Calendar calendar = Calendar.getInstance(TIME_ZONE);
        calendar.setTimeInMillis(createTime);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        switch (getDayType(currentTime, createTime)) {
            case DAY_TYPE_TODAY:
                return getFormatString(hour, minute, second);
            case DAY_TYPE_YESTERDAY:
                return "昨天 " + getFormatString(hour, minute, second);
            case DAY_TYPE_ONE_WEEK:
                return secondToDayAndWeek(createTime) + " " + getFormatString(hour, minute, second);
            case DAY_TYPE_THIS_YEAR:
                return (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day) + " " + getFormatString(hour, minute, second);
            case DAY_TYPE_OLD_YEAR:
                return year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day) + " " + getFormatString(hour, minute, second);
            default:
                return "";
        }
    }

    /**
     * Relative age of an interval in milliseconds. Below one minute, and for any negative value,
     * it returns 1分钟内. Past a week it counts 7-day weeks up to 27 days, 30-day months below 360
     * days, and 360-day years beyond: 45 days gives 1个月前 and 400 days gives 1年前.
     */
    public static String getUserOnlineTime(long interval) {
        if (interval < SECOND * MILLISECOND) {
            return "1分钟内";
        } else if (interval < MINUTE * SECOND * MILLISECOND) {
            long time = interval / MILLISECOND / SECOND;
            return String.format("%s分钟前", time);
        } else if (interval < HOUR * MINUTE * SECOND * MILLISECOND) {
            long time = interval / MILLISECOND / SECOND / MINUTE;
            return String.format("%s小时前", time);
        } else if (interval < WEEK * HOUR * MINUTE * SECOND * MILLISECOND) {
            long time = interval / MILLISECOND / SECOND / MINUTE / HOUR;
            return String.format("%s天前", time);
        } else if (interval < 4 * WEEK * HOUR * MINUTE * SECOND * MILLISECOND) {
            // Only 7 to 27 days reach here, so the week count is 1, 2 or 3.
            long time = interval / MILLISECOND / SECOND / MINUTE / HOUR / WEEK;
            return String.format("%s周前", time);
        } else if (interval < DAY * HOUR * MINUTE * SECOND * MILLISECOND) {
            return "4周前";
        } else if (interval < MONTH * DAY * HOUR * MINUTE * SECOND * MILLISECOND) {
            long time = interval / MILLISECOND / SECOND / MINUTE / HOUR / DAY;
            return String.format("%s个月前", time);
        } else {
            long time = interval / MILLISECOND / SECOND / MINUTE / HOUR / DAY / MONTH;
            return String.format("%s年前", time);
        }
    }

    /**
     * Produces exactly the same strings as getMessageListTime for the same inputs.
     */
    public static String getFavoriteListTime(long createTime, long currentTime) {
        Calendar calendar = Calendar.getInstance(TIME_ZONE);
        calendar.setTimeInMillis(createTime);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        switch (getDayType(currentTime, createTime)) {
            case DAY_TYPE_TODAY:
                return getFormatString(hour, minute, second);
            case DAY_TYPE_YESTERDAY:
                return "昨天";
            case DAY_TYPE_ONE_WEEK:
                return secondToDayAndWeek(createTime);
            case DAY_TYPE_THIS_YEAR:
                return (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
            case DAY_TYPE_OLD_YEAR:
                return year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
            default:
                return "";
        }
    }

    /**
     * Every case inside the current year shows unpadded month and day only. Another year adds the
     * year. When isNeedTime is set, it appends zero-padded 24-hour HH:mm whatever the device
     * setting.
     */
    public static String getRobotMessageTime(long createTime, long currentTime, boolean isNeedTime) {
        Calendar calendar = Calendar.getInstance(TIME_ZONE);
        calendar.setTimeInMillis(createTime);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        String date;

        switch (getDayType(currentTime, createTime)) {
            case DAY_TYPE_ONE_WEEK:
            case DAY_TYPE_THIS_YEAR:
            case DAY_TYPE_TODAY:
            case DAY_TYPE_YESTERDAY:
                date = month + "月" + day + "日";
                break;
            case DAY_TYPE_OLD_YEAR:
                date = year + "年" + month + "月" + day + "日";
                break;
            default:
                date = "";
        }


        if (isNeedTime) {
            date += " ";
            date += ((hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute));
        }

        return date;
    }

    /**
     * Truncates to whole seconds. Minutes are padded only when hours are shown, and hours never
     * are: 59,999 ms gives 0:59 and 3,725,000 ms gives 1:02:05.
     */
    public static String getVideoTimeLength(long timeLength) {
        long totalSecond = timeLength / 1000;
        if (totalSecond < 60) {
            return String.format("0:%s%s", totalSecond < 10 ? "0" : "", totalSecond);
        } else if (totalSecond < 3600) {
            return String.format("%s:%s%s",
                    totalSecond / 60,
                    totalSecond % 60 < 10 ? "0" : "",
                    totalSecond % 60);
        } else {
            return String.format("%s:%s%s:%s%s",
                    totalSecond / 3600,
                    (totalSecond % 3600) / 60 < 10 ? "0" : "",
                    (totalSecond % 3600) / 60,
                    (totalSecond % 3600) % 60 < 10 ? "0" : "",
                    (totalSecond % 3600) % 60);
        }
    }

    /**
     * Under a minute gives seconds with a double quote, such as 45"; otherwise minutes, an
     * apostrophe and two-digit seconds, so 125 s gives 2'05".
     */
    public static String getLiveVoiceTimeLength(long timeLength) {
        long totalSecond = timeLength / 1000;
        if (totalSecond < 60) {
            return String.format("%s\"", totalSecond);
        } else {
            return String.format("%1$01d'%2$02d\"", totalSecond / 60, totalSecond % 60);
        }
    }


    /**
     * Adding 999 before dividing rounds any partial second up, so 1 ms counts as 1 s. 61,001 ms
     * becomes 62 s and prints 01:02; zero prints 00:00.
     */
    public static String getVideoTime(long ms) {
        long s = (ms + 999) / 1000;
        long hh, mm, ss;
        String time;
        if (s >= 60 * 60) {
            hh = s / (60 * 60);
            mm = (s % (60 * 60)) / 60;
            ss = (s % (60 * 60)) % 60;
            time = String.format("%s:%s%s:%s%s",
                    hh < 10 ? "0"+hh : hh,
                    mm < 10 ? "0" : "",
                    mm,
                    ss < 10 ? "0" : "",
                    ss);

        } else if (s >= 60) {
            mm = s / 60;
            ss = s % 60;
            time = String.format("%s:%s%s",
                    mm < 10 ? "0"+mm : mm,
                    ss < 10 ? "0" : "",
                    ss);
        } else {
            time = String.format("00:%s%s",
                    s < 10 ? "0" : "",
                    s);
        }
        return time;
    }

    /**
     * Non-positive input returns an empty string; otherwise it truncates to seconds. 3,661,000 ms
     * gives 01:01:01, and hours of 100 or more simply print all their digits.
     */
    public static String getPrivateCountDownTime(long countDown) {
        if (countDown <= 0) {
            return "";
        } else {
            long second = countDown / 1000;
            String time;
            int hh, mm, ss;
            if (second < 60) {
                time = String.format("00:%s%s", second < 10 ? "0" : "", second);
            } else if (second < 60 * 60) {
                mm = (int) (second / 60);
                ss = (int) (second % 60);
                time = String.format("%s%s:%s%s",
                        mm < 10 ? "0" : "",
                        mm,
                        ss < 10 ? "0" : "",
                        ss);
            } else {
                // Total hours with no rollover into days, so long countdowns keep growing the hour
                // field.
                hh = (int) (second / 60 / 60);
                mm = (int) (second / 60 % 60);
                ss = (int) (second % 60);
                time = String.format("%s%s:%s%s:%s%s",
                        hh < 10 ? "0" : "",
                        hh,
                        mm < 10 ? "0" : "",
                        mm,
                        ss < 10 ? "0" : "",
                        ss);
            }
            return time;
        }
    }

    /**
     * Takes milliseconds despite the parameter name. The weekday is read in TIME_ZONE like every
     * other field here, 0 for Sunday through 6 for Saturday, so the null default is not reached.
     */
    private static String secondToDayAndWeek(long second) {
        Calendar time = Calendar.getInstance(TIME_ZONE);
        time.setTimeInMillis(second);

        switch (time.get(Calendar.DAY_OF_WEEK) - 1) {
            case 1:
                return "星期一";
            case 2:
                return "星期二";
            case 3:
                return "星期三";
            case 4:
                return "星期四";
            case 5:
                return "星期五";
            case 6:
                return "星期六";
            case 0:
                return "星期日";
            default:
                return null;
        }
    }

    /**
     * Date only, with a trailing space: unpadded 月/日 within the current year, with the year in
     * front otherwise.
     */
    public static String getFormTime(long modifyTs, long currentTime) {
        String date;
        Calendar calendar = Calendar.getInstance(TIME_ZONE);
        calendar.setTimeInMillis(modifyTs);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        switch (getDayType(currentTime, modifyTs)) {
            case DAY_TYPE_TODAY:
            case DAY_TYPE_YESTERDAY:
            case DAY_TYPE_ONE_WEEK:
            case DAY_TYPE_THIS_YEAR:
                date = month + "月" + day + "日" + " ";
                break;
            case DAY_TYPE_OLD_YEAR:
                date = year + "年" + month + "月" + day + "日" + " ";
                break;
            default:
                date = "";
        }
        return date;
    }

    /**
     * Zero-padded MM-dd plus the time of day, with the year in front for other years. The switch
     * has no default, so date starts as an empty string.
     */
    public static String getFormItemTime(long modifyTs, long currentTime) {
        Calendar calendar = Calendar.getInstance(TIME_ZONE);
        calendar.setTimeInMillis(modifyTs);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        String date = "";
        switch (getDayType(currentTime, modifyTs)) {
            case DAY_TYPE_TODAY:
            case DAY_TYPE_YESTERDAY:
            case DAY_TYPE_ONE_WEEK:
            case DAY_TYPE_THIS_YEAR:
                date = String.format("%s%s-%s%s %s",
                        month < 10 ? "0" : "",
                        month,
                        day < 10 ? "0" : "",
                        day,
                        getFormatString(hour, minute, second));
                break;
            case DAY_TYPE_OLD_YEAR:
                date = String.format("%s-%s%s-%s%s %s",
                        year,
                        month < 10 ? "0" : "",
                        month,
                        day < 10 ? "0" : "",
                        day,
                        getFormatString(hour, minute, second));
                break;
        }
        return date;
    }

    /**
     * Year plus unpadded month and day in GMT+8, with no time part.
     */
    public static String getQrcodeAllDateTime(long activeTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日");
        format.setTimeZone(TIME_ZONE);
        Date date = new Date(activeTime);
        return format.format(date);
    }

    /**
     * 直播时间
     */
    public static String getLiveCourseDateTime(long value) {
        // Unpadded month and day followed by 24-hour time in GMT+8.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日 HH:mm:ss");
        format.setTimeZone(TIME_ZONE);
        Date date = new Date(value);
        return format.format(date);
    }

    /**
     * Formats an elapsed length, not a clock time: truncated to seconds, with hours neither capped
     * nor wrapped, so 3,725,000 ms gives 01:02:05.
     */
    public static String getLivingDateTime(long millis) {
        long second = millis / 1000;
        return String.format("%1$02d:%2$02d:%3$02d", second / (60 * 60), second % (60 * 60) / 60, second % 60);
    }

    /**
     * Gives the same result as getLivingDateTime for the same input.
     */
    public static String getLivePlaybackDateTime(long millis) {
        long second = millis / 1000;
        return String.format("%1$02d:%2$02d:%3$02d", second / (60 * 60), second % (60 * 60) / 60, second % 60);
    }

    /**
     * Fully zero-padded date and 24-hour time in GMT+8.
     */
    public static String getLiveStartDateTime(long value) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TIME_ZONE);
        Date date = new Date(value);
        return format.format(date);
    }


    public static String getChatLiveTitleStartDateTime(long value, long nowTime) {
        String result;
        SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日 HH:mm:ss");
        format.setTimeZone(TIME_ZONE);
        Date date = new Date(value);
        Date nowDate = new Date(nowTime);
        result = format.format(date);
        // Same year as now: drop the leading year part
        if (result.startsWith(format.format(nowDate).substring(0, 4))) {
            result = result.substring(5);
        }
        return result;
    }

    /**
     * Time of day only, always 24-hour, in GMT+8.
     */
    public static String getChatLiveTitleEndDateTime(long value) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        format.setTimeZone(TIME_ZONE);
        Date date = new Date(value);
        return format.format(date);
    }

    /**
     * 表单填写时间
     */
    public static String getFormAllDateTime(long value) {
        // Zero-padded date with no time, in GMT+8.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TIME_ZONE);
        Date date = new Date(value);
        return format.format(date);
    }

    /**
     * With the device on 24-hour, it gives zero-padded HH:mm:ss. Otherwise hours 0 to 5 get 凌晨, 6
     * to 11 get 上午, and 12 to 23 get 下午 with 12 subtracted, noon shown as 12, and the hour left
     * unpadded. Hour 14 gives 下午2:mm:ss, while midnight shows as 凌晨0, not 12.
     */
    private static String getFormatString(int hour, int minute, int second) {
        String time;
        if (is24HoursRule()) {
            time = (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second);
        } else {
            if (hour < 6 && hour >= 0) {
                time = "凌晨" + hour + ":" + (minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second);
            } else if (hour < 12 && hour >= 6) {
                time = "上午" + hour + ":" + (minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second);
            } else {
                int h = hour - 12;
                time = "下午" + (h == 0 ? "12" : h) + ":" + (minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second);
            }
        }
        return time;
    }


    /**
     * Years are compared first, so the last day of one year against the first day of the next is
     * classed as another year, not yesterday. Within one year, the difference of day-of-year
     * numbers decides the case.
     */
    private static int getDayType(long currentTime, long createTime) {
        Calendar calendar = Calendar.getInstance(TIME_ZONE);
        calendar.setTimeInMillis(currentTime);
        int currentYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(createTime);
        int createYear = calendar.get(Calendar.YEAR);
        if (currentYear == createYear) {

            // The same Calendar is reused, so it must be reset to each instant before reading
            // DAY_OF_YEAR.
            calendar.setTimeInMillis(currentTime);
            int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
            calendar.setTimeInMillis(createTime);
            int createDay = calendar.get(Calendar.DAY_OF_YEAR);
            // Negative when createTime is later in the year; that falls into the weekday case
            // because it is below 7.
            int timIntervalDay = currentDay - createDay;
            if (timIntervalDay == 0) {
                return DAY_TYPE_TODAY;
            } else if (timIntervalDay == 1) {
                return DAY_TYPE_YESTERDAY;
            } else if (timIntervalDay < 7) {
                return DAY_TYPE_ONE_WEEK;
            } else {
                return DAY_TYPE_THIS_YEAR;
            }
        } else {
            return DAY_TYPE_OLD_YEAR;
        }
    }

    /**
     * Subtracts start from end and formats the result as minutes and seconds.
     */
    public static String getFormatDuration(long startTime, long endTime) {
        long duration = endTime - startTime;
        return getAVChatTimeLength(duration);
    }

    /**
     * Uses Android's user 24-hour preference for the context AppUtils.getApp() returns; each call
     * that formats a time of day goes through here.
     */
    private static boolean is24HoursRule() {
        return DateFormat.is24HourFormat(AppUtils.getApp());
    }

    /**
     * Minutes are not wrapped into hours, so 3,725,000 ms gives 62:05; only values under 10 are
     * zero-padded.
     */
    public static String getAVChatTimeLength(long timeLength) {
        long totalSecond = timeLength / 1000;
        long minute = totalSecond / 60;
        long second = totalSecond % 60;
        String result = minute < 10 ? ("0" + minute) : ("" + minute);
        result += (second < 10 ? (":0" + second) : (":" + second));

        return result;
    }

    /**
     * Returns a mixed list: a String header whenever the month changes, then SearchMessageDateList
     * groups for that month. Each group ends on a Sunday, at a month change or at endTime, so
     * groups run at most Monday to Sunday. Headers show the year only when it differs from the
     * year of endTime.
     */
    public static List<Object> getSearchMessageFormatDate(long startTime, long endTime) {
        SearchMessageDateList messageDateList;
        List<Object> dates = new ArrayList<>();
        // Steps a fixed 24 hours; GMT+8 has no daylight saving, so each step lands on the next
        // calendar day at the same clock time.
        long oneDay = 24 * 60 * 60 * 1000;
        boolean needWeekDate;
        Calendar calendar = Calendar.getInstance(TIME_ZONE);
        calendar.setTimeInMillis(endTime);
        // Fixed at endTime's year, so every header in another year carries the year.
        int lastYear = calendar.get(Calendar.YEAR);

        int weekDay;
        int monthDay;
        int lastMonth = -1;
        int month;
        int year;
        // Produces month headers followed by week-sized lists of days
        while (startTime <= endTime) {
            needWeekDate = false;
            messageDateList = new SearchMessageDateList();
            while (startTime <= endTime) {
                calendar.setTimeInMillis(startTime);
                month = calendar.get(Calendar.MONTH) + 1;
                year = calendar.get(Calendar.YEAR);
                if (lastMonth != -1 && lastMonth == month) {
                    weekDay = calendar.get(Calendar.DAY_OF_WEEK);
                    monthDay = calendar.get(Calendar.DAY_OF_MONTH);
                    // Advanced before the Sunday check, so breaking out leaves the next outer pass
                    // starting on Monday.
                    startTime += oneDay;

                    // startTime has already moved on by one day here, so the constructor receives
                    // this day's time shifted by eight hours, which falls on the same UTC date.
                    messageDateList.add(new SearchMessageDate(weekDay, monthDay, startTime - oneDay + EIGHT_HOUR_TIMESTAMP));
                    if (weekDay == Calendar.SUNDAY) {
                        dates.add(messageDateList);
                        needWeekDate = true;
                        break;
                    }
                } else {
                    // A month change in mid-week flushes the partial week before the new header
                    // goes in.
                    if (messageDateList.size() > 0) {
                        dates.add(messageDateList);
                        needWeekDate = true;
                    }

                    if (lastYear != year) {
                        dates.add(year + "年" + month + "月");
                    } else {
                        dates.add(month + "月");
                    }
                    lastMonth = month;
                    // startTime is not advanced here, so the first day of the new month is read
                    // again and added to a fresh group on the next outer pass.
                    break;
                }
            }

            // Adds the last partial group when the inner loop ended because the range ran out;
            // groups already added at a Sunday or month change are not added again.
            if (messageDateList.size() > 0 && !needWeekDate) {
                dates.add(messageDateList);
            }
        }


        return dates;
    }

    /**
     * Capacity 7, since a group never holds more than one week of days.
     */
    public static class SearchMessageDateList extends ArrayList<SearchMessageDate> {
        public SearchMessageDateList() {
            super(7);
        }
    }

    /**
     * Holds one GMT+8 calendar day as a weekday, a day of month and a millisecond range from that
     * day's midnight to the next midnight.
     */
    public static class SearchMessageDate {
        private long startTime;
        private long endTime;
        private int weekDay;
        private int monthDay;

        public SearchMessageDate(int weekDay, int monthDay, long endTime) {
            this.weekDay = weekDay;
            this.monthDay = monthDay;
            // The argument is a moment of the day shifted by eight hours, so its UTC date equals
            // the GMT+8 date. Flooring to a whole UTC day and then subtracting eight hours gives
            // GMT+8 midnight: 10:00 local becomes 10:00 UTC, floors to 00:00 UTC, then 16:00 UTC
            // of the previous date.
            this.startTime = (endTime / ONE_DAY_TIMESTAMP) * ONE_DAY_TIMESTAMP - EIGHT_HOUR_TIMESTAMP;
            // Exactly one day later, which is the next midnight in GMT+8.
            this.endTime = startTime + ONE_DAY_TIMESTAMP;
        }

        public int getWeekDay() {
            return weekDay;
        }

        public int getMonthDay() {
            return monthDay;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }
}
