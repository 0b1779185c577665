/*
 * Non-cancelable dialog that runs fingerprint authentication and reports the outcome through a
 * FingerprintAuthenticator.Callback. Callers create it with newInstance, chain setTitle,
 * setContent, setNegativeListener and setCallback, then call show. Title and content are copied
 * into the views only in onCreateView, so they must be set before the views exist. The fragment is
 * retained across configuration changes and builds its authenticator in onCreate. onResume starts
 * authentication and onPause cancels it, so scanning is tied to the fragment being in the
 * foreground.
 */
package com.solmero.android.drprotection.fingerprint;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmero.android.common.viewholder.Res;
import com.solmero.android.drprotection.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import unnamed.FingerprintAuthenticator;
import unnamed.ViewInjector;

public class FingerprintDialogFragment extends DialogFragment implements
        View.OnClickListener {
    /**
     * Created in onCreate; null before that, which setCallback checks.
     */
    private FingerprintAuthenticator fingerprintManager;

    @Res
    protected ImageView imgIcon;

    @Res
    protected TextView txtTitle;

    @Res
    protected TextView txtContent;

    @Res
    protected Button btnNegative;

    private String title;

    private String content;

    private DialogInterface.OnDismissListener dismissListener;

    private DialogInterface.OnClickListener negativeListener;

    /**
     * Held so a callback set before onCreate is applied once the authenticator exists.
     */
    private FingerprintAuthenticator.Callback callback;

    public static FingerprintDialogFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("fingerprint_dialog_type", type);
        FingerprintDialogFragment fragment = new FingerprintDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Safe to call at either time: before onCreate the value waits in the field, after it goes
     * straight to the live authenticator.
     */
    public FingerprintDialogFragment setCallback(FingerprintAuthenticator.Callback callback) {
        this.callback = callback;
        if (fingerprintManager != null) {
            fingerprintManager.setCallback(this.callback);
        }
        return this;
    }

    public FingerprintDialogFragment setNegativeListener(DialogInterface.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
        return this;
    }

    public FingerprintDialogFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    public FingerprintDialogFragment setContent(String content) {
        this.content = content;
        return this;
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the negative button is handled: the dialog is dismissed first, then the listener
        // gets BUTTON_NEGATIVE.
        if (v == btnNegative) {
            dismiss();
            if (negativeListener != null) {
                negativeListener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A dialog kept from before a rotation still calls the screen that has gone; this one
        // takes its place.
        Fragment kept = manager.findFragmentByTag(tag);
        if (kept != null) {
            // commitNow removes the old fragment synchronously, so super.show never adds a second
            // fragment under the same tag.
            manager.beginTransaction().remove(kept).commitNow();
        }
        super.show(manager, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining keeps the callback and listener fields, which are not in the arguments, alive
        // across rotation.
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DR_AlertDialog);
        // Back and outside touches do not close it; only the negative button or the host can
        // dismiss.
        setCancelable(false);
        // The return value of init() is what gets stored, so init must return the authenticator.
        fingerprintManager = new FingerprintAuthenticator(getContext()).init();
        fingerprintManager.setCallback(callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.drprotection_dialog_fingerprint, container, false);
        // Fills the @Res fields from the layoutRoot subtree; must run before the setText calls
        // below, which read those fields.
        ViewInjector.inject(this, view.findViewById(R.id.layoutRoot));

        getArguments().getInt("fingerprint_dialog_type", 2);
        txtTitle.setText(title);
        txtContent.setText(content);
        btnNegative.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling on pause frees the sensor while another screen is in front; onResume starts a
        // fresh attempt on return.
        fingerprintManager.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        fingerprintManager.authenticate();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The dialog or its window can be null, for example when the fragment is not shown as a
        // dialog.
        if (dialog != null && dialog.getWindow() != null) {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // Width is 80% of the screen, e.g. 1080 px gives 864 px; height wraps the content.
            int width = (int) Math.round(screenWidth * 0.8);
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
