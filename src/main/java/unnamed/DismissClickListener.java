/*
 * Shared, stateless click listener that only dismisses whichever dialog was clicked;
 * CommonDialog.showMessage uses it as its default. The private constructor makes getInstance the
 * only way to get it.
 */
package unnamed;

import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class DismissClickListener implements DialogInterface.OnClickListener {

    private final static DismissClickListener instance = new DismissClickListener();

    private DismissClickListener() {
    }
    @Override
    @Instrumented
    public void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
        CommonDialog.dismissDialog(dialog, which);
    }

    public static DialogInterface.OnClickListener getInstance() {
        return instance;
    }
}
