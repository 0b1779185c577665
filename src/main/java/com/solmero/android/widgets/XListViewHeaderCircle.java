/*
 * A collapsible pull-to-refresh header. It inflates a layout into a child container whose height
 * starts at zero, and setVisibleHeight sets that height directly, so callers grow and shrink it
 * pixel by pixel. A separate state field takes the values 0, 1 and 2, and only state 2 shows the
 * progress bar.
 */
package com.solmero.android.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Circle header
 * 
 * */
@SuppressWarnings("deprecation")
@Deprecated
public class XListViewHeaderCircle extends LinearLayout {
    /**
     * Inflated child whose layout height is the header's visible height.
     */
    private LinearLayout container;
	// 0: normal, 1: ready, 2: refreshing
	private int state = 0;

	private Animation rotateUpAnimation;
	private Animation rotateDownAnimation;

	private final int animationDuration = 180;
	/**
	 * Copy of the container height last set, so it can be read back without waiting for a layout
	 * pass.
	 */
	private int visibleHeight;

	private ProgressBar progressBar;

	public XListViewHeaderCircle(Context context) {
		super(context);
		init(context);
	}

	public XListViewHeaderCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListViewHeaderCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public XListViewHeaderCircle(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
	    super(context, attrs, defStyle, defStyleRes);
        init(context);
    }
	    
    private void init(Context context) {
		// Height 0 keeps the header collapsed until setVisibleHeight is first called.
		LayoutParams lp =
                new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.drw_xlistview_header_circle, null);

		addView(container, lp);
		setGravity(Gravity.BOTTOM);

		// Runs after addView so that the search covers the inflated container.
		progressBar = findViewById(R.id.xlistview_header_progressbar_circle);

		rotateUpAnimation =
		        new RotateAnimation(0.0f, -180.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
		        		RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setDuration(animationDuration);
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation =
		        new RotateAnimation(-180.0f, 0.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
		        		RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setDuration(animationDuration);
		rotateDownAnimation.setFillAfter(true);
	}

	public int getState() {
	    return state;
	}

	public int getVisibleHeight() {
	    return visibleHeight;
	}
	
	public void setState(int state) {
		// Setting the current state again does nothing, so visibility changes only on a real
		// transition.
		if (state == this.state) return;

		if (state == 2) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the progress bar's layout space, so the content
			// does not shift when state 2 begins.
			progressBar.setVisibility(View.INVISIBLE);
		}

		switch (state) {
		case 0:
			if (this.state == 1) {}
			if (this.state == 2) {}
			break;
		case 1:
			if (this.state != 1) {}
			break;
		case 2:
		default:
		}

		this.state = state;
	}

	public void setVisibleHeight(int height) {
		// Negative heights clamp to zero; for example, a drag that computes -15 sets 0. The same
		// value goes to the layout params and to the cached field.
		if (height < 0) height = 0;
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		lp.height = height;
		visibleHeight = height;
		container.setLayoutParams(lp);
	}
}
