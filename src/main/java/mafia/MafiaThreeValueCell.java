/*
 * Shows up to three text values side by side and updates them from JSON handed to it through the
 * JsCallback on method. The single-context constructor inflates the cell's layout into itself, and
 * on then looks up the left, center and right text views by id and sets each from the keys one,
 * two and three.
 */
package mafia;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsCallback;

public class MafiaThreeValueCell extends RelativeLayout implements JsCallback {

    public MafiaThreeValueCell(Context context) {
        super(context);
        // Built by the page from its class name: its views come from its own layout.
        LayoutInflater.from(context).inflate(R.layout.mafia_three_value_cell, this, true);
        init(context);
    }

    public MafiaThreeValueCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MafiaThreeValueCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public MafiaThreeValueCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {

    }

    /**
     * Each key is optional: a missing key leaves that view's current text, so {"two":"5"} changes
     * only the center. If a view lookup finds nothing, as when the layout was never inflated, that
     * key is skipped.
     */
    @Override
    public void on(JSONObject json) throws JSONException {
        if (json.has("one")) {
            TextView textLeft = findViewById(R.id.textLeft);
            if (textLeft != null) {
                textLeft.setText(json.getString("one").toString());
            }
        }
        if (json.has("two")) {
            TextView textCenter = findViewById(R.id.textCenter);
            if (textCenter != null) {
                textCenter.setText(json.getString("two"));
            }
        }
        if (json.has("three")) {
            TextView textRight = findViewById(R.id.textRight);
            if (textRight != null) {
                textRight.setText(json.getString("three"));
            }
        }
    }
}
