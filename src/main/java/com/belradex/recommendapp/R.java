package com.belradex.recommendapp;

public final class R {
	public static final class array {

		public static final int DatabaseClassName = 0x7f060000;
		
	}
	public static final class dimen {

		public static final int padding_large = 0x7f080002;
		
		public static final int padding_medium = 0x7f080001;
		
		public static final int padding_small = 0x7f080000;
		
	}
	public static final class drawable {
		public static final int bg=0x7f02000d;
		public static final int download_app_btn_selector=0x7f02003c;
		public static final int download_app_normal=0x7f02003d;
		public static final int download_app_pressed=0x7f02003e;
		public static final int ic_action_search=0x7f020072;
		public static final int ic_launcher=0x7f020073;
		public static final int ic_pulltorefresh_arrow=0x7f020074;
		public static final int ic_pulltorefresh_arrow_up=0x7f020075;
		public static final int icon=0x7f020076;
		public static final int icon_loading=0x7f020079;
		public static final int pull_refresh_loading=0x7f020137;
		public static final int title_layout_line=0x7f0201ac;
		public static final int top_btn_back=0x7f0201b2;
		public static final int xian=0x7f020254;
		
	}
	public static final class id {
		
		public static final int btnBack=0x7f0c004f;
		public static final int btnBackHome=0x7f0c0222;
		public static final int btnDownload=0x7f0c006a;
		public static final int btnSearch=0x7f0c0132;
		public static final int imageView=0x7f0c0223;
		public static final int lltitle=0x7f0c0224;
		public static final int lvList=0x7f0c0134;
		public static final int menu_settings=0x7f0c02c5;
		public static final int pull_to_load_image=0x7f0c012c;
		public static final int pull_to_load_progress=0x7f0c012b;
		public static final int pull_to_load_text=0x7f0c012d;
		public static final int pull_to_refresh_header=0x7f0c012a;
		public static final int pull_to_refresh_image=0x7f0c012f;
		public static final int pull_to_refresh_progress=0x7f0c012e;
		public static final int pull_to_refresh_text=0x7f0c0130;
		public static final int pull_to_refresh_updated_at=0x7f0c0131;
		public static final int ribenren=0x7f0c0221;
		public static final int tvAppDes=0x7f0c0226;
		public static final int tvAppName=0x7f0c0225;
		public static final int tvPrompt=0x7f0c0069;
		public static final int tvTitle=0x7f0c0030;
		
	}
	public static final class layout {
		
		public static final int main=0x7f03007b;
		public static final int recommend_activity_main=0x7f030098;
		public static final int recommend_activity_recommend_apps=0x7f030099;
		public static final int recommend_app_list_item=0x7f03009a;
		public static final int recommend_refresh_footer=0x7f03009b;
		public static final int recommend_refresh_header=0x7f03009c;
		public static final int recommend_title_layout=0x7f03009d;
		
	}
	public static final class menu {
		
		public static final int activity_main=0x7f0b0000;
		
	}
	public static final class string {
		
		public static final int DatabaseName = 0x7f070000;
		
		public static final int DatabasePackageName = 0x7f070002;
		
		public static final int DatabaseVersion = 0x7f070001;
		
		
		public static final int app_name=0x7f070004;
		public static final int hello=0x7f070003;
		public static final int hello_world=0x7f070005;
		public static final int menu_settings=0x7f070006;
		public static final int pull_to_refresh_footer_pull_label=0x7f070009;
		public static final int pull_to_refresh_footer_refreshing_label=0x7f07000a;
		public static final int pull_to_refresh_footer_release_label=0x7f070008;
		public static final int pull_to_refresh_pull_label=0x7f07000b;
		public static final int pull_to_refresh_refreshing_label=0x7f07000d;
		public static final int pull_to_refresh_release_label=0x7f07000c;
		public static final int pull_to_refresh_tap_label=0x7f07000e;
		public static final int title_activity_main=0x7f070007;
		
	}
	public static final class style {
		
		public static final int AppTheme=0x7f090000;
		
	}
	
}
