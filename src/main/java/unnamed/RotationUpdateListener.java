/*
 * Attached to startAnimator in CircleProgressDrawable. It forwards each frame to onRotationUpdate,
 * which sets the shrinking arc and requests a redraw.
 */
package unnamed;

import android.animation.ValueAnimator;

final class RotationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  private final CircleProgressDrawable circle;

  private RotationUpdateListener(CircleProgressDrawable circle) {
    this.circle = circle;
  }

  public static ValueAnimator.AnimatorUpdateListener create(CircleProgressDrawable circle) {
    return new RotationUpdateListener(circle);
  }

  @Override public void onAnimationUpdate(ValueAnimator animation) {
    circle.onRotationUpdate(animation);
  }
}
