/*
 * Builds a dialog with an optional title, an optional scrolling message, and up to three buttons.
 * The constructor inflates the layout, binds its fields, sizes the window, and hides the title,
 * description, neutral button and content. Callers reveal parts with setTitle, setContent,
 * showButton or setVisibleButtons. getButton maps DialogInterface constants to the array built at
 * the end of the constructor, and onClick reports clicks to one listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmero.android.common.viewholder.Res;
import com.solmero.android.drprotection.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 通用dialog 包括title message 确定取消按钮
 */
public class ProtectionDialog extends Dialog implements View.OnClickListener {
    @Res private View layoutTitle;
    @Res private ImageView imgIcon;
    @Res private Button btnPositive, btnNegative, btnNeutral;
    @Res private TextView txtTitle, txtContent,txtDescription;
    private Button[] buttons;
    private DialogInterface.OnClickListener clickListener;

    public ProtectionDialog(Context context) {
        super(context, R.style.DR_AlertDialog);
        setContentView(R.layout.drprotection_common_dialog);
        // Binds the @Res fields, which every later line uses, so this must come first.
        ViewInjector.inject(this, findViewById(R.id.layoutRoot));
        // The width is 80% of the screen width, rounded, so 1080 px gives 864 px; the window is
        // resized only when one exists.
        int size = (int) Math.round(context.getResources().getDisplayMetrics().widthPixels*0.8);
        if (getWindow()!=null)
            getWindow().setLayout(size ,ViewGroup.LayoutParams.WRAP_CONTENT);

        // Lets long content scroll inside its TextView.
        txtContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        btnPositive.setOnClickListener(this);
        btnNegative.setOnClickListener(this);
        btnNeutral.setOnClickListener(this);

        // After construction only the positive and negative buttons are visible; the title and
        // content appear when setTitle or setContent is called.
        layoutTitle.setVisibility(View.GONE);
        txtDescription.setVisibility(View.GONE);

        btnNeutral.setVisibility(View.GONE);
        txtContent.setVisibility(View.GONE);

        buttons = new Button[]{btnPositive, btnNegative, btnNeutral};
    }

    public ProtectionDialog setContent(int strId) {
        txtContent.setText(strId);
        txtContent.setVisibility(View.VISIBLE);
        return this;
    }

    public ProtectionDialog showButton(int which, int strId) {
        getButton(which).setVisibility(View.VISIBLE);
        getButton(which).setText(strId);
        return this;
    }

    public ProtectionDialog setOnButtonClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * Hides all three buttons and then shows only the listed ones; for example, passing
     * BUTTON_POSITIVE alone shows just the positive button, and passing nothing hides every
     * button.
     */
    public ProtectionDialog setVisibleButtons(int... which) {
        for (Button button : buttons) {
            button.setVisibility(View.GONE);
        }
        for (int i : which) {
            getButton(i).setVisibility(View.VISIBLE);
        }
        return this;
    }

    // which 为 DialogInterface.BUTTON_POSITIVE/NEGATIVE/NEUTRAL (-1/-2/-3)
    public Button getButton(int which) {
        // For example, -3 gives index 2, the neutral button; values outside -1 to -3 throw
        // ArrayIndexOutOfBoundsException.
        return buttons[-1 - which];
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this,view);
        if (clickListener != null) {
            // Compares the view objects themselves rather than their IDs.
            if (view == btnPositive) {
                clickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            } else if (view == btnNegative) {
                clickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            } else if (view == btnNeutral) {
                clickListener.onClick(this, DialogInterface.BUTTON_NEUTRAL);
            }
        }
    }

    @Override
    public void setTitle(int strId) {
        // Both setTitle overloads also show the title bar, which the constructor hides.
        txtTitle.setText(strId);
        layoutTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence text) {
        txtTitle.setText(text);
        layoutTitle.setVisibility(View.VISIBLE);
    }
}
