/*
 * Floating action button behaviour: addVisibilityListener hides the button and
 * removeVisibilityListener shows it, each with a 200 ms scale-and-fade animation. Both jump
 * straight to the end state when the view is not laid out or is in edit mode. visibilityState is 1
 * while hiding, 2 while showing and 0 once either finishes. onPreDraw2 tracks the view's rotation
 * so the shadow and border drawables can be counter-rotated.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.support.design.widget.VisibilityAwareImageButton;
import android.view.View;

public class RotatingScaleFabImpl extends RippleFabImpl {

    private float rotation;

    public RotatingScaleFabImpl(VisibilityAwareImageButton view, ShadowDelegate shadowViewDelegate, PropertyAnimator.AnimatorProvider animatorProvider) {
        super(view, shadowViewDelegate, animatorProvider);
        rotation = this.view.getRotation();
    }

    /**
     * True only when the view is laid out and not in edit mode; this decides between animating and
     * jumping to the end state.
     */
    private boolean ensurePreDrawListener() {
        return ViewCompatUtils.isLaidOut(view) && !view.isInEditMode();
    }

    private void updateRotation() {
        // Only on API 19: a rotation that is not a multiple of 90, such as 45, switches to a
        // software layer, and one that is, such as 180, switches back to no layer. The layer type
        // is set only when it differs.
        if (Build.VERSION.SDK_INT == 19) {
            if ((rotation % 90) != 0) {
                if (view.getLayerType() != View.LAYER_TYPE_SOFTWARE) {
                    view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } else {
                if (view.getLayerType() != View.LAYER_TYPE_NONE) {
                    view.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            }
        }

        // Negating the rotation keeps the drawables' on-screen orientation: with the view at 30
        // degrees they turn -30, netting zero.
        if (shadowDrawable2 != null) {
            shadowDrawable2.setRotation(-rotation);
        }

        if (borderDrawable != null) {
            borderDrawable.setRotation(-rotation);
        }
    }

    @Override
    void addVisibilityListener(final VisibilityListener listener, final boolean fromUser) {
        if (!isOrWillBeHidden()) {
            view.animate().cancel();
            if (ensurePreDrawListener()) {
                visibilityState = 1;

                view.animate()
                        .scaleX(0.0F)
                        .scaleY(0.0F)
                        .alpha(0.0F)
                        .setDuration(200L)
                        .setInterpolator(AnimationUtils2.HIDE_INTERPOLATOR)
                        .setListener(new AnimatorListenerAdapter() {
                            private boolean cancelled;

                            // The button stays visible while it shrinks and fades; GONE is applied
                            // only at the end.
                            public void onAnimationStart(Animator animator) {
                                view.internalSetVisibility(View.VISIBLE, fromUser);
                                cancelled = false;
                            }

                            // A hide interrupted by a later animate().cancel(), such as a show, is
                            // recorded. onAnimationEnd then leaves visibility alone and skips
                            // onHidden, but still resets visibilityState.
                            public void onAnimationCancel(Animator animator) {
                                cancelled = true;
                            }

                            public void onAnimationEnd(Animator animator) {
                                visibilityState = 0;
                                if (!cancelled) {
                                    view.internalSetVisibility(View.GONE, fromUser);
                                    if (listener != null) {
                                        listener.onHidden();
                                    }
                                }

                            }
                        });
            } else {
                view.internalSetVisibility(View.GONE, fromUser);
                if (listener != null) {
                    listener.onHidden();
                }

            }
        }
    }

    @Override
    void removeVisibilityListener(final VisibilityListener listener, final boolean fromUser) {
        if (!isOrWillBeShown()) {
            view.animate().cancel();
            if (ensurePreDrawListener()) {
                visibilityState = 2;
                // A hidden button starts from zero scale and alpha so it grows in; an already
                // visible one, for example mid-hide, animates on from its current values.
                if (view.getVisibility() != View.VISIBLE) {
                    view.setAlpha(0.0F);
                    view.setScaleY(0.0F);
                    view.setScaleX(0.0F);
                }

                view.animate()
                        .scaleX(1.0F)
                        .scaleY(1.0F)
                        .alpha(1.0F)
                        .setDuration(200L)
                        .setInterpolator(AnimationUtils2.SHOW_INTERPOLATOR)
                        .setListener(new AnimatorListenerAdapter() {
                            public void onAnimationStart(Animator animator) {
                                view.internalSetVisibility(View.VISIBLE, fromUser);

                            }

                            public void onAnimationEnd(Animator animator) {
                                visibilityState = 0;
                                if (listener != null) {
                                    listener.onShown();
                                }

                            }
                        });
            } else {
                // Without animation, full scale and alpha are restored directly, because an
                // earlier hide may have left them at 0.
                view.internalSetVisibility(View.VISIBLE, fromUser);
                view.setAlpha(1.0F);
                view.setScaleY(1.0F);
                view.setScaleX(1.0F);
                if (listener != null) {
                    listener.onShown();
                }

            }
        }
    }

    @Override
    boolean shouldAddPreDrawListener() {
        return true;
    }

    @Override
    void onPreDraw2() {
        // Comparing with the cached value means layer types and drawables are touched only on
        // calls where the rotation actually changed.
        float rotation2 = view.getRotation();
        if (rotation != rotation2) {
            rotation = rotation2;
            updateRotation();
        }
    }
}
