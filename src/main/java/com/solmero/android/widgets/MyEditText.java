package com.solmero.android.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A text field in a row: the attributes it is built with configure the inner EditText.
 */
public class MyEditText extends LinearLayout {
    private final EditText editText;

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context, attrs);
        addView(editText, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public EditText getEditText() {
        return editText;
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void setSelection(int index) {
        editText.setSelection(index);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
    }

    /** Marks the field as holding a wrong value (its text turns red) or clears the mark. */
    public void setFailed(boolean failed) {
        editText.setTextColor(failed ? 0xFFE53935 : 0xFF333333);
    }

    /** Keeps at most this many digits after the decimal point. */
    public void setDecimalPlaces(final int places) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
                int dot = result.indexOf('.');
                return dot >= 0 && result.length() - dot - 1 > places ? "" : null;
            }
        }});
    }

    private TextView rightLabel;

    private TextView rightLabel() {
        if (rightLabel == null) {
            rightLabel = new TextView(getContext());
            rightLabel.setText("全部");
            rightLabel.setPadding(16, 0, 16, 0);
            addView(rightLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        return rightLabel;
    }

    /** A label at the field's right end, tapped for an action (e.g. fill in the whole balance). */
    public void setRightLabelClickListener(View.OnClickListener listener) {
        rightLabel().setOnClickListener(listener);
    }

    public void setRightLabelEbable(boolean enabled) {
        rightLabel().setEnabled(enabled);
    }
}
