/*
 * Handles the add-card button of the payment methods dialog. Each click is first passed to
 * VdsAgent.onClick and then, with the clicked view, to
 * PaymentMethodsProviderDialog.handleAddCardClick for the held dialog.
 */
package unnamed;

import android.view.View;

import com.solmero.android.payments.ui.payment.PaymentMethodsProviderDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;


public final class PaymentMethodsAddCardClickListener implements View.OnClickListener { private final PaymentMethodsProviderDialog dialog;

  private PaymentMethodsAddCardClickListener(PaymentMethodsProviderDialog dialog) {
    this.dialog = dialog; 
  }

  public static View.OnClickListener create(PaymentMethodsProviderDialog dialog) {
    return new PaymentMethodsAddCardClickListener(dialog);
  }

  @Override
  @Instrumented
  public void onClick(View view) {
    // This runs before the dialog handler, so VdsAgent sees the click even if the handler throws.
    VdsAgent.onClick(this, view);
    PaymentMethodsProviderDialog.handleAddCardClick(this.dialog, view);
  }
}
