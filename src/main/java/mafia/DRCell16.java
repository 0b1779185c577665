/*
 * Reuses DRCell7's binding and JSON handling with its own layout, which therefore has to provide
 * the title, description, subtitle and dot ids that DRCell7 looks up.
 */
package mafia;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import unnamed.JsCallback;

public class DRCell16 extends DRCell7 implements JsCallback {

    public DRCell16(Context context) {
        super(context);
    }

    public DRCell16(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DRCell16(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
    }

    @TargetApi(21)
    public DRCell16(Context context, AttributeSet attrs, int i, int j) {
        super(context, attrs, i, j);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dr_cell_16;
    }
}
