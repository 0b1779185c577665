/*
 * Draws a code entry box split into maxLength equal cells over a text field, showing each typed
 * character centred in its cell or, when masked, a dot per character. onTextChanged records the
 * new length and whether it grew, then restarts DotAnimation. DotAnimation's frames set progress
 * from 0 to 1 and trigger a redraw. onDraw uses filledCount, adding and progress to grow or shrink
 * the newest dot. A JSON "count" key changes both the cell count and the input limit.
 */
package mafia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.hero.HeroTextField;

import org.json.JSONException;
import org.json.JSONObject;

public class DRCodeView extends HeroTextField {

    private Paint borderPaint;
    private Paint backgroundPaint;
    private Paint dotPaint;
    private int inset = 1;
    private int animDuration = 200;
    /**
     * Cell count; it must stay positive, because onDraw divides the width by it.
     */
    private int maxLength = 6;
    private DotAnimation animation;
    private int filledCount;
    private boolean adding = true;
    private boolean masked = false;

    /**
     * Animation fraction from 0 to 1, written by DotAnimation and read in onDraw.
     */
    private float progress;
    private int cornerRadius;
    private float dotRadius;

    public DRCodeView(Context context) {
        this(context, null);
        initPaints();
    }


    public DRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initPaints();
    }


    public DRCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        animation = new DotAnimation();
        animation.setDuration(animDuration);
        // dpToPx rounds to whole pixels: at density 2.0, 4dp gives 8.5, which truncates to 8, and
        // 6dp gives 12.5, which truncates to 12.
        cornerRadius = dpToPx(4);
        dotRadius = dpToPx(6);
        filledCount = 0;
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor((0xFF000000 | 0x888888));

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(0xFFFFFFFF);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.argb(155, 0, 0, 0));

        setCursorVisible(false);

        setFocusableInTouchMode(true);

        // Swallow long clicks so no text selection menu appears
        setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    public float measureTextWidth(Paint paint, String text) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.width();
    }

    public int dpToPx(float value) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    public float measureTextHeight(Paint paint, String text) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.height();
    }

    @Override
    public void on(JSONObject toUpdate) throws JSONException {
        super.on(toUpdate);

        if (toUpdate.has("count")) {
            // A count that is not an integer falls back to 6; setFilters replaces any earlier
            // filters with a single length limit of the new count.
            maxLength = toUpdate.optInt("count", 6);
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The white background is filled after super.onDraw, so it covers the field's own text
        // rendering and only the cells drawn below stay visible.
        RectF rect = new RectF(inset, inset, getMeasuredWidth() - inset, getMeasuredHeight() - inset);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, backgroundPaint);
        RectF rect2 = new RectF(inset, inset, getMeasuredWidth() - inset, getMeasuredHeight() - inset);
        borderPaint.setStrokeWidth((float) 0.8);
        canvas.drawRoundRect(rect2, cornerRadius, cornerRadius, borderPaint);
        float cy = getMeasuredHeight() / 2, cx;
        cx = getMeasuredWidth() / maxLength / 2;
        borderPaint.setStrokeWidth((float) 0.5);
        // Separators between the character cells
        for (int i = 1; i < maxLength; i++) {
            float x = (getMeasuredWidth() * i / maxLength);
            canvas.drawLine(x, 0, x, getMeasuredHeight(), borderPaint);
        }
        if (masked == true) {
            // Dots grow in when a character is added and shrink out when one is removed
            for (int i = 0; i < maxLength; i++) {
                // Centre of cell i is its left edge plus half a cell, all in integer maths; for
                // example, width 600 with 6 cells and i = 2 gives 200 + 50 = 250.
                cx = (getMeasuredWidth() * i / maxLength + getMeasuredWidth() / maxLength / 2);
                if (adding) {
                    // filledCount already holds the new length, so after a third character is
                    // typed, dots 0 and 1 are full and dot 2 grows with progress.
                    if (i < (filledCount - 1)) {
                        canvas.drawCircle(cx, cy, dotRadius, dotPaint);
                    } else if (i == (filledCount - 1)) {
                        canvas.drawCircle(cx, cy, dotRadius * progress, dotPaint);
                    }
                } else {
                    // When deleting, the dot at index filledCount is the one just removed and
                    // shrinks away; going from 3 characters to 2, dot 2 shrinks. Only one dot
                    // animates, even if several characters vanish at once.
                    if (i < filledCount) {
                        canvas.drawCircle(cx, cy, dotRadius, dotPaint);
                    } else if (i == filledCount) {
                        canvas.drawCircle(cx, cy, dotRadius - dotRadius * progress, dotPaint);
                    }
                }
            }
        } else {
            dotPaint.setTextSize(dpToPx(b));
            // Each typed character is drawn in its own cell, shifted left by half its ink width
            // and down by half its ink height so it sits centred.
            for (int i = 0; i < filledCount; i++) {
                cx = (getMeasuredWidth() * i / maxLength + getMeasuredWidth() / maxLength / 2);
                String digit = String.valueOf(getText().toString().charAt(i));
                canvas.drawText(digit, cx - measureTextWidth(dotPaint, digit) / 2, cy + measureTextHeight(dotPaint, digit) / 2, dotPaint);
            }
        }
    }


    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        Editable editable = getText();
        // A change that keeps the length, such as replacing one character, counts as adding.
        if ((editable.length() - filledCount) >= 0) {
            adding = true;
        } else {
            adding = false;
        }
        filledCount = editable.length();
        if (filledCount > maxLength) {
            // Cut the text to maxLength and keep the cursor within it
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
            String newStr = str.substring(0, maxLength);
            setText(newStr);
            editable = getText();
            int newLen = editable.length();
            if (selEndIndex > newLen) {
                selEndIndex = editable.length();
            }
            Selection.setSelection(editable, selEndIndex);
        } else {
            // animation is still null if this runs before initPaints, as when the superclass
            // constructor sets the initial text, so in that case the view only redraws.
            if (animation == null) {
                invalidate();
            } else {
                clearAnimation();
                startAnimation(animation);
            }
        }
    }

    class DotAnimation extends Animation {
        private DotAnimation() {}

        /**
         * Called on each frame with the interpolated fraction; storing it in progress and posting
         * a redraw is what animates the dots, since the Transformation itself is left unchanged.
         */
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            progress = interpolatedTime;
            postInvalidate();
        }
    }
}
