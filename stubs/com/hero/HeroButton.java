/*
 * Stand-in for the Hero framework's HeroButton, which is not served: a Button that applies the
 * shared view keys, its title (text or title), titleColor/textColor, size, and sends its "click"
 * action to the page when tapped.
 */
package com.hero;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class HeroButton extends Button {
    /**
     * Set by a subclass that has styled the button itself: cornerRadius then leaves its background alone.
     */
    protected boolean hasCustomStyle;

    public HeroButton(Context context) {
        super(context);
    }

    public HeroButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void on(JSONObject json) throws JSONException {
        HeroView.on(this, json);
        if (!hasCustomStyle && json.has("cornerRadius")) {
            int color = json.has("backgroundColor")
                ? HeroView.parseColor(json.getString("backgroundColor")) : 0;
            setBackground(HeroView.createBackground(color, 0, 0, (float) json.optDouble("cornerRadius")));
        }
        if (json.has("title")) {
            setText(json.optString("title"));
        }
        if (json.has("titleColor")) {
            setTextColor(HeroView.parseColor(json.getString("titleColor")));
        }
        applyText(this, json);
        if (json.has("click")) {
            final Object click = json.get("click");
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (click instanceof JSONObject) {
                        HeroView.sendAction(getContext(), (JSONObject) click);
                    }
                }
            });
        }
    }

    /**
     * text, textColor, size (sp) and alignment ("left", "center", "right").
     */
    static void applyText(TextView view, JSONObject json) throws JSONException {
        if (json.has("text")) {
            view.setText(json.isNull("text") ? "" : json.optString("text"));
        }
        if (json.has("textColor")) {
            view.setTextColor(HeroView.parseColor(json.getString("textColor")));
        }
        HeroLabel.applySize(view, json);
        if (json.has("alignment")) {
            String alignment = json.optString("alignment");
            int gravity = "center".equals(alignment) ? Gravity.CENTER
                : "right".equals(alignment) ? Gravity.END | Gravity.CENTER_VERTICAL
                : Gravity.START | Gravity.CENTER_VERTICAL;
            view.setGravity(gravity);
        }
    }
}
