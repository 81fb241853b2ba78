package com.sylator.android;

/**
 * Wrapper class for the resources
 */
public final class R {

	public static final class raw {
		public static final int beep=0x7f050000;
		public static final int msg_receive=0x7f050001;
		public static final int shake_dice=0x7f050002;// 2131099650


	}
	public static final class string {
		public static final int share 						= 0x7f0b0004;

		public static final int redo = 0x7f0b0217;
		public static final int finish=0x7f0b0001;

		public static final int order_number=0x7f0b0204;


		public static final int shop_search_hint = 0x7f0b016e;


		public static final int shop_hot_title = 0x7f0b016f;

		public static final int search_history_title = 0x7f0b0170;


		public static final int clear_history_title = 0x7f0b0171;
		
		public static final int result_count = 0x7f0b0172;

		public static final int app_name=0x7f0b0012;
		public static final int msg_load_image_fail = 0x7f0b0013;
		public static final int qq_client_inavailable = 0x7f0b0011;	

		public static final int txt_act_new = 0x7f0b0129;


		public static final int txt_preferential = 0x7f0b00dd;


		public static final int txt_array_pay = 0x7f0b00d8;

		public static final int txt_card = 0x7f0b00d9;

		public static final int txt_card_tip = 0x7f0b00da;

		public static final int txt_card_empty_tip = 0x7f0b00db;

		public static final int txt_join_man_femal_num = 0x7f0b00e6;

		public static final int txt_need_pay = 0x7f0b00dc;

		public static final int txt_order_arrived_money = 0x7f0b00e9;

		public static final int txt_phone_step1 = 0x7f0b007a;

		public static final int txt_phone_step2 = 0x7f0b007b;

		public static final int txt_arrive_pay=0x7f0b00e3;

		public static final int txt_before_pay_price=0x7f0b00e5;

		public static final int txt_before_pay=0x7f0b00e4;

		public static final int txt_arrive_confirm=0x7f0b00e2;

		public static final int txt_card_empty_toast=0x7f0b00de;

		public static final int txt_activity_confirm=0x7f0b00e0;

		public static final int txt_activity_not_confirm=0x7f0b00df;

		public static final int txt_choice=0x7f0b00c7;

		public static final int txt_explain=0x7f0b00c5;

		public static final int txt_explain_limit=0x7f0b00c6;



		public static final int txt_pay_price=0x7f0b00be;

		public static final int txt_pay_price_preplay=0x7f0b00c0;

		public static final int txt_pay_price_tip=0x7f0b00c1;


		public static final int txt_prepay_price_tip=0x7f0b00c2;

		public static final int txt_pay_type=0x7f0b00b9;

		public static final int txt_pay_per=0x7f0b00bc;

		public static final int txt_pay_per_man=0x7f0b00bd;

		public static final int txt_pay_to_price=0x7f0b00bf;




		public static final int txt_pay_free=0x7f0b00ba;



		public static final int txt_pay=0x7f0b00bb;

		public static final int txt_identity_card=0x7f0b00b0;

		public static final int txt_identity_front=0x7f0b00b1;

		public static final int txt_identity_back=0x7f0b00b2;

		public static final int txt_identity_both_tip=0x7f0b00b3;

		public static final int txt_other_mobile=0x7f0b00b4;

		public static final int txt_begin_date=0x7f0b00b5;

		public static final int txt_end_date=0x7f0b00b7;

		public static final int txt_input_text_limit=0x7f0b00ac;


		public static final int txt_input_activity=0x7f0b00b6;


		public static final int txt_join_tip=0x7f0b00a1;

		public static final int txt_join_name_tip=0x7f0b00a5;

		public static final int txt_join_male_tip=0x7f0b00a6;

		public static final int txt_male_tip=0x7f0b00a7;

		public static final int txt_join_giveup=0x7f0b00aa;

		public static final int txt_join_share_tip=0x7f0b00a9;

		public static final int txt_join_female_tip=0x7f0b00a8;

		public static final int txt_join_sure=0x7f0b00ab;

		public static final int txt_img_prettify=0x7f0b0116;

		public static final int txt_img_prettify_cancel=0x7f0b0117;




		public static final int txt_forget_pwd=0x7f0b002b;


		public static final int txt_mobile_paopao=0x7f0b0029;

		public static final int txt_login=0x7f0b0027;


		public static final int dialog_title=0x7f0b001f;

		public static final int dialgo_delete_title=0x7f0b0020;

		public static final int dialgo_delete_title_clear=0x7f0b0021;

		public static final int dialgo_delete_title_format=0x7f0b0022;

		public static final int dialog_citychange=0x7f0b0023;

		public static final int dialog_cancle_attend=0x7f0b0024;

		public static final int dialog_cancle_report=0x7f0b009b;

		public static final int dialog_shield=0x7f0b0025;

		public static final int dialog_cancle_shield=0x7f0b0026;

		public static final int home_text=0x7f0b0015;

		public static final int show_text=0x7f0b0014;

		public static final int message_text=0x7f0b0016;

		public static final int manage_text=0x7f0b0017;


		public static final int txt_club_more=0x7f0b001a;

		public static final int txt_home_activity_more=0x7f0b0019;

		public static final int txt_clear=0x7f0b001d;

		public static final int txt_next_step=0x7f0b001b;

		public static final int txt_cancel=0x7f0b001c;

		public static final int txt_pwd=0x7f0b002a;

		public static final int txt_mobile=0x7f0b0028;

		public static final int txt_club=0x7f0b0018;

		public static final int txt_goto_register=0x7f0b002c;

		public static final int txt_RMB=0x7f0b01cc;

		public static final int txt_nick=0x7f0b003b;

		public static final int txt_male=0x7f0b0041;

		public static final int txt_female=0x7f0b0042;

		public static final int txt_age=0x7f0b0043;

		public static final int txt_done=0x7f0b0045;

		public static final int txt_get_all=0x7f0b0047;

		public static final int txt_clear_all=0x7f0b0048;

		public static final int txt_countdown=0x7f0b005a;

		public static final int txt_pwd_process1=0x7f0b005b;

		public static final int txt_pwd_process2=0x7f0b005c;

		public static final int txt_newpwd=0x7f0b005d;

		public static final int txt_newpwd_repeat=0x7f0b005e;

		public static final int txt_kick=0x7f0b0061;

		public static final int txt_nomore_data=0x7f0b0062;

		public static final int txt_not_found=0x7f0b0064;

		public static final int txt_network_empty=0x7f0b0068;

		public static final int txt_no_limit=0x7f0b0069;

		public static final int txt_logout_account=0x7f0b006f;

		public static final int txt_edit_pwd=0x7f0b0070;

		public static final int txt_edit_mobile=0x7f0b0071;

		public static final int txt_empty_newfans=0x7f0b006c;

		public static final int txt_empty_order=0x7f0b006d;



		public static final int txt_lauch_activity=0x7f0b0088;

		public static final int txt_apply_organizer=0x7f0b0089;

		public static final int txt_carefully_chosen=0x7f0b0084;

		public static final int txt_my_activity=0x7f0b0086;

		public static final int txt_manage_all=0x7f0b008a;

		public static final int txt_manage_no_sure=0x7f0b008c;

		public static final int txt_manage_sure=0x7f0b008b;

		public static final int txt_manage_signup=0x7f0b008d;

		public static final int txt_manage_activity=0x7f0b008f;

		public static final int txt_manage_cancle=0x7f0b008e;

		public static final int txt_manage_user_cancle=0x7f0b0090;

		public static final int txt_manage_user_cancle_yes=0x7f0b0091;

		public static final int txt_manage_user_cancle_no=0x7f0b0092;

		public static final int txt_manage_user_sure=0x7f0b0093;

		public static final int txt_manage_arrive_sure=0x7f0b0094;

		public static final int txt_manage_cancel_sure=0x7f0b0095;

		public static final int txt_manage_user_sure_no=0x7f0b0096;

		public static final int txt_manage_user_call=0x7f0b0097;

		public static final int txt_list_campaign_register=0x7f0b0099;

		public static final int txt_list_campaign_want=0x7f0b009a;

		public static final int dialog_remove_register=0x7f0b009d;

		public static final int submit_join_success=0x7f0b009f;

		public static final int invite_friend_surprise=0x7f0b00a0;

		public static final int txt_lauch_submit_time=0x7f0b0098;
		public static final int default_des=0x7f0b0144;
		public static final int cancel = 0x7f0b021a;
		
		public static final int instapager_login_html = 0x7f0b0000;
		public static final int city_title=0x7f0b00f6;
		public static final int label_show_num=0x7f0b014b;

		public static final int find_fanny=0x7f0b014c;

		public static final int txt_not_support_part =0x7f0b01a1;

		public static final int txt_cancle_report =0x7f0b009c;

		public static final int txt_bind_mobile =0x7f0b004e;
		public static final int txt_bind_new_mobile =0x7f0b004f;

		public static final int confirm_title=0x7f0b020e;

		public static final int ensure=0x7f0b020f;

		public static final int refresh=0x7f0b0211;

		public static final int content_description_icon=0x7f0b0210;
		public static final int cancel_install_msp=0x7f0b0215;
		public static final int cancel_install_alipay=0x7f0b0216;
		public static final int  install_msp=0x7f0b0218;

		public static final int  install_alipay=0x7f0b0219;

		public static final int  download_fail=0x7f0b0214;
		public static final int  download=0x7f0b0213;
		public static final int  processing =0x7f0b0212;
		public static final int	share_to	=0x7f0b0003;
		public static final int	sharing	=0x7f0b0002;
		public static final int	share_completed	=0x7f0b0006;
		public static final int	share_canceled	=0x7f0b0007;
		public static final int	select_one_plat_at_least	=0x7f0b0008;
		public static final int	multi_share	=0x7f0b0005;
		public static final int	refreshing	=0x7f0b000d;
		public static final int	release_to_refresh	=0x7f0b000c;
		public static final int	pull_to_refresh	=0x7f0b000b;
		public static final int	list_friends	=0x7f0b0009;
		public static final int	share_failed	=0x7f0b000a;
		public static final int	select_a_friend	=0x7f0b000f;
		public static final int	shake2share	=0x7f0b000e;
		public static final int	txt_confirm	=0x7f0b01f8;



		public static final int txt_msg_activity = 0x7f0b0159;
		public static final int txt_attention_each = 0x7f0b0138;

		public static final int txt_msg_shows = 0x7f0b0163;

		public static final int auth_cancel = 0x7f0b011a;
		public static final int auth_complete = 0x7f0b011c;
		public static final int auth_error = 0x7f0b011b;
		public static final int button_activity_put_go = 0x7f0b022c;
		public static final int home_search_hint = 0x7f0b00f5;
		public static final int logining = 0x7f0b0119;
		public static final int no_attention = 0x7f0b0147;
		public static final int no_attention_other = 0x7f0b0149;
		public static final int no_fans = 0x7f0b0145;
		public static final int no_fans_other = 0x7f0b0148;
		public static final int no_fans_show = 0x7f0b0146;
		public static final int no_label_show = 0x7f0b014a;
		public static final int pull_to_load_label = 0x7f0b0220;
		public static final int pull_to_refresh_pull_label = 0x7f0b021d;
		public static final int pull_to_refresh_refreshing_label = 0x7f0b021f;
		public static final int pull_to_refresh_release_label = 0x7f0b021e;
		public static final int share_cancel = 0x7f0b0227;
		public static final int share_to_qq = 0x7f0b0226;
		public static final int share_to_qzone = 0x7f0b0225;
		public static final int sinaweibo = 0x7f0b0224;
		public static final int str_wx_login = 0x7f0b0221;
		public static final int subtitle_activity_put_add = 0x7f0b022b;
		public static final int title_activity_chat_notice = 0x7f0b0229;
		public static final int title_activity_private_chat = 0x7f0b0228;
		public static final int title_activity_put_add = 0x7f0b022a;
		public static final int txt_QQ = 0x7f0b0143;
		public static final int txt_activity = 0x7f0b0083;
		public static final int txt_activity_address = 0x7f0b00ae;
		public static final int txt_activity_address_empty = 0x7f0b00ca;
		public static final int txt_activity_arrived = 0x7f0b00e1;
		public static final int txt_activity_begin_end_error = 0x7f0b00d5;
		public static final int txt_activity_begin_error = 0x7f0b00d2;
		public static final int txt_activity_end_error = 0x7f0b00d3;
		public static final int txt_activity_end_stop_error = 0x7f0b00d6;
		public static final int txt_activity_img_empty = 0x7f0b00c9;
		public static final int txt_activity_img_title = 0x7f0b024b;
		public static final int txt_activity_max_img_title = 0x7f0b024c;
		public static final int txt_activity_more = 0x7f0b0085;
		public static final int txt_activity_num_empty = 0x7f0b00cc;
		public static final int txt_activity_organizer = 0x7f0b016b;
		public static final int txt_activity_pay_empty = 0x7f0b00cb;
		public static final int txt_activity_remark_empty = 0x7f0b00d0;
		public static final int txt_activity_remark_short = 0x7f0b00d1;
		public static final int txt_activity_stop_error = 0x7f0b00d4;
		public static final int txt_activity_tip = 0x7f0b00af;
		public static final int txt_activity_title_empty = 0x7f0b00c8;
		public static final int txt_activity_type = 0x7f0b00ad;
		public static final int txt_add_attention = 0x7f0b0137;
		public static final int txt_add_friend = 0x7f0b013b;
		public static final int txt_add_friend_hint = 0x7f0b013c;
		public static final int txt_add_lable = 0x7f0b00fa;
		public static final int txt_addlable_activity = 0x7f0b0107;
		public static final int txt_addlable_better = 0x7f0b00fd;
		public static final int txt_addlable_cancel = 0x7f0b00fe;
		public static final int txt_addlable_club = 0x7f0b0106;
		public static final int txt_addlable_hint = 0x7f0b00fb;
		public static final int txt_addlable_hintextra = 0x7f0b00fc;
		public static final int txt_addlable_max = 0x7f0b0100;
		public static final int txt_addlable_mood = 0x7f0b0105;
		public static final int txt_addlable_note = 0x7f0b0115;
		public static final int txt_addlable_sure = 0x7f0b00ff;
		public static final int txt_addlableclub_max = 0x7f0b0101;
		public static final int txt_address = 0x7f0b0192;
		public static final int txt_address_error = 0x7f0b0199;
		public static final int txt_age_empty = 0x7f0b0051;
		public static final int txt_albumphoto_all = 0x7f0b00f9;
		public static final int txt_all = 0x7f0b01e6;
		public static final int txt_area = 0x7f0b0174;
		public static final int txt_attention = 0x7f0b0120;
		public static final int txt_attentionyou = 0x7f0b015e;
		public static final int txt_bar = 0x7f0b0206;
		public static final int txt_bar_input = 0x7f0b01f4;
		public static final int txt_begin_time_empty = 0x7f0b00cd;
		public static final int txt_binding = 0x7f0b0082;
		public static final int txt_bindingmobile = 0x7f0b0081;
		public static final int txt_book_arrive = 0x7f0b01de;
		public static final int txt_book_cancel = 0x7f0b01cd;
		public static final int txt_book_canceled = 0x7f0b01df;
		public static final int txt_book_confirm = 0x7f0b01d0;
		public static final int txt_book_delete = 0x7f0b01e2;
		public static final int txt_book_expire = 0x7f0b01dd;
		public static final int txt_book_failure = 0x7f0b01d1;
		public static final int txt_book_money = 0x7f0b01aa;
		public static final int txt_book_money_hint = 0x7f0b01ab;
		public static final int txt_book_online = 0x7f0b01a2;
		public static final int txt_book_price = 0x7f0b01cb;
		public static final int txt_book_rebook = 0x7f0b01d2;
		public static final int txt_book_refund = 0x7f0b01e1;
		public static final int txt_book_refunded = 0x7f0b01db;
		public static final int txt_book_shared = 0x7f0b01d4;
		public static final int txt_book_to_be_paid = 0x7f0b01d5;
		public static final int txt_book_to_confirm = 0x7f0b01d9;
		public static final int txt_book_to_consumer = 0x7f0b01d8;
		public static final int txt_book_to_refund = 0x7f0b01da;
		public static final int txt_book_to_share = 0x7f0b01d3;
		public static final int txt_book_topay = 0x7f0b01ce;
		public static final int txt_booked = 0x7f0b01e0;
		public static final int txt_call = 0x7f0b0203;
		public static final int txt_call_staff = 0x7f0b01f7;
		public static final int txt_call_sure = 0x7f0b0201;
		public static final int txt_callcustomer_sure = 0x7f0b0202;
		public static final int txt_cancel_collect = 0x7f0b0200;
		public static final int txt_cancel_join = 0x7f0b00f1;
		public static final int txt_card_available = 0x7f0b01ed;
		public static final int txt_card_cash = 0x7f0b01eb;
		public static final int txt_card_cash_explain = 0x7f0b01ec;
		public static final int txt_card_delete = 0x7f0b01ef;
		public static final int txt_card_select_empty = 0x7f0b01ee;
		public static final int txt_changemobile = 0x7f0b0080;
		public static final int txt_check_mobile = 0x7f0b01a7;
		public static final int txt_choose_staff = 0x7f0b01a6;
		public static final int txt_city_hot = 0x7f0b013d;
		public static final int txt_code_empty = 0x7f0b0036;
		public static final int txt_code_sended = 0x7f0b0038;
		public static final int txt_comment_del = 0x7f0b011e;
		public static final int txt_comment_send = 0x7f0b0155;
		public static final int txt_commit_success = 0x7f0b004a;
		public static final int txt_complet_register = 0x7f0b004d;
		public static final int txt_connect_manage = 0x7f0b00f3;
		public static final int txt_consumer_code = 0x7f0b01cf;
		public static final int txt_contant = 0x7f0b0141;
		public static final int txt_content_exceed = 0x7f0b01af;
		public static final int txt_del = 0x7f0b011d;
		public static final int txt_del_tag = 0x7f0b0113;
		public static final int txt_dimensional_code = 0x7f0b020b;
		public static final int txt_discover_author_recommend = 0x7f0b0166;
		public static final int txt_discover_friend_praise = 0x7f0b0165;
		public static final int txt_drink_price = 0x7f0b0195;
		public static final int txt_end_time_empty = 0x7f0b00ce;
		public static final int txt_error_consume = 0x7f0b01b6;
		public static final int txt_event_babel = 0x7f0b012d;
		public static final int txt_fans_new = 0x7f0b0127;
		public static final int txt_filter = 0x7f0b0178;
		public static final int txt_filter_subscribe = 0x7f0b017d;
		public static final int txt_filter_unsubscribe = 0x7f0b017f;
		public static final int txt_find = 0x7f0b0121;
		public static final int txt_find_head_choiceness = 0x7f0b012f;
		public static final int txt_find_head_title = 0x7f0b012e;
		public static final int txt_format_price = 0x7f0b0181;
		public static final int txt_free_pay = 0x7f0b017e;
		public static final int txt_he_attention = 0x7f0b0134;
		public static final int txt_he_fans = 0x7f0b0132;
		public static final int txt_hi_all = 0x7f0b01bb;
		public static final int txt_hi_coupons = 0x7f0b01ba;
		public static final int txt_history = 0x7f0b010b;
		public static final int txt_history_lable = 0x7f0b016d;
		public static final int txt_hot_lable = 0x7f0b016c;
		public static final int txt_input_code = 0x7f0b020c;
		public static final int txt_input_consumecode = 0x7f0b01b5;
		public static final int txt_input_name = 0x7f0b01a3;
		public static final int txt_input_remark = 0x7f0b01a5;
		public static final int txt_invite_input_code = 0x7f0b00eb;
		public static final int txt_is_attentioned = 0x7f0b0139;
		public static final int txt_is_praise = 0x7f0b0123;
		public static final int txt_join_info = 0x7f0b0232;
		public static final int txt_join_num = 0x7f0b00c4;
		public static final int txt_ktv = 0x7f0b0205;
		public static final int txt_ktv_info = 0x7f0b018e;
		public static final int txt_lablelen_max = 0x7f0b0102;
		public static final int txt_light_all = 0x7f0b01bd;
		public static final int txt_light_hi_coupons = 0x7f0b01bc;
		public static final int txt_load_more = 0x7f0b0156;
		public static final int txt_map = 0x7f0b004b;
		public static final int txt_map_notice = 0x7f0b00f4;
		public static final int txt_message = 0x7f0b014d;
		public static final int txt_min_price = 0x7f0b0180;
		public static final int txt_mobile_check = 0x7f0b0054;
		public static final int txt_mobile_error = 0x7f0b0037;
		public static final int txt_mobile_hint = 0x7f0b01ac;
		public static final int txt_mobile_input = 0x7f0b01f3;
		public static final int txt_mobile_title = 0x7f0b01a4;
		public static final int txt_modify_mobile = 0x7f0b01a8;
		public static final int txt_money_tip = 0x7f0b0207;
		public static final int txt_msg_bill = 0x7f0b015a;
		public static final int txt_msg_eghigh = 0x7f0b015c;
		public static final int txt_msg_egshow = 0x7f0b015d;
		public static final int txt_msg_history_all = 0x7f0b0162;
		public static final int txt_msg_invite = 0x7f0b015b;
		public static final int txt_msg_new = 0x7f0b0125;
		public static final int txt_msg_shows_praise = 0x7f0b0164;
		public static final int txt_msg_sns_chuo_ta = 0x7f0b0160;
		public static final int txt_msg_sys_paopao = 0x7f0b0161;
		public static final int txt_msg_system = 0x7f0b015f;
		public static final int txt_my_paopao_title = 0x7f0b0256;
		public static final int txt_my_show = 0x7f0b0122;
		public static final int txt_myattention = 0x7f0b0131;
		public static final int txt_myfans = 0x7f0b0130;
		public static final int txt_name_input = 0x7f0b01f2;
		public static final int txt_nav = 0x7f0b004c;
		public static final int txt_new_fans = 0x7f0b0158;
		public static final int txt_new_version = 0x7f0b0077;
		public static final int txt_newest = 0x7f0b013f;
		public static final int txt_nickname_empty = 0x7f0b0050;
		public static final int txt_no_card_cash = 0x7f0b021b;
		public static final int txt_no_collect_shop = 0x7f0b021c;
		public static final int txt_no_data = 0x7f0b0136;
		public static final int txt_no_show = 0x7f0b0167;
		public static final int txt_now_version = 0x7f0b0078;
		public static final int txt_one_week = 0x7f0b01e8;
		public static final int txt_ont_month = 0x7f0b01ea;
		public static final int txt_open_link = 0x7f0b020d;
		public static final int txt_open_time = 0x7f0b0190;
		public static final int txt_order_WapPay = 0x7f0b01c6;
		public static final int txt_order_WxPay = 0x7f0b01c7;
		public static final int txt_order_cancle_sure = 0x7f0b01f9;
		public static final int txt_order_choice_pay = 0x7f0b01c4;
		public static final int txt_order_close = 0x7f0b01d6;
		public static final int txt_order_detail = 0x7f0b01be;
		public static final int txt_order_empty = 0x7f0b0055;
		public static final int txt_order_invalid = 0x7f0b01d7;
		public static final int txt_order_money = 0x7f0b00e8;
		public static final int txt_order_my = 0x7f0b01e3;
		public static final int txt_order_name = 0x7f0b0231;
		public static final int txt_order_need_pay = 0x7f0b0234;
		public static final int txt_order_new = 0x7f0b0128;
		public static final int txt_order_online_money = 0x7f0b00ea;
		public static final int txt_order_pay = 0x7f0b01c3;
		public static final int txt_order_pay_sure = 0x7f0b01c5;
		public static final int txt_order_price = 0x7f0b01c9;
		public static final int txt_order_price_success = 0x7f0b01ca;
		public static final int txt_order_refund = 0x7f0b01fc;
		public static final int txt_order_save_shop = 0x7f0b01c0;
		public static final int txt_order_saved = 0x7f0b01bf;
		public static final int txt_order_staff = 0x7f0b01e4;
		public static final int txt_order_tip = 0x7f0b01c1;
		public static final int txt_order_total_price = 0x7f0b0233;
		public static final int txt_order_uppay = 0x7f0b01c8;
		public static final int txt_order_view = 0x7f0b01c2;
		public static final int txt_pa_show = 0x7f0b0173;
		public static final int txt_paopao_del = 0x7f0b0259;
		public static final int txt_part = 0x7f0b0191;
		public static final int txt_party_arrive = 0x7f0b024a;
		public static final int txt_party_cancel_confirm = 0x7f0b0239;
		public static final int txt_party_cancel_content = 0x7f0b023c;
		public static final int txt_party_cancel_continue = 0x7f0b023d;
		public static final int txt_party_cancel_no = 0x7f0b023b;
		public static final int txt_party_cancel_sure = 0x7f0b023a;
		public static final int txt_party_detail_num = 0x7f0b0254;
		public static final int txt_party_detail_success = 0x7f0b0253;
		public static final int txt_party_detail_tip = 0x7f0b0252;
		public static final int txt_party_detail_title = 0x7f0b024d;
		public static final int txt_party_empty = 0x7f0b0235;
		public static final int txt_party_join_empty = 0x7f0b0236;
		public static final int txt_party_join_tip = 0x7f0b024f;
		public static final int txt_party_join_tip_detail = 0x7f0b0250;
		public static final int txt_party_joined = 0x7f0b00ef;
		public static final int txt_party_manage_arriveed_empty = 0x7f0b0247;
		public static final int txt_party_manage_confirmed_empty = 0x7f0b0245;
		public static final int txt_party_manage_empty = 0x7f0b0244;
		public static final int txt_party_manage_not_confirmed_empty = 0x7f0b0246;
		public static final int txt_party_need_know = 0x7f0b0251;
		public static final int txt_party_order_title = 0x7f0b00ed;
		public static final int txt_party_order_to_pay = 0x7f0b00ee;
		public static final int txt_party_organizer = 0x7f0b024e;
		public static final int txt_party_pay_empty = 0x7f0b0238;
		public static final int txt_party_pay_give_up = 0x7f0b0248;
		public static final int txt_party_pay_go_on = 0x7f0b0249;
		public static final int txt_party_return_empty = 0x7f0b0237;
		public static final int txt_party_show_title = 0x7f0b0255;
		public static final int txt_passed = 0x7f0b01b9;
		public static final int txt_pay_connect = 0x7f0b0243;
		public static final int txt_pay_error = 0x7f0b01f6;
		public static final int txt_pay_refresh = 0x7f0b0241;
		public static final int txt_pay_time = 0x7f0b022d;
		public static final int txt_pay_time_delay = 0x7f0b022e;
		public static final int txt_pay_time_delay_dialog = 0x7f0b022f;
		public static final int txt_pay_timeout = 0x7f0b0230;
		public static final int txt_pay_unknow = 0x7f0b023f;
		public static final int txt_pay_unknow_tip = 0x7f0b0240;
		public static final int txt_pay_unknow_title = 0x7f0b023e;
		public static final int txt_pay_view = 0x7f0b0242;
		public static final int txt_praise = 0x7f0b013a;
		public static final int txt_qqzone = 0x7f0b0111;
		public static final int txt_qr_scan = 0x7f0b020a;
	}

 

	
}
