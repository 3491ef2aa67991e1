// Stands in for ir.samanjafari.easycountdowntimer.EasyCountDownTextview (the easy countdown timer
// library): a row of day, hour, minute and second digits that counts down once a second and
// tells its listener of each tick and of the end. It counts with app.countdown's
// TextViewCountdownTimer; without setTime it counts DEFAULT_MILLIS.
package ir.samanjafari.easycountdowntimer;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import app.countdown.CountdownListener;
import app.countdown.TextViewCountdownTimer;

public class EasyCountDownTextview extends LinearLayout {

    private static final long DEFAULT_MILLIS = 60 * 1000;

    private final TextView[] digits = new TextView[4];
    private long millis = DEFAULT_MILLIS;
    private TextViewCountdownTimer timer;
    private CountdownListener onTick;

    public EasyCountDownTextview(Context context) {
        this(context, null);
    }

    public EasyCountDownTextview(Context context, AttributeSet attrs) {
        // Attributes reach only LinearLayout here. The library also reads its own countdown
        // attributes, such as the starting time.
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        for (int i = 0; i < digits.length; i++) {
            if (i > 0) {
                TextView separator = new TextView(context);
                separator.setText(":");
                addView(separator);
            }
            digits[i] = new TextView(context);
            digits[i].setText("00");
            addView(digits[i]);
        }
    }

    public void setTypeFace(Typeface typeface) {
        for (TextView digit : digits) {
            digit.setTypeface(typeface);
        }
    }

    public void setOnTick(CountdownListener onTick) {
        this.onTick = onTick;
    }

    /**
     * Counts down to the given moment from now on.
     */
    public void setTime(Calendar calendar) {
        millis = calendar.getTimeInMillis() - System.currentTimeMillis();
        startTimer();
    }

    public void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new TextViewCountdownTimer(millis, 1000, digits[0], digits[1], digits[2], digits[3], new CountdownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                if (onTick != null) onTick.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                if (onTick != null) onTick.onFinish();
            }
        }, false);
        timer.start();
    }
}
