/*
 * Turns each touch on the view it is attached to into a call to
 * CheckBoxWithProtocolView.dispatchAgreementTouch, passing the check box it was built with along
 * with the touched view and the event.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.solmero.android.payments.ui.widget.CheckBoxWithProtocolView;

/**
  * 协议勾选框的触摸事件监听器.
  */
public final class CheckBoxTouchListener implements View.OnTouchListener {
  private final CheckBoxWithProtocolView checkBox;

	private CheckBoxTouchListener(final CheckBoxWithProtocolView checkBox) {
		this.checkBox = checkBox;
	}

  public static View.OnTouchListener create(final CheckBoxWithProtocolView checkBox) {
    return new CheckBoxTouchListener(checkBox);
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    // The boolean comes straight from dispatchAgreementTouch, so that method decides whether the
    // touch counts as handled.
    return CheckBoxWithProtocolView.dispatchAgreementTouch(checkBox, view, event);
  }
}
