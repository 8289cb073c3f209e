/*
 * Holds the application context, not the activity, in a static field.
 */
package org.cocos2dx.base;

import android.content.Context;

/**
 * Keeps the application context.
 */
public class AppConfig {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
