/*
 * A header variant that throws away the views its superclass built and shows a single
 * Pull2RefreshHead instead, starting at height 0. Height calls go straight to the head, and the
 * state values 2 and 3 are passed on to it. When the head reports that its animations have
 * finished, the superclass's stop listener is notified.
 */
package com.solmero.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * XListView 兼容版头部
 * 
 * */
public class XListViewHeaderCompat extends XListViewHeader implements Pull2RefreshHead.OnActionListener {
    private Pull2RefreshHead head;
    
    /**
     * Kept here because getState is overridden. Any value is stored, but only 2 and 3 reach the
     * head.
     */
    private int state;
    
    public XListViewHeaderCompat(Context context) {
        this(context, null);
    }

    public XListViewHeaderCompat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XListViewHeaderCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        state = 0;
        
        if(getChildCount() > 0) {
            removeAllViews();
        }
        head = new Pull2RefreshHead(context);
        head.setOnActionListener(this);
        addView(head, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
    }

    @Override
    public void onAnimationsFinished(Pull2RefreshHead head) {
        // Fires only if a stop listener was set; XRefreshLayout uses this callback to animate the
        // header back to zero.
        OnStopListener listener = getOnStopListener();
        if(listener != null) {
            listener.onStop(this);
        }
    }

    @Override
    public int getHeaderHomeSiteHeight() {
        return head.getHomeSiteHeight();
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public int getVisibleHeight() {
        // Reports the head's laid-out height, which can lag behind a value just passed to
        // setVisibleHeight until the next layout.
        return head.getHeight();
    }
    
    public void setHeadDrawables(int dotDrawable, int leafDrawable1, int leafDrawable2, int leafDrawable3) {
        head.setDotDrawable(dotDrawable);
        head.setLeafDrawable(leafDrawable1, leafDrawable2, leafDrawable3);
    }

    @Override
    public void setState(int state) {
        this.state = state;
        switch (state) {
        case 2:
            head.setStatue(2);
            break;
        case 3:
            head.setStatue(3);
            break;
        default:
            break;
        }
    }

    @Override
    public void setVisibleHeight(int height) {
        head.setHeadHeight(height);
        if(height == 0) {
            head.reset();
        }
    }

}
