/*
 * Touches are mapped onto a 3×3 grid laid out inside the view's padding. pointAt finds the cell
 * under the finger and accepts it only near the cell's centre. detectAndAddHit then records the
 * point, with any middle point it jumped over, in both pattern and joined, and addPoint plays a
 * ripple, gives haptic feedback and reports progress. onTouchEvent drives this from down, move, up
 * and cancel. onDraw reads the same state to draw lines between the joined centres, a live segment
 * to the finger and the nine dots.
 */
package com.solmero.android.drprotection.widget.lockPatternView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.solmero.android.drprotection.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.PatternPoint;
import unnamed.PatternPoint.PatternPointEntry;
import unnamed.PatternRippleDrawable;
import unnamed.PatternRippleManager;
import android.support.v4.content.ContextCompat;

/**
 * The 3×3 gesture grid. A finger draws a pattern by passing over points; each point joins once,
 * and a point passed over between two joined points joins too. The listener hears the start, each
 * new point, the finished pattern and a clear.
 */
public class LockPatternView extends View {
    /** How the drawn pattern is shown: as drawn, or as a wrong pattern. */
    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternProgress(List<PatternPointEntry> pattern);

        void onPatternDetected(List<PatternPointEntry> pattern);
    }

    /** A touch joins a point within this share of the cell size from the point's centre. */
    private static final float HIT_RADIUS = 0.35f;

    /**
     * pattern keeps the points in the order they were joined, and joined marks the same points by
     * [row][column] so duplicate checks are direct; resetPattern clears both together. Nine is the
     * most points a pattern can hold.
     */
    private final List<PatternPointEntry> pattern = new ArrayList<>(9);
    private final boolean[][] joined = new boolean[3][3];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PatternRippleManager ripples;
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inStealthMode;
    private boolean tactileFeedbackEnabled;
    /**
     * True from the first joined point until up or a reset; while it is true, onDraw draws the
     * segment from the last point to the finger.
     */
    private boolean patternInProgress;
    /**
     * The finger's latest position and the free end of that live segment; -1 before any touch.
     */
    private float touchX = -1;
    private float touchY = -1;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ripples = new PatternRippleManager(context);
        ripples.setCallback(this);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    public boolean isInStealthMode() {
        return inStealthMode;
    }

    /** In stealth mode the path is not shown while a pattern is drawn or shown as right. */
    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    /** Removes the pattern without telling the listener. */
    public void clearPattern() {
        resetPattern();
    }

    private void resetPattern() {
        pattern.clear();
        for (boolean[] row : joined) {
            java.util.Arrays.fill(row, false);
        }
        // Also returns to Correct, so a Wrong display left from the last attempt does not carry
        // into the next one.
        displayMode = DisplayMode.Correct;
        patternInProgress = false;
        invalidate();
    }

    private float cellWidth() {
        // Each cell is a third of the padded area, e.g. width 300 with 15 padding on each side
        // gives 90.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + (column + 0.5f) * cellWidth();
    }

    private float centerY(int row) {
        return getPaddingTop() + (row + 0.5f) * cellHeight();
    }

    /** The point whose centre is near (x, y), or null. */
    private PatternPointEntry pointAt(float x, float y) {
        // Example with no padding and 100-pixel cells: at (160, 170) the cell is column 1, row 1
        // with its centre at (150, 150), so dx = 0.1 and dy = 0.2, 0.01 + 0.04 = 0.05 ≤ 0.1225 and
        // the point is hit. At x = 190, dx = 0.4 and 0.16 alone is too far.
        int column = (int) ((x - getPaddingLeft()) / cellWidth());
        int row = (int) ((y - getPaddingTop()) / cellHeight());
        // Truncation turns a small negative offset into 0 (e.g. −50/100 → 0), so positions left of
        // or above the padding are rejected explicitly; column or row above 2 means past the far
        // edge.
        if (x < getPaddingLeft() || y < getPaddingTop() || column > 2 || row > 2) {
            return null;
        }
        // Offsets are in cell units, so on non-square cells the hit area is an ellipse, not a
        // circle.
        float dx = (x - centerX(column)) / cellWidth();
        float dy = (y - centerY(row)) / cellHeight();
        return dx * dx + dy * dy <= HIT_RADIUS * HIT_RADIUS ? PatternPoint.of(row, column) : null;
    }

    /** Joins the point at (x, y) if it is new, with the point passed over on the way to it. */
    private PatternPointEntry detectAndAddHit(float x, float y) {
        PatternPointEntry hit = pointAt(x, y);
        // A point that is already joined gives null, so passing back over it adds nothing and
        // sends no new progress.
        if (hit == null || joined[hit.getRow()][hit.getColumn()]) {
            return null;
        }
        if (!pattern.isEmpty()) {
            PatternPointEntry last = pattern.get(pattern.size() - 1);
            int rowStep = hit.getRow() - last.getRow();
            int columnStep = hit.getColumn() - last.getColumn();
            // A middle point exists only when each step is 0 or ±2. From (0,0) to (2,2) the steps
            // are 2 and 2, giving (1,1); to (0,2) they give (0,1); to (1,2) the row step is 1, so
            // there is none.
            if ((Math.abs(rowStep) == 2 || rowStep == 0) && (Math.abs(columnStep) == 2 || columnStep == 0)) {
                int middleRow = last.getRow() + rowStep / 2;
                int middleColumn = last.getColumn() + columnStep / 2;
                if (!joined[middleRow][middleColumn]) {
                    // The middle point goes in before the hit, so the list follows the path and
                    // the listener hears about it first.
                    addPoint(PatternPoint.of(middleRow, middleColumn));
                }
            }
        }
        addPoint(hit);
        return hit;
    }

    private void addPoint(PatternPointEntry point) {
        joined[point.getRow()][point.getColumn()] = true;
        pattern.add(point);
        // Sizes come from the current layout on every point, so the ripple fits even if the view
        // was resized.
        ripples.setSize((int) cellWidth(), (int) cellHeight(), cellWidth(), cellHeight(),
                getPaddingLeft(), getPaddingTop());
        ripples.startRipple(point, true);
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                            | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        if (listener != null) {
            // The listener gets a read-only snapshot, which later points do not change.
            listener.onPatternProgress(Collections.unmodifiableList(new ArrayList<>(pattern)));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every press starts a fresh pattern; a press that misses every point reports
                // cleared instead of start.
                resetPattern();
                touchX = event.getX();
                touchY = event.getY();
                if (detectAndAddHit(touchX, touchY) != null) {
                    startPattern();
                } else if (listener != null) {
                    listener.onPatternCleared();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Batched positions are replayed in order, so a fast swipe still joins a point it
                // crossed between two events.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    moveTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                moveTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                // Lifting with no points reports nothing. Otherwise the pattern stays on screen
                // until the next press or clearPattern, and only the live segment stops.
                if (!pattern.isEmpty()) {
                    patternInProgress = false;
                    invalidate();
                    if (listener != null) {
                        listener.onPatternDetected(new ArrayList<>(pattern));
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                resetPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                return true;
            default:
                return false;
        }
    }

    private void moveTo(float x, float y) {
        touchX = x;
        touchY = y;
        boolean wasEmpty = pattern.isEmpty();
        // wasEmpty is read before the add, so when a press began off every point, the first point
        // reached by moving starts the pattern.
        if (detectAndAddHit(x, y) != null && wasEmpty) {
            startPattern();
        }
        invalidate();
    }

    private void startPattern() {
        patternInProgress = true;
        displayMode = DisplayMode.Correct;
        if (listener != null) {
            listener.onPatternStart();
        }
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Android only redraws for a drawable's invalidation when verifyDrawable accepts it, so
        // the ripple drawables must pass here.
        return who instanceof PatternRippleDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A Wrong pattern is always shown, even in stealth mode.
        boolean showPath = !inStealthMode || displayMode == DisplayMode.Wrong;
        int pathColor = ContextCompat.getColor(getContext(), displayMode == DisplayMode.Wrong
                ? R.color.drprotection_unlock_failed : R.color.drprotection_pattern_on);
        // The dot radius is a fifth of the smaller cell side and the line is 30% of that, e.g.
        // 90×120 cells give radius 18 and a 5.4-pixel stroke.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.2f;

        if (showPath) {
            ripples.draw(canvas);
            paint.setColor(pathColor);
            paint.setStrokeWidth(radius * 0.3f);
            for (int i = 1; i < pattern.size(); i++) {
                PatternPointEntry from = pattern.get(i - 1);
                PatternPointEntry to = pattern.get(i);
                canvas.drawLine(centerX(from.getColumn()), centerY(from.getRow()),
                        centerX(to.getColumn()), centerY(to.getRow()), paint);
            }
            if (patternInProgress && !pattern.isEmpty()) {
                PatternPointEntry last = pattern.get(pattern.size() - 1);
                canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, paint);
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // Joined dots take the path colour only when the path is shown, so in stealth mode
                // every dot stays in the off colour.
                paint.setColor(showPath && joined[row][column] ? pathColor
                        : ContextCompat.getColor(getContext(), R.color.drprotection_pattern_off));
                canvas.drawCircle(centerX(column), centerY(row), radius, paint);
            }
        }
    }
}
