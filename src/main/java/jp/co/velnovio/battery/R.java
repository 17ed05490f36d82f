package jp.co.velnovio.battery;

public final class R {
    private R() {}

    public static final class bool {
        private bool() {}

        public static final int abc_action_bar_embed_tabs = 2130903040;
    }

    public static final class color {
        private color() {}

        public static final int notification_action_color_filter = 2130968613;
        public static final int notification_icon_bg_color = 2130968614;
        public static final int notification_material_background_media_default_color = 2130968615;
        public static final int primary_text_default_material_dark = 2130968616;
        public static final int ripple_material_light = 2130968617;
        public static final int secondary_text_default_material_dark = 2130968618;
        public static final int secondary_text_default_material_light = 2130968619;
    }

    public static final class dimen {
        private dimen() {}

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

        public static final int action0 = 2131165184;
        public static final int action_container = 2131165185;
        public static final int action_divider = 2131165186;
        public static final int action_image = 2131165187;
        public static final int action_text = 2131165189;
        public static final int actions = 2131165190;
        public static final int cancel_action = 2131165409;
        public static final int chronometer = 2131165410;
        public static final int end_padder = 2131165412;
        public static final int icon = 2131165414;
        public static final int icon_group = 2131165416;
        public static final int info = 2131165417;
        public static final int line1 = 2131165419;
        public static final int line3 = 2131165420;
        public static final int media_actions = 2131165421;
        public static final int normal = 2131165422;
        public static final int notification_background = 2131165423;
        public static final int notification_main_column = 2131165424;
        public static final int notification_main_column_container = 2131165425;
        public static final int right_icon = 2131165426;
        public static final int right_side = 2131165427;
        public static final int status_bar_latest_event_content = 2131165429;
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
        public static final int notification_media_action = 2131296310;
        public static final int notification_media_cancel_action = 2131296311;
        public static final int notification_template_big_media = 2131296312;
        public static final int notification_template_big_media_custom = 2131296313;
        public static final int notification_template_big_media_narrow = 2131296314;
        public static final int notification_template_big_media_narrow_custom = 2131296315;
        public static final int notification_template_custom_big = 2131296316;
        public static final int notification_template_icon_group = 2131296317;
        public static final int notification_template_lines_media = 2131296318;
        public static final int notification_template_media = 2131296319;
        public static final int notification_template_media_custom = 2131296320;
        public static final int notification_template_part_chronometer = 2131296321;
        public static final int notification_template_part_time = 2131296322;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131427332;
        public static final int status_bar_notification_info_overflow = 2131427451;
    }
}
