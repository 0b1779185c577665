/*
 * Checkable cell: bindViews shows the single-check box, makes both boxes non-clickable and puts
 * the click handling on the whole cell. A tap flips the box, copies its state into checked, then
 * submits: the stored "action" object gets that boolean as its value and goes to the hosting
 * ActionHandler. on() fills the texts, sets the state from "selected" without submitting, and
 * keeps the "action" object for later taps.
 */
package mafia;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hero.HeroView;

import mafia.views.DRCellBase;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionHandler;
import unnamed.JsCallback;

public class DRCell12 extends DRCellBase implements JsCallback
{
    protected TextView titleView;
    protected TextView descriptionView;
    /**
     * checkBox is hidden here and used by DRCell13; singleCheckBox is the visible one in this
     * class.
     */
    protected CheckBox checkBox,singleCheckBox;
    protected JSONObject actionJson;
    protected boolean checked = false;

    public DRCell12(Context context)
    {
        super(context);
    }

    public DRCell12(Context context, AttributeSet attrs)
    {
        super(context,attrs);
    }

    public DRCell12(Context context, AttributeSet attrs, int defStyle)
    {
        super(context,attrs,defStyle);
    }

    @TargetApi(21)
    public DRCell12(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void bindViews(View rootView)
    {
        if (titleView == null)
            titleView = rootView.findViewById(R.id.title);
        if (descriptionView == null)
            descriptionView = rootView.findViewById(R.id.description);
        if (checkBox == null)
            checkBox = rootView.findViewById(R.id.checkbox);
        if (singleCheckBox == null)
            singleCheckBox = rootView.findViewById(R.id.singleCheck);
        // Both boxes ignore touches so a tap reaches only the cell listener, which keeps checked
        // and the box in step.
        checkBox.setVisibility(GONE);
        singleCheckBox.setVisibility(VISIBLE);
        checkBox.setClickable(false);
        singleCheckBox.setClickable(false);
        setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                toggleCheck(v);
                // Toggle runs first, so the submitted value is the new state: an unchecked cell
                // that is tapped sends true.
                submitAction();
            }
        });
    }

    public void submitAction()
    {
        if (actionJson != null)
        {
            try
            {
                // The same actionJson object is updated in place on every tap; until an action is
                // received, taps only toggle.
                HeroView.putValue(actionJson,Boolean.valueOf(checked));
                ((ActionHandler)getContext()).on(actionJson);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void toggleCheck(View view)
    {
        singleCheckBox.setChecked(!singleCheckBox.isChecked());
        checked = singleCheckBox.isChecked();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dr_cell_12;
    }

    @Override
    public void on(JSONObject data) throws JSONException
    {
        HeroView.on(DRCell12.this,data);
        if (data.has("title"))
        {
            setItemText(titleView, getStringFromJson(data.get("title"), "text"));
            setItemColor(titleView,getStringFromJson(data.get("title"),"color"));
        }
        if (data.has("description"))
        {
            setItemText(descriptionView,getStringFromJson(data.get("description"),"text"));
            setItemColor(descriptionView,getStringFromJson(data.get("description"),"color"));
        }
        if (data.has("selected"))
        {
            // Sets the state without submitting, so loading data never fires the action.
            setChecked(data.getBoolean("selected"));
        }
        if (data.has("action"))
        {
            actionJson = data.getJSONObject("action");
        }
    }

    public void setChecked(boolean checked)
    {
        this.checked = checked;
        singleCheckBox.setChecked(checked);
    }
}
