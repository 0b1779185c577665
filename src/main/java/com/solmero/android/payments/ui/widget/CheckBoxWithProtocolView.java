/*
 * Compound view that pairs an agreement text with a checkbox. Touches on the text go through
 * CheckBoxTouchListener to dispatchAgreementTouch and then onAgreementTouch. On release, the
 * text's movement method gets the first chance to handle the touch, as when a link is tapped, and
 * otherwise the checkbox is clicked. The children are looked up in onFinishInflate, so the setters
 * and getter only work after inflation.
 */
package com.solmero.android.payments.ui.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmero.android.payments.R;

import unnamed.CheckBoxTouchListener;

/**
 * 带有协议的CheckBox
 */
public class CheckBoxWithProtocolView extends RelativeLayout {

    /**
     * 点击文本时调用checkbox.performClick()，使文本和checkbox处理相同的点击
     */
    private TextView agreementContent;

    private CheckBox agreementCheckBox;

    private ImageView scaleIcon;

    public CheckBoxWithProtocolView(Context context) {
        super(context);
    }

    public CheckBoxWithProtocolView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBoxWithProtocolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The three ids must exist among the inflated children, because the touch listener is attached
     * to the text right away.
     */
    private void bindViews() {
        agreementContent = findViewById(R.id.tvAgreementContent);
        agreementCheckBox = findViewById(R.id.cbAgreement);
        scaleIcon = findViewById(R.id.ivScaleAgreement);
        agreementContent.setOnTouchListener(CheckBoxTouchListener.create(this));
    }

    private boolean onAgreementTouch(View v, MotionEvent event) {
        Layout layout = agreementContent.getLayout();
        CharSequence text = agreementContent.getText();
        MovementMethod movement = agreementContent.getMovementMethod();
        boolean touch;
        // Custom handling applies only when the view is enabled and the text is a laid-out
        // Spannable; other touches go to the container's own handling.
        if ((movement != null || v.onCheckIsTextEditor()) && isEnabled()
                && text instanceof Spannable && layout != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // If the movement method does not consume the release, for instance when the tap
                // misses every link, performClick toggles the checkbox just as tapping it would.
                if (!movement.onTouchEvent(agreementContent, (Spannable) text, event)) {
                    agreementCheckBox.performClick();
                }
                touch = true;
                boolean textSelectable = agreementContent.isTextSelectable();
                // When links are clickable, auto-link is on and the text is selectable, the first
                // ClickableSpan inside the current selection is also clicked, with this container
                // as its view.
                if (agreementContent.getLinksClickable() && agreementContent.getAutoLinkMask() != 0 && textSelectable) {
                    ClickableSpan[] links = ((Spannable) text).getSpans(agreementContent.getSelectionStart(),
                            agreementContent.getSelectionEnd(), ClickableSpan.class);
                    if (links.length > 0) {
                        links[0].onClick(this);
                    }
                }
            } else {
                // Non-release events go to this RelativeLayout's onTouchEvent, not to the text
                // view's.
                touch = super.onTouchEvent(event);
            }
        } else {
            touch = super.onTouchEvent(event);
        }
        return touch;
    }

    /**
     * Static bridge through which the touch listener reaches the private handler.
     */
    public static boolean dispatchAgreementTouch(CheckBoxWithProtocolView instance, View v, MotionEvent event) {
        return instance.onAgreementTouch(v, event);
    }

    public TextView getTvAgreementContent() {
        return agreementContent;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    public void setCheckBoxListener(CompoundButton.OnCheckedChangeListener listener) {
        agreementCheckBox.setOnCheckedChangeListener(listener);
    }

    /**
     * Only ever checks the box; a registered listener fires only if the box was unchecked before.
     */
    public void setChecked() {
        agreementCheckBox.setChecked(true);
    }

    public void setTvAgreementContent(Spanned spanned) {
        agreementContent.setText(spanned);
    }
}
