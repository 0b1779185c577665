/*
 * Wraps an activity's content view in a KeyboardLayout that can carry an in-app numeric keyboard
 * and a tips bar, and drives showing, hiding and mode switching of that keyboard.
 * createKeyboardLayout builds the view tree and has to run first, because it creates the
 * CustomKeyboard and header that the other methods use. bindEditText stops the system keyboard for
 * one field and picks a key mode from its input type. openKeyboard and closeKeyboard slide the
 * keyboard in or out, keep the shown flag in step and switch the window's soft input mode. The
 * confirm key reaches closeKeyboard through keyListener.
 */
package com.solmero.android.keyboard;

import android.app.Activity;
import android.os.Build;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solmero.android.keyboard.view.CustomKeyboard;
import com.solmero.android.keyboard.view.KeySecurityBar;
import com.solmero.android.keyboard.view.KeyTipsBar;
import com.solmero.android.keyboard.view.KeyboardLayout;

import java.lang.reflect.Method;

import unnamed.AppConfig;

/**
 * 键盘协助类
 * CustomKeyboard 键盘控件
 * KeySecurityBar 安全键盘栏
 * 1.KeySecurityBar
 * 2.KeyTipsBar
 * 3.custom KeyboardBar
 */
public class KeyboardHelper {

    /**
     * Chooses what createKeyboardLayout adds: CUSTOM_BAR adds the keyboard plus the tips bar,
     * TIPS_BAR adds only the tips bar over the content, and NONE adds the content alone.
     */
    public enum BarType {
        NONE,
        TIPS_BAR,
        CUSTOM_BAR
    }

    private static String mainKeysProperty;
    private String[] tipsData;
    private KeyboardLayout keyboardLayout;
    private CustomKeyboard keyboard;
    private EditText inputEdit;
    private FrameLayout keyHeader;
    /**
     * Mirrors keyboard visibility, so openKeyboard and closeKeyboard skip work when the keyboard
     * is already in the wanted state.
     */
    private boolean shown = false;
    private KeyboardLayout.TipsBar tipsBar;
    private Activity activity;
    private CustomKeyboard.OnKeyboardHideListener hideListener;
    private final CustomKeyboard.OnKeyActionListener keyListener = new CustomKeyboard.OnKeyActionListener() {
        @Override
        public void onKey(CharSequence key, int primaryCode) {
            // The confirm key reports -4 after firing its editor action, so pressing it hides the
            // keyboard.
            if (-4 == primaryCode) {
                closeKeyboard();
            }
        }
    };

    static {
        // android.os.SystemProperties is not public API, so its static get(String) is found and
        // called by reflection with a null receiver. Any Throwable leaves the property null, as
        // does an SDK below 19.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Method method = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", new Class[]{String.class});
                method.setAccessible(true);
                mainKeysProperty = (String) method.invoke(null, new Object[]{"qemu.hw.mainkeys"});
            } catch (Throwable ex) {
                mainKeysProperty = null;
            }
        }
    }

    public KeyboardHelper(Activity activity) {
        this.activity = activity;
    }

    private TranslateAnimation createSlideAnimation(float startY, float endY) {
        // Fractions are of the view's own height: 1 to 0 slides up from one keyboard height below,
        // and 0 to 1 slides back down.
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, startY, TranslateAnimation.RELATIVE_TO_SELF, endY);
        animation.setDuration(200L);
        return animation;
    }

    private LinearLayout.LayoutParams createKeyboardParams(int height, int gravity) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = gravity;
        return params;
    }

    /**
     * Add keyboard view to root layout
     *
     * @param contentParent root layout
     * @param contentView   primary content view
     */

    private void addKeyboardLayout(ViewGroup contentParent, View contentView) {
        LinearLayout linearLayout = new LinearLayout(contentParent.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        FrameLayout frameLayout = new FrameLayout(contentParent.getContext());
        frameLayout.addView(contentView, params);
        frameLayout.setId(R.id.layoutContentRoot);
        // Height 0 with weight 1 lets the content take whatever the fixed-height keyboard leaves,
        // so the content shrinks when the keyboard appears instead of being covered.
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        frameParams.weight = 1.0F;
        linearLayout.addView(frameLayout, frameParams);
        keyboard = new CustomKeyboard(contentParent.getContext());
        keyboard.setId(R.id.layoutCustomKeyboard);
        keyboard.setVisibility(View.GONE);
        keyboard.setOnKeyboardActionListener(keyListener);
        int height = getPixelDimen(R.dimen.widget_keyboard_height_total);
        linearLayout.addView(keyboard, createKeyboardParams(height, Gravity.BOTTOM));
        keyHeader = keyboard.findViewById(R.id.keyboardHeader);
        contentParent.addView(linearLayout, params);
        // Because it is added after the stacked layout, the tips bar is drawn over that layout's
        // bottom edge rather than taking space.
        contentParent.addView(createTipsBar(), createKeyboardParams(getPixelDimen(R.dimen.widget_keyboard_barHeight), Gravity.BOTTOM));
    }

    private void addBarLayout(ViewGroup contentParent, View contentView, BarType barType) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentParent.addView(contentView, params);
        if (barType == BarType.TIPS_BAR) {
            contentParent.addView(createTipsBar(), createKeyboardParams(getPixelDimen(R.dimen.widget_keyboard_barHeight), Gravity.BOTTOM));
        }
    }

    private int getPixelDimen(int id) {
        return (int) activity.getResources().getDimension(id);
    }

    /**
     * Also stores the bar in tipsBar. The bar starts hidden, and KeyboardLayout finds it again by
     * the layoutKeyTipsBar id.
     */
    private View createTipsBar() {
        tipsBar = new KeyTipsBar(activity, tipsData);
        View barView = tipsBar.getBarView();
        barView.setId(R.id.layoutKeyTipsBar);
        tipsBar.setBarVisible(false);
        return barView;
    }

    /**
     * Adjust keyboard type based on input edittext input type
     */

    private void applyInputType(int inputType) {
        // Values are matched exactly: 3 becomes mode 2, 2 and 8192 become mode 0, and 0 stays 0.
        // Any other value, such as 1, leaves the current mode untouched.
        if (3 == inputType) {
            inputType = 2;
        } else if (2 == inputType || 8192 == inputType) {
            inputType = 0;
        }
        if (inputType == 0 || inputType == 2) {
            applyKeyboardMode(inputType);
        }
    }

    private void showSecurityBar() {
        // A new bar replaces the header's previous content on every mode change. Overriding
        // isKeepVisible makes its hide icon close the whole keyboard while the bar itself stays
        // visible.
        KeySecurityBar securityBar = new KeySecurityBar(keyHeader.getContext()) {
            @Override
            public boolean isKeepVisible() {
                closeKeyboard();
                return true;
            }
        };
        securityBar.onTargetChanged(inputEdit);
        keyHeader.removeAllViews();
        keyHeader.addView(securityBar);
        keyHeader.setVisibility(View.VISIBLE);
    }

    private void showKeyboardView(int inputType) {
        int visibility = keyboard.getVisibility();
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            keyboard.startAnimation(createSlideAnimation(1.0F, 0.0F)); //动画依赖原有高度参数
            keyboard.getLayoutParams().height = getPixelDimen(R.dimen.widget_keyboard_height_total); //强制同步高度
            keyboard.setVisibility(View.VISIBLE);
            shown = true;
            // This inputType goes to setMode without the mapping in applyInputType, so callers
            // pass a mode value such as 0, 1 or 2.
            applyKeyboardMode(inputType);
        }
    }

    /**
     * Hide keyboard with animation
     */

    private void hideKeyboardView() {
        if (keyboard.getVisibility() == View.VISIBLE) {
            if (hideListener != null) {
                hideListener.onKeyboardHide();
            }
            keyboard.startAnimation(createSlideAnimation(0.0F, 1.0F));
            keyboard.setVisibility(View.GONE);
            shown = false;
        }
    }

    /**
     * Needs keyHeader and keyboard, which exist only after createKeyboardLayout with CUSTOM_BAR.
     * bindEditText reaches here for mapped modes 0 and 2, so it must also follow that call.
     */
    private void applyKeyboardMode(int inputType) {
        showSecurityBar();
        keyboard.setMode(inputType);
    }

    public View createKeyboardLayout(View contentView, BarType barType) {
        keyboardLayout = (KeyboardLayout) activity.getLayoutInflater().inflate(R.layout.layout_keyboard_main, null);
        keyboardLayout.setTipsBarData(tipsData);
        if (BarType.CUSTOM_BAR == barType) {
            addKeyboardLayout(keyboardLayout, contentView);
        } else {
            addBarLayout(keyboardLayout, contentView, barType);
        }
        return keyboardLayout;
    }

    public void openKeyboard(int inputType) {
        if (!isKeyboardShown()) {
            // Any open system keyboard is dismissed and kept hidden before the custom one slides
            // in, so the two never show together.
            AppConfig.hideSoftInput(activity, this.inputEdit);
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            showKeyboardView(inputType);
        }
    }

    public void bindEditText(EditText editText) {
        this.inputEdit = editText;
        // Read before the fallback below can set TYPE_NULL, so the mode still follows the field's
        // declared type.
        int inputType = editText.getInputType();
        try {
            // setShowSoftInputOnFocus(false) keeps the system keyboard from opening on focus. If
            // the call fails, TYPE_NULL is used instead, with the cursor kept visible.
            Method method = EditText.class.getMethod("setShowSoftInputOnFocus", new Class[]{Boolean.TYPE});
            method.setAccessible(false);
            method.invoke(editText, new Object[]{Boolean.valueOf(false)});
        } catch (Exception ex) {
            ex.printStackTrace();
            editText.setInputType(InputType.TYPE_NULL);
            editText.setCursorVisible(true);
        }
        applyInputType(inputType);
    }

    public boolean isKeyboardShown() {
        return this.shown;
    }

    public void closeKeyboard() {
        if (isKeyboardShown()) {
            hideKeyboardView();
            // Restores resizing for the system keyboard, undoing the ALWAYS_HIDDEN state set by
            // openKeyboard.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
}
