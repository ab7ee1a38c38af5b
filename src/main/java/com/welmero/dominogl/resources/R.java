package com.welmero.dominogl.resources;

public final class R {

    public static final class id {
        public static final int btnForward = 2131230794;
        public static final int loadingbar = 2131230855;
        public static final int title = 2131230967;
        public static final int webView = 2131230982;
        public static final int webViewFrameLayout = 2131230983;
        public static final int webViewRelativeLayout = 2131230984;
        public static final int webviewBack = 2131230985;

        private id() {
        }
    }

    public static final class color {
        public static final int transparent = 2131034256;

        private color() {
        }
    }

    public static final class layout {
        public static final int blankview = 2131427356;
        public static final int webview = 2131427405;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131558429;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_Transparent = 2131624225;
        public static final int dialog = 2131624321;

        private style() {
        }
    }

    public static final class drawable {
        public static final int ad_btn_other_0 = 2131165270;
        public static final int ad_btn_other_1 = 2131165271;
        public static final int ad_top_bar = 2131165272;
        public static final int app_icon = 2131165273;
        public static final int close_small_web = 2131165282;
        public static final int close_small_web2 = 2131165283;
        public static final int small_web_top = 2131165370;

        private drawable() {
        }
    }

    private R() {
    }
}
