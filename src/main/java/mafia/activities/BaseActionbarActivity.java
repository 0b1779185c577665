/*
 * Base for screens whose support action bar carries a custom title layout and a back arrow.
 * Subclasses supply their content layout through getLayoutId. onCreate sets that layout, installs
 * the custom action bar view and keeps its title text view, which then receives the activity title
 * and later setTitleText calls. The home item becomes a back press.
 */
package mafia.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hero.HeroFragment;
import com.hero.HeroFragmentActivity;

import mafia.R;

public abstract class BaseActionbarActivity extends HeroFragmentActivity {

    private TextView titleView;

    /**
     * Works only after onCreate, because titleView is assigned there.
     */
    public void setTitleText(String value)
    {
        titleView.setText(value);
    }

    public abstract int getLayoutId();

    @Override
    public HeroFragment getHeroFragment() {
        return null;
    }

    /**
     * Relies on the custom view installed in onCreate; if it or its blankView is absent, only the
     * display options change.
     */
    protected void hideBlankView() {
        // Show only the custom view, without the home-as-up indicator.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View v = getSupportActionBar().getCustomView();
        if (v != null) {
            View blankView = v.findViewById(R.id.blankView);
            if (blankView != null) {
                // The blank view also stops taking space.
                blankView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        // 20: custom view plus home-as-up indicator
        getSupportActionBar().setDisplayOptions(20);
        getSupportActionBar().setCustomView(R.layout.custom_actionbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

        titleView = getSupportActionBar().getCustomView().findViewById(R.id.title);
        titleView.setText(getTitle());
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // After the back press the item still goes to the superclass, and that result is both
        // reported to VdsAgent and returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
        }
        boolean onOptionsItemSelected = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(onOptionsItemSelected));
        return onOptionsItemSelected;
    }
}
