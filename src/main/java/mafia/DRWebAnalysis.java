/*
 * Launches WebAnalyzeActivity with loginUrl and jsUrl taken from JSON and relays its outcome back.
 * Launching subscribes this view to EventBus first. Results arrive as Intents with action
 * mafia.WebAnalyze, and their result and reason extras become a JSON object handed to HeroView.b.
 * The started flag keeps the subscription single and is cleared on detach.
 */
package mafia;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.hero.HeroView;
import com.squareup.otto.Subscribe;

import mafia.activities.WebAnalyzeActivity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.EventBus;
import unnamed.JsCallback;

/**
 * 启动WebAnalyzeActivity打开网页并执行js, 结果通过事件回传给JS.
 */
public class DRWebAnalysis extends View implements JsCallback
{

    // 打开的登录页地址.
    private String loginUrl;


    // 页面中执行的js地址.
    private String jsUrl;

    /**
     * True while this view is registered with EventBus; it stays false if registration throws, so
     * the next launch retries.
     */
    private boolean started = false;


    public DRWebAnalysis(Context context)
    {
        super(context);
    }

    private void launchAnalyze()
    {
        // Registered before the activity starts so the view is already subscribed when results are
        // posted.
        registerObserver(this);
        Intent intent = new Intent(this.getContext(), WebAnalyzeActivity.class);
        intent.putExtra("webUrl", loginUrl);
        intent.putExtra("javascriptUrl", jsUrl);
        this.getContext().startActivity(intent);
    }

    /**
     * The first argument is the result code: analyzeSuccess adds success, analyzeCancel adds
     * cancel, and anything else, such as analyzeFail, adds err with the reason, a null reason
     * leaving err out.
     */
    private void sendResult(String analyzeCancel, String err)
    {
        try
        {
            JSONObject ret = new JSONObject();
            if (HeroView.a(this) != null)
            {
                ret.put("name", HeroView.a(this));
            }
            if ("analyzeSuccess".equals(analyzeCancel))
            {
            		ret.put("success", true);
            }
            else if ("analyzeCancel".equals(analyzeCancel))
            {
            		ret.put("cancel", true);
            }
            else
            {
            		ret.put("err", err);
            }
            HeroView.b(this.getContext(), ret);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 注册观察者, 只注册一次.
     */
    public void registerObserver(Object obj)
    {
        if (!started)
        {
            try
            {
                EventBus.register(obj);
                started = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * <p>
     * 接收webanalyze的结果并回传
     * </p>
     * 
     * @param intent 消息
     */
    @Subscribe
    public void analyzeObserver(Intent intent)
    {
        // Intents with any other action are ignored.
        if ("mafia.WebAnalyze".equals(intent.getAction()))
        {
            String result = intent.getStringExtra("result");
            String reason = intent.getStringExtra("reason");
            Log.d("analyze", result + " : " + reason);
            sendResult(result, reason);
        }
    }


    /**
     * <p>
     * 取消观察webanalyze过程
     * </p>
     */
    public void unregisterObserver(Object obj)
    {
        try
        {
            EventBus.unregister(obj);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void on(JSONObject object) throws JSONException
    {
        HeroView.on(this, object);
        if (object.has("loginUrl"))
        {
            loginUrl = object.optString("loginUrl");
        }
        if (object.has("jsUrl"))
        {
            jsUrl = object.optString("jsUrl");
        }
        // Only the key's presence matters; URLs from earlier calls count, and a missing one
        // reports analyzeFail with the init error text instead of launching.
        if (object.has("start"))
        {
            if (!TextUtils.isEmpty(loginUrl) && !TextUtils.isEmpty(jsUrl))
            {
                launchAnalyze();
            }
            else
            {
                sendResult("analyzeFail",
                    getResources().getString(R.string.error_initFail));
            }
        }
    }


    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Unregisters only if registration succeeded, and resets the flag so a later launch
        // registers again.
        if (started)
        {
            unregisterObserver(this);
            started = false;
        }
    }

}
