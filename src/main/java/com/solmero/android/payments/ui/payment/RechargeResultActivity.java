/*
 * Shows the outcome of a recharge and records it in resultState, which the finish and retry
 * buttons hand back through setResult. init either renders a status passed in the intent or, by
 * recharge mode, fails at once, issues one status query, or schedules StatusPoller on the shared
 * handler. Responses reach the class through the static deliverStatus and deliverStatusResult
 * entry points, which forward to showStatus and handleStatus. Both map "EXECUTED" to success,
 * "PENDING" to pending and any other status to failure. A pending answer in handleStatus
 * reschedules the poller, and onDestroy removes any poll still queued.
 */
package com.solmero.android.payments.ui.payment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solmero.android.common.viewholder.Res;
import com.solmero.android.payments.R;
import com.solmero.android.payments.base.DRPayBaseActivity;
import com.solmero.android.payments.net.api_v2.content.PayStatus;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import unnamed.ActivityRoute;
import unnamed.EventBus;
import unnamed.IdGenerator;
import unnamed.MoneyFormat;
import unnamed.RechargeResultSecondStatusAction;
import unnamed.RechargeResultStatusAction;
import unnamed.StringUtils;

@ActivityRoute(path = "CZ_JG")
public class RechargeResultActivity extends DRPayBaseActivity {
  /**
   * The four result codes are taken from IdGenerator when the class loads, so code outside should
   * compare against these constants rather than fixed numbers.
   */
  public static final int STATE_NONE = IdGenerator.next();
  public static final int STATE_SUCCESS = IdGenerator.next();
  public static final int STATE_FAILED = IdGenerator.next();
  public static final int STATE_PENDING = IdGenerator.next();

  @Res private View layoutSuccessFooter;

  @Res private Button btnFinish;

  @Res private TextView txtTranId;

  @Res private TextView txtTranDate;

  @Res private TextView txtRechargeAmount;

  @Res private TextView txtBalance;

  @Res private View layoutSuccess;

  @Res private View layoutFailed;

  @Res private View layoutPending;

  @Res private View layoutFailedFooter;

  @Res private View layoutDefaultError;

  @Res private Button btnService;

  @Res private TextView txtErrorMsg;

  @Res private TextView txtEmail;

  @Res private Button btnRetry;

  @Res private TextView txtWechat;

  // the recharge mode
  private String rechargeMode;
  // the transaction id
  private String transId;
  // the balance
  private String balance;
  // the error message
  private String errorMessage;
  // the last queried status
  private String status;
  // the result
  private int resultState = STATE_NONE;
  // the handler
  private Handler handler = new Handler();
  // the status poller
  private StatusPoller poller = new StatusPoller();

  /**
   * Used only for a status passed in the intent: a pending result shows the pending panel at once
   * without polling, and no status event is posted.
   */
  private void renderStatus(PayStatus.Data data) {
    String status = data.getStatus();
    if ("EXECUTED".equals(status)) {
      resultState = STATE_SUCCESS;
      showSuccess(data);
    } else if ("PENDING".equals(status)) {
      resultState = STATE_PENDING;
      showPending(data);
    } else {
      resultState = STATE_FAILED;
      showFailure(data);
    }
  }

  /**
   * Handles a response to the poller's query path; unlike showStatus it can keep polling while the
   * order is pending.
   */
  private void handleStatus(PayStatus payStatus) {
    hideLoadingDialog(true);
    // produce
    EventBus.post(rechangeStatusEvent(payStatus));
    if (payStatus == null || payStatus.getData() == null) {
      resultState = STATE_NONE;
      showAlert(getString(R.string.hfPayResult_responseEmpty));
      return;
    }

    PayStatus.Data data = payStatus.getData();
    // The last status is kept in the field as well as being used for the branch below.
    status = data.getStatus();
    if ("EXECUTED".equals(status)) {
      resultState = STATE_SUCCESS;
      showSuccess(data);
    } else if ("PENDING".equals(status)) {
      resultState = STATE_PENDING;
      // retry and query status
      if (poller != null && poller.getRetryCount() < 3) {
        // StatusPoller counts its own runs, so at most three queries are made. Trace: init
        // schedules the first run (count 1), and a PENDING reply gives 1 < 3, so it schedules a
        // second run (count 2). The next PENDING reply gives 2 < 3, so a third run follows (count
        // 3). After a third PENDING reply, 3 < 3 fails and the pending panel is shown instead.
        showLoadingDialog(false);
        // The loading dialog is shown again, and the next query runs three seconds later on the
        // activity's handler.
        handler.postDelayed(poller, 3000L);
      } else {
        showPending(data);
      }
    } else {
      resultState = STATE_FAILED;
      showFailure(data);
    }
  }

  /**
   * Static bridge that lets code outside the class hand a response to the private showStatus.
   */
  public static void deliverStatus(RechargeResultActivity instance, PayStatus payStatus) {
    instance.showStatus(payStatus);
  }

  /**
   * Only the three result panels are switched here; the footers are left as they were.
   */
  private void showSuccess(PayStatus.Data data) {
    layoutSuccess.setVisibility(View.VISIBLE);
    layoutFailed.setVisibility(View.GONE);
    layoutPending.setVisibility(View.GONE);

    txtTranId.setText(data.getTranId());
    txtTranDate.setText(data.getTranDate());
    txtRechargeAmount.setText(MoneyFormat.format(data.getTranAmount()));
    txtBalance.setText(MoneyFormat.format(data.getActorBalance()));
  }

  /**
   * A non-null response without data or status is reported as empty. Panels are only made
   * visible here, never hidden. Unlike handleStatus, the
   * event is posted only for non-null responses.
   */
  private void showStatus(PayStatus payStatus) {
    hideLoading();
    // A null response means the query itself gave nothing, so the user is offered a retry and the
    // failed footer is shown.
    if (payStatus == null) {
      resultState = STATE_NONE;
      showRetryDialog(getString(R.string.nativeRechargeResult_payResultQueryFailedRetry));
      layoutFailedFooter.setVisibility(View.VISIBLE);
    } else if (payStatus.getData() == null || payStatus.getData().getStatus() == null) {
      resultState = STATE_NONE;
      showAlert(getString(R.string.hfPayResult_responseEmpty));
      EventBus.post(rechangeStatusEvent(payStatus));
    } else {
      // 订单状态：EXECUTED 充值成功；PENDING 处理中；其他为充值失败
      if (payStatus.getData().getStatus().equals("EXECUTED")) {
        resultState = STATE_SUCCESS;
        layoutSuccess.setVisibility(View.VISIBLE);
        layoutFailedFooter.setVisibility(View.GONE);
        txtTranId.setText(payStatus.getData().getTranId());
        txtTranDate.setText(payStatus.getData().getTranDate());
        txtRechargeAmount.setText(MoneyFormat.format(payStatus.getData().getTranAmount()));
        txtBalance.setText(MoneyFormat.format(payStatus.getData().getActorBalance()));
      } else if (payStatus.getData().getStatus().equals("PENDING")) {
        resultState = STATE_PENDING;
        layoutPending.setVisibility(View.VISIBLE);
        layoutFailedFooter.setVisibility(View.GONE);
      } else {
        resultState = STATE_FAILED;
        layoutFailed.setVisibility(View.VISIBLE);
        layoutFailedFooter.setVisibility(View.VISIBLE);
      }
      // post the status event
      EventBus.post(rechangeStatusEvent(payStatus));
    }
  }

  /**
   * Static bridge that forwards a response to the private handleStatus.
   */
  public static void deliverStatusResult(
    RechargeResultActivity instance, PayStatus payStatus) {
    instance.handleStatus(payStatus);
  }

  /**
   * The positive button repeats the status query through queryLLPayStatus whatever the recharge
   * mode; any other button dismisses the dialog and leaves the screen.
   */
  private void showRetryDialog(CharSequence message) {
    showMessageDialog(
      getString(R.string.tipString),
      message,
      getString(R.string.nativeRechargeResult_retry),
      getString(R.string.nativeRechargeResult_back),
      new DialogInterface.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(DialogInterface dialog, int which) {
          VdsAgent.onClick(this, dialog, which);
          if (which == DialogInterface.BUTTON_POSITIVE) {
            // Retry the status query
            dialog.dismiss();
            queryLLPayStatus();
          } else {
            dialog.dismiss();
            onBackPressed();
          }
        }
      });
  }

  /**
   * The success footer is hidden here as well as the other panels. The server's error text is
   * shown when it is non-empty; otherwise the default error layout appears in its place.
   */
  private void showFailure(PayStatus.Data data) {
    layoutSuccessFooter.setVisibility(View.GONE);
    layoutFailedFooter.setVisibility(View.VISIBLE);
    layoutSuccess.setVisibility(View.GONE);
    layoutFailed.setVisibility(View.VISIBLE);
    layoutPending.setVisibility(View.GONE);
    // render the error message
    if (StringUtils.isEmpty(data.getErrorMsg())) {
      layoutDefaultError.setVisibility(View.VISIBLE);
      txtErrorMsg.setVisibility(View.GONE);
    } else {
      layoutDefaultError.setVisibility(View.GONE);
      txtErrorMsg.setVisibility(View.VISIBLE);
      txtErrorMsg.setText(data.getErrorMsg());
    }
  }

  /**
   * Queries by the transaction id read from the intent in init; the response goes to the action
   * created for this activity.
   */
  private void queryLLPayStatus() {
    request("payStatus", paymentsRequest.LLPayStatus(transId), RechargeResultStatusAction.create(this));
  }

  private void showPending(PayStatus.Data data) {
    layoutSuccess.setVisibility(View.GONE);
    layoutFailed.setVisibility(View.GONE);
    layoutPending.setVisibility(View.VISIBLE);
  }

  /**
   * Called only from StatusPoller.run, so every call counts against the three-query limit.
   */
  private void queryHfPayStatus() {
    request("payStatus", paymentsRequest.HFPayStatus(transId),
      RechargeResultSecondStatusAction.create(this));
  }

  /**
   * ACTION_SENDTO with a mailto URI opens an email app addressed to support.
   */
  private void sendSupportEmail() {
    Intent intent = new Intent(Intent.ACTION_SENDTO,
      Uri.fromParts("mailto", "support@mail.example", null));
    startActivity(intent);
  }

  private void contactWechat() {

  }

  /**
   * ACTION_DIAL only opens the dialer with the number filled in; the user must place the call.
   */
  private void dialServiceLine() {
    Intent intent = new Intent(Intent.ACTION_DIAL);
    intent.setData(Uri.parse("tel:400-000-0000"));
    startActivity(intent);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_recharge_result;
  }

  /**
   * Fields are set to "--" and all panels are hidden first, so nothing shows until a status is
   * rendered.
   */
  @Override
  protected void init(Bundle saveInstanceState) {
    // set up title
    setTitle(R.string.nativeRechargeResult_title);
    // setup default values
    txtTranId.setText("--");
    txtTranDate.setText("--");
    txtRechargeAmount.setText("--");
    txtBalance.setText("--");
    layoutSuccess.setVisibility(View.GONE);
    layoutFailed.setVisibility(View.GONE);
    layoutPending.setVisibility(View.GONE);
    layoutFailedFooter.setVisibility(View.GONE);

    Bundle extras = getIntent().getExtras();
    // A status already in the extras is rendered directly and no query is made.
    if (extras.containsKey("paymentStatusData")) {
      PayStatus.Data data = (PayStatus.Data) extras.getSerializable("paymentStatusData");
      renderStatus(data);
    } else {
      // The loading dialog stays up until a response or the failure branch below hides it.
      showLoadingDialog(false);
      rechargeMode = extras.getString("rechargeMode");
      transId = extras.getString("transId");
      balance = extras.getString("balance");
      errorMessage = extras.getString("errMsg");
      // 连连充值
      if (rechargeMode.equals("LL_PAY")) {
        // error message not success
        if (!StringUtils.isEmpty(errorMessage) && !errorMessage.equals(
          getString(R.string.nativeRechargeResult_paySuccess))) {
          // A non-empty error message other than the success text counts as a failed recharge
          // without asking the server.
          hideLoadingDialog(true);
          resultState = STATE_FAILED;
          layoutFailed.setVisibility(View.VISIBLE);
          layoutFailedFooter.setVisibility(View.VISIBLE);
        } else {
          queryLLPayStatus();
        }
      } else if (rechargeMode.equals("HF_PAY")
        || rechargeMode.equals("WECHAT_PAY")) {
        // These modes wait three seconds before the first poll, which issues the first query.
        handler.postDelayed(poller, 3000L);
      }
    }
  }

  @Instrumented
  public void onClick(View view) {
    VdsAgent.onClick(this, view);
    // Both the finish and retry buttons return resultState to the caller and then leave.
    if (view == btnFinish) {
      setResult(resultState);
      onBackPressed();
    } else if (view == txtEmail) {
      sendSupportEmail();
    } else if (view == txtWechat) {
      contactWechat();
    } else if (view == btnService) {
      dialServiceLine();
    } else if (view == btnRetry) {
      setResult(resultState);
      onBackPressed();
    }
  }

  @Override
  protected void onDestroy() {
    // Removes a poll still queued, so no query is started after the activity is gone.
    if (handler != null && poller != null) {
      handler.removeCallbacks(poller);
    }
    super.onDestroy();
  }

  /**
   * Runnable posted on the activity's handler. Each run increments retryCount and issues one
   * query, up to three runs; later runs do nothing.
   */
  class StatusPoller implements Runnable {
    private int retryCount = 0;

    private StatusPoller() {}

    public int getRetryCount() {
      return retryCount;
    }

    @Override
    public void run() {
      if (retryCount < 3) {
        retryCount++;
        queryHfPayStatus();
      }
    }
  }
}
