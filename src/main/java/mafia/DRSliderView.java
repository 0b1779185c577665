/*
 * Shows either a numeric ruler or a text slider, whichever is set up by the first command that has
 * rules or values, and reports the user's choice as an event. For rules, min, max, section and
 * scale define a ruler whose items are turned into integer positions by toPosition and back into
 * items by toValue. For values, the slider's index picks a string from the values array. Both
 * listeners call sendEvent, which writes into the action object taken from the action key. A value
 * in a later command moves the existing widget, as a parsed integer for the ruler or by string
 * match against values for the text slider.
 */
package mafia;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import com.hero.HeroView;

import mafia.views.RulerView;
import mafia.views.TextSlider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ImageLoader;
import unnamed.JsCallback;

/**
 * 滑动条. 带刻度 + 文本.
 */
public class DRSliderView extends FrameLayout implements JsCallback {

    private Context context; // 上下文
    private RulerView rulerView; // 标尺条
    private JSONArray values; // 刻度值
    private JSONObject action; // 事件咔嚓后的行为
    private int min; // 最小刻度值
    private int max; // 最大刻度值
    private int section; // 刻度间距
    private int scale; // 刻度细分的单元
    /**
     * Set once either widget has been created. After that, rules commands are ignored and values
     * commands only replace the text slider's list.
     */
    private boolean rulesInitialized; // 是否初始化完成

    private TextSlider textSlider;  // 文本滑动条

    /**
     * Constructor
     *
     * @param context 上下文
     */
    public DRSliderView(Context context) {
        super(context);
        this.context = context;
        rulesInitialized = false;
    }

    // 获得值在列表中的位置(从0开始算)
    private int indexOf(final String value, final JSONArray array) throws JSONException {
        // A linear search by string equality that returns -1 when nothing matches.
        for (int i = 0; i < array.length(); i++) {
            if (value.equals(array.getString(i))) {
                return i;
            }
        }
        return -1;
    }

    private int toPosition(final RulerView.Item value) {
        // Example with min 0, section 10 and scale 2: sectionIndex 3 and scaleIndex 2 give 0 + 30
        // + 4 = 34.
        return min + (section * value.sectionIndex) + (scale * value.scaleIndex);
    }

    private RulerView.Item toValue(final int position) {
        RulerView.Item value = new RulerView.Item();
        // The inverse of toPosition: 34 gives sectionIndex 34/10 = 3 and scaleIndex (34 % 10)/2 =
        // 2. Both section and scale must be non-zero.
        value.sectionIndex = (position - min) / section;
        value.scaleIndex = ((position - min) % section) / scale;
        return value;
    }

    /**
     * 发送事件
     */
    private void sendEvent(Object value, boolean stop) {
        // Keys are written into the shared action object and persist across events. stop is only
        // added when true and is removed otherwise.
        try {
            if (action == null) {
                action = new JSONObject();
            }
            if (HeroView.a(this) != null) {
                action.put("name", HeroView.a(this));
            }
            if (stop) {
                action.put("stop", stop);
            } else {
                action.remove("stop");
            }
            HeroView.a(action, value);
            HeroView.b(context, action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 最小刻度值 - 最大刻度值 + 间距. 即可生成标尺条刻度标签数组
     * [v1, ..., vn]
     *
     * @param min     最小值
     * @param max     最大值
     * @param section 间距
     * @return 刻度标签
     */
    private String[] buildLabels(int min, int max, int section) {
        // Example: min 10, max 50 and section 10 give (50 - 10)/10 + 1 = 5 labels, "10" through
        // "50".
        int size = (max - min) / section + 1;

        String[] labels = new String[size];

        for (int i = 0; i < size && min <= max; i++, min += section) {
            labels[i] = Integer.toString(min);
        }
        return labels;
    }

    private String valueAt(int index) {
        // Returns an empty string when no values were set or when the lookup fails.
        String value = "";
        if (values != null) {
            try {
                int count = values.length();
                index = index >= count ? count : index;
                value = values.getString(index);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    @Override
    public void on(JSONObject command) throws JSONException {
        HeroView.on(this, command);

        // 颜色处理
        int mainColor = 0;
        boolean hasMainColor = false;
        if (command.has("color")) {
            mainColor = HeroView.a(command.getString("color"));
            hasMainColor = true;
        }
        int tintColor = 0;
        boolean hasTintColor = false;
        if (command.has("tintColor")) {
            tintColor = HeroView.a(command.getString("tintColor"));
            hasTintColor = true;
        }

        // action
        if (command.has("action")) {
            // Kept for later events, because sendEvent adds name and stop into this same object.
            action = command.getJSONObject("action");
        }

        // value
        String value = null;
        int index = -1;
        if (command.has("value")) {
            value = command.getString("value");
            /**
             * 仅在存在 rulerView 或 rules 时才把 value 解析为刻度值,
             * 否则 index 为 0
             */
            if (rulerView == null && !command.has("rules")) {
                // Without a ruler, index 0 only marks that a value is present. The text slider
                // code below replaces it with the string's position.
                index = 0;
            } else {
                try {
                    // A value that is not numeric leaves index at -1, so nothing is moved.
                    index = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                }

            }
        }

        // type of slider
        if (command.has("rules")) {
            if (!rulesInitialized) {
                rulerView = new RulerView(getContext());
                // -1 for both width and height is MATCH_PARENT.
                addView(rulerView, -1, -1);
                JSONObject rules = command.getJSONObject("rules");
                min = rules.optInt("min");
                max = rules.optInt("max");
                section = rules.optInt("section");
                scale = rules.optInt("scale");

                rulerView.setItemCountOneSide(2);
                int offset = 0;
                // A min that is not on a section boundary is rounded down to one, and the gap is
                // kept as an offset in scale units. Example: min 15, section 10 and scale 5 give
                // min 10 and offset 1.
                if (min % section != 0) {
                    int originMin = min;
                    min = (min / section) * section;
                    offset = (originMin - min) / scale;
                }
                String[] labels = buildLabels(min, max, section);
                if (index != -1) {
                    // section / scale is the number of scale units per section, such as 10/5 = 2.
                    // A value given together with rules selects the starting item.
                    rulerView.setValues(labels, section / scale, offset, toValue(index));
                } else {
                    rulerView.setValues(labels, section / scale, offset);
                }

                rulerView.setOnItemSelectedListener(new RulerView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(RulerView.Item value, boolean stop) {
                        int position = toPosition(value);
                        // The item is turned back into a number before it is sent, so the event
                        // carries a position such as 34 rather than the two indices.
                        sendEvent(position, stop);
                    }
                });
                rulesInitialized = true;

                // setup mainColor & tintColor
                if (hasMainColor) {
                    // Colours are applied only when the widget is first created, so color or
                    // tintColor in later commands does not reach it.
                    rulerView.setTextColor(mainColor);
                }
                if (hasTintColor) {
                    rulerView.setScaleLineColor(tintColor);
                }
            }
        } else if (command.has("values")) {
            if (!rulesInitialized) {
                textSlider = new TextSlider(getContext());
                this.addView(textSlider, -1, -1);
                values = command.getJSONArray("values");
                textSlider.setValues(values);
                rulesInitialized = true;
                textSlider.setOnProgressChangedListener(new TextSlider.OnProgressChangedListener() {
                    @Override
                    public void onProgressChanged(final int i, final int progress) {
                        // The slider's index becomes the matching string from values.
                        String value = valueAt(i);
                        sendEvent(value, false);
                    }
                });

                // setup mainColor
                if (hasMainColor) {
                    textSlider.setProgressColor(mainColor);
                }
            } else {
                // 重新设置values
                values = command.getJSONArray("values");
                textSlider.setValues(values);
            }
            //add custom slider_point image
            if (command.has("slider_point")) {
                String iconName = command.optString("slider_point");
                // The image is looked up by resource name and applied only when the id is positive
                // and a text slider exists.
                int iconRes = ImageLoader.getResourceId(context, iconName);
                if (iconRes > 0 && textSlider != null) {
                    Drawable leftDrawable = context.getResources().getDrawable(iconRes);
                    textSlider.setThumb(leftDrawable);
                }
            }
        }

        if (index != -1) {
            // The ruler is scrolled only for commands without rules, because a rules command
            // already set the starting item when it built the ruler.
            if (rulerView != null && !command.has("rules")) {
                // slide to position
                rulerView.scrollToItem(toValue(index));
            }

            if (textSlider != null && (value != null)) {
                // 获取 value -> index
                index = indexOf(value, values);
                if (index != -1) {
                    textSlider.setProgress(index);
                }
            }
        }
    }
}
