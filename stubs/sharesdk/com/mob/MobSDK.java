/*
 * Stand-in for MobSDK, ShareSDK's initialiser (com.mob, not served): only the member this project
 * calls. It keeps the application context; no sharing service is reached.
 */
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
