/*
 * Holds the settings of one home page entry: upload and display time windows, upload type and
 * maximum width, city, title, portal and poster images, and a list of GPS points. It is a
 * Serializable data holder, and only getUpload_max_width does more than return or store a field.
 */
package com.zennolia.photographer.model;

import java.io.Serializable;
import java.util.ArrayList;

public class HomePageModel implements Serializable {

    private long start_upload_time;
    private long end_upload_time;
    private long start_time;
    private long end_time;
    private String field;
    private int upload_type;
    private int upload_max_width;
    private String city;
    private int id;
    private String title;
    private String portal_pic;
    private String poster; //海报
    private ArrayList<GPS_LIST> gps_list;

    public long getStart_upload_time() {
        return start_upload_time;
    }

    public void setStart_upload_time(long start_upload_time) {
        this.start_upload_time = start_upload_time;
    }

    public long getEnd_upload_time() {
        return end_upload_time;
    }

    public void setEnd_upload_time(long end_upload_time) {
        this.end_upload_time = end_upload_time;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public int getUpload_type() {
        return upload_type;
    }

    public void setUpload_type(int upload_type) {
        this.upload_type = upload_type;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    //宽度过小时回退为默认值 1280
    public int getUpload_max_width() {
        // Values under 100 are replaced, including the unset default 0 and negatives; e.g. 99
        // becomes 1280 and 100 is returned as is. The replacement is written back to the field, so
        // later reads and serialization also see 1280.
        if (upload_max_width < 100) {
            upload_max_width = 1280;
        }
        return upload_max_width;
    }

    public void setUpload_max_width(int upload_max_width) {
        this.upload_max_width = upload_max_width;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPortal_pic() {
        return portal_pic;
    }

    public void setPortal_pic(String portal_pic) {
        this.portal_pic = portal_pic;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public ArrayList<GPS_LIST> getGpsList() {
        // Returns the list field itself, which is null while unassigned; the class has no setter
        // for it.
        return gps_list;
    }

    /**
     * Non-static inner class, so each instance holds a reference to its enclosing HomePageModel,
     * and serializing one also serializes that model. Coordinates are kept as strings.
     */
    public class GPS_LIST implements Serializable{
        public String id;
        public String location;
        public String gps_longitude;
        public String gps_latitude;
    }
}
