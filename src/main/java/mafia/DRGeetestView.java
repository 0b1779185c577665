/*
 * Runs a verification dialog on request and reports its outcome as JSON. on() stores an optional
 * action object and, when a geetest object arrives, calls startGeetest, which shows loading and
 * opens the dialog built in showGeetest. The dialog's cancel, load-failure and success callbacks
 * hide loading and call sendGeetestResult. That method hands the action and a result object, whose
 * result is failed or success, to HeroView.a, then passes the action to HeroView.b. The view's
 * context must be an Activity, because the dialog is built from getContext() cast to one.
 */
package mafia;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.hero.HeroFragment;
import com.hero.HeroToast;
import com.hero.HeroView;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GeeTestDialog;
import unnamed.GeeTestResult;
import unnamed.JsCallback;

public class DRGeetestView extends View implements JsCallback {
    private Context context;
    /**
     * Action object from the last on() call that carried one. Every result is written into this
     * same object, so it is reused across results rather than rebuilt.
     */
    private JSONObject action;

    public DRGeetestView(Context context) {
        super(context);
        this.context = context;
    }

    private void showLoading() {
        try {
            // org.json accepts the unquoted key and value here and reads both as strings.
            HeroView.b(context, new JSONObject("{command:showLoading}"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendGeetestResult(String type, Object content) {
        try {
            JSONObject result = new JSONObject();
            result.put("result", type);
            // content is left out rather than set for a null content, which is the case for every
            // failed result.
            if(content != null) {
                result.put("content", content);
            }

            // With no action received yet, a fresh empty object is created here and kept for later
            // results.
            if(action == null) {
                action = new JSONObject();
            }
            HeroView.a(action, result);

            HeroView.b(context, action);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void startGeetest(JSONObject json) {
        showLoading();
        try {
            // success is true only when it reads as the int 1. A missing gt, challenge or success,
            // or a success that cannot be read as an int, throws and is reported as failed below.
            showGeetest(json.getString("gt"),
                json.getString("challenge"),
                json.getInt("success") == 1);
        } catch (JSONException e) {
            e.printStackTrace();
            hideLoading();
            sendGeetestResult("failed", null);
        }

    }

    private void hideLoading() {
        try {
            HeroView.b(context, new JSONObject("{command:stopLoading}"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject challengeToJson(GeeTestResult result) throws JSONException {
        // Returns null for a null result; otherwise copies the three fields under
        // geetest_-prefixed keys.
        JSONObject retJson = null;
        if(result != null) {
            retJson = new JSONObject();
            retJson.put("geetest_challenge", result.challenge);
            retJson.put("geetest_seccode", result.seccode);
            retJson.put("geetest_validate", result.validate);
        }

        return retJson;
    }

    public void showGeetest(String gt, String challenge, boolean success) {
        final GeeTestDialog dialog = new GeeTestDialog((Activity) getContext(), gt, challenge, success);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                hideLoading();
                sendGeetestResult("failed", null);
            }
        });
        dialog.setListener(new GeeTestDialog.GeeTestDialogListener() {
            @Override
            public void onClose() {
                // Closing only hides loading; no result is sent from this callback.
                hideLoading();
            }

            @Override
            public void onLoadResult(Boolean result) {
                if(!result) {
                    // On a failed load, failed is sent first; then the user gets a toast and the
                    // dialog is reset and dismissed.
                    sendGeetestResult("failed", null);
                    HeroToast.a(context, context.getString(R.string.gee_test_load_failed), -1, null);
                    hideLoading();
                    dialog.reset();
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(boolean needValidate, GeeTestResult result) {
                hideLoading();
                // When needValidate is false or result is null, nothing is sent. A JSONException
                // while copying the result also sends nothing.
                if(needValidate && result != null) {
                    try {
                        JSONObject res = challengeToJson(result);
                        sendGeetestResult("success", res);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        dialog.show();
    }

    @Override
    public void on(JSONObject json) throws JSONException{
        // Base handling runs first. The action is stored before geetest is read, so a message
        // carrying both reports into its own action.
        HeroView.on(this, json);

        if(json.has("action")) {
            action = json.getJSONObject("action");
        }

        if(json.has("geetest")) {
            JSONObject geetest = json.getJSONObject("geetest");
            HeroFragment.b(context);
            startGeetest(geetest);
        }
    }
}
