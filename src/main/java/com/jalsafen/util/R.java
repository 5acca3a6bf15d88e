package com.jalsafen.util;

public final class R {
    public static final class attr {
        public static final int buttonSize = 2130903126;
        public static final int colorScheme = 2130903173;
        public static final int scopeUris = 2130903473;
        public static final int circleCrop = 2130903149;
        public static final int imageAspectRatio = 2130903311;
        public static final int imageAspectRatioAdjust = 2130903312;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark_default = 2131034188;
        public static final int common_google_signin_btn_text_light_disabled = 2131034194;
        public static final int common_google_signin_btn_text_dark_pressed = 2131034191;
        public static final int common_google_signin_btn_text_light_default = 2131034193;
        public static final int common_google_signin_btn_text_dark_disabled = 2131034189;
        public static final int common_google_signin_btn_text_light_pressed = 2131034196;
        public static final int common_google_signin_btn_text_dark = 2131034187;
        public static final int common_google_signin_btn_text_light_focused = 2131034195;
        public static final int common_google_signin_btn_tint = 2131034197;
        public static final int common_google_signin_btn_text_light = 2131034192;
        public static final int common_google_signin_btn_text_dark_focused = 2131034190;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131165329;
        public static final int common_google_signin_btn_text_light_normal_background = 2131165347;
        public static final int common_google_signin_btn_text_dark = 2131165339;
        public static final int common_google_signin_btn_text_light_normal = 2131165346;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131165333;
        public static final int common_google_signin_btn_icon_light_focused = 2131165336;
        public static final int common_google_signin_btn_icon_dark = 2131165330;
        public static final int common_google_signin_btn_text_light = 2131165344;
        public static final int common_google_signin_btn_text_disabled = 2131165343;
        public static final int common_google_signin_btn_icon_light = 2131165335;
        public static final int common_google_signin_btn_icon_dark_normal = 2131165332;
        public static final int common_google_signin_btn_text_light_focused = 2131165345;
        public static final int common_google_signin_btn_icon_disabled = 2131165334;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131165338;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131165342;
        public static final int common_google_signin_btn_text_dark_normal = 2131165341;
        public static final int common_google_signin_btn_text_dark_focused = 2131165340;
        public static final int common_google_signin_btn_icon_dark_focused = 2131165331;
        public static final int common_google_signin_btn_icon_light_normal = 2131165337;
        public static final int googleg_disabled_color_18 = 2131165380;
        public static final int googleg_standard_color_18 = 2131165381;
    }

    public static final class id {
        public static final int adjust_height = 2131230757;
        public static final int adjust_width = 2131230758;
        public static final int auto = 2131230765;
        public static final int dark = 2131230834;
        public static final int icon_only = 2131230925;
        public static final int light = 2131230978;
        public static final int none = 2131231055;
        public static final int standard = 2131231227;
        public static final int wide = 2131231349;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131296268;
    }

    public static final class string {
        public static final int common_google_play_services_unknown_issue = 2131624012;
        public static final int common_signin_button_text = 2131624020;
        public static final int common_google_play_services_enable_button = 2131624004;
        public static final int app_name = 2131623968;
        public static final int common_google_play_services_notification_ticker = 2131624011;
        public static final int common_google_play_services_update_title = 2131624016;
        public static final int common_google_play_services_install_title = 2131624009;
        public static final int common_google_play_services_install_text = 2131624008;
        public static final int common_google_play_services_wear_update_text = 2131624018;
        public static final int common_google_play_services_update_button = 2131624014;
        public static final int common_signin_button_text_long = 2131624021;
        public static final int common_google_play_services_updating_text = 2131624017;
        public static final int common_google_play_services_install_button = 2131624007;
        public static final int common_google_play_services_update_text = 2131624015;
        public static final int common_google_play_services_enable_text = 2131624005;
        public static final int common_google_play_services_enable_title = 2131624006;
        public static final int common_google_play_services_unsupported_text = 2131624013;
        public static final int common_open_on_phone = 2131624019;
    }

    public static final class styleable {
        public static final int[] LoadingImageView = {2130903149, 2130903311, 2130903312};
        public static final int[] SignInButton = {2130903126, 2130903173, 2130903473};
        public static final int SignInButton_buttonSize = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
    }
}
