/*
 * Calendar helpers: Gregorian leap-year and month-length rules, and a relative-date formatter that
 * picks a DateFormatter style by how far a date lies before now.
 */
package com.drasavia.android.components;

import com.drasavia.android.ptm.dateformat.DateFormatter;

import java.util.Date;

public class DateUtils {
  public static boolean isLeapYear(int yyyy) {
    // A century year is a leap year only when divisible by 400, so 1900 is not and 2000 is; 2024
    // is, through the %4 branch.
    if (yyyy % 100 == 0) {
      return yyyy % 400 == 0;
    } else {
      return yyyy % 4 == 0;
    }
  }

  public static int daysInMonth(int mm, int yyyy) {
    // mm is 1-based. The default of 30 covers April, June, September, November and any
    // out-of-range value.
    switch (mm) {
      case 1:
      case 3:
      case 5:
      case 7:
      case 8:
      case 10:
      case 12:
        return 31;
      case 2:
        return isLeapYear(yyyy) ? 29 : 28;
      default:
        return 30;
    }
  }

  /**
   * @return 根据与当前时间的差距选择的日期文本
   */
  public static String formatRelative(DateFormatter dateFormatter, Date date) {
    Date now = new Date(System.currentTimeMillis());
    // Date.getYear counts from 1900 and getMonth from 0, which is why the month-length call below
    // adds 1900 and 1.
    int relativeYear = now.getYear() - date.getYear();
    if (relativeYear > 1) {//与今年差两年以上，返回完整日期
      return dateFormatter.formatFullDate(date);
    }
    int relativeMonth = relativeYear * 12 + now.getMonth() - date.getMonth();
    if (relativeMonth > 1) {//相差超过1个月，并标明是否为今年
      return dateFormatter.formatDateTime(date, relativeYear == 0);
    }
    // Now March 5 and date February 27 of the same non-leap year gives relativeMonth 1, so
    // relativeDay = 28 + 5 − 27 = 6, which selects the weekday format.
    int relativeDay =
        relativeMonth * daysInMonth(date.getMonth() + 1, date.getYear() + 1900) + now.getDate()
            - date.getDate();
    if (relativeDay >= 7) {//大于等于一星期
      return dateFormatter.formatShortDate(date);
    } else if (relativeDay == 0) {//今天
      return dateFormatter.formatTime(date);
    } else if (relativeDay == 1) {//昨天
      return dateFormatter.formatYesterday(date);
    } else {//一星期内
      return dateFormatter.formatWeekday(date);
    }
  }
}
