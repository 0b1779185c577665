/*
 * Stand-in for the GrowingIO analytics SDK, which is not served: the instance that takes the
 * custom user variables. Values are kept in memory and logged; nothing is sent anywhere.
 */
package com.growingio.android.sdk.collection;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class GrowingIO {
    private static final GrowingIO INSTANCE = new GrowingIO();

    private final Map<String, String> variables = new HashMap<>();

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    public GrowingIO setCS1(String key, String value) {
        variables.put(key, value);
        Log.i("GrowingIO", "CS1 " + key + "=" + value);
        return this;
    }
}
