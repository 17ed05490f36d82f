package jp.co.cyberagent.ssg.ssgutil;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int font = 2130837561;
        public static final int fontProviderAuthority = 2130837562;
        public static final int fontProviderCerts = 2130837563;
        public static final int fontProviderFetchStrategy = 2130837564;
        public static final int fontProviderFetchTimeout = 2130837565;
        public static final int fontProviderPackage = 2130837566;
        public static final int fontProviderQuery = 2130837567;
        public static final int fontStyle = 2130837568;
        public static final int fontWeight = 2130837569;
    }

    public static final class bool {
        private bool() {}

        public static final int abc_action_bar_embed_tabs = 2130903040;
    }

    public static final class color {
        private color() {}

        public static final int notification_action_color_filter = 2130968613;
        public static final int notification_icon_bg_color = 2130968614;
        public static final int primary_text_default_material_dark = 2130968616;
        public static final int ripple_material_light = 2130968617;
        public static final int secondary_text_default_material_dark = 2130968618;
        public static final int secondary_text_default_material_light = 2130968619;
    }

    public static final class dimen {
        private dimen() {}

        public static final int compat_button_inset_horizontal_material = 2131034116;
        public static final int compat_button_inset_vertical_material = 2131034117;
        public static final int compat_button_padding_horizontal_material = 2131034118;
        public static final int compat_button_padding_vertical_material = 2131034119;
        public static final int compat_control_corner_material = 2131034120;
        public static final int notification_action_icon_size = 2131034121;
        public static final int notification_action_text_size = 2131034122;
        public static final int notification_big_circle_margin = 2131034123;
        public static final int notification_content_margin_start = 2131034124;
        public static final int notification_large_icon_height = 2131034125;
        public static final int notification_large_icon_width = 2131034126;
        public static final int notification_main_column_padding_top = 2131034127;
        public static final int notification_media_narrow_margin = 2131034128;
        public static final int notification_right_icon_size = 2131034129;
        public static final int notification_right_side_padding_top = 2131034130;
        public static final int notification_small_icon_background_padding = 2131034131;
        public static final int notification_small_icon_size_as_large = 2131034132;
        public static final int notification_subtext_size = 2131034133;
        public static final int notification_top_pad = 2131034134;
        public static final int notification_top_pad_large_text = 2131034135;
    }

    public static final class drawable {
        private drawable() {}

        public static final int notification_action_background = 2131099771;
        public static final int notification_bg = 2131099772;
        public static final int notification_bg_low = 2131099773;
        public static final int notification_bg_low_normal = 2131099774;
        public static final int notification_bg_low_pressed = 2131099775;
        public static final int notification_bg_normal = 2131099776;
        public static final int notification_bg_normal_pressed = 2131099777;
        public static final int notification_icon_background = 2131099778;
        public static final int notification_template_icon_bg = 2131099779;
        public static final int notification_template_icon_low_bg = 2131099780;
        public static final int notification_tile_bg = 2131099781;
        public static final int notify_panel_notification_icon_bg = 2131099783;
    }

    public static final class id {
        private id() {}

        public static final int action_container = 2131165185;
        public static final int action_divider = 2131165186;
        public static final int action_image = 2131165187;
        public static final int action_text = 2131165189;
        public static final int actions = 2131165190;
        public static final int async = 2131165191;
        public static final int blocking = 2131165201;
        public static final int chronometer = 2131165410;
        public static final int forever = 2131165413;
        public static final int icon = 2131165414;
        public static final int icon_group = 2131165416;
        public static final int info = 2131165417;
        public static final int italic = 2131165418;
        public static final int line1 = 2131165419;
        public static final int line3 = 2131165420;
        public static final int normal = 2131165422;
        public static final int notification_background = 2131165423;
        public static final int notification_main_column = 2131165424;
        public static final int notification_main_column_container = 2131165425;
        public static final int right_icon = 2131165426;
        public static final int right_side = 2131165427;
        public static final int text = 2131165431;
        public static final int text2 = 2131165432;
        public static final int time = 2131165433;
        public static final int title = 2131165434;
    }

    public static final class integer {
        private integer() {}

        public static final int cancel_button_image_alpha = 2131230720;
        public static final int status_bar_notification_info_maxnum = 2131230721;
    }

    public static final class layout {
        private layout() {}

        public static final int notification_action = 2131296308;
        public static final int notification_action_tombstone = 2131296309;
        public static final int notification_template_custom_big = 2131296316;
        public static final int notification_template_icon_group = 2131296317;
        public static final int notification_template_part_chronometer = 2131296321;
        public static final int notification_template_part_time = 2131296322;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131427332;
        public static final int status_bar_notification_info_overflow = 2131427451;
    }

    public static final class style {
        private style() {}

        public static final int TextAppearance_Compat_Notification = 2131492870;
        public static final int TextAppearance_Compat_Notification_Info = 2131492871;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131492873;
        public static final int TextAppearance_Compat_Notification_Time = 2131492876;
        public static final int TextAppearance_Compat_Notification_Title = 2131492878;
        public static final int Widget_Compat_NotificationActionContainer = 2131492882;
        public static final int Widget_Compat_NotificationActionText = 2131492883;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] FontFamily = { 2130837562, 2130837563, 2130837564, 2130837565, 2130837566, 2130837567 };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = { 2130837561, 2130837568, 2130837569 };
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
    }
}
