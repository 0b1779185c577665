/*
 * Clickable text span that opens a link by starting an activity for a custom web-page intent
 * action, with the title and link as extras.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

public class WebLinkSpan extends ClickableSpan {

    private String link;
    private String title;

    private Activity activity;

    public WebLinkSpan(String link, String title, Activity activity) {
        this.link = link;
        this.title = title;
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        Intent i = new Intent("com.solmero.android.common.ACTION_WEB_PAGE");
        i.putExtra("com.solmero.android.common.ACTION_WEB_PAGE_EXTRA_TITLE", title);
        i.putExtra("com.solmero.android.common.ACTION_WEB_PAGE_EXTRA_LINK", link);
        // startActivity throws ActivityNotFoundException if no activity handles this action.
        activity.startActivity(i);
    }
}
