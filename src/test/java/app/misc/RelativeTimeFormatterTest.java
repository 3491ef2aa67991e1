/*
 * Gives RelativeTimeFormatter local timestamps at fixed ages before now and checks which Persian
 * phrase it picks for each range, from minutes to years.
 */
package app.misc;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class RelativeTimeFormatterTest {

    private static String ago(long millis) {
        // The margins past each boundary keep the age inside the intended unit while the test
        // runs. For example, 5 minutes plus 10 seconds still counts as 5 minutes, and 125 minutes
        // counts as 2 hours.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(System.currentTimeMillis() - millis));
        return RelativeTimeFormatter.Companion.formatTimeAgo(date);
    }

    @Test
    public void formatsTheAgeOfAComment() {
        long minute = TimeUnit.MINUTES.toMillis(1);
        long day = TimeUnit.DAYS.toMillis(1);
        assertEquals("5 دقیقه پیش", ago(5 * minute + 10_000));
        assertEquals("2 ساعت پیش", ago(125 * minute));
        assertEquals("3 روز پیش", ago(3 * day + minute));
        assertEquals("2 هفته پیش", ago(20 * day));
        assertEquals("1 ماه پیش", ago(45 * day));
        assertEquals("1 سال  پیش", ago(400 * day));
    }
}
