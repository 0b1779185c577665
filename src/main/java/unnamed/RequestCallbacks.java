package unnamed;

/**
 * 异步请求结果回调接口
 */
public interface RequestCallbacks {
    /**
     * 结果回调
     */
    interface ResultCallback<T> {
        /**
         * 成功回调
         * @param data 返回数据
         */
        void onSuccess(T data);
        /**
         * 失败回调
         * @param e 捕获到的异常
         */
        void onError(Throwable e);
    }
}
