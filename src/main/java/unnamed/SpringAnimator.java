package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * A damped spring from its current value to an end value, stepped every 16 ms on the main looper;
 * listeners read the value on each step.
 */
public class SpringAnimator {
    private static final long FRAME_MS = 16;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<apb> listeners = new ArrayList<apb>();
    private apd config = apd.a(40.0, 7.0);
    private double value;
    private double velocity;
    private double endValue;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            double dt = FRAME_MS / 1000.0;
            double force = config.tension * (endValue - value) - config.friction * velocity;
            velocity += force * dt;
            value += velocity * dt;
            boolean resting = Math.abs(endValue - value) < 0.001 && Math.abs(velocity) < 0.001;
            if (resting) {
                value = endValue;
                velocity = 0;
            }
            notifyListeners();
            if (!resting) {
                handler.postDelayed(this, FRAME_MS);
            }
        }
    };

    public void setSpringConfig(apd config) {
        this.config = config;
    }

    public void addListener(apb listener) {
        listeners.add(listener);
    }

    public double getCurrentValue() {
        return value;
    }

    public void setEndValue(double endValue) {
        this.endValue = endValue;
        handler.removeCallbacks(step);
        handler.post(step);
    }

    /** Back to rest at 0. */
    public void reset() {
        handler.removeCallbacks(step);
        value = 0;
        velocity = 0;
        endValue = 0;
        notifyListeners();
    }

    private void notifyListeners() {
        for (apb listener : listeners) {
            listener.a(this);
        }
    }
}
