/*
 * Renders a title, an optional description and an optional image from a JSON object, with a click
 * action gated by the enable flag. Unlike cells that fill only an already visible description, on
 * reveals the description and image views when their keys appear. It never hides them again when a
 * later call lacks those keys. bindViews must run before on, since the views are used without null
 * checks.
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
import com.hero.HeroView;

import mafia.views.DRCellBase;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionHandler;
import unnamed.ImageLoader;
import unnamed.JsCallback;

public class DRCell17 extends DRCellBase implements JsCallback {

    protected TextView titleView;
    protected TextView descriptionView;
    protected ImageView imageView;

    public DRCell17(Context context) {
        super(context);
    }

    public DRCell17(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DRCell17(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
    }

    @TargetApi(21)
    public DRCell17(Context context, AttributeSet attrs, int i, int j) {
        super(context, attrs, i, j);
    }

    @Override
    public void bindViews(View view) {
        if (titleView == null) {
            titleView = view.findViewById(R.id.title);
        }

        if (descriptionView == null) {
            descriptionView = view.findViewById(R.id.description);
        }

        if (imageView == null) {
            imageView = view.findViewById(R.id.image);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.dr_cell_17;
    }

    @Override
    public void on(JSONObject object) throws JSONException {
        HeroView.on(this, object);

        if (object.has("title")) {
            setItemText(titleView, getStringFromJson(object.get("title"), "text"));
            setItemColor(titleView, getStringFromJson(object.get("title"), "color"));
        }

        if (object.has("description")) {
            descriptionView.setVisibility(View.VISIBLE);
            setItemText(descriptionView, getStringFromJson(object.get("description"), "text"));
            setItemColor(descriptionView, getStringFromJson(object.get("description"), "color"));
        }

        if (object.has("enable")) {
            rootView.setEnabled(object.getBoolean("enable"));
            initialized = object.getBoolean("enable");
        }

        if (object.has("image")) {
            imageView.setVisibility(View.VISIBLE);

            // Remote images are loaded from the URL, anything else is a local drawable name
            String imageName = this.getStringFromJson(object.get("image"),"image");
            // The string comes from the "image" entry inside the "image" object; any value
            // starting with http, https URLs included, goes to ImageLoader.
            if (imageName.startsWith("http")){
                ImageLoader.loadImage(imageView, imageName);
            }
            else{
                // Otherwise the name is passed to HeroView.a along with "drawable", and only a
                // positive result is used as a resource id, so an unmatched name leaves the
                // previous image showing.
                int identifier = HeroView.a(getContext(), this.getStringFromJson(object.get("image"),"image") , "drawable");
                if (identifier > 0) {
                    imageView.setImageResource(identifier);
                }
            }
        }

        if (object.has("action")) {
            // The listener keeps this object, skips the action while initialized is false and
            // requires the context to implement ActionHandler; JSON errors are printed, not
            // thrown.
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


    /**
     * Sets the title directly and does nothing for a null title or a title view that bindViews has
     * not yet bound.
     */
    public void setTitleText(String title) {
        if (titleView != null && title != null){
            titleView.setText(title);
        }
    }
}
