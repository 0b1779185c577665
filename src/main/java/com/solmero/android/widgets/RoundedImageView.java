/*
 * Draws the NetImageView's image clipped to a rounded rectangle and strokes a border along the
 * same outline. Border width and corner radius come from XML attributes or setters. The default of
 * -1 lets onDraw derive them from the view size on every draw.
 */
package com.solmero.android.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RoundedImageView extends NetImageView {

    private int borderColor;
    /**
     * -1 means derive in onDraw: the border from the view size, and the radius from the border.
     */
    private int borderWidth = -1;
    private int roundWidth = -1;

    private Paint borderPaint;
    private RectF roundRect;
    private Path clipPath;

    private Context context;

    public RoundedImageView(Context context) {
        super(context);
        this.context = context;
        initAttributes(null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAttributes(attrs);
    }

    @SuppressLint("NewApi")
    private void initAttributes(AttributeSet attrs) {
        // A software layer is used so that canvas.clipPath is honoured even on API levels whose
        // hardware rendering does not support it.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        borderColor = Color.WHITE;

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable._RoundedImageView);
            if (ta != null) {
                borderColor = ta.getColor(R.styleable._RoundedImageView_riv_borderColor, Color.WHITE);
                borderWidth = ta.getDimensionPixelSize(R.styleable._RoundedImageView_riv_borderWidth, -1);
                roundWidth = ta.getDimensionPixelSize(R.styleable._RoundedImageView_riv_roundWidth, -1);
                ta.recycle();
            }
        }

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(borderWidth);
        // SRC makes the stroke replace the pixels beneath it instead of blending over them.
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
        borderPaint.setXfermode(xfermode);

        roundRect = new RectF();

        clipPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, a 100 by 100 view with both values unset gets a border of (100 + 100) *
        // 0.02 = 4 px and a corner radius of 8 px.
        float borderWidthF = borderWidth;
        float roundWidthF = roundWidth;

        if (borderWidthF < 0) {
            borderWidthF = (getWidth() + getHeight()) * 0.02f;
        }

        if (roundWidthF < 0) {
            roundWidthF = borderWidthF * 2;
        }

        // Only a zero radius reaches here, as when roundWidth is set to 0, or borderWidth is 0
        // with roundWidth unset. The image is then drawn plainly with no border.
        if (roundWidthF <= 0) {
            super.onDraw(canvas);
            return;
        }

        borderPaint.setStrokeWidth(borderWidthF);

        float inset = 0.0f;
        // The outline is pulled in by half the stroke width so the stroke, centred on it, stays
        // inside the view.
        float inset2 = borderWidthF / 2.0f;
        roundRect.set(inset + inset2, inset + inset2, getWidth() - inset - inset2, getHeight() - inset - inset2);

        clipPath.reset();
        clipPath.addRoundRect(roundRect, roundWidthF, roundWidthF, Path.Direction.CCW);
        // save and restore limit the clip to the image drawing, so the border drawn afterwards is
        // not cut by it.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();

        if (borderWidthF > 0) {
            canvas.drawRoundRect(roundRect, roundWidthF, roundWidthF, borderPaint);
        }
    }

    /**
     * The paint is updated here because onDraw sets only the stroke width on it, not the colour.
     */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        this.borderPaint.setColor(this.borderColor);
        invalidate();
    }

    /**
     * Passing -1 returns to the size-derived default.
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setRoundWidth(int roundWidth) {
        this.roundWidth = roundWidth;
        invalidate();
    }
}
