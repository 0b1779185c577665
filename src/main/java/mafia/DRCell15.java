/*
 * Shows a title, a date, an optional description and a status dot, all updated from a JSON object
 * in on. bindViews must run first, because on uses descriptionView and dotView without null
 * checks. The "enable" key sets both the root view's enabled state and the initialized flag, which
 * the click listener for "action" checks before dispatching.
 */
package mafia;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hero.HeroView;

import mafia.views.DRCellBase;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionHandler;
import unnamed.JsCallback;

public class DRCell15 extends DRCellBase implements JsCallback {

    protected TextView titleView;
    protected TextView descriptionView;
    protected TextView dateView;
    protected View dotView;

    public DRCell15(Context context) {
        super(context);
    }

    public DRCell15(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DRCell15(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
    }

    @TargetApi(21)
    public DRCell15(Context context, AttributeSet attrs, int i, int j) {
        super(context, attrs, i, j);
    }

    @Override
    public void bindViews(View view) {
        // Views are looked up only once; note that the date label is bound to the view with id
        // subtitle.
        if (titleView == null) {
            titleView = view.findViewById(R.id.title);
        }

        if (descriptionView == null) {
            descriptionView = view.findViewById(R.id.description);
        }

        if (dateView == null) {
            dateView = view.findViewById(R.id.subtitle);
        }

        if (dotView == null) {
            dotView = view.findViewById(R.id.dot);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.dr_cell_15;
    }

    @Override
    public void on(JSONObject object) throws JSONException {
        HeroView.on(this, object);

        if (object.has("title")) {
            setItemText(titleView, getStringFromJson(object.get("title"), "text"));
            setItemColor(titleView, getStringFromJson(object.get("title"), "color"));
        }

        if (object.has("date")) {
            setItemText(dateView, getStringFromJson(object.get("date"), "text"));
            setItemColor(dateView, getStringFromJson(object.get("date"), "color"));
        }

        // The description is filled only when it is already visible, and this class never changes
        // that visibility, so the layout or a subclass decides whether it shows.
        if (descriptionView.getVisibility() == View.VISIBLE && object.has("description")) {
            setItemText(descriptionView, getStringFromJson(object.get("description"), "text"));
            setItemColor(descriptionView, getStringFromJson(object.get("description"), "color"));
        }

        // When "enable" is absent, both the enabled state and initialized keep whatever an earlier
        // call set.
        if (object.has("enable")) {
            rootView.setEnabled(object.getBoolean("enable"));
            initialized = object.getBoolean("enable");
        }

        // The dot marks unchecked items
        if(object.has("checked")){
            boolean checked = object.getBoolean("checked");
            // INVISIBLE keeps the dot's space, so the row does not shift when an item becomes
            // checked; for example, checked=false shows the dot.
            dotView.setVisibility(checked? View.INVISIBLE:View.VISIBLE);
        }

        if (object.has("action")) {
            // Each call that has "action" installs a fresh listener that captures this object.
            // Clicks are ignored while initialized is false, and the context must implement
            // ActionHandler or the cast throws. JSON errors are printed and dropped.
            setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (initialized) {
                        try {
                            ((ActionHandler) getContext()).on(getJsonValue(object, "action"));
                        } catch (JSONException jsonexception) {
                            jsonexception.printStackTrace();
                        }
                    }
                }
            });
        }
    }

}
