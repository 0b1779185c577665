/*
 * Groups the interfaces for the fingerprint unlock screen and its requests: views that show
 * errors, hints, the fingerprint prompt and the keyboard, a no-argument Action, and request
 * callbacks that load user info.
 */
package unnamed;

/**
 * 账号保护界面与请求相关接口
 */
public interface FingerprintUnlockContract {
    /**
     * 无参方法回调
     */
    interface Action {
        /**
         * 无参方法回调
         */
        void run();
    }

    /**
     * 解锁操作视图接口
     */
    interface UnlockView {
        /**
         * 显示出错消息
         */
        void showError(String msg);
        /**
         * 显示提示消息
         */
        void showHint(String msg);
        /**
         * 成功回调
         */
        void onUnlocked();
        /**
         * 显示指纹提示
         */
        void showFingerprintPrompt();
        /**
         * 隐藏指纹提示
         */
        void hideFingerprintPrompt();
        /**
         * 显示键盘
         */
        void showKeyboard();
    }

    /**
     * 解锁界面：解锁操作视图
     */
    interface LoginView extends UnlockView {
    }

    /**
     * 解锁界面：出错时转到登录界面
     */
    interface ErrorView extends Action {
        /**
         * The only method an ErrorView must implement.
         */
        void navigateToLogin();

        /**
         * Lets any ErrorView stand where an Action is expected: running it sends the user to the
         * login screen.
         */
        @Override
        default void run() {
            navigateToLogin();
        }
    }

    /**
     * 操作请求及回调处理接口
     */
    interface UserRequests extends RequestCallbacks {
        /**
         * 执行用户信息获取操作
         * @param resultCallback 结果回调
         */
        void loadUserInfo(ResultCallback resultCallback);

        /**
         * 执行用户信息获取操作
         * @param userId 指定需要获取用户信息的id
         * @param resultCallback 结果回调
         */
        void loadUserInfoFor(String userId, ResultCallback resultCallback);
    }
}
