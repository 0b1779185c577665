/*
 * Starts an upgrade check from JSON or from code: on and setDebugMode choose a base URL by the
 * debug flag, store it with a trailing slash through UrlUtils, then ask the shared UpgradeManager
 * to check for this platform and the configured channel. Detaching the view releases the manager.
 */
package mafia;

import android.Manifest;
import android.content.Context;
import android.view.View;

import com.solmero.android.common.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PermissionHelper;
import unnamed.ConfigReader;
import unnamed.UpgradeManager;
import unnamed.UrlUtils;
import unnamed.JsCallback;

public class DRUpgrade extends View implements JsCallback {

	private UpgradeManager updater;

	private Context context;
	
	private boolean debugMode = false;
	
	public DRUpgrade(Context context) {
		super(context);
		this.context = context;
		// Only fills a missing global context, so the first such view's context stays in place.
		if (AppContext.getContext() == null) {
			AppContext.setContext(context);
		}
	}
	
	public static String getBaseUrl(boolean isDebug) {
		 String BASE_DEBUG_URL = "https://www-demo.company.example"; 
		 String BASE_RELEASE_URL = "https://www.company.example"; 
		
		String baseUrl;
		if (isDebug) {
			baseUrl = BASE_DEBUG_URL;
		}else {
			baseUrl = BASE_RELEASE_URL;
		}
		
		// A server.url system property, when set, overrides both addresses.
		return System.getProperty("server.url", baseUrl);
	}
	
	private void initUpdater() {
		String umengChannel = ConfigReader.getValue("UMENG_CHANNEL");
		hasStoragePermission();
		updater = UpgradeManager.getInstance();
		updater.checkUpgrade(context, getPlatform(), umengChannel);
	}

	private boolean hasStoragePermission() {
		return PermissionHelper.checkPermission(getContext(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionHelper.REQUEST_CODE);
	}
	
	public void releaseUpdater() {
		// Does nothing when no check has run yet.
		if (updater != null) {
			updater.release(context);
		}
	}

	
	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
		String baseUrl = getBaseUrl(debugMode);
		UrlUtils.setBaseUrl(baseUrl + "/");
		initUpdater();
	}

	protected String getPlatform() {
		return "android";
	}

	@Override
	public void on(JSONObject object) throws JSONException {
		// Without a debug key the previous flag is kept; every call, with or without it, runs a
		// new upgrade check.
		if (object.has("debug")) {
			boolean isDebugMode = object.optBoolean("debug");
			this.debugMode = isDebugMode;

		}
		String baseUrl = getBaseUrl(debugMode);
		UrlUtils.setBaseUrl(baseUrl + "/");
		initUpdater();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		releaseUpdater();
	}
	

}
