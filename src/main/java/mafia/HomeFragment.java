/*
 * Home page fragment that fades the navigation bar in as the list scrolls: transparent at the top,
 * reaching the base colour after a quarter of the screen height, and opaque once the first row is
 * off screen.
 */
package mafia;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.hero.HeroFragment;
import com.hero.HeroView;
import com.hero.depandency.XListView;

public class HomeFragment extends HeroFragment {
	private int baseColor;

	/**
	 * offset is the first visible position; scroll distance is how far the first child's top has
	 * moved above the list.
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		public void onScroll(AbsListView view, int offset,
				int visibleCount, int totalCount) {
			XListView listView = (XListView) view;
			if (offset == 0) {
				listView.setVerticalScrollBarEnabled(false);

				final View c = listView.getChildAt(0);
				if (c != null) {
					int scrollY = -c.getTop();
					int childHeight = c.getHeight();
					int naviHeight = navigationView.getHeight();

					// For example, with a 1920 px screen factor is 480, and scrolling 240 px gives
					// alpha (240/480)*255 = 127.
					int factor = HeroView.getScreenHeight(getContext()) / 4;
					if (scrollY <= factor && scrollY >= 0) {
						int transValue = (int) (((float) scrollY / (float) factor) * 255);
						navigationView.setBackgroundColor(blendColor(baseColor, transValue));
					}
				}
			} else if (offset > 0) {
				navigationView.setBackgroundColor(blendColor(baseColor, 255));
			}
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}
	};

	/**
	 * Keeps baseColor's red, green and blue and replaces its alpha with transValue (0 to 255).
	 */
	public static int blendColor(int baseColor, int transValue) {
		return Color.argb(transValue, Color.red(baseColor),
				Color.green(baseColor), Color.blue(baseColor));
	}

	@Override
	protected void setNavigationColor(int backgroundColor) {
		baseColor = backgroundColor;
	}

	@Override
	public int getLayoutId() {
		return R.layout.home_page;
	}

	@Override
	public AbsListView.OnScrollListener getScrollListener() {
		return scrollListener;
	}

	@Override
	public boolean isHomePage() {
		return true;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		baseColor = getResources().getColor(R.color.drBlue);
	}

}
