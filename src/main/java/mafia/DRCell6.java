/*
 * A DRCell1 variant that differs only in the views its showDescription override makes visible.
 */
package mafia;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import unnamed.JsCallback;

public class DRCell6 extends DRCell1 implements JsCallback {
    public DRCell6(Context context) {
        super(context);
    }

    public DRCell6(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DRCell6(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public DRCell6(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    /**
     * Reveals the description, image and arrow together, the largest set shown by these DRCell1
     * variants; the button is left as it is.
     */
    @Override
    protected void showDescription(){
        descriptionView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        arrowView.setVisibility(View.VISIBLE);
    }
}
