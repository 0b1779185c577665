package unnamed;

import android.graphics.Color;

/**
 * Start and end alpha, radius and colour for one ripple circle, animated by RippleCircleAnimator.
 */
public class RippleCircle {

    protected RippleCircleParams params;

    protected RippleCircle(RippleCircleParams params) {
        this.params = params;
    }

    public static class Builder {

        /**
         * build() hands over this same params object, so setters called afterwards also change
         * circles already built.
         */
        final RippleCircleParams params;

        public Builder() {
            params = new RippleCircleParams();
        }

        public Builder setStartAlpha(float startAlpha) {
            // Alpha must lie within 0-1 and radius must be at least 0. Nothing checks that start
            // and end are ordered.
            if (startAlpha < 0f || startAlpha > 1f) {
                throw new IllegalArgumentException("alpha value is illegal！");
            }
            params.startAlpha = startAlpha;
            return this;
        }

        public Builder setEndAlpha(float endAlpha) {
            if (endAlpha < 0f || endAlpha > 1f) {
                throw new IllegalArgumentException("alpha value is illegal！");
            }
            params.endAlpha = endAlpha;
            return this;
        }

        public Builder setStartRadius(float startRadius) {
            if (startRadius < 0f) {
                throw new IllegalArgumentException("radius value is illegal！");
            }
            params.startRadius = startRadius;
            return this;
        }

        public Builder setEndRadius(float endRadius) {
            if (endRadius < 0f) {
                throw new IllegalArgumentException("radius value is illegal！");
            }
            params.endRadius = endRadius;
            return this;
        }

        public Builder setColor(int color) {
            params.color = color;
            return this;
        }

        public RippleCircle build() {
            return new RippleCircle(params);
        }

    }

    static class RippleCircleParams {

        public RippleCircleParams() {
        }

        /**
         * By default the circle fades from opaque to transparent while the radius grows from 0.2
         * to 1.
         */
        float startAlpha = 1f;
        float endAlpha = 0f;
        int color = Color.BLACK;
        float startRadius = 0.2f;
        float endRadius = 1f;

    }

}
