/*
 * Editor-action listener whose result comes straight from the static LoginActivity.submitOnDone.
 * It receives the captured activity, the TextView, the action id and the KeyEvent, which may be
 * null. A true result tells the TextView the action was consumed.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import com.solmero.android.account.login.LoginActivity;

public final class PasswordEditorListener implements TextView.OnEditorActionListener {

    private final LoginActivity activity;

    private PasswordEditorListener(final LoginActivity activity) {
        super();
        this.activity = activity;
    }

    public static TextView.OnEditorActionListener create(final LoginActivity loginActivity) {
        return new PasswordEditorListener(loginActivity);
    }

    @Override
    public boolean onEditorAction(final TextView textView, final int n, final KeyEvent keyEvent) {
        return LoginActivity.submitOnDone(this.activity, textView, n, keyEvent);
    }
}
