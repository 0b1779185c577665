/*
 * Stand-in for the Hero framework's HeroImageView, which is not served: an ImageView that applies
 * the shared view keys and "image", a drawable name of the app or an http(s) URL loaded on a
 * worker thread.
 */
package com.hero;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;

public class HeroImageView extends ImageView {
    public HeroImageView(Context context) {
        super(context);
    }

    public HeroImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void on(JSONObject json) throws JSONException {
        HeroView.on(this, json);
        if (json.has("contentMode")) {
            String mode = json.optString("contentMode");
            setScaleType("aspectFill".equals(mode) ? ScaleType.CENTER_CROP
                : "aspectFit".equals(mode) ? ScaleType.FIT_CENTER : ScaleType.FIT_XY);
        }
        if (json.has("image")) {
            final String image = json.optString("image");
            if (image.startsWith("http")) {
                loadUrl(image);
            } else {
                int id = HeroView.getResourceId(getContext(), image, "drawable");
                if (id != 0) {
                    setImageResource(id);
                } else {
                    Log.w(HeroView.TAG, "no drawable named " + image);
                }
            }
        }
    }

    private void loadUrl(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.w(HeroView.TAG, "image " + url + ": " + e);
                }
            }
        }).start();
    }
}
