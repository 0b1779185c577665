/*
 * Draws a vertical wheel of strings centred on a selected entry, with each neighbour's text size
 * and alpha shrinking as its distance from the centre grows. Dragging changes scrollOffset. Once
 * the offset passes half a row spacing (minTextSize * 2.8), the selection steps by one. In loop
 * mode the list is rotated so the selected index stays put; otherwise selectedIndex moves and
 * stops at either end. On release a Timer-driven ScrollTask posts to the handler every 10 ms,
 * which eases the offset back to zero and then notifies the listener. Drawing waits for onMeasure,
 * and it reads items.get(selectedIndex), so a non-empty list must be set by then.
 */
package com.solmero.android.payments.ui.widget.citypicker;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solmero.android.payments.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerView extends View {

    /**
     * Receives the centred string from setSelected, or when a snap-back animation reaches zero
     * offset.
     */
    public interface OnSelectListener {
        void onSelected(String selected);
    }

    // 是否开启循环
    private boolean loop = true;

    /**
     * centerPaint draws the selection in selectTextColor and otherPaint draws the neighbours in
     * scrollTextColor; both get their text size and alpha rewritten on every draw.
     */
    private Paint otherPaint;
    private Paint centerPaint;
    private Paint strokePaint;

    // 视图高度
    private int viewHeight;
    // 视图宽度
    private int viewWidth;

    // 最大最小透明度
    private float maxAlpha = 255F;
    /**
     * Alpha is interpolated between minAlpha and maxAlpha using the same distance scale as text
     * size.
     */
    private float minAlpha = 120F;

    // 滚动的偏移量。
    private float scrollOffset = 0f;

    // 上次触摸点的y坐标。
    private float lastTouchY;

    // 中心被选中文字的下标
    private int selectedIndex;

    /**
     * Holds the list passed to setData itself, so loop-mode rotations reorder the caller's list.
     */
    private List<String> items;

    // 对外的选择监听
    private OnSelectListener onSelectListener;

    // 定时任务：平滑地对齐
    private Timer timer;
    private ScrollTask scrollTask;

    /**
     * Set by onMeasure; until then onDraw draws nothing, because the text sizes are not yet
     * derived from the height.
     */
    private boolean ready = false;


    // 回弹的每一步，停止时通知选择结果
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Math.abs(scrollOffset) < 10F) {
                scrollOffset = 0;
                // The listener is notified only while a task is live, so a message arriving after
                // cancellation just redraws.
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else {
                // 每次向0靠近10像素。
                scrollOffset -= scrollOffset / Math.abs(scrollOffset) * 10F;
            }
            invalidate();
        }
    };
    private boolean canScroll = true;
    private float maxTextSize, minTextSize;
    private boolean customTextSize;
    private int selectTextColor, scrollTextColor;


    public PickerView(Context context) {
        super(context);
        initPaints();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PickerView);
        this.loop = typedArray.getBoolean(R.styleable.PickerView_loop, loop);
        Resources resources = getResources();
        this.scrollTextColor = typedArray.getColor(R.styleable.PickerView_scrollTextColor, getColorCompat(context, R.color.c3));
        this.selectTextColor = typedArray.getColor(R.styleable.PickerView_selectTextColor, getColorCompat(context, R.color.c4));
        this.maxTextSize = typedArray.getDimension(R.styleable.PickerView_maxSize, resources.getDimension(R.dimen.s4));
        this.minTextSize = typedArray.getDimension(R.styleable.PickerView_minSize, resources.getDimension(R.dimen.s5));
        // If either size attribute is given, onMeasure stops deriving both sizes from the height,
        // and the other size keeps its resource default.
        this.customTextSize = typedArray.hasValue(R.styleable.PickerView_maxSize) || typedArray.hasValue(R.styleable.PickerView_minSize);
        typedArray.recycle();
        initPaints();
    }

    /**
     * Returns 1 - (v/max)², clamped at 0. Example: max 100 and v 50 give 0.75; any |v| ≥ 100 gives
     * 0, meaning minimum size and alpha.
     */
    private static float calculateScale(float max, float v) {
        float value = (float) (1.0 - Math.pow((v / max), 2));
        return value < 0 ? 0 : value;
    }

    private int getColorCompat(Context context, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(color);
        } else {
            return context.getResources().getColor(color);
        }
    }

    private void notifySelected() {
        if (onSelectListener != null)
            onSelectListener.onSelected(items.get(selectedIndex));
    }

    private void drawItems(Canvas canvas) {
        // A quarter of the height is the distance at which an item has fully shrunk.
        float maxOffset = viewHeight / 4.0F;
        float lScale = calculateScale(maxOffset, scrollOffset);
        // Example: scale 0.75 with sizes 40 and 18 gives 18 + 22 × 0.75 = 34.5.
        float textSize = (maxTextSize - minTextSize) * lScale + minTextSize;
        centerPaint.setTextSize(textSize);
        int i = (int) (lScale * (maxAlpha - minAlpha) + minAlpha);
        centerPaint.setAlpha(i);

        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);
        Paint.FontMetricsInt fontMetricsInt = centerPaint.getFontMetricsInt();
        // Subtracting the midpoint of top and bottom centres the glyphs vertically on y instead of
        // sitting them on it.
        float baseline = (float) (y - (fontMetricsInt.bottom / 2.0 + fontMetricsInt.top / 2.0));
        canvas.drawText(items.get(selectedIndex), x, baseline, centerPaint);


        // 绘制选中项上方和下方的文字
        int offset = 1;
        while (selectedIndex - offset >= 0) {
            drawOtherItem(canvas, offset, -1);
            offset++;
        }

        offset = 1;
        while ((selectedIndex + offset) < items.size()) {
            drawOtherItem(canvas, offset, 1);
            offset++;
        }
    }

    private void drawOtherItem(Canvas canvas, int offset, int direction) {
        // The row spacing is minTextSize * 2.8, the same step onTouchEvent uses for its shift
        // thresholds.
        float lineSpacingMultiplier = minTextSize * 2.8F;
        // d is the item's distance from the centre. Example: spacing 50, offset 2, scrollOffset
        // 10: the item above has d = 90 and y = h/2 - 90, and the item below has d = 110.
        float d = offset * lineSpacingMultiplier + direction * scrollOffset;
        float maxOffset = viewHeight / 4.0F;

        float lScale = calculateScale(maxOffset, d);
        float lTextSize = (maxTextSize - minTextSize) * lScale + minTextSize;
        otherPaint.setTextSize(lTextSize);

        int alpha = (int) (lScale * (maxAlpha - minAlpha) + minAlpha);
        otherPaint.setAlpha(alpha);
        float y = (float) (d * direction + viewHeight / 2.0);
        Paint.FontMetricsInt fontMetricsInt = otherPaint.getFontMetricsInt();
        float baseline = (float) (y - (fontMetricsInt.bottom / 2.0 + fontMetricsInt.top / 2.0));
        canvas.drawText(items.get(selectedIndex + direction * offset), (float) (viewWidth / 2.0), baseline, otherPaint);
    }

    private void handleActionDown(MotionEvent event) {
        // Stops any snap-back so the finger takes over from the current offset.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        // 按下的时候记录坐标
        lastTouchY = event.getY();
    }

    /**
     * Rotates the list so the same index now holds the next item; does nothing when loop is off.
     */
    private void shiftItemsUp() {
        if (loop) {
            // 把第一个元素移到队尾。
            String first = items.get(0);
            items.remove(0);
            items.add(first);
        }
    }

    private void handleActionUp(MotionEvent event) {
        // 抬起手后判断是否需要回弹
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
        } else {
            // 移除定时任务
            if (scrollTask != null) {
                scrollTask.cancel();
                scrollTask = null;
            }

            // 定义新的平滑定时任务。
            scrollTask = new ScrollTask(handler);
            // 执行定时任务。
            timer.schedule(scrollTask, 0, 10);
        }
    }

    private void shiftItemsDown() {
        if (loop) {
            // 把最后一个元素移到队首。
            String last = items.get(items.size() - 1);
            items.remove(items.size() - 1);
            items.add(0, last);
        }
    }

    // 初始化画笔。
    private void initPaints() {
        // Besides the paints, this creates the timer and an empty list, so every constructor
        // starts with both.
        timer = new Timer();
        items = new ArrayList<>();
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(selectTextColor);

        otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        otherPaint.setStyle(Paint.Style.FILL);
        otherPaint.setTextAlign(Paint.Align.CENTER);
        otherPaint.setColor(scrollTextColor);

        strokePaint = new Paint(centerPaint);
        strokePaint.setStrokeWidth(1F);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When canScroll is false the view refuses all events, so onTouchEvent never runs.
        return canScroll ? super.dispatchTouchEvent(event) : false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ready) {
            drawItems(canvas);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A scrollTask still set here means the view was detached mid-animation; that task died
        // with the old timer, so a fresh one resumes the snap-back.
        if (timer == null) {
            timer = new Timer();
            // 分离时停下的回弹继续执行。
            if (scrollTask != null) {
                scrollTask = new ScrollTask(handler);
                timer.schedule(scrollTask, 0, 10);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        if (!customTextSize) {
            // Example: height 350 gives max 50, min ≈ 22.7 and a row spacing ≈ 63.6.
            maxTextSize = viewHeight / 7.0F;
            minTextSize = maxTextSize / 2.2F;
        }
        ready = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleActionDown(event);
                break;

            case MotionEvent.ACTION_UP:
                handleActionUp(event);
                break;

            case MotionEvent.ACTION_MOVE:
                // 移动时候记录移动位置，并刷新view。
                scrollOffset += event.getY() - lastTouchY;
                // Crossing half a spacing moves one item and subtracts a full spacing, so the
                // offset flips sides (spacing 50: 30 becomes -20) and the drawing stays
                // continuous.
                if (scrollOffset > (minTextSize * 2.8F / 2.0F)) {
                    // At the first item with loop off, the offset may keep growing; the snap-back
                    // on release pulls it back.
                    if (!loop && (selectedIndex == 0)) {
                        lastTouchY = event.getY();
                        invalidate();
                        break;
                    }
                    if (!loop) {
                        selectedIndex--;
                    }
                    shiftItemsDown();
                    scrollOffset -= minTextSize * 2.8F;

                } else if (scrollOffset < (-2.8F * minTextSize / 2.0F)) {
                    if (!loop && (selectedIndex == items.size() - 1)) {
                        lastTouchY = event.getY();
                        invalidate();
                        break;
                    }
                    if (!loop) {
                        selectedIndex++;
                    }
                    shiftItemsUp();
                    scrollOffset += minTextSize * 2.8F;
                }

                lastTouchY = event.getY();
                invalidate();
                break;
        }
        // 事件被处理
        return true;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * Selecting index 0 also notifies the listener with the first item immediately.
     */
    public void setData(List<String> items) {
        this.items = items;
        setSelected(0);
    }

    /**
     * Changes only how later moves behave; the current order and index are left as they are.
     */
    public void setIsLoop(boolean loop) {
        this.loop = loop;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public void setSelected(int selected) {
        selectedIndex = selected;
        if (loop) {
            // Example: 5 items and selected 4 give distance -2, so two up-shifts produce
            // [c,d,e,a,b] with index 2 pointing at e; selected 0 gives two down-shifts,
            // [d,e,a,b,c], with index 2 at a.
            int distance = items.size() / 2 - selectedIndex;
            if (distance < 0) {
                for (int i = 0; i < -distance; i++) {
                    shiftItemsUp();
                    selectedIndex--;
                }
            } else if (distance > 0) {
                for (int i = 0; i < distance; i++) {
                    shiftItemsDown();
                    selectedIndex++;
                }
            }
        }

        notifySelected();
        invalidate();
    }

    /**
     * Selects the first entry equal to the argument in the current, possibly rotated, order; if
     * nothing matches, nothing changes and no notification is sent.
     */
    public void setSelected(String selected) {
        int index = 0;
        while (index < items.size()) {
            if (items.get(index).equals(selected)) {
                setSelected(index);
                break;
            } else {
                index++;
            }
        }
    }

    /**
     * Runs on the Timer thread and only posts an empty message, leaving all state changes to the
     * handler's thread.
     */
    class ScrollTask extends TimerTask {
        Handler handler;

        public ScrollTask(Handler handler) {
            super();
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }
}
