/*
 * Checks the app's secure number keyboard under Robolectric. A plain Activity gets three EditTexts
 * of different input types. KeyboardHelper.createKeyboardLayout wraps them with the CUSTOM_BAR
 * security bar, and the password field is bound and focused before each test. The tests drive the
 * keyboard only by calling performClick on key views found by id, then read back field text, key
 * state and visibility. Each test focuses and binds a field before typing, because the key layout
 * is expected to follow the bound field.
 */
package com.solmero.android.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmero.android.keyboard.view.KeySecurityBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecureKeyboardTest {
    /**
     * These are set anew before each test by screenWithKeyboard. All three fields live in the same
     * content layout, so a test picks the field the keyboard serves by focusing and binding it.
     */
    private Activity activity;
    private KeyboardHelper helper;
    private EditText password;
    private EditText amount;
    private EditText phone;

    /** A screen as the payment screens build it: their content inside the keyboard layout. */
    @Before
    public void screenWithKeyboard() {
        // setup() takes the activity through create, start and resume, so the setContentView below
        // replaces the content of a resumed screen.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper = new KeyboardHelper(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        password = field(content, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        amount = field(content, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        phone = field(content, InputType.TYPE_CLASS_PHONE);
        // The content is not set directly. createKeyboardLayout returns a layout that holds it
        // together with the keyboard views, which is why key ids such as layoutKeyNum1 are found
        // through activity.findViewById.
        activity.setContentView(helper.createKeyboardLayout(content, KeyboardHelper.BarType.CUSTOM_BAR));
        // Binding happens after the layout is in the window and before focus is requested. Both
        // tests start from password as the bound field.
        helper.bindEditText(password);
        password.requestFocus();
    }

    /**
     * Creates one EditText of the given input type and appends it to parent, so the fields stack
     * in call order inside the vertical layout.
     */
    private EditText field(ViewGroup parent, int inputType) {
        EditText edit = new EditText(activity);
        edit.setInputType(inputType);
        parent.addView(edit);
        return edit;
    }

    /**
     * Presses the keys in the given order through performClick, which runs each key's click
     * listener directly with no touch events.
     */
    private void press(int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
    }

    @Test
    public void boundFieldOpensTheKeyboardTakesKeysAndHides() {
        // The argument 0 is the same one the second test reopens with to get the point key back.
        helper.openKeyboard(0);
        View keyboard = activity.findViewById(R.id.layoutCustomKeyboard);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        ViewGroup header = activity.findViewById(R.id.keyboardHeader);
        // Exactly one header child is expected: with CUSTOM_BAR the header holds a KeySecurityBar
        // and nothing else.
        assertEquals(1, header.getChildCount());
        assertTrue(header.getChildAt(0) instanceof KeySecurityBar);
        // No tips are given, so the tips bar is there but hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.layoutKeyTipsBar).getVisibility());

        // Worked example: 1, 2 and 3 give 123, then Delete removes the last character, leaving 12.
        press(R.id.layoutKeyNum1, R.id.layoutKeyNum2, R.id.layoutKeyNum3, R.id.layoutKeyDelete);
        assertEquals("12", password.getText().toString());

        // Confirm both hides the keyboard and leaves the window's soft input mode at
        // SOFT_INPUT_ADJUST_RESIZE.
        press(R.id.layoutKeyConfirm);
        assertFalse(helper.isKeyboardShown());
        assertEquals(View.GONE, keyboard.getVisibility());
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE, activity.getWindow().getAttributes().softInputMode);

        // The security bar's hide control closes the whole keyboard as well.
        helper.openKeyboard(0);
        // imgHideKeyboard sits in the security bar inside the header, so it too is reachable from
        // the activity.
        press(R.id.imgHideKeyboard);
        assertEquals(View.GONE, keyboard.getVisibility());
    }

    @Test
    public void layoutFollowsTheBoundFieldAndEmptyFieldsIgnoreDeleteAndLeadingKeys() {
        // Focus moves before binding, in the same order the setup uses for the password field.
        amount.requestFocus();
        helper.bindEditText(amount);
        helper.openKeyboard(0);
        TextView mode = activity.findViewById(R.id.layoutKeyMode);
        View point = activity.findViewById(R.id.layoutKeyPoint);
        assertTrue(point.isEnabled());
        // The point is not taken at the start of an empty field.
        press(R.id.layoutKeyPoint, R.id.layoutKeyNum5, R.id.layoutKeyPoint);
        // Trace: the first point lands on an empty field and is dropped, 5 is typed, and the
        // second point follows a digit, so it is kept.
        assertEquals("5.", amount.getText().toString());

        // A phone field switches to digits and "00" without the point.
        phone.requestFocus();
        helper.bindEditText(phone);
        // The mode key's label changes on binding alone, before the keyboard is reopened.
        assertEquals("00", mode.getText().toString());
        assertFalse(point.isEnabled());
        // On the empty phone field, Delete and the 00 key both leave the text empty, so 00 is not
        // taken as a leading entry.
        press(R.id.layoutKeyDelete, R.id.layoutKeyMode);
        assertEquals("", phone.getText().toString());
        // After 5 the field is no longer empty, so the 00 key appends both zeros: 5 followed by 00
        // gives 500.
        press(R.id.layoutKeyNum5, R.id.layoutKeyMode);
        assertEquals("500", phone.getText().toString());

        // Opened again in mode 0, the point is back.
        helper.closeKeyboard();
        helper.openKeyboard(0);
        assertTrue(point.isEnabled());
    }
}
