/*
 * A DRCell7 whose root view is disabled as soon as its views are bound.
 */
package mafia;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import unnamed.JsCallback;

public class DRCell8 extends DRCell7 implements JsCallback {

    public DRCell8(Context context) {
        super(context);
    }

    public DRCell8(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DRCell8(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
    }

    @TargetApi(21)
    public DRCell8(Context context, AttributeSet attrs, int i, int j) {
        super(context, attrs, i, j);
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        // Applied after binding; a later "enable" value in on replaces it, while initialized,
        // which gates clicks, stays as it was.
        rootView.setEnabled(false);
    }

}
