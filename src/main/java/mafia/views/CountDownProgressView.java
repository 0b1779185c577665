/*
 * Draws a countdown as a shrinking arc with a seconds label, timed against
 * SystemClock.uptimeMillis so sleep and clock changes don't shift it. startCountdown records the
 * duration and end time and schedules tick. Each tick redraws, then either reschedules itself for
 * the next whole-second boundary or, once the end time has passed, hides the view and calls the
 * listener.
 */
package mafia.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that empties over a countdown, with the seconds left in its middle. When the time is up
 * it hides itself and tells its listener.
 */
public class CountDownProgressView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private long endTime;
    private long duration;
    private CountdownFinishListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            invalidate();
            if (SystemClock.uptimeMillis() >= endTime) {
                setVisibility(GONE);
                if (listener != null) {
                    listener.onFinish();
                }
            } else {
                // Waits until the time left reaches a whole second: with 2350 ms left the delay is
                // 2349 % 1000 + 1 = 350, leaving 2000; with 2000 left it is 1000. The delay stays
                // between 1 and 1000 ms.
                postDelayed(this, (endTime - SystemClock.uptimeMillis() - 1L) % 1000L + 1L);
            }
        }
    };

    public CountDownProgressView(Context context) {
        this(context, null);
    }

    public CountDownProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(0xFF2D7BE5);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * density);
        textPaint.setColor(0xFF2D7BE5);
    }

    public void setProgressListener(CountdownFinishListener listener) {
        this.listener = listener;
    }

    public void startCountdown(long millis) {
        duration = millis;
        endTime = SystemClock.uptimeMillis() + millis;
        // Drops an earlier countdown's pending tick so two loops never run at once.
        removeCallbacks(tick);
        // The first tick comes after at most one second; a zero or negative duration fires it at
        // once, and tick then hides the view.
        postDelayed(tick, Math.min(1000L, millis));
        invalidate();
    }

    /**
     * Seconds left, rounded up.
     */
    public int getSecondsLeft() {
        // Example: 1001 ms left gives (1001 + 999) / 1000 = 2; 0 ms left gives 0.
        long left = Math.max(0, endTime - SystemClock.uptimeMillis());
        return (int) ((left + 999) / 1000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by the full stroke width so the ring's stroke stays inside the view.
        float inset = ringPaint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // The fraction left runs from 1 down to 0; a zero duration draws no arc instead of
        // dividing by zero.
        float left = duration <= 0 ? 0 : Math.max(0, endTime - SystemClock.uptimeMillis()) / (float) duration;
        // Starts at the top (-90 degrees) and sweeps clockwise by the remaining fraction.
        canvas.drawArc(oval, -90, 360 * left, false, ringPaint);
        // Centres the text vertically by moving the baseline down by half of ascent plus descent.
        canvas.drawText(getSecondsLeft() + "s", getWidth() / 2f,
            getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }

    public interface CountdownFinishListener {
        void onFinish();
    }
}
