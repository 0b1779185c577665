/*
 * Checks that a contact view on a page turns a picked contact into a page action. A content
 * provider registered for the contacts authority answers the lookups. The view is told to pick
 * under the action name contact and is then shown. The test answers the pick request it started
 * and reads the first action the page recorded for the name and phone.
 */
package mafia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import unnamed.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ContactViewTest {

    /** The device's contacts: one person with one phone number. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Phone lookups are told apart by their path. For these, the provider expects the
            // contact id as the first selection argument, so args must hold at least one element.
            if (uri.getPath().startsWith("/data/phones")) {
                MatrixCursor phones = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
                // Only id 7 has a number. Any other id gets a cursor with just the NUMBER column
                // and no rows.
                if ("7".equals(args[0])) {
                    phones.addRow(new Object[] {"13800000007"});
                }
                return phones;
            }
            // Every other path is answered as a contact lookup keyed by the last path segment, the
            // same id 7 that the picked result carries.
            MatrixCursor contact = new MatrixCursor(new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            if ("7".equals(uri.getLastPathSegment())) {
                contact.addRow(new Object[] {"7", "王小明"});
            }
            return contact;
        }

        /**
         * Only query serves data. The other operations return true, null or zero and change
         * nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The user picks a contact: the page's request comes back with the contact's name and phone. */
    @Test
    public void pickedContactReachesThePage() throws Exception {
        // Registered under the contacts authority so that the view's queries through the content
        // resolver reach this provider.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
        StandIn.grantRequested();
        PickerSelectTest.Page page = Robolectric.buildActivity(PickerSelectTest.Page.class).setup().get();
        MafiaContactView view = new MafiaContactView(page);
        view.on(new JSONObject("{\"pickContact\":{\"name\":\"contact\"}}"));
        // The started activity is read only after the show command, so the test expects the pick
        // request to exist by then.
        view.on(new JSONObject("{\"show\":true}"));

        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result URI ends in 7, so both the contact lookup and the phone lookup in the
        // provider match and return one row each.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        // Running the main looper's queued work lets any result posted back to it reach the page
        // before the actions are read.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject action = page.actions.get(0);
        assertEquals("contact", action.getString("name"));
        // The value is compared as a string, so the keys and their order, name before phone, must
        // match exactly.
        assertEquals("{\"name\":\"王小明\",\"phone\":\"13800000007\"}", action.getJSONObject("value").toString());
    }
}
