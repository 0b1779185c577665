/*
 * Hosts the SurfaceView that the scanner draws camera frames onto. On layout, the surface is sized
 * to the full width and to a height that keeps the preview's aspect ratio.
 */
package dalravex.bankcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * The camera preview: a surface the scanner shows its frames on, sized to the preview's aspect
 * ratio within the screen.
 */
public class Preview extends FrameLayout {
    private final SurfaceView surfaceView;
    private final int previewWidth;
    private final int previewHeight;

    public Preview(Context context, AttributeSet attrs, int previewWidth, int previewHeight) {
        super(context, attrs);
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        surfaceView = new SurfaceView(context);
        addView(surfaceView);
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public SurfaceHolder getSurfaceHolder() {
        return surfaceView.getHolder();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        // Integer math: a 1080 px width with a 640x480 preview gives 1080*480/640 = 810 px. A zero
        // preview width falls back to the full layout height.
        int height = previewWidth > 0 ? width * previewHeight / previewWidth : bottom - top;
        surfaceView.layout(0, 0, width, height);
    }
}
