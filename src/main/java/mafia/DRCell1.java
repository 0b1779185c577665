/*
 * List cell with title, description, image, arrow and a right-hand button, filled from script data
 * in on(). bindViews looks up the child views once and must run before on(), which dereferences
 * them; each key in the data updates only its own view. An "enable" value both enables the root
 * view and sets the initialized flag that the click listener checks when tapped, so a disabled
 * cell ignores its "action".
 */
package mafia;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hero.HeroButton;
import com.hero.HeroView;

import mafia.views.DRCellBase;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionHandler;
import unnamed.ImageLoader;
import unnamed.JsCallback;

public class DRCell1 extends DRCellBase implements JsCallback
{
    protected TextView titleView;
    protected TextView descriptionView;
    protected ImageView arrowView;
    protected ImageView imageView;
    protected HeroButton buttonView;

    public DRCell1(Context context)
    {
        super(context);
    }

    public DRCell1(Context context, AttributeSet attrs)
    {
        super(context,attrs);
    }

    public DRCell1(Context context, AttributeSet attrs, int defStyle)
    {
        super(context,attrs,defStyle);
    }

    @TargetApi(21)
    public DRCell1(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void bindViews(View rootView)
    {
        // Lookups happen only while a field is still null, so repeated binding keeps the first
        // references.
        if (titleView == null)
            titleView = rootView.findViewById(R.id.title);
        if (descriptionView == null)
            descriptionView = rootView.findViewById(R.id.description);
        if (arrowView == null)
            arrowView = rootView.findViewById(R.id.rightArrow);
        if (imageView == null)
            imageView = rootView.findViewById(R.id.image);
        if (buttonView == null)
            buttonView = rootView.findViewById(R.id.rightButton);
        showDescription();
    }

    /**
     * Hook called at the end of bindViews; subclasses can override it to hide the description,
     * which on() then skips.
     */
    protected void showDescription()
    {
        descriptionView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.dr_cell_1;
    }

    @Override
    public void on(JSONObject data) throws JSONException
    {
        HeroView.on(DRCell1.this,data);
        if (data.has("title"))
        {
            setItemText(titleView, getStringFromJson(data.get("title"), "text"));
            setItemColor(titleView,getStringFromJson(data.get("title"),"color"));
        }
        // Description, button and image are filled only while visible, so a subclass that hides
        // them receives no updates for those keys.
        if (descriptionView.getVisibility() == View.VISIBLE && data.has("description"))
        {
            setItemText(descriptionView,getStringFromJson(data.get("description"),"text"));
            setItemColor(descriptionView,getStringFromJson(data.get("description"),"color"));
        }
        if (buttonView.getVisibility() == View.VISIBLE && data.has("button"))
        {
            JSONObject button = data.getJSONObject("button");
            if (button != null)
            {
                buttonView.on(button);
            }
        }
        if (data.has("enable"))
        {
            rootView.setEnabled(data.getBoolean("enable"));
            initialized = data.getBoolean("enable");
        }
        if (imageView.getVisibility() == View.VISIBLE && data.has("image"))
        {
            String url = getStringFromJson(data.get("image"),"image");
            // Values starting with "http" load remotely; anything else is looked up as a drawable
            // resource name, and an id of 0 or less leaves the current image.
            if (url.startsWith("http"))
            {
                ImageLoader.load(imageView,url);
            } else {
                int resImage = HeroView.getResourceId(getContext(),getStringFromJson(data.get("image"),"image"),"drawable");
                if (resImage > 0)
                {
                    imageView.setImageResource(resImage);
                }
            }
        }
        if (data.has("action"))
        {
            // Each call with "action" replaces the listener; the action is read from data at click
            // time and passed to the context, which must implement ActionHandler.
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

    public void setDescriptionText(String description)
    {
        // Does nothing before bindViews has set the view, or when given null.
        if (descriptionView != null && description != null)
        {
            descriptionView.setText(description);
        }
    }

    public void setTitleText(String title)
    {
        if (titleView != null && title != null)
        {
            titleView.setText(title);
        }
    }
}
