/*
 * Builds page views the way a page does, from a ui JSON description on a page that records
 * actions, then checks what the views show and which actions they send. show posts the
 * description, runs the queued work, clears the actions logged during setup, and collects the
 * views from the content tree. Tests pick views by their position in the description and read the
 * newest recorded action. The tests cover buttons, labels, cells, text fields, pull to refresh,
 * loan lists and banners, and they draw a sample page to a PNG file.
 */
package mafia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.hero.HeroActivity;
import com.hero.HeroTextField;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.solmero.android.ocr.facedetect.widget.CirclePageIndicator;

/** Page views built as a page builds them: JSON in, what they show and the actions they send. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageViewsTest {
    /** A page whose handler records the actions that its views send. */
    public static class Page extends HeroActivity {
        /**
         * Each object passed to on() is logged, including the commands the test itself sends,
         * which is why show clears the list after building.
         */
        final List<Object> actions = new ArrayList<>();

        @Override
        public void on(Object object) throws JSONException {
            // Logged before super.on so that the object is recorded even if handling it throws.
            actions.add(object);
            super.on(object);
        }
    }

    /**
     * A fresh page for each test, made in open.
     */
    private Page page;

    @Before
    public void open() {
        // setup creates, starts and resumes the activity before any view is added to it.
        page = Robolectric.buildActivity(Page.class).setup().get();
    }

    /** Shows a page of these views and returns them in order. */
    private List<View> show(String views) throws JSONException {
        // Wraps the views array in a ui object, the shape the page's on() is given.
        page.on(new JSONObject("{ui:{views:" + views + "}}"));
        // Runs the work posted while the views are built before the actions are cleared and the
        // views collected.
        shadowOf(Looper.getMainLooper()).idle();
        // Actions from building the page are dropped, so lastAction and size checks see only what
        // the test triggers.
        page.actions.clear();
        ViewGroup content = page.findViewById(android.R.id.content);
        List<View> found = new ArrayList<>();
        collect(content, found);
        return found;
    }

    private static void collect(View view, List<View> found) {
        // A view whose class is in the mafia package or one of its subpackages is taken, and its
        // children are not searched, so mafia views nested inside it are not listed. The search
        // goes depth first in child order, which matches the order of the description.
        if (view.getClass().getName().startsWith("mafia.")) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private JSONObject lastAction() {
        // Throws if nothing was recorded, so it is only used after the test has triggered an
        // action.
        return (JSONObject) page.actions.get(page.actions.size() - 1);
    }

    private static TextView text(View view, int id) {
        // findViewById searches the whole subtree of view and returns null if no descendant has
        // that id.
        return view.findViewById(id);
    }

    @Test
    public void buttonsAndLabels() throws Exception {
        List<View> views = show("[{class:'DRButton',DRStyle:'B1',title:'Borrow',click:{command:'goto:loan'}},"
            + "{class:'DRButton',DRStyle:'B9',title:'Odd'},"
            + "{class:'MafiaSecureLabel',phone:'13812345678'},{class:'MafiaLabel',text:'Hello'}]");
        DRButton borrow = (DRButton) views.get(0);
        assertEquals("Borrow", borrow.getText().toString());
        // Style B1 is expected to give an image background and opaque white text.
        assertTrue(borrow.getBackground() instanceof BitmapDrawable);
        assertEquals(0xFFFFFFFF, borrow.getCurrentTextColor());
        borrow.performClick();
        assertEquals("goto:loan", lastAction().getString("command"));
        // an unknown style falls back to a red background
        assertEquals(0xFFFF0000, ((ColorDrawable) views.get(1).getBackground()).getColor());
        // The 11-digit phone is expected to be masked: the first four digits, four stars, then the
        // last three, 1381 + **** + 678.
        assertEquals("1381****678", ((TextView) views.get(2)).getText().toString());
        assertEquals("Hello", ((TextView) views.get(3)).getText().toString());
    }

    @Test
    public void cells() throws Exception {
        List<View> views = show("[{class:'DRCell1',title:{text:'Card',color:'#ff0000'},description:'2 cards',"
            + "action:{command:'goto:cards'}},{class:'DRCell4',title:'Me',image:'dr_b3'},"
            + "{class:'DRCell2',title:'No image',image:'dr_b3'},{class:'DRCell12',title:'Agree',action:{name:'agree'}},"
            + "{class:'DRCell14',title:'Loan',tags:[{text:'new'},{text:'fast'}]},"
            + "{class:'DRCell7',title:'Off',enable:false,action:{command:'back'}}]");
        View card = views.get(0);
        assertEquals("Card", text(card, R.id.title).getText().toString());
        // The title colour string #ff0000 is expected to be applied as opaque red, 0xFFFF0000.
        assertEquals(0xFFFF0000, text(card, R.id.title).getCurrentTextColor());
        assertEquals("2 cards", text(card, R.id.description).getText().toString());
        card.performClick();
        assertEquals("goto:cards", lastAction().getString("command"));
        // DRCell4 is expected to load the named image into its image view.
        assertNotNull(((android.widget.ImageView) views.get(1).findViewById(R.id.image)).getDrawable());
        // DRCell2 keeps its image hidden and never sets it
        android.widget.ImageView hidden = views.get(2).findViewById(R.id.image);
        assertEquals(View.GONE, hidden.getVisibility());
        assertEquals(null, hidden.getDrawable());
        views.get(3).performClick();
        // A tap on the agree cell is expected to tick its check box and send true as the action
        // value.
        assertTrue(((CheckBox) views.get(3).findViewById(R.id.singleCheck)).isChecked());
        assertEquals(true, lastAction().get("value"));
        // Two tags in the data are expected to give two children in the tag layout.
        assertEquals(2, ((ViewGroup) views.get(4).findViewById(R.id.tagsLayout)).getChildCount());
        // a disabled cell sends nothing
        int sent = page.actions.size();
        // The size is taken before the tap, so any action from it would show up as growth.
        views.get(5).performClick();
        assertEquals(sent, page.actions.size());
    }

    @Test
    public void newTagsReplaceACellsOldOnes() throws Exception {
        View cell = show("[{class:'DRCell14',name:'loan',title:'Loan',tags:[{text:'new'},{text:'fast'}]}]").get(0);
        // Data addressed by the cell's name updates the existing cell. The checks expect the two
        // old tags to be removed, leaving only the new one.
        page.on(new JSONObject("{datas:[{name:'loan',tags:[{text:'hot'}]}]}"));
        ViewGroup tags = cell.findViewById(R.id.tagsLayout);
        assertEquals(1, tags.getChildCount());
        assertEquals("hot", ((TextView) tags.getChildAt(0)).getText().toString());
    }

    @Test
    public void textFields() throws Exception {
        List<View> views = show("[{class:'DRTextField',name:'pwd',placeHolder:'Password',drSecure:{secure:true},"
            + "textFieldDidEndEditing:{name:'pwd'}},{class:'DRTextView',placeHolder:'Note'}]");
        View field = views.get(0);
        assertEquals("Password", ((TextInputLayout) field.findViewById(R.id.textLayout)).getHint().toString());
        HeroTextField input = field.findViewById(R.id.textField);
        // Masking with TYPE_MASK_VARIATION keeps only the variation bits, so the check does not
        // depend on the text class bits.
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, input.getInputType() & InputType.TYPE_MASK_VARIATION);
        // A tap on the right elements is expected to turn off secure entry, leaving no variation,
        // so the text shows in plain form.
        field.findViewById(R.id.rightElements).performClick();
        assertEquals(0, input.getInputType() & InputType.TYPE_MASK_VARIATION);
        input.requestFocus();
        input.setText("s3cret");
        // Losing focus is what the test expects to end editing and send the value, with serverLog
        // set to true.
        input.clearFocus();
        assertEquals("s3cret", lastAction().getString("value"));
        assertTrue(lastAction().getBoolean("serverLog"));
        assertEquals("Note", ((TextInputLayout) views.get(1).findViewById(R.id.textLayout)).getHint().toString());
    }

    @Test
    public void pullToRefresh() throws Exception {
        // w and h of 1x give the scroll view the full size of its parent, so there is room to
        // pull.
        DRScrollView scroll = (DRScrollView) show("[{class:'DRScrollView',frame:{w:'1x',h:'1x'},"
            + "DRPullRefresh:{action:[{command:'refresh'}]}}]").get(0);
        long now = SystemClock.uptimeMillis();
        // Down at y 100, then a move to y 600, is a pull of 500 px downward. It is expected to be
        // far enough for the release to send the refresh command.
        scroll.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        scroll.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 600, 0));
        scroll.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 600, 0));
        assertEquals("refresh", lastAction().getString("command"));
        scroll.on(new JSONObject("{method:'closeDRRefresh'}"));
        // closeDRRefresh is expected to put the header, the scroll view's first child, back to
        // state 0.
        assertEquals(0, ((mafia.views.DRListViewHeader) scroll.getChildAt(0)).getState());
    }

    @Test
    public void loanListsAndTables() throws Exception {
        List<View> views = show("[{class:'MafiaLoanTable',frame:{w:'1x',h:'1x'},data:[{class:'MafiaLoanCell',"
            + "name:'Quick loan',price:'12k',topValue:'20K',flag1:true}]},{class:'MafiaLoanList',frame:{y:40,h:120},data:[]},"
            + "{class:'MafiaInfiniteScrollView',data:[{image:'dr_b1',action:{command:'goto:a'}},{image:'dr_b3'}]},"
            + "{class:'MafiaThreeValueCell',one:'1',two:'2',three:'3'}]");
        ListView table = (ListView) views.get(0);
        // Measuring the decor view with unspecified specs sizes the view tree before the adapter
        // builds a row.
        page.getWindow().getDecorView().measure(0, 0);
        // Position 1 is read, so the single data row is expected at index 1 of the adapter, not at
        // index 0.
        View cell = table.getAdapter().getView(1, null, table);
        assertEquals("Quick loan", text(cell, R.id.txtTitle).getText().toString());
        // The price 12k is expected to be split into the number 12 and the trailing unit k.
        assertEquals("12", text(cell, R.id.txtRate).getText().toString());
        assertEquals("k", text(cell, R.id.txtPercent).getText().toString());
        // flag1 true is expected to show the mortgage mark.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.txtMortgage).getVisibility());
        cell.performClick();
        assertEquals("Quick loan", lastAction().getString("name"));
        // a view whose on() leaves out the shared keys still stands in its frame
        float density = page.getResources().getDisplayMetrics().density;
        ViewGroup.MarginLayoutParams frame = (ViewGroup.MarginLayoutParams) views.get(1).getLayoutParams();
        // Frame values are in dp, converted by multiplying by the density and adding 0.5 before
        // truncation. For example, at density 2.0 the 40 dp margin is 80 px and the 120 dp height
        // is 240 px.
        assertEquals((int) (40 * density + 0.5), frame.topMargin);
        assertEquals((int) (120 * density + 0.5), frame.height);
        // an empty loan list has no pages and no dots
        assertEquals(0, ((ViewPager) views.get(1).findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(View.GONE, views.get(1).findViewById(R.id.indicator).getVisibility());
        View banner = views.get(2);
        // Two banner items are expected to give two dots in the indicator.
        assertEquals(2, ((CirclePageIndicator) banner.findViewById(R.id.indicator)).getChildCount());
        // A tap on the banner is expected to act on the item it shows first, whose action is
        // goto:a.
        banner.performClick();
        assertEquals("goto:a", lastAction().getString("command"));
        // The third value is expected in the right-hand text.
        assertEquals("3", text(views.get(3), R.id.textRight).getText().toString());
    }

    /** A banner with no items has no dots, and a tap on it sends nothing. */
    @Test
    public void emptyBannerIgnoresATap() throws Exception {
        View banner = show("[{class:'MafiaInfiniteScrollView',data:[]}]").get(0);
        // With no items, the indicator is expected to be hidden.
        assertEquals(View.GONE, banner.findViewById(R.id.indicator).getVisibility());
        banner.performClick();
        // Because show cleared the list, any action here would have come from the tap.
        assertTrue(page.actions.isEmpty());
    }

    /** Draws a page of these views to target/page-views.png. */
    @Test
    public void drawsPage() throws Exception {
        // The frame y values stack the views down the page: the first cell at the top, the card
        // cell at 60, the field at 170, the button at 240 and the loan table at 300.
        show("[{class:'DRCell6',frame:{w:'1x',h:56},title:'Bank cards',description:'2 cards',image:'dr_b3'},"
            + "{class:'DRCell141',frame:{y:60,w:'1x'},bankName:'Example Bank',cardType:'Debit',cardNum:'**** 3456',"
            + "branchName:'Main branch',image:'dr_b7'},"
            + "{class:'DRTextField',frame:{x:16,y:170,w:320},placeHolder:'Phone',unitText:'CNY'},"
            + "{class:'DRButton',frame:{x:16,y:240,w:328,h:44},DRStyle:'B1',title:'Borrow now'},"
            + "{class:'MafiaLoanTable',frame:{y:300,w:'1x',h:200},data:[{class:'MafiaLoanCell',frame:{h:72},"
            + "name:'Quick loan',des:'Same day',price:'5.6%',priceTitle:'monthly rate',topValue:'20K',flag2:true}]}]");
        View root = page.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the whole page is drawn.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target folder must exist there or
        // opening the stream fails.
        try (FileOutputStream out = new FileOutputStream("target/page-views.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The only assertion is that drawing left the page running. The image itself is written
        // for inspection.
        assertFalse(page.isFinishing());
    }
}
