/*
 * Header strip shown above the custom keyboard, inflated from layout_security_bar with horizontal
 * padding and a hide icon. Clicking the icon hides the bar unless isKeepVisible returns true,
 * which is the hook subclasses override to react to the click. It also implements TipsBar,
 * ignoring target changes and showing or hiding itself on request.
 */
package com.solmero.android.keyboard.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmero.android.keyboard.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class KeySecurityBar extends RelativeLayout implements KeyboardLayout.TipsBar {

    public KeySecurityBar(Context context) {
        super(context);
        this.setupViews(context);
    }

    public KeySecurityBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setupViews(context);
    }

    public KeySecurityBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setupViews(context);
    }

    @TargetApi(21)
    public KeySecurityBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.setupViews(context);
    }

    private void setupViews(Context context) {
        inflate(context, R.layout.layout_security_bar, this);
        int padding = getResources().getDimensionPixelOffset(R.dimen.p);
        setPadding(padding, 0, padding, 0);
        findViewById(R.id.imgHideKeyboard).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // With the default false the bar goes GONE. KeyboardHelper's subclass closes the
                // keyboard inside isKeepVisible and returns true, so the bar stays.
                if (!isKeepVisible()) {
                    setVisibility(GONE);
                }
            }
        });
    }

    @Override
    public void onTargetChanged(TextView target) {
        //Ignore
    }

    @Override
    public void setBarVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Called on every hide icon click, so an override can act on the click here as well as decide
     * visibility.
     */
    public boolean isKeepVisible() {
        return false;
    }

    @Override
    public View getBarView() {
        return this;
    }

}
