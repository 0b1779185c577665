/*
 * Pull-to-refresh header for XListView. XListView drives the visible height while pulling and sets
 * the numeric state on release. setState swaps the progress bar and hint text, and entering state
 * 3 notifies the stop listener. The container starts at height 0, so the header takes no space
 * until it is pulled.
 */
package com.solmero.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-to-refresh header: its content grows with the pull. States: 0 normal, 1 ready to refresh,
 * 2 refreshing, 3 done (the stop listener is told, so the owner can collapse it).
 */
public class XListViewHeader extends LinearLayout {
    private LinearLayout container;
    private View content;
    private ProgressBar progressBar;
    private TextView hintView;
    private int state = 0;
    private OnStopListener onStopListener;

    public XListViewHeader(Context context) {
        this(context, null);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XListViewHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.drw_xlistview_header, null);
        // Height 0 keeps the header closed at first. Bottom gravity makes a growing container
        // reveal its content from the bottom up, next to the first row.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setGravity(Gravity.BOTTOM);
        content = container.findViewById(R.id.xlistview_header_content);
        progressBar = container.findViewById(R.id.xlistview_header_progressbar);
        hintView = container.findViewById(R.id.xlistview_header_hint_textview);
    }

    /**
     * The height at which a release refreshes and where the header rests while refreshing.
     */
    public int getHeaderHomeSiteHeight() {
        // Read from the content's layout height. XListView compares the pulled height against it
        // to choose between state 1 and 0.
        return content.getLayoutParams().height;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        progressBar.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        if (state == 1) {
            hintView.setText(R.string.drw_xlistview_header_hint_ready);
        } else if (state == 2) {
            hintView.setText(R.string.drw_xlistview_header_hint_loading);
        } else {
            hintView.setText(R.string.drw_xlistview_header_hint_normal);
        }
        // Only state 3 calls the listener, and only if one is set.
        if (state == 3 && onStopListener != null) {
            onStopListener.onStop(this);
        }
    }

    public int getVisibleHeight() {
        return container.getLayoutParams().height;
    }

    public void setVisibleHeight(int height) {
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        // Clamped at 0, so a strong upward drag cannot produce a negative height.
        lp.height = Math.max(height, 0);
        container.setLayoutParams(lp);
    }

    public OnStopListener getOnStopListener() {
        return onStopListener;
    }

    public void setOnStopListener(OnStopListener listener) {
        this.onStopListener = listener;
    }

    public interface OnStopListener {
        void onStop(XListViewHeader header);
    }
}
