/*
 * Checked-change listener holding a MyEditText. Each toggle of the compound button is reported to
 * VdsAgent and then passed, with the edit text and new state, to
 * UnlockGestureActivity.forwardPasswordVisibilityToggle.
 */
package unnamed;

import android.widget.CompoundButton;

import com.solmero.android.drprotection.gesture.UnlockGestureActivity;
import com.solmero.android.widgets.MyEditText;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public final class UnlockCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final MyEditText editText;

    private UnlockCheckedListener(MyEditText editText) {
        this.editText = editText;
    }

    public static CompoundButton.OnCheckedChangeListener create(MyEditText editText) {
        return new UnlockCheckedListener(editText);
    }

    @Override
    @Instrumented
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The analytics hook runs before the activity code, with the same button and checked
        // state.
        VdsAgent.onCheckedChanged(this, compoundButton, b);
        UnlockGestureActivity.forwardPasswordVisibilityToggle(editText, compoundButton, b);
    }
}
