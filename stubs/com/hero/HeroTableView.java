/*
 * Stand-in for the Hero framework's HeroTableView, which is not served: a pull-to-refresh list
 * whose rows are views built from JSON. Keys: the shared view keys; data (a list of sections
 * {"sectionTitle": ..., "rows": [view JSON...]}, or a plain list of rows), each row built by its
 * "class" and sending its "action" to the page when tapped; pullRefresh ({"action": [...]}) and
 * method "closeRefresh".
 */
package com.hero;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hero.depandency.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class HeroTableView extends XListView {
    private final List<View> rows = new ArrayList<>();
    private final List<JSONObject> rowJson = new ArrayList<>();
    private JSONArray refreshActions;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rowJson.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return rows.get(position);
        }
    };

    public HeroTableView(Context context) {
        super(context);
        init();
    }

    public HeroTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item instanceof JSONObject && ((JSONObject) item).has("action")) {
                    JSONObject action = ((JSONObject) item).optJSONObject("action");
                    if (action != null) {
                        HeroView.sendAction(getContext(), action);
                    }
                }
            }
        });
    }

    public void on(JSONObject json) throws JSONException {
        HeroView.on(this, json);
        if (json.has("data")) {
            setRows(json.getJSONArray("data"));
        }
        if (json.has("pullRefresh")) {
            setPullRefreshEnable(true);
            JSONObject pull = json.optJSONObject("pullRefresh");
            Object action = pull == null ? null : pull.opt("action");
            refreshActions = action instanceof JSONArray ? (JSONArray) action
                : action != null ? new JSONArray().put(action) : null;
        }
        if ("closeRefresh".equals(json.optString("method"))) {
            a();
        }
    }

    @Override
    protected void onPullRefresh() {
        for (int i = 0; refreshActions != null && i < refreshActions.length(); i++) {
            JSONObject item = refreshActions.optJSONObject(i);
            if (item != null) {
                HeroView.sendAction(getContext(), item);
            }
        }
    }

    private void setRows(JSONArray data) throws JSONException {
        rows.clear();
        rowJson.clear();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            if (item.has("rows")) {
                if (item.has("sectionTitle")) {
                    TextView title = new TextView(getContext());
                    title.setText(item.optString("sectionTitle"));
                    int pad = (int) (8 * getResources().getDisplayMetrics().density);
                    title.setPadding(pad * 2, pad, pad * 2, pad);
                    rows.add(title);
                    rowJson.add(new JSONObject());
                }
                JSONArray sectionRows = item.getJSONArray("rows");
                for (int j = 0; j < sectionRows.length(); j++) {
                    addRow(sectionRows.getJSONObject(j));
                }
            } else {
                addRow(item);
            }
        }
        if (getAdapter() == null) {
            setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void addRow(JSONObject row) throws JSONException {
        if (!row.has("class")) {
            row.put("class", "HeroLabel");
        }
        View view = HeroView.create(getContext(), row);
        if (view == null) {
            Log.w(HeroView.TAG, "row skipped: " + row);
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int height = params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height;
        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        rows.add(view);
        rowJson.add(row);
    }
}
