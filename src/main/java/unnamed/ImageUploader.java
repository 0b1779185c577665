package unnamed;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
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
 * Card images go up with upload, on the caller's thread.
 */
public class ImageUploader {
    private static final OkHttpClient client = new OkHttpClient();
    private static final ImageUploader instance = new ImageUploader();

    /** The outcome of an upload; message is the url on success, the server's message on failure. */
    public interface UploadCallback {
        void onSuccess(String message, Object result);

        void onFailure(String message, Object result);

        void onProgress(String message, Object result);
    }

    public static ImageUploader getInstance() {
        return instance;
    }

    /** Nothing to set up: uploads share one client. */
    public static void init() {
    }

    /** Nothing is kept between uploads. */
    public static void reset() {
    }

    /** An upload without a session. */
    public static void upload(String url, String filePath, String fileName, UploadCallback callback) {
        upload(url, filePath, fileName, callback, null);
    }

    /**
     * Posts the image file (base64, field "file") under fileName to url, with the page's session as
     * the JSESSIONID cookie. The reply is the server's wrapper: "result" success or error.
     */
    public static void upload(String url, String filePath, String fileName, UploadCallback callback, String sessionId) {
        try {
            byte[] image = Files.readAllBytes(new File(filePath).toPath());
            callback.onProgress(url, 0);
            Request.Builder request = new Request.Builder().url(url).post(new FormBody.Builder()
                    .add("fileName", fileName)
                    .add("file", android.util.Base64.encodeToString(image, android.util.Base64.NO_WRAP))
                    .build());
            if (sessionId != null) {
                request.header("Cookie", "JSESSIONID=" + sessionId);
            }
            Response response = client.newCall(request.build()).execute();
            try {
                JSONObject reply = new JSONObject(response.body().string());
                if ("success".equals(reply.optString("result"))) {
                    callback.onSuccess(url, reply.opt("content"));
                } else {
                    callback.onFailure(reply.optString("message", null), reply);
                }
            } finally {
                response.close();
            }
        } catch (Exception e) {
            callback.onFailure(e.getMessage(), null);
        }
    }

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
