/*
 * Wraps BankCardScanner in the method names the scan screen calls, delegating each one.
 * prepareScanner also keeps the preview size afterwards.
 */
package dalravex.bankcard;

import android.graphics.Rect;
import android.view.SurfaceHolder;

import unnamed.BankCardScanner;

/**
 * The scan screen's camera scanner, under the names the screen calls it by.
 */
public class CardScanner extends BankCardScanner {
    int mPreviewWidth;
    int mPreviewHeight;

    public CardScanner(BankCardOcrActivity activity) {
        super(activity);
    }

    void prepareScanner() {
        // The preview size is copied only after prepareScanner2, so the fields hold the values it
        // leaves.
        prepareScanner2();
        mPreviewWidth = previewWidth;
        mPreviewHeight = previewHeight;
    }

    boolean resumeScanning(SurfaceHolder holder) {
        return resumeScanning2(holder);
    }

    Rect getGuideFrame() {
        return getCropRect();
    }

    void setScanInstructions(String text) {
        setTipText(text);
    }

    void endScanning() {
        release();
    }
}
