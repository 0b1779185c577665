/*
 * Drives one ID card capture at a time through a shared singleton: start records the side, the
 * both-sides flag and the callback, and resets both card halves. onGhostCreated then opens the
 * first capture screen, and each onGhostResult reads the request code and result code to pick the
 * next screen or the end. Every screen is started for a result from the same ghost activity, so
 * the request code alone tells which step returned. finish closes the ghost and hands the card, or
 * null, to the callback.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solmero.android.ocr.idcard.IDCardBackConfirmActivity;
import com.solmero.android.ocr.idcard.IDCardBackDto;
import com.solmero.android.ocr.idcard.IDCardDetectActivity;
import com.solmero.android.ocr.idcard.IDCardDto;
import com.solmero.android.ocr.idcard.IDCardFinalConfirmActivity;
import com.solmero.android.ocr.idcard.IDCardFrontConfirmActivity;
import com.solmero.android.ocr.idcard.IDCardFrontDto;
import com.solmero.android.ocr.idcard.__IDCardDetectGhostActivity;

/**
 * Runs an ID card capture for any caller: a layout-less ghost activity starts each screen for a
 * result (capture the front, confirm it; then, for both sides, capture the back, confirm it, and
 * show both on the final screen) and the card reaches the callback, or null when the user gave up.
 */
public class IDCardOcrManager {
    /**
     * The side values are also sent to IDCardDetectActivity as its "extra_capture_type" extra.
     */
    public static final int SIDE_FRONT = 0;
    public static final int SIDE_BACK = 1;
    /**
     * Request codes for the ghost's screens; onGhostResult maps DETECT_FRONT and CONFIRM_FRONT
     * back to the front side and the other codes to the back.
     */
    private static final int DETECT_FRONT = 100;
    private static final int CONFIRM_FRONT = 101;
    private static final int DETECT_BACK = 102;
    private static final int CONFIRM_BACK = 103;
    private static final int FINAL_CONFIRM = 104;
    /** IDCardDetectActivity's codes: capture again (also the confirm screens' 重新扫描), and write the card by hand. */
    private static final int RESULT_RECAPTURE = -2;
    private static final int RESULT_WRITE_BY_HAND = -998;
    /** IDCardFinalConfirmActivity's code for scanning both sides again. */
    private static final int RESULT_RESCAN = -999;

    /**
     * One shared instance holds the run's state, so a second start before the first run ends
     * replaces the callback, and the first caller then gets nothing.
     */
    private static final IDCardOcrManager instance = new IDCardOcrManager();
    private int side;
    private boolean bothSides;
    private ResultCallback<IDCardDto> callback;
    private IDCardFrontDto front;
    private IDCardBackDto back;

    public static IDCardOcrManager getInstance() {
        return instance;
    }

    public static IDCardFrontDto readFrontResult(Intent intent) {
        return IDCardResultHelper.getFrontResult(intent);
    }

    public static IDCardBackDto readBackResult(Intent intent) {
        return IDCardResultHelper.getBackResult(intent);
    }

    public static Intent putFrontResult(String name, String idNumber, String address, String birth, String filepath, Intent intent) {
        return IDCardResultHelper.putFrontResult(name, idNumber, address, birth, filepath, intent);
    }

    public static Intent putBackResult(String office, String validDate, String filepath, Intent intent) {
        return IDCardResultHelper.putBackResult(office, validDate, filepath, intent);
    }

    /** Starts a capture of one side (SIDE_FRONT or SIDE_BACK), or of both sides front first. */
    public void start(Context context, int side, boolean bothSides, ResultCallback<IDCardDto> callback) {
        // Both sides always begin at the front: start(ctx, SIDE_BACK, true, cb) still sets side to
        // SIDE_FRONT.
        this.side = bothSides ? SIDE_FRONT : side;
        this.bothSides = bothSides;
        this.callback = callback;
        // Fresh empty halves, so a one-side result carries an empty, non-null other half; a
        // front-only run ends with the back created here.
        front = new IDCardFrontDto();
        back = new IDCardBackDto();
        Intent intent = new Intent(context, __IDCardDetectGhostActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void onGhostCreated(Activity ghost) {
        // Reads the side set by start, so start must run first.
        detect(ghost, side);
    }

    private void detect(Activity ghost, int side) {
        Intent intent = new Intent(ghost, IDCardDetectActivity.class).putExtra("extra_capture_type", side);
        ghost.startActivityForResult(intent, side == SIDE_FRONT ? DETECT_FRONT : DETECT_BACK);
    }

    public void onGhostResult(Activity ghost, int requestCode, int resultCode, Intent data) {
        // A hand-written card counts as a success and goes on like a capture.
        boolean ok = resultCode == Activity.RESULT_OK || resultCode == RESULT_WRITE_BY_HAND;
        // The recapture and rescan checks must come before the failure check, because both codes
        // are negative and so not ok. Trace: CONFIRM_BACK with -2 opens the back capture again,
        // while FINAL_CONFIRM with -2 skips both checks and ends with null.
        if (resultCode == RESULT_RECAPTURE && requestCode != FINAL_CONFIRM) {
            detect(ghost, requestCode == DETECT_FRONT || requestCode == CONFIRM_FRONT ? SIDE_FRONT : SIDE_BACK);
        } else if (requestCode == FINAL_CONFIRM && resultCode == RESULT_RESCAN) {
            detect(ghost, SIDE_FRONT);
        } else if (!ok || data == null) {
            finish(ghost, null);
        } else if (requestCode == DETECT_FRONT) {
            // The capture screen's extras are forwarded so the confirm screen shows what was
            // captured.
            ghost.startActivityForResult(new Intent(ghost, IDCardFrontConfirmActivity.class).putExtras(data), CONFIRM_FRONT);
        } else if (requestCode == DETECT_BACK) {
            ghost.startActivityForResult(new Intent(ghost, IDCardBackConfirmActivity.class).putExtras(data), CONFIRM_BACK);
        } else if (requestCode == CONFIRM_FRONT) {
            front = readFrontResult(data);
            if (bothSides) {
                detect(ghost, SIDE_BACK);
            } else {
                finish(ghost, new IDCardDto(front, back));
            }
        } else if (requestCode == CONFIRM_BACK) {
            back = readBackResult(data);
            if (bothSides) {
                // The inner call puts the front on a new intent for the final screen and the outer
                // call adds the back, so that screen gets both halves.
                Intent both = putBackResult(back.getOffice(), back.getValidDate(), back.getFilepath(),
                        putFrontResult(front.getName(), front.getIdNumber(), front.getAddress(), front.getBirth(), front.getFilepath(),
                                new Intent(ghost, IDCardFinalConfirmActivity.class)));
                ghost.startActivityForResult(both, FINAL_CONFIRM);
            } else {
                finish(ghost, new IDCardDto(front, back));
            }
        } else if (requestCode == FINAL_CONFIRM) {
            // The card is read from what the final screen returns, not from the stored front and
            // back.
            finish(ghost, new IDCardDto(readFrontResult(data), readBackResult(data)));
        }
    }

    private void finish(Activity ghost, IDCardDto card) {
        ghost.finish();
        // The callback is cleared before it is called, so each start's callback runs at most once
        // even if finish is reached again.
        ResultCallback<IDCardDto> done = callback;
        callback = null;
        if (done != null) {
            done.call(card);
        }
    }
}
