// Stand-in for the Umeng push SDK (com.umeng.message), which can't be had here: a pushed message, read from its JSON (title, text, after_open, custom, url, activity).
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    public final JSONObject raw;
    public String title;
    public String text;
    /** What a tap does: go_app, go_url, go_activity or go_custom. */
    public String after_open;
    public String custom;
    public String url;
    public String activity;

    public UMessage(JSONObject json) {
        raw = json;
        title = json.optString("title");
        text = json.optString("text");
        after_open = json.optString("after_open", "go_app");
        custom = json.optString("custom");
        url = json.optString("url");
        activity = json.optString("activity");
    }
}
