/*
 * Dialog button listener that holds one UnlockFingerprintActivity and forwards each click, after
 * reporting it to VdsAgent, to the activity's static dispatchRemoveDialogButton together with the
 * dialog and the button code. Instances come only from create, which hides the concrete type
 * behind DialogInterface.OnClickListener.
 */
package unnamed;

import android.content.DialogInterface;

import com.solmero.android.drprotection.fingerprint.UnlockFingerprintActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 对话框的按钮事件，交由UnlockFingerprintActivity处理
 */
public final class FingerprintDialogClickListener implements DialogInterface.OnClickListener {
    /** 处理按钮事件的Activity */
    private final UnlockFingerprintActivity activity;

    /**
     * 构造方法
     * @param activity 处理按钮事件的Activity
     */
    private FingerprintDialogClickListener(UnlockFingerprintActivity activity) {
        this.activity = activity;
    }

    /**
     * 创建对话框的按钮事件处理
     * @param activity 处理按钮事件的Activity
     * @return 创建的按钮处理事件
     */
    public static DialogInterface.OnClickListener create(UnlockFingerprintActivity activity) {
        return new FingerprintDialogClickListener(activity);
    }

    /**
     * 按钮事件处理
     * @param dialog 触发按钮事件的对话框
     * @param which 点击的按钮
     */
    @Override
    @Instrumented
    public void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
        // which is the platform button code, such as DialogInterface.BUTTON_POSITIVE; what each
        // button does is decided by the activity.
        UnlockFingerprintActivity.dispatchRemoveDialogButton(activity, dialog, which);
    }
}
