/*
 * Runs a full-screen camera scan for a bank card. onCreate probes the camera, prepares a
 * CardScanner and lays out a Preview with an OverlayView on top. onResume starts scanning and arms
 * a 15-second timeout, and onPause disarms it and turns the torch off. Results arrive through
 * onCardDetected or onPictureTaken. A recognition with characters saves the full image
 * asynchronously to a cache folder and then returns a BankCardDto to the caller. The two static
 * bitmaps can be read from outside this class, and they are recycled and cleared before the
 * activity finishes.
 */
package dalravex.bankcard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solmero.android.ocr.bankcard.BankCardDto;
import com.solmero.android.ocr.card.R;
import com.growingio.android.sdk.agent.VdsAgent;

import java.io.File;

import unnamed.BitmapFileUtils;
import unnamed.ResultCallback;

public class BankCardOcrActivity extends AppCompatActivity {

    public String TAG = "BankCardOcrActivity";
    Preview mPreview;

    public static final int FRAME_ID = 1;

    public static final int UIBAR_ID = 2;

    private OverlayView mOverlay;

    private CardScanner mCardScanner;

    private EXBankCardInfo mCardInfo;
    private Rect mGuideFrame;
    private boolean bCamera;
    private FrameLayout mMainLayout;

    private String cacheDir;
    private static final String CACHE_DIR_NAME = "ocr_bankcard_cache";
    private static final String IMAGE_PREFIX = "bankcard_";
    private static final String IMAGE_SUFFIX = ".jpg";

    /**
     * These are static, so they outlive the activity instance. Each is recycled before it is
     * replaced, and recycleBitmap sets both back to null.
     */
    public static Bitmap markedCardImage = null;
    public static Bitmap cardFullImage = null;

    /**
     * Delay in milliseconds before the timeout runnable fires: 15000 ms is 15 seconds.
     */
    public static final int OVERTIME_LENGTH = 15000;


    private Handler overtimeHandler = new Handler();
    /**
     * Posted in onResume and removed in onPause, so each resume restarts the full countdown. When
     * it fires, it swaps the scan hint for the timeout hint and shows the shutter.
     */
    private Runnable overtimeRunnable = new Runnable() {
        @Override
        public void run() {
            mCardScanner.setScanInstructions(getString(R.string.ocr_scan_overtime_hint));
            mOverlay.showShutter(true);
        }
    };


    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        init();
        initCacheDir();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Turns the torch off before the scanner pauses. setFlashOn does nothing when the preview
        // or overlay was never built.
        setFlashOn(false);

        if (mCardScanner != null) {
            mCardScanner.pauseScanning();
        }
        // Drops a pending timeout so it cannot fire while the activity is in the background.
        overtimeHandler.removeCallbacks(overtimeRunnable);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy()");
        // Once this is null, InvalidateOverlapView and setFlashOn skip the overlay if they are
        // called after this point.
        mOverlay = null;

        if (mCardScanner != null) {
            mCardScanner.endScanning();
            mCardScanner = null;
        }

        super.onDestroy();
    }

    /**
     * Opens the default camera and releases it at once as a probe. An open that throws
     * RuntimeException, or that returns null, gives false.
     */
    public static boolean hardwareSupportCheck() {
        boolean ok = true;
        Camera camera = null;
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            ok = false;
        }
        if (camera != null) {

            if (ok) {
                camera.release();
            }
            return ok;
        }
        // No camera could be opened
        return false;
    }

    public static boolean deviceSupportsTorch(Context context) {
        return false;
    }

    /**
     * The whole scanning path depends on bCamera. When the probe fails, no scanner or views are
     * built, onResume skips scanning, and only a toast is shown. An exception while preparing the
     * scanner or the layout is shown the same way, but bCamera stays true, so onResume still calls
     * startDetection, which returns false while mPreview is null.
     */
    private void init() {
        bCamera = hardwareSupportCheck();

        if (bCamera) {
            Log.i("DEBUG_TIME1", "CardRecoActivity_onCreate=" + System.currentTimeMillis());
            try {
                mGuideFrame = new Rect();
                mCardScanner = new CardScanner(this);
                mCardScanner.prepareScanner();
                setPreviewLayout();
            } catch (Exception e) {
                handleGeneralExceptionError(e.getMessage());
            }
            Log.i("DEBUG_TIME", "CardRecoActivity_onCreate=" + System.currentTimeMillis());
            return;
        }
        handleGeneralExceptionError("打开相机失败");
    }

    /**
     * Shows the message as a long toast, centred and shifted 60 pixels down, routed through
     * VdsAgent.showToast.
     */
    private void handleGeneralExceptionError(String str) {

        Toast mToast = Toast.makeText(this, str, Toast.LENGTH_LONG);
        mToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 60);
        if (mToast instanceof Toast) {
            VdsAgent.showToast(mToast);
        } else
            mToast.show();

    }

    /**
     * Builds the view tree in code. A black root frame holds an inner frame, and the OverlayView
     * is added after the Preview, so it draws above the camera image. The Preview is sized from
     * the scanner's preview width and height, so prepareScanner must have run first.
     */
    private void setPreviewLayout() {

        mMainLayout = new FrameLayout(this);
        mMainLayout.setBackgroundColor(Color.BLACK);
        mMainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        FrameLayout cameraPreviewLayout = new FrameLayout(this);
        mPreview = new Preview(this, null, mCardScanner.mPreviewWidth, mCardScanner.mPreviewHeight);
        mPreview.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, Gravity.TOP));
        cameraPreviewLayout.addView(mPreview);

        mOverlay = new OverlayView(this, null, deviceSupportsTorch(this));
        mOverlay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        mOverlay.setGuideColor(Color.GREEN);
        cameraPreviewLayout.addView(mOverlay);

        RelativeLayout.LayoutParams cameraPreviewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        cameraPreviewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        cameraPreviewLayoutParams.addRule(RelativeLayout.ABOVE, UIBAR_ID);
        mMainLayout.addView(cameraPreviewLayout, cameraPreviewLayoutParams);
        setContentView(mMainLayout);
    }

    /**
     * Maps the scanner's guide frame from preview pixels to screen pixels once the surface is laid
     * out. Each edge is multiplied by the surface width over the preview width, and the same ratio
     * is also used for the vertical edges. The rect is then shifted by the surface position. For
     * example, a preview 1280 wide drawn 720 wide gives 0.5625, so a left edge of 200 becomes 112
     * after truncation, plus the surface's left offset.
     */
    public void InvalidateOverlapView() {
        Log.d(TAG, "mFirstPreviewFrame");

        SurfaceView view = mPreview.getSurfaceView();

        int left = view.getLeft();
        int top = view.getTop();
        int right = view.getRight();
        int bottom = view.getBottom();

        Log.i("DEBUG_TIME", "CardRecoActivity_InvalidateOverlapView=" + System.currentTimeMillis());
        mGuideFrame = mCardScanner.getGuideFrame();
        float percent = 1.0f * view.getWidth() / mCardScanner.mPreviewWidth;

        mGuideFrame.left *= percent;
        mGuideFrame.top *= percent;
        mGuideFrame.right *= percent;
        mGuideFrame.bottom *= percent;

        mGuideFrame.offset(left, top);
        if (mOverlay != null) {
            mOverlay.setCameraPreviewRect(new Rect(left, top, right, bottom));
            mOverlay.setGuideAndRotation(mGuideFrame);
        }
    }


    public void endDetection() {
        mCardScanner.endScanning();
    }

    public void pauseDetection() {
        mCardScanner.pauseScanning();
    }

    /**
     * Clears any earlier card result, hands the preview surface to the scanner and hides the
     * shutter. It returns false without touching the scanner when no preview exists.
     */
    public boolean startDetection() {
        Log.d(TAG, "restartPreview()");

        mCardInfo = null;

        boolean ok = false;
        if (mPreview != null) {
            SurfaceHolder holder = mPreview.getSurfaceHolder();
            ok = mCardScanner.resumeScanning(holder);

            mOverlay.showShutter(false);

        }
        return ok;
    }

    /**
     * The overlay's torch indicator changes only when the scanner reports that the flash change
     * took effect, which keeps the two in step.
     */
    void setFlashOn(boolean isOn) {
        if (mPreview != null && mOverlay != null) {
            if (mCardScanner.setFlashOn(isOn)) {
                mOverlay.setTorchOn(isOn);
            }
        }
    }

    public Context getActivity() {
        return this;
    }

    void toggleFlash() {
        setFlashOn(!mCardScanner.isFlashOn());
    }

    void triggerAutoFocus() {
        mCardScanner.triggerAutoFocus(true);
    }

    /**
     * A null bitmap is ignored and scanning keeps running. Otherwise scanning pauses, and the
     * activity finishes after the static images are released.
     */
    public void onPictureTaken(Bitmap bitmap) {
        if (bitmap != null) {
            if (cardFullImage != null && !cardFullImage.isRecycled()) {
                cardFullImage.recycle();
            }
            cardFullImage = bitmap;

            mCardScanner.pauseScanning();
            mCardInfo = new EXBankCardInfo();
            recycleBitmap();

            finish();
        }
    }

    /**
     * Scanning pauses first, so no further detection arrives while this result is handled. A
     * result with zero characters ends the scan as cancelled.
     */
    public void onCardDetected(EXBankCardInfo info) {
        Log.d(TAG, "processDetections");

        mCardScanner.pauseScanning();

        if (info.charCount > 0) {
            mCardInfo = info;
            if (markedCardImage != null && !markedCardImage.isRecycled()) {
                markedCardImage.recycle();
            }
            markedCardImage = mCardInfo.bitmap;

            if (cardFullImage != null && !cardFullImage.isRecycled()) {
                cardFullImage.recycle();
            }
            cardFullImage = mCardInfo.fullImage;

            // The file name carries the current time in milliseconds, so each save gets its own
            // name. Both callbacks read mCardInfo, which must still hold this result when they
            // run; startDetection would set it to null.
            BitmapFileUtils.saveBitmapAsync(cardFullImage, cacheDir + File.separator + IMAGE_PREFIX + System.currentTimeMillis() + IMAGE_SUFFIX, new ResultCallback<String>() {
                @Override
                public void call(String retVal) {
                    recycleBitmap();
                    // The last field joins the scan start and end times with an underscore, for
                    // example 100_250.
                    handleResultOk(new BankCardDto(mCardInfo.strBankName, mCardInfo.strNumbers, retVal, mCardInfo.timestart + "_" + mCardInfo.timeend));
                }
            }, new ResultCallback<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    recycleBitmap();
                    // A failed save still returns the recognised bank name and number, only with
                    // no image value.
                    handleResultOk(new BankCardDto(mCardInfo.strBankName, mCardInfo.strNumbers, null, mCardInfo.timestart + "_" + mCardInfo.timeend));
                }
            });

        } else {
            this.setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * The caller reads the card from the extra_bank_card extra on RESULT_OK. The zero-character
     * path instead sets RESULT_CANCELED.
     */
    void handleResultOk(BankCardDto bankCardDto) {
        Intent intent = new Intent();
        intent.putExtra("extra_bank_card", bankCardDto);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * isRecycled is checked first, so a bitmap that was already recycled is not recycled twice.
     */
    private void recycleBitmap() {
        if (cardFullImage != null && !cardFullImage.isRecycled()) {
            cardFullImage.recycle();
        }
        if (markedCardImage != null && !markedCardImage.isRecycled()) {
            markedCardImage.recycle();
        }
        // The confirm screens read these with a null check only: a recycled one must not stay.
        cardFullImage = null;
        markedCardImage = null;
    }

    private void scanFinish() {
        if (cardFullImage != null && !cardFullImage.isRecycled()) {
            cardFullImage.recycle();
        }

        Log.i("DEBUG_TIME", "CardRecoActivity_onCardDetected2=" + System.currentTimeMillis());

        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Window flags are added on each resume. The timeout is armed only when the scanner
        // attached to the surface, and the torch is forced off at that point.
        if (bCamera) {
            Log.i("DEBUG_TIME", "CardRecoActivity_onResume1=" + System.currentTimeMillis());
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            Log.i("DEBUG_TIME", "CardRecoActivity_onResume2=" + System.currentTimeMillis());
            if (!startDetection()) {
                Log.e(TAG, "Could not connect to camera.");
            } else {
                setFlashOn(false);

                overtimeHandler.postDelayed(overtimeRunnable, OVERTIME_LENGTH);
            }
            Log.i("DEBUG_TIME", "CardRecoActivity_onResume3=" + System.currentTimeMillis());
        }
    }

    /**
     * Creates the ocr_bankcard_cache folder under the app cache directory if it is absent, and
     * keeps its absolute path for building image file names.
     */
    private void initCacheDir() {
        File cacheFile = new File(getCacheDir(), CACHE_DIR_NAME);
        if (!cacheFile.exists()) {
            cacheFile.mkdir();
        }
        cacheDir = cacheFile.getAbsolutePath();
    }

}
