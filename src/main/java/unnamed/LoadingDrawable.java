/*
 * Draws a loading indicator: a disc shaded by a sweep gradient and rotated by the drawable level,
 * under four evenly spaced concentric rings. The gradient is rebuilt whenever the bounds change,
 * so its center follows the drawable.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class LoadingDrawable extends Drawable {
    private Paint ringPaint;
    private Paint sweepPaint;
    private static final int ringColor = Color.parseColor("#9900bc8d");
    private float strokeWidth;

    public LoadingDrawable(Context context) {
        super();
        this.ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Resources res = context.getResources();

        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);

        // One density-independent pixel converted to screen pixels, for example 3 on a display
        // with density 3.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, res.getDisplayMetrics());
        ringPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Radius of the largest circle: half the shorter side, using integer division, so 101x80
        // bounds give 40.
        int maxWidth = Math.min(bounds.width(), bounds.height()) / 2;

        canvas.save();
        // The level runs from 0 to 10000, so a level of 2500 turns the gradient disc 90 degrees
        // about the center. save and restore keep the rings from being rotated.
        canvas.rotate((float) getLevel() * 1.0f / 10000 * 360, bounds.centerX(), bounds.centerY());
        // sweepPaint keeps the default fill style, so this draws a solid disc.
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), maxWidth, sweepPaint);
        canvas.restore();

        for (int i = 0; i < 4; i++) {
            // The radii are quarter steps of maxWidth minus half the stroke, which keeps each
            // ring's stroke inside its step. With maxWidth 40 and a 3-pixel stroke the radii are
            // 8.5, 18.5, 28.5 and 38.5.
            canvas.drawCircle(bounds.centerX(), bounds.centerY(),
                    (i + 1) * maxWidth / 4 - strokeWidth / 2, ringPaint);
        }
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Returns the base result, false, so Drawable.setLevel does not invalidate on its own.
        return super.onLevelChange(level);
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The gradient runs from fully transparent to ringColor around the new center.
        sweepPaint.setShader(new SweepGradient(bounds.centerX(), bounds.centerY(),
                0, ringColor));
        invalidateSelf();
    }

    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(bounds);
    }
}
