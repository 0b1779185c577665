/*
 * Declares the router destinations as methods. Router.init builds a proxy for this interface. Each
 * call then becomes a URI made from the method's RouterUri value plus one query pair for each
 * RouterParam argument. None of these methods carries RouterCall, so every call starts the
 * matching activity and returns null.
 */
package com.solmero.android.router;

import com.solmero.android.router.annotation.RouterParam;
import com.solmero.android.router.annotation.RouterUri;

public interface IRouterUri {
	@RouterUri(routerUri = "drm-sdk://qrcode.drm/code") String qrCodeRequest(@RouterParam("qrcode") String qrcontent);

	@RouterUri(routerUri = "drm-sdk://qrcode.drm/decode") String qrDecodeRequest();

	@RouterUri(routerUri = "drm-sdk://pay.drm/recharge") String rechargeRequest();

	/**
	 * This overload shares its URI with the no-argument form and adds a query such as
	 * isPay=true&amount=10.0&channel=x.
	 */
	@RouterUri(routerUri = "drm-sdk://pay.drm/recharge") String rechargeRequest(
		@RouterParam("isPay") boolean isPay,
		@RouterParam("amount") double amount,
		@RouterParam("channel") String channel
	);

	@RouterUri(routerUri = "drm-sdk://pay.drm/withdraw") String withdrawRequest();

	@RouterUri(routerUri = "drm-sdk://settings.drm/passwordmanager") String passwordManagerRequest();

	@RouterUri(routerUri = "drm-sdk://settings.drm/tradepasswordmanager") String tradePasswordManagerRequest();

	@RouterUri(routerUri = "drm-sdk://settings.drm/bankcardmanager") String bankCardManagerRequest();

	@RouterUri(routerUri = "drm-sdk://settings.drm/accountProtection") String accountProtectionRequest();

	@RouterUri(routerUri = "drm-sdk://settings.drm/realname/authentication") String realnameAuthenticationRequest();

	@RouterUri(routerUri = "drm-sdk://settings.drm/realname/display") String realnameDisplayRequest();

	/**
	 * The boolean is sent as the text "true" or "false", both in the query and in the extra.
	 */
	@RouterUri(routerUri = "drm-sdk://welcome.drm") String welcomePageRequest(@RouterParam("forceStartAd") boolean forceStartAd);

	@RouterUri(routerUri = "drm-sdk://settings.drm/bindcall") String bindCallRequest();

	@RouterUri(routerUri = "drm-sdk://settings.drm/bindcall/modify") String modifyCallRequest();

	@RouterUri(routerUri = "drm-sdk://settings.drm/feedback") String feedbackRequest();
}
