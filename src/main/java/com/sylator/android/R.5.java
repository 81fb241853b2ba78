package com.sylator.android;

public final class R {
    
          public static final class string {
        public static final int txt_recommend=0x7f0b013e;

        public static final int txt_register=0x7f0b0032;

        public static final int txt_register_agree=0x7f0b003c;

        public static final int txt_register_completeuserinfo=0x7f0b003e;

        public static final int txt_register_getverify=0x7f0b0035;

        public static final int txt_register_note=0x7f0b0033;

        public static final int txt_register_pwd=0x7f0b003a;

        public static final int txt_register_regetverify=0x7f0b0039;

        public static final int txt_register_useragreement=0x7f0b003d;

        public static final int txt_register_verifynumber=0x7f0b0034;

        public static final int txt_registered_users=0x7f0b0140;

        public static final int txt_registration_num=0x7f0b00e7;

        public static final int txt_release=0x7f0b0104;

        public static final int txt_remark=0x7f0b01e5;

        public static final int txt_remove_data=0x7f0b0063;

        public static final int txt_replace_tag=0x7f0b0114;

        public static final int txt_reset_errordiff=0x7f0b0060;

        public static final int txt_reset_errorlen=0x7f0b005f;

        public static final int txt_safe_process1=0x7f0b007e;

        public static final int txt_safe_process2=0x7f0b007f;

        public static final int txt_save=0x7f0b0066;

        public static final int txt_save_commit=0x7f0b0049;

        public static final int txt_save_image=0x7f0b016a;

        public static final int txt_sd_error=0x7f0b0065;

        public static final int txt_sdf=0x7f0b0044;

        public static final int txt_search_activity=0x7f0b0087;

        public static final int txt_searchlable_club=0x7f0b0109;

        public static final int txt_searchlable_mood=0x7f0b0108;

        public static final int txt_searchlable_near=0x7f0b010c;

        public static final int txt_searchlable_searchguide_head=0x7f0b010a;

        public static final int txt_seat_empty=0x7f0b01f5;

        public static final int txt_seat_price=0x7f0b0193;

        public static final int txt_seatprice=0x7f0b0194;

        public static final int txt_select_time_seat=0x7f0b01b3;

        public static final int txt_service_mobile=0x7f0b00f0;

        public static final int txt_set_success=0x7f0b007d;

        public static final int txt_settings=0x7f0b006e;

        public static final int txt_sex=0x7f0b0040;

        public static final int txt_sex_choice=0x7f0b01ad;

        public static final int txt_share=0x7f0b0103;

        public static final int txt_share_tip=0x7f0b00a3;

        public static final int txt_share_tip_titel=0x7f0b00a2;

        public static final int txt_share_to=0x7f0b00a4;

        public static final int txt_shareto=0x7f0b010e;

        public static final int txt_she_attention=0x7f0b0135;

        public static final int txt_she_fans=0x7f0b0133;

        public static final int txt_shop_activity=0x7f0b0189;

        public static final int txt_shop_activity_all=0x7f0b018a;

        public static final int txt_shop_back_num=0x7f0b0187;

        public static final int txt_shop_book_free=0x7f0b0184;

        public static final int txt_shop_book_mobile=0x7f0b0186;

        public static final int txt_shop_book_now=0x7f0b0185;

        public static final int txt_shop_book_num=0x7f0b0188;

        public static final int txt_shop_close=0x7f0b0198;

        public static final int txt_shop_collect=0x7f0b01f0;

        public static final int txt_shop_content=0x7f0b018f;

        public static final int txt_shop_detail=0x7f0b0183;

        public static final int txt_shop_empty=0x7f0b0182;

        public static final int txt_shop_error_title=0x7f0b019f;

        public static final int txt_shop_info=0x7f0b018c;

        public static final int txt_shop_info_double=0x7f0b019b;

        public static final int txt_shop_info_error=0x7f0b019a;

        public static final int txt_shop_info_more=0x7f0b018d;

        public static final int txt_shop_input=0x7f0b019e;

        public static final int txt_shop_mobile=0x7f0b0208;

        public static final int txt_shop_mobile_tip=0x7f0b0209;

        public static final int txt_shop_other=0x7f0b019c;

        public static final int txt_shop_request=0x7f0b01f1;

        public static final int txt_shop_staff=0x7f0b018b;

        public static final int txt_shop_thank=0x7f0b019d;

        public static final int txt_show_comment=0x7f0b0153;

        public static final int txt_show_del=0x7f0b0152;

        public static final int txt_show_detail=0x7f0b014e;

        public static final int txt_show_detail_sideslip=0x7f0b0157;

        public static final int txt_show_hint_add=0x7f0b0150;

        public static final int txt_show_hint_reply=0x7f0b0151;

        public static final int txt_show_new=0x7f0b0126;

        public static final int txt_show_praise=0x7f0b0154;

        public static final int txt_show_realease=0x7f0b0112;

        public static final int txt_show_recommend=0x7f0b012c;

        public static final int txt_show_reply=0x7f0b014f;

        public static final int txt_show_tag_hide=0x7f0b0169;

        public static final int txt_show_tag_show=0x7f0b0168;

        public static final int txt_showrelease_failed=0x7f0b012a;

        public static final int txt_showrelease_note=0x7f0b010d;

        public static final int txt_showrelease_retry=0x7f0b012b;

        public static final int txt_signature=0x7f0b01b7;

        public static final int txt_sinablog=0x7f0b010f;

        public static final int txt_skip=0x7f0b003f;

        public static final int txt_sns_login=0x7f0b002d;

        public static final int txt_sns_message=0x7f0b0031;

        public static final int txt_sns_qq=0x7f0b002e;

        public static final int txt_sns_sina=0x7f0b002f;

        public static final int txt_sns_weixin=0x7f0b0030;

        public static final int txt_sort=0x7f0b0177;

        public static final int txt_sort_hot=0x7f0b0179;

        public static final int txt_sort_nearest=0x7f0b017b;

        public static final int txt_sort_recently=0x7f0b017c;

        public static final int txt_sort_share=0x7f0b017a;

        public static final int txt_staff=0x7f0b01b0;

        public static final int txt_staff_all=0x7f0b01b2;

        public static final int txt_staff_choice=0x7f0b01ae;

        public static final int txt_staff_order_empty=0x7f0b0056;

        public static final int txt_staff_title=0x7f0b01b1;

        public static final int txt_stop_date=0x7f0b00b8;

        public static final int txt_stop_time_empty=0x7f0b00cf;

        public static final int txt_submit=0x7f0b0046;

        public static final int txt_submit_erro=0x7f0b0196;

        public static final int txt_submit_error=0x7f0b00d7;

        public static final int txt_submit_join=0x7f0b009e;

        public static final int txt_submit_order=0x7f0b01a9;

        public static final int txt_submit_title=0x7f0b0197;

        public static final int txt_subtotal=0x7f0b006b;

        public static final int txt_support_part=0x7f0b01a0;

        public static final int txt_sure=0x7f0b001e;

        public static final int txt_sure_delete=0x7f0b01ff;

        public static final int txt_takephoto_album=0x7f0b00f7;

        public static final int txt_takephoto_camera=0x7f0b00f8;

        public static final int txt_time_expire=0x7f0b01dc;

        public static final int txt_title_forgetpwd=0x7f0b0057;

        public static final int txt_title_resetpwd=0x7f0b0058;

        public static final int txt_title_safe=0x7f0b0079;

        public static final int txt_tmpbuffer=0x7f0b0075;

        public static final int txt_tmpversion=0x7f0b0074;

        public static final int txt_to_cash_card=0x7f0b01fd;

        public static final int txt_to_cash_card_confirm=0x7f0b01fa;

        public static final int txt_to_pay=0x7f0b00f2;

        public static final int txt_toast_checknet=0x7f0b0067;

        public static final int txt_today=0x7f0b01e7;

        public static final int txt_topay_price_tip=0x7f0b00c3;

        public static final int txt_two_week=0x7f0b01e9;

        public static final int txt_type=0x7f0b0175;

        public static final int txt_type_all=0x7f0b0176;

        public static final int txt_unpraise=0x7f0b0124;

        public static final int txt_update=0x7f0b007c;

        public static final int txt_update_title=0x7f0b0053;

        public static final int txt_use_once=0x7f0b01fb;

        public static final int txt_used=0x7f0b01b8;

        public static final int txt_userimage_empty=0x7f0b0052;

        public static final int txt_vDetail=0x7f0b0073;

        public static final int txt_vTitle=0x7f0b0072;

        public static final int txt_validate_mobile_tip=0x7f0b006a;

        public static final int txt_verify=0x7f0b0059;

        public static final int txt_verify_consumecode=0x7f0b01b4;

        public static final int txt_view_all=0x7f0b0257;

        public static final int txt_view_cash_card=0x7f0b01fe;

        public static final int txt_view_close=0x7f0b0258;

        public static final int txt_vwait=0x7f0b0076;

        public static final int txt_weixin=0x7f0b0142;

        public static final int txt_weixinfriends=0x7f0b0110;

        public static final int txt_your_code=0x7f0b00ec;

        public static final int userid_found=0x7f0b0118;

        public static final int wechat=0x7f0b0223;

        public static final int wechat_client_inavailable=0x7f0b0010;

        public static final int wechatmoments=0x7f0b0222;

        public static final int weixn_not_install=0x7f0b011f;

    }
        
        
        
        
          public static final class style {
        public static final int AppBaseTheme=0x7f0c0000;

        public static final int AppTheme=0x7f0c0001;

        public static final int MainActivityTheme=0x7f0c0002;

        public static final int activity_enter_exit=0x7f0c0004;

        public static final int activity_kickoff=0x7f0c0005;

        public static final int activity_main=0x7f0c0003;

        public static final int activity_manage_tab=0x7f0c000a;

        public static final int home_tab=0x7f0c0007;

        public static final int titlebar_tab=0x7f0c0008;

        public static final int my_titlebar_tab=0x7f0c0009;

        public static final int order_bar_tab=0x7f0c000b;

        public static final int second_bar_tab=0x7f0c000c;

        public static final int show_sharesns_tab=0x7f0c000d;

        public static final int top_title_bar=0x7f0c0006;

        public static final int txt_mark_bg=0x7f0c000e;

        public static final int dialog_showrelease_type=0x7f0c000f;

        public static final int dialog_lable_type=0x7f0c0010;

        public static final int HalfTransTheme=0x7f0c0011;

        public static final int ShowEntryTheme=0x7f0c0012;

        public static final int checkBox_small=0x7f0c0013;

        public static final int BottomViewTheme_Defalut=0x7f0c0014;

        public static final int BottomToTopAnim=0x7f0c0015;

        public static final int AlertDialog=0x7f0c0019;

        public static final int AlertDialogStyle=0x7f0c001a;

        public static final int CustomDialog=0x7f0c0016;

        public static final int CustomProgressDialog=0x7f0c0017;

        public static final int Theme_dialog=0x7f0c0018;

        public static final int dialogWindowAnim=0x7f0c001b;

        public static final int PopAnim=0x7f0c001c;

    }
        
        
        
        
          public static final class styleable {
        public static final int CircleImageView_circle_border_color=1;

        public static final int CircleImageView_circle_border_width=0;

        public static final int[] CircleImageView={
        0x7f01003f, 0x7f010040
        };

        public static final int CustomRadioButton_drawableBottom=5;

        public static final int CustomRadioButton_drawableHeight=1;

        public static final int CustomRadioButton_drawableLeft=3;

        public static final int CustomRadioButton_drawableRight=4;

        public static final int CustomRadioButton_drawableTop=2;

        public static final int CustomRadioButton_drawableWidth=0;

        public static final int[] CustomRadioButton={
        0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044,
        0x7f010045, 0x7f010046
        };

        public static final int Emojicon_emojiconSize=0;

        public static final int[] Emojicon={
        0x7f010047
        };

        public static final int FlowLayout_LayoutParams_layout_horizontalSpacing=1;

        public static final int FlowLayout_LayoutParams_layout_newLine=0;

        public static final int FlowLayout_LayoutParams_layout_verticalSpacing=2;

        public static final int[] FlowLayout_LayoutParams={
        0x7f01001f, 0x7f010020, 0x7f010021
        };

        public static final int FlowLayout_debugDraw=3;

        public static final int FlowLayout_horizontalSpacing=0;

        public static final int FlowLayout_orientation=2;

        public static final int FlowLayout_verticalSpacing=1;

        public static final int[] FlowLayout={
        0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e
        };

        public static final int GenericDraweeView_actualImageScaleType=11;

        public static final int GenericDraweeView_backgroundImage=12;

        public static final int GenericDraweeView_fadeDuration=0;

        public static final int GenericDraweeView_failureImage=6;

        public static final int GenericDraweeView_failureImageScaleType=7;

        public static final int GenericDraweeView_overlayImage=13;

        public static final int GenericDraweeView_placeholderImage=2;

        public static final int GenericDraweeView_placeholderImageScaleType=3;

        public static final int GenericDraweeView_pressedStateOverlayImage=14;

        public static final int GenericDraweeView_progressBarAutoRotateInterval=10;

        public static final int GenericDraweeView_progressBarImage=8;

        public static final int GenericDraweeView_progressBarImageScaleType=9;

        public static final int GenericDraweeView_retryImage=4;

        public static final int GenericDraweeView_retryImageScaleType=5;

        public static final int GenericDraweeView_roundAsCircle=15;

        public static final int GenericDraweeView_roundBottomLeft=20;

        public static final int GenericDraweeView_roundBottomRight=19;

        public static final int GenericDraweeView_roundWithOverlayColor=21;

        public static final int GenericDraweeView_roundedCornerRadius=16;

        public static final int GenericDraweeView_roundingBorderWidth=22;

        public static final int GenericDraweeView_roundingBorderColor=23;

        public static final int GenericDraweeView_roundTopLeft=17;

        public static final int GenericDraweeView_roundTopRight=18;

        public static final int GenericDraweeView_viewAspectRatio=1;

        public static final int[] GenericDraweeView={
        0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051,
        0x7f010052, 0x7f010053, 0x7f010054, 0x7f010055,
        0x7f010056, 0x7f010057, 0x7f010058, 0x7f010059,
        0x7f01005a, 0x7f01005b, 0x7f01005c, 0x7f01005d,
        0x7f01005e, 0x7f01005f, 0x7f010060, 0x7f010061,
        0x7f010062, 0x7f010063, 0x7f010064, 0x7f010065
        };

        public static final int PullScrollView_header=0;

        public static final int PullScrollView_headerHeight=1;

        public static final int PullScrollView_headerVisibleHeight=2;

        public static final int[] PullScrollView={
        0x7f01003c, 0x7f01003d, 0x7f01003e
        };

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

        public static final int PullToRefresh_ptrShowImageVisible=19;

        public static final int PullToRefresh_ptrShowIndicator=5;

        public static final int PullToRefresh_ptrSubHeaderTextAppearance=11;

        public static final int[] PullToRefresh={
        0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
        0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
        0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
        0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
        0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013
        };

        public static final int RippleBackground_rb_color=0;

        public static final int RippleBackground_rb_duration=3;

        public static final int RippleBackground_rb_strokeWidth=1;

        public static final int RippleBackground_rb_radius=2;

        public static final int RippleBackground_rb_scale=5;

        public static final int RippleBackground_rb_rippleAmount=4;

        public static final int RippleBackground_rb_type=6;

        public static final int[] RippleBackground={
        0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
        0x7f010018, 0x7f010019, 0x7f01001a
        };

        public static final int RoundedImageView2_border_color=1;

        public static final int RoundedImageView2_border_width=0;

        public static final int RoundedImageView2_shape=2;

        public static final int[] RoundedImageView2={
        0x7f01002f, 0x7f010030, 0x7f010031
        };

        public static final int[] TimeTextView={
        };

        public static final int ToggleButton_animate=5;

        public static final int ToggleButton_borderWidth=0;

        public static final int ToggleButton_offBorderColor=1;

        public static final int ToggleButton_offColor=2;

        public static final int ToggleButton_onColor=3;

        public static final int ToggleButton_spotColor=4;

        public static final int[] ToggleButton={
        0x7f010048, 0x7f010049, 0x7f01004a, 0x7f01004b,
        0x7f01004c, 0x7f01004d
        };

        public static final int itemPicker_isEnable=9;

        public static final int itemPicker_itemNumber=5;

        public static final int itemPicker_lineColor=6;

        public static final int itemPicker_maskHight=7;

        public static final int itemPicker_noEmpty=8;

        public static final int itemPicker_normalTextColor=0;

        public static final int itemPicker_normalTextSize=1;

        public static final int itemPicker_selecredTextColor=2;

        public static final int itemPicker_selecredTextSize=3;

        public static final int itemPicker_unitHight=4;

        public static final int[] itemPicker={
        0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035,
        0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039,
        0x7f01003a, 0x7f01003b
        };

        public static final int roundedimageview_img_border=0;

        public static final int roundedimageview_img_borderColor=4;

        public static final int roundedimageview_img_borderWidth=3;

        public static final int roundedimageview_img_selector=1;

        public static final int roundedimageview_img_selectorColor=5;

        public static final int roundedimageview_img_selectorStrokeColor=7;

        public static final int roundedimageview_img_selectorStrokeWidth=6;

        public static final int roundedimageview_img_shadow=2;

        public static final int roundedimageview_img_shadowColor=11;

        public static final int roundedimageview_img_shadowDx=9;

        public static final int roundedimageview_img_shadowDy=10;

        public static final int roundedimageview_img_shadowRadius=8;

        public static final int[] roundedimageview={
        0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025,
        0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029,
        0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d
        };

        public static final int[] roundedimageviewStyle={
        0x7f01002e
        };

        public static final int roundedimageviewStyle_roundedimageviewDefault=0;

    }
        }
