package unnamed;

/**
 * 无操作下载监听器，以供选择重写任务中的个别回调方法
 */
public class EmptyDownloadListener implements DownloadListener {
    /**
     * 任务开始回调
     * @param task 下载任务
     */
    @Override
    public void onStart(DownloadInfo task) {}
    /**
     * 任务结束回调
     * @param task 下载任务
     */
    @Override
    public void onStop(DownloadInfo task) {}
    /**
     * 下载进度更新回调
     * @param task 下载任务
     */
    @Override
    public void onProgress(DownloadInfo task) {}
    /**
     * 任务出错回调
     * @param errCode 错误代码
     * @param task 下载任务
     */
    @Override
    public void onError(DownloadInfo task, int errCode) {}
    /**
     * 任务完成回调
     * @param task 下载任务
     */
    @Override
    public void onComplete(DownloadInfo task) {}
}
