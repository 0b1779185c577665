/*
 * Full-screen overlay that lets the user walk a tree of JSON nodes, each with a title, a value and
 * an optional rows array, and reports the chosen path as JSON. on() supplies the tree, either
 * parsed by loadCities from the bundled tab-separated cities resource or passed as values, and
 * then shows, hides or preselects it. current is the node whose rows fill the RecyclerView, level
 * is its depth, history holds the nodes chosen so far indexed by depth, and labels are the
 * breadcrumb TextViews. Choosing a node with rows descends into it; choosing a leaf, or a findcode
 * request, calls sendState with the path built from history.
 */
package mafia;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hero.HeroView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsCallback;
import unnamed.PickerAdapter;

public class DRPickerView extends FrameLayout implements View.OnClickListener, JsCallback, PickerAdapter.OnItemClickListener {
    /**
     * Root of the tree. It stays null until on() receives city or values, and show() does nothing
     * before then.
     */
    private JSONObject cities;
    private JSONObject current;
    private Context context;
    /**
     * Created lazily and capped at six. Label k shows the title of history[k+1], and clicking it
     * returns to history[k].
     */
    private List<TextView> labels;
    /**
     * Depth of current: 0 at the root, plus one per descent.
     */
    private int level;
    private ViewGroup labelsLayout;
    private RecyclerView recyclerView;
    private PickerAdapter adapter;
    private View pickerLayout;
    private TextView titleView;
    /**
     * history.get(0) is the root and history.get(k) the node chosen at depth k. After a label
     * click, entries past level stay until the next descent trims them.
     */
    private List<JSONObject> history;
    private String defaultTitle;
    private JSONObject action;
    private View adjustView;
    /**
     * Every raw line of the cities resource, kept for findProvinceName.
     */
    private List<String> cityLines = new ArrayList<String>();


    public DRPickerView(Context context) {
        super(context);
        initLayoutParams(context);
        inflateView(context);
    }

    private String findProvinceName(String code) {
        String provinceName = "";
        if (TextUtils.isEmpty(code)) {
            return provinceName;
        }
        String line = "";
        for (String city : cityLines) {
            if (city.contains(code)) {
                line = city;
            }
        }

        String[] arr = line.split("\t");
        if(arr.length > 1) {
            provinceName = arr[0];
        }
        return provinceName;
    }

    /**
     * Collects title/value pairs from history entries 1 through level, skipping the root at index
     * 0 and stopping at the end of history, then appends selected when kv is true. With level 2
     * and history [root, P, C], the result is [P, C] followed by selected.
     */
    private JSONArray buildRows(int level, Object selected, boolean kv) {
        JSONArray ret = new JSONArray();
        if(history != null && level > 0) {
            for (int i = 1; i <= level && i < history.size(); i ++) {
                JSONObject json = new JSONObject();
                putString("title", json, getTitle(history.get(i)));
                putString("value", json, getValue(history.get(i)));
                ret.put(json);
            }
        }
        if(kv) {
            ret.put(selected);
        }
        return ret;
    }

    /**
     * Returns to the list that the clicked label's choice was made from: current becomes
     * history[level], and labels up to level stay visible. History is not trimmed here; the next
     * descent's truncateAndAdd does that. An index past history is caught and logged after level
     * has already changed.
     */
    private void selectLevel(int level) {
        updateLabelVisibility(level, true);
        this.level = level;
        try {
            JSONObject currTmp = history.get(level);
            if(currTmp != null) {
                setCurrent(currTmp);
                refreshTitle();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows labels 0 through index and hides the rest. index is capped at the last label and
     * lowered by one when next is false. show() passes level 0 with next false, so index is -1 and
     * all labels hide. Level 1 with next true and three labels shows labels 0 and 1.
     */
    private void updateLabelVisibility(int level, boolean next) {
        if(labels != null && labels.size() > 0) {
            int index = Math.min(level, labels.size() - 1);
            if(!next) {
                index = index - 1;
            }
            for(int i = 0; i < labels.size(); i ++) {
                if(i > index) {
                    labels.get(i).setVisibility(View.GONE);
                }else {
                    labels.get(i).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void initLayoutParams(Context context) {
        this.context = context;
        LayoutParams layout = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.topMargin = 0;
        layout.leftMargin = 0;
        this.setLayoutParams(layout);
        // The picker starts hidden; show() makes it visible.
        this.setVisibility(View.GONE);
        history = new ArrayList<JSONObject>();
        defaultTitle = context.getString(R.string.dr_picker_view_province);
    }


    /**
     * rows is set to the child count when object is a node with rows and removed otherwise, so a
     * count from an earlier call never survives. The path from buildRows goes with the reused
     * action to HeroView.a, and the action is then passed to HeroView.b.
     */
    private void sendState(Object object, boolean condition) {
        try {
            if(action == null) {
                action = new JSONObject();
            }
            if (HeroView.a(this) != null) {
                action.put("name", HeroView.a(this));
            }
            if(object instanceof JSONObject && getRows((JSONObject)object) != null) {
                action.put("rows", getRows((JSONObject)object).length());
            }else {
                action.remove("rows");
            }

            HeroView.a(action, buildRows(level, object, condition));

            HeroView.b(context, action);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // A tap on the root layout outside the panel hides the picker.
        if(v.getId() == R.id.pickerRootLayout) {
            hide();
        }else if(v.getId() == R.id.pickerLayout) {

        }else {
            String tag = (String)v.getTag();
            if(tag != null && tag.startsWith("label_")) {
                try {
                    // Tags have the form label_N, where N is the label's index, as set in
                    // addLabel.
                    int index = Integer.parseInt(tag.replace("label_", ""));
                    selectLevel(index);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key hides the picker and is consumed while this view receives key events.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            hide();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private View inflateView(Context context) {
        // attachToRoot is true, so view is this FrameLayout and the lookups below search its
        // children.
        View view = LayoutInflater.from(context).inflate(R.layout.dr_picker_view, this, true);
        pickerLayout = view.findViewById(R.id.pickerLayout);
        labelsLayout = view.findViewById(R.id.pickerLabelsLayout);
        titleView = view.findViewById(R.id.pickerTitle);
        adjustView = findViewById(R.id.adjustView);
        //调整pickerLayout高度
        int height = HeroView.c(context);
        ViewGroup.LayoutParams params = pickerLayout.getLayoutParams();
        // The panel takes half of the height returned by HeroView.c.
        params.height = height / 2;
        pickerLayout.setLayoutParams(params);

        recyclerView = view.findViewById(R.id.recyclerView);
        View root = view.findViewById(R.id.pickerRootLayout);
        root.setOnClickListener(this);
        pickerLayout.setOnClickListener(this);
        return view;
    }


    private String getTitle(JSONObject json) {
        return json.optString("title");
    }

    private String getValue(JSONObject json) {
        return json.optString("value");
    }

    private JSONArray getRows(JSONObject json) {
        return json.optJSONArray("rows");
    }

    /**
     * Inserts o at index and drops everything after it, so the list ends at o. With [R, P, C, A],
     * index 2 and X, it becomes [R, P, X]. index must not exceed the size, or add throws.
     */
    private void truncateAndAdd(List list, int index, Object o) {
        list.add(index, o);
        while (list.size() > index + 1) {
            list.remove(list.size() - 1);
        }
    }

    /**
     * c must have a rows array: setupRecyclerView passes it to collectItems, which reads its
     * length.
     */
    private void setCurrent(JSONObject c) {
        current = c;
        setupRecyclerView(getRows(current));
    }

    /**
     * Reuses the label at index level when it exists; otherwise appends a new one. addLabel stops
     * at six labels, so deeper levels get no label.
     */
    private void updateLabel(String title, int level) {
            if(labels != null && labels.size() > level) {
                TextView tv = labels.get(level);
                tv.setText(title + " >");
                updateLabelVisibility(level, true);
            }else {
                addLabel(title + " >", labelsLayout);
            }
    }

    private void putString(String key, JSONObject json, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void putRows(JSONObject target, JSONArray rows) {
        try {
            target.put("rows", rows);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void refreshTitle() {
        if(current != null) {
            String title = getTitle(current);
            titleView.setText(title);
        }
    }

    /**
     * Each line holds a code and a title separated by a tab. Lines containing 0000 followed by a
     * tab become top-level rows. Other lines containing 00 and a tab become children of the last
     * top-level row. Any other line longer than six characters becomes a child of the last
     * middle-level row. For 110000\tA, 110100\tB and 110101\tC, B goes under A and C under B. Rows
     * arrays are created only when a first child arrives, so childless nodes have no rows, which
     * is how onItemClick recognises leaves.
     */
    private JSONObject loadCities() {
        JSONObject result = new JSONObject();
        putString("title", result, defaultTitle);
        putRows(result, new JSONArray());
        JSONObject province = null;
        JSONObject city = null;
        Scanner scanner = null;
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(R.raw.cities);

            if (in != null) {
                scanner = new Scanner(in, "UTF-8");
                // Cleared so that a repeat load does not duplicate lines.
                cityLines.clear();
                while (scanner.hasNextLine()) {
                    String line = scanner.nextLine();
                    cityLines.add(line);
                    if (line == null) {
                        continue;
                    }
                    if (line.contains("0000\t")) {
                        JSONObject prov = new JSONObject();
                        String[] arr = line.split("\t");
                        if (arr.length > 1) {
                            putString("title", prov, arr[1]);
                            putString("value", prov, arr[0]);
                            getRows(result).put(prov);
                            province = prov;
                        }
                    } else if (line.contains("00\t")) {
                        JSONObject cty = new JSONObject();
                        String[] arr = line.split("\t");
                        if (arr.length > 1) {
                            putString("title", cty, arr[1]);
                            putString("value", cty, arr[0]);
                            // A middle-level line that comes before any top-level line still
                            // becomes city but is attached nowhere; a bottom-level line before any
                            // middle-level one is dropped the same way.
                            if (province != null) {
                                if (getRows(province) == null) {
                                    putRows(province, new JSONArray());
                                }
                                getRows(province).put(cty);
                            }
                            city = cty;
                        }
                    } else if (line.length() > 6) {
                        JSONObject area = new JSONObject();
                        String[] arr = line.split("\t");
                        if (arr.length > 1) {
                            putString("title", area, arr[1]);
                            putString("value", area, arr[0]);
                            if (city != null) {
                                if (getRows(city) == null) {
                                    putRows(city, new JSONArray());
                                }
                                getRows(city).put(area);
                            }

                        }
                    }

                }
            }
        } finally {
            // The stream and the scanner are closed even when reading throws.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (scanner != null) {
                scanner.close();
            }
        }
        return result;
    }

    /**
     * Expects current at the root and level 0; codes that are not six characters long change
     * nothing. It first looks in current's rows for the code's first two characters plus 0000,
     * then for its first four plus 00, descending into a match only when that match has rows. Each
     * descent sets the label, raises level and puts the node into history. For 110105 it tries
     * 110000 and then 110100, stopping at the first miss; the list then shows the rows of the
     * deepest node reached.
     */
    private void setCurrentSelections(String code) {

        if (code.length() == 6) {

            String provinceTmp = "";
            try {
                for (int i = 0; i < 2; i ++) {
                    if(i == 0) {
                        provinceTmp = code.substring(0, 2) + "0000";
                    }else {
                        provinceTmp = code.substring(0, 4) + "00";
                    }

                    boolean found = false;
                    JSONArray currRows = getRows(current);
                    if(currRows != null) {
                        for(int j = 0; j < currRows.length(); j ++) {
                            JSONObject jsonObject = currRows.getJSONObject(j);
                            String value = getValue(jsonObject);
                            if(value.equals(provinceTmp)) {
                                if(getRows(jsonObject) != null) {
                                    current = jsonObject;
                                    updateLabel(getTitle(current), level);
                                    level ++;
                                    truncateAndAdd(history, level, current);
                                    found = true;
                                    break;
                                }
                            }
                        }
                    }
                    if(!found) break;
                }

                setCurrent(current);
                refreshTitle();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setupRecyclerView(JSONArray rows) {
        List<PickerAdapter.Item> items = new ArrayList<PickerAdapter.Item>();
        int length = collectItems(rows, items);
        // Titles of length 2 and 3 give a longest length of 3, so the four-column grid is used; an
        // empty rows array also gives 0 and a grid.
        int layoutMode = length > 6 ? 0 : 1;
        //最长标题超过六个字符时使用线性布局; 否则使用网格布局
        if(layoutMode == 0) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        }else {
            recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 4));
        }

        // The adapter and its click listener are created once; later lists only replace its items
        // and mode.
        if(adapter == null) {
            adapter = new PickerAdapter(context, items, layoutMode).setListener(this);
            recyclerView.setAdapter(adapter);
        }else {
            adapter.updateItems(items, layoutMode);
        }
    }


    /**
     * Adds one item per object row and returns the longest title length. The first row's type
     * decides for every row: if it is not an object, nothing is added and 0 is returned, and a
     * later non-object row throws and is skipped. optString gives an empty string for a missing
     * title, so such rows still get an item, which keeps item positions equal to row indexes for
     * onItemClick while every row is an object.
     */
    public int collectItems(JSONArray rows, List<PickerAdapter.Item> items) {
        int result = 0;
        for(int i = 0; i < rows.length(); i ++) {
            try {
                if(rows.get(0) instanceof JSONObject) {
                    JSONObject json = rows.getJSONObject(i);
                    String title = getTitle(json);
                    if(title != null) {
                        items.add(new PickerAdapter.Item(title, getValue(json)));
                        result = Math.max(result, title.length());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return result;
    }


    /**
     * Always restarts at the root, with level 0, the root's rows and all labels hidden. History is
     * left as it is and is trimmed as the user descends.
     */
    public void show() {
        if(cities == null) return;
        setVisibility(View.VISIBLE);
        bringToFront();
        level = 0;
        setCurrent(cities);
        refreshTitle();
        updateLabelVisibility(level, false);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.picker_in);
        pickerLayout.startAnimation(animation);
    }


    private void addLabel(String title, ViewGroup viewGroup) {
        if(labels == null) {
            labels = new ArrayList<TextView>();
        }
        // At most six labels are kept; further levels get none.
        if(labels.size() >= 6) return;
        TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.dr_picker_view_label, viewGroup, false);
        tv.setTag("label_" + labels.size());
        tv.setText(title);
        viewGroup.addView(tv);
        labels.add(tv);
        tv.setOnClickListener(this);
    }


    @Override
    public void onItemClick(int position, Object object) {
        PickerAdapter.Item item = (PickerAdapter.Item)object;
        try {
            JSONArray rows = getRows(current);
            if (rows.get(0) instanceof JSONObject) {
                JSONObject selected = rows.getJSONObject(position);
                if(getRows(selected) != null) {
                    updateLabel(item.title, level);
                    setCurrent(selected);
                    refreshTitle();
                    level ++;
                    truncateAndAdd(history, level, selected);
                }else {
                    sendState(item.getValue(), true);
                    hide();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public void on(JSONObject json) throws JSONException{
        HeroView.on(this, json);
        if (json.has("backgroundColor")) {
            pickerLayout.setBackgroundColor(HeroView.a(json.getString("backgroundColor")));
        }
        if(json.has("action")) {
            action = json.getJSONObject("action");
        }

        // city true takes precedence over values. The bundled tree is loaded only once; later city
        // messages keep the existing tree and history.
        if(json.optBoolean("city")) {
            if(cities == null) {
                cities = loadCities();
                history.clear();
                history.add(cities);
            }
        }else if(json.has("values")) {
            // values replaces the tree and restarts history at it; a values that is not an object
            // is ignored.
            Object values = json.get("values");
            if (values instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) values;
                cities = jsonObject;
                setCurrent(cities);
                history.clear();
                history.add(cities);
            }
        }

        if(json.has("show")) {
            // A non-boolean show, such as the string or number 110105, opens the picker at the
            // root and then preselects that code. true shows the picker and false hides it.
            if(!(json.get("show") instanceof Boolean)) {
                show();
                setCurrentSelections(json.optString("show"));
            }else if(json.optBoolean("show")) show();
            else hide();
        }

        if(json.has("findcode")) {
            if(json.optString("findcode") != null) {
                // The code is first mapped through findProvinceName and the selection is rebuilt
                // from the root. current is set without setCurrent, so the list only refreshes
                // when the mapped code has six characters. The path is then reported with kv
                // false, so no selection is appended, and with rows set to current's child count.
                String code = findProvinceName(json.optString("findcode"));
                level = 0;
                current = cities;
                setCurrentSelections(code);
                sendState(current, false);
            }
        }

    }
}
