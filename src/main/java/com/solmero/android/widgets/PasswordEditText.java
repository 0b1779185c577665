/*
 * Builds a password field as a horizontal LinearLayout holding a MyEditText, which takes the
 * remaining width, and a CheckBox drawn only by its selector background, which acts as the
 * show/hide toggle. The view is the box's own listener: checking the box shows the text plainly
 * and unchecking masks it. The field starts with its text shown, because initialisation toggles
 * the box once.
 */
package com.solmero.android.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class PasswordEditText extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
    private Context context;

    private MyEditText editText;
    private CheckBox visibilityCheckBox;

    public PasswordEditText(Context context) {
        super(context);
        init(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Every constructor funnels here, and the context is stored first because initViews builds
     * both children from it.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        // The inner field is built from the same attribute set this layout received.
        editText = new MyEditText(context, attrs);
        editText.setBackgroundResource(android.R.color.transparent);
        // Zero width with weight 1 lets the field take whatever width the icon and margins leave.
        LayoutParams lp1 = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        lp1.setMargins(getResources().getDimensionPixelSize(R.dimen.drw_p), 0, 0, 0);
        lp1.gravity = Gravity.CENTER_VERTICAL;
        addView(editText, lp1);

        visibilityCheckBox = new CheckBox(context);
        // A transparent button drawable hides the default check mark, so only the selector
        // background shows the checked state.
        visibilityCheckBox.setButtonDrawable(android.R.color.transparent);
        visibilityCheckBox.setBackgroundResource(R.drawable.drw_selector_password_visible);
        visibilityCheckBox.setOnCheckedChangeListener(this);
        // The listener is attached before this toggle, so the first check already runs
        // onCheckedChanged and the field starts visible.
        visibilityCheckBox.toggle();
        LayoutParams lp2 = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.drw_passwordIconWidth), getResources().getDimensionPixelSize(R.dimen.drw_passwordIconHeight));
        lp2.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.drw_p), 0);
        lp2.gravity = Gravity.CENTER_VERTICAL;
        addView(visibilityCheckBox, lp2);
    }

    public EditText getEditText() {
        return editText.getEditText();
    }

    /**
     * Leading and trailing whitespace is trimmed, so a password made only of spaces comes back
     * empty.
     */
    public String getText() {
        return editText.getText().toString().trim();
    }

    @Override
    @Instrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VdsAgent.onCheckedChanged(this, buttonView, isChecked);
        // Checked means visible: HideReturnsTransformationMethod shows plain text, while
        // PasswordTransformationMethod masks it. The caret is then put after the last character.
        editText.getEditText().setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        editText.setSelection(editText.getText().length());
    }

    /**
     * Drives the check box rather than the field, so the change goes through onCheckedChanged;
     * setting the state the box already has fires no callback.
     */
    public void setPasswordVisibility(boolean isVisible) {
        visibilityCheckBox.setChecked(isVisible);
    }
}
