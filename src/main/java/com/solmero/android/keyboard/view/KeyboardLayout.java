/*
 * Root frame that hosts the content and bars built by KeyboardHelper and keeps the tips bar
 * pointed at the focused text view. While attached, a global focus listener forwards each newly
 * focused TextView to the bar. setKeyboardBar shows or hides the bar, and setTipsBarData decides
 * whether the bar is looked up at all.
 */
package com.solmero.android.keyboard.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solmero.android.keyboard.KeyboardHelper;
import com.solmero.android.keyboard.KeyboardHelper.BarType;
import com.solmero.android.keyboard.R;

public class KeyboardLayout extends FrameLayout {
    private KeyboardHelper.BarType barType;
    private FocusListener focusListener;
    private TipsBar tipsBar;
    private String[] tipsData;

    public KeyboardLayout(Context context) {
        super(context);
        this.barType = BarType.NONE;
        this.init();
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.barType = BarType.NONE;
        this.init();
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.barType = BarType.NONE;
        this.init();
    }

    @TargetApi(21)
    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.barType = BarType.NONE;
        this.init();
    }

    private void init() {
        this.focusListener = new FocusListener();
    }

    /**
     * Assumes tipsBar is set. After showing the bar it targets the view already in focus, since
     * the focus listener only reports later changes.
     */
    private void showTipsBar() {
        this.tipsBar.setBarVisible(true);
        View focusedView = this.findFocus();
        if (focusedView instanceof TextView) {
            this.bindTipsTarget((TextView) focusedView);
        }
    }

    private void hideBar() {
        if (this.tipsBar != null) {
            this.tipsBar.setBarVisible(false);
        }
    }

    public void bindTipsTarget(TextView target) {
        if (this.tipsBar != null) {
            this.tipsBar.onTargetChanged(target);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The field ends up holding the view with id layoutKeyTipsBar that KeyboardHelper added,
        // or null if there is none. The bar is then hidden until setKeyboardBar asks for it.
        if (this.tipsBar == null && barType == BarType.TIPS_BAR) {
            this.tipsBar = new KeyTipsBar(this.getContext(), this.tipsData);
            this.tipsBar = this.findViewById(R.id.layoutKeyTipsBar);
        }
        this.hideBar();
        this.getViewTreeObserver().addOnGlobalFocusChangeListener(this.focusListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.getViewTreeObserver().removeOnGlobalFocusChangeListener(this.focusListener);
    }

    public void setKeyboardBar(BarType barType) {
        // CUSTOM_BAR neither shows nor hides the bar and only changes the stored type.
        if (barType == BarType.NONE) {
            this.hideBar();
        } else if (barType == BarType.TIPS_BAR) {
            this.showTipsBar();
        }
        this.barType = barType;
    }

    public void setTipsBarData(String[] tipsData) {
        this.tipsData = tipsData;
        // Null data leaves the bar type as it was, so a layout already set to TIPS_BAR stays that
        // way.
        if (this.tipsData != null) {
            this.barType = BarType.TIPS_BAR;
        }
    }

    public interface TipsBar {
        void onTargetChanged(TextView target);

        void setBarVisible(boolean visible);

        View getBarView();
    }

    class FocusListener implements ViewTreeObserver.OnGlobalFocusChangeListener {
        private FocusListener() {
        }

        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            // EditText is a TextView, so every focus move onto an input field retargets the tips
            // bar.
            if (newFocus instanceof TextView) {
                KeyboardLayout.this.bindTipsTarget((TextView) newFocus);
            }
        }
    }
}
