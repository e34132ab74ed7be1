package com.bratetra.mobile.android.lib.common.utils;

public final class R
{
  private R() {}

  public static final class attr
  {
    public static final int font = 2130968869;
    public static final int fontProviderAuthority = 2130968871;
    public static final int fontProviderCerts = 2130968872;
    public static final int fontProviderFetchStrategy = 2130968873;
    public static final int fontProviderFetchTimeout = 2130968874;
    public static final int fontProviderPackage = 2130968875;
    public static final int fontProviderQuery = 2130968876;
    public static final int fontStyle = 2130968877;
    public static final int fontWeight = 2130968879;

    private attr() {}
  }

  public static final class bool
  {
    public static final int abc_action_bar_embed_tabs = 2131034112;

    private bool() {}
  }

  public static final class color
  {
    public static final int notification_action_color_filter = 2131099810;
    public static final int notification_icon_bg_color = 2131099811;
    public static final int notification_material_background_media_default_color = 2131099812;
    public static final int primary_text_default_material_dark = 2131099817;
    public static final int ripple_material_light = 2131099825;
    public static final int secondary_text_default_material_dark = 2131099826;
    public static final int secondary_text_default_material_light = 2131099827;

    private color() {}
  }

  public static final class dimen
  {
    public static final int compat_button_inset_horizontal_material = 2131165265;
    public static final int compat_button_inset_vertical_material = 2131165266;
    public static final int compat_button_padding_horizontal_material = 2131165267;
    public static final int compat_button_padding_vertical_material = 2131165268;
    public static final int compat_control_corner_material = 2131165269;
    public static final int notification_action_icon_size = 2131165379;
    public static final int notification_action_text_size = 2131165380;
    public static final int notification_big_circle_margin = 2131165381;
    public static final int notification_content_margin_start = 2131165382;
    public static final int notification_large_icon_height = 2131165383;
    public static final int notification_large_icon_width = 2131165384;
    public static final int notification_main_column_padding_top = 2131165385;
    public static final int notification_media_narrow_margin = 2131165386;
    public static final int notification_right_icon_size = 2131165387;
    public static final int notification_right_side_padding_top = 2131165388;
    public static final int notification_small_icon_background_padding = 2131165389;
    public static final int notification_small_icon_size_as_large = 2131165390;
    public static final int notification_subtext_size = 2131165391;
    public static final int notification_top_pad = 2131165392;
    public static final int notification_top_pad_large_text = 2131165393;

    private dimen() {}
  }

  public static final class drawable
  {
    public static final int notification_action_background = 2131230945;
    public static final int notification_bg = 2131230946;
    public static final int notification_bg_low = 2131230947;
    public static final int notification_bg_low_normal = 2131230948;
    public static final int notification_bg_low_pressed = 2131230949;
    public static final int notification_bg_normal = 2131230950;
    public static final int notification_bg_normal_pressed = 2131230951;
    public static final int notification_icon_background = 2131230952;
    public static final int notification_template_icon_bg = 2131230953;
    public static final int notification_template_icon_low_bg = 2131230954;
    public static final int notification_tile_bg = 2131230955;
    public static final int notify_panel_notification_icon_bg = 2131230956;

    private drawable() {}
  }

  public static final class id
  {
    public static final int action0 = 2131296262;
    public static final int action_container = 2131296270;
    public static final int action_divider = 2131296272;
    public static final int action_image = 2131296273;
    public static final int action_text = 2131296279;
    public static final int actions = 2131296280;
    public static final int async = 2131296287;
    public static final int blocking = 2131296301;
    public static final int cancel_action = 2131296323;
    public static final int chronometer = 2131296342;
    public static final int end_padder = 2131296392;
    public static final int forever = 2131296418;
    public static final int icon = 2131296437;
    public static final int icon_group = 2131296438;
    public static final int info = 2131296445;
    public static final int italic = 2131296448;
    public static final int line1 = 2131296471;
    public static final int line3 = 2131296473;
    public static final int media_actions = 2131296501;
    public static final int normal = 2131296513;
    public static final int notification_background = 2131296514;
    public static final int notification_main_column = 2131296515;
    public static final int notification_main_column_container = 2131296516;
    public static final int right_icon = 2131296553;
    public static final int right_side = 2131296554;
    public static final int status_bar_latest_event_content = 2131296616;
    public static final int text = 2131296633;
    public static final int text2 = 2131296634;
    public static final int time = 2131296643;
    public static final int title = 2131296645;

    private id() {}
  }

  public static final class integer
  {
    public static final int cancel_button_image_alpha = 2131361796;
    public static final int status_bar_notification_info_maxnum = 2131361807;

    private integer() {}
  }

  public static final class layout
  {
    public static final int notification_action = 2131492967;
    public static final int notification_action_tombstone = 2131492968;
    public static final int notification_media_action = 2131492969;
    public static final int notification_media_cancel_action = 2131492970;
    public static final int notification_template_big_media = 2131492971;
    public static final int notification_template_big_media_custom = 2131492972;
    public static final int notification_template_big_media_narrow = 2131492973;
    public static final int notification_template_big_media_narrow_custom = 2131492974;
    public static final int notification_template_custom_big = 2131492975;
    public static final int notification_template_icon_group = 2131492976;
    public static final int notification_template_lines_media = 2131492977;
    public static final int notification_template_media = 2131492978;
    public static final int notification_template_media_custom = 2131492979;
    public static final int notification_template_part_chronometer = 2131492980;
    public static final int notification_template_part_time = 2131492981;

    private layout() {}
  }

  public static final class string
  {
    public static final int app_name = 2131689525;
    public static final int no_calling = 2131689600;
    public static final int no_email = 2131689601;
    public static final int no_sms = 2131689602;
    public static final int sendmail_title = 2131689652;
    public static final int status_bar_notification_info_overflow = 2131689672;
    public static final int yesterdayStr = 2131689714;

    private string() {}
  }

  public static final class style
  {
    public static final int TextAppearance_Compat_Notification = 2131755296;
    public static final int TextAppearance_Compat_Notification_Info = 2131755297;
    public static final int TextAppearance_Compat_Notification_Info_Media = 2131755298;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131755299;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755300;
    public static final int TextAppearance_Compat_Notification_Media = 2131755301;
    public static final int TextAppearance_Compat_Notification_Time = 2131755302;
    public static final int TextAppearance_Compat_Notification_Time_Media = 2131755303;
    public static final int TextAppearance_Compat_Notification_Title = 2131755304;
    public static final int TextAppearance_Compat_Notification_Title_Media = 2131755305;
    public static final int Widget_Compat_NotificationActionContainer = 2131755473;
    public static final int Widget_Compat_NotificationActionText = 2131755474;

    private style() {}
  }

  public static final class styleable
  {
    public static final int[] FontFamily = { 2130968871, 2130968872, 2130968873, 2130968874, 2130968875, 2130968876 };
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontVariationSettings = 4;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_android_ttcIndex = 3;
    public static final int FontFamilyFont_font = 5;
    public static final int FontFamilyFont_fontStyle = 6;
    public static final int FontFamilyFont_fontVariationSettings = 7;
    public static final int FontFamilyFont_fontWeight = 8;
    public static final int FontFamilyFont_ttcIndex = 9;
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130968869, 2130968877, 2130968878, 2130968879, 2130969200 };

    private styleable() {}
  }

  public static final class xml
  {
    public static final int file_path = 2131886081;

    private xml() {}
  }
}
