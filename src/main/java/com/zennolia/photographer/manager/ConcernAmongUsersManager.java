/*
 * Pulls the photo list out of a response's nested result object and converts it to Photo objects
 * through Gson, without overriding any base parser method.
 */
package com.zennolia.photographer.manager;

import com.google.gson.reflect.TypeToken;
import com.zennolia.photographer.model.Photo;
import com.zennolia.photographer.utils.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户关注[某人]
 */
public class ConcernAmongUsersManager extends AParser{

    public ArrayList<Photo> getRelatedMeDatas(JSONObject json) {
        if(json == null)
            return null;
        JSONArray jsonArray = null;
        JSONObject jsonObject = null;
        // Returns null when result or its photoList is absent, or when either has the wrong JSON
        // type and throws.
        if(json.has("result")){
            try{
                jsonObject = json.getJSONObject("result");
                if(jsonObject.has("photoList")){
                    jsonArray = jsonObject.getJSONArray("photoList");
                    // The anonymous TypeToken keeps the generic ArrayList<Photo> type that a plain
                    // class literal would erase.
                    Type type = new TypeToken<ArrayList<Photo>>() {
                    }.getType();
                    return JsonUtil.jsonToArrayList(jsonArray + "", type);
                }
            }catch(JSONException e){
                e.printStackTrace();
            }
        }

        return null;
    }

}
