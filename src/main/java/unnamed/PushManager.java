/*
 * Chooses one PushProvider from the keys in a PushConfig and forwards start and registration-id
 * calls to it through a single eagerly created instance. setup must run before start and
 * getRegistrationId; until a delegate exists they do nothing and return null.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.solmero.android.push.DRMiPush;

/**
 * 根据配置使用友盟U-Push或小米Push来进行push操作。
 */
public class PushManager implements PushProvider {

    /**
     * 维护一个静态的单例
     */
    private static PushManager instance = new PushManager();

    /**
     * PushProvider
     */
    private PushProvider delegate;

    /**
     * 唯一构造函数
     */
    private PushManager() {
    }

    /**
     * Push管理程序的实例对象
     * @return PushManager
     */
    public static PushManager getInstance() {
        return instance;
    }

    /**
     * 设置Push提醒
     * @param config
     */
    @Override
    public void setup(PushConfig config) {
        if (!TextUtils.isEmpty(config.getAppKey()) && !TextUtils.isEmpty(config.getAppSecret())) {
            this.delegate = new UmengPushProvider();
            this.delegate.setup(config);
        }
        // Checked after the primary pair, so when both pairs are filled the alternate provider
        // replaces the one already set up, and later calls reach only it; if neither pair is
        // filled the delegate keeps its earlier value.
        if (!TextUtils.isEmpty(config.getAppKeyAlt()) && !TextUtils.isEmpty(config.getAppSecretAlt())) {
            this.delegate = new DRMiPush();
            this.delegate.setup(config);
        }
    }

    /**
     * 开始Push
     * @param context context
     */
    @Override
    public void start(Context context) {
        if (this.delegate != null) {
            this.delegate.start(context);
        }
    }

    /**
     * 获取注册ID
     * @param context context
     * @return String registration id
     */
    @Override
    public String getRegistrationId(Context context) {
        return this.delegate != null ? this.delegate.getRegistrationId(context) : null;
    }
}
