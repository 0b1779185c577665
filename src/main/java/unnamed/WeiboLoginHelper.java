/*
 * Runs Weibo SSO login and turns the outcome into a ThirdPartyInfo for ThirdPartyCallback. login
 * builds the auth settings and an SsoHandler, then authorises with a WeiboAuthAdapter whose result
 * flows through WeiboResultBridge into handleAuthResult. Success reports token, expiry and uid to
 * the callback; any failure or cancel only hides loading.
 */
package unnamed;

import android.os.Bundle;

import com.solmero.android.account.R;
import com.solmero.android.account.login.ThirdPartyInfo;
import com.solmero.android.component.BaseActivity;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboLoginHelper {

  private BaseActivity activity;
  private ThirdPartyCallback callback;

  private SsoHandler ssoHandler;
  /**
   * Read once at construction, so a config change after that is not seen by later logins.
   */
  private String appId;
  private AuthInfo authInfo;

  public WeiboLoginHelper(BaseActivity activity, ThirdPartyCallback callback) {
    this.activity = activity;
    this.callback = callback;
    appId = AccountHelper.LoginConfig.getInstance().getWeiboAppId();
  }

  /**
   * The source argument is ignored; the info is always tagged "WEIBO". On failure nothing reaches
   * the callback.
   */
  final void handleAuthResult(boolean result, String source, String token, String expire, String openId) {
    if (result) {
      ThirdPartyInfo partyInfo = new ThirdPartyInfo()
        .source("WEIBO")
        .accessToken(token)
        .expiresIn(expire)
        .openId(openId)
        .requestSource(AccountHelper.LoginConfig.getInstance().getDefaultLoginId());
      callback.onThirdPartyInfo(partyInfo);
    } else {
      activity.hideLoading(true);
    }
  }

  public void login() {
    // AuthInfo and SsoHandler are rebuilt on every login with the redirect URL and scope list
    // shown.
    authInfo = new AuthInfo(activity, appId, "https://api.weibo.com/oauth2/default.html",
      "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
    ssoHandler = new SsoHandler(activity, authInfo);

    // The adapter does not know this helper; WeiboResultBridge links its onResult back to
    // handleAuthResult.
    WeiboAuthAdapter weiboAuthListener = new WeiboAuthAdapter();
    weiboAuthListener.setCallback(WeiboResultBridge.create(this));

    try {
      ssoHandler.authorize(weiboAuthListener);
    } catch (Exception e) {
      e.printStackTrace();
      PlainToast.showRes(activity, R.string.drlogin_weiboNotResponse);
    }

    // Runs right after authorize returns, whether or not the result has arrived yet.
    activity.hideLoading(true);
  }

  /**
   * Adapts the SDK's WeiboAuthListener to LoginResultCallback, reporting true with token, expiry
   * and uid only when the session is valid and all three values are present.
   */
  static class WeiboAuthAdapter implements WeiboAuthListener {

    private LoginResultCallback callback;

    public interface LoginResultCallback {
      /**
       * hasBinded carries the success flag; the other arguments are null on failure.
       */
      void onResult(boolean hasBinded, String source, String token, String expire, String openId);
    }

    public void setCallback(LoginResultCallback callback) {
      this.callback = callback;
    }

    @Override
    public void onComplete(Bundle values) {
      // Validity comes from the parsed token, while the values passed on are read straight from
      // the bundle.
      Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
      String source = "WEIBO";
      if (token.isSessionValid()) {
        final String accessToken = values.getString("access_token");
        final String expiresIn = values.getString("expires_in");
        // The uid is used as the openId for ThirdPartyInfo.
        final String openId = values.getString("uid");
        if (accessToken != null && expiresIn != null && openId != null) {
          if (callback != null) {
            callback.onResult(true, source, accessToken, expiresIn, openId);
            AppLogger.info(source, "Weibo login successfully.");
            // Returning here skips the failure report below.
            return;
          }
        } else {
          AppLogger.debug(source, "Weibo login fails.");
        }
      } else {
        // On an invalid session the bundle's code value is only logged.
        String code = values.getString("code");
        AppLogger.debug(source, code);
      }
      // Reached by every unsuccessful path in onComplete, reporting failure with all values null.
      callback.onResult(false, null, null, null, null);
    }

    @Override
    public void onWeiboException(WeiboException exception) {
      AppLogger.error("WEIBO", "Weibo login failed.", exception);
      callback.onResult(false, null, null, null, null);
    }

    @Override
    public void onCancel() {
      AppLogger.warn("WEIBO", "Weibo login cancelled.");
      // Cancel is reported as an ordinary failure, so handleAuthResult just hides loading.
      callback.onResult(false, null, null, null, null);
    }
  }
}
