/*
 * Response carrying an integer mark and a nested ResultBean with a uid, a name and an image URL,
 * each with a getter and setter. The nested class is Serializable too, because Java serialization
 * of the outer object would throw NotSerializableException on a non-null field that is not.
 */
package com.zennolia.photographer.model;

import java.io.Serializable;

/**
 * 摄影师：登录、验证码接口的返回，也是保存的登录用户
 */
public class Photographer extends ResponseBean implements Serializable {

    private int mark;
    private ResultBean result;

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean implements Serializable {

        /**
         * A long, so ids past the int range still fit.
         */
        private long uid;
        private String name;
        private String url; //图形验证码地址

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
