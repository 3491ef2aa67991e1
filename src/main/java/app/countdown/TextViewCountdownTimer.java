/*
 * Countdown timer that writes the remaining time into four TextViews as zero-padded day, hour,
 * minute and second fields, optionally in Farsi digits, and forwards each tick and the finish to a
 * CountdownListener. On each tick, updateTexts splits the remaining milliseconds into units and
 * compares them with what the views currently show. It rewrites the day, hour and minute fields
 * only when they change, while setTimeText applies the digit choice. On finish, the views are read
 * back, any nonzero field is reset to "00", and then the listener is told.
 */
package app.countdown;

import android.widget.TextView;

public class TextViewCountdownTimer extends CountdownTimer {

    public TextView dayView;
    public TextView hourView;
    public TextView minuteView;
    public TextView secondView;
    public CountdownListener listener;
    public boolean useFarsiNumerals;

    public TextViewCountdownTimer(long millisInFuture, long countDownInterval,
            TextView dayTxt, TextView hrTxt, TextView minTxt, TextView scndTxt, CountdownListener countDownInterface,
            boolean useFarsiNumeral) {
        super(millisInFuture, countDownInterval);
        dayView = dayTxt;
        hourView = hrTxt;
        minuteView = minTxt;
        secondView = scndTxt;
        listener = countDownInterface;
        useFarsiNumerals = useFarsiNumeral;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Views are updated before the listener is called, so the listener already sees the new
        // text.
        updateTexts(millisUntilFinished);

        listener.onTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        // Digits are converted back to English first because setTimeText may have written Farsi
        // digits into the views; the text must be non-empty and numeric or parseInt throws.
        int day = Integer.parseInt(NumeralConverter.toEnglishDigits(dayView.getText().toString().trim()));
        int hr = Integer.parseInt(NumeralConverter.toEnglishDigits(hourView.getText().toString().trim()));
        int min = Integer.parseInt(NumeralConverter.toEnglishDigits(minuteView.getText().toString().trim()));
        int second = Integer.parseInt(NumeralConverter.toEnglishDigits(secondView.getText().toString().trim()));

        // Only fields still showing a nonzero value are rewritten, each to "00".
        if (hr > 0) {
            setTimeText(hourView, "00");
        }
        if (min > 0) {
            setTimeText(minuteView, "00");
        }
        if (second > 0) {
            setTimeText(secondView, "00");
        }
        if (day > 0) {
            setTimeText(dayView, "00");
        }

        listener.onFinish();
    }

    public final void updateTexts(long millisUntilFinished) {
        final long secMilSec = 1000;
        final long minMilSec = 60 * 1000;
        final long hourMilSec = 60 * 60 * 1000;
        final long dayMilSec = 24 * 60 * 60 * 1000;

        // Current values are read so that unchanged day, hour and minute views are not rewritten;
        // the views must already hold numeric text. Seconds are not read because they are always
        // rewritten.
        int day = Integer.parseInt(dayView.getText().toString().trim());
        int hr = Integer.parseInt(hourView.getText().toString().trim());
        int min = Integer.parseInt(minuteView.getText().toString().trim());

        int newDay = 0;
        int newHr = 0;
        int newMin = 0;
        int newSecond;
        // The largest unit reached picks the branch, and lower branches leave the larger units at
        // 0. E.g. 90061000 ms is 1 day + 1 h + 1 min + 1 s, so every field becomes "01". 59000 ms
        // falls to the last branch, giving 59 seconds and 0 for the rest.
        if (millisUntilFinished >= dayMilSec) {
            newDay = (int)(millisUntilFinished / dayMilSec);
            newHr = (int)((millisUntilFinished )% dayMilSec / hourMilSec);
            newMin = (int)((millisUntilFinished)% dayMilSec % hourMilSec / minMilSec);
            newSecond = (int)((millisUntilFinished)% dayMilSec % hourMilSec % minMilSec / secMilSec);
        } else if (millisUntilFinished >= hourMilSec) {
            newHr = (int)(millisUntilFinished / hourMilSec);
            newMin = (int)((millisUntilFinished )% hourMilSec / minMilSec);
            newSecond = (int)((millisUntilFinished)% hourMilSec % minMilSec / secMilSec);
        } else if (millisUntilFinished >= minMilSec) {
            newMin = (int)(millisUntilFinished / minMilSec);
            newSecond = (int)((millisUntilFinished)% minMilSec / secMilSec);
        } else {
            newSecond = (int)(millisUntilFinished / secMilSec);
        }

        if (day != newDay) {
            // Single digits get a leading zero; longer values, such as a 123-day count, are
            // written as they are.
            setTimeText(dayView, String.valueOf(newDay).length() == 1 ? "0" + newDay : String.valueOf(newDay));
        }
        if (hr != newHr) {
            setTimeText(hourView, String.valueOf(newHr).length() == 1 ? "0" + newHr : String.valueOf(newHr));
        }
        if (min != newMin) {
            setTimeText(minuteView, String.valueOf(newMin).length() == 1 ? "0" + newMin : String.valueOf(newMin));
        }

        setTimeText(secondView, String.valueOf(newSecond).length() == 1 ? "0" + newSecond : String.valueOf(newSecond));
    }

    public final void setTimeText(TextView textView, String text) {
        // Digits are converted only for display; all the arithmetic above uses plain integers.
        if (useFarsiNumerals) {
            textView.setText(NumeralConverter.toFarsiDigits(text));
        } else {
            textView.setText(text);
        }
    }
}
