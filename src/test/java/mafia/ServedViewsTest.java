/*
 * Robolectric tests that run DRABTest and HeroImageUploadView against a CashServer started once
 * for the class and reached over HTTP. waitFor connects the network work with the main thread: it
 * polls a condition while it pumps the main looper, so results posted back are delivered. The
 * upload tests build a page with open and drive the image selector with choose. They then read the
 * report from the uploaded object, whose value the view fills and which it also sends to the page.
 * The Pictures provider answers MediaStore image queries, so the selector lists only the files
 * each test writes.
 */
package mafia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.solmero.cash.activities.DrActivity;

import imagepreview.ImagePreviewActivity;
import imageselector.MultiImageSelectorActivity;
import mafia.bean.Image;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.CashServer;
import unnamed.StandIn;

/** Page views that talk to the server stand-in: the A/B test and the image upload. */
@RunWith(RobolectricTestRunner.class)
public class ServedViewsTest {
    private static CashServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves every test in the class; 60000 goes in the same argument that
        // NetworkLayerTest fills with its session lifetime in milliseconds.
        server = StandIn.start(60000);
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop(server);
    }

    /**
     * Polls for up to 10 seconds and returns silently on timeout, so the caller's next assertion
     * is what fails. Each pass sleeps 10 ms to let network threads progress, then advances the
     * main looper by 100 ms so posted results and timers run.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The page's "ab" action comes back with the variants in force for the app named in the same config. */
    @Test
    public void abTestSendsTheAppsVariants() throws Exception {
        // The view is given the ab object that it fills with value, so the test keeps that
        // reference and polls it rather than a page.
        DRABTest view = new DRABTest(RuntimeEnvironment.getApplication());
        JSONObject ab = new JSONObject("{name:'ab'}");
        view.on(new JSONObject().put("app", "lender").put("ab", ab));
        waitFor(() -> ab.has("value"));
        // The expected answer for app lender is this list of key/variant pairs, in this order.
        assertEquals("[{\"key\":\"invest_button\",\"variant\":\"A\"},{\"key\":\"home_banner\",\"variant\":\"A\"}]",
                ab.getJSONArray("value").toString());
    }

    /** A page that records what its views send. */
    public static class Page extends DrActivity {
        /**
         * Holds raw objects, because contains later looks for the very uploaded object the view
         * sends.
         */
        final List<Object> actions = new ArrayList<>();

        @Override
        public void on(Object object) throws org.json.JSONException {
            actions.add(object);
            super.on(object);
        }
    }

    /** The device's pictures, as MediaStore lists them. */
    public static class Pictures extends ContentProvider {
        /**
         * Static, so the instance registered in open and the test code share one list; open clears
         * and refills it for each test.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its arguments, returns a single DATA column with one row per
            // path in insertion order; projection, selection and order are not used.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[] {path});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private Page page;
    private HeroImageUploadView view;
    private JSONObject uploaded;

    /** A page with an upload view; the device holds these files as pictures. */
    private void open(File... pictures) throws Exception {
        Pictures.paths.clear();
        for (File picture : pictures) {
            Pictures.paths.add(picture.getPath());
        }
        // Registered under MediaStore's authority, so image queries resolve to this provider and
        // list the test's files.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Pictures());
        page = Robolectric.buildActivity(Page.class, DrActivity.newIntentWithUrl(RuntimeEnvironment.getApplication(),
                server.getUrl() + "/h5/v1.9/index.html", false)).setup().get();
        view = new HeroImageUploadView(page);
        ((ViewGroup) page.findViewById(android.R.id.content)).addView(view);
        // The view writes its upload report into this object's value and sends the object to the
        // page, so the tests poll it directly.
        uploaded = new JSONObject("{name:'uploaded'}");
        // frame gives the view its place and size, and uploadUrl points at the server's upload
        // endpoint. uploadAction is the object reported through.
        view.on(new JSONObject("{frame:{x:0,y:0,w:320,h:100}}").put("uploadUrl", server.getUrl() + "/api/v2/files/upload").put("uploadName", "doc")
                .put("uploadAction", uploaded));
    }

    /** Opens the selector from the grid, taps these of its cells (0 is the camera) and returns its answer to the page. */
    private void choose(int... cells) {
        GridView grid = view.findViewById(R.id.grid);
        // Position 0 of the upload grid opens the selector for a result; the test takes that
        // intent from the shadow instead of a real launch.
        grid.performItemClick(null, 0, 0);
        Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), intent.getComponent().getClassName());
        // The selector is built from the intent the page sent, so the extras the upload view set
        // apply to it.
        MultiImageSelectorActivity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class, intent).setup().get();
        GridView pictures = selector.findViewById(R.id.grid);
        // Cell 0 is the camera, so cell 1 must already show a picture with its checkmark view.
        assertNotNull("the newest picture follows the camera cell", pictures.getChildAt(1).findViewById(R.id.checkmark));
        for (int cell : cells) {
            // Position and id are both the cell index; calling with no cells leaves nothing
            // chosen.
            pictures.performItemClick(null, cell, cell);
        }
        selector.findViewById(R.id.done).performClick();
        // Delivers the selector's result code and data to the page under the original request
        // intent, as if the selector had finished.
        shadowOf(page).receiveResult(intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }

    private static File picture(String name, boolean image) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (image) {
                // A blank 40 by 30 bitmap compressed to JPEG gives a file that decodes as an
                // image; the other branch writes plain text under the same kind of name.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                out.write("not a picture".getBytes());
            }
        }
        return file;
    }

    /** Two chosen pictures upload; the page gets their URLs, which serve them; a tap previews one, and the preview pages. */
    @Test
    public void chosenImagesUploadAndPreview() throws Exception {
        File first = picture("first.jpg", true);
        File second = picture("second.jpg", true);
        open(first, second);
        // Cells 1 and 2 select both pictures, since cell 0 is the camera.
        choose(1, 2);
        // A report can arrive before every upload ends, so the test waits for completed rather
        // than for any value.
        waitFor(() -> uploaded.optJSONObject("value") != null && uploaded.optJSONObject("value").optBoolean("completed"));
        JSONObject value = uploaded.getJSONObject("value");
        assertEquals(2, value.getJSONArray("success").length());
        assertEquals(0, value.getJSONArray("failure").length());
        String url = value.getJSONArray("success").getString(0);
        // The first success URL is served under /files/ on the same server, and reading it returns
        // exactly the bytes of first.jpg.
        assertTrue(url.startsWith(server.getUrl() + "/files/"));
        assertArrayEquals(Files.readAllBytes(first.toPath()), new URL(url).openStream().readAllBytes());
        assertTrue(page.actions.contains(uploaded));

        GridView grid = view.findViewById(R.id.grid);
        // Grid position 0 opens the selector, so positions 1 and 2 hold the uploaded pictures;
        // tapping 2 starts a preview whose first image is the second URL.
        grid.performItemClick(null, 2, 2);
        Intent preview = shadowOf(page).getNextStartedActivity();
        ArrayList<Image> shown = preview.getParcelableArrayListExtra("images");
        assertEquals(value.getJSONArray("success").getString(1), shown.get(0).getPath());
        // The first URL is put in front so the previewer has two pages; the indicator reads the
        // current page over the total, 1/2 at the start.
        shown.add(0, new Image(url, url));
        preview.putParcelableArrayListExtra("images", shown);
        ImagePreviewActivity previewer = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        TextView indicator = previewer.findViewById(R.id.indicator);
        assertEquals("1/2", indicator.getText().toString());
        ((ViewPager) previewer.findViewById(R.id.pager)).setCurrentItem(1);
        // setCurrentItem(1) moves to the second page and the indicator follows.
        assertEquals("2/2", indicator.getText().toString());
    }

    /** Nothing chosen: the page hears of no upload; a file that is no picture fails and the page is told so. */
    @Test
    public void nothingChosenAndAFailedUpload() throws Exception {
        File text = picture("notes.jpg", false);
        open(text);
        // Done with no cell tapped still produces a report, with empty success and failure and
        // completed true.
        choose();
        waitFor(() -> uploaded.has("value"));
        assertEquals("{\"success\":[],\"failure\":[],\"completed\":true}", uploaded.getJSONObject("value").toString());

        // value is removed so the next report is the only one seen, and the actions are cleared so
        // the toast search looks only at the second upload.
        uploaded.remove("value");
        page.actions.clear();
        choose(1);
        // the failure's toast, then its report; a report sent as the picture is added may already say completed
        waitFor(() -> page.actions.stream().anyMatch(action -> ((JSONObject) action).has("datas")));
        // The toast is the action that carries datas; its text gives the reason for the failure.
        JSONObject toast = (JSONObject) page.actions.stream().filter(action -> ((JSONObject) action).has("datas")).findFirst().get();
        assertEquals("not an image", toast.getJSONObject("datas").getString("text"));
        assertTrue(uploaded.getJSONObject("value").getBoolean("completed"));
        // failure holds the local path of the file that did not upload, not a URL.
        assertEquals(text.getPath(), uploaded.getJSONObject("value").getJSONArray("failure").getString(0));
    }
}
