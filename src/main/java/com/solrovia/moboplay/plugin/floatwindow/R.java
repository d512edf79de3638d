package com.solrovia.moboplay.plugin.floatwindow;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class anim {
		public static final int float_window_black_hole_clear_rotate=0x7f040000;
		public static final int float_window_black_hole_rotate=0x7f040001;
	}
	public static final class attr {
		public static final int above_wave_color=0x7f010000;
		public static final int blow_wave_color=0x7f010001;
		public static final int progress=0x7f010002;
		public static final int roundColor=0x7f010003;
		public static final int roundProgressColor=0x7f010004;
		public static final int roundProgresstextColor=0x7f010006;
		public static final int roundProgresstextSize=0x7f010007;
		public static final int roundWidth=0x7f010005;
		public static final int max=0x7f010008;
		public static final int textIsDisplayable=0x7f010009;
		public static final int style=0x7f01000a;
	}
	public static final class color {
		public static final int flow_window_mask_bg=0x7f060000;
		public static final int flow_window_sector_menu_bg=0x7f060001;
		public static final int flow_window_memory_progress_bg=0x7f060002;
		public static final int flow_window_memory_progress_nor=0x7f060003;
		public static final int flow_window_memory_progress_middle=0x7f060004;
		public static final int flow_window_memory_progress_high=0x7f060005;
		public static final int flow_window_dialog_update_angle_bg=0x7f060006;
		public static final int flow_window_memory_above_wave_nor=0x7f060007;
		public static final int flow_window_memory_blow_wave_nor=0x7f060008;
		public static final int flow_window_memory_above_wave_middle=0x7f060009;
		public static final int flow_window_memory_blow_wave_middle=0x7f06000a;
		public static final int flow_window_memory_above_wave_high=0x7f06000b;
		public static final int flow_window_memory_blow_wave_high=0x7f06000c;
		public static final int flow_window_dialog_bg=0x7f06000d;
		public static final int flow_window_dialog_title_bg=0x7f06000e;
		public static final int flow_window_dialog_title_text=0x7f06000f;
		public static final int flow_window_dialog_context_text=0x7f060010;
		public static final int flow_window_dialog_btn_ok_bg=0x7f060011;
		public static final int flow_window_dialog_btn_ok_text=0x7f060012;
		public static final int flow_window_dialog_btn_cancel_bg=0x7f060013;
		public static final int flow_window_dialog_btn_cancel_text=0x7f060014;
		public static final int flow_window_dialog_btn_deep_bg=0x7f060015;
	}
	public static final class drawable {
		public static final int bg_floa_window_black_hole_clear=0x7f020000;
		public static final int bg_floa_window_black_hole_mask=0x7f020001;
		public static final int bg_floa_window_black_hole_nor=0x7f020002;
		public static final int bg_float_window_clear=0x7f020003;
		public static final int bg_float_window_memory=0x7f020004;
		public static final int default_app_icon=0x7f020005;
		public static final int float_dialog_bg=0x7f020006;
		public static final int float_dialog_cancel_bt_bg=0x7f020007;
		public static final int float_dialog_ok_bt_bg=0x7f020008;
		public static final int float_windows_deep_clear_btn=0x7f020009;
		public static final int float_windows_toast_bg=0x7f02000a;
		public static final int flow_window_dialog_title_bg=0x7f02000b;
		public static final int icon_floa_window_black_hole_start_1=0x7f02000c;
		public static final int icon_floa_window_black_hole_start_2=0x7f02000d;
		public static final int icon_floa_window_black_hole_start_3=0x7f02000e;
		public static final int icon_float_window_close_nor=0x7f02000f;
		public static final int icon_float_window_close_sel=0x7f020010;
		public static final int icon_float_window_light_auto_nor=0x7f020011;
		public static final int icon_float_window_light_auto_sel=0x7f020012;
		public static final int icon_float_window_light_max_nor=0x7f020013;
		public static final int icon_float_window_light_max_sel=0x7f020014;
		public static final int icon_float_window_light_user_nor=0x7f020015;
		public static final int icon_float_window_light_user_sel=0x7f020016;
		public static final int icon_float_window_mobo=0x7f020017;
		public static final int icon_float_window_mute_nor=0x7f020018;
		public static final int icon_float_window_mute_sel=0x7f020019;
		public static final int icon_float_window_net_disenable_nor=0x7f02001a;
		public static final int icon_float_window_net_disenable_sel=0x7f02001b;
		public static final int icon_float_window_net_enable_nor=0x7f02001c;
		public static final int icon_float_window_net_enable_sel=0x7f02001d;
		public static final int icon_float_window_pull=0x7f02001e;
		public static final int icon_float_window_search=0x7f02001f;
		public static final int icon_float_window_settings=0x7f020020;
		public static final int icon_float_window_shock_disenable_nor=0x7f020021;
		public static final int icon_float_window_shock_disenable_sel=0x7f020022;
		public static final int icon_float_window_shock_enable_nor=0x7f020023;
		public static final int icon_float_window_shock_enable_sel=0x7f020024;
		public static final int icon_float_window_update=0x7f020025;
		public static final int icon_float_window_wifi_disenable_nor=0x7f020026;
		public static final int icon_float_window_wifi_disenable_sel=0x7f020027;
		public static final int icon_float_window_wifi_enable_nor=0x7f020028;
		public static final int icon_float_window_wifi_enable_sel=0x7f020029;
		public static final int selector_float_window_close_bg=0x7f02002a;
		public static final int selector_float_window_light_auto_bg=0x7f02002b;
		public static final int selector_float_window_light_max_bg=0x7f02002c;
		public static final int selector_float_window_light_user_bg=0x7f02002d;
		public static final int selector_float_window_mute_bg=0x7f02002e;
		public static final int selector_float_window_net_disenable_bg=0x7f02002f;
		public static final int selector_float_window_net_enable_bg=0x7f020030;
		public static final int selector_float_window_shock_disenable_bg=0x7f020031;
		public static final int selector_float_window_shock_enable_bg=0x7f020032;
		public static final int selector_float_window_wifi_disenable_bg=0x7f020033;
		public static final int selector_float_window_wifi_enable_bg=0x7f020034;
		public static final int shape_float_window_update_angle=0x7f020035;
	}
	public static final class id {
		public static final int STROKE=0x7f050000;
		public static final int FILL=0x7f050001;
		public static final int rl_big_layout=0x7f050002;
		public static final int rl_memory_layout=0x7f050003;
		public static final int wave_memory=0x7f050004;
		public static final int tv_memory=0x7f050005;
		public static final int rl_app_function=0x7f050006;
		public static final int btn_mobo=0x7f050007;
		public static final int btn_settings=0x7f050008;
		public static final int btn_search=0x7f050009;
		public static final int btn_update=0x7f05000a;
		public static final int tv_update_num=0x7f05000b;
		public static final int rl_sys_function=0x7f05000c;
		public static final int btn_net=0x7f05000d;
		public static final int btn_wifi=0x7f05000e;
		public static final int btn_light=0x7f05000f;
		public static final int btn_shock=0x7f050010;
		public static final int btn_close=0x7f050011;
		public static final int rl_balck_hole_clear_layout=0x7f050012;
		public static final int tv_tip=0x7f050013;
		public static final int fl_balck_hole=0x7f050014;
		public static final int img_balck_hole=0x7f050015;
		public static final int tv_clear_memory=0x7f050016;
		public static final int btn_deep_clear=0x7f050017;
		public static final int clearRecommendView=0x7f050018;
		public static final int adLayout=0x7f05001a;
		public static final int changeBtn=0x7f050019;
		public static final int itemLayout=0x7f05001b;
		public static final int recommend_soft_imageview_icon=0x7f05001c;
		public static final int recommend_soft_text_app_name=0x7f05001d;
		public static final int recommend_soft_text_desc=0x7f05001e;
		public static final int tv_dialog_tv=0x7f05001f;
		public static final int tv_dialog_content=0x7f050020;
		public static final int btn_cancel=0x7f050021;
		public static final int btn_ok=0x7f050022;
		public static final int tv_toast=0x7f050023;
		public static final int img_memory=0x7f050024;
		public static final int rpb_memory=0x7f050025;
	}
	public static final class layout {
		public static final int activity_main=0x7f030000;
		public static final int view_big_float_window=0x7f030001;
		public static final int view_black_hole_clear_float_window=0x7f030002;
		public static final int view_black_hole_float_window=0x7f030003;
		public static final int view_float_window_dialog=0x7f030004;
		public static final int view_float_windows_toast=0x7f030005;
		public static final int view_small_float_window=0x7f030006;
	}
	public static final class string {
		public static final int app_name=0x7f070000;
		public static final int flow_window_dialog_title_close_float_window=0x7f070001;
		public static final int flow_window_dialog_title_content_close_float_window=0x7f070002;
		public static final int flow_window_dialog_btn_cancel=0x7f070003;
		public static final int flow_window_dialog_btn_ok=0x7f070004;
		public static final int flow_window_memory_clear_message=0x7f070005;
		public static final int flow_window_btn_deep_clear=0x7f070006;
		public static final int flow_window_sim_disable=0x7f070007;
		public static final int flow_window_clear_drag_to_here=0x7f070008;
		public static final int flow_window_releasing=0x7f070009;
		public static final int flow_window_released=0x7f07000a;
		public static final int clear_recommend_recent_hot=0x7f07000b;
		public static final int clear_recommend_change=0x7f07000c;
		public static final int common_download=0x7f07000d;
		public static final int memory_nothing_clear=0x7f07000e;
	}
	public static final class style {
		public static final int AppBaseTheme=0x7f080000;
		public static final int AppTheme=0x7f080001;
		public static final int floatWindowdialog=0x7f080002;
	}
	public static final class styleable {
		public static final int[] RoundProgressBar={
			0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
			0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a
		};
		public static final int RoundProgressBar_roundColor=0;
		public static final int RoundProgressBar_roundProgressColor=1;
		public static final int RoundProgressBar_roundWidth=2;
		public static final int RoundProgressBar_roundProgresstextColor=3;
		public static final int RoundProgressBar_roundProgresstextSize=4;
		public static final int RoundProgressBar_max=5;
		public static final int RoundProgressBar_textIsDisplayable=6;
		public static final int RoundProgressBar_style=7;
		public static final int[] WaveView={
			0x7f010000, 0x7f010001, 0x7f010002
		};
		public static final int WaveView_above_wave_color=0;
		public static final int WaveView_blow_wave_color=1;
		public static final int WaveView_progress=2;
	}
}
