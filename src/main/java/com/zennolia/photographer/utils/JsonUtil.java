package com.zennolia.photographer.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonUtil {
    /**
     * serializeNulls makes null fields appear as "name": null instead of being left out. A single
     * shared instance serves all calls.
     */
    private static Gson gson = new GsonBuilder().serializeNulls().create();

    /**
     * Static helpers only; no instances.
     */
    private JsonUtil() {
    }


    /**
     * 对象转换成json字符串
     *
     * @param obj 泛型对象
     * @param <T> 为泛型
     * @return String类型
     */
    public static <T> String toJsonObj(T obj) {
        return gson.toJson(obj);
    }

    /**
     * 对象示例为：List<T>
     *
     * @param obj 泛型对象
     * @param <T> 为泛型
     * @return String类型
     */
    public static <T> String toJsonList(List<T> obj) {
        return gson.toJson(obj);
    }

    /***
     * 将json字符串转换为对象
     * 示例：User user = jsonToObj(jsonUser, User.class);
     */
    public static <T> T jsonToObj(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * 将Map<K,V>泛型转换成json字符串
     *
     * @param obj
     * @return
     */
    public static <K, V> String toJsonMap(Map<K, V> obj) {
        return gson.toJson(obj);
    }

    /**
     * 将json字符串转换为Map<K,V>
     *
     * @param json
     * @param type
     * @param <K>
     * @param <V>
     * @return
     */
    public static <K, V> Map<K, V> jsonToMap(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /**
     * 将json字符串转换为List<T>
     *
     * @return 返回一个List集合，
     * <p/>
     * 注意如何填写type，使用举例如下：
     * <p/>
     * String jsonArray = "[{"com/wg/data":"2CK39MCD"}, {"com/wg/data":"71531769"}]";
     * Type type = new TypeToken<List<User>>(){}.getType();
     * List<User> users = jsonToList(jsonArray, type);
     * <p/>
     * <p/>
     * 附记：ArrayList<T> arrayList = gson.fromJson(json, type);也可以使用下面这个方法，他们都是Collection的子类，返回什么类型随你便 `(*^__^*)`
     */
    public static <T> List<T> jsonToList(String json, Type type) {
        // The caller's Type decides the element class. The cast to List<T> is unchecked, so a Type
        // that does not match T fails only when an element is used.
        return gson.fromJson(json, type);
    }

    /**
     * 将json字符串转换为ArrayList<T>
     * <p/>
     * 只是使用ArrayList填充数据，其他的和上面没什么区别
     */
    public static <T> ArrayList<T> jsonToArrayList(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
