/*
 * Stand-in for the Hero framework's HeroFragment, which is not served. It hosts one page: a
 * navigation bar (navigationView) over a content area. The page comes from the "url" argument,
 * fetched on a worker thread: JSON is the page itself, anything else is shown in a WebView
 * (b()). Page JSON, whether fetched or handed to on(...):
 *   {"ui": {"title": ..., "backgroundColor": ..., "views": [view JSON...]}}  builds the views
 *     ("subViews" is taken for "views"), each by its "class" (see HeroView);
 *   {"datas": [{"name": ..., ...}]}  hands each item to the views of that name (name "toast"
 *     shows its "text" as a toast);
 *   {"appearance": {"title": ..., "rightItems": [{"title"/"image": ..., "click": {...}}]}}.
 */
package com.hero;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HeroFragment extends Fragment {
    /**
     * The page's navigation bar.
     */
    protected View navigationView;

    private TextView titleView;
    private LinearLayout rightItems;
    private FrameLayout content;
    private WebView webView;
    private String url;
    private final List<Object> pending = new ArrayList<>();

    public static HeroFragment newInstance(String url) {
        HeroFragment fragment = new HeroFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A loading dialog, not shown yet.
     */
    public static ProgressDialog a(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        return dialog;
    }

    /**
     * Hides a loading dialog.
     */
    public static void a(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Shows a loading dialog.
     */
    public static void a(ProgressDialog dialog, boolean cancelable) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.setCancelable(cancelable);
            dialog.show();
        }
    }

    /**
     * Hides the soft keyboard of the context's window.
     */
    public static void b(Context context) {
        if (context instanceof android.app.Activity) {
            View focus = ((android.app.Activity) context).getCurrentFocus();
            InputMethodManager manager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (focus != null && manager != null) {
                manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }

    /**
     * The WebView that shows a page that is not JSON; made on first use.
     */
    public WebView b() {
        if (webView == null) {
            webView = new WebView(getActivity());
            webView.getSettings().setJavaScriptEnabled(true);
        }
        return webView;
    }

    /**
     * The layout to inflate as the page, or 0 for the plain one. A layout may hold views with ids
     * hero_navigation and hero_content, which then serve as the bar and the content area.
     */
    public int getLayoutId() {
        return 0;
    }

    /**
     * Given to the lists that the page builds.
     */
    public AbsListView.OnScrollListener getScrollListener() {
        return null;
    }

    /**
     * A home page lays its navigation bar over the content instead of above it.
     */
    public boolean isHomePage() {
        return false;
    }

    protected void setNavigationColor(int backgroundColor) {
        if (navigationView != null) {
            navigationView.setBackgroundColor(backgroundColor);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        FrameLayout root = new FrameLayout(context);
        if (getLayoutId() != 0) {
            View custom = inflater.inflate(getLayoutId(), root, false);
            root.addView(custom);
            View area = custom.findViewById(R.id.hero_content);
            if (area instanceof FrameLayout) {
                content = (FrameLayout) area;
            }
            navigationView = custom.findViewById(R.id.hero_navigation);
        }
        int barHeight = (int) (48 * getResources().getDisplayMetrics().density);
        if (content == null) {
            content = new FrameLayout(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
            params.topMargin = isHomePage() ? 0 : barHeight;
            root.addView(content, params);
        }
        if (navigationView == null) {
            LinearLayout bar = new LinearLayout(context);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            titleView = new TextView(context);
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(18);
            titleView.setGravity(Gravity.CENTER);
            bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            rightItems = new LinearLayout(context);
            bar.addView(rightItems, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
            root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
            navigationView = bar;
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setNavigationColor(0xFF2D7BE5);
        url = getArguments() == null ? null : getArguments().getString("url");
        if (!pending.isEmpty()) {
            List<Object> messages = new ArrayList<>(pending);
            pending.clear();
            for (Object message : messages) {
                try {
                    apply(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (url != null) {
            load(url);
        }
    }

    /**
     * A message for the page. The hosting HeroActivity sees it first when this is its page.
     */
    public void on(Object json) throws JSONException {
        if (getActivity() instanceof HeroActivity && ((HeroActivity) getActivity()).i() == this) {
            ((HeroActivity) getActivity()).on(json);
        } else {
            apply(json);
        }
    }

    /**
     * Fetches the page on a worker thread and shows it.
     */
    void load(final String pageUrl) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Context app = getActivity().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error = null;
                try {
                    body = fetch(pageUrl);
                } catch (IOException e) {
                    error = e.toString();
                }
                final String page = body;
                final String failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded() || content == null) {
                            return;
                        }
                        if (page == null) {
                            Log.w(HeroView.TAG, "page " + pageUrl + ": " + failure);
                            showText("Cannot load " + pageUrl + "\n" + failure);
                        } else {
                            show(pageUrl, page);
                        }
                    }
                });
            }
        }, "hero-page").start();
    }

    private static String fetch(String pageUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(pageUrl).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        HeroApplication application = HeroApplication.f();
        if (application != null) {
            connection.setRequestProperty("User-Agent", "Hero " + application.e());
            Map headers = application.d();
            if (headers != null) {
                for (Object key : headers.keySet()) {
                    connection.setRequestProperty(String.valueOf(key), String.valueOf(headers.get(key)));
                }
            }
        }
        try {
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private void show(String pageUrl, String body) {
        String text = body.trim();
        if (text.startsWith("{") || text.startsWith("[")) {
            try {
                on(new JSONTokener(text).nextValue());
                return;
            } catch (JSONException e) {
                Log.w(HeroView.TAG, "page " + pageUrl + " is not JSON: " + e.getMessage());
            }
        }
        WebView web = b();
        if (web.getParent() == null) {
            content.addView(web, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        }
        web.loadDataWithBaseURL(pageUrl, body, "text/html", "utf-8", null);
    }

    private void showText(String text) {
        TextView view = new TextView(getActivity());
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        content.removeAllViews();
        content.addView(view);
    }

    /**
     * Applies a page message: ui, datas and appearance (see the head of this file).
     */
    void apply(Object message) throws JSONException {
        if (content == null) {
            pending.add(message);
            return;
        }
        if (message instanceof JSONArray) {
            JSONArray array = (JSONArray) message;
            for (int i = 0; i < array.length(); i++) {
                apply(array.get(i));
            }
            return;
        }
        if (!(message instanceof JSONObject)) {
            return;
        }
        JSONObject json = (JSONObject) message;
        if (json.has("ui")) {
            buildUi(json.getJSONObject("ui"));
        } else if (json.has("views") && json.opt("views") instanceof JSONArray) {
            buildUi(json);
        }
        if (json.has("datas")) {
            Object datas = json.get("datas");
            JSONArray items = datas instanceof JSONArray ? (JSONArray) datas : new JSONArray().put(datas);
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item != null) {
                    setData(item);
                }
            }
        }
        if (json.has("appearance")) {
            setAppearance(json.getJSONObject("appearance"));
        }
    }

    private void buildUi(JSONObject ui) throws JSONException {
        content.removeAllViews();
        if (ui.has("title")) {
            setTitle(ui.optString("title"));
        }
        if (ui.has("backgroundColor")) {
            content.setBackgroundColor(HeroView.parseColor(ui.getString("backgroundColor")));
        }
        JSONArray views = ui.has("views") ? ui.getJSONArray("views") : ui.optJSONArray("subViews");
        for (int i = 0; views != null && i < views.length(); i++) {
            View view = HeroView.create(getActivity(), views.getJSONObject(i));
            if (view != null) {
                content.addView(view);
                if (view instanceof AbsListView && getScrollListener() != null) {
                    ((AbsListView) view).setOnScrollListener(getScrollListener());
                }
            }
        }
    }

    private void setData(JSONObject item) throws JSONException {
        String name = item.optString("name");
        if ("toast".equals(name)) {
            HeroToast.a(getActivity(), item.optString("text"), -1, null);
            return;
        }
        List<View> found = new ArrayList<>();
        HeroView.findByName(content, name, found);
        if (found.isEmpty()) {
            Log.w(HeroView.TAG, "no view named " + name);
        }
        for (View view : found) {
            HeroView.apply(view, item);
        }
    }

    private void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
        if (getActivity() != null && !isHomePage()) {
            getActivity().setTitle(title);
        }
    }

    private void setAppearance(JSONObject appearance) throws JSONException {
        if (appearance.has("title")) {
            setTitle(appearance.optString("title"));
        }
        if (appearance.has("rightItems") && rightItems != null) {
            rightItems.removeAllViews();
            JSONArray items = appearance.optJSONArray("rightItems");
            for (int i = 0; items != null && i < items.length(); i++) {
                final JSONObject item = items.getJSONObject(i);
                Button button = new Button(getActivity());
                button.setText(item.has("title") ? item.optString("title") : item.optString("image"));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSONObject click = item.optJSONObject("click");
                        if (click != null) {
                            HeroView.sendAction(getActivity(), click);
                        }
                    }
                });
                rightItems.addView(button);
            }
        }
    }

    /**
     * Loads the page again.
     */
    void reload() {
        if (url != null && content != null) {
            load(url);
        }
    }
}
