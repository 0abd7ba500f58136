package com.android.databinding.library;

public final class R {
  private R() {}

  public static final class styleable {
    private styleable() {}

    public static final int[] FontFamily = {2130968841, 2130968842, 2130968843, 2130968844, 2130968845, 2130968846};

    public static final int FontFamily_fontProviderAuthority = 0;

    public static final int FontFamily_fontProviderCerts = 1;

    public static final int FontFamily_fontProviderFetchStrategy = 2;

    public static final int FontFamily_fontProviderFetchTimeout = 3;

    public static final int FontFamily_fontProviderPackage = 4;

    public static final int FontFamily_fontProviderQuery = 5;

    public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968839, 2130968847, 2130968848, 2130968849, 2130969180};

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
  }

  public static final class style {
    private style() {}

    public static final int TextAppearance_Compat_Notification = 2131886387;

    public static final int TextAppearance_Compat_Notification_Info = 2131886388;

    public static final int TextAppearance_Compat_Notification_Line2 = 2131886390;

    public static final int TextAppearance_Compat_Notification_Time = 2131886393;

    public static final int TextAppearance_Compat_Notification_Title = 2131886395;

    public static final int Widget_Compat_NotificationActionContainer = 2131886571;

    public static final int Widget_Compat_NotificationActionText = 2131886572;
  }

  public static final class string {
    private string() {}

    public static final int status_bar_notification_info_overflow = 2131820797;
  }

  public static final class layout {
    private layout() {}

    public static final int notification_action = 2131558489;

    public static final int notification_action_tombstone = 2131558490;

    public static final int notification_template_custom_big = 2131558497;

    public static final int notification_template_icon_group = 2131558498;

    public static final int notification_template_part_chronometer = 2131558502;

    public static final int notification_template_part_time = 2131558503;
  }

  public static final class integer {
    private integer() {}

    public static final int status_bar_notification_info_maxnum = 2131427350;
  }

  public static final class id {
    private id() {}

    public static final int action_container = 2131361806;

    public static final int action_divider = 2131361808;

    public static final int action_image = 2131361809;

    public static final int action_text = 2131361815;

    public static final int actions = 2131361816;

    public static final int async = 2131361833;

    public static final int blocking = 2131361841;

    public static final int chronometer = 2131361891;

    public static final int dataBinding = 2131361907;

    public static final int forever = 2131361959;

    public static final int icon = 2131361967;

    public static final int icon_group = 2131361968;

    public static final int info = 2131361973;

    public static final int italic = 2131361975;

    public static final int line1 = 2131361983;

    public static final int line3 = 2131361984;

    public static final int normal = 2131362060;

    public static final int notification_background = 2131362065;

    public static final int notification_main_column = 2131362066;

    public static final int notification_main_column_container = 2131362067;

    public static final int right_icon = 2131362102;

    public static final int right_side = 2131362103;

    public static final int text = 2131362175;

    public static final int text2 = 2131362176;

    public static final int time = 2131362188;

    public static final int title = 2131362190;
  }

  public static final class drawable {
    private drawable() {}

    public static final int notification_action_background = 2131231188;

    public static final int notification_bg = 2131231189;

    public static final int notification_bg_low = 2131231190;

    public static final int notification_bg_low_normal = 2131231191;

    public static final int notification_bg_low_pressed = 2131231192;

    public static final int notification_bg_normal = 2131231193;

    public static final int notification_bg_normal_pressed = 2131231194;

    public static final int notification_icon_background = 2131231195;

    public static final int notification_template_icon_bg = 2131231196;

    public static final int notification_template_icon_low_bg = 2131231197;

    public static final int notification_tile_bg = 2131231198;

    public static final int notify_panel_notification_icon_bg = 2131231199;
  }

  public static final class dimen {
    private dimen() {}

    public static final int compat_button_inset_horizontal_material = 2131165296;

    public static final int compat_button_inset_vertical_material = 2131165297;

    public static final int compat_button_padding_horizontal_material = 2131165298;

    public static final int compat_button_padding_vertical_material = 2131165299;

    public static final int compat_control_corner_material = 2131165300;

    public static final int notification_action_icon_size = 2131165426;

    public static final int notification_action_text_size = 2131165427;

    public static final int notification_big_circle_margin = 2131165428;

    public static final int notification_content_margin_start = 2131165429;

    public static final int notification_large_icon_height = 2131165430;

    public static final int notification_large_icon_width = 2131165431;

    public static final int notification_main_column_padding_top = 2131165432;

    public static final int notification_media_narrow_margin = 2131165433;

    public static final int notification_right_icon_size = 2131165434;

    public static final int notification_right_side_padding_top = 2131165435;

    public static final int notification_small_icon_background_padding = 2131165436;

    public static final int notification_small_icon_size_as_large = 2131165437;

    public static final int notification_subtext_size = 2131165438;

    public static final int notification_top_pad = 2131165439;

    public static final int notification_top_pad_large_text = 2131165440;
  }

  public static final class color {
    private color() {}

    public static final int notification_action_color_filter = 2131099794;

    public static final int notification_icon_bg_color = 2131099795;

    public static final int ripple_material_light = 2131099806;

    public static final int secondary_text_default_material_light = 2131099809;
  }

  public static final class bool {
    private bool() {}

    public static final int abc_action_bar_embed_tabs = 2131034112;
  }

  public static final class attr {
    private attr() {}

    public static final int font = 2130968839;

    public static final int fontProviderAuthority = 2130968841;

    public static final int fontProviderCerts = 2130968842;

    public static final int fontProviderFetchStrategy = 2130968843;

    public static final int fontProviderFetchTimeout = 2130968844;

    public static final int fontProviderPackage = 2130968845;

    public static final int fontProviderQuery = 2130968846;

    public static final int fontStyle = 2130968847;

    public static final int fontWeight = 2130968849;
  }
}
