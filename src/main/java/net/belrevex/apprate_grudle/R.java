package net.belrevex.apprate_grudle;

public final class R {
    public static final class string {

        public static final int app_name = 0x7f0b001f;
        public static final int remindLater = 0x7f0b0034;
        public static final int dismiss = 0x7f0b0025;
        public static final int rate = 0x7f0b0033;
        public static final int title = 0x7f0b0039;

        public static final int message = 0x7f0b002c;
    }
}
