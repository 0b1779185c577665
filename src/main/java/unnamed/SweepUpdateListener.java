/*
 * Attached to sweepAnimator in CircleProgressDrawable. It forwards each frame to onSweepUpdate,
 * which sets the growing arc and requests a redraw.
 */
package unnamed;

import android.animation.ValueAnimator;

final class SweepUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  private final CircleProgressDrawable circle;

  private SweepUpdateListener(CircleProgressDrawable circle) {
    this.circle = circle;
  }

  public static ValueAnimator.AnimatorUpdateListener create(CircleProgressDrawable circle) {
    return new SweepUpdateListener(circle);
  }

  @Override public void onAnimationUpdate(ValueAnimator animation) {
    circle.onSweepUpdate(animation);
  }
}
