/*
 * Draws two concentric circles at the centre of its bounds, with alpha and radius set by a
 * RippleCircleAnimator. setCircles must run before setDuration, setInterpolator and isRunning,
 * because it creates the animator and registers this drawable as the animator's callback. Each
 * onUpdate stores four values and asks for a redraw, which invalidateSelf limits to one per 20 ms.
 * draw paints the first circle and then the second over it. onEnd forces one last redraw and then
 * tells the listener.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;

/**
 * Ripple Drawable.
 */
public class PatternRippleDrawable extends Drawable implements RippleCircleAnimator.Callback {

    final String TAG = "LipperDrawable";

    /**
     * Time of the last redraw request passed on. It starts at 0, so the first request always goes
     * through.
     */
    private long lastInvalidateTime;

    // current animation circle states
    private float firstAlpha;
    private float firstRadius;
    private float secondAlpha;
    private float secondRadius;

    // start and end states
    private RippleCircle startSpec;
    private RippleCircle endSpec;

    // animator
    private RippleCircleAnimator animator;

    // listener
    private FinishListener listener;

    // position in view
    public float offsetX;
    public float offsetY;

    /**
     * One Paint is shared by both circles. Each draw sets its color and alpha again.
     */
    private Paint paint = new Paint();

    private void drawFirstCircle(Canvas canvas) {
        Rect outRect = getBounds();
        int centerX = outRect.centerX();
        int centerY = outRect.centerY();
        // Radius fractions are measured against the longer side, as a share of the diameter. For
        // example, 200x100 bounds with firstRadius 0.5 give 200 * 0.5 / 2 = 50 px.
        int baseSize = (outRect.width() > outRect.height()) ?
                outRect.width() : outRect.height();

        // setColor also sets the paint's alpha from the color, so setAlpha has to come after it to
        // take effect.
        paint.setColor(startSpec.params.color);
        // Maps the 0..1 fraction to 0..255. For example, 0.2 gives 51.
        paint.setAlpha((int) (firstAlpha * 255));
        canvas.drawCircle(centerX, centerY, baseSize * firstRadius / 2, paint);
    }

    private void drawSecondCircle(Canvas canvas) {
        Rect outRect = getBounds();
        int centerX = outRect.centerX();
        int centerY = outRect.centerY();
        int baseSize = (outRect.width() > outRect.height()) ?
                outRect.width() : outRect.height();
        paint.setColor(endSpec.params.color);
        float alpha = secondAlpha;
        paint.setAlpha((int) (alpha * 255));
        canvas.drawCircle(centerX, centerY, baseSize * secondRadius / 2, paint);
    }

    @Override
    public void onStart() {}

    @Override
    public void onUpdate(float firstAlpha, float firstRadius, float secondAlpha, float secondRadius) {
        // Nothing is drawn here. The values wait for the next draw call.
        this.firstAlpha = firstAlpha;
        this.firstRadius = firstRadius;
        this.secondAlpha = secondAlpha;
        this.secondRadius = secondRadius;
        invalidateSelf();
    }

    public void setDuration(int duration) {
        if (animator == null) {
            throw new RuntimeException("please invoke setLippers() first !");
        }
        if (duration < 0) {
            throw new IllegalArgumentException("duration must be a positive number");
        }
        animator.setDuration(duration);
    }

    public void setCircles(RippleCircle start, RippleCircle end) {
        startSpec = start;
        endSpec = end;

        // Each call builds a new animator, so duration and interpolator must be set after this.
        animator = RippleCircleAnimator.create(start, end);
        animator.setCallback(this);
    }

    public void setListener(FinishListener listener) {
        this.listener = listener;
    }

    public void setInterpolator(Interpolator interpolator) {
        if (animator == null) {
            throw new RuntimeException("please invoke setLippers() first !");
        }

        animator.setInterpolator(interpolator);
    }

    @Override
    public void onEnd() {
        // Calls the super method directly to skip the 20 ms limit, so the final state is drawn
        // even right after an update.
        super.invalidateSelf();
        listener.onFinished();
    }

    public void start() {
        // A ripple that is already running is not restarted.
        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
    }

    public boolean isRunning() {
        if (animator == null) {
            throw new NullPointerException("mAnimator is null !");
        }
        return animator.isRunning();
    }

    @Override
    public void draw(Canvas canvas) {
        drawFirstCircle(canvas);
        drawSecondCircle(canvas);
    }

    @Override
    public void setAlpha(int alpha) {}

    @Override
    public void setColorFilter(ColorFilter cf) {}

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void invalidateSelf() {
        long currentTime = System.currentTimeMillis();
        // For example, with updates at 0, 10 and 25 ms, the ones at 0 and 25 reach the view and
        // the one at 10 is dropped.
        if (currentTime - lastInvalidateTime >= 20L) {
            lastInvalidateTime = currentTime;
            super.invalidateSelf();
        }
    }

    public interface FinishListener {
        void onFinished();
    }

}
