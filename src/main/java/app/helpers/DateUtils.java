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
     * Parses "yyyy-MM-dd'T'HH:mm:ss" and returns "yyyy/MM/dd" with Persian year, month and day;
     * returns "" when parsing fails.
     */
    public static String toPersianDateString(String gregorianDateStr) {
        String persianDateStr = "";
        SimpleDateFormat inputSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        SimpleDateFormat outputSdf = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
        try {
            // Set gregorian date
            Date gregorianDate = inputSdf.parse(gregorianDateStr);
            // Fields are read back through DateFormat in the device time zone, matching the zone
            // inputSdf parsed in.
            int gregori_year = Integer.parseInt((String) DateFormat.format("yyyy", gregorianDate));
            int gregori_month = Integer.parseInt((String) DateFormat.format("MM", gregorianDate));
            int gregori_day = Integer.parseInt((String) DateFormat.format("dd", gregorianDate));
            int gregori_hour = Integer.parseInt((String) DateFormat.format("HH", gregorianDate));
            int gregori_min = Integer.parseInt((String) DateFormat.format("mm", gregorianDate));
            int gregori_sec = Integer.parseInt((String) DateFormat.format("ss", gregorianDate));

            // Convert to persian date
            CalendarTool calendarTool = new CalendarTool();
            calendarTool.setGregorianDate(gregori_year, gregori_month, gregori_day);

            // Create a calender to convert back to date again
            Calendar calendar = Calendar.getInstance();
            // The Persian fields are stored in a Gregorian Calendar only so outputSdf can format
            // them; the Date itself is not a real instant.
            calendar.set(Calendar.YEAR, calendarTool.getPersianYear());
            // Calendar months are zero-based, so Persian month 1 becomes 0.
            calendar.set(Calendar.MONTH, calendarTool.getPersianMonth() - 1);
            calendar.set(Calendar.DAY_OF_MONTH, calendarTool.getPersianDay());
            calendar.set(Calendar.HOUR_OF_DAY, gregori_hour);
            calendar.set(Calendar.MINUTE, gregori_min);
            calendar.set(Calendar.SECOND, gregori_sec);
            Date persianDate = calendar.getTime();
            persianDateStr = outputSdf.format(persianDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return persianDateStr;
    }

    /**
     * Expects "yyyy-MM-dd HH:mm:ss"; on a parse failure the returned calendar still holds the
     * current time.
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
     * Same format as parseCalendar; an unparseable string counts as not before now.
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
