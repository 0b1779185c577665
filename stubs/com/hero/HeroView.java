/*
 * Stand-in for the Hero framework's HeroView, which is not served. A plain FrameLayout that holds
 * sub views, plus the static helpers that the app's views call: applying the JSON keys that every
 * view shares, building views by class name, colours, sizes, and sending actions to the page.
 */
package com.hero;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

public class HeroView extends FrameLayout {
    static final String TAG = "Hero";

    public HeroView(Context context) {
        super(context);
    }

    public void on(JSONObject json) throws JSONException {
        on(this, json);
    }

    /**
     * Applies the keys that every view shares: name, frame, backgroundColor, hidden, alpha,
     * enable and subViews. The view's JSON is kept under R.id.kHeroJson; later keys are merged in.
     */
    public static void on(View view, JSONObject json) throws JSONException {
        JSONObject stored = b(view);
        if (stored == null) {
            view.setTag(R.id.kHeroJson, json);
        } else if (stored != json) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                stored.put(key, json.get(key));
            }
        }
        if (json.has("frame")) {
            applyFrame(view, json.getJSONObject("frame"));
        }
        if (json.has("backgroundColor")) {
            view.setBackgroundColor(parseColor(json.getString("backgroundColor")));
        }
        if (json.has("hidden")) {
            view.setVisibility(json.optBoolean("hidden") ? View.GONE : View.VISIBLE);
        }
        if (json.has("alpha")) {
            view.setAlpha((float) json.optDouble("alpha", 1));
        }
        if (json.has("enable")) {
            view.setEnabled(json.optBoolean("enable", true));
        }
        if (json.has("subViews") && view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup parent = view instanceof HeroScrollView ? ((HeroScrollView) view).content : (ViewGroup) view;
            JSONArray subViews = json.getJSONArray("subViews");
            for (int i = 0; i < subViews.length(); i++) {
                View child = create(view.getContext(), subViews.getJSONObject(i));
                if (child != null) {
                    parent.addView(child);
                }
            }
        }
    }

    /**
     * The view's name from its JSON, or null.
     */
    public static String a(View view) {
        JSONObject json = b(view);
        return json == null || !json.has("name") ? null : json.optString("name");
    }

    /**
     * The JSON that the view was given, or null.
     */
    public static JSONObject b(View view) {
        Object tag = view.getTag(R.id.kHeroJson);
        return tag instanceof JSONObject ? (JSONObject) tag : null;
    }

    public static void a(JSONObject action, Object value) throws JSONException {
        putValue(action, value);
    }

    public static void putValue(JSONObject action, Object value) throws JSONException {
        action.put("value", value);
    }

    public static void b(Context context, JSONObject action) {
        sendAction(context, action);
    }

    /**
     * Hands the action to the page that hosts the context (the activity's on(Object)), on the main
     * thread. Without a hosting page the action is only logged.
     */
    public static void sendAction(Context context, final JSONObject action) {
        Log.i(TAG, "action: " + action);
        final HeroActivity page = findPage(context);
        if (page == null) {
            Log.w(TAG, "no page for action: " + action);
            return;
        }
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                try {
                    page.on(action);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            page.runOnUiThread(deliver);
        }
    }

    public static int a(String color) {
        return parseColor(color);
    }

    /**
     * "#RGB", "#RRGGBB" or "#AARRGGBB", with or without the "#", or a colour name.
     */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.TRANSPARENT;
        }
        String value = color.trim();
        if (value.startsWith("#")) {
            value = value.substring(1);
        }
        if (value.length() == 3) {
            value = "" + value.charAt(0) + value.charAt(0) + value.charAt(1) + value.charAt(1)
                + value.charAt(2) + value.charAt(2);
        }
        if (value.matches("[0-9a-fA-F]{6}|[0-9a-fA-F]{8}")) {
            return Color.parseColor("#" + value);
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "bad color: " + color);
            return Color.TRANSPARENT;
        }
    }

    public static int a(Context context, String name, String type) {
        return getResourceId(context, name, type);
    }

    /**
     * The app's resource of that type and name ("icon.png" and "images/icon" both find "icon"),
     * or 0.
     */
    public static int getResourceId(Context context, String name, String type) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        String resName = name.substring(name.lastIndexOf('/') + 1);
        int dot = resName.indexOf('.');
        if (dot > 0) {
            resName = resName.substring(0, dot);
        }
        return context.getResources().getIdentifier(resName, type, context.getPackageName());
    }

    /**
     * Screen width in pixels.
     */
    public static int c(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * A rectangle filled with color, with a border of borderWidth dp in borderColor (none when
     * borderWidth is 0) and corners of cornerRadius dp.
     */
    public static Drawable createBackground(int color, int borderColor, int borderWidth, float cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        float density = Resources.getSystem().getDisplayMetrics().density;
        if (borderWidth > 0) {
            drawable.setStroke((int) (borderWidth * density + 0.5f), borderColor);
        }
        drawable.setCornerRadius(cornerRadius * density);
        return drawable;
    }

    /**
     * Builds a view from its JSON: the class named by "class" is looked up in com.hero, then in
     * the app's mafia package (a full name is taken as it is), made with its (Context)
     * constructor, given wrap-content layout params and its frame (as the framework's builder does
     * for every view, whether its on() applies the shared keys or not) and the JSON through
     * on(JSONObject). Returns null for an unknown class.
     */
    static View create(Context context, JSONObject json) throws JSONException {
        String name = json.optString("class", "HeroView");
        Class<?> type = null;
        String[] candidates = name.contains(".") ? new String[] {name}
            : new String[] {"com.hero." + name, "mafia." + name};
        for (String candidate : candidates) {
            try {
                type = Class.forName(candidate);
                break;
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        if (type == null || !View.class.isAssignableFrom(type)) {
            Log.w(TAG, "unknown view class: " + name);
            return null;
        }
        View view;
        try {
            Constructor<?> constructor = type.getConstructor(Context.class);
            view = (View) constructor.newInstance(context);
        } catch (Exception e) {
            Log.e(TAG, "cannot build " + name, e);
            return null;
        }
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (json.has("frame")) {
            applyFrame(view, json.getJSONObject("frame"));
        }
        apply(view, json);
        return view;
    }

    /**
     * Calls the view's on(JSONObject), or applies the shared keys when it has none.
     */
    static void apply(View view, JSONObject json) throws JSONException {
        Method method;
        try {
            method = view.getClass().getMethod("on", JSONObject.class);
        } catch (NoSuchMethodException e) {
            on(view, json);
            return;
        }
        try {
            method.invoke(view, json);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "cannot call on() of " + view.getClass().getName(), e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof JSONException) {
                throw (JSONException) cause;
            }
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            Log.e(TAG, "on() of " + view.getClass().getName() + " failed", cause);
        }
    }

    /**
     * Finds the views named name under root, root included.
     */
    static void findByName(View root, String name, java.util.List<View> found) {
        if (name.equals(a(root))) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                findByName(group.getChildAt(i), name, found);
            }
        }
    }

    static HeroActivity findPage(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof HeroActivity) {
                return (HeroActivity) context;
            }
            if (context instanceof Activity) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * frame: x, y, w, h in dp; "1x" (or "0.5x") is that part of the parent, which for w and h of
     * "1x" is MATCH_PARENT. The view is positioned by margins, as in the page's FrameLayout.
     */
    static void applyFrame(View view, JSONObject frame) {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams current = view.getLayoutParams();
        ViewGroup.MarginLayoutParams params;
        if (current instanceof ViewGroup.MarginLayoutParams) {
            params = (ViewGroup.MarginLayoutParams) current;
        } else if (current != null) {
            params = new FrameLayout.LayoutParams(current.width, current.height);
        } else {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (frame.has("x")) {
            params.leftMargin = size(frame.opt("x"), metrics.widthPixels, metrics.density, false);
        }
        if (frame.has("y")) {
            params.topMargin = size(frame.opt("y"), metrics.heightPixels, metrics.density, false);
        }
        if (frame.has("w")) {
            params.width = size(frame.opt("w"), metrics.widthPixels, metrics.density, true);
        }
        if (frame.has("h")) {
            params.height = size(frame.opt("h"), metrics.heightPixels, metrics.density, true);
        }
        view.setLayoutParams(params);
    }

    private static int size(Object value, int whole, float density, boolean isSize) {
        String text = String.valueOf(value).trim();
        if (text.endsWith("x")) {
            double part;
            try {
                part = Double.parseDouble(text.substring(0, text.length() - 1));
            } catch (NumberFormatException e) {
                return 0;
            }
            if (isSize && part == 1) {
                return ViewGroup.LayoutParams.MATCH_PARENT;
            }
            return (int) (part * whole);
        }
        try {
            return (int) (Double.parseDouble(text) * density + 0.5);
        } catch (NumberFormatException e) {
            return isSize ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        }
    }
}
