/*
 * Callbacks a countdown forwards to: each tick with the remaining milliseconds, then the finish.
 */
package app.countdown;

public interface CountdownListener {
    public void onTick(long millisUntilFinished);

    public void onFinish();
}
