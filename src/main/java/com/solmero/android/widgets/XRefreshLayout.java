/*
 * A LinearLayout that adds a pull-to-refresh header in front of a wrapped ScrollView or
 * NestedScrollView. A downward drag that starts at the scroll view's top is intercepted, and
 * onTouchEvent grows the header by half the finger travel. Releasing past the header's home height
 * sets header state 2, the only refreshing flag, and calls the refresh listener. After release, a
 * Scroller stepped in computeScroll settles the header. Once the header's own animations finish,
 * onStop runs a 400 ms animator that collapses it to zero.
 */
package com.solmero.android.widgets;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import unnamed.AppLogger;

/**
 * 拓展下列刷新控件
 * 
 * <p>此控件用于包裹 ScrollView/NestedScrollView 等可下拉滚动控件</p>
 * 
 * */
public class XRefreshLayout extends LinearLayout implements XListViewHeader.OnStopListener {
    private Context context;
    
    private XListViewHeader header;
    private View scrollView;
    /**
     * Re-read after every layout. It is both the pull distance that arms a refresh and the height
     * the header holds while refreshing.
     */
    private int headerHomeHeight;
    
    private Scroller scroller;
    private ValueAnimator animator;
    
    private float lastY;
    
    private OnRefreshListener listener;
    
    public XRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public XRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        
        scroller = new Scroller(context, new DecelerateInterpolator());
        
        // Added in the constructor, before any inflated children, so the header is the first
        // child.
        initHeader();

        ValueAnimator animator = new ValueAnimator();
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(400);
        animator.setInterpolator(new ExponentialOutInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                header.setVisibleHeight((Integer) animation.getAnimatedValue());
                invalidate();
            }
        });
        this.animator = animator;
    }
    
    private boolean isRefreshing() {
        return header.getState() == 2;
    }
    
    private boolean shouldIntercept(float deltaY) {
        // For example, a 12 px downward drag with the scroll view at its top is intercepted. Once
        // the header is showing, even an upward drag is intercepted, so the header shrinks before
        // the content scrolls. This test never intercepts while refreshing.
        return !isRefreshing() && ((deltaY > 0 && scrollView.getScrollY() == 0) || header.getVisibleHeight() > 0);
    }
    
    private void resetHeader() {
        int height = header.getVisibleHeight();
        if(height == 0) {
            return;
        }
        // refreshing and header not beyond home site, keep it
        if (isRefreshing() && height <= headerHomeHeight) {
            return;
        }
        
        // is refreshing just hold home site or scroll to top
        int finalHeight = 0;
        if (isRefreshing() && height > headerHomeHeight) {
            finalHeight = headerHomeHeight;
        }
        // For example, released at 260 px with a home height of 200: while refreshing it scrolls
        // by -60 to hold 200, otherwise by -260 to reach 0, over 400 ms.
        scroller.startScroll(0, height, 0, finalHeight - height, 400);
        invalidate();
    }

    private void updateHeader(float deltaY) {
        // Halving the finger travel adds resistance: a 40 px move changes the height by 20 px.
        header.setVisibleHeight((int) (deltaY / 2) + header.getVisibleHeight());
        if (!isRefreshing()) {
            // State 1 starts at exactly the home height, but a release must be strictly above it
            // to start a refresh.
            if (header.getVisibleHeight() < headerHomeHeight) {
                header.setState(0);
            } else {
                header.setState(1);
            }
        }
    }

    private void initHeader() {
        header = new XListViewHeaderCompat(context);
        header.setOnStopListener(this);
        addView(header);
    }

    @Override
    public void onStop(XListViewHeader header) {
        // 回退
        animator.setIntValues(this.header.getVisibleHeight(), 0);
        animator.start();
    }

    @Override
    public void computeScroll() {
        boolean scrolling = scroller.computeScrollOffset();
        AppLogger.debug("XRefreshLayout", 
                String.format("#computeScroll# computeScrollOffset:%s, CurrY:%s", 
                        scrolling, scroller.getCurrY()));
        // Each frame applies the Scroller's current y as the header height and invalidates again
        // until the scroll finishes.
        if (scrolling) {
            header.setVisibleHeight(scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    protected void onFinishInflate() {
        for(int index = 0; index < getChildCount(); index ++){
            View view = getChildAt(index);
            if(view instanceof ScrollView || view instanceof NestedScrollView){
                scrollView = view;
            }
        }

        if(scrollView == null){
            throw new IllegalArgumentException(
                    "not found ScrollView in the PullToRefreshLayout!");
        }
        super.onFinishInflate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // onTouchEvent does nothing on ACTION_DOWN, so the drag's starting y is recorded here.
            lastY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            // lastY is not advanced here, so this delta is the total travel since ACTION_DOWN.
            float deltaY = ev.getY() -lastY;
            if (shouldIntercept(deltaY)) {
                return true;
            }
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        headerHomeHeight = header.getHeaderHomeSiteHeight();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            break;
        case MotionEvent.ACTION_MOVE:
            float deltaY = ev.getY() - lastY;
            lastY = ev.getY();
            updateHeader(deltaY);
            break;
        default:
            // Any action other than down or move, such as up or cancel, ends the drag here.
            if (header.getVisibleHeight() > headerHomeHeight) {
                header.setState(2);
                if (listener != null) {
                    listener.onRefresh(this);
                }
            }
            resetHeader();
            break;
        }

        return super.onTouchEvent(ev);
    }
    
    public void setHeadDrawables(int dotDrawable, int leafDrawable1, int leafDrawable2, int leafDrawable3) {
        if(header instanceof XListViewHeaderCompat){
            ((XListViewHeaderCompat)header).setHeadDrawables(dotDrawable, leafDrawable1, leafDrawable2, leafDrawable3);
        }
    }

    public void setRefreshTime(long time) {
        
    }

    public void setOnRefreshListener(OnRefreshListener listener){
        this.listener = listener;
    }

    /**
     * 下拉刷新监听器
     * */
    public interface OnRefreshListener {
        /**
         * 刷新回调
         * 
         * @param layout 下拉刷新控件本身
         * */
        public void onRefresh(XRefreshLayout layout);
    }
    
    /**
     * A curve that starts fast and finishes slowly. The input is scaled by 8, and the result is
     * normalised so that an input of 1 gives 1. For example, input 0.5 scales to 4, viscousFluid
     * returns about 0.9685, and the output is about 0.969, so most of the collapse happens early.
     */
    static class ExponentialOutInterpolator implements Interpolator {
        private static final float VISCOUS_FLUID_SCALE = 8.0f;

        private static final float VISCOUS_FLUID_NORMALIZE = 1.0f / viscousFluid(1.0f);

        private static final float VISCOUS_FLUID_OFFSET = 1.0f - VISCOUS_FLUID_NORMALIZE * viscousFluid(1.0f);

        private static float viscousFluid(float x) {
            x *= VISCOUS_FLUID_SCALE;
            // The two branches meet at a scaled x of 1 (input 0.125), where both give 1/e.
            if (x < 1.0f) {
                x -= (1.0f - (float) Math.exp(-x));
            } else {
                float start = 0.36787944117f; // 1/e == exp(-1)
                x = 1.0f - (float) Math.exp(1.0f - x);
                x = start + x * (1.0f - start);
            }
            return x;
        }

        @Override
        public float getInterpolation(float input) {
            final float interpolated = VISCOUS_FLUID_NORMALIZE * viscousFluid(input);
            // The offset is zero up to float rounding and is added only to positive results, so an
            // input of 0 still returns exactly 0.
            if (interpolated > 0) {
                return interpolated + VISCOUS_FLUID_OFFSET;
            }
            return interpolated;
        }
    }
}
