/*
 * Customises a pull-to-refresh scroll view with its own header view and a refresh action list
 * configured by JSON. c() installs the header and registers this view as its stop listener. on()
 * handles the DRPullRefresh and closeDRRefresh commands and then passes every command on to the
 * superclass. onLayout copies the header's fixed height into c after each layout.
 */
package mafia;

import android.content.Context;
import android.view.View;

import com.hero.HeroScrollView;
import com.hero.depandency.XRefreshLayout;

import mafia.views.DRListViewHeader;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionHandler;

public class DRScrollView extends HeroScrollView {

    public DRScrollView(Context context) {
        super(context);
    }

    @Override
    protected void c() {
        b = new DRListViewHeader(getContext());
        addView((View) b);
        b.setOnStopListener(this);
    }

    @Override
    public void on(JSONObject command) throws JSONException {
        if (command.has("DRPullRefresh")) {
            setPullRefreshEnable(true);
            JSONObject puller = (JSONObject) command.get("DRPullRefresh");
            if (puller.has("action")) {
                // The listener below reads this field when a refresh fires, so a later
                // DRPullRefresh command replaces the actions that run.
                a = puller.getJSONArray("action");
                setOnRefreshListener(new XRefreshLayout.a_2() {
                    @Override
                    public void a(XRefreshLayout refreshLayout) {
                        if (DRScrollView.this.a != null && DRScrollView.this.a.length() > 0) {
                            for (int i = 0; i < DRScrollView.this.a.length(); i++) {
                                JSONObject actionJson = null;
                                try {
                                    actionJson = (JSONObject) DRScrollView.this.a.get(i);
                                    // Each action object is dispatched to the hosting context,
                                    // which must implement ActionHandler.
                                    if (actionJson != null) {
                                        ((ActionHandler) getContext()).on(actionJson);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }
        } else if (command.has("method") && "closeDRRefresh".equals(command.getString("method"))) {
            a();
        }
        super.on(command);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int bottom) {
        super.onLayout(changed, l, t, r, bottom);
        // Refreshed after every layout, so c follows the header's current fixed height.
        c = b.getHeaderFixHeight();
    }
}
