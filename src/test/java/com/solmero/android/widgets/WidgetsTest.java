/*
 * Exercises the custom widgets under Robolectric with native graphics, so drawing produces real
 * pixels. It covers the pull-to-refresh list with its circle header and load-more footer,
 * RoundedImageView's clipping, PasswordEditText's masking and XRefreshLayout's drag handling.
 * Touch sequences go straight to onTouchEvent or onInterceptTouchEvent, and settle advances the
 * main looper's clock 100 ms after each step so that posted and timed work runs. Listener
 * callbacks append to events, and the assertions compare the list's text form, which checks both
 * which callbacks ran and their order.
 */
package com.solmero.android.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void screen() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Both times are the current uptime and x is fixed at 10, so only the action and y vary; the
     * meta state is 0.
     */
    private static MotionEvent touch(int action, float y) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
    }

    private static void settle() {
        // idleFor moves the paused main looper's clock forward and runs anything posted or
        // scheduled within those 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Pulls the list down by 300 px and lets go. */
    private static void pull(XListViewWithCircleHeader list) {
        // DOWN at y 100, MOVE to 400 and UP at 400 make one 300 px pull, delivered through the
        // list's own onTouchEvent.
        list.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        list.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 400));
        list.onTouchEvent(touch(MotionEvent.ACTION_UP, 400));
        settle();
    }

    @Test
    public void listsRefreshAndLoadMoreImagesClipAndPasswordsMaskAndShow() {
        XListViewWithCircleHeader list = new XListViewWithCircleHeader(activity);
        list.setXListViewListener(new XListViewWithCircleHeader.XListViewListener() {
            @Override public void onRefresh() { events.add("refresh"); }
            @Override public void onLoadMore() { events.add("more"); }
        });
        // Load-more is switched on before the adapter is set; the second test leaves it off.
        list.setPullLoadEnable(true);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        activity.setContentView(list);
        settle();
        pull(list);
        // After the 300 px pull, the header's circular progress bar is visible while the refresh
        // runs.
        assertEquals(View.VISIBLE, list.findViewById(R.id.xlistview_header_progressbar_circle).getVisibility());
        // The footer loads more when tapped.
        list.getChildAt(list.getChildCount() - 1).performClick();
        assertEquals("[refresh, more]", events.toString());

        RoundedImageView image = new RoundedImageView(activity);
        image.setImageDrawable(new android.graphics.drawable.ColorDrawable(Color.RED));
        image.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        // Laying out at 100 × 100 gives the view a size without a parent, which draw needs.
        image.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(bitmap));
        // 100 x 100 gives a 4 px white border and an 8 px radius: the corner is cut away.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(1, 1));
        // (1, 1) lies in the cut-away corner, (50, 2) in the top border band, and (50, 50) inside
        // the image.
        assertEquals(Color.WHITE, bitmap.getPixel(50, 2));
        assertEquals(Color.RED, bitmap.getPixel(50, 50));

        PasswordEditText password = new PasswordEditText(activity);
        // The field holds the text with a space at each end, but getText returns it trimmed.
        password.getEditText().setText(" secret ");
        assertEquals("secret", password.getText());
        // A new field starts with its text shown, and hiding it switches to password masking.
        assertTrue(password.getEditText().getTransformationMethod() instanceof HideReturnsTransformationMethod);
        password.setPasswordVisibility(false);
        assertTrue(password.getEditText().getTransformationMethod() instanceof PasswordTransformationMethod);
        // After the switch the caret sits at 8, the length of the untrimmed text, so toggling
        // keeps it at the end.
        assertEquals(8, password.getEditText().getSelectionStart());
    }

    @Test
    public void aPullWhileRefreshingStartsNoSecondRefresh() {
        XListViewWithCircleHeader list = new XListViewWithCircleHeader(activity);
        list.setXListViewListener(new XListViewWithCircleHeader.XListViewListener() {
            @Override public void onRefresh() { events.add("list"); }
            @Override public void onLoadMore() { }
        });
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a"}));
        activity.setContentView(list);
        settle();
        // The second pull arrives while the first refresh is still running, so onRefresh is called
        // only once.
        pull(list);
        pull(list);
        assertEquals("[list]", events.toString());
        // Once the refresh has ended, a pull refreshes again.
        list.stopRefresh();
        // Settling after stopRefresh lets the list finish ending the refresh before the next pull.
        settle();
        pull(list);
        assertEquals("[list, list]", events.toString());

        // The layout is built in code, so onFinishInflate is called by hand after the child is
        // added, as inflation would do.
        XRefreshLayout layout = new XRefreshLayout(activity);
        layout.setOrientation(XRefreshLayout.VERTICAL);
        layout.addView(new ScrollView(activity));
        layout.onFinishInflate();
        layout.setOnRefreshListener(refreshed -> events.add("layout"));
        activity.setContentView(layout);
        settle();
        // One of the two calls must intercept the DOWN and the 20 px downward MOVE. The single |
        // runs both calls, so the layout sees the whole sequence.
        assertTrue(layout.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 100)) | layout.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 120)));
        // The drag continues to y 420 on the layout itself, and the UP at 420 releases it, which
        // calls the refresh listener.
        layout.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 420));
        settle();
        layout.onTouchEvent(touch(MotionEvent.ACTION_UP, 420));
        settle();
        // While it refreshes, a new downward drag is left to the scroll view.
        layout.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        // During the refresh the layout does not intercept, so the 300 px drag goes to its
        // ScrollView and no second refresh is reported.
        assertFalse(layout.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 400)));
        assertEquals("[list, list, layout]", events.toString());
    }
}
