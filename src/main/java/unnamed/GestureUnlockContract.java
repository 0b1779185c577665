package unnamed;

import com.solmero.android.network.EmptyEntity;

import java.util.List;

/**
 * MVP契约接口，定义View、Model、Presenter三层之间的交互方法
 * 视图、模型、表示器之间通过此接口进行通信
 */
public class GestureUnlockContract {

    /**
     * 手势视图接口 - 负责UI状态显示
     * Presenter调用此接口更新界面
     */
    public interface GestureView {
        /**
         * 显示手势开关状态
         * @param enabled 手势功能是否开启
         */
        void showGestureState(boolean enabled);
        
        /** 清除已绘制的图案 */
        void clearPattern();
        
        /**
         * 显示错误信息
         * @param message 错误消息
         */
        void showError(String message);
        
        /** 显示加载进度条 */
        void showProgress();
        
        /** 隐藏加载进度条 */
        void hideProgress();
        
        /** 完成Activity */
        void finishActivity();
        
        /** 显示验证结果 */
        void showVerifyResult();
        
        /** 完成带结果的Activity */
        void finishWithResult();
        
        /** 跳转到下一个页面 */
        void navigateToNext();
        
        /** 显示登录成功提示 */
        void showLoginSuccess();
        
        /** 显示图案错误提示 */
        void showWrongPattern();
        
        /**
         * 显示剩余尝试次数
         * @param count 剩余次数
         */
        void showRemainingAttempts(int count);
        
        /** 显示点数不足提示 */
        void showTooFewPoints();
    }

    /**
     * 手势Model接口 - 负责数据操作
     * 处理登录验证、手势设置等业务逻辑
     */
    public interface GestureModel extends RequestCallbacks {
        /** 获取手势图案 */
        List<Integer> getGesturePattern();
        
        /**
         * 设置手势功能开关状态
         * @param enabled 是否开启
         */
        void setGestureEnabled(boolean enabled);
        
        /** 检查手势功能是否开启 */
        boolean isGestureEnabled();

        /** 用户是否已登录 */
        boolean isLoggedIn();
        
        /**
         * 使用Token登录验证
         * @param callback 结果回调
         */
        void loginWithToken(RequestCallbacks.ResultCallback<EmptyEntity> callback);
        
        /**
         * 使用密码登录验证
         * @param password 密码
         * @param callback 结果回调（接收成功/失败）
         */
        void loginWithPassword(String password, RequestCallbacks.ResultCallback<EmptyEntity> callback);
    }

    /**
     * 手势Presenter接口 - 负责View和Model之间的协调
     * 处理用户交互事件，协调业务逻辑
     */
    public interface GesturePresenter {

        /**
         * 处理图案绘制完成事件
         * @param pattern 绘制的手势图案
         */
        void onPatternDrawn(List<PatternPoint.PatternPointEntry> pattern);

        /**
         * 验证密码
         * @param password 用户输入的密码
         */
        void verifyPassword(String password);

        /**
         * 处理手势开关切换
         * @param isChecked 是否开启
         */
        void onGestureToggled(boolean isChecked);
    }

    /**
     * Token登录失败监听器接口
     */
    public interface LockoutListener {
        /** Token登录失败时触发 */
        void hideDialogs();
    }

}
