/*
 * Opens a SQLite database named "downloader" at schema version 1 and, on first creation, builds
 * one downloadinfo table with a row of download state per task: URL, target path and name, sizes,
 * checksum and notification text.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类
 */
public class DownloadDbHelper extends SQLiteOpenHelper{
    /**
     * 构造函数
     * @param context 上下文对象
     */
    public DownloadDbHelper(Context context) {
        super(context, "downloader", null, 1);
    }
    /**
     * 数据库创建回调，创建一张单一的表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Sizes are stored as TEXT rather than INTEGER, so readers must parse them; the trailing
        // parenthesis here closes the CREATE TABLE statement built below.
        String columns =
                "_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " +
                        "_count INTEGER, " +
                        "taskID INTEGER, " +
                        "url TEXT, " +
                        "filePath TEXT, " +
                        "fileName TEXT, " +
                        "fileSize TEXT, " +
                        "md5 TEXT, " +
                        "downLoadSize TEXT, " +
                        "notificationTitle TEXT, " +
                        "notificationDesc TEXT, " +
                        "isShowNotification INTEGER " +
                        ")";
        // IF NOT EXISTS makes a repeat run harmless when the table is already there.
        String table = "CREATE TABLE IF NOT EXISTS downloadinfo ("
                + columns;
        db.execSQL(table);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }
    /**
     * 数据库更新回调
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
