/*
 * Label that fades its content in from almost transparent to opaque over one second each time on()
 * supplies a "text" key, after HeroLabel has applied all properties.
 */
package mafia;

import android.content.Context;
import android.view.animation.AlphaAnimation;

import com.hero.HeroLabel;

import org.json.JSONException;
import org.json.JSONObject;

public class MafiaLabel extends HeroLabel {
    AlphaAnimation fadeIn;

    public MafiaLabel(Context context) {
        super(context);

        fadeIn=new AlphaAnimation(0.01f, 1.0f);
        fadeIn.setDuration(1000);
        fadeIn.setFillBefore(false);
    }

    @Override
    public void on(JSONObject data) throws JSONException {
        super.on(data);
        if (data.has("text")) {
            startAnimation(fadeIn);
        }
    }
}
