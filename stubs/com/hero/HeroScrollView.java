/*
 * Stand-in for the Hero framework's HeroScrollView, which is not served: a pull-to-refresh layout
 * around a ScrollView whose content holds the sub views. Keys: the shared view keys, subViews,
 * pullRefresh ({"action": [...]}: the actions sent to the page on a pull) and
 * method "closeRefresh" (stops refreshing).
 */
package com.hero;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.hero.depandency.XRefreshLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeroScrollView extends XRefreshLayout {
    /**
     * The actions that a pull sends to the page.
     */
    protected JSONArray a;

    final FrameLayout content;

    public HeroScrollView(Context context) {
        super(context);
        ScrollView scrollView = new ScrollView(context);
        content = new FrameLayout(context);
        scrollView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void on(JSONObject json) throws JSONException {
        HeroView.on(this, json);
        if (json.has("pullRefresh")) {
            Object pull = json.get("pullRefresh");
            setPullRefreshEnable(true);
            if (pull instanceof JSONObject && ((JSONObject) pull).has("action")) {
                Object action = ((JSONObject) pull).get("action");
                a = action instanceof JSONArray ? (JSONArray) action : new JSONArray().put(action);
                setOnRefreshListener(new a_2() {
                    @Override
                    public void a(XRefreshLayout refreshLayout) {
                        for (int i = 0; a != null && i < a.length(); i++) {
                            JSONObject item = a.optJSONObject(i);
                            if (item != null) {
                                HeroView.sendAction(getContext(), item);
                            }
                        }
                    }
                });
            }
        }
        if ("closeRefresh".equals(json.optString("method"))) {
            a();
        }
    }
}
