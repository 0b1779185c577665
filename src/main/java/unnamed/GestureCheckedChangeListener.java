/*
 * Checked-change listener tied to one MyEditText: every toggle is reported to VdsAgent and then
 * handed, together with that edit text, to UnlockGestureActivity.forwardForgetVisibilityToggle,
 * where the real handling lives.
 */
package unnamed;

import android.widget.CompoundButton;

import com.solmero.android.drprotection.gesture.UnlockGestureActivity;
import com.solmero.android.widgets.MyEditText;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public final class GestureCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final MyEditText text;

    private GestureCheckedChangeListener(MyEditText myEditText) {
        this.text = myEditText;
    }

    public static CompoundButton.OnCheckedChangeListener create(MyEditText myEditText) {
        return new GestureCheckedChangeListener(myEditText);
    }

    @Override
    @Instrumented
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        VdsAgent.onCheckedChanged(this, compoundButton, isChecked);
        // The button and isChecked are passed through unchanged; the static handler gets the edit
        // text captured by create.
        UnlockGestureActivity.forwardForgetVisibilityToggle(this.text, compoundButton, isChecked);
    }
}
