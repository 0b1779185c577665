/*
 * Row of round dot views, one per item, where the selected item's dot uses the highlight drawable
 * and the rest use the normal one. setItemCount rebuilds the dots and re-applies the stored
 * selection, and setViewPager makes the selection follow the pager's page. Sizes and gaps are kept
 * in dp and converted when the dots are built.
 */
package com.solmero.android.ocr.facedetect.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.solmero.android.ocr.facedetect.R;

public class CirclePageIndicator extends LinearLayout {

    private int itemCount = 0;
    /**
     * In dp; each dot is a square with this side.
     */
    private int dotSize = 5;
    private int dotSpacing = 5;
    private int currentItem = 0;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int dpToPx(int dp) {
        // The float result is truncated: 5 dp at density 1.5 gives 7.5, stored as 7 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
    private void updateDots() {
        // Children are rebuilt so their count equals itemCount, which setCurrentItem relies on
        // when it reads getChildAt(i).
        removeAllViews();
        for (int i = 0; i < itemCount; i++) {
            View view = new View(getContext());

            LinearLayout.LayoutParams params = new LayoutParams(dpToPx(dotSize), dpToPx(dotSize));
            params.gravity = Gravity.CENTER_VERTICAL;
            int spacing = dpToPx(dotSpacing);
            // Each dot gets the margin on every side, so two neighbours sit 2 × 5 dp = 10 dp
            // apart.
            params.setMargins(spacing, spacing, spacing, spacing);
            view.setBackgroundResource(R.drawable.indicator_normal);
            addView(view, params);
        }
        setCurrentItem(currentItem);
    }

    public void setCurrentItem(int currentItem) {
        // Clamped into range: with 3 items, 5 becomes 2 and -1 becomes 0. With no items the value
        // ends at -1 and no dot changes.
        if (currentItem < 0) {
            currentItem = 0;
        }
        if (currentItem >= itemCount) {
            currentItem = itemCount - 1;
        }
        this.currentItem = currentItem;
        for (int i = 0; i < itemCount; i++) {
            View view = getChildAt(i);
            view.setBackgroundResource(i == currentItem ? R.drawable.indicator_highlight : R.drawable.indicator_normal);
        }
    }

    /**
     * Follows the pager; with pages that wrap round, page n shows dot n modulo the item count.
     */
    public void setViewPager(ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The zero check avoids a modulo by zero when no items are set.
                setCurrentItem(itemCount == 0 ? 0 : position % itemCount);
            }
        });
        // Syncs at once with the page the pager already shows.
        setCurrentItem(itemCount == 0 ? 0 : pager.getCurrentItem() % itemCount);
    }

    public void setItemCount(int count) {
        itemCount = count;
        // A negative count is treated as zero.
        if (count < 0) {
            itemCount = 0;
        }
        updateDots();
        invalidate();
    }
}
