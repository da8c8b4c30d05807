package ca.briradex.launcher;

public final class R {

    public static final class drawable {
        public static final int briradex_tv_logo = 0x7f01000c;
        public static final int tv_banner         = 0x7f01000d;
        public static final int ic_live_tv        = 0x7f010004;
        public static final int ic_movies         = 0x7f010005;
        public static final int ic_series         = 0x7f010007;
        public static final int ic_apps           = 0x7f010001;
        public static final int ic_add            = 0x7f010000;
        public static final int ic_search         = 0x7f010006;
        public static final int ic_settings       = 0x7f010008;
        public static final int ic_bell           = 0x7f010002;
        public static final int ic_wifi           = 0x7f01000a;
        public static final int ic_home           = 0x7f010003;
        public static final int ic_star           = 0x7f010009;
        public static final int khodi_mark        = 0x7f01000b;
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f020000;
    }
}
