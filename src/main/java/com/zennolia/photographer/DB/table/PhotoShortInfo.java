/*
 * Row type that OrmLite maps to the photo_short_info table, with one annotated field per column.
 * OrmLite calls the empty constructor when it builds rows read back. Only setters are defined, so
 * a record is filled here and read back through the database.
 */
package com.zennolia.photographer.DB.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 已上传照片的记录，用于跳过上传过的文件
 */
@DatabaseTable(tableName = "photo_short_info")
public class PhotoShortInfo {

    /**
     * generatedId lets the database assign the key on insert; it stays 0 until then.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "catalogue")
    private String catalogue;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "md5")
    private String md5;
    @DatabaseField(columnName = "originpath")
    private String originPath;
    @DatabaseField(columnName = "ayduploaduuid")
    private String aydUploadUUID;

    public PhotoShortInfo() {
    }

    public void setCatalogue(String catalogue) {
        this.catalogue = catalogue;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public void setAydUploadUUID(String aydUploadUUID) {
        this.aydUploadUUID = aydUploadUUID;
    }
}
