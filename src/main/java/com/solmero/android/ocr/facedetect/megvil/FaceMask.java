/*
 * Overlay view that strokes a 5-pixel rectangle around the face. setFaceInfo stores the frame's
 * rect and requests a redraw; onDraw treats its coordinates as fractions of the view size, and
 * setFrontal chooses whether the rect is mirrored horizontally.
 */
package com.solmero.android.ocr.facedetect.megvil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.megvii.livenessdetection.DetectionFrame;

public class FaceMask extends View {
	Paint paint = null;
	RectF faceRect = new RectF();
	RectF maskRect = null;
	private int colorGreen = 0xff00b4ff;
	private int colorRed = 0xffff0000;
	private boolean frontal = true;
	

	public FaceMask(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskRect = new RectF();

		paint = new Paint();
		paint.setColor(colorGreen);
		paint.setStrokeWidth(5);
		paint.setStyle(Paint.Style.STROKE);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (faceRect != null) {
			// Example: left 0.2 and right 0.5 on a view 1000 pixels wide give a mask left of
			// (1-0.5)*1000 = 500 and a right of (1-0.2)*1000 = 800.
			if (frontal) {
				// mirror horizontally for the front camera
				maskRect.set((1 - faceRect.right) * getWidth(), faceRect.top * getHeight(),
						(1 - faceRect.left) * getWidth(), faceRect.bottom * getHeight());
			} else {
				maskRect.set(faceRect.left * getWidth(), faceRect.top * getHeight(),
						faceRect.right * getWidth(), faceRect.bottom * getHeight());
			}
			canvas.drawRect(maskRect, paint);
		}
	}

	public void setFaceInfo(DetectionFrame detectionFrame) {
		if (detectionFrame != null) {
			// A null frame clears the rect, so onDraw skips drawing until a frame arrives.
			faceRect = detectionFrame.e();
		} else {
			faceRect = null;
		}

		// postInvalidate may be called from any thread, so frames can be delivered off the UI
		// thread.
		postInvalidate();
	}

	public void setFrontal(boolean frontal) {
		// No redraw is requested here; the new setting takes effect at the next draw.
		this.frontal = frontal;
	}
}
