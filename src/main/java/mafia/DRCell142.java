/*
 * Uses DRCell141's layout, view binding and JSON handling, but hides the branch-name label once
 * the views are bound.
 */
package mafia;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class DRCell142 extends DRCell141 {
    public DRCell142(Context context) {
        super(context);
    }

    public DRCell142(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DRCell142(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DRCell142(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        // Depends on super.bindViews having found txtBankBranch; a later "branchName" key still
        // sets its text, but the view stays gone.
        branchName.setVisibility(View.GONE);
    }
}
