/*
 * A mutable bean whose getters and setters do no checks. Progress is not stored but worked out
 * from the two byte counters each time it is asked for, and toString prints the bytes as
 * downloaded/total.
 */
package unnamed;

/**
 * The record of one download: what to fetch, where it goes, how far it has come. TaskStore keeps
 * it in the downloader database between runs.
 */
public class DownloadInfo {
    private String id;
    private String url;
    private String filePath;
    private String fileName;
    /**
     * Stays 0 until set, and getProgress treats 0 as an unknown size.
     */
    private long totalBytes;
    private long downloadedBytes;
    private String md5;
    /**
     * Only a flag; it is stored next to md5, and the shown code never compares the two.
     */
    private boolean checkMd5;
    private String notificationTitle;
    private String notificationDesc;
    /**
     * Held as an int, unlike the boolean flag on DownloadRequest; the shown code gives it no
     * range.
     */
    private int showNotification;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    /** Whole percent done; 0 while the size is unknown. */
    public int getProgress() {
        // The 100L makes the product long, so it does not overflow int before the divide; e.g. 512
        // of 2048 bytes gives 51200 / 2048 = 25. Integer division truncates, so 99.9% reads 99,
        // and nothing clamps a downloaded count above the total.
        return totalBytes > 0 ? (int) (100L * downloadedBytes / totalBytes) : 0;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean isCheckMd5() {
        return checkMd5;
    }

    public void setCheckMd5(boolean checkMd5) {
        this.checkMd5 = checkMd5;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getNotificationDesc() {
        return notificationDesc;
    }

    public void setNotificationDesc(String notificationDesc) {
        this.notificationDesc = notificationDesc;
    }

    public int getShowNotification() {
        return showNotification;
    }

    public void setShowNotification(int showNotification) {
        this.showNotification = showNotification;
    }

    @Override
    public String toString() {
        // Leaves out md5, the file name and the notification fields; bytes print as, for example,
        // 512/2048.
        return "DownloadInfo{id=" + id + ", url=" + url + ", filePath=" + filePath + ", "
                + downloadedBytes + "/" + totalBytes + "}";
    }
}
