/*
 * Converts between org.json trees and plain Java collections in both directions. fromJson
 * dispatches on the node type and hands objects to toMap and arrays to toList, which call fromJson
 * again for each member, so a nested document becomes nested HashMap and ArrayList values with
 * JSONObject.NULL turned into null. toJson walks the other way, turning any Map into a JSONObject
 * and any Iterable into a JSONArray. No state is kept between calls.
 */
package com.symetor.mobile.platform.parse.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonHelper {
	//将json对象转换成Map
    public static Map<String, Object> getMap(JSONObject jsonObject, String name) throws JSONException {
        // getJSONObject throws JSONException when the key is absent or its value is not an object.
        JSONObject resultObj = jsonObject.getJSONObject(name);
        return toMap(resultObj);
    }
  //判断json是否为空
    public static boolean isEmptyObject(JSONObject jsonObject){
        // names() yields null for an object with no keys, so both a null reference and {} count as
        // empty.
        return (null==jsonObject || jsonObject.names()==null);
    }
    //从json类型转换为普通类型
    public static Object fromJson(Object json) throws JSONException {
        if (json == JSONObject.NULL) {
            return null;
        } else if (json instanceof JSONObject) {
            return toMap((JSONObject) json);
        } else if (json instanceof JSONArray) {
        	
            return toList((JSONArray) json);
        } else {
            // Strings, numbers and booleans come back unchanged.
            return json;
        }
    }
//转换为json
    public static Object toJson(Object object) throws JSONException {
        if (object instanceof Map) {
            JSONObject json = new JSONObject();
            Map<?, ?> map = (Map<?, ?>) object;
            for (Object key : map.keySet()) {
                // Keys become strings through toString; a value that is neither a Map nor an
                // Iterable, such as a String or null, is returned as is by the final branch.
                json.put(key.toString(), toJson(map.get(key)));
            }
            return json;
        } else if (object instanceof Iterable) {
            JSONArray json = new JSONArray();
            for (Object value : (Iterable<?>) object) {
                json.put(toJson(value));
            }
            return json;
        } else {
            return object;
        }
    }
    //将json转换为list
    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0, size = array.length(); i < size; i++) {
            list.add(fromJson(array.get(i)));
        }
        return list;
    }
        //将json转换为map
    public static HashMap<String, Object> toMap(JSONObject object) throws JSONException {
        HashMap<String, Object> map = new HashMap<String, Object>();

        Iterator<?> keys = object.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            map.put(key, fromJson(object.get(key)));
        }
        return map;
    }
    
//    从Json的字符串转换成HashMap，JSON数组返回null
    public static HashMap<String, Object> toMap(String jsonString) throws JSONException {
        HashMap<String, Object> map = null;
        // Only the first value of the text is read here, to learn its type; the object itself is
        // then built from the full string. For example "[1,2]" or "42" yields null, while
        // "{\"a\":[1]}" yields a map whose "a" entry is a one-element list.
        Object json = new JSONTokener(jsonString).nextValue();
        if (json instanceof JSONObject) {
            JSONObject jsonObject = new JSONObject(jsonString);
            map = JsonHelper.toMap(jsonObject);
            return map;
        } else if (json instanceof JSONArray) {
            return null;
        } else {
            return null;
        }
    }

}
