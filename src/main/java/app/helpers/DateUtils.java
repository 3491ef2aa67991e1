/*
 * Turns server date strings into Persian calendar dates and Calendar values, and tests them
 * against the current time. Each method makes its own SimpleDateFormat, parses in the device's
 * default time zone, and catches its own parse errors.
 */
package app.helpers;

import android.text.format.DateFormat;

import app.misc.CalendarTool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Takes input such as 2024-03-20T10:00:00. The time of day is dropped and only the year, month
     * and day go to CalendarTool. If the text cannot be parsed, the method returns the empty
     * string it started with.
     */
    public static String toPersianDateString(String gregorianDateStr) {
        String persianDateStr = "";
        SimpleDateFormat inputSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        try {
            // Set gregorian date
            Date gregorianDate = inputSdf.parse(gregorianDateStr);
            // DateFormat.format gives each part back as text, for example "03" for the month, and
            // parseInt turns that text into 3.
            int gregori_year = Integer.parseInt((String) DateFormat.format("yyyy", gregorianDate));
            int gregori_month = Integer.parseInt((String) DateFormat.format("MM", gregorianDate));
            int gregori_day = Integer.parseInt((String) DateFormat.format("dd", gregorianDate));

            // Convert to persian date
            CalendarTool calendarTool = new CalendarTool();
            calendarTool.setGregorianDate(gregori_year, gregori_month, gregori_day);

            // Persian months run to 31 days, so the fields are formatted as they are; a Gregorian
            // Calendar would roll a date such as 1403/02/30 over into the next month.
            persianDateStr = String.format(Locale.ENGLISH, "%04d/%02d/%02d", calendarTool.getPersianYear(),
                    calendarTool.getPersianMonth(), calendarTool.getPersianDay());

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return persianDateStr;
    }

    /**
     * Expects a space between date and time, with no T. If the text cannot be parsed, the
     * exception is printed and the Calendar still holds the current moment.
     */
    public static Calendar parseCalendar(String endTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        try {
            Date endDate = sdf.parse(endTime);
            if (endDate == null)
                throw new AssertionError();
            calendar.setTime(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * Returns false for text that cannot be parsed, which is the same answer as for a date that is
     * still ahead.
     */
    public static boolean isBeforeNow(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        try {
            Date date = sdf.parse(dateStr);
            Date nowDate = new Date();
            if (date == null)
                throw new AssertionError();
            return date.before(nowDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }
}
