/*
 * Checked-change listener for the password MyEditText shown in a dialog: each toggle is reported
 * to VdsAgent, then passed with the edit text to UnlockFingerprintActivity.onEyeToggleFromDialog.
 * Instances come only from create, since the constructor is private.
 */
package unnamed;

import android.widget.CompoundButton;

import com.solmero.android.drprotection.fingerprint.UnlockFingerprintActivity;
import com.solmero.android.widgets.MyEditText;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 选中状态变化监听器，交由UnlockFingerprintActivity处理输入框
 */
public final class FingerprintCheckListener implements CompoundButton.OnCheckedChangeListener {
    /** 输入密码的编辑框 */
    private final MyEditText editText;

    /**
     * 构造方法
     * @param editText 输入密码框
     */
    private FingerprintCheckListener(MyEditText editText) {
        this.editText = editText;
    }

    /**
     * 选中监听器工厂方法
     * @param editText 输入密码框
     * @return 选中监听器对象
     */
    public static CompoundButton.OnCheckedChangeListener create(MyEditText editText) {
        return new FingerprintCheckListener(editText);
    }

    /**
     * @param buttonView 选中按钮
     * @param isChecked 是否选中
     */
    @Override
    @Instrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VdsAgent.onCheckedChanged(this, buttonView, isChecked);
        // The dialog-side handler; the activity variant of this listener calls
        // onEyeToggleFromActivity with the same arguments.
        UnlockFingerprintActivity.onEyeToggleFromDialog(editText, buttonView, isChecked);
    }
}
