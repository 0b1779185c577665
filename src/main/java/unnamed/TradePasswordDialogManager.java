/*
 * Decides how to ask the user for a trade password and shows the matching screen.
 * verifyTradePassword, which showTradeKeyError also reaches, relies on a per-user flag cached in
 * PreferenceStore and otherwise asks the server through checkTradeKey; TradeKeyExistAction brings
 * the reply back to onTradeKeyExist, which caches the flag and opens either the entry dialog or an
 * alert built from the tradeKeyAlert strings. PasswordInputHolder builds the entry dialog with the
 * custom keyboard and calls the TradePasswordListener: onPasswordEntered once six characters are
 * typed, and onCancelled when the user closes it or the alert is dismissed.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.solmero.android.common.viewholder.AutomaticViewHolder;
import com.solmero.android.common.viewholder.Res;
import com.solmero.android.keyboard.KeyboardHelper;
import com.solmero.android.payments.R;
import com.solmero.android.payments.base.DRPayBaseActivity;
import com.solmero.android.payments.base.DRPayBaseFragment;
import com.solmero.android.payments.net.api_v2.PaymentsRequest;
import com.solmero.android.payments.net.api_v2.content.TradeKeyExist;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import rx.functions.Action1;

public class TradePasswordDialogManager {
	public interface TradePasswordListener {
		public void onCancelled();
		public void onPasswordEntered(String password);
	}

	public static final int resultCode = IdGenerator.next();
	private DRPayBaseActivity activity;
	private DRPayBaseFragment fragment;
	private TradePasswordListener listener;
	private KeyboardHelper keyboardHelper;

	/**
	 * Each message is shown above the input only when it is non-empty; an empty value hides its
	 * text view.
	 */
	private String tipsMessage = "";
	private String moreMessage = "";

	public TradePasswordDialogManager(DRPayBaseActivity activity, TradePasswordListener listener) {
		this.activity = activity;
		this.listener = listener;
		keyboardHelper = new KeyboardHelper(activity);
	}

	/**
	 * True only for the exact codes 601 to 605; null or any other string gives false.
	 */
	public static boolean isTradeKeyErrorCode(String errorCode) {
		return errorCode != null && (errorCode.equals("601") ||
			errorCode.equals("602") ||
			errorCode.equals("603") ||
			errorCode.equals("604") ||
			errorCode.equals("605"));
	}

	/**
	 * forLogin: when true, the password dialog is not shown after the check.
	 */
	private void checkTradeKey(final boolean forLogin, final String errorCode, final String errorMessage) {
		PaymentsRequest service = NetworkManager.getRetrofit().create(PaymentsRequest.class);
		Action1 action = TradeKeyExistAction.create(this, forLogin, errorCode, errorMessage);
		// A set fragment sends the request, otherwise the activity does; both use the key
		// tradekeyExisting and the same callback action.
		if (fragment != null) {
			fragment.request("tradekeyExisting", service.tradekeyExisting(), action);
		} else {
			activity.request("tradekeyExisting", service.tradekeyExisting(), action);
		}
	}

	final void onTradeKeyExist(boolean forLogin, String errorCode, String errorMessage, TradeKeyExist result) {
		// When the server has a key, the per-user flag is committed so later checks skip the
		// network, and the entry dialog opens unless the check was made for login.
		if (result.isHasTradeKey()) {
			PreferenceStore.getPreferences().edit()
					.putBoolean("hasTradePassword" + UserSession.getCurrentUser().getAid(), true)
					.commit();
			if (!forLogin) {
				showPasswordDialog(errorCode, errorMessage);
			}
		} else {
			// Without a key, a non-login check always shows the alert, while a login check shows
			// it only when the server says the user has not been tipped yet. For example, forLogin
			// true with hasTipped true shows nothing and writes nothing.
			if (!forLogin || !result.isHasTipped()) {
				showTradeKeyAlert(forLogin);
				PreferenceStore.getPreferences().edit()
						.putBoolean("tradePasswordTipped", true)
						.commit();
			}
		}
	}

	public void verifyTradePassword(String errorCode, String errorMessage) {
		// The key includes the user's aid, so each account has its own flag. This class only ever
		// writes true, so once the flag is set the server is not asked again.
		boolean hasTradePassword = PreferenceStore.getPreferences().getBoolean("hasTradePassword"
			+ UserSession.getCurrentUser().getAid(), false);
		if (hasTradePassword) {
			showPasswordDialog(errorCode, errorMessage);
		} else {
			checkTradeKey(false, errorCode, errorMessage);
		}
	}

	public void showTradeKeyError(String errorCode) {
		// Codes 601 to 604 fill the tradeKeyError format with 1 to 4, so 603 gives
		// getString(tradeKeyError, 3); 605 uses its own string; null or any other code leaves the
		// message null.
		String errorMessage = null;
		if (errorCode != null) {
			if (errorCode.equals("601")) {
				errorMessage = activity.getResources().getString(R.string.tradeKeyError,1);
			} else if (errorCode.equals("602")) {
				errorMessage = activity.getResources().getString(R.string.tradeKeyError,2);
			} else if (errorCode.equals("603")) {
				errorMessage = activity.getResources().getString(R.string.tradeKeyError,3);
			} else if (errorCode.equals("604")) {
				errorMessage = activity.getResources().getString(R.string.tradeKeyError,4);
			} else if (errorCode.equals("605")) {
				errorMessage = activity.getResources().getString(R.string.tradeKeyError_605);
			}
		}
		verifyTradePassword(errorCode, errorMessage);
	}

	private void showPasswordDialog(String errorCode, String errorMessage) {
		PasswordInputHolder holder = new PasswordInputHolder(errorCode, errorMessage);
		holder.show();
	}

	private void showTradeKeyAlert(boolean forLogin) {
		int alertTitleRes = forLogin? R.string.tradeKeyAlertTitle_forLogin: R.string.tradeKeyAlertTitle;
		String alertTitle = activity.getString(alertTitleRes);
		String alertMessage = activity.getString(R.string.tradeKeyAlertContent);
		String buttonText = activity.getString(R.string.tradeKeyAlertButton);
		// The button only dismisses the alert; the dismiss listener then runs dismissDialog, so
		// the listener receives onCancelled however the alert closes.
		activity.showAlert(alertTitle, alertMessage, buttonText, DismissDialogClickListener.getInstance(),
                DismissDialogListener.create(this));
	}

	void dismissDialog(DialogInterface dialog) {
		dialog.dismiss();
		if (this.listener != null) {
			listener.onCancelled();
		}
	}

	static void dismissOnClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}

	class PasswordInputHolder extends AutomaticViewHolder implements TextWatcher, View.OnClickListener, DialogInterface.OnCancelListener {

		Dialog dialog;
		@Res
		private TextView txtErrorMsg;
		private Animation shakeAnimation;
		@Res
		private View layoutInput;

		@Res
		private View layoutInvestMoney;

		@Res
		private TextView txtForgetPassword;

		@Res
		private EditText edtPassword;

		@Res
		private View editViewMask;

		@Res
		private View btnClose;

		@Res
		private View layoutLocked;
		@Res
		private TextView txtLocked;

		@Res
		private TextView txtTipsMsg;

		@Res
		private TextView txtMoreMsg;

		public PasswordInputHolder(String errorCode, String errorMessage) {
			super(keyboardHelper.createKeyboardLayout(activity.getLayoutInflater()
					.inflate(R.layout.dialog_input_trade_password, null), KeyboardHelper.BarType.CUSTOM_BAR));

			this.dialog = new Dialog(activity, R.style.DR_FullScreenDialog);
			// Taps outside do not close the dialog, but Back still cancels it and reaches
			// onCancel.
			this.dialog.setCanceledOnTouchOutside(false);

			this.shakeAnimation = AnimationUtils.loadAnimation(getRootView().getContext(), R.anim.shake_x);

			this.dialog.setContentView(rootView);
			this.dialog.setOnCancelListener(this);

			this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			if (!TextUtils.isEmpty(tipsMessage)) {
				txtTipsMsg.setText(tipsMessage);
			} else {
				txtTipsMsg.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(moreMessage)) {
				txtMoreMsg.setText(moreMessage);
			} else {
				txtMoreMsg.setVisibility(View.GONE);
			}

			txtLocked.setText(Html.fromHtml(activity.getResources().getString(R.string.tradeKeyError_605)));

			if (errorMessage != null) {
				txtErrorMsg.setText(errorMessage);
			}

			// Chooses the panel: no code shows the input without an error; 601 to 604 show the
			// input with the error and shake the field; 605 shows only the locked panel; any other
			// code is treated like no code.
			if (StringUtils.isEmpty(errorCode)) {
				layoutInput.setVisibility(View.VISIBLE);
				layoutInvestMoney.setVisibility(View.VISIBLE);
				txtErrorMsg.setVisibility(View.GONE);
				layoutLocked.setVisibility(View.GONE);
			} else if (
					errorCode.equals("601") ||
					errorCode.equals("602") ||
					errorCode.equals("603") ||
					errorCode.equals("604")
					) {
				layoutInput.setVisibility(View.VISIBLE);
				layoutInvestMoney.setVisibility(View.VISIBLE);
				txtErrorMsg.setVisibility(View.VISIBLE);
				layoutLocked.setVisibility(View.GONE);
				edtPassword.startAnimation(shakeAnimation);
			} else if (errorCode.equals("605")) {
				layoutInvestMoney.setVisibility(View.GONE);
				layoutInput.setVisibility(View.GONE);
				txtErrorMsg.setVisibility(View.GONE);
				layoutLocked.setVisibility(View.VISIBLE);
			} else {
				layoutInvestMoney.setVisibility(View.VISIBLE);
				layoutInput.setVisibility(View.VISIBLE);
				txtErrorMsg.setVisibility(View.GONE);
				layoutLocked.setVisibility(View.GONE);
			}

			edtPassword.addTextChangedListener(this);
			editViewMask.setOnClickListener(this);
			btnClose.setOnClickListener(this);
			txtForgetPassword.setOnClickListener(this);

			keyboardHelper.bindEditText(edtPassword);

			edtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						showKeyboard();
					} else {
						keyboardHelper.closeKeyboard();
					}
				}
			});
			edtPassword.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View view) {
					VdsAgent.onClick(this,view);
					showKeyboard();
				}
			});
			// Every dismissal closes the custom keyboard, whichever path caused it.
			this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					keyboardHelper.closeKeyboard();
				}
			});
		}

		private void showKeyboard() {
			keyboardHelper.openKeyboard(0);
		}

		public void show() {
            // The field is typed Dialog, so for the dialog built in the constructor this check is
            // false and VdsAgent.showDialog shows it.
            if(!(dialog instanceof Dialog)){
                dialog.show();
            }else {
                VdsAgent.showDialog(dialog);
            }
            // The keyboard opens only when the input panel is visible, so the 605 locked state
            // opens no keyboard.
            if (layoutInput != null && layoutInput.getVisibility() == View.VISIBLE) {
				showKeyboard();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Six or more characters end input: the dialog is dismissed and the whole text goes to
			// onPasswordEntered, so typing 123456 sends "123456". Dismissing does not call the
			// OnCancelListener, so onCancelled does not also fire.
			if (s.length() >= 6) {
				this.dialog.dismiss();
				keyboardHelper.closeKeyboard();
				if (listener != null) {
					listener.onPasswordEntered(s.toString());
				}
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			keyboardHelper.closeKeyboard();
			if (listener != null) {
				listener.onCancelled();
			}
		}

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this,v);
			// Forget password and Close both dismiss rather than cancel, so onCancel is skipped
			// and onCancelled is sent here exactly once. A tap on the mask only reopens the
			// keyboard.
			if (v == txtForgetPassword) {
				keyboardHelper.closeKeyboard();
				dialog.dismiss();
				if (listener != null) {
					listener.onCancelled();
				}
			} else if (v == btnClose) {
				keyboardHelper.closeKeyboard();
				dialog.dismiss();
				if (listener != null) {
					listener.onCancelled();
				}
			} else if (v == editViewMask) {
				showKeyboard();
			}
		}
	}
}
