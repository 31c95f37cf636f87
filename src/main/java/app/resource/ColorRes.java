/*
 * Gives each named color entry a fixed int identifier, held in public static final fields that
 * callers read by name instead of writing the number. Most fields carry their value in the
 * declaration, so they are compile-time constants that the compiler copies into every class that
 * reads them. The ten fields declared without a value at the end get theirs from the static block,
 * which runs once when the class is initialized. The values follow the sorted order of the names,
 * lie between 2131099651 and 2131100034, and no two fields share one.
 */
package app.resource;

/**
 * Every member is static, so callers write ColorRes.name and never need an instance; final keeps
 * any subclass from adding or hiding identifiers under the same names.
 */
public final class ColorRes {
  /**
   * Lowest value in the class. Because the initializer is a literal, this is a constant variable:
   * a class that reads it holds 2131099651 itself, so a changed value reaches a caller only after
   * that caller is recompiled.
   */
  public static final int abc_background_cache_hint_selector_material_dark = 2131099651;

  /**
   * Each _dark entry and its _light partner sit one apart, here 2131099651 and 2131099652. Nothing
   * in this class links the two, so callers should pick the entry by name rather than by adding
   * one to the other.
   */
  public static final int abc_background_cache_hint_selector_material_light = 2131099652;

  public static final int abc_btn_colored_borderless_text_material = 2131099653;

  public static final int abc_btn_colored_text_material = 2131099654;

  public static final int abc_color_highlight_material = 2131099655;

  public static final int abc_hint_foreground_material_dark = 2131099656;

  public static final int abc_hint_foreground_material_light = 2131099657;

  public static final int abc_input_method_navigation_guard = 2131099658;

  public static final int abc_primary_text_disable_only_material_dark = 2131099659;

  public static final int abc_primary_text_disable_only_material_light = 2131099660;

  public static final int abc_primary_text_material_dark = 2131099661;

  public static final int abc_primary_text_material_light = 2131099662;

  /**
   * The four abc_search_url_text names take four consecutive values, 2131099663 to 2131099666,
   * only because their names sort next to each other.
   */
  public static final int abc_search_url_text = 2131099663;

  public static final int abc_search_url_text_normal = 2131099664;

  public static final int abc_search_url_text_pressed = 2131099665;

  public static final int abc_search_url_text_selected = 2131099666;

  public static final int abc_secondary_text_material_dark = 2131099667;

  public static final int abc_secondary_text_material_light = 2131099668;

  public static final int abc_tint_btn_checkable = 2131099669;

  public static final int abc_tint_default = 2131099670;

  public static final int abc_tint_edittext = 2131099671;

  public static final int abc_tint_seek_thumb = 2131099672;

  public static final int abc_tint_spinner = 2131099673;

  public static final int abc_tint_switch_track = 2131099674;

  public static final int accent_material_dark = 2131099675;

  public static final int accent_material_light = 2131099676;

  public static final int actionsheet_blue = 2131099677;

  public static final int actionsheet_gray = 2131099678;

  public static final int actionsheet_red = 2131099679;

  /**
   * The values skip 2131099680 between actionsheet_red and this field and skip again at
   * 2131099682, so the set is not a dense range. Subtracting 2131099651 from a value does not give
   * a usable array index.
   */
  public static final int album_item_bg = 2131099681;

  public static final int alertdialog_line = 2131099683;

  public static final int background = 2131099685;

  public static final int background_floating_material_dark = 2131099686;

  public static final int background_floating_material_light = 2131099687;

  public static final int background_gray1 = 2131099688;

  public static final int background_gray2 = 2131099689;

  public static final int background_gray3 = 2131099690;

  public static final int background_gray4 = 2131099691;

  public static final int background_material_dark = 2131099692;

  public static final int background_material_light = 2131099693;

  public static final int bg_negative_btn = 2131099694;

  public static final int bg_positive_btn = 2131099695;

  /**
   * black is 2131099696 and black_deep is 2131099697. The next value is 2131099703, so a gap of
   * five values follows.
   */
  public static final int black = 2131099696;

  public static final int black_deep = 2131099697;

  public static final int bottom_bar_normal_bg = 2131099703;

  public static final int bottom_text_color_normal = 2131099704;

  public static final int bright_foreground_disabled_material_dark = 2131099705;

  public static final int bright_foreground_disabled_material_light = 2131099706;

  public static final int bright_foreground_inverse_material_dark = 2131099707;

  public static final int bright_foreground_inverse_material_light = 2131099708;

  public static final int bright_foreground_material_dark = 2131099709;

  public static final int bright_foreground_material_light = 2131099710;

  public static final int btn_answer_normal = 2131099711;

  public static final int btn_answer_pressed = 2131099712;

  public static final int btn_blue = 2131099713;

  public static final int btn_blue_hover = 2131099714;

  public static final int btn_blue_normal = 2131099715;

  public static final int btn_blue_pressed = 2131099716;

  public static final int btn_blue_standard_color = 2131099717;

  public static final int btn_gray_normal = 2131099718;

  public static final int btn_gray_pressed = 2131099719;

  public static final int btn_gray_pressed_status = 2131099720;

  public static final int btn_green_noraml = 2131099721;

  public static final int btn_green_pressed = 2131099722;

  public static final int btn_login_normal = 2131099723;

  public static final int btn_login_pressed = 2131099724;

  public static final int btn_logout_normal = 2131099725;

  public static final int btn_logout_pressed = 2131099726;

  public static final int btn_pressed_green_solid = 2131099727;

  public static final int btn_red = 2131099728;

  public static final int btn_red_hover = 2131099729;

  public static final int btn_register_normal = 2131099730;

  public static final int btn_register_pressed = 2131099731;

  public static final int btn_text = 2131099732;

  public static final int btn_text_hover = 2131099733;

  public static final int btn_white_normal = 2131099734;

  public static final int btn_white_pressed = 2131099735;

  public static final int button_material_dark = 2131099736;

  public static final int button_material_light = 2131099737;

  public static final int c1 = 2131099738;

  public static final int c2 = 2131099739;

  public static final int c3 = 2131099740;

  public static final int c4 = 2131099741;

  public static final int c5 = 2131099742;

  public static final int c6 = 2131099743;

  public static final int c7 = 2131099744;

  public static final int c8 = 2131099745;

  public static final int c9 = 2131099746;

  /**
   * The values jump from 2131099746 to 2131099749 here. As elsewhere, the values are distinct, but
   * adjacent names need not be adjacent numbers.
   */
  public static final int cardview_dark_background = 2131099749;

  public static final int cardview_light_background = 2131099750;

  public static final int cardview_shadow_end_color = 2131099751;

  public static final int cardview_shadow_start_color = 2131099752;

  public static final int colorAccent = 2131099753;

  public static final int colorBackground = 2131099754;

  public static final int colorGray1 = 2131099755;

  public static final int colorGray2 = 2131099756;

  public static final int colorGray3 = 2131099757;

  public static final int colorGray4 = 2131099758;

  public static final int colorGray5 = 2131099759;

  public static final int colorGray6 = 2131099760;

  public static final int colorGray7 = 2131099761;

  public static final int colorLightGray = 2131099762;

  public static final int colorMask = 2131099763;

  public static final int colorPrimary = 2131099764;

  public static final int colorPrimaryDark = 2131099765;

  /**
   * colorPrimaryDark ends at 2131099765 and common_bg starts at 2131099768, another gap that range
   * checks over these values must allow for.
   */
  public static final int common_bg = 2131099768;

  public static final int common_bottom_bar_normal_bg = 2131099769;

  public static final int common_bottom_bar_selected_bg = 2131099770;

  public static final int common_botton_bar_blue = 2131099771;

  public static final int common_title_bg = 2131099772;

  public static final int common_top_bar_blue = 2131099773;

  public static final int container_bg = 2131099774;

  public static final int custom_transparent = 2131099775;

  public static final int design_bottom_navigation_shadow_color = 2131099779;

  public static final int design_default_color_primary = 2131099780;

  public static final int design_default_color_primary_dark = 2131099781;

  public static final int design_error = 2131099782;

  public static final int design_fab_shadow_end_color = 2131099783;

  public static final int design_fab_shadow_mid_color = 2131099784;

  public static final int design_fab_shadow_start_color = 2131099785;

  public static final int design_fab_stroke_end_inner_color = 2131099786;

  public static final int design_fab_stroke_end_outer_color = 2131099787;

  public static final int design_fab_stroke_top_inner_color = 2131099788;

  public static final int design_fab_stroke_top_outer_color = 2131099789;

  public static final int design_snackbar_background_color = 2131099790;

  public static final int design_tint_password_toggle = 2131099791;

  public static final int dialog_line_bg = 2131099795;

  public static final int dim_foreground_disabled_material_dark = 2131099796;

  public static final int dim_foreground_disabled_material_light = 2131099797;

  public static final int dim_foreground_material_dark = 2131099798;

  public static final int dim_foreground_material_light = 2131099799;

  public static final int divider_list = 2131099800;

  public static final int emojicon_tab_nomal = 2131099803;

  public static final int emojicon_tab_selected = 2131099804;

  public static final int error_color_material_dark = 2131099809;

  public static final int error_color_material_light = 2131099810;

  public static final int error_item_color = 2131099811;

  public static final int font_blue = 2131099812;

  public static final int foreground_material_dark = 2131099813;

  public static final int foreground_material_light = 2131099814;

  public static final int full_transparent = 2131099816;

  public static final int gray_9 = 2131099821;

  public static final int gray_normal = 2131099822;

  public static final int gray_pressed = 2131099823;

  /**
   * green, 2131099827, and green_ two lines below, 2131099829, differ only by a trailing
   * underscore. The compiler treats them as unrelated fields, so choosing the wrong one compiles
   * without warning.
   */
  public static final int green = 2131099827;

  public static final int green_ = 2131099829;

  public static final int grid_state_focused = 2131099831;

  public static final int grid_state_pressed = 2131099832;

  public static final int highlighted_text_material_dark = 2131099833;

  public static final int highlighted_text_material_light = 2131099834;

  public static final int holo_blue_bright = 2131099837;

  public static final int holo_green_light = 2131099838;

  public static final int holo_orange_light = 2131099839;

  public static final int holo_red_light = 2131099840;

  public static final int item_split_color = 2131099848;

  public static final int line = 2131099853;

  public static final int line_btn = 2131099854;

  public static final int list_bottom_text_bg = 2131099855;

  public static final int list_itease_primary_color = 2131099856;

  public static final int list_itease_secondary_color = 2131099857;

  public static final int main_bg_color = 2131099862;

  public static final int material_blue_grey_800 = 2131099863;

  public static final int material_blue_grey_900 = 2131099864;

  public static final int material_blue_grey_950 = 2131099865;

  public static final int material_deep_teal_200 = 2131099866;

  public static final int material_deep_teal_500 = 2131099867;

  public static final int material_grey_100 = 2131099868;

  public static final int material_grey_300 = 2131099869;

  /**
   * material_grey_50 gets 2131099870, after material_grey_300 at 2131099869, because the order
   * compares the names as text and "50" sorts after "300". The number in a name therefore says
   * nothing about its value's position.
   */
  public static final int material_grey_50 = 2131099870;

  public static final int material_grey_600 = 2131099871;

  public static final int material_grey_800 = 2131099872;

  public static final int material_grey_850 = 2131099873;

  public static final int material_grey_900 = 2131099874;

  public static final int mine_bg = 2131099875;

  public static final int mine_bg_selected = 2131099876;

  public static final int mine_dividing_line_color = 2131099877;

  /**
   * The mtrl_ fields run in one unbroken block from 2131099878 to 2131099903, the longest
   * consecutive stretch in the class.
   */
  public static final int mtrl_bottom_nav_colored_item_tint = 2131099878;

  public static final int mtrl_bottom_nav_item_tint = 2131099879;

  public static final int mtrl_btn_bg_color_disabled = 2131099880;

  public static final int mtrl_btn_bg_color_selector = 2131099881;

  public static final int mtrl_btn_ripple_color = 2131099882;

  public static final int mtrl_btn_stroke_color_selector = 2131099883;

  public static final int mtrl_btn_text_btn_ripple_color = 2131099884;

  public static final int mtrl_btn_text_color_disabled = 2131099885;

  public static final int mtrl_btn_text_color_selector = 2131099886;

  public static final int mtrl_btn_transparent_bg_color = 2131099887;

  public static final int mtrl_chip_background_color = 2131099888;

  public static final int mtrl_chip_close_icon_tint = 2131099889;

  public static final int mtrl_chip_ripple_color = 2131099890;

  public static final int mtrl_chip_text_color = 2131099891;

  public static final int mtrl_fab_ripple_color = 2131099892;

  public static final int mtrl_scrim_color = 2131099893;

  public static final int mtrl_tabs_colored_ripple_color = 2131099894;

  public static final int mtrl_tabs_icon_color_selector = 2131099895;

  public static final int mtrl_tabs_icon_color_selector_colored = 2131099896;

  public static final int mtrl_tabs_legacy_text_color_selector = 2131099897;

  public static final int mtrl_tabs_ripple_color = 2131099898;

  public static final int mtrl_text_btn_text_color_selector = 2131099899;

  public static final int mtrl_textinput_default_box_stroke_color = 2131099900;

  public static final int mtrl_textinput_disabled_color = 2131099901;

  public static final int mtrl_textinput_filled_box_default_background_color = 2131099902;

  public static final int mtrl_textinput_hovered_box_stroke_color = 2131099903;

  public static final int notification_action_color_filter = 2131099911;

  public static final int notification_icon_bg_color = 2131099912;

  public static final int notification_material_background_media_default_color = 2131099913;

  public static final int orange = 2131099923;

  public static final int panel_black = 2131099925;

  public static final int partTranslucent = 2131099926;

  public static final int primary_dark_material_dark = 2131099928;

  public static final int primary_dark_material_light = 2131099929;

  public static final int primary_material_dark = 2131099930;

  public static final int primary_material_light = 2131099931;

  public static final int primary_text_default_material_dark = 2131099932;

  public static final int primary_text_default_material_light = 2131099933;

  public static final int primary_text_disabled_material_dark = 2131099934;

  public static final int primary_text_disabled_material_light = 2131099935;

  public static final int primary_title_text_color = 2131099936;

  public static final int read_dot_bg = 2131099943;

  public static final int ripple_material_dark = 2131099948;

  public static final int ripple_material_light = 2131099949;

  public static final int secondary_text_default_material_dark = 2131099963;

  public static final int secondary_text_default_material_light = 2131099964;

  public static final int secondary_text_disabled_material_dark = 2131099965;

  public static final int secondary_text_disabled_material_light = 2131099966;

  public static final int switch_thumb_disabled_material_dark = 2131099992;

  public static final int switch_thumb_disabled_material_light = 2131099993;

  public static final int switch_thumb_material_dark = 2131099994;

  public static final int switch_thumb_material_light = 2131099995;

  public static final int switch_thumb_normal_material_dark = 2131099996;

  public static final int switch_thumb_normal_material_light = 2131099997;

  /**
   * The values jump from 2131099997 to 2131100000 here. Comparisons should use == on exact values,
   * never an assumed step between neighbours.
   */
  public static final int tab_text_normal_color = 2131100000;

  public static final int tab_text_selected_color = 2131100001;

  public static final int text_blue1 = 2131100004;

  public static final int text_blue2 = 2131100005;

  public static final int text_btn = 2131100006;

  public static final int text_color_black = 2131100007;

  public static final int text_color_gray = 2131100008;

  public static final int text_gray1 = 2131100009;

  public static final int text_gray2 = 2131100010;

  public static final int title_bar_font_color = 2131100012;

  public static final int title_bg = 2131100013;

  public static final int title_color = 2131100014;

  public static final int title_text_color = 2131100015;

  public static final int tooltip_background_dark = 2131100016;

  public static final int tooltip_background_light = 2131100017;

  public static final int top_bar_normal_bg = 2131100018;

  public static final int top_conversation_color = 2131100020;

  public static final int trans = 2131100021;

  public static final int transparent = 2131100022;

  public static final int voice_normal = 2131100025;

  public static final int voice_pressed = 2131100026;

  public static final int voip_interface_text_color = 2131100027;

  /**
   * Highest value set by a literal, 2131100033. The static block gives white 2131100032 and
   * workdayColor 2131100034, placing them on either side of it by name order.
   */
  public static final int white_color = 2131100033;

  /**
   * Declared without an initializer, so unlike every field above it this is not a constant
   * variable. It cannot be a switch case label or an annotation element, its value is read from
   * ColorRes at run time, and the first read triggers the static block.
   */
  public static final int workdayColor;

  /**
   * Each of these ten blank finals must be assigned exactly once in the static block. If one is
   * left unassigned or assigned twice, the class does not compile.
   */
  public static final int white;

  public static final int red_point;

  public static final int hintColor;

  public static final int selectCircleColor;

  public static final int holidayColor;

  public static final int lunarTextColor;

  public static final int solarTextColor;

  public static final int pointColor;

  /**
   * The order of these declarations has no effect on the values, because the static block assigns
   * all ten during class initialization.
   */
  public static final int q_blue;

  static {
    // The assignments run once, in name order, while ColorRes is initialized. hintColor gets
    // 2131099835, the first of two values left free between highlighted_text_material_light at
    // 2131099834 and holo_blue_bright at 2131099837.
    hintColor = 2131099835;
    // holidayColor takes 2131099836, the other free value in that gap, so no value in the class is
    // used twice.
    holidayColor = 2131099836;
    // 2131099860 falls between list_itease_secondary_color at 2131099857 and main_bg_color at
    // 2131099862, matching where lunarTextColor sorts by name.
    lunarTextColor = 2131099860;
    // 2131099927 lies between partTranslucent at 2131099926 and primary_dark_material_dark at
    // 2131099928.
    pointColor = 2131099927;
    // 2131099937 follows primary_title_text_color at 2131099936 and comes before read_dot_bg at
    // 2131099943.
    q_blue = 2131099937;
    // 2131099946 lies between read_dot_bg at 2131099943 and ripple_material_dark at 2131099948.
    red_point = 2131099946;
    // 2131099967 follows secondary_text_disabled_material_light at 2131099966, since "sel" sorts
    // after "sec".
    selectCircleColor = 2131099967;
    // 2131099973 sits in the wide gap before switch_thumb_disabled_material_dark at 2131099992.
    solarTextColor = 2131099973;
    // white is 2131100032, one below white_color, because "white" sorts before "white_color".
    white = 2131100032;
    // At 2131100034, workdayColor holds the highest value in the class.
    workdayColor = 2131100034;
  }
}
