/*
 * Public animator that forwards every call unchanged to the AnimatorImpl given at construction, so
 * callers see only this class while a subclass of the impl supplies the behavior. The listener and
 * start-action setters wrap the public callback types in the impl's internal ones, and these
 * wrappers pass this object, not the impl, to the callbacks. AnimatorProvider lets a type hand out
 * its animator, and AnimatorListenerAdapter2 provides empty callbacks to override selectively.
 */
package unnamed;

import android.view.animation.Interpolator;

public class PropertyAnimator {
    /**
     * Assigned once; the constructor does not check it, so a null impl fails on the first
     * forwarded call.
     */
    private final AnimatorImpl impl;

    PropertyAnimator(AnimatorImpl impl) {
        this.impl = impl;
    }

    public void start() {
        impl.start();
    }

    public float getAlpha() {
        return impl.getAlpha();
    }

    public interface AnimatorProvider {
        PropertyAnimator getAnimator();
    }

    /**
     * Backend contract: each abstract method matches one public method of PropertyAnimator, which
     * calls it with the same arguments.
     */
    static abstract class AnimatorImpl {

        interface ImplListener {

            void onEnd();

            void onStart();

            void onCancel();
        }

        interface ImplAction {

            void onAction();
        }

        abstract void start();

        abstract void setTranslation(float x, float y);

        abstract void setPosition(int x, int y);

        abstract void setDuration(long duration);

        abstract void setInterpolator(Interpolator interpolator);

        abstract void setListener(ImplListener listener);

        abstract void setStartAction(ImplAction action);

        abstract boolean isRunning();

        abstract int getLayerType();

        abstract float getAlpha();

        abstract void cancel();

        abstract float getScale();

        abstract void end();

        abstract long getStartDelay();

    }

    public interface ActionListener {
        void onAction(PropertyAnimator animator);
    }

    public interface AnimatorListener {

        void onStart(PropertyAnimator animator);

        void onEnd(PropertyAnimator animator);

        void onCancel(PropertyAnimator animator);
    }

    public void setTranslation(float x, float y) {
        this.impl.setTranslation(x, y);
    }

    public void setPosition(int x, int y) {
        this.impl.setPosition(x, y);
    }

    public void setDuration(long duration) {
        this.impl.setDuration(duration);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.impl.setInterpolator(interpolator);
    }

    public void setListener(final AnimatorListener listener) {
        if (listener != null) {
            // Each impl callback reaches the caller's listener with PropertyAnimator.this, so a
            // listener gets the same object it was registered on.
            this.impl.setListener(new AnimatorImpl.ImplListener() {

                @Override
                public void onEnd() {
                    listener.onEnd(PropertyAnimator.this);
                }

                @Override
                public void onStart() {
                    listener.onStart(PropertyAnimator.this);
                }

                @Override
                public void onCancel() {
                    listener.onCancel(PropertyAnimator.this);

                }
            });
        } else {
            // A null listener is passed on as null, which replaces any adapter set earlier.
            this.impl.setListener((AnimatorImpl.ImplListener) null);
        }
    }

    public void setStartAction(final ActionListener action) {
        if (action != null) {
            // Same wrapping as setListener: when the impl runs its start action, the caller's
            // action receives this object.
            this.impl.setStartAction(new AnimatorImpl.ImplAction() {

                @Override
                public void onAction() {
                    action.onAction(PropertyAnimator.this);
                }
            });
        } else {
            this.impl.setStartAction((AnimatorImpl.ImplAction) null);
        }
    }

    public boolean isRunning() {
        return impl.isRunning();
    }

    public int getLayerType() {
        return impl.getLayerType();
    }

    public void cancel() {
        this.impl.cancel();
    }

    public float getScale() {
        return this.impl.getScale();
    }

    public void end() {
        this.impl.end();
    }

    public long getStartDelay() {
        return this.impl.getStartDelay();
    }

    /**
     * Empty versions of all three callbacks, so a subclass overrides only the ones it needs.
     */
    public static class AnimatorListenerAdapter2 implements PropertyAnimator.AnimatorListener {

        public void onStart(PropertyAnimator animator) {

        }

        public void onEnd(PropertyAnimator animator) {
        }

        public void onCancel(PropertyAnimator animator) {
        }
    }
}
