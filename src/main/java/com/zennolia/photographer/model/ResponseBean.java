/*
 * Base holding the status code and message text that OssCheckMd5Bean and Photographer inherit
 * along with Serializable.
 */
package com.zennolia.photographer.model;

import java.io.Serializable;

/**
 * 接口返回的公共部分：status 为 0 表示成功
 */
public class ResponseBean implements Serializable {

    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
