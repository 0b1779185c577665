/*
 * Runs the screen where the user draws a new gesture lock pattern. The lock view's listener passes
 * each finished pattern to a presenter, which onCreate builds with this activity as its view and a
 * new settings store. The presenter's answers come back through the view methods, which set the
 * header text and colour, the preview and the pattern view. A delayed clear task runs on a shared
 * Handler: hideErrors posts it, and starting or clearing a pattern cancels it, as does finishing.
 * The completed flag decides whether finish keeps the new settings or asks the presenter to reset
 * them.
 */
package com.solmero.android.drprotection.gesture;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.solmero.android.common.viewholder.Res;
import com.solmero.android.component.BaseActivity;
import com.solmero.android.drprotection.R;
import com.solmero.android.drprotection.widget.lockPatternView.LockPatternPreview;
import com.solmero.android.drprotection.widget.lockPatternView.LockPatternView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

import unnamed.ProtectionDialog;
import unnamed.GestureCreateContract;
import unnamed.GestureCreatePresenterImpl;
import unnamed.GestureCreateRunnable;
import unnamed.GestureDialogClickListener;
import unnamed.GestureSettingsStoreImpl;
import unnamed.PatternPoint;
import android.support.v4.content.ContextCompat;
import unnamed.IconToast;
import unnamed.ViewInjector;

/**
 * 创建手势密码.
 */
public class CreateGestureActivity extends BaseActivity implements GestureCreateContract.GestureCreateView {
    /**
     * These annotated views are never assigned in this class; the ViewInjector.inject call in
     * onCreate is the only step here that can fill them, so the listener and view methods must not
     * run before it.
     */
    @Res
    private LockPatternView lockPattern;
    @Res
    private TextView tvCreateGestureHeader;
    @Res
    private LockPatternPreview lockPatternPreview;
    /**
     * Created in onCreate; finish also uses it, for the reset.
     */
    private GestureCreateContract.GestureCreatePresenter presenter;

    // 是否允许跳过设置框. (默认允许)
    private boolean allowSkip = true;
    // 表示手势密码是否已经创建成功.
    private boolean completed = false;

    /**
     * The delayed task that clears the drawn pattern: hideErrors posts it on handler, and
     * onPatternStart, onPatternCleared and finish remove it.
     */
    private Runnable clearPatternRunnable = GestureCreateRunnable.create(this);

    /**
     * Starting a stroke turns the header back to the in-progress text, and a finished pattern goes
     * straight to the presenter, which judges its length and whether it matches.
     */
    private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
            // Cancels a clear still pending from hideErrors, so it can't wipe the stroke the user
            // is starting now.
            handler.removeCallbacks(clearPatternRunnable);
            tvCreateGestureHeader.setText(getString(R.string.drprotection_create_gesture_inprogress));
            tvCreateGestureHeader.setTextColor(ContextCompat.getColor(CreateGestureActivity.this, R.color.c4));
        }

        @Override
        public void onPatternProgress(List<PatternPoint.PatternPointEntry> pattern) {
        }

        @Override
        public void onPatternCleared() {
            handler.removeCallbacks(clearPatternRunnable);
        }

        @Override
        public void onPatternDetected(List<PatternPoint.PatternPointEntry> pattern) {
            presenter.onPatternDrawn(pattern);
        }
    };
    /**
     * Reached from the listener only when its callbacks fire, which is after construction, so
     * declaring it below the listener does no harm.
     */
    private Handler handler = new Handler();


    /**
     * Any button dismisses the dialog, but only the positive one ends the activity; without
     * completed set, that exit resets the settings in finish.
     */
    private void handleDialogClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            finish();
        }
    }

    /**
     * Static entry that takes the activity and routes a dialog click to the private handler.
     */
    public static void forwardDialogClick(
            CreateGestureActivity activity,
            DialogInterface dialog,
            int which) {
        activity.handleDialogClick(dialog, which);
    }

    /**
     * Static entry that takes the activity and clears its pattern view.
     */
    public static void forwardClearPattern(CreateGestureActivity activity) {
        activity.clearPattern();
    }

    private void clearPattern() {
        lockPattern.clearPattern();
    }

    /**
     * 重置视图.
     */
    @Override
    public void resetView() {
        tvCreateGestureHeader.setText(R.string.drprotection_create_gesture_need_to_confirm);
        tvCreateGestureHeader.setTextColor(ContextCompat.getColor(this, R.color.c4));
    }

    /**
     * 显示手势图形.
     *
     * @param pattern pattern
     */
    @Override
    public void showPattern(List<Integer> pattern) {
        lockPatternPreview.setPattern(pattern);
    }

    /**
     * 显示图形太短的提示.
     */
    @Override
    public void showTooShort() {
        tvCreateGestureHeader.setText(R.string.drprotection_create_gesture_too_short);
        // Red marks an error state; resetView and onPatternStart restore colour c4.
        tvCreateGestureHeader.setTextColor(Color.RED);
    }

    @Override
    public void showMismatch() {
        tvCreateGestureHeader.setText(R.string.drprotection_create_gesture_need_to_unlock_wrong);
        tvCreateGestureHeader.setTextColor(Color.RED);
    }

    @Override
    public void onPatternConfirmed() {
        IconToast.showToast(this, R.drawable.drprotection_icon_done,
                R.string.drprotection_toast_setting_success);
    }

    /**
     * 显示跳过手势密码创建的提示框.
     */
    public void showSkipDialog() {
        // Shows only the positive button, so a click always reaches handleDialogClick's finish
        // branch if routed there.
        ProtectionDialog dialog
                = new ProtectionDialog(this)
                .setVisibleButtons(new int[]{DialogInterface.BUTTON_POSITIVE})
                .showButton(DialogInterface.BUTTON_POSITIVE, R.string.drprotection_message_i_know)
                .setOnButtonClickListener(GestureDialogClickListener.create(this));
        dialog.setTitle(Html.fromHtml(getString(R.string.drprotection_skip_protection_settings)));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOwnerActivity(this);
        // Skips show() when the owner activity is already finishing, so no dialog is opened over a
        // window that is closing.
        if (dialog.getOwnerActivity() == null || dialog.getOwnerActivity().isFinishing()) {
            return;
        }
        dialog.show();

    }

    @Override
    public void showInstruction() {
        lockPattern.clearPattern();
    }

    /**
     * {@link #finishCompleted()}
     */
    @Override
    public void finish() {
        // Every exit comes through here: back, home, skip and finishCompleted. Settings are kept
        // only when finishCompleted marked the gesture as completed first.
        super.finish();
        // Runs after super.finish so that a clear posted by hideErrors doesn't fire later on a
        // finished activity.
        handler.removeCallbacks(clearPatternRunnable);
        // For example, leaving through skip or home leaves completed false, so onReset runs;
        // finishCompleted sets it to true first, so onReset is skipped.
        if (!completed) {
            presenter.onReset();
        }
    }

    @Override
    public void hideErrors() {
        // Shows the drawn pattern in the wrong state and empties the preview, then schedules the
        // clear.
        lockPattern.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        lockPatternPreview.clearPattern();
        // After 2000 ms the pattern is cleared, unless the user starts a new stroke first, which
        // removes this post.
        handler.postDelayed(clearPatternRunnable, 2000);
    }

    @Override
    public void finishCompleted() {
        // Must come before finish(), which reads this flag to decide whether to reset.
        completed = true;
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drprotection_acitivity_create_gesture);
        ViewInjector.inject(this, findViewById(R.id.layoutRoot));
        if (getSupportActionBar() != null) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayOptions(12);
            actionBar.setTitle(R.string.drprotection_create_gesture_title);
        }
        presenter = new GestureCreatePresenterImpl(this, new GestureSettingsStoreImpl());
        lockPattern.setTactileFeedbackEnabled(true);
        lockPattern.setOnPatternListener(patternListener);
        // If the extra is missing the default is true, so skipping is allowed. The options menu
        // built after onCreate reads this value.
        allowSkip = getIntent().getBooleanExtra("extra_create_gesture_allow_skip", true);
    }

    /**
     * 根据情况，决定是否在标题栏出现"忽略"的按钮.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.drprotection_list_cancel, menu);
        // Hides the skip item when skipping is not allowed; returning true lets the menu show.
        menu.findItem(R.id.cancel).setVisible(allowSkip);
        return true;
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        // VdsAgent calls surround the handling, and each branch reports the same boolean it
        // returns.
        VdsAgent.onOptionsItemSelected(this, item);
        if (item.getItemId() == R.id.cancel) {
            showSkipDialog();
            ret = true;
            VdsAgent.handleClickResult(new Boolean(true));
        } else if (item.getItemId() == android.R.id.home) {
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
