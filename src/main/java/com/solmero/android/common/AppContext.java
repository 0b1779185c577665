/*
 * Application class that keeps one Context in a static field. Any code can then read it through
 * getContext.
 */
package com.solmero.android.common;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import java.util.HashMap;
import java.util.Map;

public class AppContext extends MultiDexApplication {

    /**
     * Null until setContext runs, so reads made before then get null.
     */
    private static Context context;
    private static Map<String, Object> extras = new HashMap<>();

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppContext.context = context;
    }

}
