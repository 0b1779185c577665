/*
 * Overlay drawn over the camera preview and the scan screen's touch target. Its setters store a
 * guide frame, colour, torch state and shutter flag, then invalidate so onDraw repaints from them.
 * An up event over the torch button calls the activity's toggleFlash; any other up event calls
 * triggerAutoFocus.
 */
package dalravex.bankcard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.TorchIcon;

/**
 * Drawn over the preview: the dimmed surroundings of the guide frame, the frame, the scan tip,
 * the torch button (where the device has a torch) and the shutter hint. A tap on the torch toggles
 * it; a tap elsewhere asks the camera to focus.
 */
public class OverlayView extends View {
    /**
     * Static, so a tip set anywhere shows on the next redraw of any overlay. Each line break
     * starts a new text line.
     */
    public static String tipText = "";
    private static final int TORCH_SIZE = 70;
    private final BankCardOcrActivity activity;
    private final boolean showTorch;
    private final TorchIcon torchIcon = new TorchIcon(TORCH_SIZE, TORCH_SIZE);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect guide;
    private Rect previewRect;
    private int guideColor = Color.GREEN;
    private boolean shutterShown;
    private boolean torchOn;

    public OverlayView(BankCardOcrActivity activity, AttributeSet attrs, boolean showTorch) {
        super(activity, attrs);
        this.activity = activity;
        this.showTorch = showTorch;
    }

    public void setGuideColor(int color) {
        guideColor = color;
        invalidate();
    }

    public void showShutter(boolean shown) {
        shutterShown = shown;
        invalidate();
    }

    public void setCameraPreviewRect(Rect rect) {
        previewRect = rect;
    }

    public void setGuideAndRotation(Rect rect) {
        guide = rect;
        invalidate();
    }

    public void setTorchOn(boolean on) {
        torchOn = on;
        torchIcon.setTorchOn(on);
        invalidate();
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    /**
     * A square of TORCH_SIZE placed half a size in from the top-right corner. On a 1080 px wide
     * view it spans 975..1045 across and 35..105 down. It is used for both drawing and
     * hit-testing.
     */
    private RectF torchRect() {
        return new RectF(getWidth() - TORCH_SIZE * 1.5f, TORCH_SIZE / 2f, getWidth() - TORCH_SIZE / 2f, TORCH_SIZE * 1.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (guide != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x99000000);
            // Four rectangles (above, below, left and right of the guide) dim everything except
            // the frame, which stays clear.
            canvas.drawRect(0, 0, getWidth(), guide.top, paint);
            canvas.drawRect(0, guide.bottom, getWidth(), getHeight(), paint);
            canvas.drawRect(0, guide.top, guide.left, guide.bottom, paint);
            canvas.drawRect(guide.right, guide.top, getWidth(), guide.bottom, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(guideColor);
            canvas.drawRect(guide, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(28);
        paint.setTextAlign(Paint.Align.CENTER);
        // Tip text starts 40 px below the guide, or mid-height without one, and each line sits 34
        // px lower.
        float y = guide != null ? guide.bottom + 40 : getHeight() / 2f;
        for (String line : String.valueOf(tipText).split("\n")) {
            canvas.drawText(line, getWidth() / 2f, y, paint);
            y += 34;
        }
        if (shutterShown) {
            canvas.drawCircle(getWidth() / 2f, getHeight() - 80, 40, paint);
        }
        if (showTorch) {
            RectF torch = torchRect();
            canvas.save();
            // The icon is drawn around the origin, so the canvas is moved to the button's centre
            // and restored afterwards.
            canvas.translate(torch.centerX(), torch.centerY());
            torchIcon.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (showTorch && torchRect().contains(event.getX(), event.getY())) {
                activity.toggleFlash();
            } else {
                activity.triggerAutoFocus();
            }
        }
        // Consumes every event so that up events reach this view.
        return true;
    }
}
