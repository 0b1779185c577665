/*
 * Shows an update prompt whose behaviour depends on whether the installed version is below the
 * release's lower version. In forced mode the skip and cancel buttons are hidden, back and outside
 * taps cannot close it, the changelog shows the forcing text and the upgrade button disables
 * itself after one tap; otherwise every button closes it. Button clicks report to an
 * UpgradeDialogListener, and the skip button records the upper version so
 * UpgradeManager.needsUpgrade stops offering it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.solmero.android.upgrade.R;
import com.solmero.android.upgrade.content.UpgradeInfo;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * App升级操作的Dialog
 */
public class UpgradeDialog extends Dialog implements View.OnClickListener {

    /**
     * 默认的Listener
     */
    private UpgradeDialogListener listener;

    /**
     * 默认的UpgradeInfo信息
     */
    private UpgradeInfo upgradeInfo;

    /**
     * 此版本是否是强制更新，默认值为false，即不需要强制更新。
     */
    private boolean mustUpgrade;

    public interface UpgradeDialogListener {
        void onUpgrade();
        void onCancel();
    }

    public UpgradeDialog(Context context, UpgradeInfo upgradeInfo, UpgradeDialogListener listener) {
        super(context, R.style.DR_AlertDialog);
        setContentView(R.layout.drupgrade_dialog);
        // Forced only when the installed version code is strictly lower: installed 5 with lower
        // version 7 is forced, installed 7 is not.
        mustUpgrade = AppConfig.getVersionCode(getContext()) < upgradeInfo.getLowerVersion();
        this.listener = listener;
        this.upgradeInfo = upgradeInfo;

        setupViews();
    }

    /**
     * The cast is unchecked, so the caller's target type picks V; a view of another class fails
     * with ClassCastException at the assignment.
     */
    private <V extends View> V findViewOf(int resourceId){
        return (V) findViewById(resourceId);
    }

    public void setupViews() {
        // Without info the dialog closes itself before any view is wired.
        if (upgradeInfo == null) {
            this.dismiss();
            return;
        }
        findViewOf(R.id.btnCancel).setOnClickListener(this);
        findViewOf(R.id.btnUpgrade).setOnClickListener(this);
        findViewOf(R.id.skipVersionBtn).setOnClickListener(this);
        final TextView txtChangelog = findViewOf(R.id.txtChangelog);
        txtChangelog.setMovementMethod(ScrollingMovementMethod.getInstance());
        // 判断是否需要强制更新。
        if (mustUpgrade) {
            // 强制更新时，隐藏Skip按钮操作
            findViewOf(R.id.skipVersionBtn).setVisibility(View.GONE);
            // 强制更新时，进入不可取消状态
            setCancelable(false);
            // 强制更新时，隐藏取消按钮
            findViewOf(R.id.btnCancel).setVisibility(View.GONE);
        }
        // 设置变更信息列表操作
        txtChangelog.setText(mustUpgrade ? upgradeInfo.getForcing() : upgradeInfo.getRecommendation());
        // 设置升级dialog的标题
        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(getContext().getString(R.string.drupgrade_dialog_title, upgradeInfo.getCurrentVersion()));

    }

    @Override
    public void onBackPressed() {
        if (mustUpgrade) {
            // Back in forced mode only shows a toast, so the dialog stays open.
            ToastUtils.show(getContext(), getContext().getString(R.string.drupgrade_dialog_mustUpgrade));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.btnCancel) {
            // The listener hears the cancel tap in both modes, before the dialog decides whether
            // to close.
            listener.onCancel();
            if (mustUpgrade) {
                ToastUtils.show(getContext(), getContext().getString(R.string.drupgrade_dialog_mustUpgrade));
            } else {
                this.dismiss();
            }
        } else if (v.getId() == R.id.btnUpgrade) {
            listener.onUpgrade();
            // Keeping a forced dialog open but disabling the button stops repeat taps from calling
            // onUpgrade again.
            if (mustUpgrade) {
                // 点击后,禁用升级按钮操作
                v.setEnabled(false);
            } else {
                this.dismiss();
            }
        } else if (v.getId() == R.id.skipVersionBtn) {
            if (!mustUpgrade) {
                int upperVersion = upgradeInfo.getUpperVersion();
                PreferenceStore.getDefaultPreferences().edit().putInt("skipVersion",upperVersion).apply();
                this.dismiss();
            }
        }
    }

}
