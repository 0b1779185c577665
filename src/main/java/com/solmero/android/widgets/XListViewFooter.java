/*
 * Footer row for XListView whose look follows a numeric state. setState switches between the
 * progress bar and the hint text. hide and show collapse or restore the inner content's height, so
 * the footer can stay in the list while taking no space.
 */
package com.solmero.android.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Load-more footer. States: 0 normal, 1 ready (released now it loads), 2 loading. Pulling up
 * raises its bottom margin.
 */
public class XListViewFooter extends LinearLayout {
    private View content;
    private ProgressBar progressBar;
    private TextView hintView;

    public XListViewFooter(Context context) {
        super(context);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.drw_xlistview_footer, null);
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        content = layout.findViewById(R.id.xlistview_footer_content);
        progressBar = layout.findViewById(R.id.xlistview_footer_progressbar);
        hintView = layout.findViewById(R.id.xlistview_footer_hint_textview);
    }

    public void setState(int state) {
        // The progress bar shows only while loading (2), and the hint only otherwise. Only state 1
        // gets the ready text; 0 and any other value get the normal text.
        progressBar.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        hintView.setVisibility(state == 2 ? View.GONE : View.VISIBLE);
        hintView.setText(state == 1 ? R.string.drw_xlistview_footer_hint_ready : R.string.drw_xlistview_footer_hint_normal);
    }

    public int getBottomMargin() {
        return ((LayoutParams) content.getLayoutParams()).bottomMargin;
    }

    public void setBottomMargin(int height) {
        // A negative margin is ignored, so the last valid margin stays.
        if (height < 0) {
            return;
        }
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        lp.bottomMargin = height;
        content.setLayoutParams(lp);
    }

    /**
     * Collapses the footer to no height, so a list without more data shows none.
     */
    public void hide() {
        // Only the inner content is collapsed. The footer view itself stays attached to the list,
        // so show can bring it back without re-adding it.
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        lp.height = 0;
        content.setLayoutParams(lp);
    }

    public void show() {
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        lp.height = getResources().getDimensionPixelSize(R.dimen.drw_xlistviewFooterHeight);
        content.setLayoutParams(lp);
    }
}
