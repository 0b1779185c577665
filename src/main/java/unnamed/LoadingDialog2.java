package unnamed;

import android.app.Dialog;
import android.content.Context;

import com.solmero.android.payments.R;
import com.solmero.android.payments.ui.widget.Loading;

public class LoadingDialog2 extends Dialog implements Loading.CancelListener {

    private Loading loadingView;

    public LoadingDialog2(Context context) {
        super(context, R.style.loading_dialog);
        loadingView = new Loading(context);
        loadingView.setOnCancelListener(LoadingDialog2.this);
        setContentView(loadingView);
    }

    @Deprecated
    @Override
    public void setCancelable(boolean cancelable) {
        loadingView.setCancelable(cancelable);
        super.setCancelable(cancelable);
    }

}
