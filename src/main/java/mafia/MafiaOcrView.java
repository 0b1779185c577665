/*
 * Starts camera-based capture flows (bank card, ID card, face liveness) from JSON commands and
 * reports their results back as actions. on() first stores every configuration key, then, if
 * "type" is present, maps it to an OCR_TYPE code. startActivityForOcr launches the matching
 * activity with those settings as extras and registers this view as that activity's static
 * callback. Results arrive in onScanSuccess or onLivenessEnd, which put a "value" object into the
 * stored "scanResult" object and pass it to the Context, which must implement ActionHandler. The
 * session id and API host are static, so all instances share the last values received.
 */
package mafia;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.hero.HeroView;

import java.io.Serializable;

import mafia.activities.BankCardProxyActivity;
import mafia.activities.FaceDetectProxyActivity;
import mafia.activities.IDCardCaptureProxyActivity;
import mafia.activities.OcrConfirmActivity;
import mafia.activities.OcrIDCardCaptureActivity;
import mafia.activities.OcrLivenessActivity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionHandler;
import unnamed.JsCallback;
import unnamed.PermissionHelper;

public class MafiaOcrView extends FrameLayout implements JsCallback, Serializable, OcrLivenessActivity.LivenessListener, OcrConfirmActivity.ScanResultListener, OcrIDCardCaptureActivity.IdCardScanListener {
    /**
     * Minimum gap in milliseconds between two launches; startActivityForOcr drops requests that
     * arrive sooner.
     */
    private static final int OCR_START_PROTECTION_TIME = 2000;
    public static final String SCAN_TYPE_SDK_IDFRONT = "DRMIDCardTypeFront";
    public static final int OCR_TYPE_BANK_CARD = 1;
    public static final int OCR_TYPE_ID_CARD_FRONT = 2;
    public static final int OCR_TYPE_ID_CARD_BACK = 3;
    public static final int OCR_TYPE_FACE_DETECT = 4;
    public static final int OCR_TYPE_ID_CARD_BOTH_SIDE = 5;
    public static final int OCR_TYPE_ID_CARD_FRONT_SCAN_ONLY = 6;
    public static final int OCR_TYPE_BANK_CARD_SCAN_ONLY = 7;
    public static final int OCR_TYPE_FACE_DETECT_CHOISE = 8;
    private Context context;
    private String uploadUrl;
    private String skipUrl;
    private String loginUrl;
    private String bioassayImageUploadUrl;
    private String scanType;
    private JSONObject actionObject;
    private static String sessionId;
    private boolean autoUpload = true;
    private boolean editable = false;
    public static final int OCR_RESULT_TYPE_ID_CARD_BACK = 0;
    public static final int OCR_RESULT_TYPE_ID_CARD_FRONT = 1;
    public static final int OCR_RESULT_TYPE_BANK_CARD = 2;
    private boolean isAutomatic = false;
    /**
     * -1 means no "faceCheckCount" extra is sent; faceFailCount starts at 0 instead, so
     * "facefailCount" is sent as 0 unless failCount set it to -1.
     */
    private int faceActionCount = -1;
    private int faceFailCount;
    private String faceDetectType;

    private String givenFileName = null;

    private static String apiHostUrl;
    /**
     * Time of the last accepted launch; 0 means none, and it is reset to 0 whenever the view
     * becomes visible.
     */
    private long ocrLastStartTime = 0;

    public MafiaOcrView(Context context) {
        super(context);
    }

    public static String getApiHost() {
        return apiHostUrl;
    }

    public static String getSessionId() {
        return sessionId;
    }


    /**
     * A launch goes on only when PermissionHelper.checkPermissions returns true for storage,
     * camera and phone state under CAMERA_REQUEST_CODE.
     */
    private boolean requestCameraPermission() {
        boolean idCardPerm = PermissionHelper.checkPermissions(getContext(),
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_PHONE_STATE
                },
                PermissionHelper.CAMERA_REQUEST_CODE);
        return idCardPerm;
    }

    private void startActivityForOcr(int type) {
        if (!requestCameraPermission()) {
            return;
        }
        long curTime = System.currentTimeMillis();
        // With the last launch at 10,000 ms, a call at 11,500 is dropped (1,500 < 2,000), while
        // one at 12,100 goes ahead.
        if (ocrLastStartTime != 0 && (curTime - ocrLastStartTime) < OCR_START_PROTECTION_TIME) {
            Log.e(MafiaOcrView.class.getSimpleName(), "ocr has started!");
            return;
        }
        // The time is recorded before the intent is built, so the 2000 ms window starts with this
        // accepted call.
        ocrLastStartTime = curTime;
        Intent intent;
        if (type == OCR_TYPE_BANK_CARD || type == OCR_TYPE_BANK_CARD_SCAN_ONLY) {
            intent = new Intent(getContext(), BankCardProxyActivity.class);
            intent.putExtra("url", uploadUrl);
            intent.putExtra("autoUpload", autoUpload);
            if (givenFileName != null) {
                intent.putExtra("fileName", givenFileName);
            }
            // Scan-only skips the confirm screen and reports through BankCardProxyActivity; the
            // full flow allows editing and reports through OcrConfirmActivity.
            if (type == OCR_TYPE_BANK_CARD_SCAN_ONLY) {
                intent.putExtra("needConfirm", false);
                BankCardProxyActivity.setScanCallback(this);
            } else {
                intent.putExtra("canEdit", editable);
                OcrConfirmActivity.setScanCallback((OcrConfirmActivity.ScanResultListener) this);
            }

            getContext().startActivity(intent);
        } else if (type == OCR_TYPE_FACE_DETECT) {
            // Liveness uses the general upload URL, while the choice flow below uses
            // bioassayImageUploadUrl and also passes the bioassayType.
            intent = new Intent(getContext(), OcrLivenessActivity.class);
            intent.putExtra("url", uploadUrl);
            intent.putExtra("skipurl", skipUrl);
            intent.putExtra("loginurl", loginUrl);
            intent.putExtra("automatic", isAutomatic);
            if (faceActionCount != -1) {
                intent.putExtra("faceCheckCount", faceActionCount);
            }
            if (faceFailCount != -1) {
                intent.putExtra("facefailCount", faceFailCount);
            }

            OcrLivenessActivity.setLivenessCallback(this);
            getContext().startActivity(intent);
        } else if (type == OCR_TYPE_FACE_DETECT_CHOISE) {
            intent = new Intent(getContext(), FaceDetectProxyActivity.class);
            intent.putExtra("url", bioassayImageUploadUrl);
            intent.putExtra("skipurl", skipUrl);
            intent.putExtra("loginurl", loginUrl);
            intent.putExtra("automatic", isAutomatic);
            intent.putExtra("type", faceDetectType);
            if (faceActionCount != -1) {
                intent.putExtra("faceCheckCount", faceActionCount);
            }
            if (faceFailCount != -1) {
                intent.putExtra("facefailCount", faceFailCount);
            }

            FaceDetectProxyActivity.setLivenessCallback(this);
            getContext().startActivity(intent);
        } else {
            // The remaining codes are ID card flows. The side starts as front only for
            // OCR_TYPE_ID_CARD_FRONT and as back otherwise, then both-sides and scan-only force
            // front, so only OCR_TYPE_ID_CARD_BACK starts on the back.
            intent = new Intent(getContext(), IDCardCaptureProxyActivity.class);
            intent.putExtra("url", uploadUrl);
            intent.putExtra("type", faceDetectType);
            String idCardSide = (type == OCR_TYPE_ID_CARD_FRONT ? "idcardFront" : "idcardBack");
            if (type == OCR_TYPE_ID_CARD_BOTH_SIDE) {
                intent.putExtra("is_continuous", true);
                idCardSide = "idcardFront";
            }
            if (type == OCR_TYPE_ID_CARD_FRONT_SCAN_ONLY) {
                intent.putExtra("needConfirm", false);
                idCardSide = "idcardFront";
                IDCardCaptureProxyActivity.setScanCallback(this);
            }

            if (givenFileName != null) {
                intent.putExtra("fileName", givenFileName);
            }

            intent.putExtra("autoUpload", autoUpload);
            intent.putExtra("canEdit", editable);
            intent.putExtra("scanType", idCardSide);
            // The confirm callback is registered for every ID flow, including scan-only, which
            // also registers with IDCardCaptureProxyActivity.
            OcrConfirmActivity.setScanCallback((OcrConfirmActivity.ScanResultListener) this);
            getContext().startActivity(intent);
        }
    }

    public Boolean getAutoUpload() {
        return autoUpload;
    }

    public Boolean getEditable() {
        return editable;
    }

    @Override
    public void on(JSONObject data) throws JSONException {
        // Common view properties are applied first; all the keys below are read before "type", so
        // one call can both configure and launch.
        HeroView.on(this, data);
        Resources res = getContext().getResources();
        if (data.has("imageBackupUrl")) {
            uploadUrl = data.getString("imageBackupUrl");
        }
        if (data.has("bioassayImageUploadUrl")) {
            //图片上传地址
            bioassayImageUploadUrl = data.getString("bioassayImageUploadUrl");
        }
        if (data.has("skipurl")) {
            skipUrl = data.getString("skipurl");
        }
        if (data.has("JSESSIONID")) {
            // Static, so it replaces the session id for every instance and is read through
            // getSessionId.
            sessionId = data.getString("JSESSIONID");
            Log.i("upload", "session id=" + sessionId);
        }
        if (data.has("autoUpload")) {
            autoUpload = data.getBoolean("autoUpload");
        }
        if (data.has("canEdit")) {
            editable = data.getBoolean("canEdit");
        }
        if (data.has("scanResult")) {
            actionObject = data.getJSONObject("scanResult");
        }
        if (data.has("apiHost")) {
            apiHostUrl = data.getString("apiHost");
        }
        if (data.has("loginurl")) {
            loginUrl = data.getString("loginurl");
        }
        if (data.has("imageBackupName")) {
            givenFileName = data.getString("imageBackupName");
        }
        if (data.has("automatic")) {
            // optBoolean and optInt fall back to false and 0 when the value cannot be converted.
            isAutomatic = data.optBoolean("automatic");
        }
        if (data.has("actionCount")) {
            faceActionCount = data.optInt("actionCount");
        }
        if (data.has("failCount")) {
            faceFailCount = data.optInt("failCount");
        }
        if (data.has("bioassayType")) {
            faceDetectType = data.getString("bioassayType");
        }

        if (data != null && data.has("type")) {
            String type = data.getString("type");
            // Stored even for unmatched types; onScanSuccess checks it against
            // SCAN_TYPE_SDK_IDFRONT.
            scanType = type;
            // Type names are matched first against string resources and then against literal
            // names; an unmatched type launches nothing.
            if (res.getString(R.string.ocr_bankcard).equals(type)) {
                startActivityForOcr(OCR_TYPE_BANK_CARD);
            } else if (res.getString(R.string.ocr_idcard).equals(type)) {
                startActivityForOcr(OCR_TYPE_ID_CARD_BOTH_SIDE);
            } else if (res.getString(R.string.ocr_idcard_front).equals(type)) {
                startActivityForOcr(OCR_TYPE_ID_CARD_FRONT);
            } else if (res.getString(R.string.ocr_idcard_back).equals(type)) {
                startActivityForOcr(OCR_TYPE_ID_CARD_BACK);
            } else if (res.getString(R.string.ocr_face).equals(type)) {
                startActivityForOcr(OCR_TYPE_FACE_DETECT);
            } else if ("id_front".equals(type) || SCAN_TYPE_SDK_IDFRONT.equals(type)) {
                startActivityForOcr(OCR_TYPE_ID_CARD_FRONT_SCAN_ONLY);
            } else if ("scanbank".equals(type)) {
                startActivityForOcr(OCR_TYPE_BANK_CARD_SCAN_ONLY);
            } else if ("bioassay".equals(type)) {
                //选择式活体检测
                startActivityForOcr(OCR_TYPE_FACE_DETECT_CHOISE);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onLivenessEnd(int ret, int errorType) {
        // Nothing is reported unless a "scanResult" object was given; that same object is changed
        // in place, and its "value" is replaced on each result.
        JSONObject data = actionObject;
        try {
            if (data != null) {
                JSONObject valueObject = new JSONObject();
                // ret 1 reports success as "minshi" true; any other ret reports false plus
                // errorType as a string, so 3 becomes "3".
                if (ret == 1) {
                    valueObject.put("minshi", true);
                } else {
                    valueObject.put("minshi", false);
                    valueObject.put("type", "" + errorType);
                }
                data.put("value", valueObject);
                ((ActionHandler) getContext()).on(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onScanFail() {
        //do nothing
    }

    /**
     * The meaning of firstContent to thirdContent depends on type: ID front gives name, code and
     * address; bank card gives the card number; anything else gives code and validity. The same
     * scanResult object is reused, so an "edit" flag set once stays for later results.
     */
    @Override
    public Context onScanSuccess(int type, String firstContent, String secondContent, String thirdContent) {
        JSONObject data = actionObject;
        if (data != null) {
            try {
                JSONObject valueObject = new JSONObject();
                if (type == OCR_RESULT_TYPE_ID_CARD_FRONT) {
                    valueObject.put("name", firstContent);
                    valueObject.put("code", secondContent);
                    valueObject.put("address", thirdContent);
                    // The edit flag is set when the launch type was the SDK front scan and the
                    // scan returned no name, code or address.
                    if (SCAN_TYPE_SDK_IDFRONT.equals(scanType) && TextUtils.isEmpty(firstContent) && TextUtils.isEmpty(secondContent) && TextUtils.isEmpty(thirdContent)) {
                        //如果解析不到身份证，要求用户填写
                        data.put("edit", true);
                    }
                } else if (type == OCR_RESULT_TYPE_BANK_CARD) {
                    valueObject.put("bankCode", firstContent);
                } else {
                    valueObject.put("code", firstContent);
                    valueObject.put("valid", secondContent);
                }
                data.put("value", valueObject);
                ((ActionHandler) getContext()).on(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Returns the view's context to the caller whether or not a result was dispatched.
        return getContext();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            // Coming back into view clears the time gap check, so a new launch can start at once.
            ocrLastStartTime = 0;
        }
    }
}
