/*
 * Abstract countdown that drives itself with Handler messages. start() fixes an end time on the
 * elapsed-realtime clock and posts the first message. Each handled message then either ticks and
 * reschedules, schedules one short final wait, or finishes. Subclasses supply onTick and onFinish,
 * which run on the handler's thread. cancel() drops pending messages and sets a flag that stops a
 * tick already in progress from rescheduling.
 */
package app.countdown;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

@SuppressWarnings("unused")
public abstract class CountdownTimer {

    public final long millisInFuture;
    public final long countDownInterval;
    /**
     * Absolute end time on SystemClock.elapsedRealtime(), so changes to the wall clock do not
     * shift it; start() sets it.
     */
    public long stopTimeInMillis;

    public boolean cancelled = false;

    public CountdownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public final void cancel() {
        // Message code 1 is the only one this class posts, so this removes every pending tick.
        handler.removeMessages(1);
        cancelled = true;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            synchronized (CountdownTimer.this) {
                if (isExpired()) {
                    return;
                }

                final long millisLeft = stopTimeInMillis - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countDownInterval) {
                    // Less than one interval remains, so the handler waits exactly that long. The
                    // next message then sees millisLeft <= 0 and finishes instead of ticking
                    // again.
                    sendMessageDelayed(obtainMessage(1), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // Measured from before onTick so the callback's own running time is
                    // subtracted; e.g. with interval 1000 and an onTick taking 2500, delay is
                    // -1500, which the loop below raises to 500.
                    long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();

                    // skip whole intervals if onTick took longer than one interval
                    while (delay < 0) {
                        delay += countDownInterval;
                    }

                    // onTick may call cancel(); this check keeps a cancelled timer from posting
                    // another message.
                    if (!isCancelled()) {
                        sendMessageDelayed(obtainMessage(1), delay);
                    }
                }
            }
        }
    };

    private boolean isExpired() {
        return false;
    }

    private boolean isCancelled() {
        return cancelled;
    }

    public final synchronized CountdownTimer start() {
        // A non-positive duration finishes at once and synchronously, without posting any message.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        stopTimeInMillis = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(1));
        cancelled = false;
        return this;
    }
}
