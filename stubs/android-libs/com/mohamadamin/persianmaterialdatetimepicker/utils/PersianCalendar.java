// Stands in for com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar (the Persian
// material date time picker library): a GregorianCalendar that also reads and sets its date in
// the Persian calendar. Persian months are 0-based here, as in the library. The conversion is
// app.misc.CalendarTool's.
package com.mohamadamin.persianmaterialdatetimepicker.utils;

import java.util.GregorianCalendar;
import java.util.Locale;

import app.misc.CalendarTool;

public class PersianCalendar extends GregorianCalendar {

    public int getPersianYear() {
        return persian().getPersianYear();
    }

    public int getPersianMonth() {
        return persian().getPersianMonth() - 1;
    }

    public int getPersianDay() {
        return persian().getPersianDay();
    }

    public void setPersianDate(int year, int month, int day) {
        // 25 March always falls in the first days of the Persian year that starts that March, so
        // the date is reached from there by the difference in day of the year.
        set(year + 621, MARCH, 25);
        add(DAY_OF_MONTH, dayOfYear(month, day) - dayOfYear(getPersianMonth(), getPersianDay()));
    }

    /**
     * The date as year/month/day, e.g. 1403/01/05.
     */
    public String getPersianShortDate() {
        return String.format(Locale.ENGLISH, "%04d/%02d/%02d", getPersianYear(), getPersianMonth() + 1, getPersianDay());
    }

    private static int dayOfYear(int month, int day) {
        return month < 6 ? month * 31 + day : 186 + (month - 6) * 30 + day;
    }

    private CalendarTool persian() {
        CalendarTool tool = new CalendarTool();
        tool.setGregorianDate(get(YEAR), get(MONTH) + 1, get(DAY_OF_MONTH));
        return tool;
    }
}
