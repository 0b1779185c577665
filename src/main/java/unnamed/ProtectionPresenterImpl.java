/*
 * Connects the protection settings view, the model that stores the chosen option, and the
 * navigator that opens setup and verify screens. refreshView draws the state from the model, and
 * the click handlers choose a screen based on the stored option. onActivityResult saves the option
 * those screens produced and updates the view.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

// Protection options: 0 = none, 1 = gesture, 2 = fingerprint
public class ProtectionPresenterImpl implements ProtectionSettingsContract.ProtectionPresenter {
    private ProtectionSettingsContract.ProtectionView view;
    private ProtectionSettingsContract.ProtectionModel model;
    private ProtectionSettingsContract.ProtectionNavigator navigator;

    public ProtectionPresenterImpl(ProtectionSettingsContract.ProtectionView view,
                                   ProtectionSettingsContract.ProtectionNavigator navigator,
                                   ProtectionSettingsContract.ProtectionModel model) {
        this.view = view;
        this.model = model;
        this.navigator = navigator;
    }

    @Override
    public void refreshView() {
        // The protection switch is enabled or disabled according to the model's
        // fingerprint-support check.
        view.setProtectionEnabled(model.isFingerprintSupported());

        // A stored value other than 0, 1 or 2 leaves the view unchanged.
        int protectionType = model.getProtectionOption();
        if (protectionType == 0) {
            view.showNoProtection();
        } else if (protectionType == 1) {
            view.showGestureProtection();
        } else if (protectionType == 2) {
            view.showFingerprintProtection();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 操作成功才更新设置页
        if (resultCode == Activity.RESULT_OK) {
            // Code 101 saves gesture (1), 200 saves fingerprint (2), 100 or 202 saves none (0),
            // and 201 only reopens the chooser; any other code is ignored.
            if (requestCode == 101) {
                view.showGestureProtection();
                model.setProtectionOption(1);
                view.resetPendingState();
                view.notifyOptionChanged();
            } else if (requestCode == 201) {
                navigator.openProtectionChooser();
            } else if (requestCode == 200) {
                view.showFingerprintProtection();
                model.setProtectionOption(2);
                view.resetPendingState();
                view.notifyOptionChanged();
            } else if (requestCode == 202 ||
                    requestCode == 100) {
                view.showNoProtection();
                model.setProtectionOption(0);
                view.resetPendingState();
                view.notifyOptionChanged();
            }
        }
    }

    @Override
    public void onProtectionOptionClick() {
        // With the gesture option (1) stored, this click does nothing.
        int option = model.getProtectionOption();
        if (option == 0) {
            navigator.openProtectionChooser();
        } else if (option == 2) {
            navigator.openFingerprintVerify();
        }
    }

    @Override
    public void onCancelClick() {
        // Opens gesture setup whatever option is stored.
        navigator.openGestureSetup();
    }

    @Override
    public void onOptionSettingsClick() {
        // With no protection (0) stored, this click does nothing.
        int option = model.getProtectionOption();
        if (option == 1) {
            navigator.openGestureVerify();
        } else if (option == 2) {
            navigator.openFingerprintSetup();
        }
    }
}
