package com.huawei.unistart.fragment_jar;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 0x7f020451;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f0a001e;
        public static final int activity_vertical_margin = 0x7f0a0069;
    }

    public static final class id {
        public static final int action_settings = 0x7f0e0b15;

        public static final int frgment_parent = 0x7f0e00d6;
        public static final int button1 = 0x7f0e0569;
        public static final int button2 = 0x7f0e056a;

    }

    public static final class layout {
        public static final int activity_main = 0x7f03001e;

        public static final int fragment_1 = 0x7f0300ef;
        public static final int fragment_2 = 0x7f0300f0;
        public static final int fragment_3 = 0x7f0300f1;
        public static final int fragment_4 = 0x7f0300f2;
        public static final int fragment_5 = 0x7f0300f3;
        public static final int fragment_6 = 0x7f0300f4;
        public static final int fragment_7 = 0x7f0300f5;
    }

    public static final class menu {
        public static final int main = 0x7f100000;
    }

    public static final class string {

        public static final int action_settings = 0x7f08004b;
        public static final int app_name = 0x7f080052;
        public static final int hello_world = 0x7f080141;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f0b000b;

        public static final int AppTheme = 0x7f0b00a8;
    }
}
