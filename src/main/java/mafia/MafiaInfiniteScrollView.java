/*
 * Shows a swipeable banner filled from a JSON "data" array and can advance it on a timer. The host
 * calls on(), which applies common view properties through HeroView, then builds or refreshes the
 * pager and dot indicator in initBanner. It also installs a tap handler that maps the current page
 * to its array item and passes that item's "action" object to the Context, which must implement
 * ActionHandler. Auto-scroll is a Runnable that re-posts itself on the view's Handler; on() starts
 * it once, and the window attach and detach callbacks pause and resume it.
 */
package mafia;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hero.HeroView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionHandler;
import unnamed.BannerPagerAdapter;
import unnamed.JsCallback;

import com.solmero.android.ocr.facedetect.widget.CirclePageIndicator;

public class MafiaInfiniteScrollView extends FrameLayout implements JsCallback {
    private ViewPager viewPager;
    private View bannerView;

    private int itemCount;
    private JSONArray dataArray;
    private Handler handler=new Handler();
    private AutoScrollTask autoScrollTask;
    /**
     * Advances the pager by one page every 5000 ms; run() re-posts itself on every pass, so once
     * started it keeps ticking until removed from the handler, even while the pager is still null.
     */
    class AutoScrollTask implements Runnable{
        private boolean autoScrollEnabled=true;

        private AutoScrollTask() {
        }

        public void run() {
            if (autoScrollEnabled && viewPager != null){
                int i=viewPager.getCurrentItem()+1;
                viewPager.setCurrentItem(i, true);
            }
            handler.postDelayed(autoScrollTask,5000);
        }
    }


    public MafiaInfiniteScrollView(Context context) {
        super(context);
    }

    public MafiaInfiniteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initBanner(JSONArray data) {
        // Builds the banner only once. Later "data" arrays replace the pager's adapter and dots.
        if (bannerView == null) {
            // With attachToRoot true, inflate returns the root, so bannerView is this view itself
            // and the later findViewById calls search the inflated children.
            bannerView = LayoutInflater.from(getContext()).inflate(R.layout.infinite_scroll_view, this, true);
            BannerPagerAdapter ad = new BannerPagerAdapter(getContext(), data, true);

            if (viewPager == null) {
                viewPager = bannerView.findViewById(R.id.viewPager);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();

                viewPager.setLayoutParams(params);
                viewPager.setAdapter(ad);

                CirclePageIndicator indicator = bannerView.findViewById(R.id.indicator);
                indicator.setViewPager(viewPager);
            }
        } else if (viewPager != null) {
            viewPager.setAdapter(new BannerPagerAdapter(getContext(), data, true));
        }
        CirclePageIndicator indicator = bannerView.findViewById(R.id.indicator);
        // The indicator gets the raw item count and is hidden for zero or one item, so a single
        // banner shows no dots.
        indicator.setItemCount(data.length());
        if (data.length() > 1) {
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
        }
    }


    @Override
    public void on(JSONObject data) throws JSONException {
        HeroView.on(this, data);

        if (data.has("data")) {
            dataArray=data.getJSONArray("data");

            initBanner(dataArray);

            // The click listener below reads this value; it stays 0 for an empty array, and taps
            // then do nothing.
            itemCount=dataArray.length();

            setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (itemCount == 0) return;
                    // Reduces the pager index modulo the item count, so an index past the end
                    // still maps to an item: with 3 items, page 7 selects item 1.
                    int i=viewPager.getCurrentItem()%itemCount;

                    if (dataArray==null || dataArray.length() <=i) return;
                    try {
                        JSONObject jsonObject=dataArray.getJSONObject(i);
                        // Items without an "action" key are ignored, and a JSON error is printed
                        // and the tap dropped.
                        if (jsonObject.has("action")){
                            JSONObject action=jsonObject.getJSONObject("action");
                            ((ActionHandler) getContext()).on(action);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Only the key's presence matters, not its value, and the null check keeps repeated calls
        // from posting a second task.
        if (data.has("autoScroll") && autoScrollTask==null){
            autoScrollTask=new AutoScrollTask();
            handler.postDelayed(autoScrollTask,5000);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrollTask != null) {
            // Removing before re-posting keeps a single pending copy and restarts the 5000 ms
            // delay each time the view returns to a window.
            handler.removeCallbacks(autoScrollTask);
            handler.postDelayed(autoScrollTask,5000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (autoScrollTask != null) {
            handler.removeCallbacks(autoScrollTask);
        }
        super.onDetachedFromWindow();
    }
}
