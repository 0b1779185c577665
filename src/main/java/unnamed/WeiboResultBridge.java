/*
 * Adapter that lets WeiboAuthAdapter report results to a WeiboLoginHelper by forwarding every
 * onResult call, with all five arguments unchanged, to the helper's handleAuthResult.
 */
package unnamed;


final class WeiboResultBridge implements WeiboLoginHelper.WeiboAuthAdapter.LoginResultCallback {

    private final WeiboLoginHelper authBridge;

    private WeiboResultBridge(WeiboLoginHelper authBridge) {
        this.authBridge = authBridge;
    }

    public static WeiboLoginHelper.WeiboAuthAdapter.LoginResultCallback create(WeiboLoginHelper authBridge) {
        return new WeiboResultBridge(authBridge);
    }

    @Override
    public void onResult(boolean hasBinded, String source, String token, String expire, String openId) {
        // Nothing is filtered here; success or failure handling is left to handleAuthResult.
        this.authBridge.handleAuthResult(hasBinded, source, token, expire, openId);
    }
}
