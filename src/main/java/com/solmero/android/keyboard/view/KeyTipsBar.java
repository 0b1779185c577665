/*
 * Horizontally scrolling row of tip strings; clicking one inserts its text into the TextView last
 * passed to onTargetChanged. The bar hides itself when given no tips, and KeyboardLayout drives
 * its target and visibility through the TipsBar interface.
 */
package com.solmero.android.keyboard.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmero.android.keyboard.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class KeyTipsBar extends HorizontalScrollView implements KeyboardLayout.TipsBar {
    private final View.OnClickListener tipClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // The tip text is read back from the view's tag, which addTipViews sets to the same
            // string.
            CharSequence text = (String) v.getTag();
            if (targetView != null) {
                int index = targetView.getSelectionStart();
                // With no selection getSelectionStart gives -1, so the text goes to the start
                // instead. With no target the click does nothing.
                if (index == -1) {
                    index = 0;
                }
                targetView.getEditableText().insert(index, text);
            }
        }
    };

    private TextView targetView = null;

    public KeyTipsBar(Context context, String[] tipsData) {
        super(context);
        this.setupBar(context, tipsData);
    }

    private void setupBar(Context context, String[] tipsData) {
        setBackgroundColor(getResources().getColor(R.color.drBg));
        LinearLayout tipsLayout = new LinearLayout(context);
        tipsLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams linearLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The row is at least one screen width wide so the weighted tips spread across the screen,
        // and it scrolls when they need more room.
        tipsLayout.setMinimumWidth(this.getResources().getDisplayMetrics().widthPixels);
        this.addTipViews(tipsLayout, tipsData);
        this.addView(tipsLayout, linearLayoutParams);
    }

    private void addTipViews(LinearLayout container, String[] tipsData) {
        // Null or empty data leaves the row empty and the bar GONE.
        if (tipsData != null && tipsData.length != 0) {
            // Width 0 with weight 1 gives each tip an equal share, e.g. four tips take a quarter
            // of the row each.
            LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            tipParams.weight = 1.0F;
            int tb = getResources().getDimensionPixelOffset(R.dimen.titleDropdownPadding);
            for (int i = 0; i < tipsData.length; i++) {
                TextView tip = new TextView(getContext(), null, R.style.DR_Text_Description);
                tip.setText(tipsData[i]);
                tip.setTag(tipsData[i]);
                tip.setOnClickListener(this.tipClickListener);
                tip.setGravity(android.view.Gravity.CENTER);
                tip.setTextColor(getResources().getColor(R.color.c3));
                tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.s3));
                tip.setPadding(tb, 0, tb, 0);
                container.addView(tip, tipParams);
            }
        } else {
            this.setVisibility(GONE);
        }
    }

    @Override
    public void onTargetChanged(TextView target) {
        this.targetView = target;
    }

    @Override
    public void setBarVisible(boolean visible) {
        this.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public View getBarView() {
        return this;
    }
}
