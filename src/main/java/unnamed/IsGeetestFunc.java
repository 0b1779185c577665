/*
 * Maps a captcha-mode result to a Boolean that says whether Geetest is the verification mode. It
 * keeps no state, so a single shared instance is used.
 */
package unnamed;

import com.solmero.android.account.register.net.entity.CaptchaModeEntity;

import rx.functions.Func1;

/**
 * 验证方式
 *
 */
public final class IsGeetestFunc implements Func1<CaptchaModeEntity, Boolean> {

    private final static IsGeetestFunc INSTANCE = new IsGeetestFunc();

    private IsGeetestFunc() {
    }

    public static Func1<CaptchaModeEntity, Boolean> getInstance() {
        return INSTANCE;
    }

    @Override
    public Boolean call(CaptchaModeEntity captchaModeEntity) {
        return captchaModeEntity.isGeetest();
    }
}
