/*
 * Serializable holder of picture metadata, with every value kept as a String: capture dates, a
 * local id, a checksum, dimensions, device make and model, orientation, GPS coordinates with their
 * references, system, version and a stamp. Each field has a plain getter and setter that store and
 * return the value with no parsing or validation, so callers must convert values such as sizes or
 * coordinates themselves.
 */
package com.zennolia.photographer.model;

import java.io.Serializable;

public class PictureExif implements Serializable {

    /**
     * Not final, so any code can reassign this shared value for every user of the class; nothing
     * in this class copies it into the System field.
     */
    public static String SYSTEM = "android";

    /**
     * Most field names match the standard EXIF tag names, such as DateTimeOriginal, Make, Model
     * and GPSLatitudeRef.
     */
    private String DateTime;
    private String DateTimeOriginal;
    private String localId;
    private String MD5Original;
    /**
     * Height and width are strings here, so numeric use needs parsing by the caller, and a null or
     * non-numeric value must be handled there.
     */
    private String ImageHeight;
    private String ImageWidth;
    /**
     * A field named System obscures java.lang.System inside this class, so an expression such as
     * System.out written here would resolve to this String field; the class has to be written out
     * in full to use it.
     */
    private String System;
    private String Version;

    private String Make;
    private String Model;
    private String Orientation;

    /**
     * Latitude and longitude are kept apart from their Ref values, which carry the hemisphere;
     * nothing here combines the two into a signed number.
     */
    private String GPSLatitude;
    private String GPSLatitudeRef;
    private String GPSLongitude;
    private String GPSLongitudeRef;
    private String Stamp;

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String value) {
        this.DateTime = value;
    }

    public String getDateTimeOriginal() {
        return DateTimeOriginal;
    }

    public void setDateTimeOriginal(String value) {
        this.DateTimeOriginal = value;
    }

    public String getMD5Original() {
        return MD5Original;
    }

    public void setMD5Original(String value) {
        this.MD5Original = value;
    }

    public String getImageHeight() {
        return ImageHeight;
    }

    public void setImageHeight(String imageHeight) {
        this.ImageHeight = imageHeight;
    }

    public String getImageWidth() {
        return ImageWidth;
    }

    public void setImageWidth(String imageWidth) {
        this.ImageWidth = imageWidth;
    }

    public String getSystem() {
        return System;
    }

    public void setSystem(String system) {
        this.System = system;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        this.Version = version;
    }

    public String getMake() {
        return Make;
    }

    public void setMake(String make) {
        this.Make = make;
    }

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        this.Model = model;
    }

    public String getOrientation() {
        return Orientation;
    }

    public void setOrientation(String orientation) {
        this.Orientation = orientation;
    }

    public String getGPSLatitude() {
        return GPSLatitude;
    }

    public void setGPSLatitude(String gpsLatitude) {
        this.GPSLatitude = gpsLatitude;
    }

    public String getGPSLatitudeRef() {
        return GPSLatitudeRef;
    }

    public void setGPSLatitudeRef(String gpsLatitudeRef) {
        this.GPSLatitudeRef = gpsLatitudeRef;
    }

    public String getGPSLongitude() {
        return GPSLongitude;
    }

    public void setGPSLongitude(String gpsLongitude) {
        this.GPSLongitude = gpsLongitude;
    }

    public String getGPSLongitudeRef() {
        return GPSLongitudeRef;
    }

    public void setGPSLongitudeRef(String gpsLongitudeRef) {
        this.GPSLongitudeRef = gpsLongitudeRef;
    }

    public String getStamp() {
        return Stamp;
    }

    public void setStamp(String stamp) {
        this.Stamp = stamp;
    }

}
