package com.zennolia.photographer.manager;

import com.zennolia.photographer.R;
import com.zennolia.photographer.utils.Finals;
import com.zennolia.photographer.utils.ResourceUtils;
import com.zennolia.photographer.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON解析基类，子类按需重写parse()/parseResponse()方法。
 */
public abstract class AParser<T> implements Serializable{

    /**
     * 从JSONObject中解析数据，默认返回null
     * @param json 待解析的json
     * @return 解析结果
     */
    public Object parse(JSONObject json) {
        return null;
    }

    /**
     * 解析响应的JSONObject对象，默认返回null，由子类实现
     * */
    public T parseResponse(JSONObject json) {
        return null;
    }

    /**
     * 状态码是否正常
     * <p>该方法适用status为int类型的json</p>
     * @param status 状态码:json的很第一段表示返回的status 0为成功
     * @return 状态码为0时返回true
     */
    public boolean isStatusOk(int status) {
        return status == Finals.StatusOK;
    }

    /**
     * 解析状态码是够正确
     * <p> 同名方法 该方法读取json中int类型的status段</p>
     * @param json 待检查的json
     * @return status为0时返回true
     */
    public boolean isStatusOk(JSONObject json) {
        // A null json, a missing status key and a nonzero status all count as failure.
        if(json == null)
            return false;
        if(json.has("status")) {
            // 返回文本中的status段表示文本的返回状态
            try {
                // A status that is not an int throws, is caught, and yields false.
                return (json.getInt("status") == Finals.StatusOK);}
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public String getMessage(JSONObject json) {
        String message = StringUtils.empty();
        // The message is read only on failure, so a successful response gets the empty string.
        if(!isStatusOk(json)) {
            try {
                // Without a json or its msg key, the localized parse-error text is used instead.
                if (json != null && json.has("msg"))
                    message = json.getString("msg");
                else
                    message=ResourceUtils.getString(R.string.data_parse_error);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return message;
    }
}
