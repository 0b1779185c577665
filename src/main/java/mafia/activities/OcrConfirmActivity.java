/*
 * OcrConfirmActivity is the base confirmation screen for OCR results. It reads scan options and
 * recognised values from the intent, binds views and runs uploads, while subclasses decide which
 * fields to show. onCreate takes options either from an OcrIntentReader bundle with an IDCardDto,
 * or from plain intent extras. Uploads save or read a file on a background thread and post the
 * outcome to resultHandler, which sets inputValid and either calls fillContent or shows a toast.
 * Subclasses supply rescan, submit and fillContent; clicks are routed to them, and results leave
 * through the static ScanResultListener.
 */
package mafia.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solmero.android.ocr.idcard.IDCardDto;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hero.HeroFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import mafia.MafiaOcrView;
import mafia.R;

import unnamed.ConfigReader;
import unnamed.ImageUploader;
import unnamed.OcrIntentReader;

public abstract class OcrConfirmActivity extends BaseActionbarActivity implements View.OnClickListener {
    /**
     * Static, so the listener set by setScanCallback is shared by every confirm screen until it is
     * replaced.
     */
    protected static ScanResultListener scanCallback;
    /**
     * False until an upload succeeds or a subclass decides no upload is needed, and reset to false
     * when an upload fails.
     */
    protected boolean inputValid;
    protected String firstContent;
    protected String secondContent;
    protected String address;
    protected String prefilledContent;
    protected String documentType;
    protected String scanFilePath;
    protected TextView checkHintView;
    protected EditText idNameInput;
    protected EditText idNumberInput;
    protected EditText bankNumberInput;
    protected EditText addressInput;
    protected TextView scanAgainView;
    protected TextView helpView;
    protected View line2View;
    protected ImageView capturedImage;
    protected View idNameLayout;
    protected View idNumberLayout;
    protected View bankNumberLayout;
    protected View addressLayout;
    protected Button confirmButton;
    protected ProgressDialog progressDialog;
    protected TextInputLayout nameInputLayout;
    protected TextInputLayout numberInputLayout;
    protected TextInputLayout addressInputLayout;
    protected String scanType;
    protected String url;
    public String logTag;
    Context hostContext;
    /**
     * Local file name, without ".jpg", used when saving a bitmap for upload. The constructor sets
     * it to "dr_tmp".
     */
    protected String tempDirName;
    private final boolean busy;
    protected boolean autoUpload;
    protected boolean resultPending;
    /**
     * Set in onCreate when autoUpload is off, and makes onResume enable the confirm button.
     */
    protected boolean enableConfirmOnResume;
    protected boolean continuous;
    protected boolean dirty;
    protected boolean canEdit;
    protected String fileName;
    /**
     * Receives upload outcomes: what 1 means success, what 0 means failure, with optional error
     * text in obj.
     */
    private Handler resultHandler;

    /**
     * Writes the bitmap as a JPEG at quality 60 to the storage path plus "/" plus filename plus
     * ".jpg", replacing any existing file; for example "dr_tmp" gives dr_tmp.jpg. Returns null for
     * a null bitmap, when the stream cannot be opened, or when create, flush or close fails.
     */
    public static File saveBitmapToFile(Context context, String filename, Bitmap bitmap) {
        int saved = 0;
        File file = new File(ConfigReader.getStoragePath(context) + "/" + filename + ".jpg");
        File savedFile;
        if (bitmap == null) {
            savedFile = null;
        } else {
            int pass = 1;
            if (file.exists()) {
                file.delete();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                // A failed createNewFile only marks the save as failed; opening the stream is
                // still attempted.
                pass = 0;
            }
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                pass = 0;
            }
            if (out == null) {
                savedFile = null;
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                try {
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    pass = 0;
                }
                try {
                    out.close();
                    // saved takes the value of pass only when close succeeds, so a failed close
                    // also returns null.
                    saved = pass;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (saved != 0) {
                    savedFile = file;
                } else {
                    savedFile = null;
                }
            }
        }
        return savedFile;
    }

    /**
     * The name is "file", a type tag and the current timestamp digits. For example, scanType
     * "bankCard" gives "file_BANK_CARD_" followed by the digits, and any other type gives
     * "file_IDENTITY_CARD_". scanType must not be null.
     */
    public static String buildFileName(String scanType, String createDate) {
        StringBuilder build = new StringBuilder();
        String curDate = currentTimestamp();
        build.append("file");
        if (scanType.equals("bankCard")) {
            build.append("_BANK_CARD_");
        } else {
            build.append("_IDENTITY_CARD_");
        }
        build.append(curDate);
        return build.toString();
    }

    public static void setScanCallback(ScanResultListener scanResultListener) {
        scanCallback = scanResultListener;
    }

    private void bindViews() {
        checkHintView = findViewById(R.id.txtCheckHint);
        idNameInput = findViewById(R.id.txtIdNameContent);
        idNumberInput = findViewById(R.id.txtIdNumberContent);
        bankNumberInput = findViewById(R.id.editBankNumber);
        idNameLayout = findViewById(R.id.layoutIdName);
        idNumberLayout = findViewById(R.id.layoutIdNumber);
        bankNumberLayout = findViewById(R.id.layoutBankNumber);
        capturedImage = findViewById(R.id.imgOcrCaptured);
        confirmButton = findViewById(R.id.buttonConfirm);
        scanAgainView = findViewById(R.id.txtScanAgain);
        helpView = findViewById(R.id.txtHelp);
        addressInput = findViewById(R.id.txtAddress);
        addressLayout = findViewById(R.id.layoutAddress);
        nameInputLayout = findViewById(R.id.textLayout1);
        numberInputLayout = findViewById(R.id.textLayout2);
        addressInputLayout = findViewById(R.id.textLayout3);
        line2View = findViewById(R.id.line2);
        // The help text is HTML from a resource, with the service phone number inserted.
        helpView.setText(Html.fromHtml(getString(R.string.ocr_confirm_help, new Object[]{getString(R.string.solmeroCustomerServicePhone)})));
        // These three views are the only click targets registered here, so onClick treats any view
        // other than the first two as the confirm button.
        helpView.setOnClickListener(this);
        scanAgainView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void createProgressDialog() {
        if (progressDialog == null) {
            // Creates the dialog only once; onCreate calls this after bindViews.
            progressDialog = HeroFragment.a(this);
        }
    }

    public static String currentTimestamp() {
        // Formats the current time as year, month, day, hour, minute and second, keeping only the
        // digits.
        return new SimpleDateFormat("yyyMMddHHmmss").format(new Date(System.currentTimeMillis())).replaceAll("[^0-9]", "");
    }

    protected void setEditEnabled(EditText editText, boolean enabled) {
        // Disabling also removes focusability, so the field cannot be focused by touch.
        editText.setEnabled(enabled);
        editText.setFocusable(enabled);
        editText.setFocusableInTouchMode(enabled);
    }

    protected void uploadBitmap(String url, String fileName, Bitmap bitmap, String uploadName) {
        final String finalUrl = url;
        final Bitmap finalBitmap = bitmap;
        final String finalFileName = fileName;
        final String finalUploadName = uploadName;
        // Saving and uploading run on a new thread, and the outcome reaches the UI through
        // resultHandler. A failed save posts a failure and skips the upload. The upload goes to
        // url with the saved file's path, uploadName and the session id from MafiaOcrView.
        new Thread(new Runnable() {
            public void run() {
                File file = OcrConfirmActivity.saveBitmapToFile(OcrConfirmActivity.this, finalFileName, finalBitmap);
                if (file == null) {
                    Message message = resultHandler.obtainMessage();
                    message.what = 0;
                    resultHandler.sendMessage(message);
                }
                if (file != null) {
                    ImageUploader.init();
                    ImageUploader.upload(finalUrl, file.getAbsolutePath(), finalUploadName, new ImageUploader.UploadCallback() {
                        @Override
                        public void onSuccess(String request, Object response) {
                            Message message = resultHandler.obtainMessage();
                            message.what = 1;
                            resultHandler.sendMessage(message);
                        }

                        @Override
                        public void onFailure(String error, Object target) {
                            Message message = resultHandler.obtainMessage();
                            message.what = 0;
                            if (error != null) {
                                // Keeps the error text in obj; the handler shows it only when it
                                // is shorter than 30 characters.
                                message.obj = new String(error);
                            }
                            resultHandler.sendMessage(message);
                        }

                        @Override
                        public void onProgress(String error, Object arg) {
                        }
                    }, MafiaOcrView.getSessionId());
                }
            }
        }).start();
    }

    protected boolean isBitmapValid(Bitmap bitmap) {
        // False for null or already recycled bitmaps, so recycleBitmap leaves those alone.
        return bitmap != null && !bitmap.isRecycled();
    }

    protected void recycleBitmap(Bitmap bitmap) {
        if (isBitmapValid(bitmap)) {
            bitmap.recycle();
        }
    }

    protected void uploadFile(String url, String filePath, String uploadName) {
        final String finalUrl = url;
        final String finalFilePath = filePath;
        final String finalUploadName = uploadName;
        new Thread(new Runnable() {
            public void run() {
                ImageUploader.init();
                // Works like uploadBitmap but for an existing file path. With a null path nothing
                // is uploaded and no message is posted, so the progress dialog stays up until
                // onPause.
                if (finalFilePath != null) {
                    ImageUploader.upload(finalUrl, finalFilePath, finalUploadName, new ImageUploader.UploadCallback() {
                        @Override
                        public void onSuccess(String request, Object response) {
                            Message message = resultHandler.obtainMessage();
                            message.what = 1;
                            resultHandler.sendMessage(message);
                        }

                        @Override
                        public void onFailure(String error, Object target) {
                            Message message = resultHandler.obtainMessage();
                            message.what = 0;
                            if (error != null) {
                                message.obj = new String(error);
                            }
                            resultHandler.sendMessage(message);
                        }

                        @Override
                        public void onProgress(String error, Object arg) {
                        }
                    }, MafiaOcrView.getSessionId());
                }
            }
        }).start();
    }

    public void showToast(String content) {
        Toast toast = Toast.makeText(this, content, Toast.LENGTH_SHORT);
        if (!(toast instanceof Toast)) {
            toast.show();
        } else {
            VdsAgent.showToast(toast);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ocr_confirm;
    }

    public abstract void rescan();

    public abstract void submit();

    public abstract void fillContent();

    protected void showProgressDialog() {
        if (progressDialog != null) {
            HeroFragment.a(progressDialog, true);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Each click is reported to VdsAgent before it is dispatched.
        VdsAgent.onClick(this, v);
        if (v == scanAgainView) {
            // Result code 9999 is set before rescan runs.
            setResult(9999);
            rescan();
        } else if (v == helpView) {
            Intent intent = new Intent("android.intent.action.DIAL");
            // Only " - " sequences are removed from the phone string; for example "123 - 456"
            // dials "123456".
            intent.setData(Uri.parse("tel:" + getString(R.string.solmeroCustomerServicePhone).replaceAll(" - ", "")));
            startActivity(intent);
        } else {
            submit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputValid = false;
        dirty = false;
        // In the bundle path, scan options come from the bundle except autoUpload, which is read
        // from the intent extras in both paths.
        if (OcrIntentReader.getExtras(getIntent()) != null) {
            Bundle params = OcrIntentReader.getExtras(getIntent());
            scanType = params.getString("scanType");
            url = params.getString("url");
            continuous = params.getBoolean("is_continuous", false);
            autoUpload = getIntent().getBooleanExtra("autoUpload", false);
            canEdit = params.getBoolean("canEdit", false);
            fileName = params.getString("fileName");
            documentType = params.getString("type");
            IDCardDto idCardDto = OcrIntentReader.getIdCardDto(getIntent());
            // Logs only whether each recognised field is non-empty, as true or false, not the
            // values themselves.
            String message = String.format("确认页识别到的身份证信息: id number \"%s\", name \"%s\",  address \"%s\", birth \"%s\", office \"%s\", valid date \"%s\"", new Object[]{!TextUtils.isEmpty(idCardDto.getIdCardFront().getIdNumber()), !TextUtils.isEmpty(idCardDto.getIdCardFront().getName()), !TextUtils.isEmpty(idCardDto.getIdCardFront().getAddress()), !TextUtils.isEmpty(idCardDto.getIdCardFront().getBirth()), !TextUtils.isEmpty(idCardDto.getIdCardBack().getOffice()), !TextUtils.isEmpty(idCardDto.getIdCardBack().getValidDate())});
            Log.i(logTag, message);
            Log.i(logTag, "path 1 " + idCardDto.getIdCardFront().getFilepath() + " path2 " + idCardDto.getIdCardBack().getFilepath());
            // The front side needs both name and ID number, and any other scanType uses the back
            // side, which needs office and valid date. If a required field is empty, the content
            // fields stay null.
            if (scanType.equals("idcardFront")) {
                if (!TextUtils.isEmpty(idCardDto.getIdCardFront().getName()) && !TextUtils.isEmpty(idCardDto.getIdCardFront().getIdNumber())) {
                    firstContent = idCardDto.getIdCardFront().getName();
                    secondContent = idCardDto.getIdCardFront().getIdNumber();
                    address = idCardDto.getIdCardFront().getAddress();
                    scanFilePath = idCardDto.getIdCardFront().getFilepath();
                }
            } else if (!TextUtils.isEmpty(idCardDto.getIdCardBack().getOffice()) && !TextUtils.isEmpty(idCardDto.getIdCardBack().getValidDate())) {
                firstContent = idCardDto.getIdCardBack().getOffice();
                secondContent = idCardDto.getIdCardBack().getValidDate();
                address = "";
                scanFilePath = idCardDto.getIdCardBack().getFilepath();
            }
        } else {
            scanType = getIntent().getStringExtra("scanType");
            url = getIntent().getStringExtra("url");
            continuous = getIntent().getBooleanExtra("is_continuous", false);
            autoUpload = getIntent().getBooleanExtra("autoUpload", false);
            canEdit = getIntent().getBooleanExtra("canEdit", false);
            firstContent = getIntent().getStringExtra("contentFirst");
            secondContent = getIntent().getStringExtra("contentSecond");
            fileName = getIntent().getStringExtra("fileName");
            documentType = getIntent().getStringExtra("type");
            scanFilePath = getIntent().getStringExtra("scanFilePath");
            address = getIntent().getStringExtra("address");
        }
        // Without autoUpload, the confirm button is enabled again on every resume.
        if (!autoUpload) {
            enableConfirmOnResume = true;
        }
        // View fields are assigned here, so subclasses must call super.onCreate before using them.
        bindViews();
        createProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The progress dialog is dismissed whenever the screen pauses.
        dismissProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (enableConfirmOnResume) {
            confirmButton.setEnabled(true);
        }
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            HeroFragment.a(progressDialog);
        }
    }

    public OcrConfirmActivity() {
        logTag = "OcrConfirmActivity";
        hostContext = null;
        tempDirName = "dr_tmp";
        autoUpload = false;
        resultPending = false;
        enableConfirmOnResume = false;
        continuous = false;
        dirty = false;
        canEdit = false;
        fileName = null;
        busy = false;
        // The Handler created here binds to the thread that constructs the activity, so upload
        // results are handled on that thread.
        resultHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    dismissProgressDialog();
                    inputValid = true;
                    fillContent();
                } else {
                    String message;
                    dismissProgressDialog();
                    inputValid = false;
                    // Error text is shown only when present and shorter than 30 characters. For
                    // example, a 12-character message is shown as is, while a 40-character one, or
                    // none at all, is replaced by the generic ID-card failure string.
                    if (msg.obj == null || ((String) msg.obj).length() >= 30) {
                        message = getString(R.string.ocr_confirm_idcard_fail);
                    } else {
                        message = (String) msg.obj;
                    }
                    showToast(message);
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Receives a result type and up to three strings; the bank-card screen passes the number and
     * two nulls.
     */
    public interface ScanResultListener {
        Context onScanSuccess(int type, String firstContent, String secondContent, String thirdContent);
    }
}
