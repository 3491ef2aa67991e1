/*
 * Checks the Persian date string built from a server timestamp. Three ISO date-times map to
 * zero-padded year/month/day, whatever their time of day. A day-first date yields an empty string
 * rather than throwing.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateUtilsTest {

    @Test
    public void showsTheOrderDateInPersian() {
        assertEquals("1403/01/01", DateUtils.toPersianDateString("2024-03-20T10:15:00"));
        assertEquals("1403/02/31", DateUtils.toPersianDateString("2024-05-20T23:59:59"));
        assertEquals("1403/12/30", DateUtils.toPersianDateString("2025-03-20T00:00:00"));
        assertEquals("", DateUtils.toPersianDateString("20/03/2024"));
    }
}
