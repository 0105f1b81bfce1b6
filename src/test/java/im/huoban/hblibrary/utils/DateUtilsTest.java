package im.huoban.hblibrary.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    /** Wednesday 2024-03-20 15:04:05 in GMT+8. */
    private static final long NOW = at(2024, 3, 20, 15, 4, 5);

    private TimeZone deviceZone;

    @Before
    public void setUp() {
        // The device is in another zone than the app's fixed GMT+8.
        deviceZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        ShadowSettings.set24HourTimeFormat(true);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(deviceZone);
    }

    @Test
    public void listAndChatTimesFollowTheDayInGmt8() {
        assertEquals("09:05:07", DateUtils.getMessageListTime(at(2024, 3, 20, 9, 5, 7), NOW));
        assertEquals("昨天", DateUtils.getMessageListTime(at(2024, 3, 19, 23, 59, 0), NOW));
        // Monday 01:00 in GMT+8 is still Sunday in UTC.
        assertEquals("星期一", DateUtils.getMessageListTime(at(2024, 3, 18, 1, 0, 0), NOW));
        assertEquals("03-05", DateUtils.getMessageListTime(at(2024, 3, 5, 8, 0, 0), NOW));
        assertEquals("2023-12-31", DateUtils.getMessageListTime(at(2023, 12, 31, 23, 0, 0), at(2024, 1, 1, 1, 0, 0)));

        assertEquals("昨天 23:59:00", DateUtils.getChatTime(at(2024, 3, 19, 23, 59, 0), NOW));
        assertEquals("星期一 01:00:00", DateUtils.getChatTime(at(2024, 3, 18, 1, 0, 0), NOW));
        assertEquals("3月5日 08:00:00", DateUtils.getChatTime(at(2024, 3, 5, 8, 0, 0), NOW));

        ShadowSettings.set24HourTimeFormat(false);
        assertEquals("凌晨0:30:00", DateUtils.getMessageListTime(at(2024, 3, 20, 0, 30, 0), NOW));
        assertEquals("上午9:05:07", DateUtils.getMessageListTime(at(2024, 3, 20, 9, 5, 7), NOW));
        assertEquals("下午12:05:00", DateUtils.getMessageListTime(at(2024, 3, 20, 12, 5, 0), NOW));
        assertEquals("下午3:04:05", DateUtils.getMessageListTime(NOW, NOW));
    }

    @Test
    public void durationsPickTheirUnits() {
        assertEquals("1分钟内", DateUtils.getUserOnlineTime(59_999));
        assertEquals("1分钟前", DateUtils.getUserOnlineTime(90_000));
        assertEquals("3小时前", DateUtils.getUserOnlineTime(3 * DateUtils.ONE_HOUR_TIMESTAMP));
        assertEquals("1周前", DateUtils.getUserOnlineTime(8 * DateUtils.ONE_DAY_TIMESTAMP));
        assertEquals("4周前", DateUtils.getUserOnlineTime(29 * DateUtils.ONE_DAY_TIMESTAMP));
        assertEquals("2个月前", DateUtils.getUserOnlineTime(65 * DateUtils.ONE_DAY_TIMESTAMP));
        assertEquals("1年前", DateUtils.getUserOnlineTime(400 * DateUtils.ONE_DAY_TIMESTAMP));

        assertEquals("1:05", DateUtils.getVideoTimeLength(65_000));
        assertEquals("1:02:05", DateUtils.getVideoTimeLength(3_725_000));
        assertEquals("00:01", DateUtils.getVideoTime(1));
        assertEquals("", DateUtils.getPrivateCountDownTime(0));
        assertEquals("00:00", DateUtils.getPrivateCountDownTime(999));
        assertEquals("01:02:05", DateUtils.getPrivateCountDownTime(3_725_000));
        assertEquals("62:05", DateUtils.getAVChatTimeLength(3_725_000));
        assertEquals("24小时", DateUtils.getRevokeTimeLength(DateUtils.ONE_DAY_TIMESTAMP));
        assertEquals("1天1小时1分钟2秒", DateUtils.getRevokeTimeLength(90_062_000));
    }

    @Test
    public void searchCalendarGroupsDaysByMonthAndWeek() {
        List<Object> dates = DateUtils.getSearchMessageFormatDate(at(2024, 2, 28, 0, 0, 0), at(2024, 3, 4, 12, 0, 0));
        assertEquals(5, dates.size());
        assertEquals("2月", dates.get(0));
        assertEquals("3月", dates.get(2));
        DateUtils.SearchMessageDateList february = (DateUtils.SearchMessageDateList) dates.get(1);
        DateUtils.SearchMessageDateList week = (DateUtils.SearchMessageDateList) dates.get(3);
        DateUtils.SearchMessageDateList monday = (DateUtils.SearchMessageDateList) dates.get(4);
        assertEquals(2, february.size());
        assertEquals(29, february.get(1).getMonthDay());
        assertEquals(3, week.size());
        assertEquals(Calendar.SUNDAY, week.get(2).getWeekDay());
        assertEquals(4, monday.get(0).getMonthDay());
        // Each day's window is that GMT+8 day.
        assertEquals(at(2024, 3, 4, 0, 0, 0), monday.get(0).getStartTime());
        assertEquals(at(2024, 3, 5, 0, 0, 0), monday.get(0).getEndTime());
    }

    private static long at(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance(DateUtils.TIME_ZONE);
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTimeInMillis();
    }
}
