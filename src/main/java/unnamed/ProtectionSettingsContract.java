/*
 * Declares the four roles of the account protection settings screen. The view shows the current
 * option and its pending state, the presenter takes clicks and activity results, the model reads
 * and stores the option, and the navigator opens the chooser and the setup and verify screens.
 */
package unnamed;

import android.content.Intent;

/**
 * Contract for the account protection settings screen: view, presenter, model and navigator.
 */
public interface ProtectionSettingsContract {

    interface ProtectionView {
        void setProtectionEnabled(boolean enabled);

        void showGestureProtection();

        void showFingerprintProtection();

        void showNoProtection();

        // 重置等待确认保护方式是否设置成功的状态
        void resetPendingState();

        // 通知上级页面保护方式已经被修改
        void notifyOptionChanged();
    }

    interface ProtectionPresenter {
        void refreshView();

        void onCancelClick();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onProtectionOptionClick();

        void onOptionSettingsClick();
    }

    /**
     * Options are ints: 0 none, 1 gesture, 2 fingerprint.
     */
    interface ProtectionModel extends RequestCallbacks {
        int getProtectionOption();

        /**
         * ProtectionSettingsModel accepts only 0, 1 or 2 and throws a RuntimeException for any
         * other value; 0 also empties the saved user id and token.
         */
        void setProtectionOption(int option);

        boolean isFingerprintSupported();
    }

    interface ProtectionNavigator {

        void openProtectionChooser();

        void openFingerprintVerify();

        void openGestureSetup();

        void openGestureVerify();

        void openFingerprintSetup();
    }
}
