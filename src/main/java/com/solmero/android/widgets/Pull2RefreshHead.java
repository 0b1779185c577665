/*
 * Draws the header of a pull-to-refresh list. Three copies of one dot image rise into place as the
 * header is pulled, circle each other while loading, and then give way to three leaf images that
 * fade in one after another. The owner drives it through setHeadHeight, which feeds updateProgress
 * and resizes the view, and through setStatue, which moves a status field between home, loading
 * and finishing; onDraw picks one of three draw paths from that status. Geometry is computed on
 * the first layout in a fixed frame of the view's width by homeSiteHeight. While loading, an
 * endlessly repeating animator moves the dots; a finish request takes effect only at its next
 * repeat, after which three staggered leaf animators raise the leaf alphas and the listener is
 * told when all three have ended.
 */
package com.solmero.android.widgets;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import unnamed.DotUpdateListenerFactory;
import unnamed.LeafUpdateListenerFactory;
import unnamed.LoadingInterpolator;

public class Pull2RefreshHead extends View {
    private static final String TAG = Pull2RefreshHead.class.getSimpleName();

    /**
     * Values accepted by setStatue and returned by getStatus: onDraw maps home to the pulling
     * frame, loading to the circling dots, and finishing to settled dots with leaves.
     */
    private static final int STATUS_HOME = 1;
    private static final int STATUS_LOADING = 2;
    private static final int STATUS_FINISHING = 3;

    private final Point center = new Point();
    /**
     * Box of one leaf image centred in the home frame. All three leaves are drawn into it, and
     * each animation frame invalidates only this area.
     */
    private final Rect leafBounds = new Rect();
    /**
     * Rest boxes of the three dot copies around the leaf box: the first at its left middle, B at
     * its top right and C at its bottom right.
     */
    private final Rect dotRestBounds = new Rect();
    private final Rect leafBRestBounds = new Rect();
    private final Rect leafCRestBounds = new Rect();
    /**
     * Positions while pulling, recomputed by updateProgress from the rest boxes and the current
     * height.
     */
    private final Rect dotPullBounds = new Rect();
    private final Rect leafBPullBounds = new Rect();
    private final Rect leafCPullBounds = new Rect();
    /**
     * Centres of the rest boxes; updatePositions offsets each dot from its own centre.
     */
    private final PointF dotCenter = new PointF();
    private final PointF leafBCenter = new PointF();
    private final PointF leafCCenter = new PointF();
    /**
     * Positions while loading, recomputed by updatePositions on each frame of the loading
     * animator.
     */
    private final Rect dotLoadingBounds = new Rect();
    private final Rect leafBLoadingBounds = new Rect();
    private final Rect leafCLoadingBounds = new Rect();

    /**
     * Each holds the vector from one dot's rest centre to the next one's (dot to B, B to C, C to
     * dot), with y measured upwards. Only the radius changes after setup.
     */
    private final PolarPoint dotPolar = new PolarPoint();
    private final PolarPoint leafBPolar = new PolarPoint();
    private final PolarPoint leafCPolar = new PolarPoint();

    /**
     * Alpha from 0 to 255 for leaves A, B and C, written by the leaf animators and read by
     * drawLeaves. Its length is also the number of leaf ends onLeafAnimationEnd waits for.
     */
    private final int[] leafAlphas = new int[] { 0, 0, 0 };

    private ValueAnimator loadingAnimator;
    private ValueAnimator leafAnimatorA;
    private ValueAnimator leafAnimatorB;
    private ValueAnimator leafAnimatorC;

    private Drawable dotDrawable;
    private Drawable leafADrawable;
    private Drawable leafBDrawable;
    private Drawable leafCDrawable;

    private int leafWidth;
    private int leafHeight;
    /**
     * Height of the fixed frame the geometry is laid out in; pulls shorter than it lift the dots
     * and lower their alpha.
     */
    private int homeSiteHeight;
    private int leafDelay;
    private int dotDuration;
    private int leafDuration;

    /**
     * Full distances from each dot to the next, kept so updatePositions can scale them by the
     * animated fraction.
     */
    private double dotRadius;
    private double leafBRadius;
    private double leafCRadius;

    private OnActionListener actionListener;

    /**
     * initialized makes initBounds run once. stopRequested marks a pending finish that the loading
     * animator acts on at its next repeat, and finishedLeaves counts leaf animator ends since the
     * leaves last started.
     */
    private boolean initialized;
    private boolean stopRequested;
    private int dotAlpha;
    private int finishedLeaves;
    private int status = STATUS_HOME;
    
    public Pull2RefreshHead(Context context) {
        this(context, null);
    }

    public Pull2RefreshHead(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Pull2RefreshHead(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Durations and the delay are in milliseconds. initAnimators reads the two durations
        // during construction, while leafDelay is read again each time the leaves start.
        dotDuration = 400;
        leafDuration = 300;
        leafDelay = 100;
        dotDrawable = loadDrawable(R.drawable.icon_pull_refresh_dot);
        leafADrawable = loadDrawable(R.drawable.icon_pull_refresh_leaf_a);
        leafBDrawable = loadDrawable(R.drawable.icon_pull_refresh_leaf_b);
        leafCDrawable = loadDrawable(R.drawable.icon_pull_refresh_leaf_c);
        // Leaf A's size is used for all three leaves, which share one box.
        leafWidth = leafADrawable.getIntrinsicWidth();
        leafHeight = leafADrawable.getIntrinsicHeight();
        homeSiteHeight = getResources().getDimensionPixelSize(R.dimen.drw_pull2RefreshHeadLoadingHomeHeight);

        // clearState sets the leaf drawables' alpha, so it must run after they are loaded above.
        initAnimators();
        reset();
        clearState();
    }

    /**
     * Static entry points that let code outside this class reach the private update handlers, with
     * the view passed in.
     */
    public static void forwardDotUpdate(Pull2RefreshHead owner, ValueAnimator animation) {
        owner.onDotAnimationUpdate(animation);
    }

    public static void forwardLeafUpdate(Pull2RefreshHead owner, int index, ValueAnimator animation) {
        owner.onLeafAnimationUpdate(index, animation);
    }

    /**
     * Builds one leaf fade animator. Its updates go to the listener LeafUpdateListenerFactory
     * makes for this index, and its end is counted by onLeafAnimationEnd.
     */
    private ValueAnimator createLeafAnimator(final int index, final int duration, final float from, final float to, final TimeInterpolator interpolator) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(LeafUpdateListenerFactory.create(this, index));
        animator.addListener(new NoOpAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onLeafAnimationEnd(index);
            }
        });
        return animator;
    }

    /**
     * Finishing frame: the settled dots first, then the three leaves stacked in the same box, each
     * with the alpha its animator has reached, so the leaves cover the dots as they fade in.
     */
    private void drawLeaves(Canvas canvas) {
        drawSettled(canvas);

        leafADrawable.setAlpha(leafAlphas[0]);
        leafADrawable.setBounds(leafBounds);
        leafADrawable.draw(canvas);

        leafBDrawable.setAlpha(leafAlphas[1]);
        leafBDrawable.setBounds(leafBounds);
        leafBDrawable.draw(canvas);

        leafCDrawable.setAlpha(leafAlphas[2]);
        leafCDrawable.setBounds(leafBounds);
        leafCDrawable.draw(canvas);
    }

    /**
     * From API 21 the drawable is resolved with the view's theme; older versions use the call
     * without a theme.
     */
    @TargetApi(21)
    private Drawable loadDrawable(int resId) {
        Resources resources = getResources();
        if (21 <= Build.VERSION.SDK_INT) {
            return resources.getDrawable(resId, getContext().getTheme());
        }

        //noinspection deprecation
        return resources.getDrawable(resId);
    }

    /**
     * The single dot drawable is drawn three times, moved to each rest box in turn. Alpha is
     * forced to 255 because the pulling frame may have left the shared drawable at a lower value.
     */
    private void drawSettled(Canvas canvas) {
        dotDrawable.setAlpha(255);

        dotDrawable.setBounds(dotRestBounds);
        dotDrawable.draw(canvas);

        dotDrawable.setBounds(leafBRestBounds);
        dotDrawable.draw(canvas);

        dotDrawable.setBounds(leafCRestBounds);
        dotDrawable.draw(canvas);
    }

    /**
     * Resets the end counter, then starts leaf A at once, B after leafDelay and C after twice
     * that. With the defaults of 100 ms delay and 300 ms duration, the last leaf ends 500 ms after
     * the first starts.
     */
    private void startLeafAnimations() {
        finishedLeaves = 0;
        leafAnimatorA.start();
        leafAnimatorB.setStartDelay(leafDelay);
        leafAnimatorB.start();
        leafAnimatorC.setStartDelay(2 * leafDelay);
        leafAnimatorC.start();
    }

    /**
     * Pulling frame: the dots fade with dotAlpha, which updateProgress sets from the pulled
     * height.
     */
    private void drawPulling(Canvas canvas) {
        dotDrawable.setAlpha(dotAlpha);

        dotDrawable.setBounds(dotPullBounds);
        dotDrawable.draw(canvas);

        dotDrawable.setBounds(leafBPullBounds);
        dotDrawable.draw(canvas);

        dotDrawable.setBounds(leafCPullBounds);
        dotDrawable.draw(canvas);
    }

    /**
     * Loading frame: full alpha, at the boxes that updatePositions moves on each frame.
     */
    private void drawRefreshing(Canvas canvas) {
        dotDrawable.setAlpha(255);

        dotDrawable.setBounds(dotLoadingBounds);
        dotDrawable.draw(canvas);

        dotDrawable.setBounds(leafBLoadingBounds);
        dotDrawable.draw(canvas);

        dotDrawable.setBounds(leafCLoadingBounds);
        dotDrawable.draw(canvas);
    }

    /**
     * Right-hand inset of dots B and C: 8 px for a 55 px wide leaf, otherwise scaled in proportion
     * and rounded. For an 82 px leaf, 8 / 55 * 82 + 0.5 = 12.43, which gives 12.
     */
    private int getLeafInset() {
        return 55.0 == leafWidth ? 8 : (int) (8.0 / 55.0 * leafWidth + 0.5);
    }

    /**
     * Top offset that centres an item of the given height on the leaf box; a 20 px dot on a 60 px
     * leaf gets 20.
     */
    private int getDotTopOffset(int internalHeight) {
        return (leafHeight - internalHeight) / 2;
    }

    /**
     * One LoadingInterpolator instance is shared by all four animators. The loading animator runs
     * from 0 to 1 forever, restarting from 0, and each value becomes a scale in updatePositions.
     */
    private void initAnimators() {
        final LoadingInterpolator interpolator = new LoadingInterpolator();
        loadingAnimator = ValueAnimator.ofFloat(0, 1);
        loadingAnimator.setDuration(dotDuration);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.setRepeatMode(ValueAnimator.RESTART);
        loadingAnimator.setInterpolator(interpolator);
        loadingAnimator.addUpdateListener(DotUpdateListenerFactory.create(this));
        loadingAnimator.addListener(new NoOpAnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                // A finish request waits for a cycle boundary instead of cutting the circling
                // mid-cycle. At that point the status switches to finishing, the loading animator
                // is ended and the leaf fades begin.
                if (stopRequested) {
                    status = STATUS_FINISHING;
                    animation.end();
                    startLeafAnimations();
                }
            }
        });

        // All three leaves use the same duration and fade from 0 to 1; only the start delays set
        // in startLeafAnimations stagger them.
        final int duration = leafDuration;
        leafAnimatorA = createLeafAnimator(0, duration, 0, 1, interpolator);
        leafAnimatorB = createLeafAnimator(1, duration, 0, 1, interpolator);
        leafAnimatorC = createLeafAnimator(2, duration, 0, 1, interpolator);
    }

    /**
     * The animated float is used as the fraction of each dot's path toward the next dot.
     */
    private void onDotAnimationUpdate(ValueAnimator animation) {
        updatePositions(((Float) animation.getAnimatedValue()));
    }

    private void onLeafAnimationUpdate(final int index, ValueAnimator animation) {
        setLeafAlpha(index, (Float) animation.getAnimatedValue());
    }

    /**
     * The listener, if one is set, is called when the count reaches the number of leaves.
     */
    private void onLeafAnimationEnd(int index) {
        finishedLeaves++;
        if (leafAlphas.length == finishedLeaves && null != actionListener) {
            actionListener.onAnimationsFinished(this);
        }
    }

    private void setLeafAlpha(final int leafIndex, float value) {
        // Maps 0..1 to 0..255 with rounding, so 0.5 gives 128.
        leafAlphas[leafIndex] = (int) (255 * value + 0.5f);
        invalidate(leafBounds);
    }

    /**
     * Moves each dot along the straight line from its rest centre toward the next dot's rest
     * centre. Each stored vector is scaled and turned back into x and y, and its y is negated
     * because the vector was stored with y upwards while screen y runs downwards. For example, a
     * dot centre of (10, 20) and a B centre of (40, 5) give radius 33.54 at atan2(15, 30). At
     * scale 0.5 this becomes (15, 7.5), placing the dot at (25, 12.5), halfway to B.
     */
    private void updatePositions(float scale) {
        final PolarPoint dotPolar = this.dotPolar;
        dotPolar.radius = dotRadius * scale;
        final PolarPoint leafBPolar = this.leafBPolar;
        leafBPolar.radius = leafBRadius * scale;
        final PolarPoint leafCPolar = this.leafCPolar;
        leafCPolar.radius = leafCRadius * scale;

        final PointF dotCartesian = new PointF();
        final PointF leafBCartesian = new PointF();
        final PointF leafCCartesian = new PointF();

        toCartesian(dotPolar, dotCartesian);
        toCartesian(leafBPolar, leafBCartesian);
        toCartesian(leafCPolar, leafCCartesian);

        dotCartesian.set(dotCartesian.x + dotCenter.x, dotCenter.y - dotCartesian.y);
        leafBCartesian.set(leafBCartesian.x + leafBCenter.x, leafBCenter.y - leafBCartesian.y);
        leafCCartesian.set(leafCCartesian.x + leafCCenter.x, leafCCenter.y - leafCCartesian.y);

        // Each box keeps the dot's intrinsic size and is centred on the computed point, rounded to
        // whole pixels.
        final int width = dotDrawable.getIntrinsicWidth();
        final int height = dotDrawable.getIntrinsicHeight();
        final float halfWidth = width / 2.0f;
        final float halfHeight = height / 2.0f;

        int dotLeft = (int) (dotCartesian.x - halfWidth + 0.5);
        int dotTop = (int) (dotCartesian.y - halfHeight + 0.5);
        dotLoadingBounds.set(dotLeft, dotTop, dotLeft + width, dotTop + height);

        int leafBLeft = (int) (leafBCartesian.x - halfWidth + 0.5);
        int leafBTop = (int) (leafBCartesian.y - halfHeight + 0.5);
        leafBLoadingBounds.set(leafBLeft, leafBTop, leafBLeft + width, leafBTop + height);

        int leafCLeft = (int) (leafCCartesian.x - halfWidth + 0.5);
        int leafCTop = (int) (leafCCartesian.y - halfHeight + 0.5);
        leafCLoadingBounds.set(leafCLeft, leafCTop, leafCLeft + width, leafCTop + height);

        invalidate(leafBounds);
    }

    /**
     * Lays out the fixed geometry. The leaf box is centred in width by height, and the first dot
     * sits at the box's left edge, centred vertically. B sits at the top right and C at the bottom
     * right, both moved in by getLeafInset, and all three use the dot drawable's size.
     */
    @SuppressWarnings("SuspiciousNameCombination")
    private void initBounds(final int width, final int height) {
        // Zero sizes are skipped, so a call before measuring leaves initialized false and the next
        // layout tries again. Once the flag is set, later drawable or height changes no longer
        // move these boxes.
        if (initialized || 0 == width || 0 == height) {
            return;
        }

        initialized = true;

        final int centerX = width / 2;
        final int centerY = height / 2;

        center.set(centerX, centerY);

        // With width 300, height 100 and a 60 by 60 leaf, the leaf box is (120, 20, 180, 80).
        final int leafLeft = centerX - leafWidth / 2;
        final int leafTop = centerY - leafHeight / 2;
        final int leafRight = leafLeft + leafWidth;
        final int leafBottom = leafTop + leafHeight;

        leafBounds.set(leafLeft, leafTop, leafRight, leafBottom);

        final int dotWidth = dotDrawable.getIntrinsicWidth();
        final int dotHeight = dotDrawable.getIntrinsicHeight();

        int dotLeft = leafLeft;
        int dotTop = leafTop + getDotTopOffset(dotHeight);
        dotRestBounds.set(dotLeft, dotTop, dotLeft + dotWidth, dotTop + dotHeight);

        int leafBRight = leafRight - getLeafInset();
        int leafBLeft = leafBRight - dotWidth;
        leafBRestBounds.set(leafBLeft, leafTop, leafBRight, leafTop + dotHeight);

        int leafCRight = leafRight - getLeafInset();
        int leafCLeft = leafCRight - dotWidth;
        leafCRestBounds.set(leafCLeft, leafBottom - dotHeight, leafCRight, leafBottom);

        //noinspection RedundantCast
        final float dotCenterX = (float) (dotLeft + dotRestBounds.width() / 2.0);
        final float dotCenterY = (float) (dotTop + dotRestBounds.height() / 2.0);

        //noinspection RedundantCast
        final float leafBCenterX = (float) (leafBLeft + leafBRestBounds.width() / 2.0);
        final float leafBCenterY = (float) (leafTop + leafBRestBounds.height() / 2.0);

        //noinspection RedundantCast
        final float leafCCenterX = (float) (leafCLeft + leafCRestBounds.width() / 2.0);
        final float leafCCenterY = (float) (leafBottom - leafCRestBounds.height() / 2.0);

        dotCenter.set(dotCenterX, dotCenterY);
        leafBCenter.set(leafBCenterX, leafBCenterY);
        leafCCenter.set(leafCCenterX, leafCCenterY);

        //noinspection UnnecessaryLocalVariable
        final PolarPoint dotPolar = this.dotPolar;
        //noinspection ConstantConditions
        toPolar(leafBCenterX - dotCenterX, dotCenterY - leafBCenterY, dotPolar);
        //noinspection UnnecessaryLocalVariable
        final PolarPoint leafBPolar = this.leafBPolar;
        //noinspection ConstantConditions
        toPolar(leafCCenterX - leafBCenterX, leafBCenterY - leafCCenterY, leafBPolar);
        //noinspection UnnecessaryLocalVariable
        final PolarPoint leafCPolar = this.leafCPolar;
        //noinspection ConstantConditions
        toPolar(dotCenterX - leafCCenterX, leafCCenterY - dotCenterY, leafCPolar);

        // The vectors above run dot to B, B to C and C to dot, with the y difference taken as
        // start minus end so that up is positive. Their lengths are copied out here because
        // updatePositions overwrites each PolarPoint's radius every frame.
        dotRadius = dotPolar.radius;
        leafBRadius = leafBPolar.radius;
        leafCRadius = leafCPolar.radius;

        // Places the pulling boxes for zero height: every dot is lifted and dotAlpha is 0.
        updateProgress(0);
    }

    /**
     * The angle is in radians from atan2, measured from the positive x axis.
     */
    private strictfp void toPolar(float deltaX, float deltaY, PolarPoint polarPoint) {
        polarPoint.radius = Math.hypot(deltaX, deltaY);
        polarPoint.angle = Math.atan2(deltaY, deltaX);
    }

    private strictfp void toCartesian(PolarPoint polarPoint, PointF pointF) {
        pointF.set((float) (polarPoint.radius * Math.cos(polarPoint.angle)), (float) (polarPoint.radius * Math.sin(polarPoint.angle)));
    }

    /**
     * Cancels only animators that have started; isStarted is also true for a leaf still waiting
     * out its start delay.
     */
    private void cancelAnimators() {
        if (loadingAnimator.isStarted()) {
            loadingAnimator.cancel();
        }
        if (leafAnimatorA.isStarted()) {
            leafAnimatorA.cancel();
        }
        if (leafAnimatorB.isStarted()) {
            leafAnimatorB.cancel();
        }
        if (leafAnimatorC.isStarted()) {
            leafAnimatorC.cancel();
        }
    }

    /**
     * Starting a load always restarts. Running animators are stopped, leaf alphas are zeroed and
     * any pending finish is dropped before the dots begin circling.
     */
    private void startLoading() {
        cancelAnimators();
        clearState();
        loadingAnimator.start();
    }

    /**
     * Restores the status setStatue overwrote, so a loading view keeps drawing the circling dots
     * until the loading animator's next repeat switches it to finishing. A request made while not
     * loading does nothing further, because the next startLoading clears it.
     */
    private void requestStop(int previousStatus) {
        stopRequested = true;
        status = previousStatus;
    }

    /**
     * Collapses the pulling boxes to an empty box at the origin and zeroes dotAlpha, so the home
     * frame draws nothing until updateProgress runs again. Running animators are left alone.
     */
    public void reset() {
        final int top = 0;
        final int left = 0;
        dotPullBounds.set(left, top, left, top);
        leafBPullBounds.set(left, top, left, top);
        leafCPullBounds.set(left, top, left, top);
        dotAlpha = 0;
        status = STATUS_HOME;
    }

    /**
     * Positions the dots for the new height, then resizes the view to it; the view must already
     * have layout params from a parent.
     */
    public void setHeadHeight(int height) {
        updateProgress(height);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    /**
     * Hides the leaves and drops any pending finish request. Both the array and the drawables are
     * zeroed, since drawLeaves copies the array into the drawables only when it draws.
     */
    public void clearState() {
        stopRequested = false;
        leafAlphas[0] = 0;
        leafAlphas[1] = 0;
        leafAlphas[2] = 0;
        leafADrawable.setAlpha(0);
        leafBDrawable.setAlpha(0);
        leafCDrawable.setAlpha(0);
    }

    /**
     * Lowers the dots toward their rest boxes as height grows. With the shortfall d =
     * homeSiteHeight - height, C sits d above its rest box, the first dot 1.5d and B 2d, so they
     * move at different speeds and all land when d reaches 0. Each is capped at its rest box once
     * height passes homeSiteHeight. For example, homeSiteHeight 100 and height 60 give d = 40,
     * offsets of 40, 60 and 80 px, and dotAlpha 0.6 * 255 + 0.5 = 153. Negative heights change
     * nothing.
     */
    @SuppressWarnings({"UnnecessaryLocalVariable"})
    protected void updateProgress(int height) {
        if (0 <= height) {
            final int maxImmersionBottomY = leafCRestBounds.bottom;
            final int leafCPullPoint = Math.min(maxImmersionBottomY - (homeSiteHeight - height), maxImmersionBottomY);
            leafCPullBounds.set(leafCRestBounds.left, leafCPullPoint - leafCRestBounds.height(), leafCRestBounds.right, leafCPullPoint);

            final int maxImmersionTopY = dotRestBounds.bottom;
            int dotPullPoint = Math.min((int) (maxImmersionTopY + 0.5 - (homeSiteHeight - height) * 1.5f), maxImmersionTopY);
            dotPullBounds.set(dotRestBounds.left, dotPullPoint - dotRestBounds.height(), dotRestBounds.right, dotPullPoint);

            final int maxImmersionTopX = leafBRestBounds.bottom;
            final int leafBPullPoint = Math.min(maxImmersionTopX - (homeSiteHeight - height) * 2, maxImmersionTopX);
            leafBPullBounds.set(leafBRestBounds.left, leafBPullPoint - leafBRestBounds.height(), leafBRestBounds.right, leafBPullPoint);

            //noinspection RedundantCast
            dotAlpha = height < homeSiteHeight ? (int) (height / (double) homeSiteHeight * 255 + 0.5) : 255;
        }
    }

    public int getHomeSiteHeight() {
        return homeSiteHeight;
    }

    public int getStatus() {
        return status;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (status) {
            case STATUS_LOADING:
                drawRefreshing(canvas);
                break;
            case STATUS_FINISHING:
                drawLeaves(canvas);
                break;
            // Any status value other than loading or finishing draws the pulling frame.
            case STATUS_HOME:
            default:
                drawPulling(canvas);
                break;
        }
    }

    /**
     * The frame is the width by homeSiteHeight rather than the view's own height, which
     * setHeadHeight keeps changing.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        initBounds(getWidth(), homeSiteHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A home height shorter than the leaf is raised to the leaf height plus 8 px. This runs
        // before the first layout, so initBounds sees the raised value.
        if (homeSiteHeight < leafHeight) {
            homeSiteHeight = leafHeight + 8;
        }
    }

    public void setDotDrawable(int dotDrawableRes) {
        this.dotDrawable = loadDrawable(dotDrawableRes);
    }

    public void setDotDuration(int dotDuration) {
        this.dotDuration = dotDuration;
    }

    public void setHomeSiteHeight(int homeSiteHeight) {
        this.homeSiteHeight = homeSiteHeight;
    }

    /**
     * Takes effect at the next finish, when startLeafAnimations applies it.
     */
    public void setLeafDelay(int value) {
        this.leafDelay = value;
    }

    /**
     * The leaf size is read again from leaf A, but boxes already set by initBounds are not
     * recomputed.
     */
    public void setLeafDrawable(int leafADrawableRes, int leafBDrawableRes, int leafCDrawableRes) {
        this.leafADrawable = loadDrawable(leafADrawableRes);
        this.leafBDrawable = loadDrawable(leafBDrawableRes);
        this.leafCDrawable = loadDrawable(leafCDrawableRes);
        leafWidth = leafADrawable.getIntrinsicWidth();
        leafHeight = leafADrawable.getIntrinsicHeight();
    }

    public void setLeafDuration(int leafDuration) {
        this.leafDuration = leafDuration;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.actionListener = onActionListener;
    }

    /**
     * Stores the status, then reacts to it. Loading restarts the dot animation, and finishing
     * requests a stop at the next loading cycle while keeping the earlier status for now. Home or
     * any other value only changes what onDraw paints.
     */
    public void setStatue(int status) {
        final int previousStatus = this.status;
        this.status = status;
        switch (status) {
            case STATUS_LOADING:
                startLoading();
                break;
            case STATUS_FINISHING:
                requestStop(previousStatus);
                break;
            case STATUS_HOME:
            default:
                //do nothing
        }
        invalidate();
    }
    /**
     * Called when all three leaf animations have ended after a finish.
     */
    public interface OnActionListener {
        public void onAnimationsFinished(Pull2RefreshHead view);
    }

    /**
     * Empty callbacks, so the anonymous listeners above override only the event they need.
     */
    static class NoOpAnimatorListener implements Animator.AnimatorListener {
        private NoOpAnimatorListener() {
        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * A vector as a length in pixels and an angle in radians, with y positive upwards.
     */
    static class PolarPoint {
        public double radius;
        public double angle;
    }
}
