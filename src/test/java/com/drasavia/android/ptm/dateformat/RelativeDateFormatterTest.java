package com.drasavia.android.ptm.dateformat;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.drasavia.android.components.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * List dates as the lists show them (DateUtils.formatRelative with the formatter of
 * RelativeDateFormatter.of): the time for today, "昨天", the weekday within a week, the date
 * beyond.
 */
@RunWith(RobolectricTestRunner.class)
public class RelativeDateFormatterTest {

    private static final String[] WEEKDAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    @Test
    public void listDatesAreTodayYesterdayWeekdayOrDate() {
        Context context = RuntimeEnvironment.getApplication();
        DateFormatter formatter = RelativeDateFormatter.withoutTime(context);

        Date today = daysAgo(0);
        assertEquals(new SimpleDateFormat(" HH:mm ").format(today), DateUtils.formatRelative(formatter, today));
        assertEquals("昨天", DateUtils.formatRelative(formatter, daysAgo(1)));

        Date threeDaysAgo = daysAgo(3);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(threeDaysAgo);
        assertEquals(WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1], DateUtils.formatRelative(formatter, threeDaysAgo));

        Date tenDaysAgo = daysAgo(10);
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(tenDaysAgo), DateUtils.formatRelative(formatter, tenDaysAgo));

        // The chat's formatter adds the time to the day word.
        Date yesterday = daysAgo(1);
        assertEquals("昨天" + new SimpleDateFormat(" HH:mm ").format(yesterday),
                DateUtils.formatRelative(RelativeDateFormatter.withTime(context), yesterday));
    }

    /**
     * Noon of the day that many days before today, so that no daylight-saving shift moves it.
     */
    private static Date daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return calendar.getTime();
    }
}
