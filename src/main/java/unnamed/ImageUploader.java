package unnamed;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests that page views make to the web front's JSON endpoints. Results reach the handler as
 * message 1 with the reply's JSONObject, or message 3 when the request or its reply failed.
 */
public class ImageUploader {
    private static final OkHttpClient client = new OkHttpClient();

    /** Posts params as form fields to url. */
    public static void post(String url, final Handler handler, JSONObject params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            form.add(key, params.optString(key));
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        handler.sendEmptyMessage(3);
                        return;
                    }
                    handler.sendMessage(Message.obtain(handler, 1, new JSONObject(response.body().string())));
                } catch (Exception e) {
                    handler.sendEmptyMessage(3);
                } finally {
                    response.close();
                }
            }
        });
    }
}
