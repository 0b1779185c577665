package unnamed;

import android.support.v4.view.ViewPager;

/**
 * Adds no members; a named type for ViewPager.OnPageChangeListener in this package.
 */
public interface PageChangeListener extends ViewPager.OnPageChangeListener {
}
