/*
 * A DRCell1 variant that differs only in the views its showDescription override makes visible.
 */
package mafia;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import unnamed.JsCallback;

public class DRCell5 extends DRCell1 implements JsCallback {
    public DRCell5(Context context) {
        super(context);
    }

    public DRCell5(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DRCell5(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public DRCell5(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    /**
     * Reveals the description together with the arrow, leaving the image and button as they are.
     */
    @Override
    protected void showDescription(){
        descriptionView.setVisibility(View.VISIBLE);
        arrowView.setVisibility(View.VISIBLE);
    }
}
