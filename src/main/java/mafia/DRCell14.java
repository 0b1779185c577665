/*
 * Cell with title, description, image and a row of colored tags, all filled from script data in
 * on(). bindViews looks up the views once, and on() updates each view whose key is present and
 * rebuilds the tag row from the "tags" array through addTag. It also installs a click listener
 * that forwards "action" to the hosting ActionHandler while the initialized flag set by "enable"
 * is true.
 */
package mafia;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hero.HeroView;

import mafia.views.DRCellBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionHandler;
import unnamed.ImageLoader;
import unnamed.JsCallback;

public class DRCell14 extends DRCellBase implements JsCallback
{
    protected TextView titleView;
    protected TextView descriptionView;
    protected ImageView imageView;
    protected ViewGroup tagsLayout;

    public DRCell14(Context context)
    {
        super(context);
    }

    public DRCell14(Context context, AttributeSet attrs)
    {
        super(context,attrs);
    }

    public DRCell14(Context context, AttributeSet attrs, int defStyle)
    {
        super(context,attrs,defStyle);
    }

    @TargetApi(21)
    public DRCell14(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void bindViews(View rootView)
    {
        // Views are looked up only while their fields are null, so a second bind keeps the first
        // references.
        if (titleView == null)
            titleView = rootView.findViewById(R.id.title);
        if (descriptionView == null)
            descriptionView = rootView.findViewById(R.id.description);
        if (tagsLayout == null)
            tagsLayout = rootView.findViewById(R.id.tagsLayout);
        if (imageView == null)
            imageView = rootView.findViewById(R.id.image);
    }

    /**
     * Inflates one tag view from dr_cell_tag without attaching it, applies the optional text,
     * background color and text color, then adds it; a null layout makes this a no-op.
     */
    public void addTag(ViewGroup tagsLayout,JSONObject data)
    {
        if (tagsLayout != null)
        {
            TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.dr_cell_tag,tagsLayout,false);
            // A JSONException stops the remaining settings, yet the tag is still added with those
            // already applied.
            try
            {
                if (data.has("text"))
                {
                    view.setText(data.getString("text"));
                }
                if (data.has("backgroundColor"))
                {
                    view.setBackground(HeroView.createBackground(HeroView.parseColor(data.getString("backgroundColor")),0,0,2.0F));
                }
                if (data.has("color"))
                {
                    view.setTextColor(HeroView.parseColor(data.getString("color")));
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            if (view != null)
            {
                tagsLayout.addView(view);
            }
        }
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.dr_cell_14;
    }

    @Override
    public void on(JSONObject data) throws JSONException
    {
        HeroView.on(DRCell14.this,data);
        if (data.has("title"))
        {
            setItemText(titleView, getStringFromJson(data.get("title"), "text"));
            setItemColor(titleView, getStringFromJson(data.get("title"), "color"));
        }
        if (data.has("description"))
        {
            // Written only when the description view exists and is visible.
            if (descriptionView != null && descriptionView.getVisibility() == View.VISIBLE)
            {
                setItemText(descriptionView,getStringFromJson(data.get("description"),"text"));
                setItemColor(descriptionView,getStringFromJson(data.get("description"),"color"));
            }
        }
        // One value drives both the enabled state of the root view and the flag the click listener
        // checks.
        if (data.has("enable"))
        {
            rootView.setEnabled(data.getBoolean("enable"));
            initialized = data.getBoolean("enable");
        }
        if (data.has("image"))
        {
            String imageUrl = getStringFromJson(data.get("image"),"image");
            // Values starting with "http" load remotely, others resolve as drawable names; an id
            // of 0 or less leaves the image unchanged.
            if (imageUrl != null)
            {
                if (imageUrl.startsWith("http"))
                {
                    ImageLoader.load(imageView,imageUrl);
                } else {
                    int resId = HeroView.getResourceId(getContext(),imageUrl,"drawable");
                    if (resId > 0)
                    {
                        imageView.setImageResource(resId);
                    }
                }
            }
        }
        // Tags replace whatever the layout already holds, so earlier ones are removed first.
        if (data.has("tags"))
        {
            // Example: a two-entry array clears the row and adds two tags in order; an entry that
            // is not an object throws out of on() after the earlier tags were added.
            JSONArray tags = data.getJSONArray("tags");
            // With no tag layout, clearing is skipped and addTag ignores each entry.
            if (tagsLayout != null)
                tagsLayout.removeAllViews();
            for (int i = 0; i < tags.length(); i++)
            {
                JSONObject tag = tags.getJSONObject(i);
                addTag(tagsLayout,tag);
            }
        }
        if (data.has("action"))
        {
            // Replaces any earlier listener; the action is read from data when tapped, and a
            // JSONException there is printed, not thrown.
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
