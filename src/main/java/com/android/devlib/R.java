package com.android.devlib;

public final class R {

    public static final class anim {
        public static final int enteranim = 2130968576;
        public static final int exitanim = 2130968577;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131361797;
        public static final int activity_vertical_margin = 2131361798;
        public static final int list_padding = 2131361800;
        public static final int shadow_width = 2131361801;
        public static final int slidingmenu_offset = 2131361799;
        public static final int title_height_1 = 2131361804;
        public static final int title_height_2 = 2131361805;
        public static final int title_height_3 = 2131361806;
        public static final int title_hight = 2131361803;
        public static final int titlebg_hight = 2131361802;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837611;
    }

    public static final class string {
        public static final int app_name = 2131165267;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230721;
        public static final int AppTheme = 2131230720;
    }
}
