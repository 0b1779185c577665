/*
 * Image view whose height is always its width times 4/3, whatever height it is offered; width 300
 * gives height 400, and width 301 gives 401.33, rounded to 401.
 */
package com.solmero.android.ocr.facedetect.megvil.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FourThreeImageView extends ImageView {
    public FourThreeImageView(Context context) {
        this(context, null);
    }

    public FourThreeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FourThreeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size of the width spec is used; its mode is ignored.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = Math.round(width / 3.0f * 4);

        setMeasuredDimension(width, height);
    }
}
