/*
 * Base cell for a title, subtitle, description and dot, filled from a JSON object and extended by
 * DRCell8, DRCell9 and DRCell16. bindViews binds the four views once. on then sets text and colour
 * for the keys present and wires the optional click action. The "enable" key drives both the root
 * view's enabled state and the initialized flag that the click handler checks.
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

public class DRCell7 extends DRCellBase implements JsCallback {

    /**
     * Subclasses use these fields directly; for example, DRCell9 shows dotView after binding.
     */
    protected TextView titleView, subtitleView, descriptionView;
    protected View dotView;

    public DRCell7(Context context) {
        super(context);
    }

    public DRCell7(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DRCell7(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
    }

    @TargetApi(21)
    public DRCell7(Context context, AttributeSet attrs, int i, int j) {
        super(context, attrs, i, j);
    }

    @Override
    public void bindViews(View view) {
        // The null checks keep the first binding, so calling bindViews again after a subclass has
        // adjusted a view does not replace it.
        if (titleView == null) {
            titleView = view.findViewById(R.id.title);
        }

        if (descriptionView == null) {
            descriptionView = view.findViewById(R.id.description);
        }

        if (subtitleView == null) {
            subtitleView = view.findViewById(R.id.subtitle);
        }

        if (dotView == null) {
            dotView = view.findViewById(R.id.dot);
        }

    }


    @Override
    public int getLayoutId() {
        return R.layout.dr_cell_7;
    }

    @Override
    public void on(JSONObject object) throws JSONException {
        HeroView.on(this, object);

        if (object.has("title")) {
            setItemText(titleView, getStringFromJson(object.get("title"), "text"));
            setItemColor(titleView, getStringFromJson(object.get("title"), "color"));
        }

        if (object.has("subtitle")) {
            setItemText(subtitleView, getStringFromJson(object.get("subtitle"), "text"));
            setItemColor(subtitleView, getStringFromJson(object.get("subtitle"), "color"));
        }

        // Only a visible description is filled; this class never changes that visibility, so the
        // layout decides whether it appears.
        if (descriptionView.getVisibility() == View.VISIBLE && object.has("description")) {
            setItemText(descriptionView, getStringFromJson(object.get("description"), "text"));
            setItemColor(descriptionView, getStringFromJson(object.get("description"), "color"));
        }

        // Because this also sets rootView's enabled state, it overrides a disabled state applied
        // during binding, such as DRCell8's.
        if (object.has("enable")) {
            rootView.setEnabled(object.getBoolean("enable"));
            initialized = object.getBoolean("enable");
        }

        if (object.has("action")) {
            // The listener captures this call's object, and the context must implement
            // ActionHandler. Clicks do nothing while initialized is false, and JSON errors are
            // printed rather than thrown.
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
