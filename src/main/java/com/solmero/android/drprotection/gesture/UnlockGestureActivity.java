/*
 * Runs the gesture unlock screen, and also lets the user prove identity with a password or switch
 * accounts. Each non-null pattern from the lock view goes to a presenter built in onCreate, which
 * gets this activity as both view and lockout listener, along with a model and the
 * protectionDisabled flag. The presenter answers through the view methods, which mark wrong
 * patterns, show attempts left, toggle trail hiding, show a progress dialog and build password
 * dialogs. The two password dialogs write to the shared dialog and tipView fields, so hideDialogs
 * and the error text act on whichever dialog was built last. Success, failure and account switches
 * go out as local broadcast intents. The activity registers on the EventBus in onCreate and
 * unregisters in onDestroy, and a logged-in event ends it with RESULT_OK.
 */
package com.solmero.android.drprotection.gesture;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmero.android.common.viewholder.Res;
import com.solmero.android.component.BaseActivity;
import com.solmero.android.drprotection.R;
import com.solmero.android.drprotection.widget.lockPatternView.LockPatternView;
import com.solmero.android.widgets.MyEditText;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.squareup.otto.Subscribe;

import java.util.List;

import unnamed.ProtectionDialog;
import unnamed.CustomContentDialog;
import unnamed.EventBus;
import unnamed.GestureCheckedChangeListener;
import unnamed.GestureUnlockContract;
import unnamed.GestureDialogBackListener;
import unnamed.GestureDialogCancelListener;
import unnamed.UnlockGesturePasswordDialogListener;
import unnamed.GesturePresenterImpl;
import unnamed.GestureTouchListener;
import unnamed.LoadingDialogManager;
import unnamed.LocalBroadcasts;
import unnamed.PatternPoint;
import unnamed.PreferenceUtil;
import unnamed.GestureUnlockModel;
import android.support.v4.content.ContextCompat;
import unnamed.PlainToast;
import unnamed.UnlockCheckedListener;
import unnamed.UnlockTouchListener;
import unnamed.UserSession;
import unnamed.ViewInjector;

/**
 * 解锁手势密码界面.
 */
public class UnlockGestureActivity extends BaseActivity implements GestureUnlockContract.LockoutListener,
        GestureUnlockContract.GestureView,
        View.OnClickListener {
    /**
     * These annotated views are never assigned here; only the ViewInjector.inject call in onCreate
     * can fill them before the listeners use them.
     */
    @Res
    private LockPatternView lockGestureUnlock;
    @Res
    private TextView tvGestureUnlockChangeAccount;
    @Res
    private TextView tvGestureUnlockError;
    @Res
    private TextView tvGestureUnlockForget;
    @Res
    private TextView tvGestureUnlockTrackOptions;

    private GestureUnlockContract.GesturePresenter presenter;
    // 是否禁用手势解锁保护.
    private boolean protectionDisabled = false;
    /**
     * Clears the drawn pattern. It is posted on the lock view itself, so the view's
     * removeCallbacks in the listener cancels exactly these posts.
     */
    private Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            lockGestureUnlock.clearPattern();
        }
    };
    private Animation shakeAnimation;
    /**
     * Holds the most recent password dialog, and each dialog builder replaces it; hideDialogs
     * dismisses only this one.
     */
    private CustomContentDialog dialog;
    /**
     * Points at the tip text of the most recently built password dialog, and the click and touch
     * handlers write their errors there.
     */
    private TextView tipView;
    private LoadingDialogManager loadingDialogManager;
    /**
     * Set to this activity in onCreate and used as the context for toasts.
     */
    private Activity toastContext;

    private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
            // Cancels a pending delayed clear so it doesn't erase the new stroke.
            lockGestureUnlock.removeCallbacks(clearPatternRunnable);
        }

        @Override
        public void onPatternProgress(List<PatternPoint.PatternPointEntry> pattern) {
        }

        @Override
        public void onPatternCleared() {
            lockGestureUnlock.removeCallbacks(clearPatternRunnable);
        }

        @Override
        public void onPatternDetected(List<PatternPoint.PatternPointEntry> pattern) {
            // A null pattern is dropped and never reaches the presenter.
            if (pattern != null) {
                presenter.onPatternDrawn(pattern);
            }
        }
    };

    /**
     * Every button dismisses the dialog; only the positive one also finishes the activity.
     */
    private void handleExitDialogClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            finish();
        }
    }

    public static void forwardExitDialogClick(
            UnlockGestureActivity activity,
            DialogInterface dialog,
            int which) {
        activity.handleExitDialogClick(dialog, which);
    }

    /**
     * Routes to handleForgetDialogClick, so here the negative button logs out and ends the screen
     * instead of only closing the dialog.
     */
    public static void forwardPasswordDialogClick(
            UnlockGestureActivity activity,
            MyEditText etPassword,
            DialogInterface dialog,
            int which) {
        activity.handleForgetDialogClick(etPassword, dialog, which);
    }

    private void handlePasswordDialogClick(MyEditText etPassword,
                                           DialogInterface dialog,
                                           int which) {
        // Negative only closes the dialog. Positive checks the typed text: an empty entry shows an
        // error in tipView and leaves the dialog open, and any other text goes to the presenter to
        // verify.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            dialog.dismiss();
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            String password = etPassword.getText().toString();
            if (TextUtils.isEmpty(password)) {
                tipView.setText(R.string.drprotection_password_error);
            } else {
                presenter.verifyPassword(password);
            }
        }
    }

    /**
     * Routes to setForgetPasswordVisible.
     */
    public static void forwardPasswordVisibilityToggle(
            MyEditText etPassword,
            CompoundButton button,
            boolean isChecked) {
        setForgetPasswordVisible(etPassword, button, isChecked);
    }

    /**
     * Clears the tip when the password field is touched. Returning false leaves the touch event
     * unconsumed, so the field still gets focus and the cursor.
     */
    private boolean clearErrorOnTouch(View v, MotionEvent event) {
        tipView.setText("");
        return false;
    }

    /**
     * Routes to clearForgetErrorOnTouch, which has the same effect as clearErrorOnTouch.
     */
    public static boolean forwardClearErrorOnTouch(
            UnlockGestureActivity activity,
            View v,
            MotionEvent event) {
        return activity.clearForgetErrorOnTouch(v, event);
    }

    /**
     * Routes to handlePasswordDialogClick, where the negative button only dismisses.
     */
    public static void forwardForgetDialogClick(
            UnlockGestureActivity activity,
            MyEditText etPassword,
            DialogInterface dialog,
            int which) {
        activity.handlePasswordDialogClick(etPassword, dialog, which);
    }

    private void handleForgetDialogClick(MyEditText etPassword, DialogInterface dialog, int which) {
        // Turns off force login and logs out before the failure broadcast, then dismisses and
        // finishes, so receivers see a session that has already ended.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            // 禁用Force login.
            UserSession.setForceLogin(false);
            UserSession.logout();
            LocalBroadcasts.sendBroadcast(this,
                    new Intent("com.solmero.android.protection.ACTION_UNLOCK_GESTURE_FAILED"));
            dialog.dismiss();
            finish();
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            String password = etPassword.getText().toString();
            if (TextUtils.isEmpty(password)) {
                tipView.setText(R.string.drprotection_password_error);
            } else {
                presenter.verifyPassword(password);
            }
        }
    }

    /**
     * Routes to setPasswordVisible.
     */
    public static void forwardForgetVisibilityToggle(
            MyEditText etPassword,
            CompoundButton button,
            boolean isChecked) {
        setPasswordVisible(etPassword, button, isChecked);
    }

    private boolean clearForgetErrorOnTouch(View v, MotionEvent event) {
        tipView.setText("");
        return false;
    }

    /**
     * Routes to clearErrorOnTouch.
     */
    public static boolean forwardClearForgetErrorOnTouch(
            UnlockGestureActivity activity,
            View v,
            MotionEvent event) {
        return activity.clearErrorOnTouch(v, event);
    }

    /**
     * 是否显示密码.
     *
     * @param etPassword password
     * @param button      compound button
     * @param isChecked   {@code true} for ON, otherwise, OFF
     */
    private static void setPasswordVisible(MyEditText etPassword, CompoundButton button,
                                           boolean isChecked) {
        // When checked, the text is shown in plain form; when unchecked, it is masked. Both modes
        // are text class, so only the variation changes.
        etPassword.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD :
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Moves the caret to the end of the text after the input type changes, so typing goes on
        // after what is already entered.
        etPassword.setSelection(etPassword.getText().length());
    }

    /**
     * 是否显示密码.
     *
     * @param etPassword password
     * @param button      compound button
     * @param isChecked   {@code true} for ON, otherwise, OFF
     */
    private static void setForgetPasswordVisible(MyEditText etPassword, CompoundButton button,
                                                 boolean isChecked) {
        etPassword.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD :
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Same caret move as in setPasswordVisible.
        etPassword.setSelection(etPassword.getText().length());
    }

    /**
     * 清除轨迹.
     */
    @Override
    public void clearPattern() {
        // Resets the view to the correct state, then disables drawing before clearing, so no new
        // pattern can start.
        lockGestureUnlock.setDisplayMode(LockPatternView.DisplayMode.Correct);
        lockGestureUnlock.setEnabled(false);
        lockGestureUnlock.clearPattern();
    }

    /**
     * 显示错误信息.
     *
     * @param msg msg
     */
    @Override
    public void showError(String msg) {
        tipView.setText(msg);
    }

    /**
     * 显示错误的手势.
     */
    @Override
    public void showWrongPattern() {
        // Both branches schedule the same clear after 1000 ms. In stealth mode, stealth is
        // switched off while the clear is posted and switched back on right after.
        lockGestureUnlock.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        if (lockGestureUnlock.isInStealthMode()) {
            lockGestureUnlock.setInStealthMode(false);
            lockGestureUnlock.postDelayed(clearPatternRunnable, 1000L);
            lockGestureUnlock.setInStealthMode(true);
        } else {
            lockGestureUnlock.postDelayed(clearPatternRunnable, 1000L);
        }
    }

    /**
     * 显示剩余次数.
     *
     * @param times times
     */
    @Override
    public void showRemainingAttempts(int times) {
        // The count fills the format argument of the string resource, so for example times = 3
        // puts 3 into the message. The text is then coloured and shaken with the animation that
        // onCreate loads.
        tvGestureUnlockError.setText(getString(R.string.drprotection_gesture_error_remain_count, times));
        tvGestureUnlockError.setTextColor(ContextCompat.getColor(this, R.color.drprotection_unlock_failed));
        tvGestureUnlockError.startAnimation(shakeAnimation);
    }

    /**
     * 显示手势长度太短.
     */
    @Override
    public void showTooFewPoints() {
        PlainToast.showRes(toastContext, R.string.drprotection_gesture_password_too_short);
        // Clears after 500 ms, half the delay used for a wrong pattern.
        lockGestureUnlock.postDelayed(clearPatternRunnable, 500L);
    }

    /**
     * 显示手势轨迹的显示状态.
     *
     * @param isHidden 手势轨迹的显示状态 (隐藏或显示)
     */
    @Override
    public void showGestureState(boolean isHidden) {
        // Hidden sets stealth mode and the selected state on both views, and the label then offers
        // the opposite action: "show track" while hidden and "hide track" while visible. onClick
        // reads this selected state back to toggle it.
        tvGestureUnlockTrackOptions.setSelected(isHidden);
        lockGestureUnlock.setInStealthMode(isHidden);
        lockGestureUnlock.setSelected(isHidden);
        int resId = isHidden?
                R.string.drprotection_gesture_unlock_showTrack :
                R.string.drprotection_gesture_unlock_hideTrack;
        tvGestureUnlockTrackOptions.setText(resId);
    }

    /**
     * 显示进度loading.
     */
    @Override
    public void showProgress() {
        // The show and hide calls pass different boolean arguments to the loading dialog manager.
        loadingDialogManager.show(false);
    }

    /**
     * 隐藏进度loading.
     */
    @Override
    public void hideProgress() {
        loadingDialogManager.hide(true);
    }

    /**
     * 显示confirm对话框.
     */
    @Override
    public void finishActivity() {
        // Builds a password confirmation dialog, not a finish: the content text is visible, and
        // the dialog can be neither cancelled nor dismissed by an outside touch, so only its
        // buttons close it.
        LinearLayout customContent = (LinearLayout) getLayoutInflater().inflate(
                R.layout.drprotection_dialog_use_password, null);
        TextView tvContent = customContent.findViewById(R.id.tvContent);
        tvContent.setVisibility(View.VISIBLE);
        tvContent.setText(R.string.drprotection_gesture_confirm_password_content);

        TextView tvTitle = customContent.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.drprotection_gesture_confirm_password_title);

        // Repoints the shared tipView at this dialog's tip, replacing any earlier dialog's tip.
        tipView = customContent.findViewById(R.id.tvTip);
        final MyEditText etPassword = customContent.findViewById(R.id.etPassword);
        etPassword.getEditText().setOnTouchListener(UnlockTouchListener.create(this));

        CheckBox cbEye = customContent.findViewById(R.id.cbEye);
        cbEye.setOnCheckedChangeListener(UnlockCheckedListener.create(etPassword));

        // Replaces the shared dialog field with this one.
        dialog = new CustomContentDialog(this, customContent);
        dialog.setOwnerActivity(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.showButton(DialogInterface.BUTTON_NEGATIVE, R.string.drprotection_cancel)
                .showButton(DialogInterface.BUTTON_POSITIVE, R.string.drprotection_confirm)
                .setOnButtonClickListener(UnlockGesturePasswordDialogListener.create(this, etPassword))
                .show();
    }

    /**
     * 显示忘记密码.
     */
    public void showForgetPasswordDialog() {
        // Same layout as the confirmation dialog, but the content text is gone and the dialog can
        // be cancelled by back or by an outside touch.
        LinearLayout customContent = (LinearLayout) getLayoutInflater().inflate(
                R.layout.drprotection_dialog_use_password, null);
        TextView tvContent = customContent.findViewById(R.id.tvContent);
        tvContent.setVisibility(View.GONE);

        TextView tvTitle = customContent.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.drprotection_gesture_forget_password_title);

        // Repoints the shared tipView, so later errors go to this dialog.
        tipView = customContent.findViewById(R.id.tvTip);
        final MyEditText etPassword = customContent.findViewById(R.id.etPassword);
        etPassword.getEditText().setOnTouchListener(GestureTouchListener.create(this));

        CheckBox visibleCheckBox  = customContent.findViewById(R.id.cbEye);
        visibleCheckBox.setOnCheckedChangeListener(GestureCheckedChangeListener.create(etPassword));

        // 创建对话框.
        dialog = new CustomContentDialog(this, customContent);
        dialog.setOwnerActivity(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.showButton(DialogInterface.BUTTON_NEGATIVE, R.string.drprotection_cancel)
                .showButton(DialogInterface.BUTTON_POSITIVE, R.string.drprotection_confirm)
                .setOnButtonClickListener(GestureDialogBackListener.create(this, etPassword))
                .show();
    }

    /**
     * 隐藏对话框.
     */
    @Override
    public void hideDialogs() {
        // Dismisses only while the dialog is showing and its owner activity exists and isn't
        // finishing.
        if (dialog.isShowing() &&
                dialog.getOwnerActivity() != null &&
                !dialog.getOwnerActivity().isFinishing()) {
            dialog.dismiss();
        }
    }

    /**
     * 提示验证失败次数过多.
     */
    @Override
    public void showVerifyResult() {
        // This local dialog has one positive button, can't be cancelled, and doesn't replace the
        // shared dialog field, so hideDialogs never closes it.
        ProtectionDialog dialog = new ProtectionDialog(this)
                .setVisibleButtons(new int[] {DialogInterface.BUTTON_POSITIVE})
                .showButton(DialogInterface.BUTTON_POSITIVE, R.string.drprotection_gesture_failed_too_many_positive_button)
                .setOnButtonClickListener(GestureDialogCancelListener.create(this));
        dialog.setTitle(R.string.drprotection_gesture_failed_too_many_content);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 结束当前Activity.
     */
    @Override
    public void finishWithResult() {
        // Sets the result before the success broadcast and finish, so the caller receives
        // RESULT_OK.
        setResult(Activity.RESULT_OK);
        // 触发事件.
        LocalBroadcasts.sendBroadcast(this, new Intent("com.solmero.android.protection.ACTION_UNLOCK_GESTURE_SUCCESS"));
        finish();
    }

    /**
     * 跳转到创建手势密码界面.
     */
    @Override
    public void navigateToNext() {
        // Same result and broadcast as finishWithResult, and it also opens the create-gesture
        // screen before this one finishes.
        setResult(Activity.RESULT_OK);
        // 触发事件.
        LocalBroadcasts.sendBroadcast(this, new Intent("com.solmero.android.protection.ACTION_UNLOCK_GESTURE_SUCCESS"));
        openCreateGesture();
        finish();
    }

    /**
     * 跳转到登录界面.
     */
    @Override
    public void showLoginSuccess() {
        // 启动Login界面.
        startActivity(new Intent("com.solmero.android.account.ACTION_LOGIN"));
        // Finishes right after starting the login screen, so back from login doesn't return here.
        finish();
    }

    public void openCreateGesture() {
        startActivity(new Intent("com.solmero.android.protection.ACTION_CREATE_GESTURE"));
    }


    /**
     * 仅在禁用手势密码保护时允许返回.
     */
    @Override
    public void onBackPressed() {
        // When protection is on, back is ignored and the user can't leave without unlocking.
        if (protectionDisabled) {
            super.onBackPressed();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Change account broadcasts the switch first, then turns off force login, logs out and
        // closes the screen.
        if (v == tvGestureUnlockChangeAccount) {
            LocalBroadcasts.sendBroadcast(this,
                    new Intent("com.solmero.android.protection.ACTION_SWITCH_OTHER_ACCOUNT"));
            UserSession.setForceLogin(false);
            UserSession.logout();
            finish();
        } else if (v == tvGestureUnlockForget) {
            showForgetPasswordDialog();
        } else if (v == tvGestureUnlockTrackOptions) {
            // 切换gesture的状态.
            boolean trackState = !tvGestureUnlockTrackOptions.isSelected();
            // For example, while the trail is hidden (selected), trackState becomes false, the
            // trail shows again and the presenter gets false.
            showGestureState(trackState);
            // 通知Presenter.
            presenter.onGestureToggled(trackState);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drprotection_activity_unlock_gesture);
        ViewInjector.inject(this, findViewById(R.id.layoutRoot));
        EventBus.register(this);
        // Sets the session's device alias from the stored user token preference before the
        // presenter exists.
        UserSession.setDeviceAlias(
                PreferenceUtil.getString("drprotection_key_user_token"));
        toastContext = this;

        tvGestureUnlockTrackOptions.setOnClickListener(this);
        tvGestureUnlockForget.setOnClickListener(this);
        tvGestureUnlockChangeAccount.setOnClickListener(this);
        lockGestureUnlock.setOnPatternListener(patternListener);
        // 准备动画效果.
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.drprotection_shake_x);
        // 是否禁用手势密码保护.
        protectionDisabled = getIntent().getBooleanExtra(
                "extra_disable_protection", false);
        // With protection disabled, the forget and change-account links and the lock header are
        // hidden, and the prompt asks for the existing pattern.
        if (protectionDisabled) {
            // 隐藏[忘记密码]和[更换账号]
            tvGestureUnlockForget.setVisibility(View.GONE);
            tvGestureUnlockChangeAccount.setVisibility(View.GONE);
            // 隐藏锁头标题.
            findViewById(R.id.tvGestureUnlockHeader).setVisibility(View.GONE);
            // 更新提示文案.
            tvGestureUnlockError.setText(R.string.drprotection_gesture_input_origin_pattern);
        }
        // An action bar with an up arrow appears only when protection is disabled; otherwise the
        // bar is hidden, leaving no way out through the toolbar.
        if (getSupportActionBar() != null) {
            ActionBar actionBar = getSupportActionBar();
            if (protectionDisabled) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayOptions(12);
                actionBar.setTitle(R.string.drprotection_gesture_unlock_title);
            } else {
                actionBar.hide();
            }
        }
        // 构建Presenter.
        presenter = new GesturePresenterImpl(this, new GestureUnlockModel(),
                this, protectionDisabled);
        // 构造Loading dialog manager.
        loadingDialogManager = new LoadingDialogManager(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no events are delivered after destroy.
        EventBus.unregister(this);
    }

    /**
     * Receives Intent objects posted on the EventBus. Only the logged-in action finishes this
     * screen with RESULT_OK and the success broadcast; other actions are ignored.
     */
    @Subscribe
    public void onLoginEvent(Intent intent) {
        if ("com.solmero.android.common.ACTION_LOGGED_IN".equals(intent.getAction())) {
            finishWithResult();
        }
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        boolean ret = false;
        // Home finishes only when the up arrow is shown, which requires protection to be disabled;
        // VdsAgent records each result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            ret = true;
            VdsAgent.handleClickResult(new Boolean(true));
        } else {
            ret = super.onOptionsItemSelected(item);
            VdsAgent.handleClickResult(new Boolean(ret));
        }
        return ret;
    }

}
