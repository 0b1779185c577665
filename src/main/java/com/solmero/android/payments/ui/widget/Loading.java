/*
 * Full-frame loading view that inflates its layout into itself and shows a circular progress
 * drawable. The animation runs only while the view is attached to a window. setCancelable shows or
 * hides the cancel button and sets or clears its click listener to match.
 */
package com.solmero.android.payments.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solmero.android.payments.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import unnamed.CircleProgressDrawable;

/**
 * Loading view.
 */
public class Loading extends FrameLayout implements View.OnClickListener {
  // The progress drawable.
  private CircleProgressDrawable progressDrawable;

  // The cancel listener.
  private CancelListener cancelListener;

  public Loading(Context context) {
    this(context, null, 0);
  }

  public Loading(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Both shorter constructors delegate here, so each instance inflates the layout and sets up the
   * drawable exactly once.
   */
  @TargetApi(23)
  public Loading(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inflate(context, R.layout.layout_loading, this);
    findViewById(R.id.imgBtnCancel).setOnClickListener(this);
    // setup progress drawable.
    progressDrawable = new CircleProgressDrawable();
    // The stroke width comes from the loading size dimension, given in pixels.
    progressDrawable.setStrokeWidth(getResources().
      getDimensionPixelSize(R.dimen.loadingProgressSize));
    ((ImageView) findViewById(R.id.progressBar)).setImageDrawable(progressDrawable);
  }

  public void setOnCancelListener(CancelListener cancelListener) {
    this.cancelListener = cancelListener;
  }

  @Override
  @Instrumented
  public void onClick(View v) {
    VdsAgent.onClick(this, v);
    v.getId();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Starting on attach and stopping on detach keeps the animation from running while the view is
    // off screen.
    progressDrawable.start();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    progressDrawable.stop();
  }

  /**
   * Hiding the button also removes its listener; showing it again sets this view back as the
   * listener.
   */
  public void setCancelable(boolean value) {
    View btnCancel = findViewById(R.id.imgBtnCancel);
    if (value) {
      btnCancel.setVisibility(VISIBLE);
      btnCancel.setOnClickListener(this);
    } else {
      btnCancel.setVisibility(GONE);
      btnCancel.setOnClickListener(null);
    }
  }

  public interface CancelListener {}
}
