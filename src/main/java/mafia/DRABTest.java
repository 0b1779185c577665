/*
 * Script-configured view: on() records the app name and debug flag and, when an "ab" object
 * arrives, posts a breaker request whose reply is handled on a Handler. A list found at
 * content.list becomes the value of the "ab" object, which is then sent back through
 * HeroView.sendAction. For message code 1 without such a list, or for code 3, an empty array is
 * sent instead, and other codes send nothing.
 */
package mafia;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.hero.HeroView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ImageUploader;
import unnamed.JsCallback;

public class DRABTest extends View implements JsCallback
{
    private Context context;
    private JSONObject abConfig;
    private boolean debug = false;
    private String app = "borrower";

    public DRABTest(Context context)
    {
        super(context);
        this.context = context;
    }

    /**
     * Fallback reply: stores an empty JSON array as the value of json and sends it, doing nothing
     * when json is null.
     */
    private void applyResult(JSONObject json)
    {
        if (json != null)
        {
            try
            {
                HeroView.putValue(json,new JSONArray("[]"));
                HeroView.sendAction(context,json);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    private void requestBreakers(final JSONObject json,JSONObject breaker)
    {
        // new Handler() binds to the calling thread's Looper, so requestBreakers must run on a
        // thread that has one, and replies are handled on that thread.
        ImageUploader.post(getBaseUrl(debug)+"/feapi/breakers",new Handler() {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case 1:
                        JSONObject obj = (JSONObject) msg.obj;
                        if (obj.has("content"))
                        {
                            try
                            {
                                // Only a list under content.list is forwarded; a missing list, or
                                // a content value that is not an object, ends in applyResult.
                                JSONArray results = obj.getJSONObject("content").optJSONArray("list");
                                if (results != null)
                                {
                                    if (json != null)
                                    {
                                        HeroView.putValue(json,results);
                                        HeroView.sendAction(context,json);
                                    }
                                } else {
                                    applyResult(json);
                                }
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                                applyResult(json);
                            }
                        } else {
                            applyResult(json);
                        }
                        break;
                    case 3:
                        applyResult(json);
                        // falls through
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        },breaker);
    }

    public String getBaseUrl(boolean debug)
    {
        String debugHost = "https://www-demo.platform.example";
        String releaseHost = "https://www.platform.example";
        // The server.url system property, when set, overrides both hosts; otherwise debug picks
        // the demo host.
        return System.getProperty("server.url", debug ? debugHost : releaseHost);
    }

    @Override
    public void on(JSONObject config) throws JSONException {
        HeroView.on(DRABTest.this,config);
        if (config.has("app"))
        {
            app = config.optString("app");
        }
        if (config.has("debug"))
        {
            debug = config.optBoolean("debug");
        }
        // app and debug are read before this block, so the breaker request uses values from the
        // same config; platform stays fixed while app defaults to "borrower".
        if (config.has("ab"))
        {
            abConfig = config.optJSONObject("ab");
            JSONObject breaker = new JSONObject();
            breaker.put("platform","borrower");
            breaker.put("app",app);
            requestBreakers(abConfig,breaker);
        }
    }
}
