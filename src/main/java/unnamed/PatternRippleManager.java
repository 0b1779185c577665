/*
 * Tracks the ripples playing over a pattern view and a pool of finished ones. startRipple takes a
 * pooled drawable or builds a new two-circle one, places it at the point's ratio position plus the
 * origin offset, adds it to the active list and starts it. recycle moves a drawable that has
 * stopped running from the active list to the pool. setSize must come before ripples are added or
 * drawn, because positions and bounds use its values. setCallback is applied only when a drawable
 * is built, so pooled drawables keep the callback they were created with.
 */
package unnamed;

import android.support.v4.content.ContextCompat;
import unnamed.PatternPoint.PatternPointEntry;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;

import com.solmero.android.drprotection.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PatternRippleManager {
    /**
     * Adding and recycling both lock this list.
     */
    private final List<PatternRippleDrawable> activeDrawables = new ArrayList<>();
    /**
     * Weak references let pooled drawables be garbage collected.
     */
    private final List<WeakReference<PatternRippleDrawable>> recycledDrawables = new ArrayList<>();

    private int rippleWidth;
    private int rippleHeight;
    private float viewWidth;
    private float viewHeight;
    private Context context;
    private int originX; // Position offset
    private int originY;
    private Drawable.Callback callback = null;

    public PatternRippleManager(Context context) {
        this.context = context;
    }

    private PatternRippleDrawable createDrawable() {
        PatternRippleDrawable drawable = new PatternRippleDrawable();
        RippleCircle.Builder builder = new RippleCircle.Builder();
        // first circle
        builder.setColor(ContextCompat.getColor(context, R.color.drprotection_unlock_ripple_active));
        // The first circle fades from 0.2 to 0 while its diameter grows from 0.2 to 1 of the
        // bounds' longer side.
        builder.setStartAlpha(0.2f);
        builder.setEndAlpha(0f);
        builder.setStartRadius(0.2f);
        builder.setEndRadius(1f);
        RippleCircle startSpec = builder.build();
        // second circle
        builder = new RippleCircle.Builder();
        builder.setColor(ContextCompat.getColor(context, R.color.drprotection_unlock_ripple_background));
        // The second circle fades from 0.3 to 0 and grows from 0.5 to 1.2, so it ends wider than
        // the bounds.
        builder.setStartAlpha(0.3f);
        builder.setEndAlpha(0f);
        builder.setStartRadius(0.5f);
        builder.setEndRadius(1.2f);
        RippleCircle endSpec = builder.build();
        // Must come before setDuration and setInterpolator, which throw while no animator exists.
        drawable.setCircles(startSpec, endSpec);
        // animation
        drawable.setDuration(500);
        drawable.setInterpolator(new DecelerateInterpolator());
        drawable.setCallback(callback);
        return drawable;
    }

    /**
     * 添加一个波纹：由两个逐渐扩大同时逐渐透明的圆组合而成
     * 使用PatternRippleDrawable实现
     */
    private PatternRippleDrawable addRipple(PatternPointEntry point) {
        PatternRippleDrawable ripple = obtainDrawable();
        // For example, originX 10, xRatio 0.5 and viewWidth 300 give offsetX 160.
        ripple.offsetX = (originX + (point.xRatio * viewWidth));
        ripple.offsetY = (originY + (point.yRatio * viewHeight));

        synchronized (activeDrawables) {
            activeDrawables.add(ripple);
        }

        // Set on every use, replacing the listener left over from a drawable's earlier use.
        ripple.setListener(FinishCallback.create(this, ripple));
        ripple.start();
        return ripple;
    }

    void recycle(PatternRippleDrawable drawable) {
        synchronized (activeDrawables) {
            // A drawable that is still running stays active and is not pooled.
            if (!drawable.isRunning()) {
                activeDrawables.remove(drawable);

                synchronized (recycledDrawables) {
                    recycledDrawables.add(new WeakReference<>(drawable));
                }
            }
        }
    }

    private void drawRipple(PatternRippleDrawable drawable, Canvas canvas, float defaultX, float defaultY) {
        int drawableWidth = rippleWidth;
        int drawableHeight = rippleHeight;

        float newWidth = viewWidth;
        float newHeight = viewHeight;

        // A ripple width of 0 with a non-zero view width gives infinity here, which the min below
        // clamps to 1.
        float horizontalScaleFactor =
                viewWidth / (rippleWidth);
        float verticalScaleFactor =
                viewHeight / (rippleHeight);
        horizontalScaleFactor = Math.min(horizontalScaleFactor, 1f);
        verticalScaleFactor = Math.min(verticalScaleFactor, 1f);
        // Centres a ripple-sized box in the view, then shifts it by the offset. For example, view
        // 300, ripple 100 and offsetX 160 give left 100 + 160 = 260 and right 360. A ripple of 400
        // gives scale 0.75, width 300 and x = -50.
        float x = (newWidth - drawableWidth) / 2f;
        float y = (newHeight - drawableHeight) / 2f;
        int left = (int) x + (int) defaultX;
        int top = (int) y + (int) defaultY;
        drawable.setBounds(left, top, (int) (drawableWidth * horizontalScaleFactor) + left,
                (int) (drawableHeight * verticalScaleFactor) + top);
        drawable.draw(canvas);
    }

    private PatternRippleDrawable pollRecycled() {
        if (recycledDrawables.size() > 0) {

            WeakReference<PatternRippleDrawable> reference;
            synchronized (recycledDrawables) {
                // Takes the oldest pooled entry.
                reference = recycledDrawables.remove(0);
            }

            if (reference != null) {
                PatternRippleDrawable drawable = reference.get();
                // If the reference was cleared, this returns null and obtainDrawable builds a new
                // drawable. It does not try the next entry.
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        return null;
    }

    private PatternRippleDrawable obtainDrawable() {
        PatternRippleDrawable drawable = pollRecycled();
        if (drawable == null) {
            drawable = createDrawable();
        }
        return drawable;
    }

    /**
     * Arguments in order: ripple width, ripple height, view width, view height, then the x and y
     * origin.
     */
    public void setSize(int rippleSize1, int rippleSize2, float viewSize1, float viewSize2, int offsetX, int offsetY) {
        rippleWidth = rippleSize1;
        rippleHeight = rippleSize2;
        viewWidth = viewSize1;
        viewHeight = viewSize2;
        originX = offsetX;
        originY = offsetY;
    }

    public void startRipple(PatternPointEntry entry, boolean newActive) {
        PatternRippleDrawable drawable = addRipple(entry);
        if (newActive) {
            // An extra redraw request, still subject to the drawable's 20 ms limit.
            drawable.invalidateSelf();
        }
    }

    public void setCallback(Drawable.Callback callback) {
        this.callback = callback;
    }

    public void draw(Canvas canvas) {
        // Ripples are drawn in the order they were added, so newer ones paint over older ones.
        for (PatternRippleDrawable drawable : activeDrawables) {
            drawRipple(drawable, canvas, drawable.offsetX, drawable.offsetY);
        }
    }
}
