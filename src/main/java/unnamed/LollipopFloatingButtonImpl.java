/*
 * Floating action button behaviour for API 21 and later, built on the platform's own elevation
 * instead of a drawn shadow. updateBackground builds the tinted shape, an optional border and a
 * RippleDrawable around them; updateShadowSize installs a StateListAnimator that sets elevation
 * and translationZ per view state. With compat padding on, calculatePadding reserves room for the
 * largest shadow and onPaddingChanged insets the ripple by that padding, so updatePadding is rerun
 * when drawable state or shadow size changes.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.support.design.widget.VisibilityAwareImageButton;
import android.view.View;

@TargetApi(value=21)
public class LollipopFloatingButtonImpl
extends RotatingScaleFabImpl {
    /**
     * Wraps rippleDrawable with the compat padding; rebuilt on each padding change.
     */
    private InsetDrawable mInsetDrawable;

    public LollipopFloatingButtonImpl(VisibilityAwareImageButton visibilityAwareImageButton, ShadowDelegate shadowDelegate, PropertyAnimator.AnimatorProvider animatorProvider) {
        super(visibilityAwareImageButton, shadowDelegate, animatorProvider);
    }

    @Override
    public float getElevation() {
        // Read straight from the view, so it reflects the platform elevation set by the animators.
        return this.view.getElevation();
    }

    @Override
    void onPaddingChanged(Rect rect) {
        // With compat padding the ripple is inset by the computed padding so the shadow has room;
        // without it the ripple is used directly.
        if (this.shadowViewDelegate.hasCompatPadding()) {
            this.mInsetDrawable = new InsetDrawable(this.rippleDrawable, rect.left, rect.top, rect.right, rect.bottom);
            this.shadowViewDelegate.setBackgroundDrawable(this.mInsetDrawable);
            return;
        }
        this.shadowViewDelegate.setBackgroundDrawable(this.rippleDrawable);
    }

    @Override
    void onDrawableStateChanged() {
        // Only padding is refreshed here; elevation for pressed or focused states comes from the
        // StateListAnimator.
        this.updatePadding();
    }

    @Override
    void jumpToCurrentState() {
    }

    @Override
    void setRippleColor(int color) {
        // A RippleDrawable is recolored in place; any other drawable falls back to the base class.
        if (this.rippleDrawable instanceof RippleDrawable) {
            ((RippleDrawable)this.rippleDrawable).setColor(ColorStateList.valueOf(color));
            return;
        }
        super.setRippleColor(color);
    }

    @Override
    void updateBackground(ColorStateList colorStateList, PorterDuff.Mode mode, int rippleColor, int borderWidth) {
        // The shape drawable goes through ec.g, then gets the tint list and, only when mode is
        // non-null, the tint mode through ec.a.
        this.shadowDrawable = ec.g(this.createShapeDrawable());
        ec.a(this.shadowDrawable, colorStateList);
        if (mode != null) {
            ec.a(this.shadowDrawable, mode);
        }
        Drawable content = this.shadowDrawable;
        // LayerDrawable draws in array order, so the border sits under the shape. A width of 0 or
        // less clears borderDrawable so an earlier border is not kept.
        if (borderWidth > 0) {
            this.borderDrawable = this.createBorderDrawable(borderWidth, colorStateList);
            content = new LayerDrawable(new Drawable[]{this.borderDrawable, this.shadowDrawable});
        } else {
            this.borderDrawable = null;
        }
        // No mask layer is given, so the ripple is masked by the content drawable. The ripple
        // becomes the content background, replacing any earlier one.
        this.rippleDrawable = new RippleDrawable(ColorStateList.valueOf(rippleColor), content, null);
        this.contentBackground = this.rippleDrawable;
        this.shadowViewDelegate.setBackgroundDrawable(this.contentBackground);
    }

    @Override
    void setState(int[] state) {
    }

    @Override
    void updateShadowSize(float elevation, float translationZ) {
        // Four states, checked in the order added since StateListAnimator uses the first match:
        // pressed, focused, plain enabled, then the empty state that matches everything else.
        StateListAnimator stateListAnimator = new StateListAnimator();
        AnimatorSet animatorSet = new AnimatorSet();
        // Pressed: elevation jumps to the given value at once and translationZ animates to the
        // given value over 100 ms.
        animatorSet.play(ObjectAnimator.ofFloat(this.view, "elevation", new float[]{elevation}).setDuration(0L)).with(ObjectAnimator.ofFloat(this.view, View.TRANSLATION_Z, new float[]{translationZ}).setDuration(100L));
        animatorSet.setInterpolator(this.interpolator);
        stateListAnimator.addState(pressedEnabledState, animatorSet);
        animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(this.view, "elevation", new float[]{elevation}).setDuration(0L)).with(ObjectAnimator.ofFloat(this.view, View.TRANSLATION_Z, new float[]{translationZ}).setDuration(100L));
        animatorSet.setInterpolator(this.interpolator);
        stateListAnimator.addState(focusedEnabledState, animatorSet);
        animatorSet = new AnimatorSet();
        AnimatorSet animatorSet2 = new AnimatorSet();
        // Back to plain enabled: translationZ falls to 0 over 100 ms after a 100 ms delay, while
        // elevation is set immediately.
        animatorSet2.play(ObjectAnimator.ofFloat(this.view, View.TRANSLATION_Z, new float[]{0.0f}).setDuration(100L)).after(100L);
        animatorSet.play(ObjectAnimator.ofFloat(this.view, "elevation", new float[]{elevation}).setDuration(0L)).with(animatorSet2);
        animatorSet.setInterpolator(this.interpolator);
        stateListAnimator.addState(enabledState, animatorSet);
        animatorSet = new AnimatorSet();
        // Empty state (not enabled): elevation and translationZ both drop to 0 at once.
        animatorSet.play(ObjectAnimator.ofFloat(this.view, "elevation", new float[]{0.0f}).setDuration(0L)).with(ObjectAnimator.ofFloat(this.view, View.TRANSLATION_Z, new float[]{0.0f}).setDuration(0L));
        animatorSet.setInterpolator(this.interpolator);
        stateListAnimator.addState(emptyState, animatorSet);
        this.view.setStateListAnimator(stateListAnimator);
        // Compat padding depends on elevation, so it is refreshed here.
        if (this.shadowViewDelegate.hasCompatPadding()) {
            this.updatePadding();
        }
    }

    @Override
    boolean shouldAddPreDrawListener() {
        return false;
    }

    @Override
    void calculatePadding(Rect rect) {
        if (this.shadowViewDelegate.hasCompatPadding()) {
            float radius = this.shadowViewDelegate.getRadius();
            // Padding is sized for the pressed shadow: current elevation plus pressedTranslationZ.
            // Example: elevation 6 and pressedTranslationZ 6 size it for 12.
            float elevation = this.getElevation() + this.pressedTranslationZ;
            // Rounded up, so a fractional 3.2 becomes 4; horizontal is used for left and right,
            // vertical for top and bottom.
            int horizontal = (int)Math.ceil(ShadowMath.horizontalPadding(elevation, radius, false));
            int vertical = (int)Math.ceil(ShadowMath.verticalPadding(elevation, radius, false));
            rect.set(horizontal, vertical, horizontal, vertical);
            return;
        }
        // Without compat padding no space is reserved.
        rect.set(0, 0, 0, 0);
    }

    @Override
    ShadowDrawableDelegate createShadowStyle() {
        return new LollipopDrawableDelegate();
    }
}
