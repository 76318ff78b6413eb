/*
 * Parcelable base whose parcel form is a single Gson JSON string of the whole object. ClassCreator
 * reads that string back into the given subclass, so fields round-trip by their Gson names instead
 * of a hand-kept write and read order.
 */
package cn.elnora.hbzw.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * 数据模型基类：子类只声明字段和 CREATOR，打包时按字段整体写成 JSON，读回时由 ClassCreator 还原成同一个类。
 */
public abstract class BaseBean implements Parcelable {

    private static final Gson GSON = new Gson();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One string per object; the flags are ignored.
        dest.writeString(GSON.toJson(this));
    }

    /**
     * 各子类的 Parcelable.Creator：new ClassCreator<>(子类.class)
     */
    public static class ClassCreator<T extends BaseBean> implements Parcelable.Creator<T> {

        private final Class<T> clazz;

        public ClassCreator(Class<T> clazz) {
            this.clazz = clazz;
        }

        @Override
        public T createFromParcel(Parcel source) {
            // Relies on the single writeString in writeToParcel being the only thing written for
            // this object.
            return GSON.fromJson(source.readString(), clazz);
        }

        @SuppressWarnings("unchecked")
        @Override
        public T[] newArray(int size) {
            // Reflection is needed because a generic T[] cannot be created directly.
            return (T[]) java.lang.reflect.Array.newInstance(clazz, size);
        }
    }
}
