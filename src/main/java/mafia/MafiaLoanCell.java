/*
 * Fills a loan product card from a JSON object and makes the whole card tappable. on() looks up
 * the child views lazily in bindViews and writes each present key into its view. It splits rate
 * and amount strings into a number part and a unit part, and toggles two badges by boolean flags.
 * The tap handler sends the last object passed to on() to the Context, which must implement
 * ActionHandler.
 */
package mafia;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionHandler;
import unnamed.JsCallback;

public class MafiaLoanCell extends RelativeLayout implements JsCallback {
    private TextView titleView;
    private TextView mortgageView;
    private TextView loanTimeView;
    private TextView descriptionView;
    private TextView rateView;
    private TextView amountView;
    private TextView minRateView;
    private TextView maxAmountView;
    private TextView tenThousandsView;
    private TextView percentView;

    public MafiaLoanCell(Context context) {
        super(context);
        // Built by the page from its class name: its views come from its own layout.
        LayoutInflater.from(context).inflate(R.layout.mafia_loan_cell, this, true);
    }

    public MafiaLoanCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MafiaLoanCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public MafiaLoanCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Looks up each child only while its field is still null, so repeated on() calls cost nothing;
     * views missing from the layout, as when a constructor with attributes skips inflation, stay
     * null.
     */
    private void bindViews() {
        if (titleView == null) {
            titleView = findViewById(R.id.txtTitle);
        }
        if (mortgageView == null) {
            mortgageView = findViewById(R.id.txtMortgage);
        }
        if (loanTimeView == null) {
            loanTimeView = findViewById(R.id.txtLoanTime);
        }
        if (descriptionView == null) {
            descriptionView = findViewById(R.id.txtDescription);
        }
        if (rateView == null) {
            rateView = findViewById(R.id.txtRate);
        }
        if (amountView == null) {
            amountView = findViewById(R.id.txtAmount);
        }
        if (minRateView == null) {
            minRateView = findViewById(R.id.txtMinRate);
        }
        if (maxAmountView == null) {
            maxAmountView = findViewById(R.id.txtMaxAmount);
        }
        if (tenThousandsView == null) {
            tenThousandsView = findViewById(R.id.txtTenThousands);
        }
        if (percentView == null) {
            percentView = findViewById(R.id.txtPercent);
        }
    }

    /**
     * Lets on() skip text for views that are absent from the layout instead of failing.
     */
    private void setTextIfNotNull(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    @Override
    public void on(final JSONObject object) throws JSONException {
        bindViews();

        if (object.has("name")) {
            setTextIfNotNull(titleView, object.getString("name").toString());
        }

        if (object.has("des")) {
            setTextIfNotNull(descriptionView, object.getString("des"));
        }

        // price1 takes precedence over price; only the text before the first '%' is kept, so
        // "5.6%" shows 5.6 and percentView is left untouched.
        if (object.has("price1")) {
            String rate = object.getString("price1");
            if (rate.indexOf('%') >= 0) {
                rate = rate.substring(0, rate.indexOf('%'));
            }
            setTextIfNotNull(rateView, rate);
        } else if (object.has("price")) {
            String rate = object.getString("price");
            if (rate.indexOf('%') >= 0) {
                rate = rate.substring(0, rate.indexOf('%'));
            } else {
                // Without '%', the last character is treated as the unit and moved to percentView,
                // so "8.5x" gives rate 8.5 and unit x; an empty string throws
                // StringIndexOutOfBoundsException.
                setTextIfNotNull(percentView, rate.substring(rate.length() - 1, rate.length())); //这个是单位
                rate = rate.substring(0, rate.length() - 1);
            }

            setTextIfNotNull(rateView, rate);
        }

        if (object.has("priceTitle")) {
            setTextIfNotNull(minRateView, object.getString("priceTitle"));
        }

        // Same split for the amount: all but the last character go to amountView and the last goes
        // to tenThousandsView, so "50K" becomes 50 and K; an empty value throws.
        if (object.has("topValue")) {
            String topValue = object.getString("topValue");
            setTextIfNotNull(amountView, topValue.substring(0, topValue.length() - 1));
            setTextIfNotNull(tenThousandsView, topValue.substring(topValue.length() - 1, topValue.length()));
        }

        // Unlike the text fields, these views are used without a null check, so flag1 and flag2
        // require the inflated layout.
        if (object.has("flag1")) {
            mortgageView.setVisibility(object.getBoolean("flag1") ? VISIBLE : GONE);
        }

        if (object.has("flag2")) {
            loanTimeView.setVisibility(object.getBoolean("flag2") ? VISIBLE : GONE);
        }

        // A new listener replaces the old one on every call and captures this call's object, which
        // is forwarded unchanged as the action.
        this.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                try {
                    ((ActionHandler) getContext()).on(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
