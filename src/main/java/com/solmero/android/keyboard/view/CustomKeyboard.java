/*
 * Numeric keypad view that edits whichever EditText has focus. Key views inflated from
 * layout_custom_keyboard are paired with KeyItem entries by resource id, and one shared click
 * listener uses the pressed key's code to insert, delete or confirm in the target. The target
 * follows a global focus listener while the view is attached and is rechecked on each click by
 * findTargetEdit. setMode switches the mode key between "00" and "X" and enables or disables the
 * point key, and the confirm key reports code -4 to the OnKeyActionListener.
 */
package com.solmero.android.keyboard.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.solmero.android.keyboard.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * CustomKeyboard renders the user interface and handles the layout of the
 * keyboard.
 */
public class CustomKeyboard extends LinearLayout {

    /**
     * Starts from the type attribute, or 0 when it is absent, and selects how the mode key and
     * point key behave.
     */
    private int mode = 0;
    private List<KeyItem> keys;
    private EditText targetEdit;
    private OnKeyActionListener actionListener;
    private final ViewTreeObserver.OnGlobalFocusChangeListener focusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            // Keeps targetEdit following focus; setServerEdit still rejects an EditText that is
            // not focused.
            if (newFocus instanceof EditText) {
                setServerEdit((EditText) newFocus);
            }
        }
    };
    private final View.OnClickListener keyClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // The target is resolved on every click, so input goes to the field focused now. With
            // no focused EditText the click does nothing.
            EditText editText = findTargetEdit();
            if (editText != null) {
                Editable editable = editText.getText();
                Iterator<KeyItem> iterator = keys.iterator();
                while (iterator.hasNext()) {
                    KeyItem key = iterator.next();
                    // The clicked view is matched to a KeyItem by id; a view whose id matches no
                    // item is ignored.
                    if (key.keyId == v.getId()) {
                        CharSequence text = key.text;
                        int code = key.code;
                        int startIndex = targetEdit.getSelectionStart();
                        if (code == -5) { //backspace
                            // Removes the character before the cursor, e.g. "123" with the cursor
                            // at 3 becomes "12". At position 0 or on empty text nothing changes.
                            if (editable != null && editable.length() > 0 && startIndex > 0) {
                                editable.delete(startIndex - 1, startIndex);
                            }
                            return;
                        }
                        if (code == 46) { //'.'
                            // Only non-empty text takes a point, so the value never starts with
                            // one.
                            if (!TextUtils.isEmpty(editable)) {
                                editable.insert(startIndex, Character.toString((char) code));
                            }
                            return;
                        }
                        if (-10 == code) { //"00"
                            // For example, "5" becomes "500", while "" and "0" are left as they
                            // are.
                            if (!TextUtils.isEmpty(editable) && editable.charAt(0) != '0') { //Avoid "00"
                                editable.insert(startIndex, text);
                            }
                            return;
                        }
                        if (-4 == code) { //confirm
                            // Only 1, 5 and 6 fire an editor action: 1 is sent as IME_ACTION_NEXT,
                            // while 5 or 6 masked with 255 stay unchanged.
                            int imeOptions = targetEdit.getImeOptions();
                            if (imeOptions == 1) { //IME_ACTION_NONE
                                targetEdit.onEditorAction(EditorInfo.IME_ACTION_NEXT);
                            } else {
                                if (imeOptions == 5 || imeOptions == 6) { //IME_ACTION_NEXT || IME_ACTION_DONE
                                    targetEdit.onEditorAction(imeOptions & 255);
                                }
                            }
                            if (actionListener != null) {
                                actionListener.onKey(text, code);//hide keyboard
                            }
                            return;
                        }
                        // Other keys insert the character of their code. Digits use 48 plus the
                        // digit, so key 3 has code 51 and inserts "3", and the mode key in mode 1
                        // inserts "X" from code 88.
                        editable.insert(startIndex, Character.toString((char) code));
                        return;
                    }
                }
            }
        }
    };

    public CustomKeyboard(Context context) {
        super(context);
        initView(context, null);
    }

    public CustomKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.layout_custom_keyboard, this);
        readAttributes(context, attrs);
        keys = new ArrayList<>(13);
        for (int i = 0; i <= 9; i++) { //add numbers to key list
            CustomKeyboard.KeyItem item = new CustomKeyboard.KeyItem();
            // Ids are looked up by the names layoutKeyNum0 to layoutKeyNum9, so the layout must
            // use those names for digit clicks to be matched.
            item.keyId = getResources().getIdentifier("layoutKeyNum" + i, "id", context.getPackageName());
            item.code = i + 48;
            item.text = item.label = String.valueOf(i);
            keys.add(item);
        }
        addModeKey();
        addActionKeys();
        bindKeyListeners();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomKeyboard);
        mode = a.getInt(R.styleable.CustomKeyboard_type, 0);
        a.recycle();
    }

    private void addModeKey() {
        CustomKeyboard.KeyItem item = new CustomKeyboard.KeyItem();
        item.keyId = getResources().getIdentifier("layoutKeyMode", "id", getContext().getPackageName());
        configureModeKey(item, mode);
        TextView modeKey = findViewById(R.id.layoutKeyMode);
        modeKey.setText(item.label);
        keys.add(item);
    }

    private void configureModeKey(CustomKeyboard.KeyItem key, int mode) {
        // Every mode starts from "00" with code -10. Mode 0 keeps it and enables the point, mode 1
        // switches to "X" and disables the point, mode 2 keeps "00" and disables the point, and
        // other values leave the point key as it was.
        key.code = -10;
        key.label = "00";
        key.text = "00";
        if (mode == 0) {
            setDecimalEnabled(true);
        } else if (mode == 1) {
            key.code = 88;
            key.label = "X";
            key.text = "X";
            setDecimalEnabled(false);
        } else if (mode == 2) {
            setDecimalEnabled(false);
        }
    }

    private void addActionKeys() {
        addKey("layoutKeyDelete", -5, getResources().getDrawable(R.drawable.keyboard_delete_bg), null);
        addKey("layoutKeyPoint", 46, null, ".");
        addKey("layoutKeyConfirm", -4, null, getResources().getString(R.string.confirm));
    }

    /**
     * Null text leaves label and text null, and a null drawable leaves icon null. Delete gets only
     * an icon, while point and confirm get only text.
     */
    private void addKey(String keyIdName, int code, Drawable drawable, String text) {
        CustomKeyboard.KeyItem item = new CustomKeyboard.KeyItem();
        item.keyId = getResources().getIdentifier(keyIdName, "id", getContext().getPackageName());
        item.code = code;
        if (text != null) {
            item.label = text;
            item.text = text;
        }
        if (drawable != null) {
            item.icon = drawable;
        }
        keys.add(item);
    }

    private void setDecimalEnabled(boolean enabled) {
        TextView pointKey = findViewById(R.id.layoutKeyPoint);
        if (enabled) {
            pointKey.setText(".");
            pointKey.setEnabled(true);
        } else {
            pointKey.setText("");
            pointKey.setEnabled(false);
        }
    }

    private void bindKeyListeners() {
        // Every child of every TableRow gets the shared listener; confirm and delete are also
        // bound by id.
        TableLayout tableLayout = findViewById(R.id.layoutKeyboardContainer);
        int rows = tableLayout.getChildCount();
        for (int i = 0; i < rows; i++) {
            View rowView = tableLayout.getChildAt(i);
            if (rowView instanceof TableRow) {
                int keyCount = ((TableRow) rowView).getChildCount();
                for (int j = 0; j < keyCount; j++) {
                    View keyView = ((TableRow) rowView).getChildAt(j);
                    keyView.setOnClickListener(keyClickListener);
                }
            }
        }
        findViewById(R.id.layoutKeyConfirm).setOnClickListener(keyClickListener);
        findViewById(R.id.layoutKeyDelete).setOnClickListener(keyClickListener);
    }

    /**
     * Returns the cached target while it keeps focus. Otherwise it takes the window's focused view
     * if that is an EditText and caches it, so a null result also clears a stale target.
     */
    public EditText findTargetEdit() {
        EditText editText = targetEdit;
        if (editText == null || !editText.isFocused()) {
            View root = getRootView();
            View focusView = root == null ? null : root.findFocus();
            editText = (focusView instanceof EditText) ? (EditText) focusView : null;
            setServerEdit(editText);
        }
        return editText;
    }

    public void setMode(int mode) {
        // A repeated mode is ignored; otherwise the mode key's item and label are reconfigured in
        // place.
        if (this.mode != mode) {
            this.mode = mode;
            for (KeyItem key : keys) {
                if (key.keyId == getResources().getIdentifier("layoutKeyMode", "id", getContext().getPackageName())) {
                    configureModeKey(key, mode);
                    TextView modeKey = findViewById(R.id.layoutKeyMode);
                    modeKey.setText(key.label);
                    break;
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached and removed on detach, so the tree observer stops calling
        // a detached keyboard.
        getViewTreeObserver().addOnGlobalFocusChangeListener(this.focusListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalFocusChangeListener(this.focusListener);
    }

    public void setOnKeyboardActionListener(OnKeyActionListener listener) {
        actionListener = listener;
    }

    public void setServerEdit(EditText editText) {
        // Switches only to a different EditText that has focus, or to null.
        if (this.targetEdit != editText && (editText == null || editText.isFocused())) {
            this.targetEdit = editText;
        }
    }

    public interface OnKeyboardHideListener {
        void onKeyboardHide();
    }

    public interface OnKeyActionListener {
        void onKey(CharSequence key, int primaryCode);
    }

    /**
     * keyId is matched against clicked view ids and code drives the click handling. text is what
     * "00" inserts and what onKey receives for confirm.
     */
    public static final class KeyItem {
        public int keyId;
        public int code;
        public CharSequence label;
        public CharSequence text;
        public Drawable icon;

        public KeyItem() {
        }
    }
}
