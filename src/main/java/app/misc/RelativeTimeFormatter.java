/*
 * Turns a timestamp string into an elapsed-time label. formatTimeAgo is reached through the static
 * Companion instance. It parses the string, subtracts it from the current clock and picks one unit
 * by thresholds: under 60 seconds, under 60 minutes, under 24 hours, under 7 days, then weeks,
 * 30-day months and 360-day years. Each label is the count, a unit word and a shared suffix word.
 */
package app.misc;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class RelativeTimeFormatter {
    public static final app.misc.RelativeTimeFormatter.Companion Companion = new Companion();
    
    public RelativeTimeFormatter() {
        super();
    }
    
    public static final class Companion {
        
        public Companion() {
            super();
        }
        
        // Formats the time elapsed since dateStr ("yyyy-MM-dd HH:mm:ss") as a relative text
        public final java.lang.String formatTimeAgo(java.lang.String dateStr) {
            try {
                String convTime = "";
                String suffix = "\u067e\u06cc\u0634";
                // The fixed English locale keeps parsing independent of the device locale; the
                // default time zone still applies, so the string is read as local time.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                Date pastTime = dateFormat.parse(dateStr);
                Date nowTime = new Date();
                long dateDiff = nowTime.getTime() - pastTime.getTime();
                TimeUnit unit = TimeUnit.MILLISECONDS;
                long second = unit.toSeconds(dateDiff);
                long minute = unit.toMinutes(dateDiff);
                long hour = unit.toHours(dateDiff);
                long day = unit.toDays(dateDiff);
                long sixty = 60;
                // Example: a 90-minute gap gives 5400 seconds and 90 minutes, both at least 60, so
                // the hour branch prints 1. A future timestamp gives a negative gap and lands
                // here.
                if (second < sixty) {
                    convTime = second + " \u062b\u0627\u0646\u06cc\u0647 " + suffix;
                } else if (minute < sixty) {
                    convTime = minute + " \u062f\u0642\u06cc\u0642\u0647 " + suffix;
                } else if (hour < 24) {
                    convTime = hour + " \u0633\u0627\u0639\u062a " + suffix;
                } else {
                    long daysPerWeek = 7;
                    // 45 days gives month 1, while exactly 30 days is not over 30 and gives 4
                    // weeks; 360 days gives 12 months, and 400 days gives 1 year.
                    if (day >= daysPerWeek) {
                        long daysPerYear = 360;
                        if (day > daysPerYear) {
                            long year = day / daysPerYear;
                            convTime = year + " \u0633\u0627\u0644  " + suffix;
                        } else {
                            long daysPerMonth = 30;
                            if (day > daysPerMonth) {
                                long month = day / daysPerMonth;
                                convTime = month + " \u0645\u0627\u0647 " + suffix;
                            } else {
                                long week = day / daysPerWeek;
                                convTime = week + " \u0647\u0641\u062a\u0647 " + suffix;
                            }
                        }
                    } else if (day < daysPerWeek) {
                        convTime = day + " \u0631\u0648\u0632 " + suffix;
                    }
                }
                return convTime;
            } catch (Throwable thrown) {
                // Parse errors leave as the original ParseException, which the method signature
                // does not declare.
                throw rethrow(thrown);
            }
        }

        // Rethrows any throwable, including checked ones, without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
