package unnamed;

import android.content.DialogInterface;

import com.solmero.android.drprotection.fingerprint.UnlockFingerprintActivity;
import com.solmero.android.widgets.MyEditText;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 密码对话框的按钮事件
 */
public final class FingerprintDialogTextClickListener implements DialogInterface.OnClickListener {
    /** 输入密码的Activity 对象 */
    private final UnlockFingerprintActivity activity;
    /** 输入密码的编辑框 */
    private final MyEditText editText;

    /**
     * 构造方法
     * @param activity 输入密码的Activity 对象
     * @param editText 输入密码的编辑框
     */
    private FingerprintDialogTextClickListener(UnlockFingerprintActivity activity, MyEditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    /**
     * 密码对话框按钮事件工厂方法
     * @param activity 输入密码的Activity 对象
     * @param editText 输入密码的编辑框
     * @return 密码对话框按钮事件
     */
    public static DialogInterface.OnClickListener create(UnlockFingerprintActivity activity, MyEditText editText) {
        // The constructor is private; this factory binds the activity and the password field
        // together.
        return new FingerprintDialogTextClickListener(activity, editText);
    }

    /**
     * @param dialog 输入密码的对话框
     * @param which 按钮
     */
    @Override
    @Instrumented
    public void onClick(DialogInterface dialog, int which) {
        // The click is first passed to the instrumentation agent and then forwarded.
        VdsAgent.onClick(this, dialog, which);
        // The field is passed along so the dispatcher can read the entered password for the
        // pressed button.
        UnlockFingerprintActivity.dispatchPasswordDialogButton(activity, editText, dialog, which);
    }
}
