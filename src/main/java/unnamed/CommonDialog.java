/*
 * Builds an alert dialog from one layout. It has an optional title bar, scrollable content text
 * and up to three buttons, addressed by the DialogInterface.BUTTON_* constants. The constructor
 * injects the views and hides the title, description and neutral button. Chainable setters then
 * change text and visibility, and each button click goes to one DialogInterface.OnClickListener
 * with the matching constant. The static helpers all end in showFullDialog, which shows only the
 * positive button. A click never dismisses the dialog by itself; the listener must do that, as
 * DismissClickListener does.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmero.android.common.viewholder.Res;
import com.solmero.android.widgets.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CommonDialog extends Dialog implements View.OnClickListener {
    
    @Res
    private View layoutTitle;
    @Res
    private TextView txtTitle;

    @Res
    private TextView txtContent;
    @Res
    private ImageView imgIcon;
    @Res
    private Button btnPositive;
    @Res
    private Button btnNegative;

    @Res
    private TextView txtDescription;

    @Res
    private Button btnNeutral;
    private Button[] buttons;
    private OnClickListener clickListener;

    public CommonDialog(Context context) {
		super(context, R.style.DR_AlertDialog);
        setContentView(R.layout.drdialog_common_dialog);
        ViewInjector.inject(this, findViewById(R.id.layoutRoot));
        // Scrolling movement lets long content scroll inside the text view instead of stretching
        // the dialog.
        txtContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        btnPositive.setOnClickListener(this);
        btnNegative.setOnClickListener(this);
        btnNeutral.setOnClickListener(this);

        layoutTitle.setVisibility(View.GONE);
        txtDescription.setVisibility(View.GONE);
        btnNeutral.setVisibility(View.GONE);
        buttons = new Button[] { btnPositive, btnNegative, btnNeutral };
    }

    public static void showMessage(Context context, CharSequence message) {
        showMessageWithButton(context, message, context.getString(R.string.drDialog_confirm), DismissClickListener.getInstance());
    }

    public static void showMessageWithButton(Context context, CharSequence message, CharSequence buttonText, OnClickListener listener) {
        showDialog(context, null,
                message,
                buttonText,
                listener);
    }

    public static void showDialog(Context context, CharSequence title, CharSequence content, CharSequence buttonText, OnClickListener listener) {
        showFullDialog(context, title, content, buttonText, listener, null);
    }

    public static void showFullDialog(Context context, CharSequence title, CharSequence content, CharSequence buttonText, OnClickListener listener, OnDismissListener dismissListener) {
        CommonDialog dialog = new CommonDialog(context);
      
        // A null title falls back to the default tip string, so dialogs shown through these
        // helpers always display the title bar.
        if(title==null){
        	dialog.setTitle(context.getString(R.string.drDialog_tipString));
        }else{
        	dialog.setTitle(title);
        }
      
        // A plain String is parsed as HTML, so "<b>Done</b>" shows bold text; other CharSequences,
        // such as ones carrying spans, pass through unchanged.
        dialog.setContentText(content instanceof String ? Html.fromHtml(content.toString()) : content);
        dialog.setVisibleButtons(BUTTON_POSITIVE);
        dialog.setButtonLabel(BUTTON_POSITIVE, buttonText);
        dialog.setClickListener(listener);
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        dialog.show();
    }

    /**
     * which is ignored, so any button that reaches here just closes the dialog.
     */
    static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public CommonDialog setContent(int resId) {
    	txtContent.setText(resId);
        return this;
    }

    public CommonDialog setButtonText(int buttonId, int resId) {
        // Setting a label also makes the button visible, so no separate setVisibleButtons call is
        // needed for it.
        getButton(buttonId).setVisibility(View.VISIBLE);
        getButton(buttonId).setText(resId);
        return this;
    }

    public CommonDialog setButtonLabel(int buttonId, CharSequence content) {
        getButton(buttonId).setVisibility(View.VISIBLE);
        getButton(buttonId).setText(content);
        return this;
    }
    
    public CommonDialog setClickListener(OnClickListener listener) {
        clickListener = listener;
        return this;
    }

    public CommonDialog setContentText(CharSequence text) {
    	txtContent.setText(text);
        return this;
    }

    /**
     * Hides all three buttons first, then shows only the ids given; calling it with no ids leaves
     * the dialog with no buttons.
     */
    public CommonDialog setVisibleButtons(int... buttonId) {
        for (Button btn : buttons) {
            btn.setVisibility(View.GONE);
        }
        for (int i : buttonId) {
            getButton(i).setVisibility(View.VISIBLE);
        }
        return this;
    }

    // Button ids are DialogInterface.BUTTON_* values (-1, -2, -3), mapped to indices 0, 1, 2
    public Button getButton(int buttonId) {
        // Any other id gives an index outside 0..2 and throws ArrayIndexOutOfBoundsException; for
        // example 0 maps to -1.
        return buttons[-1 - buttonId];
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // With no listener set, clicks do nothing and the dialog stays open.
        if (clickListener != null) {
            if (v == btnPositive) {
                clickListener.onClick(this, BUTTON_POSITIVE);
            } else if (v == btnNegative) {
                clickListener.onClick(this, BUTTON_NEGATIVE);
            } else if (v == btnNeutral) {
                clickListener.onClick(this, BUTTON_NEUTRAL);
            }
        }
    }

    /**
     * Both overloads fill the dialog's own title view and reveal its bar, instead of using the
     * window title.
     */
    @Override
    public void setTitle(int titleId) {
        txtTitle.setText(titleId);
        layoutTitle.setVisibility(View.VISIBLE);
    }
    @Override
    public void setTitle(CharSequence titleStr) {
        txtTitle.setText(titleStr);
        layoutTitle.setVisibility(View.VISIBLE);
    }
    

}
