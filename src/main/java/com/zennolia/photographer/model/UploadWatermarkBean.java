/*
 * Server response bean that adds a nested result to ResponseBean. The result carries account and
 * upload values: a contact phone number, integer flags for upload permission, creator status and
 * following, a membership grade and name, storage space as text, and storage usage as an integer.
 * All members are plain getters and setters that store and return values with no checks.
 */
package com.zennolia.photographer.model;

import java.io.Serializable;

public class UploadWatermarkBean extends ResponseBean implements Serializable{

    /**
     * Null until setResult is called; callers must check it before reading nested values.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }


    /**
     * Serializable like the outer bean, so the bean serializes with its result filled in.
     */
    public static class ResultBean implements Serializable {

        private String conn_tel;
        /**
         * The int flags read as 0 when never set, so an unset value cannot be told apart from an
         * explicit 0.
         */
        private int is_canUpload;
        private int is_creater;
        private int membership_grade;
        private String membership_name;
        /**
         * Storage space is kept as text while storage_persent is an int, so only the percentage is
         * ready for numeric use.
         */
        private String storage_space;
        private int storage_persent;
        private int is_attention;//? 是否关注   0：未关注   1：已关注
        private String attention;//? 关注的内容，


        public String getConn_tel() {
            return conn_tel;
        }

        public void setConn_tel(String conn_tel) {
            this.conn_tel = conn_tel;
        }

        public int getIs_canUpload() {
            return is_canUpload;
        }

        public void setIs_canUpload(int is_canUpload) {
            this.is_canUpload = is_canUpload;
        }

        public int getIs_creater() {
            return is_creater;
        }

        public void setIs_creater(int is_creater) {
            this.is_creater = is_creater;
        }

        public int getMembership_grade() {
            return membership_grade;
        }

        public void setMembership_grade(int membership_grade) {
            this.membership_grade = membership_grade;
        }

        public String getMembership_name() {
            return membership_name;
        }

        public void setMembership_name(String membership_name) {
            this.membership_name = membership_name;
        }

        public String getStorage_space() {
            return storage_space;
        }

        public void setStorage_space(String storage_space) {
            this.storage_space = storage_space;
        }

        public int getStorage_persent() {
            return storage_persent;
        }

        public void setStorage_persent(int storage_persent) {
            this.storage_persent = storage_persent;
        }

        public int getIs_attention() {
            return is_attention;
        }

        public void setIs_attention(int is_attention) {
            this.is_attention = is_attention;
        }

        public String getAttention() {
            return attention;
        }

        public void setAttention(String attention) {
            this.attention = attention;
        }
    }

}
