/*
 * Cell with title, subtitle, centered title and description text views, filled from script data.
 * bindViews must run first since on() uses the bound views. Each recognized key updates its own
 * view, "enable" toggles the root view and the initialized flag, and "action" installs a click
 * listener that forwards the action only while that flag is true.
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

public class DRCell10 extends DRCellBase implements JsCallback
{
    protected TextView titleView;
    protected TextView subtitleView;
    protected TextView descriptionView;
    protected TextView centerTitleView;

    public DRCell10(Context context)
    {
        super(context);
    }

    public DRCell10(Context context, AttributeSet attrs)
    {
        super(context,attrs);
    }

    public DRCell10(Context context, AttributeSet attrs, int defStyle)
    {
        super(context,attrs,defStyle);
    }

    @TargetApi(21)
    public DRCell10(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void bindViews(View rootView)
    {
        // Fields are looked up only while null, so rebinding never replaces earlier references.
        if (titleView == null)
            titleView = rootView.findViewById(R.id.title);
        if (descriptionView == null)
            descriptionView = rootView.findViewById(R.id.description);
        if (subtitleView == null)
            subtitleView = rootView.findViewById(R.id.subtitle);
        if (centerTitleView == null)
            centerTitleView = rootView.findViewById(R.id.centerTitle);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.dr_cell_10;
    }

    @Override
    public void on(JSONObject data) throws JSONException
    {
        HeroView.on(DRCell10.this,data);
        if (data.has("title"))
        {
            setItemText(titleView, getStringFromJson(data.get("title"), "text"));
            setItemColor(titleView,getStringFromJson(data.get("title"), "color"));
        }
        if (data.has("subtitle"))
        {
            setItemText(subtitleView,getStringFromJson(data.get("subtitle"),"text"));
            setItemColor(subtitleView,getStringFromJson(data.get("subtitle"),"color"));
        }
        // The key is all lowercase "centertitle", unlike the field name.
        if (data.has("centertitle"))
        {
            setItemText(centerTitleView,getStringFromJson(data.get("centertitle"),"text"));
            setItemColor(centerTitleView,getStringFromJson(data.get("centertitle"),"color"));
        }
        // Description is written only while visible; the other texts are written regardless.
        if (descriptionView.getVisibility() == View.VISIBLE && data.has("description"))
        {
            setItemText(descriptionView,getStringFromJson(data.get("description"),"text"));
            setItemColor(descriptionView,getStringFromJson(data.get("description"),"color"));
        }
        // Example: {"enable":false} disables the root view and clears initialized, so later taps
        // reach no ActionHandler.
        if (data.has("enable"))
        {
            rootView.setEnabled(data.getBoolean("enable"));
            initialized = data.getBoolean("enable");
        }
        if (data.has("action"))
        {
            // The listener reads the action from data when tapped, passes it to the context cast
            // to ActionHandler, and prints any JSONException instead of throwing; a later "action"
            // replaces this listener.
            setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v)
                {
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
