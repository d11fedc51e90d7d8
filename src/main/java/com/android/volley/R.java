package com.android.volley;

public final class R {
    private R() {}

    public static final class string {
        public static final int auth_failed = 0x7f0f003b;
        public static final int generic_error = 0x7f0f00bb;
        public static final int generic_server_down = 0x7f0f00bc;
        public static final int generic_server_timeout = 0x7f0f00bd;
        public static final int no_internet = 0x7f0f00fc;
        public static final int no_network_connection = 0x7f0f00fd;
        public static final int parsing_failed = 0x7f0f00ff;

        private string() {}
    }

    public static final class dimen {
        public static final int photo_crop_stroke_width = 0x7f060483;
        public static final int photo_crop_width = 0x7f060484;
        public static final int photo_preview_size = 0x7f060485;

        private dimen() {}
    }

    public static final class color {
        public static final int photo_crop_dim_color = 0x7f050147;
        public static final int photo_crop_highlight_color = 0x7f050148;
        public static final int solid_black = 0x7f050168;

        private color() {}
    }
}
