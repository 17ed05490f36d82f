package com.obratix.android.dc;

public final class R {

	public static final class style {
		public static final int obratix_dc_customDialog;
		public static final int obratix_dc_themeone_btn_back;
		public static final int obratix_dc_themeone_btn_close;
		public static final int obratix_dc_themeone_btn_confirm;
		public static final int obratix_dc_themeone_imageView_title;
		public static final int obratix_dc_themeone_textView_basic;
		public static final int obratix_dc_themeone_textView_title;
		public static final int obratix_dc_themetwo_btn_back;
		public static final int obratix_dc_themetwo_btn_close;
		public static final int obratix_dc_themetwo_btn_confirm;
		public static final int obratix_dc_themetwo_imageView_title;
		public static final int obratix_dc_themetwo_textView_info;
		public static final int obratix_dc_themetwo_textView_title;

		static {
			obratix_dc_customDialog = com.obratix.android.proxy.R.style.obratix_dc_customDialog;
			obratix_dc_themeone_btn_back = com.obratix.android.proxy.R.style.obratix_dc_themeone_btn_back;
			obratix_dc_themeone_btn_close = com.obratix.android.proxy.R.style.obratix_dc_themeone_btn_close;
			obratix_dc_themeone_btn_confirm = com.obratix.android.proxy.R.style.obratix_dc_themeone_btn_confirm;
			obratix_dc_themeone_imageView_title = com.obratix.android.proxy.R.style.obratix_dc_themeone_imageView_title;
			obratix_dc_themeone_textView_basic = com.obratix.android.proxy.R.style.obratix_dc_themeone_textView_basic;
			obratix_dc_themeone_textView_title = com.obratix.android.proxy.R.style.obratix_dc_themeone_textView_title;
			obratix_dc_themetwo_btn_back = com.obratix.android.proxy.R.style.obratix_dc_themetwo_btn_back;
			obratix_dc_themetwo_btn_close = com.obratix.android.proxy.R.style.obratix_dc_themetwo_btn_close;
			obratix_dc_themetwo_btn_confirm = com.obratix.android.proxy.R.style.obratix_dc_themetwo_btn_confirm;
			obratix_dc_themetwo_imageView_title = com.obratix.android.proxy.R.style.obratix_dc_themetwo_imageView_title;
			obratix_dc_themetwo_textView_info = com.obratix.android.proxy.R.style.obratix_dc_themetwo_textView_info;
			obratix_dc_themetwo_textView_title = com.obratix.android.proxy.R.style.obratix_dc_themetwo_textView_title;
		}

		public style() {
		}
	}

	public static final class string {
		public static final int obratix_dc_anti_bottom;
		public static final int obratix_dc_anti_title;

		static {
			obratix_dc_anti_bottom = com.obratix.android.proxy.R.string.obratix_dc_anti_bottom;
			obratix_dc_anti_title = com.obratix.android.proxy.R.string.obratix_dc_anti_title;
		}

		public string() {
		}
	}

	public static final class layout {
		public static final int obratix_activity_dc_antindulgence;
		public static final int obratix_dc_themeone_antindulgence;
		public static final int obratix_dc_themeone_title;
		public static final int obratix_dc_themetwo_antindulgence;
		public static final int obratix_dc_themetwo_title;

		static {
			obratix_activity_dc_antindulgence = com.obratix.android.proxy.R.layout.obratix_activity_dc_antindulgence;
			obratix_dc_themeone_antindulgence = com.obratix.android.proxy.R.layout.obratix_dc_themeone_antindulgence;
			obratix_dc_themeone_title = com.obratix.android.proxy.R.layout.obratix_dc_themeone_title;
			obratix_dc_themetwo_antindulgence = com.obratix.android.proxy.R.layout.obratix_dc_themetwo_antindulgence;
			obratix_dc_themetwo_title = com.obratix.android.proxy.R.layout.obratix_dc_themetwo_title;
		}

		public layout() {
		}
	}

	public static final class id {
		public static final int bagamesdk_dc_themeone_anti_submit;
		public static final int bagamesdk_dc_themetwo_anti_submit;
		public static final int obratix_dc_themeone;
		public static final int obratix_dc_themeone_anti_firsttext;
		public static final int obratix_dc_themeone_anti_secondtext;
		public static final int obratix_dc_themeone_title_back;
		public static final int obratix_dc_themeone_title_close;
		public static final int obratix_dc_themeone_title_content;
		public static final int obratix_dc_themeone_title_logo;
		public static final int obratix_dc_themetwo;
		public static final int obratix_dc_themetwo_anti_firsttext;
		public static final int obratix_dc_themetwo_anti_secondtext;
		public static final int obratix_dc_themetwo_title_back;
		public static final int obratix_dc_themetwo_title_close;
		public static final int obratix_dc_themetwo_title_content;
		public static final int obratix_dc_themetwo_title_logo;

		static {
			bagamesdk_dc_themeone_anti_submit = com.obratix.android.proxy.R.id.bagamesdk_dc_themeone_anti_submit;
			bagamesdk_dc_themetwo_anti_submit = com.obratix.android.proxy.R.id.bagamesdk_dc_themetwo_anti_submit;
			obratix_dc_themeone = com.obratix.android.proxy.R.id.obratix_dc_themeone;
			obratix_dc_themeone_anti_firsttext = com.obratix.android.proxy.R.id.obratix_dc_themeone_anti_firsttext;
			obratix_dc_themeone_anti_secondtext = com.obratix.android.proxy.R.id.obratix_dc_themeone_anti_secondtext;
			obratix_dc_themeone_title_back = com.obratix.android.proxy.R.id.obratix_dc_themeone_title_back;
			obratix_dc_themeone_title_close = com.obratix.android.proxy.R.id.obratix_dc_themeone_title_close;
			obratix_dc_themeone_title_content = com.obratix.android.proxy.R.id.obratix_dc_themeone_title_content;
			obratix_dc_themeone_title_logo = com.obratix.android.proxy.R.id.obratix_dc_themeone_title_logo;
			obratix_dc_themetwo = com.obratix.android.proxy.R.id.obratix_dc_themetwo;
			obratix_dc_themetwo_anti_firsttext = com.obratix.android.proxy.R.id.obratix_dc_themetwo_anti_firsttext;
			obratix_dc_themetwo_anti_secondtext = com.obratix.android.proxy.R.id.obratix_dc_themetwo_anti_secondtext;
			obratix_dc_themetwo_title_back = com.obratix.android.proxy.R.id.obratix_dc_themetwo_title_back;
			obratix_dc_themetwo_title_close = com.obratix.android.proxy.R.id.obratix_dc_themetwo_title_close;
			obratix_dc_themetwo_title_content = com.obratix.android.proxy.R.id.obratix_dc_themetwo_title_content;
			obratix_dc_themetwo_title_logo = com.obratix.android.proxy.R.id.obratix_dc_themetwo_title_logo;
		}

		public id() {
		}
	}

	public static final class drawable {
		public static final int obratix_dc_logo;
		public static final int obratix_dc_themeone_btn_login;
		public static final int obratix_dc_themeone_btn_login_nor;
		public static final int obratix_dc_themeone_btn_login_press;
		public static final int obratix_dc_themeone_icon_back;
		public static final int obratix_dc_themeone_icon_back_nor;
		public static final int obratix_dc_themeone_icon_back_press;
		public static final int obratix_dc_themeone_icon_close;
		public static final int obratix_dc_themeone_icon_close_nor;
		public static final int obratix_dc_themeone_icon_close_press;
		public static final int obratix_dc_themetwo_bg;
		public static final int obratix_dc_themetwo_btn_back;
		public static final int obratix_dc_themetwo_btn_confirm;
		public static final int obratix_dc_themetwo_btn_confirm_highlight;
		public static final int obratix_dc_themetwo_btn_confirm_selector;
		public static final int obratix_dc_themetwo_icon_close;
		public static final int obratix_dc_themetwo_icon_close_nor;
		public static final int obratix_dc_themetwo_icon_close_press;
		public static final int dc_sharejoy_logo;

		static {
			obratix_dc_logo = com.obratix.android.proxy.R.drawable.obratix_dc_logo;
			obratix_dc_themeone_btn_login = com.obratix.android.proxy.R.drawable.obratix_dc_themeone_btn_login;
			obratix_dc_themeone_btn_login_nor = com.obratix.android.proxy.R.drawable.obratix_dc_themeone_btn_login_nor;
			obratix_dc_themeone_btn_login_press = com.obratix.android.proxy.R.drawable.obratix_dc_themeone_btn_login_press;
			obratix_dc_themeone_icon_back = com.obratix.android.proxy.R.drawable.obratix_dc_themeone_icon_back;
			obratix_dc_themeone_icon_back_nor = com.obratix.android.proxy.R.drawable.obratix_dc_themeone_icon_back_nor;
			obratix_dc_themeone_icon_back_press = com.obratix.android.proxy.R.drawable.obratix_dc_themeone_icon_back_press;
			obratix_dc_themeone_icon_close = com.obratix.android.proxy.R.drawable.obratix_dc_themeone_icon_close;
			obratix_dc_themeone_icon_close_nor = com.obratix.android.proxy.R.drawable.obratix_dc_themeone_icon_close_nor;
			obratix_dc_themeone_icon_close_press = com.obratix.android.proxy.R.drawable.obratix_dc_themeone_icon_close_press;
			obratix_dc_themetwo_bg = com.obratix.android.proxy.R.drawable.obratix_dc_themetwo_bg;
			obratix_dc_themetwo_btn_back = com.obratix.android.proxy.R.drawable.obratix_dc_themetwo_btn_back;
			obratix_dc_themetwo_btn_confirm = com.obratix.android.proxy.R.drawable.obratix_dc_themetwo_btn_confirm;
			obratix_dc_themetwo_btn_confirm_highlight = com.obratix.android.proxy.R.drawable.obratix_dc_themetwo_btn_confirm_highlight;
			obratix_dc_themetwo_btn_confirm_selector = com.obratix.android.proxy.R.drawable.obratix_dc_themetwo_btn_confirm_selector;
			obratix_dc_themetwo_icon_close = com.obratix.android.proxy.R.drawable.obratix_dc_themetwo_icon_close;
			obratix_dc_themetwo_icon_close_nor = com.obratix.android.proxy.R.drawable.obratix_dc_themetwo_icon_close_nor;
			obratix_dc_themetwo_icon_close_press = com.obratix.android.proxy.R.drawable.obratix_dc_themetwo_icon_close_press;
			dc_sharejoy_logo = com.obratix.android.proxy.R.drawable.dc_sharejoy_logo;
		}

		public drawable() {
		}
	}

	public static final class color {
		public static final int obratix_dc_btn_color;
		public static final int obratix_dc_main_bg;
		public static final int obratix_dc_text_anti_color;
		public static final int obratix_dc_text_color;
		public static final int obratix_dc_text_info_color;
		public static final int obratix_dc_text_title_color;
		public static final int obratix_dc_themeone_text_title_color;
		public static final int obratix_dc_thin_color;
		public static final int obratix_dc_transparent;

		static {
			obratix_dc_btn_color = com.obratix.android.proxy.R.color.obratix_dc_btn_color;
			obratix_dc_main_bg = com.obratix.android.proxy.R.color.obratix_dc_main_bg;
			obratix_dc_text_anti_color = com.obratix.android.proxy.R.color.obratix_dc_text_anti_color;
			obratix_dc_text_color = com.obratix.android.proxy.R.color.obratix_dc_text_color;
			obratix_dc_text_info_color = com.obratix.android.proxy.R.color.obratix_dc_text_info_color;
			obratix_dc_text_title_color = com.obratix.android.proxy.R.color.obratix_dc_text_title_color;
			obratix_dc_themeone_text_title_color = com.obratix.android.proxy.R.color.obratix_dc_themeone_text_title_color;
			obratix_dc_thin_color = com.obratix.android.proxy.R.color.obratix_dc_thin_color;
			obratix_dc_transparent = com.obratix.android.proxy.R.color.obratix_dc_transparent;
		}

		public color() {
		}
	}

	public static final class attr {
		public static final int obratix_dc_themeone_back_button_style;
		public static final int obratix_dc_themeone_basic_text_style;
		public static final int obratix_dc_themeone_close_button_style;
		public static final int obratix_dc_themeone_confirm_button_style;
		public static final int obratix_dc_themeone_main_background;
		public static final int obratix_dc_themeone_title_logo_style;
		public static final int obratix_dc_themeone_title_text_style;
		public static final int obratix_dc_themetwo_back_button_style;
		public static final int obratix_dc_themetwo_close_button_style;
		public static final int obratix_dc_themetwo_confirm_button_style;
		public static final int obratix_dc_themetwo_info_text_style;
		public static final int obratix_dc_themetwo_main_background;
		public static final int obratix_dc_themetwo_title_logo_style;
		public static final int obratix_dc_themetwo_title_text_style;

		static {
			obratix_dc_themeone_back_button_style = com.obratix.android.proxy.R.attr.obratix_dc_themeone_back_button_style;
			obratix_dc_themeone_basic_text_style = com.obratix.android.proxy.R.attr.obratix_dc_themeone_basic_text_style;
			obratix_dc_themeone_close_button_style = com.obratix.android.proxy.R.attr.obratix_dc_themeone_close_button_style;
			obratix_dc_themeone_confirm_button_style = com.obratix.android.proxy.R.attr.obratix_dc_themeone_confirm_button_style;
			obratix_dc_themeone_main_background = com.obratix.android.proxy.R.attr.obratix_dc_themeone_main_background;
			obratix_dc_themeone_title_logo_style = com.obratix.android.proxy.R.attr.obratix_dc_themeone_title_logo_style;
			obratix_dc_themeone_title_text_style = com.obratix.android.proxy.R.attr.obratix_dc_themeone_title_text_style;
			obratix_dc_themetwo_back_button_style = com.obratix.android.proxy.R.attr.obratix_dc_themetwo_back_button_style;
			obratix_dc_themetwo_close_button_style = com.obratix.android.proxy.R.attr.obratix_dc_themetwo_close_button_style;
			obratix_dc_themetwo_confirm_button_style = com.obratix.android.proxy.R.attr.obratix_dc_themetwo_confirm_button_style;
			obratix_dc_themetwo_info_text_style = com.obratix.android.proxy.R.attr.obratix_dc_themetwo_info_text_style;
			obratix_dc_themetwo_main_background = com.obratix.android.proxy.R.attr.obratix_dc_themetwo_main_background;
			obratix_dc_themetwo_title_logo_style = com.obratix.android.proxy.R.attr.obratix_dc_themetwo_title_logo_style;
			obratix_dc_themetwo_title_text_style = com.obratix.android.proxy.R.attr.obratix_dc_themetwo_title_text_style;
		}

		public attr() {
		}
	}

}
