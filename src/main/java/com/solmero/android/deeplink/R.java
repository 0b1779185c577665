package com.solmero.android.deeplink;

public final class R {
    public static final class string {

        public static final int app_name = 2131296277;
    }

    public static final class style {

        public static final int DeepLinkActivityStyle = 2131427479;
    }
}
