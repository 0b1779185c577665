/*
 * Receives WeChat payment responses and sends them back to the screen that started the payment.
 * onCreate creates the SDK handle, and the handle processes both the launching intent and any
 * later one from onNewIntent, which calls onResp. The response's extData holds a class name before
 * '@', in the form describeActivity produces. That class is started with the payment error code
 * under wechatPayCode, and then this activity finishes.
 */
package solmero.com.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.solmero.android.payments.ui.payment.RechargeActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    /**
     * Produces the class name, '@' and the hash code, for example a.b.PayActivity@1234.
     * parseSourceId takes the part before '@' back out.
     */
    public static String describeActivity(Activity activity) {
        return String.format("%1$s@%2$s", activity.getClass().getName(), activity.hashCode());
    }

    /**
     * Cuts at the first '@'. A string without one throws IllegalStateException.
     */
    public static String parseSourceId(String extData) {
        int index = extData.indexOf('@');
        if (-1 == index) {
            throw new IllegalStateException(String.format("Invalid SourceID[%1$s]", extData));
        }
        return extData.substring(0, index);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        setIntent(intent);
        // setIntent runs first, so getIntent reflects the newest launch.
        api.handleIntent(intent, this);
    }

    @Override public void onReq(BaseReq req) {

    }

    /**
     * A non-payment response throws instead of being ignored. A payment response of another
     * command type starts nothing, and the activity still finishes. A class name in extData that
     * cannot be loaded throws IllegalStateException.
     */
    @Override public void onResp(BaseResp resp) {
        if (resp instanceof PayResp) {
            PayResp payResp = (PayResp) resp;

            if (payResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                Class clsSource;
                try {
                    clsSource = Class.forName(parseSourceId(payResp.extData));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }

                Intent intent = new Intent(this, clsSource);
                if (RechargeActivity.class.equals(clsSource)) {
                    intent.putExtra("wechatPayCode", payResp.errCode);
                } else {
                    intent.putExtra("wechatPayCode", payResp.errCode);
                }
                startActivity(intent);
            }
        } else {
            throw new IllegalStateException(
                    String.format("The activity just catch WeChat payment. BUT Resp:%1$s", resp.getClass().getName()));
        }

        finish();
    }
}
