/*
 * Stand-in for the Hero framework's HeroTextView, which is not served: a multi-line EditText that
 * applies the shared view keys, text, placeHolder, textColor and size, and sends its
 * textViewDidEndEditing action (with the text as "value") to the page when it loses focus.
 */
package com.hero;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

public class HeroTextView extends EditText {
    private JSONObject endAction;

    public HeroTextView(Context context) {
        super(context);
        init();
    }

    public HeroTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.TOP | Gravity.START);
        setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && endAction != null) {
                    try {
                        HeroView.putValue(endAction, getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    HeroView.sendAction(getContext(), endAction);
                }
            }
        });
    }

    public void on(JSONObject json) throws JSONException {
        HeroView.on(this, json);
        HeroButton.applyText(this, json);
        if (json.has("placeHolder")) {
            setHint(json.optString("placeHolder"));
        }
        if (json.has("textViewDidEndEditing")) {
            endAction = json.optJSONObject("textViewDidEndEditing");
        }
    }
}
