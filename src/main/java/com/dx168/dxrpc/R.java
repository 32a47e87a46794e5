package com.dx168.dxrpc;

public final class R {
    private R() {}

    public static final class anim {
        public static final int notice_hide = 0x7f010021;
        public static final int notice_show = 0x7f010022;

        private anim() {}
    }

    public static final class drawable {
        public static final int line_divider = 0x7f0802b0;
        public static final int notice_bottom = 0x7f0802c3;
        public static final int notice_btn_close = 0x7f0802c4;

        private drawable() {}
    }

    public static final class id {
        public static final int top = 0x7f090433;

        private id() {}
    }

    public static final class layout {
        public static final int view_notice = 0x7f0c0269;

        private layout() {}
    }

    public static final class style {
        public static final int NoticeAnim = 0x7f1100cf;

        private style() {}
    }
}
