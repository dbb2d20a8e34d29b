/*
 * Keeps one process-wide OrmLite helper over the SQLite file that records uploaded photos.
 * getInstance builds it lazily from the application context, so the cached instance never holds on
 * to an activity. onCreate makes the PhotoShortInfo table when the file is first created.
 * createTable and clearData wrap OrmLite table calls, print any SQLException and return normally.
 */
package com.zennolia.photographer.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zennolia.photographer.DB.table.PhotoShortInfo;

import java.sql.SQLException;

/**
 * 本地数据库：记录已上传的照片
 */
public class DataBaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "photographer.db";
    private static final int DB_VERSION = 1;
    private static DataBaseHelper instance;

    private DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so two threads arriving together cannot build two helpers over the same file.
     */
    public static synchronized DataBaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DataBaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        createTable(PhotoShortInfo.class);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    public void createTable(Class<?> tableClass) {
        try {
            TableUtils.createTableIfNotExists(getConnectionSource(), tableClass);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void clearData(Class<?> tableClass) {
        try {
            // Deletes every row but keeps the table; a failure is only printed, so callers cannot
            // tell it happened.
            TableUtils.clearTable(getConnectionSource(), tableClass);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
