/*
 * Image view kept square: after normal measuring, its height is overwritten by its measured width,
 * so a view measured 300 pixels wide ends up 300 by 300.
 */
package imageselector.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

class SquaredImageView extends ImageView
{
    public SquaredImageView(Context context,AttributeSet attrs)
    {
        super(context,attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(),getMeasuredWidth());
    }
}
