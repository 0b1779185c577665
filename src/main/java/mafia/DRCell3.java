/*
 * A DRCell1 variant that differs only in the views its showDescription override makes visible.
 */
package mafia;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import unnamed.JsCallback;

public class DRCell3 extends DRCell1 implements JsCallback {
    public DRCell3(Context context) {
        super(context);
    }

    public DRCell3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DRCell3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public DRCell3(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Shows just the inherited button view and leaves the description and other views as they are.
     */
    @Override
    protected void showDescription(){
        buttonView.setVisibility(View.VISIBLE);
    }
}
