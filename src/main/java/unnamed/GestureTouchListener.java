/*
 * Touch listener bound to one UnlockGestureActivity; every touch event is delegated to
 * UnlockGestureActivity.forwardClearForgetErrorOnTouch, whose boolean result is returned as is.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.solmero.android.drprotection.gesture.UnlockGestureActivity;

public final class GestureTouchListener implements View.OnTouchListener {
    private final UnlockGestureActivity activity;

    private GestureTouchListener(UnlockGestureActivity activity) {
        this.activity = activity;
    }

    public static View.OnTouchListener create(UnlockGestureActivity activity) {
        return new GestureTouchListener(activity);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Per View.OnTouchListener, returning true consumes the event and stops the view's own
        // touch handling.
        return UnlockGestureActivity.forwardClearForgetErrorOnTouch(this.activity, view, motionEvent);
    }
}
