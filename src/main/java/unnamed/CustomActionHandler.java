package unnamed;

import android.content.Context;

/**
 * 自定义指定的操作事件接口
 */
public interface CustomActionHandler {

    /**
     * 在Push的对应的消息中解析到自定义的点击事件，执行handleCustomAction
     * @param context
     * @param data
     */
    void handleCustomAction(Context context, String data);

}
