/*
 * Click listener that, on each click, reports the event to VdsAgent and then calls
 * ThirdPartyBindActivity.returnToLogin with the captured activity and the clicked view.
 */
package unnamed;

import android.view.View;

import com.solmero.android.account.login.ThirdPartyBindActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;


public final class BindClickListener implements View.OnClickListener {

    private final ThirdPartyBindActivity activity;

    private BindClickListener(ThirdPartyBindActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(ThirdPartyBindActivity activity) {
        return new BindClickListener(activity);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // The agent call comes first so the click is recorded before the activity handles it.
        VdsAgent.onClick(this, view);
        ThirdPartyBindActivity.returnToLogin(this.activity, view);
    }
}
