/*
 * Checks that a notifications view, given a feed type and a fetch object, puts the items read from
 * a server started for the test into that object's value. It then checks that there is one item
 * and that its title is the expected one.
 */
package mafia;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.CashServer;
import unnamed.StandIn;

@RunWith(RobolectricTestRunner.class)
public class DRNotificationsTest {

    @Test
    public void pageAsksForItsFeedTypeAndReadsTheItems() throws Exception {
        CashServer server = StandIn.start(60000);
        try {
            DRNotifications view = new DRNotifications(RuntimeEnvironment.getApplication());
            JSONObject fetch = new JSONObject("{name:'notifications'}");
            view.on(new JSONObject().put("type", "lender-notifications").put("fetch", fetch));
            // The fetch object itself is polled, because the test expects the view to put its
            // result into it at a later time.
            StandIn.waitFor(() -> fetch.has("value"));
            JSONArray items = fetch.getJSONArray("value");
            assertEquals(1, items.length());
            assertEquals("回款到账", items.getJSONObject(0).getString("title"));
        } finally {
            // Stopped in finally so that a failed wait or assertion still stops the server.
            StandIn.stop(server);
        }
    }
}
