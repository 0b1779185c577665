/*
 * Models the ruler as a float position in scale units, where scale i belongs to section i /
 * scalesPerSection. setValues and scrollToItem set it from an Item without notifying anyone. A
 * drag shifts it by the finger's movement divided by one scale's width and clamps it, and report
 * tells the listener when the nearest whole scale changes. Release rounds it and reports with stop
 * true. onDraw places each scale relative to the pointer at the horizontal centre, so the ruler
 * moves while the pointer stays.
 */
package mafia.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal ruler: one labelled long line per section, scale lines between them, and a fixed
 * pointer in the middle. Dragging moves the ruler under the pointer; the listener hears each
 * scale the pointer reaches (stop false) and the one it settles on when released (stop true).
 * The selection stays between the first selectable scale (offset into section 0) and the last
 * section's line.
 */
public class RulerView extends View {

    /** A position on the ruler: the section and the scale within it. */
    public static class Item {
        public int sectionIndex;
        public int scaleIndex;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(Item value, boolean stop);
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] labels = new String[0];
    /**
     * Kept at 1 or more so the divisions and modulo in report, clamp and onDraw never divide by
     * zero.
     */
    private int scalesPerSection = 1;
    private int offset;
    /**
     * One scale's width comes from this: each half of the view spans this many sections.
     */
    private int itemCountOneSide = 2;
    /** The position under the pointer, in scales from the ruler's start. */
    private float position;
    /**
     * The last whole scale index that was reported or set directly; -1 before any values are set.
     */
    private int reported = -1;
    private float lastX;
    private OnItemSelectedListener listener;

    public RulerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(density);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        pointerPaint.setColor(0xFF2D7BE5);
        pointerPaint.setStrokeWidth(2 * density);
    }

    public void setItemCountOneSide(int count) {
        itemCountOneSide = Math.max(count, 1);
        invalidate();
    }

    public void setValues(String[] labels, int scalesPerSection, int offset) {
        Item first = new Item();
        // The default selection is section 0 at scale offset, the first selectable scale.
        first.scaleIndex = offset;
        setValues(labels, scalesPerSection, offset, first);
    }

    public void setValues(String[] labels, int scalesPerSection, int offset, Item selected) {
        this.labels = labels;
        this.scalesPerSection = Math.max(scalesPerSection, 1);
        this.offset = offset;
        // index counts scales, e.g. section 2, scale 3 with 5 per section gives 13; clamp then
        // keeps it in range.
        position = clamp(index(selected));
        // Marks the new position as already reported, so the next drag does not announce it again;
        // setting values never calls the listener.
        reported = Math.round(position);
        invalidate();
    }

    public void scrollToItem(Item item) {
        position = clamp(index(item));
        reported = Math.round(position);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setScaleLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private int index(Item item) {
        return item.sectionIndex * scalesPerSection + item.scaleIndex;
    }

    private float clamp(float value) {
        // The last section's line sits at (labels.length - 1) * scalesPerSection; when that is
        // below offset, as with no labels, the range shrinks to offset alone. Example: 3 labels, 5
        // per section, offset 2 keep position within 2 to 10.
        float last = Math.max((labels.length - 1) * scalesPerSection, offset);
        return Math.max(offset, Math.min(last, value));
    }

    private float scaleWidth() {
        // Example: a 600 px view with 2 sections per side and 5 scales each gives 600 / 20 = 30 px
        // per scale; it is 0 before layout.
        return getWidth() / (2f * itemCountOneSide * scalesPerSection);
    }

    private void report(boolean stop) {
        // A float rounds half up, so 12.5 becomes 13 and 12.4 becomes 12; 13 with 5 per section
        // splits back into section 2, scale 3.
        int index = Math.round(position);
        // During a drag the listener hears only changes of whole scale; on release it hears the
        // final one even when unchanged.
        if ((index != reported || stop) && listener != null) {
            Item item = new Item();
            item.sectionIndex = index / scalesPerSection;
            item.scaleIndex = index % scalesPerSection;
            listener.onItemSelected(item, stop);
        }
        reported = index;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                // Stops the parent from intercepting the rest of this horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Skipped while the view has no width, which would make scaleWidth zero.
                if (scaleWidth() > 0) {
                    // Moving the finger right lowers position, so the ruler follows the finger:
                    // with 30 px scales a 45 px drag right moves back 1.5 scales.
                    position = clamp(position - (event.getX() - lastX) / scaleWidth());
                }
                lastX = event.getX();
                report(false);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearest whole scale; the clamp bounds are whole numbers, so
                // rounding keeps position in range.
                position = Math.round(position);
                report(true);
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = scaleWidth();
        float middle = getWidth() / 2f;
        float height = getHeight();
        // With no labels last is negative, so no scale is drawn, only the pointer.
        int last = (labels.length - 1) * scalesPerSection;
        for (int i = 0; i <= last; i++) {
            float x = middle + (i - position) * width;
            // Skips scales more than one scale width past either edge; the margin keeps labels
            // centred just outside the edge partly visible.
            if (x < -width || x > getWidth() + width) {
                continue;
            }
            boolean section = i % scalesPerSection == 0;
            // Section lines reach half the height and carry their label below; other scale lines
            // reach 30 percent.
            canvas.drawLine(x, 0, x, height * (section ? 0.5f : 0.3f), linePaint);
            if (section) {
                canvas.drawText(labels[i / scalesPerSection], x, height * 0.5f + textPaint.getTextSize() * 1.3f, textPaint);
            }
        }
        // The pointer is drawn last so it sits over the scale lines, reaching 60 percent of the
        // height.
        canvas.drawLine(middle, 0, middle, height * 0.6f, pointerPaint);
    }
}
