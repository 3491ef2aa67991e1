package app.misc;

/**
 * Converts a Gregorian date to the Persian (Jalali) calendar. Days are counted from a fixed
 * origin and split into 33-year cycles of 12053 days, then 4-year runs of 1461 days, then years;
 * the first six Persian months have 31 days and the rest 30 (29 in the last month of a common
 * year).
 */
public class CalendarTool {

    private static final int[] DAYS_BEFORE_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    private int persianYear;
    private int persianMonth;
    private int persianDay;

    /**
     * month is 1-based, as are the Persian month and day read back.
     */
    public void setGregorianDate(int year, int month, int day) {
        // A Gregorian leap day only counts once February is over.
        int leapYear = month > 2 ? year + 1 : year;
        // Absolute day number; a month outside 1..12 throws ArrayIndexOutOfBoundsException. For
        // example, 2024-03-20 gives 1094997 = 90 cycles plus 10227, which is exactly 7 runs of
        // 1461. That yields year -1595 + 2970 + 28 = 1403 and day 0, so 1403/1/1.
        int days = 355666 + 365 * year + (leapYear + 3) / 4 - (leapYear + 99) / 100 + (leapYear + 399) / 400
                + DAYS_BEFORE_MONTH[month - 1] + day;
        int y = -1595 + 33 * (days / 12053);
        days %= 12053;
        y += 4 * (days / 1461);
        days %= 1461;
        // The first year of each 4-year run has 366 days (0..365); the later years split the rest
        // by 365.
        if (days > 365) {
            y += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        persianYear = y;
        // 186 days = six 31-day months.
        if (days < 186) {
            persianMonth = 1 + days / 31;
            persianDay = 1 + days % 31;
        } else {
            persianMonth = 7 + (days - 186) / 30;
            persianDay = 1 + (days - 186) % 30;
        }
    }

    public int getPersianYear() {
        return persianYear;
    }

    public int getPersianMonth() {
        return persianMonth;
    }

    public int getPersianDay() {
        return persianDay;
    }
}
