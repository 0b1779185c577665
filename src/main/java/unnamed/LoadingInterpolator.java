package unnamed;

import android.animation.TimeInterpolator;

/**
 * Eases in and out on a cosine curve: slow at both ends, fastest halfway (0.5 maps to 0.5).
 */
public class LoadingInterpolator implements TimeInterpolator {

    @Override
    public float getInterpolation(float input) {
        return (float) ((1.0 - Math.cos(input * Math.PI)) / 2.0);
    }
}
