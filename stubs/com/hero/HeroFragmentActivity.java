/*
 * Stand-in for the Hero framework's HeroFragmentActivity, which is not served: an
 * AppCompatActivity that shows the HeroFragment from getHeroFragment() as its content, when
 * there is one.
 */
package com.hero;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

public class HeroFragmentActivity extends AppCompatActivity {
    private HeroFragment heroFragment;

    /**
     * The page to show, or null for an activity that sets its own content.
     */
    public HeroFragment getHeroFragment() {
        return null;
    }

    HeroFragment shownFragment() {
        return heroFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HeroFragment fragment = getHeroFragment();
        if (fragment != null) {
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.hero_content);
            setContentView(container);
            getSupportFragmentManager().beginTransaction().replace(R.id.hero_content, fragment).commitNow();
            heroFragment = fragment;
        }
    }
}
