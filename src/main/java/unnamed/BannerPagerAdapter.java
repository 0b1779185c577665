/*
 * Supplies ViewPager pages built as ImageViews from a JSON array of items. Each page loads its
 * item's image and, when the item has an action, a tap passes that action to the hosting context.
 * In endless mode the page count is multiplied and positions wrap by modulo, so the user can keep
 * swiping. Pages are created and removed as the pager asks for them.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Banner pages: one picture for each item of data ({"image": url or drawable name, "action":
 * ...}); a tap hands the item's action to the page. Endless, the pages go round (a position is
 * taken modulo the item count).
 */
public class BannerPagerAdapter extends PagerAdapter {
    private static final int ROUNDS = 1000;
    private final Context context;
    private final JSONArray data;
    private final boolean endless;

    public BannerPagerAdapter(Context context, JSONArray data, boolean endless) {
        this.context = context;
        this.data = data;
        this.endless = endless;
    }

    @Override
    public int getCount() {
        // With 3 items, endless mode gives 3000 pages. A single item is never multiplied, so it
        // can't be swiped round.
        return endless && data.length() > 1 ? data.length() * ROUNDS : data.length();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Position 1504 with 3 items maps to item 1504 % 3 = 1. An empty array never reaches this
        // line, because the count is then 0.
        final JSONObject item = data.optJSONObject(position % data.length());
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (item != null) {
            ImageLoader.load(view, item.optString("image", null));
            view.setContentDescription(item.optString("title", null));
            if (item.has("action")) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The hosting context must implement ActionHandler; the action value is
                        // handed over as it is stored in the item.
                        try {
                            ((ActionHandler) context).on(item.get("action"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page's key, so comparing by identity is
        // enough.
        return view == object;
    }
}
