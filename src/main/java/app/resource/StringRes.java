/*
 * Maps each named text entry to a fixed int identifier through public static final fields, which
 * callers read by name wherever the text is needed. All but two fields hold a literal and are
 * compile-time constants that the compiler copies into callers. illegal_date and range_date are
 * blank finals that the static block assigns once, during class initialization. The values lie
 * between 2131690074 and 2131692187, all above every value in ColorRes, so a string identifier
 * never equals a color identifier.
 */
package app.resource;

/**
 * Like ColorRes, this class is final and all static: callers use StringRes.name and never create
 * an instance.
 */
public final class StringRes {
  /**
   * Lowest value here. The IM_ names come first because uppercase letters sort before lowercase
   * ones, and their values, from 2131690074 upward, rise in that order.
   */
  public static final int IM_ChatAudioShort = 2131690074;

  public static final int IM_ChatLeaveFinger = 2131690075;

  public static final int IM_ChatUpFinger = 2131690076;

  public static final int IM_CustomLink = 2131690080;

  public static final int IM_ExitGroup = 2131690082;

  public static final int IM_File = 2131690084;

  public static final int IM_IntoGroup = 2131690085;

  public static final int IM_InvitedGroup = 2131690086;

  public static final int IM_ModiyGroupName = 2131690088;

  public static final int IM_OutGroup = 2131690089;

  public static final int IM_Picture = 2131690090;

  public static final int IM_RemoveGroup = 2131690092;

  public static final int IM_Voice = 2131690093;

  /**
   * The seven Short day names take 2131690473 through 2131690479 in name order, Friday first and
   * Wednesday last, not in weekday order. A day's entry therefore cannot be found by adding a
   * weekday index to ShortSunday or ShortMonday.
   */
  public static final int ShortFriday = 2131690473;

  public static final int ShortMonday = 2131690474;

  public static final int ShortSaturday = 2131690475;

  public static final int ShortSunday = 2131690476;

  public static final int ShortThursday = 2131690477;

  public static final int ShortTuesday = 2131690478;

  public static final int ShortWednesday = 2131690479;

  /**
   * The values jump from 2131690479 to 2131690792 here. They are distinct but far from dense, so
   * they cannot index an array.
   */
  public static final int abc_action_bar_home_description = 2131690792;

  public static final int abc_action_bar_up_description = 2131690793;

  public static final int abc_action_menu_overflow_description = 2131690794;

  public static final int abc_action_mode_done = 2131690795;

  public static final int abc_activity_chooser_view_see_all = 2131690796;

  public static final int abc_activitychooserview_choose_application = 2131690797;

  public static final int abc_capital_off = 2131690798;

  public static final int abc_capital_on = 2131690799;

  public static final int abc_font_family_body_1_material = 2131690800;

  public static final int abc_font_family_body_2_material = 2131690801;

  public static final int abc_font_family_button_material = 2131690802;

  public static final int abc_font_family_caption_material = 2131690803;

  public static final int abc_font_family_display_1_material = 2131690804;

  public static final int abc_font_family_display_2_material = 2131690805;

  public static final int abc_font_family_display_3_material = 2131690806;

  public static final int abc_font_family_display_4_material = 2131690807;

  public static final int abc_font_family_headline_material = 2131690808;

  public static final int abc_font_family_menu_material = 2131690809;

  public static final int abc_font_family_subhead_material = 2131690810;

  public static final int abc_font_family_title_material = 2131690811;

  public static final int abc_menu_alt_shortcut_label = 2131690812;

  public static final int abc_menu_ctrl_shortcut_label = 2131690813;

  public static final int abc_menu_delete_shortcut_label = 2131690814;

  public static final int abc_menu_enter_shortcut_label = 2131690815;

  public static final int abc_menu_function_shortcut_label = 2131690816;

  public static final int abc_menu_meta_shortcut_label = 2131690817;

  public static final int abc_menu_shift_shortcut_label = 2131690818;

  public static final int abc_menu_space_shortcut_label = 2131690819;

  public static final int abc_menu_sym_shortcut_label = 2131690820;

  public static final int abc_prepend_shortcut_label = 2131690821;

  public static final int abc_search_hint = 2131690822;

  public static final int abc_searchview_description_clear = 2131690823;

  public static final int abc_searchview_description_query = 2131690824;

  public static final int abc_searchview_description_search = 2131690825;

  public static final int abc_searchview_description_submit = 2131690826;

  public static final int abc_searchview_description_voice = 2131690827;

  public static final int abc_shareactionprovider_share_with = 2131690828;

  public static final int abc_shareactionprovider_share_with_application = 2131690829;

  public static final int abc_toolbar_collapse_description = 2131690830;

  public static final int accept = 2131690834;

  public static final int accepted = 2131690835;

  public static final int add_group_member = 2131690844;

  public static final int app_name = 2131690928;

  public static final int appbar_scrolling_view_behavior = 2131690932;

  public static final int appoint = 2131690938;

  public static final int approved = 2131690965;

  /**
   * The attendance_ fields sort by the spelled-out word: five 2131690990, four 2131690991, one
   * 2131690999, seven 2131691002, six 2131691003, three 2131691007, two 2131691009. The number in
   * a name gives neither an offset nor a position.
   */
  public static final int attendance_five = 2131690990;

  public static final int attendance_four = 2131690991;

  public static final int attendance_one = 2131690999;

  public static final int attendance_seven = 2131691002;

  public static final int attendance_six = 2131691003;

  public static final int attendance_three = 2131691007;

  public static final int attendance_two = 2131691009;

  public static final int blacklist = 2131691022;

  public static final int bottom_sheet_behavior = 2131691024;

  public static final int businessPartnerActivity = 2131691031;

  public static final int cancel = 2131691058;

  public static final int character_counter_content_description = 2131691075;

  public static final int character_counter_pattern = 2131691076;

  public static final int chat_to_top = 2131691100;

  public static final int contact_count = 2131691141;

  public static final int contact_title = 2131691145;

  public static final int contant_sendtotuikit = 2131691179;

  public static final int contant_sendtuikit = 2131691180;

  public static final int conversation_title = 2131691194;

  public static final int copytuikit = 2131691196;

  public static final int course = 2131691199;

  public static final int deletetuikit = 2131691297;

  public static final int dissolve = 2131691320;

  public static final int downloaded = 2131691331;

  public static final int downloading = 2131691332;

  public static final int exit_group = 2131691355;

  public static final int extraobject = 2131691374;

  public static final int fab_transformation_scrim_behavior = 2131691375;

  public static final int fab_transformation_sheet_behavior = 2131691376;

  public static final int file = 2131691377;

  public static final int group = 2131691406;

  public static final int group_apply_click_handle = 2131691408;

  public static final int group_apply_members = 2131691409;

  public static final int group_apply_tips = 2131691410;

  public static final int group_detail = 2131691412;

  public static final int group_id = 2131691413;

  public static final int group_join_type = 2131691414;

  public static final int group_members = 2131691415;

  public static final int group_name = 2131691417;

  public static final int group_notice = 2131691418;

  public static final int group_remove_member = 2131691419;

  public static final int group_type = 2131691420;

  public static final int had_begin = 2131691422;

  public static final int had_hang = 2131691423;

  public static final int hide_bottom_view_on_scroll_behavior = 2131691426;

  /**
   * Blank final, so unlike its literal neighbours it is not a constant variable. It cannot be a
   * switch case label or an annotation element, it is read from StringRes at run time, and the
   * first read runs the static block.
   */
  public static final int illegal_date;

  public static final int in_group_nick_name = 2131691450;

  public static final int join_group_type = 2131691471;

  public static final int location_message = 2131691606;

  public static final int modify_group_name = 2131691644;

  public static final int modify_group_name_success = 2131691645;

  public static final int modify_group_notice = 2131691646;

  public static final int modify_group_notice_success = 2131691647;

  public static final int modify_nick_name_in_goup = 2131691648;

  public static final int modify_nickname_success = 2131691649;

  public static final int mtrl_chip_close_icon_content_description = 2131691657;

  public static final int new_friend = 2131691668;

  public static final int open = 2131691692;

  public static final int password_toggle_content_description = 2131691730;

  public static final int path_password_eye = 2131691731;

  public static final int path_password_eye_mask_strike_through = 2131691732;

  public static final int path_password_eye_mask_visible = 2131691733;

  public static final int path_password_strike_through = 2131691734;

  public static final int pending = 2131691744;

  public static final int photo = 2131691748;

  public static final int pic = 2131691750;

  public static final int profile_add_wording = 2131691780;

  public static final int profile_black = 2131691781;

  public static final int profile_chat = 2131691782;

  public static final int profile_del = 2131691783;

  public static final int profile_detail = 2131691784;

  public static final int profile_id = 2131691785;

  public static final int profile_remark = 2131691786;

  public static final int profile_remark_edit = 2131691787;

  public static final int proj_s_item3 = 2131691795;

  public static final int project_communication = 2131691805;

  public static final int project_task = 2131691810;

  /**
   * Like illegal_date, this is set only in the static block and must be assigned there exactly
   * once, or the class does not compile.
   */
  public static final int range_date;

  public static final int recalltuikit = 2131691851;

  public static final int refuse = 2131691858;

  public static final int refused = 2131691859;

  public static final int remove_group_member = 2131691871;

  public static final int report = 2131691876;

  public static final int sales_communication = 2131691891;

  public static final int sc_won = 2131691943;

  public static final int scan = 2131691946;

  public static final int search_menu_title = 2131691957;

  public static final int send = 2131691965;

  public static final int sended = 2131691966;

  public static final int sending = 2131691967;

  public static final int status_bar_notification_info_overflow = 2131692004;

  public static final int sure = 2131692041;

  public static final int ts_reject = 2131692147;

  public static final int un_download = 2131692153;

  public static final int vacation = 2131692166;

  public static final int vacationplan = 2131692168;

  public static final int video = 2131692171;

  public static final int view_original_image = 2131692172;

  /**
   * Highest value in the class, 2131692187. It is still positive, 15791460 below
   * Integer.MAX_VALUE, so comparisons and sorting of these values never meet a sign change.
   */
  public static final int withdrawn = 2131692187;

  static {
    // 2131691442 fills the slot between hide_bottom_view_on_scroll_behavior at 2131691426 and
    // in_group_nick_name at 2131691450, which is where illegal_date sorts by name.
    illegal_date = 2131691442;
    // 2131691838 lies between project_task at 2131691810 and recalltuikit at 2131691851, which
    // keeps every value distinct and in name order.
    range_date = 2131691838;
  }
}
