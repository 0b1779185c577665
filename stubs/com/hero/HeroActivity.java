/*
 * Stand-in for the Hero framework's HeroActivity, which is not served. It shows the page at its
 * "url" extra in a HeroFragment, and on(...) is the page's handler: every action that a view
 * sends arrives there (HeroView.b), is logged, and its "command" is carried out:
 *   back, dismiss          finish the activity;
 *   goto:URL, present:URL  open the page at URL in a new activity (a(), b());
 *   showLoading, stopLoading, refresh.
 * Other keys (ui, datas, appearance) go to the page (see HeroFragment).
 */
package com.hero;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;

import unnamed.ActionHandler;

public class HeroActivity extends HeroFragmentActivity implements ActionHandler {
    /**
     * Told of the next result of another activity (the picked images).
     */
    protected ResultListener d;

    private ProgressDialog loading;
    private View resultView;
    private int resultRequestCode = -1;

    /**
     * Plays the given enter and exit animations for the activity that has just been started.
     */
    public static void a(Activity activity, int enterAnim, int exitAnim) {
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * The intent for a page opened with goto.
     */
    public Intent a() {
        return new Intent(this, HeroActivity.class);
    }

    /**
     * The intent for a page opened with present.
     */
    public Intent b() {
        return new Intent(this, HeroActivity.class);
    }

    /**
     * Whether goto opens its page in a new activity; false loads it in this one.
     */
    public boolean c() {
        return true;
    }

    /**
     * The page shown.
     */
    public HeroFragment i() {
        return shownFragment();
    }

    @Override
    public HeroFragment getHeroFragment() {
        return HeroFragment.newInstance(getIntent().getStringExtra("url"));
    }

    public void setResultListener(ResultListener listener) {
        d = listener;
    }

    /**
     * Starts the activity for a result that goes back to the view through its on(JSONObject):
     * a picked contact as contactName and contactNumber, else "error".
     */
    public void startActivityForView(Intent intent, int requestCode, View view) {
        resultView = view;
        resultRequestCode = requestCode;
        startActivityForResult(intent, requestCode);
    }

    public void finishLoading() {
        HeroFragment.a(loading);
    }

    /**
     * The page's handler.
     */
    public void on(Object object) throws JSONException {
        if (object instanceof JSONArray) {
            JSONArray array = (JSONArray) object;
            for (int index = 0; index < array.length(); index++) {
                on(array.get(index));
            }
            return;
        }
        if (!(object instanceof JSONObject)) {
            return;
        }
        JSONObject json = (JSONObject) object;
        Log.i(HeroView.TAG, getClass().getSimpleName() + " on " + json);
        if (json.has("command")) {
            command(json.get("command"));
        }
        HeroFragment page = i();
        if (page != null) {
            page.apply(json);
        }
    }

    private void command(Object command) {
        if (!(command instanceof String)) {
            Log.i(HeroView.TAG, "command not run: " + command);
            return;
        }
        String name = (String) command;
        if ("back".equals(name) || "dismiss".equals(name)) {
            finish();
        } else if (name.startsWith("goto:")) {
            open(c() || i() == null ? a() : null, name.substring("goto:".length()));
        } else if (name.startsWith("present:")) {
            open(b(), name.substring("present:".length()));
        } else if ("showLoading".equals(name)) {
            if (loading == null) {
                loading = HeroFragment.a(this);
            }
            HeroFragment.a(loading, true);
        } else if ("stopLoading".equals(name)) {
            finishLoading();
        } else if ("refresh".equals(name)) {
            if (i() != null) {
                i().reload();
            }
        } else {
            Log.i(HeroView.TAG, "command not run: " + name);
        }
    }

    private void open(Intent intent, String url) {
        String base = i() != null && i().getArguments() != null ? i().getArguments().getString("url") : null;
        if (base == null && HeroApplication.f() != null) {
            base = HeroApplication.f().b() + "/";
        }
        try {
            url = base == null ? url : new URL(new URL(base), url).toString();
        } catch (MalformedURLException e) {
            Log.w(HeroView.TAG, "bad url " + url);
        }
        if (intent == null) {
            i().load(url);
            return;
        }
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null && i() != null) {
            getSupportActionBar().hide();
        }
        if (HeroApplication.f() != null) {
            HeroApplication.f().addActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finishLoading();
        if (HeroApplication.f() != null) {
            HeroApplication.f().removeActivity(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultView == null || requestCode != resultRequestCode) {
            return;
        }
        View view = resultView;
        resultView = null;
        resultRequestCode = -1;
        JSONObject result = new JSONObject();
        try {
            Uri uri = data == null ? null : data.getData();
            if (resultCode == RESULT_OK && uri != null && readContact(uri, result)) {
                Log.i(HeroView.TAG, "picked " + result);
            } else {
                result.put("error", resultCode == RESULT_OK ? "fail" : "cancel");
            }
            HeroView.apply(view, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean readContact(Uri uri, JSONObject result) throws JSONException {
        try (Cursor contact = getContentResolver().query(uri, null, null, null, null)) {
            if (contact == null || !contact.moveToFirst()) {
                return false;
            }
            String id = contact.getString(contact.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            result.put("contactName", contact.getString(
                contact.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME)));
            String number = "";
            try (Cursor phone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] {id}, null)) {
                if (phone != null && phone.moveToFirst()) {
                    number = phone.getString(phone.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
            }
            result.put("contactNumber", number);
            return true;
        } catch (RuntimeException e) {
            Log.w(HeroView.TAG, "cannot read contact " + uri + ": " + e);
            return false;
        }
    }

    /**
     * Told of another activity's result.
     */
    public interface ResultListener {
        void onResult(Object data);

        default void a(Object data) {
            onResult(data);
        }
    }
}
