package app.misc;

import static org.junit.Assert.assertEquals;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import java.util.Calendar;

import org.junit.Test;

public class CalendarToolTest {

    private static String persian(int year, int month, int day) {
        CalendarTool tool = new CalendarTool();
        tool.setGregorianDate(year, month, day);
        // Month and day come back unpadded, so the expected values read 1403/1/1, unlike the
        // padded getPersianShortDate below.
        return tool.getPersianYear() + "/" + tool.getPersianMonth() + "/" + tool.getPersianDay();
    }

    @Test
    public void convertsKnownDates() {
        // Conversion must switch year exactly at the Persian new year: 19 March 2024 is the last
        // day of 1402 and 20 March 2024 is the first day of 1403.
        assertEquals("1403/1/1", persian(2024, 3, 20));
        assertEquals("1402/12/29", persian(2024, 3, 19));
        assertEquals("1403/12/30", persian(2025, 3, 20));
        assertEquals("1404/1/1", persian(2025, 3, 21));
        assertEquals("1357/11/22", persian(1979, 2, 11));
        assertEquals("1378/10/11", persian(2000, 1, 1));
    }

    @Test
    public void persianCalendarRoundTrips() {
        PersianCalendar calendar = new PersianCalendar();
        calendar.setPersianDate(1403, 1, 31);
        assertEquals(2024, calendar.get(Calendar.YEAR));
        // Calendar months are zero-based, hence the MAY constant instead of 5.
        assertEquals(Calendar.MAY, calendar.get(Calendar.MONTH));
        assertEquals(20, calendar.get(Calendar.DAY_OF_MONTH));
        assertEquals("1403/02/31", calendar.getPersianShortDate());
    }
}
