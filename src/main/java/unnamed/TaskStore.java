/*
 * Saves, deletes and lists download records in the downloadinfo table of DownloadDbHelper, keyed
 * by the taskID column. Every method is synchronized on the store and closes the helper in a
 * finally block, so each call opens the database again. Byte counts are written as decimal strings
 * and read back with getLong, and rows are listed in _id order.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Keeps download records in DownloadDbHelper's downloadinfo table, one row per task id.
 */
public class TaskStore {
    private final DownloadDbHelper helper;

    public TaskStore(Context context) {
        helper = new DownloadDbHelper(context);
    }

    /**
     * Works as an upsert. It first updates the rows whose taskID matches, and it inserts only when
     * the update changed 0 rows. For example, the first save of id "a" updates nothing and inserts
     * a row; a second save of "a" updates that row and inserts nothing.
     */
    public synchronized void save(DownloadInfo task) {
        ContentValues values = new ContentValues();
        values.put("taskID", task.getId());
        values.put("url", task.getUrl());
        values.put("filePath", task.getFilePath());
        values.put("fileName", task.getFileName());
        values.put("fileSize", String.valueOf(task.getTotalBytes()));
        values.put("md5", task.getMd5());
        values.put("downLoadSize", String.valueOf(task.getDownloadedBytes()));
        values.put("notificationTitle", task.getNotificationTitle());
        values.put("notificationDesc", task.getNotificationDesc());
        values.put("isShowNotification", task.getShowNotification());
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            if (db.update("downloadinfo", values, "taskID = ?", new String[] {task.getId()}) == 0) {
                db.insert("downloadinfo", null, values);
            }
        } finally {
            // The finally block closes the helper even when update or insert throws.
            helper.close();
        }
    }

    /**
     * Removes every row with this taskID. An id with no row changes nothing.
     */
    public synchronized void delete(String id) {
        try {
            helper.getWritableDatabase().delete("downloadinfo", "taskID = ?", new String[] {id});
        } finally {
            helper.close();
        }
    }

    public synchronized ArrayList<DownloadInfo> loadAll() {
        ArrayList<DownloadInfo> tasks = new ArrayList<>();
        // The cursor is closed by try-with-resources before the finally block closes the helper.
        try (Cursor c = helper.getReadableDatabase().query("downloadinfo", null, null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                DownloadInfo task = new DownloadInfo();
                task.setId(c.getString(c.getColumnIndexOrThrow("taskID")));
                task.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
                task.setFilePath(c.getString(c.getColumnIndexOrThrow("filePath")));
                task.setFileName(c.getString(c.getColumnIndexOrThrow("fileName")));
                // fileSize was stored as text by save, and getLong relies on SQLite turning that
                // text back into a number.
                task.setTotalBytes(c.getLong(c.getColumnIndexOrThrow("fileSize")));
                task.setMd5(c.getString(c.getColumnIndexOrThrow("md5")));
                task.setDownloadedBytes(c.getLong(c.getColumnIndexOrThrow("downLoadSize")));
                task.setNotificationTitle(c.getString(c.getColumnIndexOrThrow("notificationTitle")));
                task.setNotificationDesc(c.getString(c.getColumnIndexOrThrow("notificationDesc")));
                task.setShowNotification(c.getInt(c.getColumnIndexOrThrow("isShowNotification")));
                tasks.add(task);
            }
        } finally {
            helper.close();
        }
        return tasks;
    }
}
