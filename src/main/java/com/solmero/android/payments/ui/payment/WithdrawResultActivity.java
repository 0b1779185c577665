/*
 * Shows a summary of a withdrawal taken from the intent extras: bank, amount, fee and their total,
 * each formatted by MoneyFormat. It then posts a WithdrawStatus built from the same values on the
 * event bus.
 */
package com.solmero.android.payments.ui.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solmero.android.common.viewholder.Res;
import com.solmero.android.payments.R;
import com.solmero.android.payments.base.DRPayBaseActivity;
import com.solmero.android.payments.net.api_v2.content.WithdrawStatus;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.squareup.otto.Produce;

import unnamed.ActivityRoute;
import unnamed.EventBus;
import unnamed.MoneyFormat;

@ActivityRoute(path = "TX_CG")
public class WithdrawResultActivity extends DRPayBaseActivity {

  @Res private TextView txtWithdrawTo;

  @Res private TextView txtWithdrawAmount;

  @Res private TextView txtWithdrawFee;

  @Res private TextView txtWithdrawTotalFee;

  @Res private Button btnFinish;

  private String bankName;

  private String bankCardTailNum;

  private double withdrawAmount;

  private double withdrawFee;

  private double totalFee;

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_withdraw_result;
  }

  @Override
  protected void init(Bundle saveInstanceState) {
    // set up title
    setTitle(R.string.withdraw_title);
    // setup default values
    txtWithdrawTo.setText("--");
    txtWithdrawAmount.setText("--");
    txtWithdrawFee.setText("--");
    txtWithdrawTotalFee.setText("--");

    // read the withdraw details from the intent
    bankName = getIntent().getStringExtra("bankName");
    bankCardTailNum = getIntent().getStringExtra("bankCardTailNum");
    // Missing amounts default to 0.00, so the screen shows zero rather than failing.
    withdrawAmount = getIntent().getDoubleExtra("withdrawAmount", 0.00);
    withdrawFee = getIntent().getDoubleExtra("withdrawFee", 0.00);
    // compute total fee
    totalFee = withdrawAmount + withdrawFee;

    // set result, update ui components
    txtWithdrawTo.setText(
      getString(R.string.xmlNativeWithdrawResult_bankNameAndTailNum, bankName, bankCardTailNum));
    // The total is the amount plus the fee; for example, 100.00 and 2.00 give 102.00.
    txtWithdrawAmount.setText(MoneyFormat.format(withdrawAmount));
    txtWithdrawFee.setText(MoneyFormat.format(withdrawFee));
    txtWithdrawTotalFee.setText(MoneyFormat.format(totalFee));

    // The event carries the amount, fee, bank name and card tail, but not the computed total.
    WithdrawStatus withdrawStatus = new WithdrawStatus();
    withdrawStatus.setAmount(withdrawAmount);
    withdrawStatus.setBankName(bankName);
    withdrawStatus.setCardTailNum(bankCardTailNum);
    withdrawStatus.setWithdrawFee(withdrawFee);

    // broadcast
    EventBus.post(withdrawStatusEvent(withdrawStatus));
  }

  /**
   * Marked as an event-bus producer. Here it returns its argument unchanged, so init posts exactly
   * the object it built.
   */
  @Produce
  public WithdrawStatus withdrawStatusEvent(WithdrawStatus withdrawStatus) {
    return withdrawStatus;
  }

  @Instrumented
  public void onClick(View view) {
    VdsAgent.onClick(this, view);
    // Only the finish button is handled; it leaves the screen without setting a result.
    if (view == btnFinish) {
      onBackPressed();
    }
  }
}
