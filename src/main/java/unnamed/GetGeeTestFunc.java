/*
 * Maps a captcha-mode result to its GeeTest entity. It keeps no state, so one shared instance
 * serves every Rx map call; a null captcha-mode value would throw a NullPointerException here.
 */
package unnamed;

import com.solmero.android.account.register.net.entity.CaptchaModeEntity;
import com.solmero.android.account.register.net.entity.GeeTestEntity;

import rx.functions.Func1;

/**
 * 获取geetest对象
 *
 */
public final class GetGeeTestFunc implements Func1<CaptchaModeEntity, GeeTestEntity> {

    private final static GetGeeTestFunc INSTANCE = new GetGeeTestFunc();

    private GetGeeTestFunc() {
    }

    public static Func1<CaptchaModeEntity, GeeTestEntity> getInstance() {
        return INSTANCE;
    }

    @Override
    public GeeTestEntity call(CaptchaModeEntity captchaModeEntity) {
        return captchaModeEntity.getGeeTest();
    }
}
