/*
 * Shows the text from the "qrcode" intent extra as a QR code. onCreate creates the handler and
 * then starts a background thread that runs qrTask. That task encodes the text with ZXing at
 * 440x440 and crops away the blank margin. It then turns the bits into an ARGB bitmap and posts a
 * message to MessageHandler. On the main thread, the handler either puts the bitmap into the image
 * view (what 1) or shows an error toast (what 0). onDestroy drops pending messages, so a late
 * result is never delivered.
 */
package com.solmero.android.qrcode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Hashtable;

import com.google.zxing.common.BitMatrix;
import unnamed.ToastUtils;
import unnamed.WeakHandler;

/**
 * 二维码展示界面
 */
public class QRCodeActivity extends AppCompatActivity {

    /**
     * The activity is handed to WeakHandler, and each message reaches onWeakMessage together with
     * that activity.
     */
    static class MessageHandler extends WeakHandler<QRCodeActivity> {
        MessageHandler(QRCodeActivity owner) {
            super(owner);
        }

        @Override
        public void onWeakMessage(QRCodeActivity activity, Message msg) {
            // Code 0 comes from the catch block in generateQRCode, and code 1 carries the finished
            // Bitmap in msg.obj.
            switch (msg.what) {
                case 0:
                    ToastUtils.show(activity, activity.getString(R.string.drqrcode_scanError));
                    break;
                case 1:
                    activity.qrImageView.setImageBitmap((Bitmap) msg.obj);
                    break;
            }
        }
    }

    /**
     * Runs on a worker thread, so it reads qrContent through a volatile field written in onCreate.
     */
    Runnable qrTask = new Runnable() {
        @Override
        public void run() {
            generateQRCode(qrContent, 440, 440);
        }
    };

    private ImageView qrImageView;

    private volatile String qrContent;

    private Handler handler;

    /**
     * Crops the matrix to the rectangle that encloses its set bits.
     */
    public static BitMatrix cropBitMatrix(BitMatrix source) {
        // Indexes 0 and 1 are used as the left and top offsets, and 2 and 3 as the width and height.
        // For example, {20, 20, 400, 400} copies a 400x400 grid starting at (20, 20).
        int[] outputTopLeft = source.getEnclosingRectangle();

        int width = outputTopLeft[2];
        int height = outputTopLeft[3];
        // The new matrix is sized to the enclosing rectangle, and clear turns every bit off before
        // the set bits are copied in.
        BitMatrix resultMatrix = new BitMatrix(width, height);
        resultMatrix.clear();
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (source.get(outputTopLeft[0] + x, outputTopLeft[1] + y)) {
                    resultMatrix.set(x, y);
                }
            }
        }

        return resultMatrix;
    }

    public void generateQRCode(String contents, int desiredWidth,
                               int desiredHeight) {
        // These are ARGB ints with full alpha, one for each set bit and one for each clear bit.
        final int WHITE = 0xFFFFFFFF;
        final int BLACK = 0xFF000000;
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Level H is ZXing's highest error correction level, which gives the densest code for a
        // given text.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix result = writer.encode(contents, BarcodeFormat.QR_CODE,
                    desiredWidth, desiredHeight, hints);

            // Cropping removes the quiet zone that encode adds, so the bitmap is usually smaller
            // than 440x440.
            result = cropBitMatrix(result);

            int width = result.getWidth();
            int height = result.getHeight();
            // The pixels are row-major, so pixel (x, y) sits at y * width + x; with width 400,
            // point (5, 2) is index 805.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    if (result.get(x, y)) {
                        pixels[offset + x] = BLACK;
                    } else {
                        pixels[offset + x] = WHITE;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);

            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            // obtainMessage ties the message to the handler, so sendToTarget delivers it on the
            // main thread that created the handler.
            Message message = handler.obtainMessage();
            message.obj = bitmap;
            message.what = 1;
            message.sendToTarget();

        } catch (Exception e) {
            e.printStackTrace();
            Message message = handler.obtainMessage();
            message.what = 0;
            message.sendToTarget();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        // The handler must exist before the worker thread starts, because generateQRCode sends
        // through it.
        handler = new MessageHandler(QRCodeActivity.this);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // If the extra is missing or empty, encoding throws, and the user gets the error toast
        // instead of an image.
        qrContent = getIntent().getStringExtra("qrcode");
        new Thread(qrTask).start();
        qrImageView = findViewById(R.id.imgQRcode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both message codes are removed, so no toast or bitmap reaches an activity that has been
        // destroyed.
        handler.removeMessages(1);
        handler.removeMessages(0);
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // The VdsAgent calls report each menu click to GrowingIO, and each return path also
        // reports whether the click was handled.
        VdsAgent.onOptionsItemSelected(this, item);
        if (item.getItemId() == android.R.id.home) {
            finish();
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }
}
