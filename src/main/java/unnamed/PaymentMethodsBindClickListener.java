/*
 * Handles the bind button of the payment methods dialog. Each click goes to VdsAgent.onClick first
 * and then, with the clicked view, to PaymentMethodsProviderDialog.handleBindClick for the held
 * dialog.
 */
package unnamed;

import android.view.View;

import com.solmero.android.payments.ui.payment.PaymentMethodsProviderDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;


public final class PaymentMethodsBindClickListener implements View.OnClickListener { private final PaymentMethodsProviderDialog dialog;

  private PaymentMethodsBindClickListener(PaymentMethodsProviderDialog dialog) {
    this.dialog = dialog; 
  }

  public static View.OnClickListener create(PaymentMethodsProviderDialog dialog) {
    return new PaymentMethodsBindClickListener(dialog);
  }

  @Override
  @Instrumented
  public void onClick(View view) {
    // This is called ahead of the dialog handler, so VdsAgent gets the click whatever the handler
    // does.
    VdsAgent.onClick(this, view);
    PaymentMethodsProviderDialog.handleBindClick(this.dialog, view);
  }
}
