/*
 * A DRCell7 whose status dot is made visible as soon as its views are bound.
 */
package mafia;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import unnamed.JsCallback;

public class DRCell9 extends DRCell7 implements JsCallback {

    public DRCell9(Context context) {
        super(context);
    }

    public DRCell9(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DRCell9(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
    }

    @TargetApi(21)
    public DRCell9(Context context, AttributeSet attrs, int i, int j) {
        super(context, attrs, i, j);
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        // The layout must contain the dot id, since dotView is used without a null check;
        // DRCell7's on never hides the dot again.
        dotView.setVisibility(View.VISIBLE);
    }

}
