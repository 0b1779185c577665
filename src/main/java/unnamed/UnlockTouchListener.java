/*
 * Touch listener holding an UnlockGestureActivity; each touch is handed to the activity's static
 * forwardClearErrorOnTouch, and its boolean is returned, so the activity decides whether the touch
 * is consumed.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.solmero.android.drprotection.gesture.UnlockGestureActivity;

public final class UnlockTouchListener implements View.OnTouchListener {
    private final UnlockGestureActivity activity;

    private UnlockTouchListener(UnlockGestureActivity activity) {
        this.activity = activity;
    }

    public static View.OnTouchListener create(UnlockGestureActivity activity) {
        return new UnlockTouchListener(activity);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return UnlockGestureActivity.forwardClearErrorOnTouch(activity, view, motionEvent);
    }
}
