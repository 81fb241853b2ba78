/*
 * Gathers app-wide values in one holder with no methods. Most members are compile-time constants
 * (status and type codes, page sizes, time spans, string keys, broadcast action names) grouped
 * into nested final classes, so callers write qualified names such as Constants.PAY_STATUS.TO_PAY.
 * A handful of top-level fields are plain mutable statics (retry and order-show flags, location,
 * city defaults, device info, WX_STATE) that any code in the process may read and overwrite, and
 * that start again from their initializers whenever the class is loaded. IMAGECACHEURL,
 * SYS_VERSION and MOBIL_TYPE are taken from Android APIs when the class is first initialized. Many
 * groups reuse the same small integers, so a code only means something together with the group it
 * came from.
 */
package com.sylator.android.common;

import android.os.Environment;

import java.io.File;

/**
 * Only static members, so the class is used by name and never needs an instance.
 */
public class Constants {
	public static final int OK = 0; // 表示操作正常
	/**
	 * The same value -1 is also held by RES_ID_DEFAULT, INT_DEFAULT and SHOW_LABLE_HISTORY_MAX, so
	 * a bare -1 cannot tell which of them a caller meant.
	 */
	public static final int FAILED = - 1; // 操作失败
	public static final String APP_ID = "YOUR_WX_APP_ID";
	
	/**
	 * 默认分页一页的数量
	 */
	public static final int PAGE_SIZE = 20;
	/**
	 * A quarter of PAGE_SIZE: 5 against 20 items per page.
	 */
	public static final int SHOP_SHOW_PAGE_SIZE = 5;
	
	/**
	 * Plain string constant; being static final it is inlined into any class that reads it at
	 * compile time.
	 */
	public static final String EG_KEY="YOUR_EG_KEY";

	/**
	 * 网络请求超时时间设定
	 */
	public static final int REQUEST_TIMEOUT = 1000 * 10;
	/**
	 * Holds only a path tail starting with a slash and without a trailing separator; unlike
	 * IMAGECACHEURL it includes no storage root.
	 */
	public static final String USER_DATA_DIR = "/sylator/user";/*资源目录*/
	/**
	 * From here to MSG_PUSH_SWITCH the constants are distinct string names; callers get the quoted
	 * text, not the field name, so editing the text changes the name seen at runtime.
	 */
	public static final String CITY_INFO =  "city_info";/*当前城市信息*/
	public static final String MINE_INFO =  "user_account_info";/*当前自己账户信息*/
	public static final String USER_COOKIE = "cookie_info";/*当前自己账户cookie信息*/
	public static final String JOIN_HIDE_MESSAGE = "join_hide_message";/*聊天插入隐藏消息的总和*/
	public static final String MSG_NEW_INFO = "msg_new_info";/*消息站未读消息数*/
	public static final String TAB_MSG_NEW_INFO = "tab_msg_new_info";/*tab上显示的消息数*/
	public static final String SHOW_NEW_INFO = "show_new_info";/*消息站回复赞数*/
	public static final String FANS_NEW_INFO = "fans_new_info";/*消息站粉丝数*/
	/**
	 * Its stored setting is described by PUSH_SWITCH, where 0 means off and 1 means on.
	 */
	public static final String MSG_PUSH_SWITCH = "msg_push_switch";/*消息推送开关*/

	/**该处为标签相关*/
	public static final String LABLE_MOOD_HISTORY = "lable_mood_history";/*我的心情标签*/
	/**
	 * Each tag name string below is distinct from the others in this block, so no two fields share
	 * one name.
	 */
	public static final String LABLE_CLUB_HISTORY = "lable_club_history";/*俱乐部标签*/
	public static final String LABLE_SHOP_INFO = "lable_shop_info";/*酒店的标签*/
	public static final String LABLE_ORDER_INFO = "lable_order_info";/*订单的标签*/
	public static final String SELECTED_STAFF = "selected_staff";/*参与下单选择的服务人员出售人员*/
	public static final String SELECTED_OTHER_STAFF = "selected_other_staff";/*已选择的服务人员非出售人员*/
	public static final String SHOP_SEARCH_HISTORY = "shop_search_history";/*编辑订单的搜索酒店历史记录*/
	/**
	 * Holds -1, the same value as FAILED and INT_DEFAULT.
	 */
	public static final int SHOW_LABLE_HISTORY_MAX = -1;/*标签历史记录最大数量*/
	public static final String SHARE_TEMPLET_INFO = "share_templet_info";/*分享模板信息*/
	/**
	 * Int count; TAG_LEN_RATIO below needs the F suffix because a bare 0.6 is a double literal and
	 * would not compile into a float field.
	 */
	public static final int SHOW_CONTENT_SIZE = 120;/*显示内容的长度*/
	public static final float TAG_LEN_RATIO = 0.6F;/*标签长度比例*/
	/**
	 * A lowercase name for a final constant, used as it stands.
	 */
	public static final int express_counts = 47;/*表情数量*/


	/**
	 * 人群类型
	 */
	public static final class SEX_TYPE {
		/**
		 * FEMALE is 0, the default of any int field, so an int that was never assigned reads as
		 * FEMALE.
		 */
		public static final int MALE = 1; // 男
		public static final int FEMALE = 0; // 女
	}

	/**
	 * Mutable and shared process-wide; it starts false on each class load and keeps whatever value
	 * code last wrote to it.
	 */
	public static boolean FAILE_RETRY = false;/*订单发布失败重试标识*/

	public static final class MESSAGE_STATUS {
		/**
		 * Here 0 means done and 1 undone, the reverse of PUSH_SWITCH where 1 is the active state.
		 */
		public static final int DONE = 0; // 已完成
		public static final int UNDO = 1; // 未完成
	}

	/**
	 * 定制返回的整数 最特殊的
	 */
	public static final int DEFAULT_USER_ID = 0; // 当用户ID是0的时候，就是系统
	/**
	 * Same -1 as FAILED; a result equal to it may come from either constant.
	 */
	public static final int RES_ID_DEFAULT = - 1; // 默认返回的资源id
	public static final int INT_DEFAULT = - 1; // 默认返回的int值

	/**
	 * 缓存失效时间 3天，缓存刷新时间 10分钟
	 */
	public static final long CACHE_EXPIRED_TIME = 3L * 24 * 60 * 60 * 1000;
	/**
	 * 10 * 60 * 1000 = 600,000 ms, computed in int and widened to long; it fits well within int
	 * range, as does CACHE_EXPIRED_TIME's 3 * 24 * 60 * 60 * 1000 = 259,200,000, whose 3L makes
	 * the whole product long.
	 */
	public static final long CACHE_REFRESHED_TIME = 10 * 60 * 1000;

	/* 是否通过分享订单页面 */
	public static boolean ORDER_SHOW = false;

	/**
	 * 0 表示推送开关关闭，1表示打开
	 */
	public static final class PUSH_SWITCH {
		/**
		 * OFF and ON are plain ints, so any other int stored as a switch value matches neither.
		 */
		public static final int OFF = 0;
		public static final int ON = 1;
	}

	/**
	 * 1000 * 120 evaluates to 120,000; this class fixes no unit for it.
	 */
	public static final int MONITER_DISTANCE = 1000 * 120;/*定位监控距离*/

	/**
	 * 用户地理信息
	 */
	public static int locationCityId;
	/**
	 * Unassigned, lat and lng read 0.0, locationCityId reads 0 and locationCityName reads null
	 * until some code stores a location.
	 */
	public static double lat;
	public static double lng;
	public static String locationCityName;
	/**
	 * A final int equal to 1; only MSG_NEW_INFO, a string key, shares its prefix.
	 */
	public static final int MSG_NEW_INFO_MAX = 1;/*最大接收多少条消息数*/
	/* sdcard 目录 */
	public static final String IMAGECACHEURL = Environment.getExternalStorageDirectory().toString() + File.separator + "sylator"
			+ File.separator + "Images" + File.separator;
	/**
	 * Like USER_DATA_DIR it has no trailing separator, whereas IMAGECACHEURL above is built once,
	 * at class initialization, from the external storage directory and ends with File.separator,
	 * so a file name can be appended directly.
	 */
	public static final String IMAGE_DOWNLOAD_DIR = "/sylator/download";/*各种资源目录*/
	/**
	 * Filled from android.os.Build at class initialization; being non-final, it keeps the device
	 * value unless code reassigns it.
	 */
	public static String SYS_VERSION = android.os.Build.VERSION.RELEASE;//系统版本;
	public static String MOBIL_TYPE = android.os.Build.MODEL;//手机型号;
	/* 默认城市信息 */
	public static int CITYID = 440300;
	public static String CITYNAME = "深圳";
	/**
	 * 8 * 1024 = 8192.
	 */
	public static final int IO_BUFFER_SIZE = 8 * 1024;
	/**
	 * Starts at WX_SET_STATE.NONE. It is mutable and shared process-wide like the other non-final
	 * fields.
	 */
	public static int WX_STATE = WX_SET_STATE.NONE;
	
	
	
	/**
	 * 登录方式
	 */
	public static final class LOGIN_TYPE {
		// 1 普通参数登录 2 第三方登录 3 sso登录
	    public static final int GENERAL = 1;
	    /**
	     * Values run 1 to 3 in the order given by the comment above; none is 0.
	     */
	    public static final int THIRD = 2;
		public static final int SSO = 3;
	}

	/**
	 * 网络环境返回类型 1 IOS 2 Android 3 PC
	 */
	public static final class PLATFORM_TYPE {
		/**
		 * Declared in descending order, but the values still match the doc comment: IOS 1, ANDROID
		 * 2, PC 3.
		 */
		public static final int PC = 3;
		public static final int ANDROID = 2;
		public static final int IOS = 1;
	}

	/** 关注状态 0 未关注 1 关注了你 2 互相关注 3 自己 */
	public static final class IS_ATTENTION {
		/**
		 * The same numbers 0 to 3 appear in RELATIONSHIP_TYPE under different names (there 0 is
		 * ATTENTION), so an int alone does not say which set produced it.
		 */
		public static final int UNATTENTION = 0;
		public static final int ATTENTION = 1;
		public static final int ATTENTION_EACH =2;
		public static final int SELF = 3;
		
	}
	
	public static final class ATTENTION {
		/**
		 * This nested class is also named ATTENTION, while IS_ATTENTION and RELATIONSHIP_TYPE each
		 * have a field ATTENTION; only the qualified name tells them apart.
		 */
		public static final int CACEL_ATTENTION = 0;
		public static final int ADD_ATTENTION = 1;
	}

	/** 已审核 |是否点赞 0 未点赞  1点赞 */
	public static final class IS_APPROVE {
		/**
		 * 0 and 1, the same pair as IS_PRAISE below.
		 */
		public static final int UNAPPROVE = 0;
		public static final int APPROVE = 1;
	}
	public static final class IS_PRAISE {
		public static final int UN_PRAISED = 0;
		public static final int IS_PRAISED = 1;
	}
	
	/**
	 * 手机验证类型  1:注册 2:找回密码 3:绑定手机 4:修改绑定 5 修改手机 6 预点亮  7 自定义专属模板 8 晒单 9 参加活动
	 */
	public static final class VERIRY_TYPE {
		/**
		 * Contiguous codes 1 through 9 matching the list in the doc comment.
		 */
		public static final int REGISTER = 1; // 注册
		public static final int FIND_PWD = 2; // 找回密码
		public static final int MOBILE_BIND = 3; // 绑定手机
		public static final int MOBILE_REBIND = 4; // 重新绑定
		public static final int MOBILE_EDIT = 5; // 修改手机
		public static final int MOBILE_PRE_LIGHT = 6; // 预点亮
		public static final int MOBILE_NEWMOBILE = 7; // 自定义专属模板
		public static final int MOBILE_ACTIVITY_PUBLISH = 8; // 晒单
		public static final int MOBILE_PARTY_JOIN = 9; // 参加活动
	}

	/**
	 * 广告位置
	 */
	public static final class ADVERT_LOCATION {
		/**
		 * Codes 1 to 7; Find_TAG keeps its mixed-case name.
		 */
		public static final int FIND = 1; // 发现
		public static final int SHOP = 2; // 商铺1
		public static final int SHOP_SEVEN = 3; // 商铺2
		public static final int TAG = 4; // 标签
		public static final int FIND_IN = 5; // 发现中间的横幅
		public static final int BANNER = 6; // banner
		public static final int Find_TAG = 7; // Find_TAG
	} 

	/** 晒单品 */
	public static final class SHOW_TYPE {
		public static final int PERSONAL = 1; // 个人秀
		public static final int ACTIVITY = 2; // 每活动
		public static final int BILL = 3; // 订单广告
	}

	/** 点击类型 */
	public static final class CLICK_TYPE {
		public static final int OUT_CLASS = 1; // 不是同类点击
		public static final int IN_CLASS = 2; // 同类点击
	}

	/** 晒单品评论类型 */
	public static final class COMMENT_TYPE {
		/**
		 * The only code in this group is 0.
		 */
		public static final int COMMENT = 0; // 评论
	}

	/** 发现类型 */
	public static final class DISCOVER_TYPE {
		/**
		 * CITY_HOT is 1 here and also 1 in RECOMMED_TYPE.CITY_HOT; the two constants are separate
		 * fields.
		 */
		public static final int CITY_HOT = 1;
		public static final int FRIEND_PRAISE = 2;
		public static final int AUTHOR_RECOMMENT = 3;
	}

	/** 操作类型 */
	public static final class OPT_TYPE {
		public static final int SHOW_OPT = 1;
		public static final int DISCOVER_OPT = 2;
	}

	/** 第三方应用包名 */
	public static final class PACKAGE_APP {
		/**
		 * Android application package names; comparisons against them are exact and
		 * case-sensitive.
		 */
		public static final String BDMAP = "com.baidu.baidumap";
		public static final String GDMAP = "com.autonavi.minimap";
		public static final String QQ = "com.tencent.mobileqq";
		public static final String SINA = "com.sina.weibo";
		public static final String WX = "com.tencent.mm";
	}

	/**
	 * 支付方式
	 */
	public static final class PAY_TYPE {
		/**
		 * Lowercase string identifiers, matched by exact text.
		 */
		public static final String ALIPAY = "alipay";
		public static final String TENPAY = "tenpay";
		public static final String WEIXIN = "weixin";
		public static final String UNIONPAY = "unionpay";
	}

	/** 推荐类型 */
	public static final class RECOMMED_TYPE {
		public static final int CITY_HOT = 1;
		public static final int RECOMMED_ATTETION = 2;
		public static final int NEWEST_IN = 3;
		public static final int REGISTERED_USERS = 4;
	}

	/** 用户关系类型 */
	public static final class RELATIONSHIP_TYPE {
		public static final int ATTENTION = 0;
		public static final int ATTENTIONED = 1;
		public static final int ATTENTION_EACH = 2;
		public static final int ATTENTION_SELF = 3;
	}

	/** 分享平台 */
	public static final class SHARE_PLATFORM {
		/**
		 * Field names are lowercase but the values are capitalized; the value text is what callers
		 * receive.
		 */
		public static final String qq = "QQ";
		public static final String qzone = "QZone";
		public static final String sina = "SinaWeibo";
		public static final String weixin = "Wechat";
		public static final String weixinfriend = "WechatMoments";
	}

	/** 分享模板类型 */
	public static final class SHARE_TEMPLET_TYPE {
		public static final String ACTIVITY = "activity";
		public static final String APP = "app";
		public static final String COMMON = "common";
		public static final String ORDER = "order";
		public static final String SHOP = "shop";
		public static final String SHOW = "show";
	}

	/**
	 * 都是从那种消息进来
	 */
	public static final class EVENTBUS_MSG_TYPE {
		/**
		 * Source tags compared as strings; FROM_PHOTO_SHOW holds "from_pick_show", not a value
		 * built from its name.
		 */
		public static final String FROM_URI = "from_uri";
		public static final String FROM_BILLS = "from_bill";
		public static final String FROM_LABLESEARCH = "from_lable_search";
		public static final String FROM_LABLEDEFAULT = "from_lable_default";
		public static final String FROM_ACTIVITY_LABLE = "from_activity_label";
		public static final String FROM_SHOWRELEASE = "from_show_release";
		public static final String FROM_PHOTO_SHOW = "from_pick_show";
		public static final String FROM_PHOTO_CLIP = "from_photo_clip";
		//关注
		public static final String FROM_PERSON_TO_FANS_AND_ATTENTION = "person_to_fans";
		//注册 列表页左滑
		public static final String FROM_SIDESLIP_DEL_SHOW = "from_Sideslip_del_show";
		/**
		 * These side-slip values mix cases ("from_Sideslip_..."), and String.equals matches case
		 * exactly.
		 */
		public static final String FROM_SIDESLIP_DEL_COMMENT = "from_Sideslip_del_comment";
		public static final String FROM_SIDESLIP_COMMENT = "from_Sideslip_comment";
		public static final String FROM_SIDESLIP_PRAISE = "from_Sideslip_praise";
		public static final String FROM_SIDESLIP_ATTENTION = "from_Sideslip_attention";
		public static final String FROM_SIDESLIP_TO_LABELGROUP = "from_Sideslip_to_labelgroup";
		public static final String FROM_SIDESLIP_TO_LABELGROUP_FINISH = "from_Sideslip_to_labelgroup_finish";
		
	}

	/**
	 * 消息的种类
	 */
	public static final class MESSAGE_TYPE {
		/**
		 * Codes 0 to 10 without gaps.
		 */
		public static final int MESSAGE = 0;
		public static final int CHATGROUPMSG = 1;/*群聊*/
		public static final int REQUEST = 2;/*消息站中的请求*/
		public static final int SYSTEM = 3;/*消息站中的好友默认信息，系统消息*/
		public static final int ORDER = 4;/*消息站中的消息又数量标识的类型*/
		public static final int ORDER_RESPONSE = 5;/*消息站中的消息又数量标识的类型*/
		public static final int ACTIVITY_INVITE = 6;/*消息站中的消息又数量标识的类型*/
		public static final int ACTIVITY_RESPONSE = 7;/*消息站中的消息又数量标识的类型*/
		public static final int GROUP_PERSONAL = 8;/*消息站中群的sql表示类型*/
		public static final int GROUP_ALL = 9;/*消息站中展示的群类型*/
		public static final int CUSTOM_SERVICE = 10;/*消息站客服消息*/
	}
	
	public static final class MSG_LIST_ITEM_TYPE {
		/**
		 * Values 1 to 6 overlap numerically with MESSAGE_TYPE, so the two sets must not be mixed
		 * in one field.
		 */
		public static final int MSG_NEW_FANS = 1;/*消息站列表中的新的粉丝*/
		public static final int MSG_ACTIVITY = 2;/*消息站列表中的开趴信息*/
		public static final int MSG_INVITE = 3;/*消息站列表中的被邀请信息*/
		public static final int MSG_BILL = 4;/*消息站列表中的订单信息*/
		public static final int MSG_EGHIGH = 5;/*消息站列表中的免费上高*/
		public static final int MSG_EGSHOW = 6;/*消息站列表中的超赞点评*/
	}
	
	public static final class MSG_NEW_SHOW_MSG_TYPE {
		public static final int COMMENT = 1; /*消息站列表中的被评论消息*/
		public static final int REPLY = 2; /*消息站列表中的被回复消息*/
		public static final int PRAISE = 3; /*消息站列表中的被点赞消息*/
	}

	/**
	 * 离线消息的推送消息类型 SNS:关注，点赞，评论，订单:ORDER预订信息 CHAT：聊天信息 SYS_MSG:没有对应的业务链接,  OPER:运营信息
	 */
	public static final class OFFLINE_MSG_TYPE {
		/**
		 * Six consecutive codes; none equals any other int constant in this class.
		 */
		public static final int SNS = 1781781;
		public static final int ORDER = 1781782;
		public static final int ACTIVITY = 1781783;
		public static final int OPER = 1781784;
		public static final int CHAT = 1781785;
		public static final int SYS_MSG = 1781786;
	}
	/** 群聊信息类型 */
	public static final class GROUPCHATMSG_TYPE {
		/**
		 * Text is 1 and image 2; there is no 0 code.
		 */
		public static final int TEXT = 1; // 文本信息
		public static final int IMAGE = 2; // 图片信息
	}
	
	/**
	 * 显示的查询类型 1=心情 2=俱乐部 3=活动 4=晒单 5=发现
	 */
	public static final class SHOW_LABLE_TYPE {
		/**
		 * 1 to 5 in the order listed in the doc comment.
		 */
		public static final int MOOD = 1;
		public static final int CLUB = 2;
		public static final int ACTIVITY = 3;
		public static final int SHOW = 4;
		public static final int DISCOVER = 5;
	}
	/**
	 * 标签的显示方向和标签的选择方向 1向左 2向右
	 */
	public static final class SHOW_LABLE_TOWARDS {
		/**
		 * LFEF and RGIHT are used as spelled.
		 */
		public static final int LFEF = 1;
		public static final int RGIHT = 2;
	}
	/**
	 * 商铺类型 1=ktv  2=bar
	 */
	public static final class SHOP_TYPE {
		/**
		 * KTV 1 and BAR 2, per the doc comment.
		 */
		public static final int KTV = 1;
		public static final int BAR = 2;
	}
	/**
	 * 服务人员预约状态  1 已预约 2 已到 3 已过期 4 已取消
	 */
	public static final class STAFF_PAY_STATUS {
		/**
		 * Four states numbered 1 to 4.
		 */
		public static final int BOOKED = 1;
		public static final int ARRIVED = 2;
		public static final int EXPIRED = 3;
		public static final int CANCLED = 4;
	}
	/**
	 * 订单支付状态
	 */
	public static final class PAY_STATUS {
		/**
		 * Ten contiguous states from 1 to 10.
		 */
		public static final int TO_CONSUMER = 1;
		public static final int TO_PAY = 2;
		public static final int TO_CONFIRM = 3;
		public static final int TO_SHARE = 4;
		public static final int TO_REFUND = 5;
		public static final int BOOK_FAILURE = 6;
		public static final int BOOK_SHARED= 7;		
		public static final int BOOK_REFUNDED = 8;
		public static final int BOOK_EXPIRE = 9;
		public static final int BOOK_CANCELED = 10;
	}
	
	public static final class LOGIN_RESULT {
		/**
		 * SUCESS is 0, the same value as OK; IDLE, 6, is the one code meaning no result yet.
		 */
		public static final int SUCESS = 0;//登录成功
		public static final int LOCKED = 1;//账户被锁定
		public static final int INVALID = 2;//用户失效
		public static final int ERRORNAME = 3;//用户名或密码错误
		public static final int ERRORPASSWORD = 4;//密码错误
		public static final int EMPTYINFO = 5;//用户名或密码为空
		public static final int IDLE = 6;//空闲状态，无结果
	}

	/** 标签下订单结果 **/
	public static final class MARK_TYPE {
		/**
		 * SUCCESS is 0 and the failure kinds are 1 to 3.
		 */
		public static final int SUCCESS = 0; /** 标签下订单成功 **/
		public static final int FAILURE = 1; /** 下订单失败 **/
		public static final int SHOP_ID_NULL = 2; /** 标签下订单的酒店id为空 **/
		public static final int SESSION_OUT = 3; /** 登录超时 **/
	}

	/** 标签二维码类型 (1：商家标签 2：商品标签 3：俱乐部 4：消费) **/
	public static final class QR_CODE_TYPE {
		/**
		 * Codes 1 to 4 per the doc comment.
		 */
		public static final int MARK = 1; /** 商家标签 **/
		public static final int GOODS = 2; /** 酒品标签 **/
		public static final int CLUB = 3; /** 俱乐部标签 **/
		public static final int CONSUME = 4; /** 消费标签 **/
	}
	
	public static final class ITEM_TYPE {
        /**
         * Starts at 0, unlike most groups here.
         */
        public static final int TYPEPERSON = 0;
        public static final int TYPENORMAL = 1;
    }
	
	/*** 标题的右上角的类型 文字 图片 */
	public static final class TITLEBAR_ACTION_TYPE {
		/**
		 * Text action is 1, image action 2.
		 */
		public static final int TXT = 1;
		public static final int IMG = 2;	
	}
	
	/*** 活动的类型 报名 想去 去过*/
	public static final class ACTIVITY_TYPE {
		/**
		 * Three kinds, 1 to 3, in the order named above.
		 */
		public static final int ACTIVITY_REGISTER = 1;
		public static final int ACTIVITY_WANT = 2;	
		public static final int ACTIVITY_ATTEND = 3;
	}

	/*** 上传照片的来源 */
	public static final class UPLOADPHOTO {
		/**
		 * Starts at 10 rather than 0 or 1, so these values do not overlap the small codes of the
		 * other groups.
		 */
		public static final int CAMERA = 10;
		public static final int LOCATION = 11;
		public static final int MINELOCATION = 12;
		public static final int EDITPHOTO = 13;
	}

	/*** 微信调用状态 无 登录 分享 */
	public static final class WX_SET_STATE {
		/**
		 * NONE is 0, the int default, so WX_STATE would read NONE even without its initializer.
		 */
		public static final int NONE = 0;
		public static final int LOGIN = 1;
		public static final int SHARE = 2;
	}
	
	public static final class BROADCAST_TYPE {
		/**
		 * Action names compared as exact strings; their styles differ (snake_case, camelCase), so
		 * each must be copied as written.
		 */
		public static final String APP_START = "app_start";
		public static final String APP_CLOSE = "app_close";
		public static final String UPDATE_TAB = "update_tab";
		public static final String UPDATE_TAB_NEW = "update_tab_new";/*标记是否有新消息的通知*/
		/**
		 * Holds "servicemMonitor" as spelled.
		 */
		public static final String EG_SERVICE_MONITOR = "servicemMonitor";
		public static final String EG_SERVICE_RECONNECT = "serviceReconnect";	
		public static final String EG_SERVICE_DISCONNECT = "serviceDisconnect";
		public static final String MSG_ADDFRIEND = "addReceive";
		public static final String MSG_ADDFRIEND_REQUEST = "addFriendRequest";
		public static final String MSG_ADDREQUEST_DONE = "addFriendRequestDone";
		public static final String MSG_ADDREQUEST_FAILED = "addFriendRequestFailed";
		public static final String MSG_ADDREQUEST_AGREEDONE = "receiveAddRequestDone";
		public static final String MSG_GROUPCREATE = "groupCreateRequestAction";
		public static final String MSG_GROUPADD = "groupAddMemberRequestAction";
		public static final String MSG_GROUPREMOVE = "groupRemoveRequestAction";
		public static final String MSG_GROUPEXIT = "groupExitRequestAction";
		public static final String MSG_GROUPRENAME = "groupRenameRequestAction";
		public static final String MSG_SYSTEMTOREAD = "systemToReadRequestAction";
		public static final String MSG_SYSTEMTOREADDONE = "systemToReadResponseAction";
		public static final String MSG_ACK = "msgAck";
		public static final String MSG_CHATTOREAD = "chatToReadRequestAction";/*消息站与私聊联动*/
		public static final String MSG_CHATTOREADDONE = "chatToReadResponseAction";
		public static final String CHAT_MSG_SEND_SUCCESS = "chatMsgSendSuccessAction";
		public static final String CHAT_MSG_SEND = "chatMsgSendAction";
		public static final String CHAT_MSG_RECEIVE = "chatMsgReceiveAction";
		public static final String CHAT_MSG_READ = "chatMsgReadAction";
		public static final String CHAT_MSG_TOREAD = "chatMsgToReadRequestAction";
		public static final String CHAT_MSG_TOREADDONE = "chatMsgToReadResponseAction";
		public static final String CHAT_MSG_ITEM = "chatMsgItemAction";/*聊天发送消息时的状态*/
		public static final String TAB_TICK = "tabTick";
		public static final String RELEASE_SUCCESS = "release_success";/*发布晒单成功*/
		public static final String RELEASE_SUCCESS_SHARE= "release_success_share";/*发布晒单成功分享*/
		public static final String RELEASE_START="release_start";/*开始发布晒单*/
		public static final String RELEASE_RETRY="release_retry";/*开始再次发布晒单*/
		public static final String RELEASE_FAILED = "release_failed";/*发布失败*/
		public static final String RELEASE_ORDER_SHOW = "release_order_show";/*发布订单晒单*/
		public static final String USER_IMLOGIN = "user_imlogin";/*用户环信登录*/
		public static final String USER_LOGIN = "user_login";/*用户登录*/
		public static final String PRIVATE_CHAT_RECEVIE = "private_chat_recevie";/*接收到环信的消息*/
		public static final String USER_LOGOUT = "user_logout";/*用户退出*/
		public static final String USER_KICKOFF = "kick_off";/*用户强行被踢下线*/
		public static final String APP_LOGOUT = "appLogout";/*用户环信退出*/
		public static final String LOAD_MINE_INFO = "load_mine_info";/*加载个人信息*/
		public static final String CLOSE_MYPARTY_ACTIVITY = "close_myparty_activity";/*开趴后，本活动结束*/
		public static final String CLOSE_CLIP_ACTIVITY = "close_clip_activity";/*拍照后，本活动结束*/
		/**
		 * "longClick" and "click" are short and generic, so they must stay distinct from the other
		 * action strings.
		 */
		public static final String ITEM_LONGCLICK = "longClick";
		public static final String ITEM_CLICK = "click";
		public static final String DETAIL_DEL_TO_HOME = "detailDelToHome";/*详情页删除主页晒单该项*/
		public static final String MY_SHOW_DEL_TO_MY_SHOW = "delMyshowToMyShow";/*个人秀页删除主页晒单该项*/
		public static final String LABEL_DEL_TO_SIDESLIP = "labelDelToSideslip";/*标签页删除关注条目*/
		public static final String DETAIL_DEL_TO_SHOP = "delShopShowToShop";/*详情页删除商铺晒单*/
		public static final String DETAIL_PRAISE_TO_HOME = "detailPraiseToHome";/*详情页点赞主页晒单*/
		public static final String TOUCH_TA = "touch_ta_to_home";/*点击头像链接*/
		public static final String TO_ATTENTION_PAGE = "toAttentionPage";/*去关注主页*/
		public static final String TO_ATTENTION_FRAGMENT = "toAttentionFragment";/*去按照tab关注*/
		public static final String TO_HOME_PAGE = "toHomePage";/*去按照tab主页*/
		public static final String UPDATE_HOME_PAGE = "updateHomePage";/*更新主页*/
		public static final String TO_MSG_DETAIL = "toMsgDetail";/*去消息详情*/
	}
	
	/** 消息显示的文字 */
	public static final class CHATMESSAGE_STR {
		/**
		 * Display text placed in message previews; the bracketed forms mark image and voice
		 * content.
		 */
		public static final String IMAGE = "[图片]";
		public static final String VOICE = "[语音]";
		public static final String ADDREQUEST = "好友请求";
		public static final String SYSTEM = "一起吧";
	}
}
