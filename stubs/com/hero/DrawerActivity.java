/*
 * Stand-in for the Hero framework's DrawerActivity, which is not served: the home screen with
 * tabs. It shows the tabs that the app handed to HeroApplication's h().on({"tabs": [...]}), each
 * {"url": ..., "title": ...}: a tab bar at the bottom with each tab's title (or "Tab N"), and over
 * it a HeroFragment showing the selected tab's page. d() runs when the screen comes back to the
 * front, e() when it leaves it.
 */
package com.hero;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DrawerActivity extends HeroActivity {
    /**
     * The URL of the selected tab's page.
     */
    protected String pageTag;

    private final List<JSONObject> tabs = new ArrayList<>();
    private final List<TextView> tabViews = new ArrayList<>();
    private final List<HeroFragment> fragments = new ArrayList<>();
    private LinearLayout tabBar;
    private int selected = -1;

    @Override
    public HeroFragment getHeroFragment() {
        return null;
    }

    @Override
    public HeroFragment i() {
        return selected < 0 ? null : fragments.get(selected);
    }

    /**
     * Builds the tab bar and the page area, and selects the first tab.
     */
    protected void initContent() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout pages = new FrameLayout(this);
        pages.setId(R.id.hero_content);
        root.addView(pages, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        tabBar = new LinearLayout(this);
        tabBar.setBackgroundColor(Color.WHITE);
        root.addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            (int) (50 * getResources().getDisplayMetrics().density)));
        setContentView(root);

        HeroApplication application = HeroApplication.f();
        JSONObject home = application == null ? null : application.home();
        JSONArray list = home == null ? null : home.optJSONArray("tabs");
        for (int index = 0; list != null && index < list.length(); index++) {
            JSONObject tab = list.optJSONObject(index);
            if (tab != null) {
                addTab(tab);
            }
        }
        if (tabs.isEmpty()) {
            Log.w(HeroView.TAG, "no tabs handed to the application");
        }
        tabBar.setVisibility(tabs.size() > 1 ? View.VISIBLE : View.GONE);
        if (!tabs.isEmpty()) {
            select(0);
        }
    }

    private void addTab(JSONObject tab) {
        final int index = tabs.size();
        tabs.add(tab);
        fragments.add(null);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setText(tab.has("title") ? tab.optString("title") : "Tab " + (index + 1));
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(index);
            }
        });
        tabViews.add(title);
        tabBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    private void select(int index) {
        if (index == selected) {
            return;
        }
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (selected >= 0 && fragments.get(selected) != null) {
            transaction.hide(fragments.get(selected));
        }
        HeroFragment fragment = fragments.get(index);
        String url = tabs.get(index).optString("url");
        if (fragment == null) {
            fragment = HeroFragment.newInstance(url);
            fragments.set(index, fragment);
            transaction.add(R.id.hero_content, fragment);
        } else {
            transaction.show(fragment);
        }
        transaction.commitNow();
        selected = index;
        pageTag = url;
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setTextColor(i == index ? 0xFF2D7BE5 : Color.GRAY);
        }
    }

    /**
     * The screen is back in front.
     */
    protected void d() {
    }

    /**
     * The screen has left the front.
     */
    protected void e() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        initContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        d();
    }

    @Override
    protected void onPause() {
        super.onPause();
        e();
    }
}
