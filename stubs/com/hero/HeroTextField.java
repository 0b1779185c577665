/*
 * Stand-in for the Hero framework's HeroTextField, which is not served: a one-line EditText that
 * applies the shared view keys, text, placeHolder, textColor, size, secure and keyboardType, and
 * sends its textFieldDidBeginEditing / textFieldDidEndEditing actions (with the text as "value")
 * to the page when it gains or loses focus.
 */
package com.hero;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

public class HeroTextField extends EditText {
    /**
     * Text size in dp.
     */
    protected int b = 16;

    private a_2 focusListener;
    private JSONObject beginAction;
    private JSONObject endAction;

    public HeroTextField(Context context) {
        super(context);
        init();
    }

    public HeroTextField(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeroTextField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setSingleLine(true);
        setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusListener != null) {
                    focusListener.a(hasFocus);
                }
                JSONObject action = hasFocus ? beginAction : endAction;
                if (action != null) {
                    try {
                        HeroView.putValue(action, getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    HeroView.sendAction(getContext(), action);
                }
            }
        });
    }

    public void setFocusChangeListener(a_2 listener) {
        focusListener = listener;
    }

    public void on(JSONObject json) throws JSONException {
        HeroView.on(this, json);
        if (json.has("text")) {
            setText(json.optString("text"));
        }
        if (json.has("placeHolder")) {
            setHint(json.optString("placeHolder"));
        }
        if (json.has("textColor")) {
            setTextColor(HeroView.parseColor(json.getString("textColor")));
        }
        if (json.has("size")) {
            b = json.optInt("size", b);
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, b);
        }
        if (json.has("keyboardType")) {
            String type = json.optString("keyboardType");
            setInputType("number".equalsIgnoreCase(type) || "phone".equalsIgnoreCase(type)
                ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        }
        if (json.has("secure")) {
            boolean secure = json.optBoolean("secure");
            int cls = getInputType() & InputType.TYPE_MASK_CLASS;
            int variation = cls == InputType.TYPE_CLASS_NUMBER
                ? (secure ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : 0)
                : (secure ? InputType.TYPE_TEXT_VARIATION_PASSWORD : 0);
            setInputType(cls | variation);
            setSelection(getText().length());
        }
        if (json.has("textFieldDidBeginEditing")) {
            beginAction = json.optJSONObject("textFieldDidBeginEditing");
        }
        if (json.has("textFieldDidEndEditing")) {
            endAction = json.optJSONObject("textFieldDidEndEditing");
        }
    }

    /**
     * Told when the field gains (true) or loses (false) focus.
     */
    public interface a_2 {
        void a(boolean focused);
    }
}
