/*
 * Adapts the Umeng PushAgent to PushProvider: setup copies the key, secret, resource package name
 * and channel from a PushConfig into the agent, starts registration off the calling thread, and,
 * when a click handler is configured, routes each notification's custom action string to it. start
 * and getRegistrationId then go straight to the agent for the given context.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * 提供给推送消息操作的友盟的PushProvider
 */
public class UmengPushProvider implements PushProvider {

    @Override
    public void setup(final PushConfig config) {
        //获取到PushAgent的实例对象
        final PushAgent pushAgent = PushAgent.getInstance(config.getApplication());
        //关闭调试模式
        pushAgent.setDebugMode(false);
        //设置应用程序的key
        pushAgent.setAppkeyAndSecret(config.getAppKey(), config.getAppSecret());
        //设置当前的资源包名称
        pushAgent.setResourcePackageName(config.getResourcePackageName());
        //设置当前的设备的渠道信息
        pushAgent.setMessageChannel(config.getMessageChannel());
        //在线程中注册该应用程序
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The registration result is discarded here. getRegistrationId reads the id back
                // from PushAgent instead.
                pushAgent.register(new IUmengRegisterCallback() {
                    @Override
                    public void onSuccess(String deviceToken) {
                    }
                    @Override
                    public void onFailure(String s, String s1) {
                    }
                });
            }
        }).start();
        //配置自定义的Handler操作
        if (config.getClickHandler() != null) {
            // The handler is read from config again at click time, and a null or empty custom
            // field is dropped, so only messages carrying a custom action reach
            // handleCustomAction.
            PushAgent.getInstance(config.getApplication()).setNotificationClickHandler(new UmengNotificationClickHandler() {
                @Override
                public void dealWithCustomAction(Context context, UMessage uMessage) {
                    String action = uMessage.custom;
                    if (!TextUtils.isEmpty(action)) {
                        config.getClickHandler().handleCustomAction(context, action);
                    }
                }
            });
        }
    }

    @Override
    public void start(Context context) {
        // onAppStart is the agent call made each time start runs; PushManager forwards start here
        // only while this provider is its current delegate.
        PushAgent.getInstance(context).onAppStart();
    }

    @Override
    public String getRegistrationId(Context context) {
        return PushAgent.getInstance(context).getRegistrationId();
    }

}
