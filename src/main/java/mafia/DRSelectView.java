/*
 * Shows a titled row whose description reflects the chosen option, with an expandable list of
 * options below it. on() sets the title and default index, rebuilds the options from selectItems,
 * and schedules the list to open or close 300 ms later. Tapping the right button toggles the list,
 * and tapping an option records it, fills the description, dispatches the stored selectAction and
 * closes the list. Each open or close calls updateLayout, which recomputes the height and passes
 * the stored frame command back through HeroView.on with the new size. selectedIndex holds the
 * shared selection state, where -1 means nothing is selected.
 */
package mafia;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hero.HeroView;

import mafia.views.LabelView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionHandler;
import unnamed.JsCallback;
import unnamed.ScreenUtils;

/**
 * 可以选择选项的控件
 */
public class DRSelectView extends LinearLayout implements View.OnClickListener, JsCallback {
    private Context context;
    protected TextView titleView;
    protected TextView descView;
    protected TextView rightButton;
    private LabelView labelView;
    /**
     * Static, so all instances share it, and each initView overwrites it with the dr_cell_height
     * dimension in pixels.
     */
    private static float itemHeight = 50;

    /**
     * Holds the whole last command that carried a frame key. updateLayout reuses it, so it must be
     * set before the list is opened or closed.
     */
    private JSONObject frameJson;

    /**
     * -1 means nothing is selected, and in on() it also forces the list open with an empty
     * description.
     */
    private int selectedIndex = -1;

    public DRSelectView(Context context) {
        super(context);
        initView(context);
    }

    public DRSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DRSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public DRSelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void updateLayout(int id) {
        int viewHeight = (int) itemHeight;
        if (id == View.VISIBLE) {
            // The open height adds one text row per label line, where each row is the text height
            // plus twice the top padding, then adds the label and outer paddings on both sides.
            // Example: itemHeight 150, rows of 60 + 2·15, 2 lines and paddings of 10 and 5 give
            // 150 + 90·2 + 20 + 10 = 360 px.
            viewHeight = (int) (itemHeight + (getResources().getDimensionPixelSize(R.dimen.dr_selectview_text_height) + getResources().getDimensionPixelSize(R.dimen.dr_selectview_text_padding_top) * 2) * labelView.getLines() + getResources().getDimensionPixelSize(R.dimen.dr_selectview_labelview_padding) * 2 + getResources().getDimensionPixelSize(R.dimen.dr_selectview_padding) * 2);
        }
        int viewWidth = getWidth();
        // Before the first layout the width is 0, so the screen width is used instead.
        if (viewWidth == 0) {
            viewWidth = ScreenUtils.getScreenWidth(context);
        }
        int x = ScreenUtils.toDp(context, getLeft());
        // A left of 0 is replaced by the x from the stored frame. If that key is missing, the
        // exception is printed and x stays at the converted 0. y is handled the same way below.
        if (getLeft() == 0) {
            try {
                x = frameJson.getJSONObject("frame").getInt("x");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int y = ScreenUtils.toDp(context, getTop());
        if (getTop() == 0) {
            try {
                y = frameJson.getJSONObject("frame").getInt("y");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        JSONObject layoutJson = new JSONObject();
        try {
            layoutJson.put("x", x);
            layoutJson.put("y", y);
            layoutJson.put("w", ScreenUtils.toDp(context, viewWidth));
            layoutJson.put("h", ScreenUtils.toDp(context, viewHeight));
            // Overwrites frame inside the stored command and passes the whole command, including
            // its other keys, back to HeroView.on with values in dp.
            frameJson.put("frame", layoutJson);
            HeroView.on(this, frameJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void addOption(final int index, String title, String desc) {
        final View childViews = LayoutInflater.from(context).inflate(R.layout.dr_pickview_text, labelView, false);
        TextView titleView = childViews.findViewById(R.id.textTitle);
        TextView descView = childViews.findViewById(R.id.textDec);
        titleView.setText(title);
        descView.setText(desc);
        // The tag holds the option's index and is sent as valueIndex when the option is tapped.
        childViews.setTag(index);
        labelView.addView(childViews);
        childViews.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                String titleText = ((TextView) v.findViewById(R.id.textTitle)).getText().toString();
                String descText = ((TextView) v.findViewById(R.id.textDec)).getText().toString();
                // The description shows the title followed by the bracketed description, both read
                // back from the tapped row.
                DRSelectView.this.descView.setText(titleText + descText);
                JSONObject actionJson = (JSONObject) getTag(com.hero.R.id.kAction);
                selectedIndex = index;
                if (actionJson != null) {
                    try {
                        // These keys are written into the stored selectAction object itself, so
                        // they stay on it for later taps.
                        actionJson.put("valueIndex", v.getTag());
                        actionJson.put("serverLog", true);
                        actionJson.put("name", HeroView.a(DRSelectView.this));
                        ((ActionHandler) getContext()).on(actionJson);
                    } catch (Exception e) {

                    }
                }
                labelView.setVisibility(GONE);
                rightButton.setVisibility(View.VISIBLE);
                updateLayout(GONE);
            }
        });
    }


    /**
     * 初始化View
     */
    private void initView(Context context) {
        this.context = context;
        itemHeight = getResources().getDimensionPixelSize(R.dimen.dr_cell_height);
        View mainView = LayoutInflater.from(context).inflate(R.layout.dr_pick_view, this, false);
        addView(mainView);
        titleView = mainView.findViewById(R.id.title);
        descView = mainView.findViewById(R.id.description);
        rightButton = mainView.findViewById(R.id.rightButton);
        rightButton.setOnClickListener(this);
        labelView = mainView.findViewById(R.id.labelView);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void on(JSONObject command) throws JSONException {
        if (command.has("frame")) {
            // Stored before HeroView.on runs, so that updateLayout can later reuse this command's
            // frame.
            frameJson = command;
        }
        HeroView.on(this, command);
        if (command.has("title")) {
            titleView.setText(command.get("title").toString());
        }
        if (command.has("defaultIndex")) {

            try {
                // A value that does not parse as an integer falls back to -1, which later opens
                // the list with an empty description.
                selectedIndex = Integer.valueOf(command.get("defaultIndex").toString());
            } catch (Exception e) {
                selectedIndex = -1;
            }
        }
        // select items
        if (command.has("selectItems")) {
            Object selectItems = command.get("selectItems");
            if (selectItems instanceof JSONArray) {
                final JSONArray valueArray = (JSONArray) selectItems;
                // Old rows are removed first, so a new selectItems list replaces the options
                // instead of adding to them.
                labelView.removeAllViews();
                for (int i = 0; i < valueArray.length(); i++) {
                    String title = "";
                    String desc = "";
                    try {
                        title = valueArray.getJSONObject(i).getString("title");
                        // If description is missing, getString throws after the title has been
                        // read, so desc stays empty. If title is missing, both stay empty.
                        desc = "(" + valueArray.getJSONObject(i).getString("description") + ")";
                    } catch (JSONException e) {

                    }
                    if (selectedIndex == i) {
                        descView.setText(title + desc);
                    }
                    addOption(i, title, desc);
                }
            }
        }
        // Only a selectedIndex below the number of options is shown here.
        if (selectedIndex >= 0 && labelView.getSize() > 0 && selectedIndex < labelView.getChildCount()) {
            // Reads the text back from the option row, so a selection kept from an earlier command
            // still fills the description when this command has no selectItems.
            TextView titleView = labelView.getChildAt(selectedIndex).findViewById(R.id.textTitle);
            TextView descTeView = labelView.getChildAt(selectedIndex).findViewById(R.id.textDec);
            descView.setText(titleView.getText().toString() + descTeView.getText().toString());
        }
        if (selectedIndex == -1) {
            descView.setText("");
        }
        // Opens the list after 300 ms when nothing is selected, or when the description is empty
        // and the list is not already visible.
        if ((descView.getText().toString().equals("") && labelView.getVisibility() != View.VISIBLE) || selectedIndex == -1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    labelView.setVisibility(VISIBLE);
                    rightButton.setVisibility(INVISIBLE);
                    updateLayout(VISIBLE);
                }
            }, 300);

        }

        // Closes the list after 300 ms when a description is shown and the list is visible. Both
        // conditions are checked when on() runs, not when the delay ends.
        if (!descView.getText().toString().equals("") && labelView.getVisibility() == View.VISIBLE) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    labelView.setVisibility(GONE);
                    rightButton.setVisibility(VISIBLE);
                    updateLayout(GONE);
                }
            }, 300);
        }

        if (command.has("selectAction")) {
            // Stored as a view tag and read back only when an option is tapped.
            setTag(com.hero.R.id.kAction, command.get("selectAction"));
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.rightButton) {
            // Toggles the list. The right button is hidden while the list is open and shown again
            // when it closes.
            if (labelView.getVisibility() != VISIBLE) {
                labelView.setVisibility(VISIBLE);
                rightButton.setVisibility(INVISIBLE);
                updateLayout(VISIBLE);
            } else {
                labelView.setVisibility(GONE);
                rightButton.setVisibility(VISIBLE);
                updateLayout(GONE);
            }
        }
    }
}
