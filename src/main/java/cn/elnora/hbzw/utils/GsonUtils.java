package cn.elnora.hbzw.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Gson 转换：json 与实体、列表、Map 互转
 */
public class GsonUtils {

    private static final Gson gson = new Gson();

    private GsonUtils() {
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T jsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static <T> T jsonToBean(JsonElement json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * Each element is read as cls, so the list holds real beans rather than Gson's maps.
     */
    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        return jsonToList(gson.fromJson(json, JsonElement.class), cls);
    }

    public static <T> List<T> jsonToList(JsonElement json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        if (json != null && json.isJsonArray()) {
            for (JsonElement element : json.getAsJsonArray()) {
                list.add(gson.fromJson(element, cls));
            }
        }
        return list;
    }

    /**
     * A String is read as json text; any other object is first turned into json. Numbers come
     * back as Double.
     */
    public static Map<String, Object> jsonToMap(Object object) {
        String json = object instanceof String ? (String) object : gson.toJson(object);
        return gson.fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }
}
