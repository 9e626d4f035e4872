package com.huawei.hwebgappstore.util;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=2131361822;
        public static final int activity_vertical_margin=2131361897;
        public static final int defualt_textsize_ll=2131362011;
        public static final int header_footer_internal_padding=2131362122;
        public static final int header_footer_left_right_padding=2131362123;
        public static final int header_footer_top_bottom_padding=2131362124;
        public static final int height_12dp=2131362125;
        public static final int height_16dp=2131362126;
        public static final int height_22dp=2131362127;
        public static final int height_24dp=2131362128;
        public static final int height_25dp=2131362129;
        public static final int height_36dp=2131362130;
        public static final int indicator_corner_radius=2131362168;
        public static final int indicator_internal_padding=2131362169;
        public static final int indicator_right_padding=2131362170;
        public static final int refresh_text_size=2131362256;
        public static final int ulib_header_height=2131362407;
    }
    public static final class drawable {
        public static final int btn_background_gray=2130837671;
        public static final int btn_background_white=2130837672;
        public static final int btn_click_white_to_grey=2130837676;
        public static final int busy=2130837686;
        public static final int button=2130837687;
        public static final int clr_normal=2130839776;
        public static final int clr_pressed=2130839777;
        public static final int darkdenim3=2130838005;
        public static final int default_indicator_arrow=2130838014;
        public static final int default_indicator_rotate=2130838015;
        public static final int default_nodata_image_white_china=2130838018;
        public static final int default_nodata_image_white_en=2130838019;
        public static final int default_ptr_flip=2130838021;
        public static final int default_ptr_rotate=2130838022;
        public static final int ecatalog_mark_btn=2130838097;
        public static final int ecatalog_mark_btn_pressed=2130838098;
        public static final int ecatalog_ppt_icon=2130838104;
        public static final int ecatalog_ppt_icon_pressed=2130838105;
        public static final int ecatalog_top_save_btn=2130838108;
        public static final int ecatalog_top_setting_btn=2130838109;
        public static final int ecatalog_top_setting_btn_pressed=2130838110;
        public static final int ecatalog_top_undo_btn=2130838111;
        public static final int ecatalog_top_undo_btn_pressed=2130838112;
        public static final int ecatalog_top_undo_disable_btn=2130838113;
        public static final int fillet_poast=2130838261;
        public static final int huaweie_white=2130838590;
        public static final int ic_annot=2130838594;
        public static final int ic_annotation=2130838595;
        public static final int ic_arrow_left=2130838596;
        public static final int ic_arrow_right=2130838597;
        public static final int ic_arrow_up=2130838598;
        public static final int ic_cancel=2130838599;
        public static final int ic_check=2130838600;
        public static final int ic_clipboard=2130838601;
        public static final int ic_dir=2130838603;
        public static final int ic_doc=2130838604;
        public static final int ic_highlight=2130838608;
        public static final int ic_launcher=2130838609;
        public static final int ic_link=2130838610;
        public static final int ic_list=2130838611;
        public static final int ic_magnifying_glass=2130838612;
        public static final int ic_more=2130838613;
        public static final int ic_pen=2130838615;
        public static final int ic_print=2130838616;
        public static final int ic_proof=2130838617;
        public static final int ic_reflow=2130838618;
        public static final int ic_select=2130838619;
        public static final int ic_sep=2130838620;
        public static final int ic_share=2130838621;
        public static final int ic_strike=2130838622;
        public static final int ic_trash=2130838623;
        public static final int ic_underline=2130838624;
        public static final int ic_updir=2130838625;
        public static final int icon=2130838630;
        public static final int indicator_arrow=2130838645;
        public static final int indicator_bg_bottom=2130838646;
        public static final int indicator_bg_top=2130838647;
        public static final int jpush_icon=2130838787;
        public static final int load_data_animation_backgroundt=2130838888;
        public static final int logo_whilter=2130838955;
        public static final int lv_icon_default=2130838959;
        public static final int me_pretermit=2130838979;
        public static final int page_num=2130839134;
        public static final int popu_itme_click_style=2130839165;
        public static final int s_complete_tv=2130839234;
        public static final int s_mark_iv=2130839243;
        public static final int s_ppt_iv=2130839246;
        public static final int s_setting_iv=2130839250;
        public static final int s_undo_iv=2130839262;
        public static final int search=2130839295;
        public static final int seek_progress=2130839326;
        public static final int seek_thumb=2130839327;
        public static final int tiled_background=2130839560;
        public static final int topbar_comment_back_up=2130839593;
        public static final int ulib_chat_loading=2130839615;
        public static final int ulib_head_left=2130839616;
        public static final int ulib_jianbian_background=2130839617;
        public static final int ulib_load_dialog_anima_eye=2130839618;
        public static final int ulib_load_dialog_eye01=2130839619;
        public static final int ulib_load_dialog_eye02=2130839620;
        public static final int ulib_load_dialog_eye03=2130839621;
        public static final int ulib_load_dialog_eye04=2130839622;
        public static final int ulib_load_dialog_eye05=2130839623;
        public static final int ulib_load_dialog_eye06=2130839624;
        public static final int ulib_load_dialog_eye07=2130839625;
        public static final int ulib_load_dialog_eye08=2130839626;
        public static final int ulib_load_dialog_eye09=2130839627;
        public static final int ulib_load_dialog_eye10=2130839628;
        public static final int ulib_load_dialog_eye11=2130839629;
        public static final int ulib_load_dialog_eye12=2130839630;
        public static final int ulib_load_dialog_eye13=2130839631;
        public static final int ulib_load_dialog_eye14=2130839632;
        public static final int ulib_load_dialog_eye15=2130839633;
        public static final int ulib_load_dialog_eye16=2130839634;
        public static final int ulib_load_dialog_eye17=2130839635;
        public static final int ulib_load_dialog_eye18=2130839636;
        public static final int ulib_load_dialog_eye19=2130839637;
        public static final int ulib_load_dialog_eye20=2130839638;
        public static final int ulib_load_dialog_rotate_tick=2130839639;
        public static final int ulib_pager_tab_itembg1=2130839640;
        public static final int ulib_pager_tab_itembg1_c=2130839641;
        public static final int ulib_pager_tab_itembg2=2130839642;
        public static final int ulib_pager_tab_itembg2_c=2130839643;
        public static final int ulib_update_confirm_bg=2130839644;
        public static final int ulib_version_down_img=2130839645;
        public static final int ulib_version_img1=2130839646;
        public static final int ulib_version_img2=2130839647;
        public static final int ulib_window_text_all_bg=2130839648;
        public static final int xlistview_arrow=2130839741;
        public static final int yjfk_close_btn=2130839764;
    }

    public static final class array {
        public static final int dotsColors=2131296272;
        public static final int dotsColors6=2131296273;
        public static final int dotsMaxHeight=2131296274;
        public static final int dotsMaxHeight6=2131296275;
    }

    public static final class animator {
        public static final int info=2131034112;
    }

    public static final class anim {
        public static final int appear_bottom_right_in=2130968586;
        public static final int appear_bottom_right_out=2130968587;
        public static final int appear_top_left_in=2130968588;
        public static final int appear_top_left_out=2130968589;
        public static final int disappear_bottom_right_in=2130968596;
        public static final int disappear_bottom_right_out=2130968597;
        public static final int disappear_top_left_in=2130968598;
        public static final int disappear_top_left_out=2130968599;
        public static final int fade_in=2130968600;
        public static final int fade_out=2130968601;
        public static final int flip_horizontal_in=2130968602;
        public static final int flip_horizontal_out=2130968603;
        public static final int flip_vertical_in=2130968604;
        public static final int flip_vertical_out=2130968605;
        public static final int pull_in_left=2130968614;
        public static final int pull_in_right=2130968615;
        public static final int push_out_left=2130968616;
        public static final int push_out_right=2130968617;
        public static final int reverse_anim=2130968618;
        public static final int rotating=2130968619;
        public static final int slide_in_from_bottom=2130968634;
        public static final int slide_in_from_top=2130968635;
        public static final int slide_out_to_bottom=2130968636;
        public static final int slide_out_to_top=2130968637;
        public static final int ulib_menu_bottombar_in=2130968638;
        public static final int ulib_menu_bottombar_out=2130968639;
        public static final int unzoom_in=2130968640;
        public static final int unzoom_out=2130968641;
        public static final int voice_zoom=2130968647;
    }

    public static final class attr {
        public static final int angle=2130772294;
        public static final int animationMode=2130772369;
        public static final int auto_start=2130772288;
        public static final int base_alpha=2130772289;
        public static final int bmHeight=2130772329;
        public static final int bmWidth=2130772328;
        public static final int border_inside_color=2130772379;
        public static final int border_outside_color=2130772381;
        public static final int border_thickness=2130772380;
        public static final int bottomColor=2130772152;
        public static final int clickColor=2130772153;
        public static final int clickable=2130772233;
        public static final int dotColors=2130772364;
        public static final int dotsCount=2130772363;
        public static final int dotsMargin=2130772368;
        public static final int dotsMaxHeight=2130772365;
        public static final int dotsMinHeight=2130772366;
        public static final int dotsWidth=2130772367;
        public static final int drag_edge=2130772326;
        public static final int dropoff=2130772295;
        public static final int duration=2130772290;
        public static final int emptyView=2130772225;
        public static final int errorView=2130772226;
        public static final int fixed_height=2130772297;
        public static final int fixed_width=2130772296;
        public static final int intensity=2130772298;
        public static final int isAllRipple=2130772154;
        public static final int isAllViewRipple=2130772155;
        public static final int itemHeight=2130772188;
        public static final int leftImg=2130772182;
        public static final int leftTxt=2130772183;
        public static final int lineType=2130772189;
        public static final int loadingView=2130772224;
        public static final int marqueeTxt=2130772303;
        public static final int minTextSize=2130772149;
        public static final int precision=2130772150;
        public static final int ptrAdapterViewBackground=2130772259;
        public static final int ptrAnimationStyle=2130772255;
        public static final int ptrDrawable=2130772249;
        public static final int ptrDrawableBottom=2130772261;
        public static final int ptrDrawableEnd=2130772251;
        public static final int ptrDrawableStart=2130772250;
        public static final int ptrDrawableTop=2130772260;
        public static final int ptrHeaderBackground=2130772244;
        public static final int ptrHeaderSubTextColor=2130772246;
        public static final int ptrHeaderTextAppearance=2130772253;
        public static final int ptrHeaderTextColor=2130772245;
        public static final int ptrListViewExtrasEnabled=2130772257;
        public static final int ptrMode=2130772247;
        public static final int ptrOverScroll=2130772252;
        public static final int ptrRefreshableViewBackground=2130772243;
        public static final int ptrRotateDrawableWhilePulling=2130772258;
        public static final int ptrScrollingWhileRefreshingEnabled=2130772256;
        public static final int ptrShowIndicator=2130772248;
        public static final int ptrSubHeaderTextAppearance=2130772254;
        public static final int relative_height=2130772300;
        public static final int relative_width=2130772299;
        public static final int repeat_count=2130772291;
        public static final int repeat_delay=2130772292;
        public static final int repeat_mode=2130772293;
        public static final int right2Img=2130772186;
        public static final int right2Txt=2130772187;
        public static final int rightImg=2130772184;
        public static final int rightTxt=2130772185;
        public static final int secondTextDesc=2130772193;
        public static final int shape=2130772301;
        public static final int show_mode=2130772327;
        public static final int sizeToFit=2130772151;
        public static final int src=2130772194;
        public static final int starCount=2130772229;
        public static final int starEmpty=2130772230;
        public static final int starFill=2130772231;
        public static final int starHalf=2130772232;
        public static final int starImageSize=2130772227;
        public static final int starPadding=2130772228;
        public static final int starStep=2130772234;
        public static final int status=2130772191;
        public static final int stepSize=2130772235;
        public static final int tab_width_wrap=2130772239;
        public static final int text=2130772195;
        public static final int textColor=2130772197;
        public static final int textDesc=2130772192;
        public static final int textSize=2130772196;
        public static final int text_spacing=2130772238;
        public static final int tilt=2130772302;
        public static final int titleTxt=2130772181;
        public static final int title_strs=2130772237;
        public static final int uiStyle=2130772190;
        public static final int ui_style=2130772236;
        public static final int wave_color=2130772370;
        public static final int wave_coreImageRadius=2130772371;
        public static final int wave_width=2130772372;
    }

    public static final class color {
        public static final int background_blue=2131558414;
        public static final int black=2131558425;
        public static final int busy_indicator=2131558440;
        public static final int button_normal=2131558443;
        public static final int button_pressed=2131558444;
        public static final int canvas=2131558446;
        public static final int max_tint_gray=2131558648;
        public static final int page_indicator=2131558693;
        public static final int refresh_text=2131558734;
        public static final int reveal_bottom_color=2131558742;
        public static final int reveal_click_color=2131558743;
        public static final int reveal_color=2131558744;
        public static final int seek_progress=2131558769;
        public static final int seek_thumb=2131558770;
        public static final int text_border_focused=2131558819;
        public static final int text_border_normal=2131558820;
        public static final int text_border_pressed=2131558821;
        public static final int text_normal=2131558822;
        public static final int text_pressed=2131558824;
        public static final int toolbar=2131558830;
        public static final int top_bar_bottom_clor=2131558831;
        public static final int top_bar_click_clor=2131558832;
        public static final int ulib_deepskyblue=2131558851;
        public static final int ulib_header_right_btn_txt=2131558900;
        public static final int ulib_little_white=2131558852;
        public static final int ulib_pager_tab_itemtxt_s1=2131558901;
        public static final int ulib_pager_tab_itemtxt_s2=2131558902;
        public static final int ulib_pager_tab_itemtxt_s3=2131558903;
        public static final int ulib_transparent=2131558853;
        public static final int ulib_white=2131558854;
        public static final int user_xie_yi_gry_color=2131558856;
        public static final int voice_dots_red=2131558861;
        public static final int white=2131558863;
    }

    public static final class style {
        public static final int AppBaseTheme=2131427339;
        public static final int AppTheme=2131427496;
        public static final int MuPdfBackGroundTheme=2131427546;
        public static final int loadingAnimation=2131427707;
        public static final int ulib_loading_dialog_translucent=2131427725;
        public static final int ulib_loading_dialog_transparent=2131427726;
    }
    public static final class string {
        public static final int accept=2131231545;
        public static final int action_settings=2131230795;
        public static final int app_name=2131230802;
        public static final int back_qiute=2131230807;
        public static final int cancel=2131231579;
        public static final int cannot_open_buffer=2131231580;
        public static final int cannot_open_document=2131231581;
        public static final int cannot_open_document_Reason=2131231582;
        public static final int cannot_open_file_Path=2131231583;
        public static final int choose_value=2131231585;
        public static final int clear_history=2131230768;
        public static final int collect_default_folder=2131231590;
        public static final int copied_to_clipboard=2131231601;
        public static final int copy=2131230908;
        public static final int copy_text=2131231602;
        public static final int copy_text_to_the_clipboard=2131231603;
        public static final int delete=2131231606;
        public static final int dismiss=2131231607;
        public static final int document_has_changes_save_them_=2131231608;
        public static final int draw_annotation=2131231609;
        public static final int edit_annotations=2131231624;
        public static final int enter_password=2131231628;
        public static final int entering_reflow_mode=2131231629;
        public static final int file=2131232096;
        public static final int fill_out_text_field=2131231633;
        public static final int format_currently_not_supported=2131231636;
        public static final int hello_world=2131231041;
        public static final int highlight=2131231686;
        public static final int ink=2131231691;
        public static final int leaving_reflow_mode=2131231694;
        public static final int library_android_database_sqlcipher_author=2131232115;
        public static final int library_android_database_sqlcipher_authorWebsite=2131232116;
        public static final int library_android_database_sqlcipher_isOpenSource=2131232117;
        public static final int library_android_database_sqlcipher_libraryDescription=2131232118;
        public static final int library_android_database_sqlcipher_libraryName=2131232119;
        public static final int library_android_database_sqlcipher_libraryVersion=2131232120;
        public static final int library_android_database_sqlcipher_libraryWebsite=2131232121;
        public static final int library_android_database_sqlcipher_licenseLink=2131232122;
        public static final int library_android_database_sqlcipher_repositoryLink=2131232123;
        public static final int load_fail=2131231696;
        public static final int load_succeed=2131231697;
        public static final int loading=2131231698;
        public static final int loading_tips=2131231090;
        public static final int location_prefix=2131232126;
        public static final int location_recv=2131232127;
        public static final int mark_complete=2131231703;
        public static final int message_chat_imlogin_failed_tips=2131231122;
        public static final int message_chat_kick_out=2131231123;
        public static final int more=2131231133;
        public static final int networe_error=2131231141;
        public static final int no=2131231149;
        public static final int no_further_occurrences_found=2131231711;
        public static final int no_media_hint=2131231712;
        public static final int no_media_warning=2131231713;
        public static final int no_text_selected=2131231714;
        public static final int not_supported=2131231717;
        public static final int nothing_to_save=2131231718;
        public static final int okay=2131231720;
        public static final int outline_title=2131231722;
        public static final int parent_directory=2131231723;
        public static final int picker_title_App_Ver_Dir=2131231725;
        public static final int picture=2131231223;
        public static final int picture_en=2131232047;
        public static final int print=2131231728;
        public static final int print_failed=2131231729;
        public static final int proof=2131231740;
        public static final int pull_to_refresh_from_bottom_pull_label=2131230769;
        public static final int pull_to_refresh_from_bottom_refreshing_label=2131230770;
        public static final int pull_to_refresh_from_bottom_release_label=2131230771;
        public static final int pull_to_refresh_pull_label=2131230772;
        public static final int pull_to_refresh_refreshing_label=2131230773;
        public static final int pull_to_refresh_release_label=2131230774;
        public static final int pullup_to_load=2131231742;
        public static final int release_to_load=2131231743;
        public static final int rsk=2131231746;
        public static final int save=2131231747;
        public static final int search=2131231322;
        public static final int search_backwards=2131231750;
        public static final int search_document=2131231758;
        public static final int search_forwards=2131231759;
        public static final int searching_=2131231761;
        public static final int select=2131231763;
        public static final int select_text=2131231764;
        public static final int separation=2131231765;
        public static final int setting_network_bad=2131231394;
        public static final int sk=2131231821;
        public static final int skp=2131231822;
        public static final int sorket_time_out=2131231461;
        public static final int strike_out=2131231827;
        public static final int text_not_found=2131231835;
        public static final int toggle_links=2131231839;
        public static final int toggle_reflow_mode=2131231840;
        public static final int ulib_bundle_update_fail=2131230775;
        public static final int ulib_bundle_update_success=2131230776;
        public static final int ulib_dialog_cancle=2131230777;
        public static final int ulib_dialog_sure=2131230778;
        public static final int ulib_download_finish=2131230779;
        public static final int ulib_downloading=2131230780;
        public static final int ulib_exception_no_network=2131230781;
        public static final int ulib_exception_server_abnormal=2131230782;
        public static final int ulib_exception_server_busy=2131232028;
        public static final int ulib_last_search_hint=2131230783;
        public static final int ulib_request_error=2131230784;
        public static final int ulib_update_version_already_newest=2131230785;
        public static final int ulib_update_version_cancel=2131230786;
        public static final int ulib_update_version_desc=2131230787;
        public static final int ulib_update_version_downoad=2131230788;
        public static final int ulib_update_version_findversion=2131230789;
        public static final int ulib_update_version_force_exit0=2131232057;
        public static final int ulib_update_version_force_exit1=2131232058;
        public static final int ulib_update_version_force_exit2=2131232059;
        public static final int ulib_update_version_force_exit3=2131232060;
        public static final int ulib_update_version_force_exit4=2131232061;
        public static final int ulib_update_version_force_exit5=2131232062;
        public static final int underline=2131231859;
        public static final int version=2131231861;
        public static final int video=2131231501;
        public static final int video_en=2131232054;
        public static final int voice=2131231503;
        public static final int voice_call=2131232256;
        public static final int voice_en=2131232055;
        public static final int xlistview_footer_hint_normal=2131231516;
        public static final int xlistview_footer_hint_ready=2131231517;
        public static final int xlistview_footer_no_more=2131231518;
        public static final int xlistview_header_last_time=2131231522;
        public static final int xlistview_header_hint_normal=2131231520;
        public static final int xlistview_header_hint_ready=2131231521;
        public static final int xlistview_header_hint_loading=2131231519;
        public static final int yes=2131231523;
    }

    public static final class layout {
        public static final int activity_main=2130903070;
        public static final int buttons=2130903097;
        public static final int buttons_phone=2130903098;
        public static final int fragment_1=2130903279;
        public static final int fragment_2=2130903280;
        public static final int fragment_3=2130903281;
        public static final int fragment_4=2130903282;
        public static final int fragment_5=2130903283;
        public static final int fragment_6=2130903284;
        public static final int fragment_7=2130903285;
        public static final int load_more=2130903330;
        public static final int main=2130903346;
        public static final int outline_entry=2130903409;
        public static final int picker_entry=2130903424;
        public static final int popupwindow_layout=2130903430;
        public static final int popupwindow_listview_item=2130903431;
        public static final int print_dialog=2130903433;
        public static final int progressbar_layout=2130903457;
        public static final int progressbar_round=2130903458;
        public static final int pull_to_refresh_header_horizontal=2130903459;
        public static final int pull_to_refresh_header_vertical=2130903460;
        public static final int textentry=2130903562;
        public static final int ulib_header_view=2130903567;
        public static final int ulib_pager_tab_item1=2130903568;
        public static final int ulib_pager_tab_item2=2130903569;
        public static final int ulib_pager_tab_item3=2130903570;
        public static final int ulib_update_dialog_layout=2130903571;
        public static final int ulib_view_dialog_load_eye=2130903572;
        public static final int ulib_view_dialog_load_tick=2130903573;
        public static final int ulib_window_text_all_layout=2130903574;
        public static final int utils_pull_to_refresh_header_horizontal=2130903578;
        public static final int utils_pull_to_refresh_header_vertical=2130903579;
        public static final int xlistview_footer=2130903597;
        public static final int xlistview_header=2130903599;
    }

    public static final class menu {
        public static final int main=2131755008;
    }

    public static final class id {
        public static final int Full=2131624022;
        public static final int Half=2131624023;
        public static final int LinearLayout1=2131625630;
        public static final int acceptButton=2131624335;
        public static final int action_settings=2131626773;
        public static final int animation=2131624051;
        public static final int annotType=2131624334;
        public static final int bottom=2131624045;
        public static final int button1=2131625321;
        public static final int button2=2131625322;
        public static final int cancelAcceptButton=2131624333;
        public static final int cancelAnnotButton=2131624317;
        public static final int cancelDeleteButton=2131624323;
        public static final int cancelMoreButton=2131624327;
        public static final int cancelSearch=2131624312;
        public static final int cancle=2131626677;
        public static final int copyTextButton=2131624330;
        public static final int cw_0=2131624039;
        public static final int cw_180=2131624040;
        public static final int cw_270=2131624041;
        public static final int cw_90=2131624042;
        public static final int deleteButton=2131624325;
        public static final int deleteLabel=2131624324;
        public static final int docNameText=2131624304;
        public static final int editAnnotButton=2131624331;
        public static final int fl_inner=2131626052;
        public static final int frgment_parent=2131624150;
        public static final int gridview=2131623951;
        public static final int highlightButton=2131624318;
        public static final int icon=2131624071;
        public static final int imv_left=2131626667;
        public static final int imv_right=2131626673;
        public static final int imv_right2=2131626670;
        public static final int info=2131624339;
        public static final int inkButton=2131624321;
        public static final int iv_wait_dialog=2131626678;
        public static final int lay_down=2131624049;
        public static final int layout_right=2131626671;
        public static final int layout_right2=2131626668;
        public static final int left=2131624046;
        public static final int linear=2131624043;
        public static final int linkButton=2131624305;
        public static final int load_more_progressbar=2131625453;
        public static final int loading_icon=2131625451;
        public static final int loadmore_view=2131625449;
        public static final int loadstate_iv=2131625454;
        public static final int loadstate_tv=2131625452;
        public static final int lowerButtons=2131624336;
        public static final int me_pdf_close_iv=2131624295;
        public static final int me_pdf_folder_iv=2131624296;
        public static final int me_pdf_mark_close_iv=2131624299;
        public static final int me_pdf_mark_iv=2131624297;
        public static final int me_pdf_mark_top_layout=2131624298;
        public static final int me_pdf_mark_undo_iv=2131624300;
        public static final int me_pdf_setting_iv=2131624301;
        public static final int me_pdf_top_layout=2131624294;
        public static final int moreButton=2131624310;
        public static final int name=2131624115;
        public static final int outlineButton=2131624308;
        public static final int page=2131624056;
        public static final int pageNumber=2131624338;
        public static final int pageSlider=2131624337;
        public static final int popupwindow_listview=2131625954;
        public static final int popupwindow_listview_txt=2131625955;
        public static final int printButton=2131624329;
        public static final int progressBar1=2131626051;
        public static final int proofButton=2131624328;
        public static final int pull_out=2131624050;
        public static final int pull_to_refresh_header_arrow=2131626056;
        public static final int pull_to_refresh_header_progressbar=2131626057;
        public static final int pull_to_refresh_image=2131626053;
        public static final int pull_to_refresh_loading_layout=2131626055;
        public static final int pull_to_refresh_progress=2131626054;
        public static final int pull_to_refresh_sub_text=2131626059;
        public static final int pull_to_refresh_text=2131626058;
        public static final int pullup_icon=2131625450;
        public static final int radial=2131624044;
        public static final int reflowButton=2131624307;
        public static final int restart=2131624037;
        public static final int reverse=2131624038;
        public static final int right=2131624047;
        public static final int scrollview=2131623965;
        public static final int searchBack=2131624314;
        public static final int searchButton=2131624309;
        public static final int searchForward=2131624315;
        public static final int searchText=2131624313;
        public static final int sepsButton=2131624306;
        public static final int show_load_data_shimmer_view=2131626050;
        public static final int stable_half=2131624052;
        public static final int stable_max=2131624053;
        public static final int stable_min=2131624054;
        public static final int strikeOutButton=2131624320;
        public static final int sure=2131626676;
        public static final int switcher=2131624302;
        public static final int textView1=2131624746;
        public static final int text_showall=2131626679;
        public static final int title=2131624072;
        public static final int top=2131624048;
        public static final int topBar0Main=2131624303;
        public static final int topBar1Search=2131624311;
        public static final int topBar2Annot=2131624316;
        public static final int topBar3Delete=2131624322;
        public static final int topBar4More=2131624326;
        public static final int topBar5Accept=2131624332;
        public static final int tv_right=2131626672;
        public static final int tv_right2=2131626669;
        public static final int tv_title=2131624426;
        public static final int tv_update_content=2131626675;
        public static final int tv_update_desc=2131626674;
        public static final int underlineButton=2131624319;
        public static final int webview=2131623980;
        public static final int xlistview_footer_content=2131626753;
        public static final int xlistview_footer_hint_textview=2131626755;
        public static final int xlistview_footer_progressbar=2131626754;
        public static final int xlistview_header_arrow=2131626759;
        public static final int xlistview_header_content=2131626756;
        public static final int xlistview_header_hint_textview=2131626758;
        public static final int xlistview_header_progressbar=2131626760;
        public static final int xlistview_header_text=2131626757;
    }

	public static final class styleable {
        public static final int AutofitTextView_minTextSize=0;
        public static final int AutofitTextView_precision=1;
        public static final int AutofitTextView_sizeToFit=2;
        public static final int BtnClickLayout_bottomColor=0;
        public static final int BtnClickLayout_clickColor=1;
        public static final int BtnClickLayout_isAllRipple=2;
        public static final int BtnClickLayout_isAllViewRipple=3;
        public static final int HeaderViewStyle_leftImg=1;
        public static final int HeaderViewStyle_leftTxt=2;
        public static final int HeaderViewStyle_right2Img=5;
        public static final int HeaderViewStyle_right2Txt=6;
        public static final int HeaderViewStyle_rightImg=3;
        public static final int HeaderViewStyle_rightTxt=4;
        public static final int HeaderViewStyle_titleTxt=0;
        public static final int HorizontalStatusDotGroupViewStyle_itemHeight=0;
        public static final int HorizontalStatusDotViewStyle_lineType=0;
        public static final int HorizontalStatusDotViewStyle_secondTextDesc=4;
        public static final int HorizontalStatusDotViewStyle_status=2;
        public static final int HorizontalStatusDotViewStyle_textDesc=3;
        public static final int HorizontalStatusDotViewStyle_uiStyle=1;
        public static final int ImageTextButton_src=0;
        public static final int ImageTextButton_text=1;
        public static final int ImageTextButton_textColor=3;
        public static final int ImageTextButton_textSize=2;
        public static final int MultifunctionListView_emptyView=1;
        public static final int MultifunctionListView_errorView=2;
        public static final int MultifunctionListView_loadingView=0;
        public static final int MyRatingBar_clickable=6;
        public static final int MyRatingBar_starCount=2;
        public static final int MyRatingBar_starEmpty=3;
        public static final int MyRatingBar_starFill=4;
        public static final int MyRatingBar_starHalf=5;
        public static final int MyRatingBar_starImageSize=0;
        public static final int MyRatingBar_starPadding=1;
        public static final int MyRatingBar_starStep=7;
        public static final int MyRatingBar_stepSize=8;
        public static final int PagerTabGroupStyle_tab_width_wrap=3;
        public static final int PagerTabGroupStyle_text_spacing=2;
        public static final int PagerTabGroupStyle_title_strs=1;
        public static final int PagerTabGroupStyle_ui_style=0;
        public static final int PullToRefresh_ptrAdapterViewBackground=16;
        public static final int PullToRefresh_ptrAnimationStyle=12;
        public static final int PullToRefresh_ptrDrawable=6;
        public static final int PullToRefresh_ptrDrawableBottom=18;
        public static final int PullToRefresh_ptrDrawableEnd=8;
        public static final int PullToRefresh_ptrDrawableStart=7;
        public static final int PullToRefresh_ptrDrawableTop=17;
        public static final int PullToRefresh_ptrHeaderBackground=1;
        public static final int PullToRefresh_ptrHeaderSubTextColor=3;
        public static final int PullToRefresh_ptrHeaderTextAppearance=10;
        public static final int PullToRefresh_ptrHeaderTextColor=2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled=14;
        public static final int PullToRefresh_ptrMode=4;
        public static final int PullToRefresh_ptrOverScroll=9;
        public static final int PullToRefresh_ptrRefreshableViewBackground=0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling=15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled=13;
        public static final int PullToRefresh_ptrShowIndicator=5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance=11;
        public static final int ShimmerFrameLayout_angle=6;
        public static final int ShimmerFrameLayout_auto_start=0;
        public static final int ShimmerFrameLayout_base_alpha=1;
        public static final int ShimmerFrameLayout_dropoff=7;
        public static final int ShimmerFrameLayout_duration=2;
        public static final int ShimmerFrameLayout_fixed_height=9;
        public static final int ShimmerFrameLayout_fixed_width=8;
        public static final int ShimmerFrameLayout_intensity=10;
        public static final int ShimmerFrameLayout_relative_height=12;
        public static final int ShimmerFrameLayout_relative_width=11;
        public static final int ShimmerFrameLayout_repeat_count=3;
        public static final int ShimmerFrameLayout_repeat_delay=4;
        public static final int ShimmerFrameLayout_repeat_mode=5;
        public static final int ShimmerFrameLayout_shape=13;
        public static final int ShimmerFrameLayout_tilt=14;
        public static final int SmartDisplayTextViewStyle_marqueeTxt=0;
        public static final int SwipeLayout_drag_edge=0;
        public static final int SwipeLayout_show_mode=1;
        public static final int SwitchButton_bmHeight=1;
        public static final int SwitchButton_bmWidth=0;
        public static final int VoiceAnimator_animationMode=6;
        public static final int VoiceAnimator_dotColors=1;
        public static final int VoiceAnimator_dotsCount=0;
        public static final int VoiceAnimator_dotsMargin=5;
        public static final int VoiceAnimator_dotsMaxHeight=2;
        public static final int VoiceAnimator_dotsMinHeight=3;
        public static final int VoiceAnimator_dotsWidth=4;
        public static final int WaveView_wave_color=0;
        public static final int WaveView_wave_coreImageRadius=1;
        public static final int WaveView_wave_width=2;
        public static final int roundedimageview_border_inside_color=0;
        public static final int roundedimageview_border_outside_color=2;
        public static final int roundedimageview_border_thickness=1;

		public static final int[] roundedimageview={R.attr.border_inside_color, R.attr.border_thickness, 
														R.attr.border_outside_color };
		public static final int[] VoiceAnimator={ R.attr.dotsCount, R.attr.dotColors, R.attr.dotsMaxHeight
												, R.attr.dotsMinHeight, R.attr.dotsWidth, R.attr.dotsMargin
												, R.attr.animationMode };
		public static final int[] SwipeLayout={ R.attr.drag_edge, R.attr.show_mode };
		public static final int[] PagerTabGroupStyle={ R.attr.ui_style, R.attr.title_strs, R.attr.text_spacing,
														R.attr.tab_width_wrap};
		
		public static final int[] PullToRefresh={ R.attr.ptrRefreshableViewBackground
												,R.attr.ptrHeaderBackground
												,R.attr.ptrHeaderTextColor
												,R.attr.ptrHeaderSubTextColor
												,R.attr.ptrMode
												,R.attr.ptrShowIndicator
												,R.attr.ptrDrawable
												,R.attr.ptrDrawableStart
												,R.attr.ptrDrawableEnd
												,R.attr.ptrOverScroll
												,R.attr.ptrHeaderTextAppearance
												,R.attr.ptrSubHeaderTextAppearance
												,R.attr.ptrAnimationStyle
												,R.attr.ptrScrollingWhileRefreshingEnabled
												,R.attr.ptrListViewExtrasEnabled
												,R.attr.ptrRotateDrawableWhilePulling
												,R.attr.ptrAdapterViewBackground
												,R.attr.ptrDrawableTop
												,R.attr.ptrDrawableBottom
												};
		public static final int[] BtnClickLayout={ R.attr.bottomColor, R.attr.clickColor, R.attr.isAllRipple
													, R.attr.isAllViewRipple };
		public static final int[] ImageTextButton={R.attr.src, R.attr.text, R.attr.textSize, R.attr.textColor};
		public static final int[] MultifunctionListView={ R.attr.loadingView, R.attr.emptyView, R.attr.errorView };
		public static final int[] MyRatingBar={ R.attr.starImageSize,
												R.attr.starPadding,
												R.attr.starCount,
												R.attr.starEmpty,
												R.attr.starFill,
												R.attr.starHalf,
												R.attr.clickable,
												R.attr.starStep,
												R.attr.stepSize };
		public static final int[] HeaderViewStyle={ R.attr.titleTxt, 
													R.attr.leftImg, 
													R.attr.leftTxt, 
													R.attr.rightImg, 
													R.attr.rightTxt, 
													R.attr.right2Img,
													R.attr.right2Txt};
		public static final int[] HorizontalStatusDotGroupViewStyle={ R.attr.itemHeight };
		public static final int[] HorizontalStatusDotViewStyle={ R.attr.lineType, R.attr.uiStyle, R.attr.status,
													R.attr.textDesc, R.attr.secondTextDesc };
		
		public static final int[] AutofitTextView={ R.attr.minTextSize, R.attr.precision, R.attr.sizeToFit };

		public static final int[] SmartDisplayTextViewStyle={
			R.attr.marqueeTxt};
		
		public static final int[] WaveView = {
			R.attr.wave_color,R.attr.wave_coreImageRadius,R.attr.wave_width};
		
		public static final int[] ShimmerFrameLayout={
			R.attr.auto_start, R.attr.base_alpha,
			R.attr.duration,R.attr.repeat_count, R.attr.repeat_delay, R.attr.repeat_mode
			,R.attr.angle
			,R.attr.dropoff
			,R.attr.fixed_width
			,R.attr.fixed_height
			,R.attr.intensity  
			,R.attr.relative_width
			,R.attr.relative_height
			,R.attr.shape
			,R.attr.tilt
		};
		
		public static final int[] SwitchButton={R.attr.bmWidth, R.attr.bmHeight};
    }
}
