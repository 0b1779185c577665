/*
 * Runs QQ login through the Tencent SDK and reports the result as a ThirdPartyInfo through
 * ThirdPartyCallback. login creates the SDK client on first use, logs out any existing session and
 * starts authorisation. A successful auth response stores the token and openid on the client, then
 * a user-info request supplies the nickname. Both the inline login listener and this class's own
 * IUiListener methods, reached through onActivityResult, follow the same path.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;

import com.solmero.android.account.login.ThirdPartyInfo;
import com.solmero.android.component.BaseActivity;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QqLoginListener implements IUiListener {
  private BaseActivity activity;
  private ThirdPartyCallback callback;
  /**
   * Created lazily in login and set back to null on cancel, so the next login builds a new client.
   */
  private Tencent tencent;

  public QqLoginListener(BaseActivity activity, ThirdPartyCallback callback) {
    this.activity = activity;
    this.callback = callback;
  }

  /**
   * Shared by both login completion paths; it turns the auth response into a user-info request on
   * the same client.
   */
  private void handleAuthResponse(JSONObject response) {
    activity.showLoading(false);
    String token = response.optString("access_token");
    String expires = response.optString("expires_in");
    String openId = response.optString("openid");
    // The session is updated only when all three fields are non-empty; otherwise whatever token
    // the client already holds is used for the user-info call.
    if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
      tencent.setAccessToken(token, expires);
      tencent.setOpenId(openId);
    }
    // Uses the QQ token from the client, so a fresh token must be set above before this call.
    UserInfo userInfo = new UserInfo(activity, tencent.getQQToken());
    userInfo.getUserInfo(new IUiListener() {
      @Override
      public void onComplete(Object obj) {
        AppLogger.debug("dev", "test：onComplete");
        JSONObject response = (JSONObject) obj;
        // The token, expiry and openid come from the client rather than the response, which
        // carries user info only.
        ThirdPartyInfo thirdPartyInfo = new ThirdPartyInfo()
          .source("QQ")
          .accessToken(tencent.getAccessToken())
          .expiresIn(String.valueOf(tencent.getExpiresIn()))
          .openId(tencent.getOpenId())
          .nickName(response.optString("nickname"))
          .requestSource(AccountHelper.LoginConfig.getInstance().getDefaultLoginId());
        callback.onThirdPartyInfo(thirdPartyInfo);
      }

      @Override
      public void onError(UiError error) {
        AppLogger.debug("dev", "test：onError");
        // A user-info failure still reports the login, just without a nickname, so the caller can
        // proceed with the token alone.
        ThirdPartyInfo thirdPartyInfo = new ThirdPartyInfo()
                .source("QQ")
                .accessToken(tencent.getAccessToken())
                .expiresIn(String.valueOf(tencent.getExpiresIn()))
                .openId(tencent.getOpenId())
                .requestSource(AccountHelper.LoginConfig.getInstance().getDefaultLoginId());
        callback.onThirdPartyInfo(thirdPartyInfo);
      }

      @Override
      public void onCancel() {
        // Cancelling the user-info step only hides loading; no ThirdPartyInfo is delivered.
        activity.hideLoading(true);
      }
    });
  }

  public void login() {
      AppLogger.debug("dev","test：login");
    // Reusing one client keeps the session set in handleAuthResponse available across calls.
    if (tencent == null) {
      tencent = Tencent.createInstance(AccountHelper.LoginConfig.getInstance().getQqAppId(), activity.getApplicationContext());
    }
    activity.showLoading(false);
    // Logging out any valid session forces a fresh authorisation, so stale tokens are not reused.
    if (tencent.isSessionValid()) {
        AppLogger.debug("dev", "test：isSessionValid");
      tencent.logout(activity);
    }

    // The "all" scope requests every permission the SDK offers for this app.
    tencent.login(activity, "all", new IUiListener() {
      @Override
      public void onComplete(Object obj) {
          AppLogger.debug("dev", "test：onComplete");
        JSONObject response = (JSONObject) obj;
        handleAuthResponse(response);
      }

      @Override
      public void onError(UiError error) {
        AppLogger.debug("dev", "test：login onError");
        activity.hideLoading(true);
        // Shows the SDK's own error message to the user.
        PlainToast.show(activity, error.errorMessage);
      }

      @Override
      public void onCancel() {
          AppLogger.debug("dev", "test：onCancel");
        tencent = null;
        activity.hideLoading(true);
      }
    });
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Routes the SDK's activity result to this object's IUiListener methods below, not the inline
    // listener passed in login.
    Tencent.onActivityResultData(requestCode, resultCode, data, this);
  }

  /**
   * Same handling as the inline listener in login, for results delivered through onActivityResult.
   */
  @Override
  public void onComplete(Object obj) {
      AppLogger.debug("dev", "test：onComplete");
    JSONObject response = (JSONObject) obj;
    handleAuthResponse(response);
  }

  @Override
  public void onError(UiError error) {
      AppLogger.debug("dev", "test：login onError");
    activity.hideLoading(true);
    PlainToast.show(activity, error.errorMessage);
  }

  @Override
  public void onCancel() {
      AppLogger.debug("dev", "test：onCancel");
    tencent = null;
    activity.hideLoading(true);
  }
}
