package com.solmero.android.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.NetworkManager;

/**
 * The image view that the widgets build on. An image URL is loaded through the app's HTTP client
 * (its headers and cookies go with it) on a worker thread and shown on the main thread.
 */
public class NetImageView extends ImageView {
    private boolean cacheEnabled = true;
    private OnImageLoadSuccessListener onImageLoadSuccessListener;
    private String url;

    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setOnImageLoadSuccessListener(OnImageLoadSuccessListener listener) {
        this.onImageLoadSuccessListener = listener;
    }

    /**
     * Loads url; keepCurrent leaves the current image up while it loads, otherwise the
     * placeholder (0: none) stands in until the image arrives.
     */
    public void setImageUrl(final String url, boolean keepCurrent, int placeholderResId) {
        this.url = url;
        if (!keepCurrent && placeholderResId != 0) {
            setImageResource(placeholderResId);
        } else if (!keepCurrent) {
            setImageDrawable(null);
        }
        Request.Builder request = new Request.Builder().url(url);
        if (!cacheEnabled) {
            request.cacheControl(CacheControl.FORCE_NETWORK);
        }
        final Request call = request.build();
        new Thread(() -> {
            Bitmap bitmap = null;
            try (Response response = NetworkManager.getClient().newCall(call).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                }
            } catch (IOException e) {
                bitmap = null;
            }
            final Bitmap image = bitmap;
            post(() -> {
                // A later call has asked for another image: this one is stale.
                if (image == null || !url.equals(NetImageView.this.url)) {
                    return;
                }
                setImageBitmap(image);
                if (onImageLoadSuccessListener != null) {
                    onImageLoadSuccessListener.onImageLoadSuccess();
                }
            });
        }).start();
    }

    public interface OnImageLoadSuccessListener {
        void onImageLoadSuccess();
    }
}
