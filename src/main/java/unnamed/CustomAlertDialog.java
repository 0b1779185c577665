/*
 * A title-less dialog that swaps a caller-supplied view into the place of the layoutCustom
 * placeholder, at 80% of the display width. Its three buttons report to one
 * DialogInterface.OnClickListener. Buttons are addressed by the DialogInterface BUTTON_*
 * constants: showButton reveals and labels one, and clicks and the back key reach the listener as
 * the matching constant.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solmero.android.common.viewholder.Res;
import com.solmero.android.payments.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CustomAlertDialog extends Dialog implements View.OnClickListener {


    protected DialogInterface.OnClickListener clickListener;
    @Res
    private Button btnNegative;
    @Res
    private Button btnNeutral;
    @Res
    private Button btnPositive;
    /**
     * Indexed by -1 - which, so BUTTON_POSITIVE (-1) maps to 0, BUTTON_NEGATIVE (-2) to 1 and
     * BUTTON_NEUTRAL (-3) to 2; the order set in the constructor must match.
     */
    private Button buttons[];


    public CustomAlertDialog(Context context, ViewGroup customView) {
        super(context, R.style.DR_AlertDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_simple);
        // The context must be an Activity; any other Context fails this cast with
        // ClassCastException.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        LinearLayout parentView = findViewById(R.id.layoutCustom);
        ViewGroup group = (ViewGroup) parentView.getParent();
        // Inserting at the placeholder's own index keeps the custom view in the same position
        // among its siblings.
        int index = group.indexOfChild(parentView);
        group.removeViewAt(index);
        group.addView(customView, index, new ViewGroup.LayoutParams((int) (size.x * 0.80), ViewGroup.LayoutParams.WRAP_CONTENT));
        // Runs before the button fields are dereferenced below; those @Res fields are assigned
        // nowhere else in this class.
        ViewInjector.inject(this, findViewById(R.id.layoutRoot));
        btnPositive.setOnClickListener(this);
        btnNegative.setOnClickListener(this);
        btnNeutral.setOnClickListener(this);
        buttons = new Button[]{btnPositive, btnNegative, btnNeutral};
    }

    public CustomAlertDialog showButton(int which, int resId) {
        getButton(which).setVisibility(View.VISIBLE);
        getButton(which).setText(resId);
        return this;
    }

    public CustomAlertDialog setOnButtonClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public Button getButton(int which) {
        // Example: which = BUTTON_NEGATIVE (-2) gives index 1, btnNegative; values outside -1..-3
        // throw ArrayIndexOutOfBoundsException.
        return buttons[-1 - which];
    }


    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the back press is reported to the listener as
        // a negative click.
        super.onBackPressed();
        if (clickListener != null) {
            clickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (clickListener != null) {
            if (v.getId() == R.id.btnNegative) {
                clickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
            if (v.getId() == R.id.btnPositive) {
                clickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
            if (v.getId() == R.id.btnNeutral) {
                clickListener.onClick(this, DialogInterface.BUTTON_NEUTRAL);
            }
        }
    }
}
