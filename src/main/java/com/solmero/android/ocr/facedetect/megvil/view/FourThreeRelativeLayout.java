/*
 * Relative layout that replaces the height it is offered with its width times 4/3, then lets
 * RelativeLayout measure itself and its children under that spec; width 600 gives height 800.
 */
package com.solmero.android.ocr.facedetect.megvil.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FourThreeRelativeLayout extends RelativeLayout {
    public FourThreeRelativeLayout(Context context) {
        this(context, null);
    }

    public FourThreeRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FourThreeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = Math.round(width / 3.0f * 4);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, widthMode);
        // The incoming height mode is kept, so under AT_MOST the computed height is a limit and
        // under EXACTLY it is the exact height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, heightMode);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
