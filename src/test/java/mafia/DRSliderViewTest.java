/*
 * Drives a slider view with synthetic touch drags on its first child and checks the value written
 * into the action object. One test covers a text slider that picks from a list. The other covers a
 * ruler whose value is pinned at its max and min when dragged far past either end.
 */
package mafia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DRSliderViewTest {

    /**
     * Measuring at exactly 400 by 100 pixels and laying out before returning gives the child a
     * real width, so drag x positions fall on known points of the track.
     */
    private static DRSliderView slider(String command) throws Exception {
        DRSliderView view = new DRSliderView(RuntimeEnvironment.getApplication());
        view.on(new JSONObject(command));
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 100);
        return view;
    }

    /**
     * Sends one down, move and up sequence at y 20, 10 ms apart. The move and the up share the
     * target x, so the release lands where the drag ended.
     */
    private static void drag(View view, float from, float to) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, to, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, to, 20, 0));
    }

    @Test
    public void textSliderSendsTheChosenValue() throws Exception {
        JSONObject action = new JSONObject("{name:'term'}");
        DRSliderView view = slider("{values:['3','6','12'],value:'6'}");
        view.on(new JSONObject().put("action", action));
        // A drag from the middle (200) to the right edge (399) of the 400 px track is expected to
        // land on the last of the three values, 12.
        drag(view.getChildAt(0), 200, 399);
        assertEquals("12", action.get("value"));
    }

    @Test
    public void rulerDraggedPastItsEndStopsAtMax() throws Exception {
        DRSliderView view = slider("{rules:{min:15,max:100,section:10,scale:5},value:'20',action:{name:'amount'}}");
        // The assertions read this object, not the action given inside the slider command.
        JSONObject action = new JSONObject("{name:'amount'}");
        view.on(new JSONObject().put("action", action));
        // A drag from 390 to far left of the track is expected to pin the value at the max of 100
        // and set stop. The drag back, from 0 to far right, is expected to pin it at the min of
        // 15.
        drag(view.getChildAt(0), 390, -5000);
        assertEquals(100, action.get("value"));
        assertTrue(action.getBoolean("stop"));
        drag(view.getChildAt(0), 0, 5000);
        assertEquals(15, action.get("value"));
    }
}
