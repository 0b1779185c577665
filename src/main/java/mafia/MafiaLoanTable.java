/*
 * Extends HeroTableView with a one-time banner header, a default section footer and a fill-height
 * option. on() sets these up from its JSON before the base class handles the rest of it. The
 * header is a pager of "heads" items whose height is a quarter of HeroView.c's result.
 */
package mafia;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.hero.HeroTableView;
import com.hero.HeroView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BannerPagerAdapter;

import com.solmero.android.ocr.facedetect.widget.CirclePageIndicator;

public class MafiaLoanTable extends HeroTableView {
    private ViewPager bannerPager;
    private View headerView;

    public MafiaLoanTable(Context context) {
        super(context);
    }

    public MafiaLoanTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void addBannerHeader(JSONArray data) {
        // Only the first "heads" array builds a header; later arrays leave it unchanged.
        if (headerView == null) {
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.loan_banner, this, false);

            // Header height, a quarter of HeroView.c's result; for example, 1080 gives 270.
            int product = HeroView.c(getContext()) / 4;

            BannerPagerAdapter ad = new BannerPagerAdapter(getContext(), data, true);
            if (bannerPager == null) {
                bannerPager = headerView.findViewById(R.id.viewPager);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerPager.getLayoutParams();
                // A negative top margin equal to the header height shifts the pager up by that
                // amount within the header.
                params.topMargin = -product;
                bannerPager.setLayoutParams(params);
                bannerPager.setAdapter(ad);

                CirclePageIndicator indicator = headerView.findViewById(R.id.indicator);
                indicator.setViewPager(bannerPager);
                indicator.setItemCount(data.length());
                if (data.length() > 1) {
                    indicator.setVisibility(VISIBLE);
                } else {
                    indicator.setVisibility(GONE);
                }
            }
            // The width comes from this table's own layout params, which must already be set;
            // AbsListView params are used because the header sits inside the list.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(getLayoutParams().width, product);
            headerView.setLayoutParams(params);
            addHeaderView(headerView);
        }
    }

    private void addFooter() {
        // Adds the footer only while at most one footer exists, so repeated on() calls do not
        // stack footers.
        if (getFooterViewsCount() <= 1) {
            addFooterView(LayoutInflater.from(getContext()).inflate(R.layout.hero_list_section_footer, null));
            setFooterDividersEnabled(false);
        }
    }

    @Override
    public void on(JSONObject data) throws JSONException {
        if (data.has("frame")) {
            JSONObject frame = data.getJSONObject("frame");
            String h = frame.has("h") ? frame.getString("h") : null;
            // Height "1x", in any letter case, stretches the table to MATCH_PARENT; this needs the
            // parent to have given FrameLayout params.
            if (h != null && h.equalsIgnoreCase("1x")) {
                /* display remain space */
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                setLayoutParams(params);
            }
        }

        if (data.has("heads")) {
            addBannerHeader(data.getJSONArray("heads"));
        }

        if (!data.has("footer")) {
            addFooter();
        }

        // Runs last so the base class sees the header and footer already added.
        super.on(data);
    }

}
