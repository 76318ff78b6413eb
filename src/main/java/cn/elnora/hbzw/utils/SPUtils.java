/*
 * Static helpers that read, write, test and remove entries in one private SharedPreferences file,
 * reached through the context held by UtilsManager. Each method fetches the preferences object
 * again, so the class keeps no state of its own. Writes go through an editor and apply(), which
 * updates the in-memory map at once and saves to disk in the background. Typed getters called
 * without a default return false, 0, 0L or an empty string when the key is absent.
 */
package cn.elnora.hbzw.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unused")
public class SPUtils {

    /**
     * Every helper uses this one file name. Changing it makes every stored value look absent,
     * because earlier values stay in the old file.
     */
    private static final String SP_NAME = "hbzwfw";

    /**
     * 移除某个key值已经对应的值
     *
     * @param key 存储节点名称
     */
    public static void remove(@NonNull String key) {

        SharedPreferences sp = UtilsManager.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // apply() returns without waiting for the disk write, but a read made right after already
        // sees the removal.
        sp.edit().remove(key).apply();
    }

    /**
     * 清除所有数据
     */
    public static void clear() {

        SharedPreferences sp = UtilsManager.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Removes every key in this file, including the 'recently' list that ServiceHelper writes.
        sp.edit().clear().apply();
    }

    /**
     * 查询某个key是否存在
     *
     * @param key 存储节点名称
     * @return 返回true或者false
     */
    public static boolean contains(@NonNull String key) {

        SharedPreferences sp = UtilsManager.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 返回某个key对应的值
     *
     * @param key 存储节点名称
     * @return 对应的值，不存在时为null
     */
    public static Object get(@NonNull String key) {

        SharedPreferences sp = UtilsManager.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // getAll() returns the whole map, so the value comes back as whatever boxed type was
        // stored, and a missing key yields null.
        Map<String, Object> map = (Map<String, Object>) sp.getAll();
        return map.get(key);
    }

    /**
     * 存储键值对，修改一个key已经对应的值
     *
     * @param key   存储节点名称
     * @param value 存储节点的值，仅限于String、Boolean、Integer、Float、Long及对应的一系列方法
     */
    public static void put(@NonNull String key, @NonNull Object value) {
        // 判断传入的值类型
        SharedPreferences.Editor editor = UtilsManager.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        // Each branch uses the matching typed editor call so the typed getter can read the value
        // back. Reading it with another type, for example getInt on a key stored as a Long, throws
        // ClassCastException.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any other type, such as Double or a Set, is rejected before apply(), so nothing is
            // written. String sets go through putStringSet instead.
            throw new ClassCastException("please input right class type");
        }
        editor.apply();
    }

    public static boolean getBoolean(@NonNull String key) {

        // The default is false, so a missing key and a stored false look the same to the caller.
        return getBoolean(key, false);
    }

    public static float getFloat(@NonNull String key) {

        return getFloat(key, 0.0f);
    }

    public static int getInt(@NonNull String key) {

        return getInt(key, 0);
    }

    public static Long getLong(@NonNull String key) {

        // The primitive from sp.getLong is boxed to Long here, and a missing key gives 0.
        return getLong(key, 0L);
    }

    public static String getString(@NonNull String key) {

        // Returns an empty string, not null, for a missing key.
        return getString(key, "");
    }


    public Set<String> getStringSet(@NonNull String key) {

        // The default is an immutable empty set, so a caller that wants to add elements must copy
        // the result first.
        return getStringSet(key, Collections.<String>emptySet());
    }

    public static boolean getBoolean(@NonNull String key, boolean defValue) {

        SharedPreferences sp = UtilsManager.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    public static float getFloat(@NonNull String key, float defValue) {

        SharedPreferences sp = UtilsManager.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getFloat(key, defValue);
    }

    public static int getInt(@NonNull String key, int defValue) {

        SharedPreferences sp = UtilsManager.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    public static Long getLong(@NonNull String key, long defValue) {

        SharedPreferences sp = UtilsManager.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }

    public static String getString(@NonNull String key, String defValue) {

        SharedPreferences sp = UtilsManager.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    public Set<String> getStringSet(@NonNull String key, @NonNull Set<String> defValues) {

        SharedPreferences sp = UtilsManager.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getStringSet(key, defValues);
    }

    public void putStringSet(@NonNull String key, @NonNull Set<String> value) {

        SharedPreferences.Editor editor = UtilsManager.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        // The set is stored in the same file as put(), and get() returns it as a Set object.
        editor.putStringSet(key, value);
        editor.apply();
    }
}
