/*
 * Stand-in for JPush's entry point (cn.jpush.android, not served): only the members this project
 * calls. There is no push server here, so it keeps the tags it is given and delivers nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    private static final Set<String> tags = new LinkedHashSet<>();

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setTags(Context context, int sequence, Set<String> tagSet) {
        tags.clear();
        tags.addAll(tagSet);
    }
}
