/*
 * Circular image view that cycles through a list of drawable resources, one per second. A handler
 * on the main looper carries the loop: each message 111 advances the index, shows that image and
 * posts the next message. setDrawables restarts the cycle, detaching stops it and reattaching
 * resumes it from the current index.
 */
package com.solmero.android.ocr.facedetect.megvil.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

public class AnimatedImageView extends CircleImageView {
    private int[] drawables;
    private int currentIndex = 0;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111){
                ++currentIndex;
                // Wraps around: with 3 drawables, index 2 advances to 3 and is reset to 0.
                if (currentIndex >= drawables.length){
                    currentIndex = 0;
                }
                setImageResource(drawables[currentIndex]);
                sendEmptyMessageDelayed(111, 1000);
            }
        }
    };

    public AnimatedImageView(Context context) {
        this(context, null);
    }

    public AnimatedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimatedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawables(int... drawables){
        if (drawables == null){
            throw  new IllegalArgumentException("drawables cannot been null");
        }
        // Removing pending messages before posting keeps a single loop running when the drawables
        // are replaced.
        currentIndex = 0;
        this.drawables = drawables;
        handler.removeMessages(111);
        // With two or more drawables nothing is shown at once; the first message, a second later,
        // shows index 1. An empty array starts no loop and leaves the current image.
        if (drawables.length > 1) {
            handler.sendEmptyMessageDelayed(111, 1000);
        }else if (drawables.length == 1) {
            setImageResource(this.drawables[0]);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // No message fires while the view is off the window.
        handler.removeMessages(111);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the loop when the view returns to the window.
        if (drawables != null && drawables.length > 1) {
            handler.removeMessages(111);
            handler.sendEmptyMessageDelayed(111, 1000);
        }
    }

}
