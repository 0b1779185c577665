package unnamed;

import android.content.Context;

/**
 * 推送接口;
 */
public interface PushProvider {

    /**
     * 设置push;
     * @param config
     */
    void setup(PushConfig config);

    /**
     * 开始push;
     * @param context context
     */
    void start(Context context);

    /**
     * 获取registration id;
     * @param context context
     * @return String registration id
     */
    String getRegistrationId(Context context);

}
