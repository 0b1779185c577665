package unnamed;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * What DownloadManager.enqueue is asked to fetch. Its id is the MD5 of the URL, so a second request
 * for the same URL finds the task already there.
 */
public class DownloadRequest {
    private final Uri url;
    private final String id;
    private String fileName;
    private String filePath;
    private String md5;
    private boolean checkMd5;
    private boolean showNotification;
    private String title;
    private String description;

    public DownloadRequest(Uri url) {
        this.url = url;
        this.id = StorageUtils.computeStringMd5(url.toString());
        this.fileName = url.getLastPathSegment();
    }

    /** The file goes to subPath in the shared directory of that type (e.g. "Download"). */
    public DownloadRequest setDestinationInExternalPublicDir(String dirType, String subPath) {
        File file = new File(Environment.getExternalStoragePublicDirectory(dirType), subPath);
        filePath = file.getAbsolutePath();
        fileName = file.getName();
        return this;
    }

    public DownloadRequest setNotification(boolean visible, String title, String description) {
        this.showNotification = visible;
        this.title = title;
        this.description = description;
        return this;
    }

    public String getId() {
        return id;
    }

    public Uri getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getMd5() {
        return md5;
    }

    public boolean isCheckMd5() {
        return checkMd5;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
