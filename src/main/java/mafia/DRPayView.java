/*
 * Starts a payment for a given amount and reports the payment response as JSON. on() can set the
 * payment environment and the action object before money triggers startPay. startPay calls
 * PayService.pay and subscribes the view to PayService's events once. paymentsObserver parses the
 * PAY_RESPONDS extra and passes its data object to sendPayResult, which adds the view's name and
 * hands the content and the action to HeroView.
 */
package mafia;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.hero.HeroView;
import com.squareup.otto.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsCallback;
import unnamed.PayService;

public class DRPayView extends View implements JsCallback {
    private Context context;
    private JSONObject action;
    private boolean registered = false;
    public DRPayView(Context context) {
        super(context);
        this.context = context;
    }

    private void startPay(double money) {
        PayService.pay(context, money);
        // The view subscribes after the pay call and stays subscribed until it is detached, so
        // later payments reuse the registration.
        if(!registered) {
            PayService.register(this);
            registered = true;
        }
    }


    private void sendPayResult(Object content) {
        try {
            // The same action object is written to for every result, so the name and anything
            // earlier results left in it persist.
            if(action == null) {
                action = new JSONObject();
            }
            if (HeroView.a(this) != null) {
                action.put("name", HeroView.a(this));
            }
            HeroView.a(action, content);

            HeroView.b(context, action);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void on(JSONObject json) throws JSONException{
        HeroView.on(this, json);
        if(json.has("env")) {
            PayService.setEnv(json.getString("env"));
        }
        if (json.has("action")) {
            action = json.getJSONObject("action");
        }

        if(json.has("money")) {
            // optDouble yields NaN for a non-numeric money value, and that value is passed to pay
            // as is.
            startPay(json.optDouble("money"));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(registered) {
            PayService.unregister(this);
            registered = false;
        }
    }

    @Subscribe
    public void paymentsObserver(Intent intent) {
        String respond = intent.getStringExtra("PAY_RESPONDS");

        if(respond != null) {
            Log.d("drpayment", "result: " + respond);
            try {
                JSONObject result = new JSONObject(respond);
                // A response that is not JSON, or that has no data object, throws and is only
                // logged; nothing is sent.
                JSONObject content = result.getJSONObject("data");
                sendPayResult(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
