package unnamed;

import android.view.View;

/**
 * A tap on the captcha image loads a new one through its controller.
 */
final class CaptchaImageClickListener implements View.OnClickListener {
    private final CaptchaImageController controller;

    private CaptchaImageClickListener(CaptchaImageController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        controller.onCaptchaClicked(view);
    }

    static View.OnClickListener create(CaptchaImageController controller) {
        return new CaptchaImageClickListener(controller);
    }
}
