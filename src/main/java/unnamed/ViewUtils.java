/*
 * View helpers for theme-tinted drawables, soft keyboard control, Rx subscription cleanup and
 * password checks.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solmero.android.account.R;

import java.util.regex.Pattern;

import rx.Subscription;

public class ViewUtils {

    public static Drawable getPrimaryTintedDrawable(Context context,
                                                    int drawableId) {
        // Wrapping lets tint work on older API levels. resolveAttribute follows references, so
        // tv.data ends up holding the theme's colorPrimary value.
        Drawable d = DrawableCompat.wrap(ContextCompat.getDrawable(context,
                drawableId));
        TypedValue tv = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, tv, true);
        DrawableCompat.setTint(d, tv.data);
        return d;
    }

    public static void showSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles rather than only shows, so a keyboard that is already open may be hidden.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void unsubscribeIfNeeded(Subscription subscription) {
        // Null-safe, and unsubscribes only once.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    // 密码必须是8-40位数字，英文字母组合
    public static boolean isValidPassword(String password) {
        // Needs at least one digit and one letter, in either order. Other characters are allowed
        // anywhere. Together with the length check, "abcdefg1" passes while "abcdefgh" and "abc1"
        // fail.
        String numberLetterRegex = "^.*([0-9].*[a-zA-Z]|[a-zA-Z].*[0-9]).*$";
        Pattern p = Pattern.compile(numberLetterRegex);

        return !TextUtils.isEmpty(password) && password.length() >= 8
                && password.length() <= 40 && p.matcher(password).matches();
    }

    public static void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for the window that holds this view.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
