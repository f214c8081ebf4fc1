package com.pelvarel.vpn.hideapi;

public final class R {
    public static final class integer {
        private integer() {}
        public static int release_code = 2131427395;
    }

    public static final class string {
        private string() {}
        public static int release_name = 2131952157;
    }
}
