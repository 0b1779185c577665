/*
 * A DRCell1 variant that differs only in the views its showDescription override makes visible.
 */
package mafia;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import unnamed.JsCallback;

public class DRCell4 extends DRCell1 implements JsCallback {
    public DRCell4(Context context) {
        super(context);
    }

    public DRCell4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DRCell4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public DRCell4(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    /**
     * Reveals the description together with the image, without the arrow or button that DRCell2
     * and DRCell3 show.
     */
    @Override
    protected void showDescription(){
        descriptionView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
    }
}
