/*
 * Attached to rotateAnimator in CircleProgressDrawable. It forwards each frame to
 * onStartAngleUpdate, which only stores the base angle and does not redraw.
 */
package unnamed;

import android.animation.ValueAnimator;

final class StartAngleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  private final CircleProgressDrawable circle;

  private StartAngleUpdateListener(CircleProgressDrawable circle) {
    this.circle = circle;
  }

  public static ValueAnimator.AnimatorUpdateListener create(CircleProgressDrawable circle) {
    return new StartAngleUpdateListener(circle);
  }

  @Override public void onAnimationUpdate(ValueAnimator animation) {
    circle.onStartAngleUpdate(animation);
  }
}
