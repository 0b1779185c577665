/*
 * A DRCell1 variant whose only change is which inherited views showDescription makes visible.
 */
package mafia;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DRCell2 extends DRCell1 {
    public DRCell2(Context context) {
        super(context);
    }

    public DRCell2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DRCell2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public DRCell2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Only the arrow is made visible here; this override leaves every other view's visibility
     * untouched.
     */
    @Override
    protected void showDescription() {
        arrowView.setVisibility(View.VISIBLE);
    }
}
