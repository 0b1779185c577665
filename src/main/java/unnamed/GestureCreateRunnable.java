/*
 * Runnable that holds a CreateGestureActivity and, when run, calls the activity's static
 * forwardClearPattern on it, so clearing can be posted or scheduled as a task.
 */
package unnamed;

import com.solmero.android.drprotection.gesture.CreateGestureActivity;

public final class GestureCreateRunnable implements Runnable {
    private final CreateGestureActivity activity;

    private GestureCreateRunnable(CreateGestureActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(CreateGestureActivity activity) {
        return new GestureCreateRunnable(activity);
    }

    @Override
    public void run() {
        CreateGestureActivity.forwardClearPattern(activity);
    }
}
