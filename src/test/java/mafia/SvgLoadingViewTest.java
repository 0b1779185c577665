/*
 * Robolectric tests of DRSVGLoadingView inside the long progress dialog layout, run with native
 * graphics so drawing yields real pixels. Each test pauses the choreographer and moves the main
 * looper in 10 ms steps with run, so counting, text rotation and icon frames advance only as far
 * as the test allows. The view is driven through on with JSON actions: start with countInfo, stop
 * and dismiss.
 */
package mafia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SvgLoadingViewTest {

    /** As the loading dialog uses it: texts rotate, the percentage counts, the icons are stroked. */
    @Test
    public void loadingViewStrokesIconsCountsAndRotatesTexts() throws Exception {
        // The icons loop while the view runs: frames wait for the clock, which the test moves.
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View dialog = LayoutInflater.from(activity).inflate(R.layout.layout_long_svg_progress_dialog, null);
        DRSVGLoadingView loading = dialog.findViewById(R.id.drSVGloaingView);
        // The texts are set before start, so the switcher has two to rotate through.
        loading.setDecs(new JSONArray("[\"one\",\"two\"]"));
        activity.setContentView(dialog);
        // countInfo counts the percentage from 10 to 20; by the 1500 ms check the text must show
        // the to value.
        loading.on(new JSONObject("{\"countInfo\":{\"from\":10,\"to\":20,\"duration\":1},\"action\":\"start\"}"));
        run(20);
        TextView percent = dialog.findViewById(R.id.percent);
        // After 20 ms the count still shows the from value, while the switcher has already moved
        // past the first text to "two".
        assertEquals("10%", percent.getText().toString());
        TextView text = (TextView) ((TextSwitcher) dialog.findViewById(R.id.textSwitcher)).getCurrentView();
        assertEquals("two", text.getText().toString());

        run(1500);
        assertEquals("20%", percent.getText().toString());
        // Two drawings 1000 ms apart must each have more than 50 set pixels and different counts,
        // which shows that a stroked icon is drawn and changes.
        Bitmap first = draw(dialog.findViewById(R.id.pathView));
        run(1000);
        Bitmap second = draw(dialog.findViewById(R.id.pathView));
        assertTrue("no stroke drawn", stroked(first) > 50 && stroked(second) > 50);
        assertNotEquals("the next icon is not shown", stroked(first), stroked(second));

        loading.on(new JSONObject("{\"action\":\"dismiss\"}"));
        assertEquals(View.GONE, loading.getVisibility());
        // Dismiss hides the view and removes all of its children.
        assertEquals(0, loading.getChildCount());
    }

    /** A stopped view keeps its layout; started again, it counts on. */
    @Test
    public void stoppedLoadingViewStartsAgain() throws Exception {
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View dialog = LayoutInflater.from(activity).inflate(R.layout.layout_long_svg_progress_dialog, null);
        DRSVGLoadingView loading = dialog.findViewById(R.id.drSVGloaingView);
        activity.setContentView(dialog);
        loading.on(new JSONObject("{\"countInfo\":{\"from\":10,\"to\":20,\"duration\":1},\"action\":\"start\"}"));
        // A stop followed by a new start restarts the count at the new from value, 50, and leaves
        // the view visible.
        loading.on(new JSONObject("{\"action\":\"stop\"}"));
        loading.on(new JSONObject("{\"countInfo\":{\"from\":50,\"to\":60,\"duration\":1},\"action\":\"start\"}"));
        run(20);
        assertEquals("50%", ((TextView) dialog.findViewById(R.id.percent)).getText().toString());
        assertEquals(View.VISIBLE, loading.getVisibility());
    }

    /** Moves the clock in frame-sized steps, so that frames and the view's ticks interleave. */
    private static void run(int millis) {
        // millis is rounded up to a multiple of 10: run(15) idles twice, for 20 ms in all.
        for (int i = 0; i < millis; i += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private static Bitmap draw(View view) {
        // The view must already be laid out, because the bitmap takes its width and height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int stroked(Bitmap bitmap) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Counts every pixel that is not 0, the fully transparent value a new ARGB_8888
                // bitmap starts with.
                count += bitmap.getPixel(x, y) != 0 ? 1 : 0;
            }
        }
        return count;
    }
}
