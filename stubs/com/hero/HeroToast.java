/*
 * Stand-in for the Hero framework's HeroToast, which is not served: shows the text as an Android
 * toast and logs it.
 */
package com.hero;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

public class HeroToast {
    /**
     * duration in ms; -1 (or anything under 2000) is a short toast. options are the page's toast
     * settings; the stand-in reads none.
     */
    public static void a(Context context, String text, int duration, JSONObject options) {
        Log.i(HeroView.TAG, "toast: " + text);
        Toast.makeText(context, text, duration >= 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
