/*
 * Loads an image captcha into a NetImageView with its cache turned off. Every call to
 * loadCaptchaImage, including the one each tap on the image triggers, fetches the image again
 * instead of reusing a stored copy.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.solmero.android.account.R;
import com.solmero.android.widgets.NetImageView;

public class CaptchaImageController {
    private Activity activity;
    private NetImageView captchaImage;

    public CaptchaImageController(Activity activity, NetImageView netImageView) {
        this.activity = activity;
        this.captchaImage = netImageView;
        this.captchaImage.setCacheEnabled(false);
        this.captchaImage.setOnClickListener(CaptchaImageClickListener.create(this));
    }

    final void onCaptchaClicked(View view) {
        loadCaptchaImage();
    }

    public void loadCaptchaImage() {
        captchaImage.setImageUrl(UrlUtils.buildUrl(activity.getString(R.string.drregister_captcha)), false, 0);
    }
}
