/*
 * Floating action button implementation. It builds its background as tinted drawable layers inside
 * a shadow drawable and animates the shadow's elevation by view state. The constructor registers
 * an animator for each state in a StateAnimatorSelector. setState forwards drawable states to it,
 * and each animator's listener moves the shadow from its current elevation to that state's target.
 * calculatePadding and the listeners read shadowDrawable2 without a null check, so
 * updateBackground must run first. show and hide run 200 ms view animations and record progress in
 * visibilityState.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.design.R;
import android.support.design.widget.VisibilityAwareImageButton;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class RippleFabImpl extends FloatingActionButtonImpl {
    /**
     * Shadow drawable around the layered background. It is created by updateBackground, and its
     * elevation is what the state listeners animate.
     */
    ShadowMath shadowDrawable2;
    private final StateAnimatorSelector stateAnimator = new StateAnimatorSelector();

    public RippleFabImpl(VisibilityAwareImageButton view, ShadowDelegate shadowViewDelegate, PropertyAnimator.AnimatorProvider animatorProvider) {
        super(view, shadowViewDelegate, animatorProvider);
        // Focused reuses PressedState, so focus raises the button as high as a press does.
        // EMPTY_STATE is given HiddenState.
        stateAnimator.addState(PRESSED_ENABLED_STATE, createAnimator(new PressedState()));
        stateAnimator.addState(FOCUSED_ENABLED_STATE, createAnimator(new PressedState()));
        stateAnimator.addState(ENABLED_STATE, createAnimator(new EnabledState()));
        stateAnimator.addState(EMPTY_STATE, createAnimator(new HiddenState()));
    }

    /**
     * Each state gets a 100 ms animator running from 0 to 1. The listener acts as both the end
     * callback and the per-frame action, and it reads the animator's scale each frame.
     */
    private PropertyAnimator createAnimator(ElevationAnimationListener listener) {
        PropertyAnimator animator = host.getAnimator();
        animator.setInterpolator(interpolator);
        animator.setDuration(100L);
        animator.setListener(listener);
        animator.setActionListener(listener);
        animator.setFloatValues(0.0F, 1.0F);
        return animator;
    }

    @Override
    void setBackgroundTint(ColorStateList tint) {
        // The background tint goes to the fill layer and the border. The ripple keeps its own
        // colour list.
        if (shadowDrawable != null) {
            DrawableCompat.setTintList(shadowDrawable, tint);
        }
        if (borderDrawable != null) {
            borderDrawable.setBorderTint(tint);
        }
    }

    @Override
    void setBackgroundTintMode(PorterDuff.Mode tintMode) {
        if (shadowDrawable != null) {
            DrawableCompat.setTintMode(shadowDrawable, tintMode);
        }
    }

    /**
     * The colour applies only in the focused-enabled and pressed-enabled states. The empty state
     * set matches everything else, which gives 0, so the ripple layer is transparent when the
     * button is not pressed or focused.
     */
    private static ColorStateList createColorStateList(int color) {
        return new ColorStateList(new int[][]{
                FOCUSED_ENABLED_STATE,
                PRESSED_ENABLED_STATE,
                new int[0]
        },
                new int[]{
                        color,
                        color,
                        0
                });
    }

    @Override
    void setRippleColor(int rippleColor) {
        if (rippleDrawable != null) {
            DrawableCompat.setTintList(rippleDrawable, createColorStateList(rippleColor));
        }
    }

    @Override
    void updateBackground(ColorStateList backgroundTint, PorterDuff.Mode backgroundTintMode, int rippleColor, int borderWidth) {
        // Every call rebuilds all layers. The shape is wrapped so that tint lists and modes can be
        // applied through DrawableCompat.
        shadowDrawable = DrawableCompat.wrap(createShapeDrawable());
        DrawableCompat.setTintList(shadowDrawable, backgroundTint);
        if (backgroundTintMode != null) {
            DrawableCompat.setTintMode(shadowDrawable, backgroundTintMode);
        }

        rippleDrawable = DrawableCompat.wrap(createShapeDrawable());
        DrawableCompat.setTintList(rippleDrawable, createColorStateList(rippleColor));

        Drawable[] layers;
        // The border layer exists only for a positive width. Otherwise it is nulled, so
        // setBackgroundTint skips it. LayerDrawable draws the layers in order: border, fill, then
        // ripple.
        if (borderWidth > 0) {
            borderDrawable = createBorderDrawable(borderWidth, backgroundTint);
            layers = new Drawable[]{borderDrawable, shadowDrawable, rippleDrawable};
        } else {
            borderDrawable = null;
            layers = new Drawable[]{shadowDrawable, rippleDrawable};
        }

        contentBackground = new LayerDrawable(layers);

        // Takes the resting elevation and the pressed elevation, which is resting plus
        // pressedTranslationZ. It is then handed to shadowViewDelegate for drawing.
        shadowDrawable2 = new ShadowMath(view.getResources(), contentBackground, shadowViewDelegate.getRadius(), elevation, elevation + pressedTranslationZ);
        shadowDrawable2.setAddPaddingForCorners(false);
        shadowViewDelegate.setShadowDrawable(shadowDrawable2);
    }

    @Override
    float getElevation() {
        // Resting elevation. This is the target used by EnabledState.
        return elevation;
    }

    @Override
    void onDrawableStateChanged() {

    }

    @Override
    void jumpToCurrentState() {
        // Ends the running state animation instead of letting it play out.
        stateAnimator.endCurrent();
    }

    @Override
    void hide(final VisibilityListener listener, final boolean fromUser) {
        // Repeated hide calls while hiding or hidden do nothing. Here visibilityState is 1 while
        // hiding and goes back to 0 when the animation ends.
        if (isOrWillBeHidden()) {
            return;
        }
        visibilityState = 1;
        Animation anim = AnimationUtils.loadAnimation(view.getContext(),
                R.anim.design_fab_out);
        anim.setInterpolator(AnimationUtils2.fastOutLinearInInterpolator);
        anim.setDuration(200L);
        anim.setAnimationListener(new AnimationUtils2.AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                visibilityState = 0;
                // The view becomes GONE only after the exit animation has finished, so the
                // animation stays visible.
                view.internalSetVisibility(View.GONE, fromUser);
                if (listener != null) {
                    listener.onHidden();
                }
            }
        });
        view.startAnimation(anim);
    }


    @Override
    void updateShadowSize(float maxElevation, final float pressedTranslationZ) {
        if (shadowDrawable2 != null) {
            // The second size is maxElevation plus the stored pressedTranslationZ field. Padding
            // is recomputed afterwards because the shadow size affects it.
            shadowDrawable2.setShadowSize(maxElevation, this.pressedTranslationZ + maxElevation);
           updatePadding();
        }
    }

    @Override
    void show(final VisibilityListener listener, final boolean fromUser) {
        if (isOrWillBeShown()) {
            return;
        }
        visibilityState = 2;
        // The view is made visible before the animation starts so the enter animation can be seen.
        // visibilityState 2 marks showing.
        view.internalSetVisibility(View.VISIBLE, fromUser);
        Animation anim = AnimationUtils.loadAnimation(view.getContext(),
                R.anim.design_fab_in);
        anim.setDuration(200L);
        anim.setInterpolator(AnimationUtils2.linearOutSlowInInterpolator);
        anim.setAnimationListener(new AnimationUtils2.AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                visibilityState = 0;
                if (listener != null) {
                    listener.onShown();
                }
            }
        });
        view.startAnimation(anim);
    }

    @Override
    void calculatePadding(Rect rect) {
        // Padding comes from the shadow drawable, so updateBackground must already have run.
        shadowDrawable2.getPadding(rect);
    }

    @Override
    void setState(int[] state) {
        // The selector picks the animator whose registered state matches the new drawable state.
        stateAnimator.updateState(state);
    }

    /**
     * On its first frame it captures the shadow's current elevation as the start and the subclass
     * target as the end. The flag stops later frames from capturing again.
     */
    abstract class ElevationAnimationListener extends PropertyAnimator.AnimatorListenerAdapter2 implements PropertyAnimator.ActionListener {
        private boolean startElevationTarget;
        private float startElevation;
        private float endElevation;

        private ElevationAnimationListener() {
        }

        @Override
        public void onAction(PropertyAnimator animator) {
            if (!startElevationTarget) {
                startElevation = shadowDrawable2.getShadowElevation();
                endElevation = getElevation();
                startElevationTarget = true;
            }
            // Linear interpolation. Example: start 6, end 12, scale 0.5 gives 9.
            shadowDrawable2.setShadowElevation(startElevation + (endElevation - startElevation) * animator.getScale());
        }

        @Override
        public void onEnd(PropertyAnimator animator) {
            // Snaps to the exact target and clears the flag, so the next run captures a fresh
            // start.
            shadowDrawable2.setShadowElevation(endElevation);
            startElevationTarget = false;
        }

        protected abstract float getElevation();
    }

    /**
     * Target is the resting elevation plus pressedTranslationZ.
     */
    class PressedState extends ElevationAnimationListener {
        private PressedState() {
            super();
        }
        @Override
        protected float getElevation() {
            return elevation + pressedTranslationZ;
        }
    }

    class EnabledState extends ElevationAnimationListener {
        private EnabledState() {
            super();
        }

        @Override
        protected float getElevation() {
            return elevation;
        }
    }

    /**
     * Target is zero, so the shadow fades out completely.
     */
    class HiddenState extends ElevationAnimationListener {
        private HiddenState() {
            super();
        }
        @Override
        protected float getElevation() {
            return 0f;
        }
    }
}
