/*
 * Builds and shows dialogs for an activity: a loading dialog that cannot be cancelled, a dialog
 * with a title, content and up to three buttons, and a helper that dismisses a dialog. Both show
 * methods make the activity the dialog's owner and always return the dialog, whether it was shown
 * or not. Each button click goes to VdsAgent first, then closes the dialog, then runs that
 * button's optional action.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solmero.android.ocr.card.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class OcrDialogUtils {

    /**
     * Show a simple dialog with loading view.
     */
    public static Dialog showSimpleDialog(Activity activity, String content) {
        Dialog dialog = new LoadingDialog(activity);
        dialog.setOwnerActivity(activity);
        dialog.setTitle(content);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is shown only while its owner activity is set and not finishing. Otherwise
        // the dialog is returned without being shown.
        if (dialog.getOwnerActivity() != null && !dialog.getOwnerActivity().isFinishing()) {
            if (dialog instanceof Dialog) {
                VdsAgent.showDialog(dialog);
            } else {
                dialog.show();
            }
        }
        return dialog;
    }

    /**
     * Show a dialog with customized content and button
     */
    public static Dialog showButtonDialog(Activity activity, String title, String content, String leftText, String midText, String rightText, final ButtonAction leftAction, final ButtonAction midAction, final ButtonAction rightAction) {
        WalletDialog.Builder builder = new WalletDialog.Builder(activity);
        // The view is inflated with no parent and handed to the builder, so it must be inflated
        // before create() is called.
        View layoutView = LayoutInflater.from(activity).inflate(R.layout.wallet_custom_dialog, null);
        builder.setView(layoutView);
        final WalletDialog dialog = builder.create();

        dialog.setOwnerActivity(activity);
        // With cancelable off, neither the back key nor a touch outside closes the dialog, so only
        // a button does.
        dialog.setCancelable(false);


        TextView txtTitle = layoutView.findViewById(R.id.txtTitle);
        TextView txtContent = layoutView.findViewById(R.id.txtContent);
        TextView btnLeft = layoutView.findViewById(R.id.buttonleft);
        TextView btnMid = layoutView.findViewById(R.id.buttonmid);
        TextView btnRight = layoutView.findViewById(R.id.buttonright);

        if (TextUtils.isEmpty(title)) {
            txtTitle.setVisibility(View.GONE);
        } else {
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(title);
        }

        // A null or empty content leaves txtContent with the text the layout gives it.
        if (!TextUtils.isEmpty(content)) {
            txtContent.setText(content);
        }

        if (TextUtils.isEmpty(leftText)) {
            btnLeft.setVisibility(View.GONE);
        } else {
            btnLeft.setVisibility(View.VISIBLE);
            btnLeft.setText(leftText);
        }
        // The left button gets its listener even when it is hidden for an empty leftText. A null
        // leftAction makes the click only close the dialog.
        btnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
                if (null != leftAction) {
                    leftAction.onAction();
                }
            }
        });

        if (TextUtils.isEmpty(midText)) {
            btnMid.setVisibility(View.GONE);
        } else {
            btnMid.setVisibility(View.VISIBLE);
            btnMid.setText(midText);
        }
        // Same as the left button: the dialog closes before midAction runs, and a null midAction
        // just closes it.
        btnMid.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
                if (null != midAction) {
                    midAction.onAction();
                }
            }
        });

        // An empty rightText also hides the divide_right divider. Unlike the other two buttons,
        // the right button gets a listener only when it has text, and it is never made visible
        // here, so it keeps the layout's visibility.
        if (TextUtils.isEmpty(rightText)) {
            btnRight.setVisibility(View.GONE);
            layoutView.findViewById(R.id.divide_right).setVisibility(View.GONE);
        } else {
            btnRight.setText(rightText);
            btnRight.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    dialog.dismiss();
                    if (null != rightAction) {
                        rightAction.onAction();
                    }
                }
            });
        }
        // Unlike showSimpleDialog, this calls show() directly, not through VdsAgent, under the
        // same owner check.
        if (dialog.getOwnerActivity() != null && !dialog.getOwnerActivity().isFinishing()) {
            dialog.show();
        }
        return dialog;
    }


    /**
     * The dialog must not be null. A dialog with no owner activity, or whose owner is finishing,
     * is left as it is.
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog.getOwnerActivity() != null && !dialog.getOwnerActivity().isFinishing()) {
            dialog.dismiss();
        }
    }

}
