/*
 * Starts WeChat login by sending a SendAuth request through the WeChat SDK, creating and
 * registering the API client on first use and showing a message instead when the WeChat app is not
 * installed. The stored callback is not called here, so the result must be delivered elsewhere.
 */
package unnamed;

import com.solmero.android.account.R;
import com.solmero.android.component.BaseActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinLoginHelper {

  private BaseActivity activity;
  private ThirdPartyCallback callback;

  private IWXAPI api;

  public WeixinLoginHelper(BaseActivity activity, ThirdPartyCallback callback) {
    this.activity = activity;
    this.callback = callback;
  }

  public void login() {
    if (api == null) {
      // Created once and reused; registerApp runs only with creation, so repeated logins do not
      // register again.
      api = WXAPIFactory.createWXAPI(activity, AccountHelper.LoginConfig.getInstance().getWeixinAppId(), true);
      api.registerApp(AccountHelper.LoginConfig.getInstance().getWeixinAppId());
    }
    // Without the app installed no request is sent, and the user sees a "not installed" message.
    if (!api.isWXAppInstalled()) {
      PlainToast.showRes(activity, R.string.drlogin_thirdPartLoginWeixinNotInstall);
      return;
    }

    SendAuth.Req auth = new SendAuth.Req();
    // The snsapi_userinfo scope asks for user-profile access; the fixed state string is sent with
    // the request.
    auth.scope = "snsapi_userinfo";
    auth.state = "weixinLogin";
    api.sendReq(auth);
    AppLogger.debug("dev", "test: wx login");
  }
}
