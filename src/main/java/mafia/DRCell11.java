/*
 * Two-line cell showing a title and description from script data, with an optional tap action.
 * bindViews must have run before on(), and the description is updated without checking its
 * visibility. Taps forward "action" to the hosting ActionHandler only while the initialized flag,
 * which "enable" sets, is true.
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

public class DRCell11 extends DRCellBase implements JsCallback
{
    protected TextView titleView;
    protected TextView descriptionView;

    public DRCell11(Context context)
    {
        super(context);
    }

    public DRCell11(Context context, AttributeSet attrs)
    {
        super(context,attrs);
    }

    public DRCell11(Context context, AttributeSet attrs, int defStyle)
    {
        super(context,attrs,defStyle);
    }

    @TargetApi(21)
    public DRCell11(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void bindViews(View rootView)
    {
        // Only null fields are looked up, so repeated binding keeps the first views.
        if (titleView == null)
            titleView = rootView.findViewById(R.id.title);
        if (descriptionView == null)
            descriptionView = rootView.findViewById(R.id.description);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.dr_cell_11;
    }

    @Override
    public void on(JSONObject data) throws JSONException
    {
        HeroView.on(DRCell11.this,data);
        if (data.has("title"))
        {
            setItemText(titleView, getStringFromJson(data.get("title"), "text"));
            setItemColor(titleView,getStringFromJson(data.get("title"), "color"));
        }
        if (data.has("description"))
        {
            setItemText(descriptionView,getStringFromJson(data.get("description"),"text"));
            setItemColor(descriptionView,getStringFromJson(data.get("description"),"color"));
        }
        // The same value enables the root view and gates the click handler below.
        if (data.has("enable"))
        {
            rootView.setEnabled(data.getBoolean("enable"));
            initialized = data.getBoolean("enable");
        }
        if (data.has("action"))
        {
            // A new listener replaces any earlier one each time "action" arrives; the action is
            // read from data at click time, and a JSONException there is only printed.
            setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this,v);
                    if (initialized)
                    {
                        try
                        {
                            ((ActionHandler)getContext()).on(getJsonValue(data,"action"));
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
