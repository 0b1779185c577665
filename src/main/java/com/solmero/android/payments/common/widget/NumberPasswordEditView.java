/*
 * A six-digit numeric PIN box, drawn as a rounded border split into six cells with a filled dot
 * for each digit entered. onMeasure works out the view and cell size and then calls computeLayout,
 * which precomputes the border, line and dot geometry that onDraw uses. onDraw never calls super,
 * so the digits themselves are not drawn. Touches are consumed except ACTION_UP, which is moved to
 * the right edge before EditText handles it.
 */
package com.solmero.android.payments.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.solmero.android.widgets.R;

public class NumberPasswordEditView extends EditText {
    /**
     * Inset by half the stroke width so the border stroke is drawn fully inside the view.
     */
    private RectF borderRect;
    private float strokeWidth;
    private int cornerRadius;

    /**
     * Five vertical lines stored as x0, y0, x1, y1 groups, the format Canvas.drawLines reads.
     */
    private float[] gridLines;

    private float[] dotCenters;
    private float dotY;
    private int dotRadius;
    private int viewWidth;
    private int viewHeight;
    private int cellSize;

    private Paint dotPaint;
    private Paint borderPaint;

    @TargetApi(21)
    public NumberPasswordEditView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    public NumberPasswordEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public NumberPasswordEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NumberPasswordEditView(Context context) {
        super(context);
        init();
    }


    private void init() {
        this.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Six digits at most, matching the six cells and six dot centers.
        this.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        this.setTextIsSelectable(false);

        cornerRadius = getContext().getResources().getDimensionPixelSize(R.dimen.drw_radius);
        strokeWidth = getContext().getResources().getDimensionPixelSize(R.dimen.drw_strokeWidth);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.LTGRAY);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(Color.BLACK);
        dotPaint.setStyle(Paint.Style.FILL);

    }


    /**
     * For a width of 600 the cell is 100, lines fall at x = 100 to 500, and dot centers at 50, 150
     * to 550; dotY uses integer division of the height.
     */
    private void computeLayout() {
        borderRect = new RectF(0 + strokeWidth / 2
                , 0 + strokeWidth / 2
                , viewWidth - strokeWidth / 2
                , viewHeight - strokeWidth / 2);
        int lineCount = 5;
        gridLines = new float[lineCount * 4];
        for (int i = 0; i < lineCount; i++) {
            gridLines[i * 4 + 0] = (i + 1) * cellSize;
            gridLines[i * 4 + 1] = 0;
            gridLines[i * 4 + 2] = (i + 1) * cellSize;
            gridLines[i * 4 + 3] = viewHeight;
        }
        int dotCount = 6;
        dotCenters = new float[dotCount];
        for (int i = 0; i < dotCount; i++) {
            dotCenters[i] = (0.5f + i) * cellSize;
        }
        dotY =  viewHeight / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
        canvas.drawLines(gridLines, borderPaint);

        // Stops at six even if the text is longer, because dotCenters has only six entries.
        for (int i = 0, len = getText().length(); i < len && i < 6; i++) {
            canvas.drawCircle(dotCenters[i], dotY, dotRadius, dotPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dotRatio = 3;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // With a wrap-content height the cells come out square, for example a width of 600 gives a
        // height of 100; with a wrap-content width the width is capped at six times the height.
        if (heightMode == MeasureSpec.AT_MOST) {
            viewHeight = viewWidth / 6;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            if (viewWidth > viewHeight * 6) {
                viewWidth = viewHeight * 6;
            }
        }
        cellSize = viewWidth / 6;
        // Integer math: a cell of 100 gives 100 / 3 = 33, then 33 / 2 = 16 for the radius.
        dotRadius = (cellSize / dotRatio) / 2;
        setMeasuredDimension(viewWidth, viewHeight);
        computeLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Moving the touch to x = getWidth() lets EditText place the cursor after the last
            // digit.
            event.setLocation(getWidth(), event.getY());
            super.onTouchEvent(event);
            return super.onTouchEvent(event);
        }
        return true;
    }

}
