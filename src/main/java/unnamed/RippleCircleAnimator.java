/*
 * Drives two ripple circles with one ValueAnimator that carries four named float values: alpha and
 * radius for each circle. Start and end values are copied from each circle's params when the
 * animator is built. Each frame, updateListener reads the four values back by name and passes them
 * to the Callback, and animatorListener reports start and end. Callers use create, then optional
 * setDuration, setInterpolator and setCallback, then start.
 */
package unnamed;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

/**
 * Animates an active and a background RippleCircle together and reports four values per frame through
 * Callback. Colour is not animated.
 */
class RippleCircleAnimator {

    /**
     * May stay null; every listener checks it before calling.
     */
    private Callback callback;
    private ValueAnimator animator;

    /**
     * These property names must match those given to the PropertyValuesHolders in the constructor,
     * or getAnimatedValue returns null and the cast throws.
     */
    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float active_alpha = (float) animation.getAnimatedValue("active_alpha");
            float active_radius = (float) animation.getAnimatedValue("active_radius");
            float background_alpha = (float) animation.getAnimatedValue("background_alpha");
            float background_radius = (float) animation.getAnimatedValue("background_radius");
            if (callback != null) {
                callback.onUpdate(active_alpha, active_radius, background_alpha, background_radius);
            }
        }
    };

    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            if (callback != null) {
                callback.onStart();
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (callback != null) {
                callback.onEnd();
            }
        }

        // Cancel and repeat events are not passed on to the Callback.
        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    protected RippleCircleAnimator(RippleCircle active, RippleCircle background) {
        // The start and end values are copied now, so later changes to a builder's params don't
        // affect this animator; with default params, active alpha runs from 1 to 0 and radius from
        // 0.2 to 1.
        animator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("active_alpha", active.params.startAlpha, active.params.endAlpha),
                PropertyValuesHolder.ofFloat("active_radius", active.params.startRadius, active.params.endRadius),
                PropertyValuesHolder.ofFloat("background_alpha", background.params.startAlpha, background.params.endAlpha),
                PropertyValuesHolder.ofFloat("background_radius", background.params.startRadius, background.params.endRadius)
        );
        animator.addUpdateListener(updateListener);
        animator.addListener(animatorListener);
    }

    /**
     * Both circles are required, and a null one throws here before the constructor reads its
     * params.
     */
    public static RippleCircleAnimator create(RippleCircle active, RippleCircle background) {
        if (active == null || background == null) {
            throw new NullPointerException("active or background can not be null !");
        }
        return new RippleCircleAnimator(active, background);
    }

    public void start() {
        // A call while the animation is started or running does nothing, so it never restarts in
        // the middle.
        if (!animator.isRunning() && !animator.isStarted()) {
            animator.start();
        }
    }

    /**
     * The duration is in milliseconds; a negative value makes ValueAnimator throw
     * IllegalArgumentException.
     */
    public void setDuration(int duration) {
        animator.setDuration(duration);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.animator.setInterpolator(interpolator);
    }

    public boolean isRunning() {
        return animator.isRunning();
    }

    /**
     * onStart and onEnd fire once per run, and onUpdate fires on every frame in between.
     */
    public interface Callback {
        void onStart();

        void onUpdate(float active_alpha, float active_radius, float background_alpha, float background_radius);

        void onEnd();
    }
}
