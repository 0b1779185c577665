package unnamed;

/**
 * Gives TokenLoginHelper the token login that it runs when a session has expired.
 */
public class LoginServiceFactory {

    public static TokenLoginHelper.ContentSource getLoginService() {
        return TokenLoginHelper::requestTokenLogin;
    }
}
