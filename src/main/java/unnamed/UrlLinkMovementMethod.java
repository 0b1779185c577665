/*
 * Link movement method that opens URL spans in the app's web page screen. A down touch on a link
 * selects its span. An up touch reads the URL, expands paths starting with a slash through
 * UrlUtils.buildUrl, and starts an activity for the web page action with the widget text as the
 * title. Touches that miss a link go to LinkMovementMethod, and any exception is turned into a
 * toast chosen by the URL's scheme.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.solmero.android.widgets.R;

public class UrlLinkMovementMethod extends LinkMovementMethod {
    private static UrlLinkMovementMethod instance;

    public static UrlLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new UrlLinkMovementMethod();
        }

        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        String url = null;
        try {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Turns view coordinates into layout coordinates by removing the padding and
                // adding the scroll; for example, a tap at y 40 with 10 padding and 30 scroll
                // lands on layout y 60.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);

                // Returning true consumes the event, so the default handling does not also act on
                // the link.
                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        url = link[0].getURL();
                        if (url != null && url.length() > 0 && url.charAt(0) == '/') {
                            url = UrlUtils.buildUrl(url);
                        }
                        Context context = widget.getContext();
                        Intent intent = new Intent("com.solmero.android.common.ACTION_WEB_PAGE");
                        // The title is the whole text of the widget, not just the text of the
                        // link.
                        intent.putExtra("com.solmero.android.common.ACTION_WEB_PAGE_EXTRA_TITLE", widget.getText().toString());
                        intent.putExtra("com.solmero.android.common.ACTION_WEB_PAGE_EXTRA_LINK", url);
                        context.startActivity(intent);
                        Selection.removeSelection(buffer);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    }
                    return true;
                }
                Selection.removeSelection(buffer);
            }
            return super.onTouchEvent(widget, buffer, event);
        } catch (Exception ex) {
            // url is set only on an up touch over a link, so a failure before the URL is read
            // shows the generic message; for example, a link starting with "tel" whose activity
            // fails to start shows the unable-to-call text.
            if (url != null) {
                if (url.startsWith("mailto")) {
                    SmartToast.showResource(widget.getContext(), R.string.customLinkMM_installMailboxClient);
                } else if (url.startsWith("sms")) {
                    SmartToast.showResource(widget.getContext(), R.string.customLinkMM_unableToSendSms);
                } else if (url.startsWith("tel")) {
                    SmartToast.showResource(widget.getContext(), R.string.customLinkMM_unableToCall);
                } else {
                    SmartToast.showResource(widget.getContext(), R.string.customLinkMM_unsupportedOperation);
                }
            } else {
                SmartToast.showResource(widget.getContext(), R.string.customLinkMM_unsupportedOperation);
            }
            Selection.removeSelection(buffer);
            return true;
        }
    }
}
