/*
 * Shows a paged list of loan items from a JSON "data" array with a dot indicator, and can be
 * hidden or shown through a "hidden" flag. The first array looks up the pager and indicator and
 * links them. Each later array gets a fresh adapter on the same pager.
 */
package mafia;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LoanPagerAdapter;
import unnamed.JsCallback;

import com.solmero.android.ocr.facedetect.widget.CirclePageIndicator;

public class MafiaLoanList extends RelativeLayout implements JsCallback {
    private ViewPager pager;
    private LoanPagerAdapter adapter;
    private CirclePageIndicator indicator;

    public MafiaLoanList(Context context) {
        super(context);
        // Built by the page from its class name: its views come from its own layout.
        LayoutInflater.from(context).inflate(R.layout.mafia_loan_list, this, true);
    }

    public MafiaLoanList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MafiaLoanList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public MafiaLoanList(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void on(JSONObject data) throws JSONException {
        // The flag is applied only when present, so omitting it keeps the current visibility.
        if (data.has("hidden")) {
            if (data.getBoolean("hidden")) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
            }
        }

        // A "data" value that is not an array is ignored, leaving the current pages in place.
        if (data.has("data")) {
            Object _data = data.get("data");

            if (_data instanceof JSONArray) {
                JSONArray dataArray = (JSONArray) _data;

                // A new adapter is built and attached on every call, so later arrays replace
                // the shown images.
                adapter = new LoanPagerAdapter(getContext(), dataArray.length(), dataArray);

                // On the first array, the pager and indicator must come from the layout inflated
                // by the one-argument constructor.
                if (pager == null) {
                    pager = findViewById(R.id.pager);
                    pager.setAdapter(adapter);

                    indicator = findViewById(R.id.indicator);
                    indicator.setViewPager(pager);
                } else {
                    pager.setAdapter(adapter);
                }
                indicator.setItemCount(dataArray.length());
                // Dots show only for two or more items.
                if (dataArray.length() > 1) {
                    indicator.setVisibility(VISIBLE);
                } else {
                    indicator.setVisibility(GONE);
                }
            }
        }
    }
}
