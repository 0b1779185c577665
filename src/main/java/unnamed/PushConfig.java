/*
 * Holds the settings a push provider reads during setup: the Application, a channel name fixed at
 * construction, an optional click handler, a resource package name and two key/secret pairs. The
 * setters return this so calls can be chained, as in new PushConfig(app,
 * channel).setAppKeyAndSecret(k, s).setClickHandler(h). PushManager.setup reads the pairs to
 * decide which provider to create, and UmengPushProvider.setup copies the primary pair, package
 * name and channel into its push agent.
 */
package unnamed;

import android.app.Application;

/**
 * push提醒的配置
 */
public final class PushConfig {

    /**
     * 当前的应用程序实例对象
     */
    private Application application;

    /**
     * 回调处理操作
     */
    private CustomActionHandler clickHandler;

    /**
     * 应用程序key
     */
    private String appKey;

    /**
     * 应用程序密钥
     */
    private String appSecret;

    /**
     * 信息频道
     */
    private String messageChannel;

    /**
     * 资源包名称
     */
    private String resourcePackageName;

    /**
     * 备用应用程序key信息
     */
    private String appKeyAlt;

    /**
     * 备用应用程序secret
     */
    private String appSecretAlt;

    /**
     * 初始化构造函数
     * @param application 当前应用程序实例对象
     * @param messageChannel 当前应用程序所处的渠道名称
     */
    public PushConfig(Application application, String messageChannel) {
        this.application = application;
        this.messageChannel = messageChannel;
    }

    /**
     * 设置点击处理源
     * @param clickHandler
     * @return PushConfig
     */
    public PushConfig setClickHandler(CustomActionHandler clickHandler) {
        this.clickHandler = clickHandler;
        return this;
    }

    /**
     * 设置当前的资源包的名称
     * @param packageName
     * @return PushConfig
     */
    public PushConfig setResourcePackageName(String packageName) {
        this.resourcePackageName = packageName;
        return this;
    }

    /**
     * Push主账号的key和secret
     * @param key
     * @param secret
     * @return PushConfig
     */
    public PushConfig setAppKeyAndSecret(String key, String secret) {
        // PushManager creates the primary provider only when both key and secret are non-empty, so
        // setting one without the other leaves that provider off.
        this.appKey = key;
        this.appSecret = secret;
        return this;
    }

    public Application getApplication() {
        return application;
    }

    public CustomActionHandler getClickHandler() {
        return clickHandler;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getMessageChannel() {
        return messageChannel;
    }

    public String getResourcePackageName() {
        return resourcePackageName;
    }

    public String getAppKeyAlt() {
        return appKeyAlt;
    }

    public String getAppSecretAlt() {
        return appSecretAlt;
    }

}
