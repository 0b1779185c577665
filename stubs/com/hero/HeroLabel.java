/*
 * Stand-in for the Hero framework's HeroLabel, which is not served: a TextView that applies the
 * shared view keys and text, textColor, size (sp), alignment and numberOfLines.
 */
package com.hero;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class HeroLabel extends TextView {
    public HeroLabel(Context context) {
        super(context);
    }

    public HeroLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void on(JSONObject json) throws JSONException {
        HeroView.on(this, json);
        HeroButton.applyText(this, json);
        if (json.has("numberOfLines")) {
            int lines = json.optInt("numberOfLines");
            setMaxLines(lines <= 0 ? Integer.MAX_VALUE : lines);
        }
    }

    static void applySize(TextView view, JSONObject json) {
        if (json.has("size")) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) json.optDouble("size", 14));
        }
    }
}
