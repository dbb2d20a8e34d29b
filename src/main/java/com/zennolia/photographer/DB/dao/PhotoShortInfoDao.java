/*
 * Wraps ORMLite access to the PhotoShortInfo table behind a lazily created singleton that takes
 * the application context from IYDApp and gets its DataBaseHelper from it. Most methods fetch the
 * ORMLite Dao from the helper on each call and run one query, insert, update or delete. They catch
 * SQLException, print the stack trace and return a fallback value instead: -1 for counts, false,
 * null or an empty list. The first getInstance call needs IYDApp.onCreate to have stored the
 * context already, because the constructor reads IYDApp.getContext().
 */
package com.zennolia.photographer.DB.dao;

import android.content.ContentValues;
import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.zennolia.photographer.DB.DataBaseHelper;
import com.zennolia.photographer.DB.table.PhotoShortInfo;
import com.zennolia.photographer.IYDApp;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhotoShortInfoDao {

    private static final String TAG = "PhotoShortInfoDao";
    private DataBaseHelper dbHelper;
    /**
     * volatile makes other threads see a fully constructed instance once the reference is
     * published by the double-checked locking in getInstance.
     */
    private static volatile PhotoShortInfoDao instance;
    private Context context;

    private PhotoShortInfoDao() {
        context = IYDApp.getContext();
        dbHelper = DataBaseHelper.getInstance(context);
    }

    /**
     * The outer check skips the lock once the instance exists, and the inner check stops two
     * threads that both passed the outer check from each building one.
     */
    public static PhotoShortInfoDao getInstance() {
        if (instance == null) {
            synchronized(PhotoShortInfoDao.class) {
                if (instance == null) {
                    instance = new PhotoShortInfoDao();
                }
            }
        }
        return instance;
    }

    /**
     * The Dao is picked by the argument's runtime class. The result is ORMLite's inserted-row
     * count, or -1 if the insert threw.
     */
    public int create(PhotoShortInfo photoShortInfo) {
        int result = -1;
        try {
            synchronized (new Object()) {
                Dao dao = dbHelper.getDao(photoShortInfo.getClass());
                result = dao.create(photoShortInfo);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * ORMLite matches rows on all the given column=value pairs together. A query error also yields
     * false, so callers cannot tell it apart from no match.
     */
    public boolean exists(Map<String, Object> fieldValues) {
        boolean result = false;

        try {
            synchronized (new Object()) {
                Dao photoShortInfoDao = dbHelper.getDao(PhotoShortInfo.class);
                List<PhotoShortInfo> photoShortInfos = photoShortInfoDao.queryForFieldValues(fieldValues);
                if (photoShortInfos.size() > 0) {
                    result = true;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The lookup and the insert are separate statements with no lock around them, so concurrent
     * callers can both see no match and both insert. The result is -1 both when a match exists and
     * on error; for example, fieldValues {"id": 7} with row 7 present inserts nothing and returns
     * -1.
     */
    public int createIfNotExists(PhotoShortInfo photoShortInfo, Map<String, Object> fieldValues) {
        int result = -1;
        try {
            Dao dao = dbHelper.getDao(photoShortInfo.getClass());
            List<PhotoShortInfo> photoShortInfos = dao.queryForFieldValues(fieldValues);
            if (photoShortInfos.size() < 1) {
                result = dao.create(photoShortInfo);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<PhotoShortInfo> queryForEq(Class<PhotoShortInfo> tableClass, String field, Object value) {
        List<PhotoShortInfo> list = new ArrayList<>();
        try {
            Dao<PhotoShortInfo, Integer> dao = dbHelper.getDao(tableClass);
            list = dao.queryForEq(field, value);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
    /**
     * No ordering is set, so this is whichever row the database returns first. The result is null
     * for an empty table or on error.
     */
    public PhotoShortInfo queryForFirst(Class<PhotoShortInfo> aClass) {
        PhotoShortInfo result = null;
        try {
            Dao dao = dbHelper.getDao(aClass);
            QueryBuilder queryBuilder = dao.queryBuilder();
            result = (PhotoShortInfo) queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return  result;
    }

    /**
     * The passed object only selects the Dao class, and its own id is ignored in favour of id. The
     * result is the number of rows deleted, so 0 means no such row and -1 means the delete threw.
     */
    public int removeById(PhotoShortInfo photoShortInfo, int id) {
        int result = -1;
        try {
            Dao dao = dbHelper.getDao(photoShortInfo.getClass());
            result = dao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void removeAll() {
        dbHelper.clearData(PhotoShortInfo.class);
    }

    public void createTable() {
        dbHelper.createTable(PhotoShortInfo.class);
    }

    /**
     * Builds one UPDATE that sets every ContentValues key as a column to its value where field
     * equals params. Keys must be ORMLite column names. For example, {status: 2} with field
     * "photoId" and params 15 updates status to 2 on rows whose photoId is 15 and returns how many
     * rows changed.
     */
    public int update(Class<PhotoShortInfo> tableClass, ContentValues contentValues, String field, Object params) {
        int result = -1;
        try {
            Dao<PhotoShortInfo,Integer> dao = dbHelper.getDao(tableClass);
            UpdateBuilder<PhotoShortInfo,Integer> updateBuilder = dao.updateBuilder();
            updateBuilder.where().eq(field, params);
            Iterator iter = contentValues.keySet().iterator();
            for (; iter.hasNext(); ) {
                String key = (String) iter.next();
                Object value = contentValues.get(key);
                updateBuilder.updateColumnValue(key, value);
            }
            result = updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * ORMLite matches the row by the object's id field and writes all of its columns.
     */
    public int update(PhotoShortInfo photoShortInfo) {
        int result = -1;
        try {
            Dao dao = dbHelper.getDao(photoShortInfo.getClass());
            result = dao.update(photoShortInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<PhotoShortInfo> queryForAll(Class<PhotoShortInfo> tableClass) {
        List<PhotoShortInfo> list = new ArrayList<>();
        try {
            Dao<PhotoShortInfo, Integer> dao = dbHelper.getDao(tableClass);
            list = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}
