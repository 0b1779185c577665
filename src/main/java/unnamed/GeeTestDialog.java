package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.geetest.GeeTest;
import com.solmero.android.account.R;

/**
 * The GeeTest challenge as a dialog: a slider puzzle for the challenge that the server issued
 * (gt, challenge). success is the server's word that the service is up; when it is not, the
 * dialog reports a failed load.
 */
public class GeeTestDialog extends Dialog {
    private final String gt;
    private final String challenge;
    private final boolean success;
    private GeeTestDialogListener listener;
    private SeekBar slider;

    public GeeTestDialog(Activity activity, String gt, String challenge, boolean success) {
        super(activity);
        this.gt = gt;
        this.challenge = challenge;
        this.success = success;
    }

    public void setListener(GeeTestDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.drregister_geetest_title);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        TextView hint = new TextView(getContext());
        hint.setText(getContext().getString(R.string.drregister_geetest_hint, GeeTest.target(challenge)));
        slider = new SeekBar(getContext());
        slider.setId(R.id.geetestSlider);
        slider.setMax(GeeTest.SLIDER_MAX);
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                release(seekBar.getProgress());
            }
        });
        Button close = new Button(getContext());
        close.setText(R.string.drregister_geetest_close);
        close.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClose();
            }
        });
        content.addView(hint);
        content.addView(slider);
        content.addView(close);
        setContentView(content);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (listener != null) {
            listener.onStarted();
            listener.onLoadResult(success);
        }
    }

    /** The slider let go at offset: a solved puzzle closes the dialog with its proofs. */
    void release(int offset) {
        if (GeeTest.solves(challenge, offset)) {
            String validate = GeeTest.validate(gt, challenge);
            dismiss();
            if (listener != null) {
                listener.onSuccess(true, new GeeTestResult(challenge, validate, GeeTest.seccode(validate)));
            }
        } else {
            reset();
            if (listener != null) {
                listener.onSuccess(false, null);
            }
        }
    }

    public void reset() {
        if (slider != null) {
            slider.setProgress(0);
        }
    }

    public interface GeeTestDialogListener {
        default void onStarted() {
        }

        default void onClose() {
        }

        /** Whether the challenge could be shown. */
        void onLoadResult(Boolean loaded);

        /** validated with its result, or false with null when the slider missed. */
        void onSuccess(boolean validated, GeeTestResult result);
    }
}
