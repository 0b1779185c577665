/*
 * A dialog styled with loading_dialog whose only content is a Loading view. The dialog registers
 * itself as that view's cancel listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;

import com.solmero.android.payments.R;
import com.solmero.android.payments.ui.widget.Loading;

public class PayLoadingDialog extends Dialog implements Loading.CancelListener {

    private Loading loadingView;

    public PayLoadingDialog(Context context) {
        super(context, R.style.loading_dialog);
        loadingView = new Loading(context);
        loadingView.setOnCancelListener(PayLoadingDialog.this);
        setContentView(loadingView);
    }

    @Deprecated
    @Override
    public void setCancelable(boolean cancelable) {
        // Gives the loading view the same flag the dialog gets.
        loadingView.setCancelable(cancelable);
        super.setCancelable(cancelable);
    }

}
