/*
 * Hosts a caller-supplied view inside a dialog with positive, negative and neutral buttons,
 * reporting clicks and back presses to one DialogInterface.OnClickListener. The constructor
 * inflates a layout, swaps its placeholder for the supplied view, and then injects the button
 * fields and wires their listeners, in that order. Callers chain showButton and
 * setOnButtonClickListener, and getButton maps DialogInterface button constants onto the button
 * array.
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
import com.solmero.android.drprotection.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Dialog whose placeholder layout is replaced by a caller's view. It has the same three buttons,
 * indexed the same way, as ProtectionDialog.
 */
public class CustomContentDialog  extends Dialog implements View.OnClickListener {

    /**
     * Filled in by ViewInjector.inject in the constructor, so they stay null until that call runs.
     */
    @Res private Button btnPositive, btnNegative, btnNeutral;
    private Button[] buttons;
    protected DialogInterface.OnClickListener clickListener;

    public CustomContentDialog(Context context, ViewGroup content) {
        super(context,R.style.DR_AlertDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.drprotection_dialog_simple);
        // The context must be an Activity, or this cast throws ClassCastException; its display
        // size sets the width of the inserted content.
        Activity activity = ((Activity) context);
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point outSize=new Point();
        display.getSize(outSize);

        LinearLayout layoutCustom = findViewById(R.id.layoutCustom);

        // 用传入的内容替换布局中的占位视图
        ViewGroup layout = (ViewGroup) layoutCustom.getParent();
        int index = layout.indexOfChild(layoutCustom);

        // Removing the placeholder and adding the new view at the same index keeps it in the same
        // position among its siblings.
        layout.removeViewAt(index);
        // The width is 80% of the display width, truncated, so a 1080 px display gives 864 px, and
        // the height wraps the content.
        layout.addView(content, index, new ViewGroup.LayoutParams((int) (outSize.x*0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        // Injection runs after the swap, and the button listeners below need these fields to be
        // bound already.
        ViewInjector.inject(this,findViewById(R.id.layoutRoot));

        btnPositive.setOnClickListener(this);
        btnNegative.setOnClickListener(this);
        btnNeutral.setOnClickListener(this);

        // The order positive, negative, neutral is what getButton relies on.
        buttons = new Button[]{btnPositive, btnNegative, btnNeutral};
    }

    public CustomContentDialog showButton(int which,int strId) {
        getButton(which).setVisibility(View.VISIBLE);
        getButton(which).setText(strId);
        return this;
    }

    public CustomContentDialog setOnButtonClickListener(
            DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public Button getButton(int which) {
        // Constant -1 maps to index 0 (positive), -2 to index 1 (negative) and -3 to index 2
        // (neutral); any other value throws ArrayIndexOutOfBoundsException.
        return buttons[-1 - which];
    }

    @Override
    public void onBackPressed() {
        // The dialog is closed first, and the back press is then reported to the listener as a
        // negative click.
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
            // Each button is matched by view ID in separate checks, so only the branch whose ID
            // matches the clicked view fires.
            if (v.getId() == R.id.btnNegative) {
                clickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
            if(v.getId() == R.id.btnPositive){
                clickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
            if(v.getId() == R.id.btnNeutral){
                clickListener.onClick(this, DialogInterface.BUTTON_NEUTRAL);
            }
        }
    }
}
