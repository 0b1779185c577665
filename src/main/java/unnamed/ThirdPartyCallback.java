/*
 * Single-method callback through which the QQ, Weibo and other login helpers hand back the
 * gathered ThirdPartyInfo.
 */
package unnamed;

import com.solmero.android.account.login.ThirdPartyInfo;

public interface ThirdPartyCallback {

  void onThirdPartyInfo(ThirdPartyInfo partyInfo);
}
