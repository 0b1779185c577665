/*
 * Hidden view that lets the host page pick a phone contact. on() stores the host's request object,
 * show asks for the contacts permission and starts the system contact picker, and a later on()
 * call carrying the contact or an error fills the request's value and sends it back through the
 * ActionHandler. A denied permission answers the pending request with the error fail. Answers go
 * back only when a request object was stored by this or an earlier call.
 */
package mafia;

import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.hero.HeroActivity;
import com.hero.HeroView;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

import unnamed.ActionHandler;
import unnamed.JsCallback;
import unnamed.PermissionHelper;

public class MafiaContactView extends TextView implements JsCallback {
    /**
     * Host action object answered by both the denial path and the result path; each answer
     * overwrites its value key.
     */
    private JSONObject pendingRequest;

    private void requestContactPermission() {
        PermissionHelper.requestPermission(getContext(), android.Manifest.permission.READ_CONTACTS, pickCallback);
    }

    Action1<Boolean> pickCallback = new Action1<Boolean>() {

        public void handlePermission(Boolean granted) {
            if (granted) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // The picker is started only when hosted by a HeroActivity, which routes result
                // 8100 back to this view.
                if (getContext() instanceof HeroActivity) {
                    try {
                        ((HeroActivity) getContext()).startActivityForView(intent, 8100, MafiaContactView.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (pendingRequest != null) {
                    JSONObject error = new JSONObject();
                    try {
                        error.put("error", "fail");
                        pendingRequest.put("value", error);
                        (((ActionHandler)getContext())).on(pendingRequest);
                    } catch (Exception e) {
                    }
                }
            }
        }

        @Override
        public void call(Boolean granted) {
            handlePermission(granted);
        }
    };

    public MafiaContactView(Context context) {
        super(context);
        setVisibility(INVISIBLE);
    }

    @Override
    public void on(JSONObject layout) throws JSONException {
        HeroView.on(this, layout);

        if (layout.has("show")) {
            requestContactPermission();
        }

        if (layout.has("pickContact")) {
            Object o = layout.get("pickContact");
            if (o instanceof JSONObject) {
                pendingRequest = ((JSONObject) o);
            }
        }

        if (layout.has("contactName") || layout.has("contactNumber") || layout.has("error")) {
            if (pendingRequest != null) {
                JSONObject value = new JSONObject();
                if (layout.has("error")) {
                    // An error key wins over any contact fields in the same layout.
                    value.put("error", layout.getString("error"));
                } else {
                    value.put("name", layout.getString("contactName"));
                    value.put("phone", layout.getString("contactNumber"));
                }
                pendingRequest.put("value", value);
                (((ActionHandler)this.getContext())).on(pendingRequest);
            }
        }
    }
}
