/*
 * A ForegroundColorSpan subclass that also fills the text background with a given color and turns
 * underlining off.
 */
package com.solmero.android.payments.common;

import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

public class AgreementViewStyleHelper {
    public static class NoLineColorSpan extends ForegroundColorSpan {
        private int bgColor;

        public NoLineColorSpan(int foregroundColor, int backgroundColor) {
            super(foregroundColor);
            this.bgColor = backgroundColor;
        }

        /**
         * Runs after super, so the foreground color, background and underline setting are applied
         * together on the same paint.
         */
        @Override
        public void updateDrawState(TextPaint paint) {
            super.updateDrawState(paint);
            paint.bgColor = bgColor;
            paint.setUnderlineText(false);
        }
    }
}
