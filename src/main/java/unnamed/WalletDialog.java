/*
 * Builds a title-less Dialog whose content is the view handed to its Builder.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * A dialog without a title bar that shows the view its builder was given.
 */
public class WalletDialog extends Dialog {

    public WalletDialog(Context context) {
        super(context);
        // This must run before any content is set, and create() only sets the view after the
        // constructor has returned.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context context;
        private View view;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * Each call makes a new dialog from the builder's current context and view.
         */
        public WalletDialog create() {
            WalletDialog dialog = new WalletDialog(context);
            dialog.setContentView(view);
            return dialog;
        }
    }
}
