/*
 * Draws a spinning arc whose length grows and shrinks in a loop, driven by three ValueAnimators.
 * rotateAnimator turns a base angle through a full circle without redrawing. sweepAnimator and
 * startAnimator take turns through their end listeners, and on each frame they recompute the start
 * and sweep angles and invalidate. The loop goes on only while running is true, so stop clears the
 * flag before ending the animators. The constructor starts the animation at once.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public final class CircleProgressDrawable extends Drawable implements Animatable {
  private static final String TAG = CircleProgressDrawable.class.getSimpleName();

  private ValueAnimator rotateAnimator;
  private ValueAnimator sweepAnimator;
  private ValueAnimator startAnimator;

  private Paint paint;
  private final RectF bounds = new RectF();
  /**
   * baseAngle is the slow rotation; startAngle and sweepAngle are the values draw passes to
   * drawArc, in degrees.
   */
  private float baseAngle, startAngle, sweepAngle;

  /**
   * Read by the animator end callbacks to decide whether the loop continues.
   */
  private volatile boolean running;

  public CircleProgressDrawable() {
    // Durations in milliseconds: the base rotation, the growing phase and the shrinking phase.
    this(3000, 1000, 500);
  }

  public CircleProgressDrawable(int rotateDuration, int sweepDuration, int startDuration) {
    initPaint();
    initAnimators(rotateDuration, sweepDuration, startDuration);
    start();
  }

  private void initPaint() {
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setColor(Color.WHITE);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(2f);
  }

  /**
   * The arguments are the trailing and leading offsets from the base, and the arc length is their
   * difference, so the two ends of the arc move independently.
   */
  private void updateArcAngles(float startAngle, float sweepAngle) {
    this.startAngle = baseAngle + startAngle;
    this.sweepAngle = sweepAngle - startAngle;
  }

  private void initAnimators(int rotateDuration, int sweepDuration, int startDuration) {
    final Interpolator linearInterpolator = new LinearInterpolator();

    rotateAnimator = ValueAnimator.ofFloat(0f, 360f);
    rotateAnimator.setDuration(rotateDuration);
    rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
    rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
    rotateAnimator.setInterpolator(linearInterpolator);
    rotateAnimator.addUpdateListener(StartAngleUpdateListener.create(this));

    final LoadingInterpolator loadingInterpolator = new LoadingInterpolator();

    // Growing phase, see onSweepUpdate; when it ends, startAnimator takes over if the drawable is
    // still running.
    sweepAnimator = ValueAnimator.ofFloat(0f, 1f);
    sweepAnimator.setInterpolator(loadingInterpolator);
    sweepAnimator.setDuration(sweepDuration);
    sweepAnimator.addUpdateListener(SweepUpdateListener.create(this));
    sweepAnimator.addListener(new SimpleAnimatorListener() {
      @Override public void onAnimationEnd(Animator animation) {
        if (running) startAnimator.start();
      }
    });

    // Shrinking phase from 90 to 360; its end restarts sweepAnimator, which closes the loop.
    startAnimator = ValueAnimator.ofFloat(90f, 360f);
    startAnimator.setInterpolator(loadingInterpolator);
    startAnimator.setDuration(startDuration);
    startAnimator.addUpdateListener(RotationUpdateListener.create(this));
    startAnimator.addListener(new SimpleAnimatorListener() {
      @Override public void onAnimationEnd(Animator animation) {
        if (running) sweepAnimator.start();
      }
    });
  }

  void onRotationUpdate(ValueAnimator animator) {
    // The leading edge stays at base+360 while the trailing edge moves from 90 to 360. At t=90 the
    // arc starts at base+90 and spans 270, matching the end of the growing phase; at t=360 it
    // spans 0.
    final float t = (float) animator.getAnimatedValue();
    updateArcAngles(t, 360f);
    invalidateSelf();
  }

  final void onSweepUpdate(ValueAnimator animator) {
    // The trailing edge moves to 90t and the leading edge to 360t, so the length is 270t. At t=0
    // the arc is empty at the base angle; at t=1 it starts at base+90 and spans 270.
    final float t = (float) animator.getAnimatedValue();
    updateArcAngles(t * 90, t * 360);
    invalidateSelf();
  }

  final void onStartAngleUpdate(ValueAnimator animator) {
    // No invalidate here; the new base angle shows on the next frame of whichever phase is
    // running.
    baseAngle = (float) animator.getAnimatedValue();
  }

  public void setStrokeWidth(float width) {
    paint.setStrokeWidth(width);
  }

  public void setColor(int color) {
    paint.setColor(color);
  }

  @Override public void draw(Canvas canvas) {
    canvas.drawArc(bounds, startAngle, sweepAngle, false, paint);
  }

  @Override public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override public boolean isRunning() {
    return running;
  }

  @Override public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
    invalidateSelf();
  }

  @Override public void setBounds(int left, int top, int right, int bottom) {
    super.setBounds(left, top, right, bottom);
    bounds.set(left, top, right, bottom);
  }

  @Override public void setBounds(Rect bounds) {
    super.setBounds(bounds);
    this.bounds.set(bounds);
  }

  @Override public void setColorFilter(ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
    invalidateSelf();
  }

  @Override public void start() {
    // startAnimator is not started here; the sweep end listener starts it.
    if (!running) {
      running = true;
      rotateAnimator.start();
      sweepAnimator.start();
    }
  }

  @Override public void stop() {
    if (running) {
      // Cleared before end() because end() fires onAnimationEnd, and those listeners would
      // otherwise start the next phase again.
      running = false;
      rotateAnimator.end();
      sweepAnimator.end();
      startAnimator.end();
    }
  }

  static class SimpleAnimatorListener implements Animator.AnimatorListener {

    private SimpleAnimatorListener() {
    }

    @Override public void onAnimationStart(Animator animation) {
    }

    @Override public void onAnimationEnd(Animator animation) {
    }

    @Override public void onAnimationCancel(Animator animation) {
    }

    @Override public void onAnimationRepeat(Animator animation) {
    }
  }
}
