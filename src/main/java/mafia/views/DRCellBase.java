package mafia.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hero.HeroView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cells' base: inflates the cell's layout (getLayoutId) into itself as rootView, lets the
 * cell bind its views (bindViews), and then takes taps (initialized). The JSON helpers read a key
 * that is either a plain value or an object such as {"text": ..., "color": ...}.
 */
public abstract class DRCellBase extends FrameLayout {
    protected View rootView;
    protected boolean initialized;

    public DRCellBase(Context context) {
        super(context);
        init();
    }

    public DRCellBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DRCellBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public DRCellBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        rootView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this, false);
        addView(rootView);
        bindViews(rootView);
        initialized = true;
    }

    public abstract int getLayoutId();

    public abstract void bindViews(View rootView);

    /**
     * The value's key when it is an object (null when absent); a plain value stands for its text
     * or image, and has no colour.
     */
    protected String getStringFromJson(Object value, String key) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            return json.has(key) ? json.getString(key) : null;
        }
        return value == null || JSONObject.NULL.equals(value) || "color".equals(key) ? null : value.toString();
    }

    protected Object getJsonValue(JSONObject json, String key) throws JSONException {
        return json.get(key);
    }

    protected void setItemText(TextView view, String text) {
        if (view != null && text != null) {
            view.setText(text);
        }
    }

    protected void setItemColor(TextView view, String color) {
        if (view != null && !TextUtils.isEmpty(color)) {
            view.setTextColor(HeroView.parseColor(color));
        }
    }
}
