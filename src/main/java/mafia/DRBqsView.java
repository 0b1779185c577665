/*
 * Static helpers wrap BqsClient: init starts it and saves the token it reports into private
 * preferences, and release tears it down. A view instance hands that stored token to a script when
 * asked with "getId".
 */
package mafia;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.hero.HeroView;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionHandler;
import unnamed.BqsClient;
import unnamed.BqsInitListener;
import unnamed.BqsParams;
import unnamed.JsCallback;

public class DRBqsView extends View implements JsCallback
{
    /**
     * Shared by every instance; it is set before BqsClient reports back, so release() destroys the
     * client even if init later fails.
     */
    private static boolean initialized = false;
    public static final String TAG = DRBqsView.class.getSimpleName();

    public DRBqsView(Context context)
    {
        super(context);
    }

    public static String getStoredToken(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences("CONTEXT",Context.MODE_PRIVATE);
        // Returns an empty string until saveToken has stored a token.
        return preferences.getString("BQS_Token","");
    }

    public static void release()
    {
        if (initialized)
        {
            BqsClient.destroy();
            initialized = false;
        }
    }

    public static void init(final Activity activity,String appId)
    {
        BqsParams bqsInitInfo = new BqsParams();
        bqsInitInfo.setHighSpeedMode(false);
        bqsInitInfo.setGatherGps(true);
        bqsInitInfo.setGatherSms(true);
        bqsInitInfo.setAppId(appId);
        initialized = true;
        BqsClient.init(activity,bqsInitInfo,new BqsInitListener(){
            @Override
            public void onSuccess(String token)
            {
                Log.i(TAG,"BQS init success");
                DRBqsView.saveToken(activity,token);
            }

            @Override
            public void onFailure(String resultCode,String resultDesc)
            {
                Log.i(TAG,"BQS init failed: resultCode="+resultCode+",resultDesc="+resultDesc);
            }
        });
    }

    public static void saveToken(Context context,String token)
    {
        SharedPreferences preferences = context.getSharedPreferences("CONTEXT",Context.MODE_PRIVATE);
        // commit() writes synchronously, so a following getStoredToken sees the new token.
        preferences.edit().putString("BQS_Token",token).commit();
    }

    public static String[] getBqsPermissions()
    {
        return BqsClient.getRuntimePermissions(true,false,false,false);
    }

    private String getToken()
    {
        return getStoredToken(getContext());
    }

    @Override
    public void on(JSONObject data) throws JSONException
    {
        HeroView.on(this,data);

        if (data.has("getId"))
        {
            // The "getId" object gets the stored token as its value and is sent to the hosting
            // context, which must implement ActionHandler or the cast throws.
            JSONObject args = data.getJSONObject("getId");
            HeroView.putValue(args,getToken());
            ((ActionHandler) getContext()).on(args);
        }
    }
}
