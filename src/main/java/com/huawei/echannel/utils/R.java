package com.huawei.echannel.utils;

/**
 * 自定义R文件。
 * 
 */
public final class R
{
    /**
     * drawable
     */
    public static final class drawable
    {
        public static final int topbar_comment_back_up = 2130839593;

        // 加载进度条
        public static final int ulib_chat_loading = 2130839615;

        // 标题栏左边返回图标
        public static final int ulib_head_left = 2130839616;

        // 渐变背景
        public static final int ulib_jianbian_background = 2130839617;

        // 版本升级确认框背景
        public static final int ulib_update_confirm_bg = 2130839644;

        // 版本升级下载图片
        public static final int ulib_version_down_img = 2130839645;

        // 版本升级图片
        public static final int ulib_version_img1 = 2130839646;

        // 版本升级图片
        public static final int ulib_version_img2 = 2130839647;

        // 标签图标
        public static final int ulib_pager_tab_itembg1 = 2130839640;
        public static final int ulib_pager_tab_itembg1_c = 2130839641;
        public static final int ulib_pager_tab_itembg2 = 2130839642;
        public static final int ulib_pager_tab_itembg2_c = 2130839643;
        
        /** 等待框 动画 */
       public static final int ulib_load_dialog_anima_eye = 2130839618;
       public static final int ulib_load_dialog_eye01 = 2130839619;
       public static final int ulib_load_dialog_eye02 = 2130839620;
       public static final int ulib_load_dialog_eye03 = 2130839621;
       public static final int ulib_load_dialog_eye04 = 2130839622;
       public static final int ulib_load_dialog_eye05 = 2130839623;
       public static final int ulib_load_dialog_eye06 = 2130839624;
       public static final int ulib_load_dialog_eye07 = 2130839625;
       public static final int ulib_load_dialog_eye08 = 2130839626;
       public static final int ulib_load_dialog_eye09 = 2130839627;
       public static final int ulib_load_dialog_eye10 = 2130839628;
       public static final int ulib_load_dialog_eye11 = 2130839629;
       public static final int ulib_load_dialog_eye12 = 2130839630;
       public static final int ulib_load_dialog_eye13 = 2130839631;
       public static final int ulib_load_dialog_eye14 = 2130839632;
       public static final int ulib_load_dialog_eye15 = 2130839633;
       public static final int ulib_load_dialog_eye16 = 2130839634;
       public static final int ulib_load_dialog_eye17 = 2130839635;
       public static final int ulib_load_dialog_eye18 = 2130839636;
       public static final int ulib_load_dialog_eye19 = 2130839637;
       public static final int ulib_load_dialog_eye20 = 2130839638;
       public static final int ulib_load_dialog_rotate_tick = 2130839639;
       /**文字框全收展 背景*/
       public static final int ulib_window_text_all_bg = 2130839648;
       /** 
        * 下拉刷新
        */
       public static final int default_ptr_flip = 2130838021;
       public static final int default_ptr_rotate = 2130838022;
       public static final int indicator_arrow = 2130838645;
       public static final int indicator_bg_bottom = 2130838646;
       public static final int indicator_bg_top = 2130838647;


    }

    /**
     * id
     */
    public static final class id
    {
        public static final int imv_left = 2131626667;

        public static final int tv_title = 2131624426;

        public static final int layout_right2 = 2131626668;

        public static final int imv_right2 = 2131626670;

        public static final int tv_right2 = 2131626669;

        public static final int layout_right = 2131626671;

        public static final int tv_right = 2131626672;

        // 等待框
        public static final int iv_wait_dialog = 2131626678;

        //版本升级描述
        public static final int tv_update_desc = 2131626674;
        public static final int tv_update_content = 2131626675;

        public static final int Half = 2131624023;

        public static final int Full = 2131624022;

        public static final int bottom = 2131624045;

        public static final int left = 2131624046;

        public static final int right = 2131624047;

        public static final int top = 2131624048;

        public static final int lay_down = 2131624049;
        public static final int text_showall = 2131626679;

        public static final int pull_out = 2131624050;

        public static final int imv_right = 2131626673;

        public static final int sure = 2131626676;

        public static final int cancle = 2131626677;

        public static final int gridview = 2131623951;
        // 下拉刷新
        public static final int pull_to_refresh_text = 2131626058;
        public static final int pull_to_refresh_sub_text = 2131626059;
        public static final int pull_to_refresh_progress = 2131626054;
        public static final int fl_inner = 2131626052;
        public static final int pull_to_refresh_image = 2131626053;
        
        public static final int webview = 2131623980;
        public static final int scrollview =  2131623965;
    }

    /**
     * string
     */
    public static final class string
    {
        public static final int ulib_exception_no_network = 2131230781;
        public static final int ulib_exception_server_abnormal = 2131230782;
        public static final int ulib_download_finish = 2131230779;
        public static final int ulib_update_version_findversion = 2131230789;
        public static final int ulib_update_version_desc = 2131230787;
        public static final int ulib_update_version_downoad = 2131230788;
        public static final int ulib_update_version_cancel = 2131230786;
        public static final int ulib_update_version_already_newest = 2131230785;
        public static final int ulib_downloading = 2131230780;
        public static final int ulib_request_error = 2131230784;
        public static final int ulib_dialog_sure = 2131230778;
        public static final int ulib_dialog_cancle = 2131230777;
        //版本升级强制退出界面描述
        public static final int ulib_update_version_force_exit0 = 2131232057;
        public static final int ulib_update_version_force_exit1 = 2131232058;
        public static final int ulib_update_version_force_exit2 = 2131232059;
        public static final int ulib_update_version_force_exit3 = 2131232060;
        public static final int ulib_update_version_force_exit4 = 2131232061;
        public static final int ulib_update_version_force_exit5 = 2131232062;
        public static final int ulib_exception_server_busy = 2131232028;

        // 历史搜索记录
        public static final int ulib_last_search_hint = 2131230783;

        public static final int clear_history = 2131230768;

        // 差分更新
        public static final int ulib_bundle_update_success = 2131230776;
        public static final int ulib_bundle_update_fail = 2131230775;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131230769;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131230770;
        public static final int pull_to_refresh_from_bottom_release_label = 2131230771;
        public static final int pull_to_refresh_pull_label = 2131230772;
        public static final int pull_to_refresh_refreshing_label = 2131230773;
        public static final int pull_to_refresh_release_label = 2131230774;

	}

    /**
	 * color
	 * 
	 */
    public static final class color
    {
        // 透明
        public static final int ulib_transparent = 2131558853;

        // 白色
        public static final int ulib_white = 2131558854;

        // 稍微带点白色
        public static final int ulib_little_white = 2131558852;

        // 天蓝色
        public static final int ulib_deepskyblue = 2131558851;
        
        /**各项标签字体颜色选择*/
        public static final int ulib_pager_tab_itemtxt_s1 = 2131558901;
        public static final int ulib_pager_tab_itemtxt_s2 = 2131558902;
        public static final int ulib_pager_tab_itemtxt_s3 = 2131558903; 
        public static final int ulib_header_right_btn_txt = 2131558900;
    }

    /**
     * layout
     * 
     */
    public static final class layout
    {
        public static final int ulib_update_dialog_layout = 2130903571;

        public static final int ulib_view_dialog_load_eye = 2130903572;
        public static final int ulib_view_dialog_load_tick = 2130903573;
        
        public static final int ulib_header_view = 2130903567; 
        public static final int ulib_pager_tab_item1 = 2130903568; 
        public static final int ulib_pager_tab_item2 = 2130903569; 
        public static final int ulib_pager_tab_item3 = 2130903570; 
        public static final int ulib_window_text_all_layout = 2130903574; 
        /**下拉刷新*/
        public static final int pull_to_refresh_header_vertical = 2130903460;
        public static final int pull_to_refresh_header_horizontal = 2130903459;
	}
	
	/**
	 * anim
	 */
	public static final class anim
	{
	    //底部菜单栏进出
	    public static final int ulib_menu_bottombar_in = 2130968638;
	    public static final int ulib_menu_bottombar_out = 2130968639;
        /** 下拉刷新 */
        public static final int slide_in_from_bottom = 2130968634;
        public static final int slide_in_from_top = 2130968635;
        public static final int slide_out_to_bottom = 2130968636;
        public static final int slide_out_to_top = 2130968637;
	}

    public static final class dimen
    {
        // 标准标题栏高度
        public static final int ulib_header_height = 2131362407;
        /** 下拉刷新 */
        public static final int indicator_right_padding = 2131362170;
        public static final int indicator_internal_padding = 2131362169;
        public static final int indicator_corner_radius = 2131362168;
        public static final int header_footer_top_bottom_padding = 2131362124;
        public static final int header_footer_left_right_padding = 2131362123;


    }
	
	/**
     * 其他
     * 
     */
    public static final class style
    {
        // 等待框
        public static final int ulib_loading_dialog_transparent = 2131427726;

        public static final int ulib_loading_dialog_translucent = 2131427725;
    }

    /**
     * attr
     */
    public static final class attr
    {
        public static final int bmHeight = 2130772329;
        public static final int bmWidth = 2130772328;
        public static final int border_inside_color = 2130772379;
        public static final int border_outside_color = 2130772381;
        public static final int border_thickness = 2130772380;
        public static final int clickable = 2130772233;
        public static final int drag_edge = 2130772326;
        public static final int emptyView = 2130772225;
        public static final int errorView = 2130772226;
        public static final int itemHeight = 2130772188;
        public static final int leftImg = 2130772182;
        public static final int leftTxt = 2130772183;
        public static final int lineType = 2130772189;
        public static final int loadingView = 2130772224;
        public static final int marqueeTxt = 2130772303;
        public static final int minTextSize = 2130772149;
        public static final int precision = 2130772150;
        public static final int ptrAdapterViewBackground = 2130772259;
        public static final int ptrAnimationStyle = 2130772255;
        public static final int ptrDrawable = 2130772249;
        public static final int ptrDrawableBottom = 2130772261;
        public static final int ptrDrawableEnd = 2130772251;
        public static final int ptrDrawableStart = 2130772250;
        public static final int ptrDrawableTop = 2130772260;
        public static final int ptrHeaderBackground = 2130772244;
        public static final int ptrHeaderSubTextColor = 2130772246;
        public static final int ptrHeaderTextAppearance = 2130772253;
        public static final int ptrHeaderTextColor = 2130772245;
        public static final int ptrListViewExtrasEnabled = 2130772257;
        public static final int ptrMode = 2130772247;
        public static final int ptrOverScroll = 2130772252;
        public static final int ptrRefreshableViewBackground = 2130772243;
        public static final int ptrRotateDrawableWhilePulling = 2130772258;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130772256;
        public static final int ptrShowIndicator = 2130772248;
        public static final int ptrSubHeaderTextAppearance = 2130772254;
        public static final int right2Img = 2130772186;
        public static final int right2Txt = 2130772187;
        public static final int rightImg = 2130772184;
        public static final int rightTxt = 2130772185;
        public static final int secondTextDesc = 2130772193;
        public static final int show_mode = 2130772327;
        public static final int sizeToFit = 2130772151;
        public static final int src = 2130772194;
        public static final int starCount = 2130772229;
        public static final int starEmpty = 2130772230;
        public static final int starFill = 2130772231;
        public static final int starHalf = 2130772232;
        public static final int starImageSize = 2130772227;
        public static final int starPadding = 2130772228;
        public static final int starStep = 2130772234;
        public static final int status = 2130772191;
        public static final int stepSize = 2130772235;
        public static final int tab_width_wrap = 2130772239;
        public static final int text = 2130772195;
        public static final int textColor = 2130772197;
        public static final int textDesc = 2130772192;
        public static final int textSize = 2130772196;
        public static final int text_spacing = 2130772238;
        public static final int titleTxt = 2130772181;
        public static final int title_strs = 2130772237;
        public static final int uiStyle = 2130772190;
        public static final int ui_style = 2130772236;
    }
    
    public static final class styleable
    {
        /** 下拉刷新 */
  		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrDrawableBottom = 18;
        
      
  		/**圆角图片*/
  		public static final int roundedimageview_border_inside_color = 0;
  		public static final int roundedimageview_border_thickness = 1;
  		public static final int roundedimageview_border_outside_color = 2;
  		
        /** 标题栏 */
  		public static final int HeaderViewStyle_titleTxt = 0;
		public static final int HeaderViewStyle_leftImg = 1;
		public static final int HeaderViewStyle_leftTxt = 2;
		public static final int HeaderViewStyle_rightImg = 3;
		public static final int HeaderViewStyle_rightTxt = 4;
		public static final int HeaderViewStyle_right2Img = 5;
		public static final int HeaderViewStyle_right2Txt = 6;
        /** 红绿灯 */
  		public static final int HorizontalStatusDotViewStyle_lineType = 0;
		public static final int HorizontalStatusDotViewStyle_uiStyle = 1;
		public static final int HorizontalStatusDotViewStyle_status = 2;
		public static final int HorizontalStatusDotViewStyle_textDesc = 3;
		public static final int HorizontalStatusDotViewStyle_secondTextDesc = 4;
		/**一组红绿灯*/
		public static final int HorizontalStatusDotGroupViewStyle_itemHeight = 0;
		/** 图文控件 */
		public static final int ImageTextButton_src = 0;
		public static final int ImageTextButton_text = 1;
		public static final int ImageTextButton_textSize = 2;
		public static final int ImageTextButton_textColor = 3;

		public static final int AutofitTextView_minTextSize = 0;
		public static final int AutofitTextView_precision = 1;
		public static final int AutofitTextView_sizeToFit = 2;

		public static final int MultifunctionListView_loadingView = 0;
		public static final int MultifunctionListView_emptyView = 1;
		public static final int MultifunctionListView_errorView = 2;

		/**星星图标*/
		public static final int MyRatingBar_starImageSize = 0;
		public static final int MyRatingBar_starPadding = 1;
		public static final int MyRatingBar_starCount = 2;
		public static final int MyRatingBar_starEmpty = 3;
		public static final int MyRatingBar_starFill = 4;
		public static final int MyRatingBar_starHalf = 5;
		public static final int MyRatingBar_clickable = 6;
		public static final int MyRatingBar_starStep = 7;
		public static final int MyRatingBar_stepSize = 8;

		/**标签页*/
		public static final int PagerTabGroupStyle_ui_style = 0;
		public static final int PagerTabGroupStyle_title_strs = 1;
		public static final int PagerTabGroupStyle_text_spacing = 2;
		public static final int PagerTabGroupStyle_tab_width_wrap = 3;

		public static final int SmartDisplayTextViewStyle_marqueeTxt = 0;

		public static final int SwipeLayout_drag_edge = 0;
		public static final int SwipeLayout_show_mode = 1;

		/**开关*/
		public static final int SwitchButton_bmWidth = 0;
		public static final int SwitchButton_bmHeight = 1;
		
        public static final int[] AutofitTextView = { 
		        R.attr.minTextSize, 
		        R.attr.precision, 
		        R.attr.sizeToFit 
		};
        /** 标题栏 */
		public static final int[] HeaderViewStyle  = {
		    R.attr.titleTxt, 
		    R.attr.leftImg,
		    R.attr.leftTxt, 
		    R.attr.rightImg,
		    R.attr.rightTxt, 
		    R.attr.right2Img, 
		    R.attr.right2Txt
		};
		/**一组红绿灯*/
		public static final int[] HorizontalStatusDotGroupViewStyle  = {
		    R.attr.itemHeight
		};
        /** 红绿灯 */
		public static final int[] HorizontalStatusDotViewStyle = {
		    R.attr.lineType, 
		    R.attr.uiStyle,
		    R.attr.status, 
		    R.attr.textDesc, 
		    R.attr.secondTextDesc
		};
		/** 图文控件 */
		public static final int[] ImageTextButton = {
		    R.attr.src, 
		    R.attr.text, 
		    R.attr.textSize, 
		    R.attr.textColor
		};
		public static final int[] MultifunctionListView = { 
			R.attr.loadingView, 
			R.attr.emptyView, 
			R.attr.errorView 
		};
		/**星星图标*/
		public static final int[] MyRatingBar = {
			R.attr.starImageSize, 
			R.attr.starPadding, 
			R.attr.starCount,
			R.attr.starEmpty,
			R.attr.starFill,
			R.attr.starHalf,
			R.attr.clickable,
			R.attr.starStep,
			R.attr.stepSize 
		};
		/**标签页*/
		public static final int[] PagerTabGroupStyle = { 
	        R.attr.ui_style, 
	        R.attr.title_strs, 
	        R.attr.text_spacing,
	        R.attr.tab_width_wrap
	    };

		/**下拉刷新*/
		public static final int[] PullToRefresh = { 
			R.attr.ptrRefreshableViewBackground, 
			R.attr.ptrHeaderBackground,
			R.attr.ptrHeaderTextColor, 
			R.attr.ptrHeaderSubTextColor,
			R.attr.ptrMode, 
			R.attr.ptrShowIndicator,
			R.attr.ptrDrawable, 
			R.attr.ptrDrawableStart,
			R.attr.ptrDrawableEnd, 
			R.attr.ptrOverScroll,
			R.attr.ptrHeaderTextAppearance,
			R.attr.ptrSubHeaderTextAppearance,
			R.attr.ptrAnimationStyle,
			R.attr.ptrScrollingWhileRefreshingEnabled,
			R.attr.ptrListViewExtrasEnabled,
			R.attr.ptrRotateDrawableWhilePulling,
			R.attr.ptrAdapterViewBackground, 
			R.attr.ptrDrawableTop,
			R.attr.ptrDrawableBottom 
		};
		
		public static final int[] SmartDisplayTextViewStyle = { 
			R.attr.marqueeTxt
		};
		public static final int[] SwipeLayout = {
			R.attr.drag_edge, 
			R.attr.show_mode 
		};
		
		/**开关*/
		public static final int[] SwitchButton = { 
			R.attr.bmWidth, 
			R.attr.bmHeight 
		};
		
		/**圆角图片*/
		public static final int[] roundedimageview = {
	        R.attr.border_inside_color,
	        R.attr.border_thickness,
	        R.attr.border_outside_color
	    };
		
		
    }
    
}
