/*
 * Editor-action listener that passes every editor action to the static
 * LoginActivity.focusPasswordOnNext. It receives the captured activity, the TextView, the action
 * id and the KeyEvent, which may be null. Its boolean result tells the TextView whether the action
 * was handled.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import com.solmero.android.account.login.LoginActivity;

public final class UsernameEditorListener implements TextView.OnEditorActionListener {

    private final LoginActivity activity;

    private UsernameEditorListener(final LoginActivity activity) {
        super();
        this.activity = activity;
    }

    public static TextView.OnEditorActionListener create(final LoginActivity loginActivity) {
        return new UsernameEditorListener(loginActivity);
    }

    @Override
    public boolean onEditorAction(final TextView textView, final int n, final KeyEvent keyEvent) {
        return LoginActivity.focusPasswordOnNext(this.activity, textView, n, keyEvent);
    }
}
