package unnamed;

import android.content.Context;

import com.solmero.android.router.Router;

/**
 * A page's payment: opens the recharge screen in pay mode through the router, and hands the
 * payment results (the bus's "PAY" intents) to registered receivers.
 */
public class PayService {
    /** The pay channel the page asks for; "SERVICE" lets the server choose. */
    private static String env = "SERVICE";

    public static void setEnv(String value) {
        env = value;
    }

    public static void pay(Context context, double money) {
        Router.routerUri().rechargeRequest(true, money, env);
    }

    public static void register(Object receiver) {
        EventBus.register(receiver);
    }

    public static void unregister(Object receiver) {
        EventBus.unregister(receiver);
    }
}
