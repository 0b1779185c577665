/*
 * MafiaActivity extends HeroActivity so that every JSON message sent to on() is checked here
 * before the base class handles it. on() splits arrays into their elements and moves work to the
 * UI thread. It then runs handleCommand, super.on, tracking and user-id tagging, in that order.
 * handleCommand rewrites some command strings in place, opens external apps or the app-settings
 * screen, and shows a full-screen loading dialog. It also wires a ShareBridge into the current
 * fragment once a "finish" event arrives, and the bridge's onShowMenu and onDisableMenu callbacks
 * feed new JSON back through on().
 */
package mafia.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.hero.HeroActivity;
import com.hero.HeroFragment;

import mafia.DRSVGLoadingView;
import mafia.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ShareBridge;
import unnamed.ShareLauncher;
import unnamed.Tracking;

public class MafiaActivity extends HeroActivity implements ShareBridge.ShareListener {

    /**
     * Read from the "url" extra in onCreate and onResume, and passed to Tracking.trackEvent for
     * each message that has a "track" key.
     */
    protected String currentUrl;
    /**
     * Keeps the DR_Share interface from being registered twice; onCreate resets it to false.
     */
    protected boolean shareInterfaceAdded;
    /**
     * Created lazily on the first "finish" event. Until then, "share" entries in common messages
     * do nothing.
     */
    protected ShareBridge shareBridge;

    /**
     * Assigned in onCreate from HeroFragment.a(this), and used by the stopLoading and
     * showSVGLongLoading commands.
     */
    protected ProgressDialog progressDialog;
    protected DRSVGLoadingView svgLoadingView;

    // 检测并分享处理传入的url数据
    public static void shareJsonUrl(Activity activity, Object data) {
        // Acts only on payloads shaped {"share":{"url":...}}. The URL is opened through
        // ShareLauncher.openWebPage with an empty third argument, and a missing or empty url opens
        // nothing.
        if (data instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) data;
            if (jsonObject.has("share")) {
                try {
                    // getJSONObject throws if "share" is not an object. The exception is caught
                    // and only printed.
                    String urlToShare = jsonObject.getJSONObject("share").optString("url");
                    if (!TextUtils.isEmpty(urlToShare)) {
                        ShareLauncher.openWebPage(activity, urlToShare, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 显示加载效果
    public void showLoadingDialog(ProgressDialog progressDialog, boolean cancelable, Object rawData) {
        // A null dialog is ignored, so nothing is inflated or started.
        if (progressDialog != null) {
            if (!(progressDialog instanceof ProgressDialog)) {
                progressDialog.show();
            } else {
                ProgressDialog dialog = progressDialog;
                // The dialog is shown before setContentView and before the window changes below,
                // and the custom view then replaces the default progress layout.
                VdsAgent.showDialog(dialog);
            }
            progressDialog.setCancelable(cancelable);
            // Dims the content behind the dialog by 60 percent.
            progressDialog.getWindow().setDimAmount(0.6f);
            View customView = LayoutInflater.from(MafiaActivity.this).inflate(R.layout.layout_long_svg_progress_dialog, null);
            svgLoadingView = customView.findViewById(R.id.drSVGloaingView);
            // rawData is the value of "showSVGLongLoading". Only its "bottomTextArray" entry is
            // used, handed to setDecs unchanged; any other shape leaves the view's own text.
            if (rawData instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) rawData;
                if (jsonObject.has("bottomTextArray")) {
                    try {
                        Object array = jsonObject.get("bottomTextArray");
                        svgLoadingView.setDecs(array);
                    } catch (JSONException e) {
                    }
                }
            }
            progressDialog.setContentView(customView);
            // The window is sized to the full display width and height, so the loading view covers
            // the whole screen.
            Display display = getWindowManager().getDefaultDisplay();
            android.view.WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
            lp.height = display.getHeight();
            lp.width = display.getWidth();
            progressDialog.getWindow().setAttributes(lp);
            // The animation starts only after the view has been set as the dialog's content.
            svgLoadingView.start();
        }
    }

    /**
     * Checks three shapes in order, and only the first match is handled: a "command" key, else a
     * "common" key, else a share URL. Any exception, including a JSON type mismatch, is caught and
     * printed, so on() still goes on to super.on.
     */
    public void handleCommand(Object data) {
        if (data instanceof JSONObject) {
            try {
                JSONObject jsonObject = (JSONObject) data;
                if (jsonObject.has("command")) {
                    final Object cmd = jsonObject.get("command");
                    if (cmd instanceof String) {
                        String commandStr = (String) cmd;
                        // Rewrites the command inside the same object, so super.on, called next in
                        // on(), sees "dismiss" or "back" instead. Matching ignores case; for
                        // example "MINSHIBACK" becomes "back".
                        if ("minshiDismiss".equalsIgnoreCase(commandStr)) {
                            jsonObject.put("command", "dismiss");
                        } else if ("minshiback".equalsIgnoreCase(commandStr)) {
                            jsonObject.put("command", "back");
                        } else if (commandStr.startsWith("openApp:")) {
                            String scheme = commandStr.replace("openApp:", "");
                            try {
                                Uri uri = Uri.parse(scheme);
                                Intent intent = new Intent("android.intent.action.VIEW", uri);
                                startActivity(intent);
                            } catch (Exception e) {
                                Toast toast = Toast.makeText(MafiaActivity.this, "无法跳转到微信，请检查您是否安装了微信", Toast.LENGTH_SHORT);
                                if (!(toast instanceof Toast)) {
                                    toast.show();
                                } else {
                                    VdsAgent.showToast(toast);
                                }
                            }
                        } else if (commandStr.startsWith("gotoAppAuthoritySetting")) {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (Build.VERSION.SDK_INT >= 9) {
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                            } else if (Build.VERSION.SDK_INT <= 8) {
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                            }
                            startActivity(intent);
                        } else if (commandStr.startsWith("stopLoading")) {
                            // Passes this activity's progress dialog to HeroFragment.a.
                            ProgressDialog progressDialog = this.progressDialog;
                            HeroFragment.a(progressDialog);
                        }
                    } else if (cmd instanceof JSONObject) {
                        JSONObject commandObj = (JSONObject) cmd;
                        // A command object is handled only when it has "showSVGLongLoading", and
                        // the dialog is then shown as cancelable.
                        if (commandObj.has("showSVGLongLoading")) {
                            showLoadingDialog(progressDialog, true, commandObj.get("showSVGLongLoading"));
                        }
                    }
                } else if (jsonObject.has("common")) {
                    JSONObject commonObject = jsonObject.optJSONObject("common");
                    if (commonObject != null) {
                        if (commonObject.has("event")) {
                            String event = commonObject.getString("event");
                            // A "finish" event registers the bridge, under the name "DR_Share", on
                            // what b() of the fragment from i() returns. This happens once per
                            // activity creation. If i() returns null, a later finish event tries
                            // again.
                            if ("finish".equals(event)) {
                                HeroFragment currentFragment = i();
                                if (!shareInterfaceAdded && currentFragment != null) {
                                    if (shareBridge == null) {
                                        shareBridge = new ShareBridge(this);
                                    }
                                    currentFragment.b().addJavascriptInterface(shareBridge, "DR_Share");
                                    shareInterfaceAdded = true;
                                }
                            }
                        }
                        // This is a separate check, not an else branch, so one common object can
                        // both register and start sharing. For example,
                        // {"event":"finish","share":"start"} registers the bridge and then calls
                        // performShare.
                        if (commonObject.has("share") && shareBridge != null) {
                            shareBridge.performShare();
                        }
                    }
                } else {
                    // With neither "command" nor "common", it falls back to opening a share URL if
                    // one is present.
                    shareJsonUrl(this, jsonObject);
                }
            } catch (Exception event) {
                event.printStackTrace();
            }
        }
    }

    @Override
    public void onShare(String title, String desc, String targetUrl, String picUrl) {
        // The argument order changes here: the target URL and picture go first, then the title and
        // description.
        ShareLauncher.share(this, targetUrl, picUrl, title, desc);
    }

    @Override
    public void onShowMenu() {
        try {
            // Adds a right-hand share item whose click payload is {common:{share:start}}. When
            // that payload passes through handleCommand, it reaches the performShare branch. The
            // lenient org.json parser accepts the unquoted keys.
            JSONObject item = new JSONObject("{appearance:{rightItems:[{image:'icon_share',click:{common:{share:start}}}]}}");
            on(item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDisableMenu() {
        try {
            // Replaces the right items with an empty object, sent through on() like any other
            // message.
            JSONObject item = new JSONObject("{appearance:{rightItems:{}}}");
            on(item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void on(Object data) throws JSONException {
        if (data != null) {
            if (data instanceof JSONArray) {
                // Arrays are unpacked element by element, including nested arrays, and each
                // element takes the full path below.
                for (int i = 0; i < ((JSONArray) data).length(); i++) {
                    on(((JSONArray) data).get(i));
                }
            } else {
                // Any value that is not an array is cast to JSONObject here, before the thread
                // check.
                JSONObject jsonObject = (JSONObject) data;
                // Off the main thread, the same data is re-posted to the UI thread and handled
                // there, because handleCommand touches dialogs and views.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                on(data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // handleCommand runs before super.on, so command rewrites made in place reach
                    // the base class.
                    handleCommand(data);
                    super.on(data);
                    if (jsonObject.has("track")) {
                        Tracking.trackEvent(currentUrl, jsonObject);
                    }
                    if (jsonObject.has("user_id")) {
                        // Attaches the "user_id" value to GrowingIO as custom variable CS1. The
                        // null check covers getInstance returning null.
                        GrowingIO growingIO = GrowingIO.getInstance();
                        if (null != growingIO) {
                            growingIO.setCS1("user_id", jsonObject.getString("user_id"));
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2000 with RESULT_OK and a non-null d passes the "select_result" string
        // list to d.a.
        if (requestCode == 2000 && resultCode == Activity.RESULT_OK && d != null) {
            d.a(data.getStringArrayListExtra("select_result"));
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A new activity instance must register the share interface again.
        shareInterfaceAdded = false;
        progressDialog = HeroFragment.a(this);
        currentUrl = getIntent().getStringExtra("url");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume, so tracking uses the intent's current "url" extra.
        currentUrl = getIntent().getStringExtra("url");
    }

}
