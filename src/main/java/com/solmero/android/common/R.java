package com.solmero.android.common;

@SuppressWarnings("all")
public final class R {

    public static final class string {
        public static final int app_name = 0x7f090015;
        public static final int drCommon_yuan = 0x7f09007d;
        public static final int drCommon_wanYuan = 0x7f09007c;
        public static final int crashHandler_alert = 0x7f09006a;
    }
}
