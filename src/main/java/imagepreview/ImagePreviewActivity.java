/*
 * Pages through images passed in the launching Intent, lets the user mark or unmark each one, and
 * returns the marked paths to the caller. onCreate builds the pager from the "images" extra and
 * the shared selectedImages list from "images_selected". showPage redraws the counter and mark
 * icon for a page, and toggleSelected edits the list. Both back paths put the list into the result
 * with RESULT_OK. When the caller sends no "images_selected" list, the mark icon is never updated
 * and taps on it do nothing.
 */
package imagepreview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

import mafia.R;
import mafia.bean.Image;

import android.support.v4.app.FragmentStatePagerAdapter;

public class ImagePreviewActivity extends FragmentActivity {
    public static String tag = "ImagePreviewActivity";
    private TextView indicator;
    private ImageView select;
    private HackyViewPager pager;
    /**
     * Replaced in onCreate by the Intent's list, which may be null; null is how the code tells
     * that selection is off.
     */
    private ArrayList<String> selectedImages = new ArrayList<String>();

    @Override
    public void onBackPressed() {
        // System back returns the list just like btn_back, so both exits give the caller the same
        // result.
        Intent i = new Intent();
        i.putStringArrayListExtra("images_selected", selectedImages);
        setResult(RESULT_OK, i);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layout_mode 1 means fullscreen with no title. The window feature must be requested
        // before setContentView, which is why the check comes twice: the second check hides
        // title_actionbar, a view that exists only after inflation.
        int style = this.getIntent().getIntExtra("layout_mode", 0);
        if (style == 1) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.image_detail_pager);
        if (style == 1) {
            findViewById(R.id.title_actionbar).setVisibility(View.GONE);
        }
        int pagerPosition = this.getIntent().getIntExtra("image_index", 0);
        ArrayList<Image> images = this.getIntent().getParcelableArrayListExtra("images");
        selectedImages = this.getIntent().getStringArrayListExtra("images_selected");

        pager = findViewById(R.id.pager);
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), images);
        pager.setAdapter(pagerAdapter);
        indicator = findViewById(R.id.indicator);
        select = findViewById(R.id.select);
        select.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                toggleSelected(pager.getCurrentItem());
            }
        });


        // A position saved from a recreated activity takes precedence over the image_index extra.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt("state_position");
        }
        // 更新下标
        pager.setCurrentItem(pagerPosition);
        // Called directly because the page-change listener is attached only afterwards and would
        // not fire for the initial page.
        showPage(pagerPosition);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent i = new Intent();
                i.putStringArrayListExtra("images_selected", selectedImages);
                setResult(RESULT_OK, i);
                finish();
            }
        });
    }

    class ImagePagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<Image> images;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<Image> images) {
            super(fm);
            this.images = images;
        }

        @Override
        public int getCount() {
            return images == null ? 0 : images.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = images.get(position).getPath();
            return ImageDetailFragment.newInstance(url);
        }

        public ArrayList<Image> getImages() {
            return images;
        }

    }

    private void showPage(int position) {
        // Positions are zero-based, so page 0 of 5 images reads "1/5".
        String title = String.format("%1$d/%2$d", position + 1, pager.getAdapter().getCount());
        indicator.setText(title);
        if (selectedImages != null) {
            String url = ((ImagePagerAdapter) pager.getAdapter()).getImages().get(position).getPath();
            if (selectedImages.contains(url)) {
                select.setImageResource(R.drawable.selected);
            } else {
                select.setImageResource(R.drawable.unselected);
            }
        }
    }

    /**
     * Moves the current page's path in or out of selectedImages based on list membership and
     * updates the icon to match. Because only absent paths are added, this method never adds a
     * path that is already in the list.
     */
    private void toggleSelected(int position) {
        if (selectedImages != null) {
            String url = ((ImagePagerAdapter) pager.getAdapter()).getImages().get(position).getPath();
            if (selectedImages.contains(url)) {
                select.setImageResource(R.drawable.unselected);
                selectedImages.remove(url);
            } else {
                selectedImages.add(url);
                select.setImageResource(R.drawable.selected);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The current page is stored so onCreate can restore it when the activity is recreated.
        outState.putInt("state_position", pager.getCurrentItem());
    }
}
