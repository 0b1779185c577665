/*
 * Robolectric tests that drive DRPickerView and DRSelectView as a page would. Each view is
 * attached to a Page's content frame and configured with a JSON object through its on method. It
 * is then tapped, while Page records every action the views send before passing it on to
 * HeroActivity. add must run before tap, because tap lays out the picker's list to find row
 * holders. Both helpers run the main looper so posted work finishes before the assertions read
 * view state or page.actions.
 */
package mafia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hero.HeroActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickerSelectTest {

    /** A page that keeps the actions its views send. */
    public static class Page extends HeroActivity {
        /**
         * Filled in order of arrival, so actions.get(0) is the first action a view sent; each test
         * opens a fresh Page, so the list starts empty.
         */
        final List<JSONObject> actions = new ArrayList<>();

        @Override
        public void on(Object action) throws org.json.JSONException {
            // Recorded before super.on, so the action is kept even if the base handling throws;
            // the cast throws ClassCastException for any action that is not a JSONObject.
            actions.add((JSONObject) action);
            super.on(action);
        }
    }

    private Page page;

    @Before
    public void openPage() {
        // setup takes the activity through create, start and resume, so its content frame exists
        // before add attaches views to it.
        page = Robolectric.buildActivity(Page.class).setup().get();
    }

    /**
     * The view is added to the page before it is configured, so it is already in the page's
     * hierarchy when on runs; the cast fails for a view that does not implement
     * unnamed.JsCallback.
     */
    private <T extends View> T add(T view, String json) throws Exception {
        ((ViewGroup) page.findViewById(android.R.id.content)).addView(view);
        ((unnamed.JsCallback) view).on(new JSONObject(json));
        // Advances the main looper by 500 ms, so work that on posts with delays up to that long
        // has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return view;
    }

    private void tap(DRPickerView picker, int row) {
        // RecyclerView creates view holders only during layout, so the list is measured and laid
        // out at a fixed 720 by 1000 pixels first; findViewHolderForAdapterPosition returns null
        // for a row that was not laid out.
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Runs the work the click posted, so visibility and the recorded actions are settled
        // before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The city picker opens at the code's province and city; a tapped area sends the whole path. */
    @Test
    public void cityPickerSendsProvinceCityAndArea() throws Exception {
        // show carries an area code, and the picker opens at that code's city level, so the title
        // shows the city rather than a province.
        DRPickerView picker = add(new DRPickerView(page), "{\"name\":\"area\",\"city\":true,\"show\":\"440305\"}");
        assertEquals(View.VISIBLE, picker.getVisibility());
        assertEquals("深圳市", ((TextView) picker.findViewById(R.id.pickerTitle)).getText().toString());
        // Row 2 is tapped; the sent value lists the province and the city as title/value objects,
        // followed by the bare value of the tapped row, which here equals the show code.
        tap(picker, 2);
        assertEquals(View.GONE, picker.getVisibility());
        JSONObject action = page.actions.get(0);
        assertEquals("area", action.getString("name"));
        assertEquals("[{\"title\":\"广东省\",\"value\":\"440000\"},{\"title\":\"深圳市\",\"value\":\"440300\"},\"440305\"]",
                action.getJSONArray("value").toString());
    }

    /** "show":false hides the open picker. */
    @Test
    public void showFalseHidesThePicker() throws Exception {
        DRPickerView picker = add(new DRPickerView(page), "{\"city\":true,\"show\":true}");
        assertEquals(View.VISIBLE, picker.getVisibility());
        // A later on call that carries only show:false changes visibility without reconfiguring
        // the picker.
        picker.on(new JSONObject("{\"show\":false}"));
        assertEquals(View.GONE, picker.getVisibility());
    }

    /** A level whose rows are empty opens empty and sends nothing; its label leads back. */
    @Test
    public void pickerLevelWithNoRows() throws Exception {
        DRPickerView picker = add(new DRPickerView(page), "{\"values\":{\"title\":\"类型\",\"rows\":["
                + "{\"title\":\"甲\",\"value\":\"a\",\"rows\":[]},{\"title\":\"乙\",\"value\":\"b\"}]},\"show\":true}");
        // Row 0 (甲) has an empty rows array, so tapping it descends into a level with no items
        // instead of finishing, and nothing is sent.
        tap(picker, 0);
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, picker.getVisibility());
        assertTrue(page.actions.isEmpty());
        ViewGroup labels = picker.findViewById(R.id.pickerLabelsLayout);
        // Label 0 stands for the top level, and clicking it brings back that level's two rows.
        labels.getChildAt(0).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        tap(picker, 1);
        // b has no rows, so tapping it sends at once, and the value holds only its own value
        // because it sits at the top level.
        assertEquals("[\"b\"]", page.actions.get(0).getJSONArray("value").toString());
    }

    /** A tapped option shows in the row and its index goes to the page. */
    @Test
    public void selectSendsTheChosenIndex() throws Exception {
        // selectItems supplies the options, and selectAction is present, yet the sent action
        // carries the view's name "term" together with the index.
        DRSelectView select = add(new DRSelectView(page), "{\"name\":\"term\",\"title\":\"期限\",\"frame\":{\"x\":0,\"y\":0},"
                + "\"selectItems\":[{\"title\":\"3个月\",\"description\":\"3%\"},{\"title\":\"6个月\",\"description\":\"5%\"}],"
                + "\"selectAction\":{\"click\":\"term\"}}");
        mafia.views.LabelView options = select.findViewById(R.id.labelView);
        // The options list is visible right after configuration, before any tap.
        assertEquals(View.VISIBLE, options.getVisibility());
        options.getChildAt(1).performClick();
        // The row text is the option's title followed by its description in parentheses, so option
        // 1 gives 6个月(5%); picking an option also hides the list.
        assertEquals("6个月(5%)", ((TextView) select.findViewById(R.id.description)).getText().toString());
        assertEquals(View.GONE, options.getVisibility());
        JSONObject action = page.actions.get(0);
        // valueIndex is zero-based, so the second option gives 1.
        assertEquals(1, action.getInt("valueIndex"));
        assertEquals("term", action.getString("name"));
    }
}
