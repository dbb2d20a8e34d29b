/*
 * Response carrying, beside the inherited status and message, an integer picStatus and the strings
 * for an OSS form upload: access id, host, policy, signature, callback and target dir. It also
 * carries two orientation strings. Only getters are defined, so nothing in this class writes the
 * fields; they stay null or 0 unless filled from outside.
 */
package com.zennolia.photographer.model;

import java.io.Serializable;

/**
 * checkMd5 / checkVideoMd5V2 的返回：picStatus 与 OSS 表单上传参数
 */
public class OssCheckMd5Bean extends ResponseBean implements Serializable {

    private int picStatus;
    private String accessid;
    private String host;
    private String policy;
    private String signature;
    private String callback;
    private String dir;
    private String orientation_h;
    private String orientation_s;

    public int getPicStatus() {
        return picStatus;
    }

    public String getAccessid() {
        return accessid;
    }

    public String getHost() {
        return host;
    }

    public String getPolicy() {
        return policy;
    }

    public String getSignature() {
        return signature;
    }

    public String getCallback() {
        return callback;
    }

    public String getDir() {
        return dir;
    }

    public String getOrientation_h() {
        return orientation_h;
    }

    public String getOrientation_s() {
        return orientation_s;
    }
}
