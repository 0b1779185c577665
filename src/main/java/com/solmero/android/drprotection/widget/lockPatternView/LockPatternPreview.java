/*
 * Shows a read-only preview of a gesture pattern. It inflates a layout holding nine cell views and
 * keeps them in a list indexed 0 to 8. Each cell is painted on or off from a list of cell indexes.
 * Every pattern change goes through refreshCells, which first turns all nine cells off and then
 * lights those listed.
 */
package com.solmero.android.drprotection.widget.lockPatternView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.solmero.android.drprotection.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LockPatternPreview extends FrameLayout {
    private List<View> cellViews;
    private List<Integer> pattern;

    public LockPatternPreview(Context context) {
        this(context, null);
    }

    public LockPatternPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockPatternPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without attaching and then added by hand, so the findViewById calls below
        // search inside it.
        View patternLayout = inflater.inflate(R.layout.drprotection_layout_gesture_preview, this, false);
        addView(patternLayout);

        cellViews = new ArrayList<>(9);
        // Starting empty means the first refresh leaves every cell off and getPattern never starts
        // out null.
        pattern = Collections.emptyList();

        cellViews.add(findViewById(R.id.vCell0));
        cellViews.add(findViewById(R.id.vCell1));
        cellViews.add(findViewById(R.id.vCell2));
        cellViews.add(findViewById(R.id.vCell3));
        cellViews.add(findViewById(R.id.vCell4));
        cellViews.add(findViewById(R.id.vCell5));
        cellViews.add(findViewById(R.id.vCell6));
        cellViews.add(findViewById(R.id.vCell7));
        cellViews.add(findViewById(R.id.vCell8));

        refreshCells();
    }

    private void refreshCells() {
        // Reset all cells to off.
        for (View cellView : cellViews) {
            cellView.setBackgroundResource(R.drawable.drprotection_gesture_pattern_item_off);
        }

        // Turn on cells specified in pattern.
        for (Integer cell : pattern) {
            // Each entry indexes cellViews directly. A value outside 0 to 8 throws
            // IndexOutOfBoundsException, a null entry fails on unboxing, and a repeated index just
            // repaints the same cell.
            cellViews.get(cell).setBackgroundResource(R.drawable.drprotection_gesture_pattern_demo_on);
        }
    }

    public void clearPattern() {
        pattern = Collections.emptyList();
        refreshCells();
    }

    public List<Integer> getPattern() {
        // Returns the stored list itself. After clearPattern this is the immutable empty list.
        return pattern;
    }

    public void setPattern(List<Integer> pattern) {
        // Keeps the caller's list by reference. Later edits to it show only at the next refresh,
        // and a null list fails in refreshCells.
        this.pattern = pattern;
        refreshCells();
    }
}
