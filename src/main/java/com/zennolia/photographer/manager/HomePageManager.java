/*
 * Turns the result array of a home-page response into a list of HomePageModel items, returning
 * null instead of throwing when anything is missing or malformed.
 */
package com.zennolia.photographer.manager;

import com.google.gson.reflect.TypeToken;
import com.zennolia.photographer.model.HomePageModel;
import com.zennolia.photographer.utils.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页数据解析
 */
public class HomePageManager extends AParser<ArrayList<HomePageModel>> {

    public HomePageManager(){
        super();
    }

    @Override
    public ArrayList<HomePageModel> parseResponse(JSONObject json) {
        if(json == null)
            return null;
        if(json.has("result")){
            try{
                // result must be a JSON array; an object or string there raises JSONException,
                // which is printed and yields null.
                JSONArray jsonArray = json.getJSONArray("result");
                Type type = new TypeToken<ArrayList<HomePageModel>>() {
                }.getType();
                // The array's string form is parsed again by JsonUtil using the captured generic
                // list type.
                return JsonUtil.jsonToArrayList(jsonArray + "", type);
            }  catch (JSONException e){
                e.printStackTrace();
            }
        }
        return null;
    }
}
