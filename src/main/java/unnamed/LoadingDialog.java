/*
 * Loading dialog whose cancel image button appears only while the dialog is cancelable; tapping
 * the button cancels the dialog. requestCount is owned by LoadingDialogManager, which uses it to
 * pair shows with hides.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.solmero.android.widgets.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class LoadingDialog extends Dialog implements View.OnClickListener {

	private ImageButton cancelButton;
	int requestCount;

	public LoadingDialog(Context context) {
        super(context, R.style.DR_Loading);
		setContentView(R.layout.drdialog_layout_loading);
        cancelButton = findViewById(R.id.imgCancel);
		cancelButton.setOnClickListener(this);
    }

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		if (v == cancelButton) {
			super.cancel();
		}
    }

	@Override
	public void setCancelable(boolean flag) {
		if (flag) {
			cancelButton.setVisibility(View.VISIBLE);
		} else {
			cancelButton.setVisibility(View.GONE);
		}
		// The button is updated before the platform flag is set, so it always matches whether the
		// dialog can be cancelled.
		super.setCancelable(flag);
    }

}
