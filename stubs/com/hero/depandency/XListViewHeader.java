/*
 * Stand-in for the pull-to-refresh header of the Hero framework's list and scroll views, which
 * is not served. A header shows a line of text and its visible height; it rests at
 * getHeaderFixHeight() while refreshing and tells its OnStopListener when refreshing stops.
 */
package com.hero.depandency;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class XListViewHeader extends LinearLayout {
    /**
     * 0: pulling, 1: released now would refresh, 2: refreshing.
     */
    private int state;
    private int visibleHeight;
    private OnStopListener onStopListener;
    private final TextView hint;

    public XListViewHeader(Context context) {
        this(context, null);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        hint = new TextView(context);
        hint.setGravity(Gravity.CENTER);
        addView(hint, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setLayoutParams(new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        setState(0);
        setVisibleHeight(0);
    }

    /**
     * The height the header rests at while refreshing: 60 dp.
     */
    public int getHeaderFixHeight() {
        return (int) (60 * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnStopListener(OnStopListener listener) {
        onStopListener = listener;
    }

    public OnStopListener getOnStopListener() {
        return onStopListener;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        hint.setText(state == 2 ? "Refreshing..." : state == 1 ? "Release to refresh" : "Pull to refresh");
    }

    public int getVisibleHeight() {
        return visibleHeight;
    }

    public void setVisibleHeight(int height) {
        visibleHeight = Math.max(0, height);
        hint.setVisibility(visibleHeight > 0 ? VISIBLE : INVISIBLE);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = visibleHeight;
            setLayoutParams(params);
        }
    }

    /**
     * Ends refreshing: back to state 0, and the listener hides the header.
     */
    public void stop() {
        setState(0);
        if (onStopListener != null) {
            onStopListener.onStop(this);
        } else {
            setVisibleHeight(0);
        }
    }

    public interface OnStopListener {
        void onStop(XListViewHeader header);
    }
}
