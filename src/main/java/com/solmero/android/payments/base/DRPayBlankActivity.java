/*
 * Hosts a fragment layout named by the required "layoutId" intent extra and sets the title from an
 * optional "title" extra. layoutId is read before super.onCreate so getLayoutResId can return it
 * during base creation, and when creation ends the first fragment, if it is a DRPayBaseFragment,
 * reloads its data.
 */
package com.solmero.android.payments.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.List;

public class DRPayBlankActivity extends DRPayBaseActivity {

    private int layoutId;

    /**
     * 如果第一个fragment是DRPayBaseFragment，则重载其数据
     */
    private void refreshFirstFragment() {
        // getFragments can return null, hence the null and empty checks; only index 0 is looked
        // at.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            Fragment f = fragments.get(0);
            if (f instanceof DRPayBaseFragment) {
                ((DRPayBaseFragment) f).refreshData();
            }
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        if (getIntent().hasExtra("title")) {
            setTitle(getIntent().getStringExtra("title"));
        }
    }

    @Override
    protected int getLayoutResId() {
        return layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        layoutId = getIntent().getIntExtra("layoutId", 0);
        // A missing extra reads as 0, which fails here before any layout is inflated.
        if (layoutId == 0)
            throw new IllegalArgumentException("需要传参数:layoutId.");

        super.onCreate(savedInstanceState);
        refreshFirstFragment();
    }


}
