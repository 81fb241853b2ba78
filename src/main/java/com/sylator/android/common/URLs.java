/*
 * Holds the server addresses the app calls, as static String fields built by concatenation, with
 * no methods. Most business endpoints append a path to URL_HOST, which joins an https scheme, HOST
 * and API_VERSION. Message-server endpoints instead join plain http, IM_SERVER_HOST, a colon and
 * IM_HTTP_PORT. Share links add a path with a {{...}} placeholder to SHARE_URL_HOST, and many
 * help, account and settings pages are written out as complete literals. A final field whose parts
 * are all constants is a compile-time constant: it is copied into the classes that read it, and
 * forward references to it see its finished value.
 */
package com.sylator.android.common;

public class URLs {
    /**
     * Path segment placed between HOST and each endpoint path in URL_HOST. It carries its own
     * leading slash, so URL_HOST adds only the trailing one. Changing it moves every
     * URL_HOST-based endpoint, but not the complete literal URLs further down, which spell the
     * same segment themselves.
     */
    private static final String API_VERSION = "/v2.4.0";
    /**
     * Reads URLs.HOST, which is declared further down. This works because HOST is a constant
     * expression folded in at compile time, so URL_HOST never sees an uninitialized value. The
     * result ends in a slash, so each endpoint below appends a path with no leading slash, for
     * example URL_HOST + "upload".
     */
    public static final String URL_HOST = "https://" + URLs.HOST + API_VERSION + "/";

    /**
     * A ready-made key=value pair with no ? or & in front of it, so code that appends it to a URL
     * must add the separator itself.
     */
    public static final String NEED_SESSION = "needparams=1";

    /**
     * Custom-scheme prefix that already ends in ?, so query parameters can follow it directly
     * without another separator.
     */
    public static final String EGPJP = "egpjp://localView/app/localJump?";
    public static final String URL_SPLITTER = "/"; //每个接口URL的截断操作
    /*************************************************************至尊服务器api******************************************************************/
    public static String UPLOAD = URL_HOST + "upload";
    /**
     * Like most endpoints in this class, declared without final, so it is a mutable static field.
     * Reassigning it at runtime changes the address that later readers get. The final fields, by
     * contrast, are copied into callers at compile time and change only on recompilation.
     */
    public static String UPDATE = URL_HOST + "app_version/new/android";
    public static String CRASH = URL_HOST + "analy/behavior/crash";
    public static String LAUNCH = URL_HOST + "launch/index";
    public static String USER_LOGIN = URL_HOST + "my/default/login";//登录
    public static String USER_LOGOUT = URL_HOST + "my/default/logout";
    public static String USER_LIGHTLOGIN = URL_HOST + "my/default/lightlogin";
    public static String USER_REGISTER = URL_HOST + "my/default/register"; // 注册
    public static String CHECK_MOBILE = URL_HOST + "my/default/checkmobile";
    public static String GET_VERIFY = URL_HOST + "my/default/sendverifycode"; //获取验证码
    public static String CHECK_VERIFY = URL_HOST + "my/default/checkverifycode";
    public static String USER_CLICK_UPLOAD = URL_HOST + "analy/behavior/log";
    public static String GET_SHARE_TEMPLET=URL_HOST+"share/template";
    public static String OPENLOGIN=URL_HOST+"my/default/openlogin";
    /**************************************版本更新*******************************************/
    public static String GET_VERSION = URL_HOST + "setting/version/index";
    public static String ADVERT = URL_HOST + "advert/advert/index";
    public static String SHOP_COLLECT_LIST = URL_HOST + "my/collect/shop/index"; // 收藏店铺列表
    public static String PERFECTINFO = URL_HOST + "my/user/light/perfectinfo";//完善个人资料


    /************************************************************店铺************************************************************/
    public static String HOT_SHOPLIST = URL_HOST + "shop/search/hot"; // 热门搜索店名
    public static String SHOP_SEARCH = URL_HOST + "shop/search/autocomplete"; // 搜索店名列表
    public static String SHOP_LIST = URL_HOST + "shop/shop/index"; // 店铺列表
    public static String SHOP_DETAIL = URL_HOST + "shop/shop/detail"; // 店铺内容
    public static String SHOP_ACTIVITY = URL_HOST + "shop/shop/activity";
    public static String SHOP_COLLECT = URL_HOST + "my/collect/shop/collect"; // 店铺收藏
    public static String SHOP_COLLECT_CANCEL = URL_HOST + "my/collect/shop/cancel"; // 店铺取消收藏
    public static String SHOP_REPORTCORRENT = URL_HOST + "shop/shop/reportcorrent"; // 店铺详情-纠错助手
    public static String SHOP_CHOICENESS = URL_HOST + "shop/shop/choiceness";//附近精彩

    /******************************************************店铺(订单)************************************************************/
    public static String ORDER_INDEX = URL_HOST + "my/order/index";// 订单列表(顾客订单)
    public static String ORDER_DETAIL = URL_HOST + "my/order/detail";// 订单详情(顾客订单)
    public static String ORDER_CANCEL = URL_HOST + "my/order/cancel";// 取消订单(顾客订单)
    public static String ORDER_DELETE = URL_HOST + "my/order/del";// 删除订单(顾客订单)
    public static String ORDER_APPLYREFUND = URL_HOST + "my/order/applyrefund";// 申请退款(顾客订单)
    public static String STAFF_ORDER_INDEX = URL_HOST + "my/staff/order/index";// 员工订单列表(员工订单)
    public static String STAFF_ORDER_CONSUME = URL_HOST + "my/staff/order/consume";// 确认消费



    /************************************************************卡************************************************************/
    public static String CARD_INDEX = URL_HOST + "my/card/index";//卡列表
    public static String CARD_REMOVE = URL_HOST + "my/card/remove";//删除卡

    /************************************************************店铺优惠券************************************************************/
    public static String COUPON = URL_HOST + "my/user/user/coupon";//卡券列表
    public static String DELCOUPON = URL_HOST + "my/user/user/delcoupon";//删除优惠券
    public static String VALIDCOUPON = URL_HOST + "my/user/user/validcoupon";//有效优惠券

    /************************************************************店铺最终确认activity************************************************************/
    public static String ACTIVITY_CONFIRM = URL_HOST + "my/activity/order/confirm";//活动最后补充列表


    /************************************************************店铺支付shop order************************************************************/
    public static String SHOP_ORDER_ADD = URL_HOST + "shop/order/add";//店铺订单
    public static String SHOP_ORDER_GETTIMESEAT = URL_HOST + "shop/order/gettimeseat";//获得时段座位
    public static String SHOP_ORDER_SAVE = URL_HOST + "shop/order/save";//店铺订单保存
    /**
     * The mixed-case segments here and in ORDER_GETSURETIME are sent exactly as written, so their
     * case must keep matching the server route.
     */
    public static String SHOP_ORDER_PAY = URL_HOST + "order/pay/getPayUrl";//支付
    public static String ORDER_GETSURETIME = URL_HOST + "shop/order/getSureTime";

    /************************************************************查询叫号************************************************************/
    public static String QUERYCALLNUMBER = URL_HOST + "default/querycallnumber";//查询叫号


    /************************************************************秀************************************************************/
    public static String FIND_CHOICENESS = URL_HOST + "show/find/choiceness"; // 发现-精彩


    /**
     * Built from the separate message-server host and port rather than URL_HOST, over plain http.
     * The pieces are constants declared further down, so the concatenation equals MSG_HOST
     * followed by the path name, e.g. MSG_HOST + "offline_pull_system_msg".
     */
    public static String GET_OFFLINE_PULL_SYSTEM_MSG = "http://" + URLs.IM_SERVER_HOST + URLs.IM_HTTP_COLON + URLs.IM_HTTP_PORT + "/" + "offline_pull_system_msg";
    public static String GET_ONLINE_PULL_SYSTEM_MSG = "http://" + URLs.IM_SERVER_HOST + URLs.IM_HTTP_COLON + URLs.IM_HTTP_PORT + "/" + "online_pull_system_msg";
    public static String PUSH_ANDROID_DEVICE_TOKEN = "http://" + URLs.IM_SERVER_HOST + URLs.IM_HTTP_COLON + URLs.IM_HTTP_PORT + "/" + "post_android_device_token";
    public static String GET_ONLINE_PRIVATE_CHAT_NEW = "http://" + URLs.IM_SERVER_HOST + URLs.IM_HTTP_COLON + URLs.IM_HTTP_PORT + "/" + "online_pull_chat_msg";
    public static String GET_OFFLINE_PRIVATE_CHAT_NEW = "http://" + URLs.IM_SERVER_HOST + URLs.IM_HTTP_COLON + URLs.IM_HTTP_PORT + "/" + "offline_pull_chat_msg";

    /************************************************************搜索************************************************************/
    public static String FANS = URL_HOST + "my/user/fans/index";//我的粉丝列表
    /**
     * Shares its path with MYACTIVITY_LIST_INVITE, and ADD_ATTENTION shares its path with the
     * literal ATTEND further down. Each pair holds equal strings in separate fields, so an edit to
     * one does not carry over to the other.
     */
    public static String ATTENTION = URL_HOST + "my/user/attention/index";//我的关注列表
    public static String ADD_ATTENTION = URL_HOST + "my/user/attention/add"; // 关注秀达人
    public static String GET_PRAISE = URL_HOST + "show/praise/index";//我的赞
    public static String DEFAULT_SEARCH = URL_HOST + "show/search/default";//默认搜索
    public static String SEARCH = URL_HOST + "show/search/index";//搜索
    public static String RECOMMED = URL_HOST + "show/search/recommend";//推荐搜索
    public static String SHOW = URL_HOST + "show/show/index";//首页
    public static String PRAISE = URL_HOST + "show/praise/add";//点赞
    public static String SHOW_DETAIL = URL_HOST + "show/show/view";// 秀详情
    public static String COMMENT_REPLLY = URL_HOST + "show/show/comment";//评论回复
    public static String DEL_SHOW = URL_HOST + "show/show/del";//删除发布的show
    public static String SHOW_DISCOVER = URL_HOST + "show/find/index";//秀发现列表
    public static String MY_SHOW = URL_HOST + "my/show/index"; // 我的秀列表
    public static String SHOP_SHOW = URL_HOST + "shop/show/index"; // 店铺秀列表

    public static String GET_SHOW_RECOMMENT = URL_HOST + "my/user/attention/interested";
    public static String GET_LABEL_GROUP = URL_HOST + "show/tag/show_list";//点击标签列表查看标签组信息
    public static String DEL_COMMENT_BY_SELF = URL_HOST + "show/show/remove_comment";//删除自己评论的回复
    public static String SHOW_ADDTEN_USER_LIST = URL_HOST + "show/tag/user_list";
    public static String GET_LABLE = URL_HOST + "show/tag/index";//获取标签

    public static String LABLE_SEARCH = URL_HOST + "show/tag/search";//标签搜索
    public static String SHOW_RELEASE = URL_HOST + "show/show/save";//发布秀
    public static String NEW_FANS = URL_HOST + "my/message/fans/index"; // 新增粉丝
    public static String NEW_SNS_MSG = URL_HOST + "my/message/show/index"; // 新圈子消息
    public static String NEW_SNS_CLEAR = URL_HOST + "my/message/show/clear"; // 新圈子消息清除
    public static String SNS_DEL = URL_HOST + "my/message/app/remove"; // 消息删除
    public static String REGION = URL_HOST + "region/index";
    public static String RECOMMEND_LIST = URL_HOST + "show/search/lists";

    public static String GET_ONLINE_MSG_NUM = "http://" + URLs.IM_SERVER_HOST + URLs.IM_HTTP_COLON + URLs.IM_HTTP_PORT + "/" + "get_new_no_read_msg_num";
    public static String GET_ONLINE_SHOW_TAB_NEW = "http://" + URLs.IM_SERVER_HOST + URLs.IM_HTTP_COLON + URLs.IM_HTTP_PORT + "/" + "online_pull_show_tab_msg";
    public static String GET_ONLINE_MSG_TAB_NEW = "http://" + URLs.IM_SERVER_HOST + URLs.IM_HTTP_COLON + URLs.IM_HTTP_PORT + "/" + "online_pull_msg_tab_msg";


    /**
     * Path names such as offline_pull_socail_msg and offline_pull_active_msg form part of the
     * request address and are sent exactly as written, so their spelling has to keep matching the
     * message server's routes.
     */
    public static String GET_OFFLINE_SNS_MSG_NEW = "http://" + URLs.IM_SERVER_HOST + URLs.IM_HTTP_COLON + URLs.IM_HTTP_PORT + "/" + "offline_pull_socail_msg";
    public static String GET_OFFLINE_ORDER_MSG_NEW = "http://" + URLs.IM_SERVER_HOST + URLs.IM_HTTP_COLON + URLs.IM_HTTP_PORT + "/" + "offline_pull_order_msg";
    public static String GET_OFFLINE_ACTIVITY_MSG_NEW = "http://" + URLs.IM_SERVER_HOST + URLs.IM_HTTP_COLON + URLs.IM_HTTP_PORT + "/" + "offline_pull_active_msg";
    public static String GET_OFFLINE_OPER_MSG_NEW = "http://" + URLs.IM_SERVER_HOST + URLs.IM_HTTP_COLON + URLs.IM_HTTP_PORT + "/" + "offline_pull_operation_msg";
    public static String GET_PUSH_SWTICH_STATUS = "http://" + URLs.IM_SERVER_HOST + URLs.IM_HTTP_COLON + URLs.IM_HTTP_PORT + "/" + "get_is_recv_offline_msg";
    public static String SET_PUSH_SWTICH_STATUS = "http://" + URLs.IM_SERVER_HOST + URLs.IM_HTTP_COLON + URLs.IM_HTTP_PORT + "/" + "set_is_recv_offline_msg";
    /**
     * Holds the same string as GET_OFFLINE_PRIVATE_CHAT_NEW. The two are separate fields, so a
     * change to this address must be made in both.
     */
    public static String GET_OFFLINE_PULL_CHAT_MSG = "http://" + URLs.IM_SERVER_HOST + URLs.IM_HTTP_COLON + URLs.IM_HTTP_PORT + "/" + "offline_pull_chat_msg";

    /**************************************************************活动*************************************************************/

    public static String CHOICENESS = URL_HOST + "activity/activity/choiceness";
    public static String ACTIVITY_LIST = URL_HOST + "activity/activity/index";//活动
    public static String REGION_LIST = URL_HOST + "region/activity";//发现区域列表
    public static String MYACTIVITY_LIST_REGISTER = URL_HOST + "my/activity/signup/index";//报名列表
    public static String SIGNUP_SAVE = URL_HOST + "my/activity/signup/save";//保存报名列表
    public static String ACTIVITY_ORDER_INDEX = URL_HOST + "my/activity/order/index";//活动订单列表
    public static String REMOVE_ACTIVITY = URL_HOST + "my/activity/remove";// 删除活动
    public static String MYACTIVITY_LIST_WANT = URL_HOST + "my/activity/intent";//想参加的活动
    public static String GET_ACTIVITY_INFO = URL_HOST + "activity/publish/get_activity_info";
    public static String MYACTIVITY_LIST_ATTEND = URL_HOST + "my/activity/friends";//朋友参加的活动列表
    public static String MYACTIVITY_LIST_LAUCH = URL_HOST + "my/activity/publish/index";//我发布的的活动列表
    /**
     * Uses the same follow-list path as ATTENTION, so the invite list is fetched from the user's
     * follow list rather than from an endpoint of its own.
     */
    public static String MYACTIVITY_LIST_INVITE = URL_HOST + "my/user/attention/index";//邀请好友列表

    public static String MYACTIVITY_SEND_INVITE = URL_HOST + "my/activity/sendinvite";
    public static String MYACTIVITY_JOIN_INDEX = URL_HOST + "activity/join/index";// 参加者列表
    public static String MYACTIVITY_JOIN_MODIFY = URL_HOST + "activity/join/modify_status";// 修改参加者状态
    public static String MYACTIVITY_JOIN_CALL = URL_HOST + "activity/join/call_notice";// 召集
    public static String MYACTIVITY_JOIN_DELETE = URL_HOST + "my/activity/publish/remove";// 删除
    public static String ACTIVITY_ORDER_PAY = URL_HOST + "my/activity/order/pay";// 活动订单支付
    /**
     * Unlike the other activity-order endpoints, this one and ACTIVITY_ORDER_QUERY live under
     * order/payment rather than my/activity, beside the order/pay path used by SHOP_ORDER_PAY.
     */
    public static String ACTIVITY_PAYMENT_INDEX = URL_HOST + "order/payment/index";// 获取支付的订单信息
    public static String ACTIVITY_ORDER_QUERY = URL_HOST + "order/payment/query";// 查询支付的订单
    public static String ACTIVITY_ORDER_CANCEL = URL_HOST + "my/activity/order/cancel";// 活动订单取消
    public static String ACTIVITY_ORDER_REMOVE = URL_HOST + "my/activity/order/remove";// 活动订单删除
    public static String ACTIVITY_PUBLISH_INDEX = URL_HOST + "activity/publish/index";// 活动发布信息
    public static String ACTIVITY_PUBLISH_SAVE_ORGANIZER = URL_HOST + "activity/publish/save_organizer";// 发布活动保存后信息
    public static String ACTIVITY_PUBLISH_SAVE = URL_HOST + "activity/publish/save";// 发布活动保存前信息

    public static String HOME_REGION = URL_HOST + "area/cityinfo";
    public static String HOME_BANNER = URL_HOST + "default/banner";//首页banner
    public static String HOME_RECOMMEND_LIST = URL_HOST + "app/recommendnightclubs";
    public static String HOME_ICON = URL_HOST + "app/iconstatus"; // 首页导航图标状态

    public static String ACTIVITY_DETAIL = URL_HOST + "activity/activity/view";
    public static String SIGNUP_USER = URL_HOST + "activity/activity/signupuser";
    public static String ACTIVITY_WANT = URL_HOST + "activity/activity/want";
    public static String ACTIVITY_JOIN = URL_HOST + "my/activity/join";
    public static String ACTIVITY_JOIN_CAMCLE = URL_HOST + "my/activity/cancel"; // 取消活动
    public static String ACTIVITY_SHARE_SHOW = URL_HOST + "activity/activity/show"; // 分享活动
    /**
     * Differs from ACTIVITY_SHARE_SHOW only by the my/activity prefix, so the two are easy to mix
     * up when choosing one.
     */
    public static String ACTIVITY_SHOW = URL_HOST + "my/activity/activity/show"; // 我的活动
    public static String SHOWADD = URL_HOST + "show/show/add"; // 发布show
    // 图文专区
    public static final String ACTIVITY_ADD_OPERTION = "https://m.api.nightlife.example:17178/v2.4.0/setting/help/publish_activity_guide.shtml"; // 发起活动
    /**
     * These help pages and the account, security and settings addresses after them are written out
     * in full, with host, port and version segment, instead of being built from URL_HOST. Changing
     * DOMAIN, HOST or API_VERSION therefore leaves them pointing at the old location until they
     * are edited by hand.
     */
    public static final String COUPON_GUIDE = "https://m.api.nightlife.example:17178/v2.4.0/setting/help/coupon_guide.shtml";//优惠券说明



    /*************************************************************至尊服务器h5***********************************************************************/
    public static final String DOMAIN4 = "mirror.example";
    /**
     * HOST and SHARE_HOST are both built from this value, so it sets where every URL_HOST endpoint
     * and every share link points. The complete literal URLs in this class do not follow it.
     */
    public static final String DOMAIN = "nightlife.example"; //正式版
    public static final String DOMAIN2 = "vendor.example"; //线上正式
    public static final String DOMAIN3 = "nightlife-dev.example"; //测试版
    public static final String DOMAIN5 = "nightlife-test.example"; //最新测试版
    //HTTP协议
    public static final String HTTP = "http://";
    public static final String HOST = "m.api." + DOMAIN + ":17178";//业务服务器HOST
    //分享Host
    public static final String SHARE_HOST = "share." + DOMAIN;
    public static final String SHARE_URL_HOST = "http://" + SHARE_HOST + "/";
    //秀分享链接
    public static final String SHARE_SHOW = SHARE_URL_HOST + "show/show/view/show_id/{{show_id}}";
    /**
     * Like SHARE_SHOW above, this link holds a literal {{activity_id}} token in its path. The
     * string is not a usable link until that token is replaced with a real id; an id of 42, for
     * example, gives a path ending in activity_id/42.
     */
    public static final String SHARE_ACTIVITY = SHARE_URL_HOST + "activity/activity/view/activity_id/{{activity_id}}";
    public static final String SHARE_SHOP = SHARE_URL_HOST + "shop/shop/view/shop_id/{{shop_id}}";
    //推送服务Host
    public static final String IM_SERVER_HOST = "203.0.113.10";
    /**
     * Kept as a string so it can be concatenated directly. The message-server fields above join
     * IM_SERVER_HOST, IM_HTTP_COLON and this port, in that order.
     */
    public static final String IM_HTTP_PORT = "5502";
    public static final String IM_HTTP_COLON = ":";
    /**
     * Base address of the message server, ending in a slash. Each message-server endpoint above
     * builds this same prefix inline, so each equals MSG_HOST followed by its path name.
     */
    public static final String MSG_HOST = HTTP + IM_SERVER_HOST + IM_HTTP_COLON + IM_HTTP_PORT + "/";
    /**
     * Although it sits with the message-server settings, sending a chat message goes through
     * URL_HOST, the https business host, not through MSG_HOST.
     */
    public static final String PRIVATE_SEND_MESSAGE = URL_HOST + "chat/chat/send";
    //关于我们
    public static final String ABOUT_US = "https://m.api.nightlife.example:17178/about/android/aboutus.shtml";
    //注册协议
    public static final String REGISTRATION = "https://m.api.nightlife.example:17178/v2.4.0/setting/company/agreement.shtml";
    //帮助指南
    public static final String GUIDE = "https://m.api.nightlife.example:17178/v2.4.0/setting/help/index.shtml";
    //意见反馈
    public static final String FEEDBACK = "https://m.api.nightlife.example:17178/v2.4.0/setting/feedback/save";
    //修改资料
    public static final String MODIFYINFO = "https://m.api.nightlife.example:17178/v2.4.0/my/user/user/modifyinfo";
    //忘记密码 检查手机
    public static final String CHECKMOBILE = "https://m.api.nightlife.example:17178/v2.4.0/my/findpwd/checkmobile";
    //忘记密码 提交密码
    public static final String RESETPWD = "https://m.api.nightlife.example:17178/v2.4.0/my/findpwd/resetpwd";
    //修改密码
    public static final String MODIFYPWD = "https://m.api.nightlife.example:17178/v2.4.0/my/user/security/modifypwd";
    /**
     * Holds exactly the same address as MODIFYPWD above. The two are separate constants, so a
     * change has to be made to both. Unlike the other literals in this group, ABOUT_US has no
     * version segment in its path.
     */
    public static final String CHANGE_PWD = "https://m.api.nightlife.example:17178/v2.4.0/my/user/security/modifypwd"; //修改登陆密码
    //绑定手机号
    public static final String BINDMOBILE = "https://m.api.nightlife.example:17178/v2.4.0/my/user/security/bindmobile";
    //更换手机号
    public static final String MODIFYBINDMOBILE = "https://m.api.nightlife.example:17178/v2.4.0/my/user/security/modifybindmobile";
    //举报
    public static final String REPORT = "https://m.api.nightlife.example:17178/v2.4.0/my/user/report/add";
    //戳一下
    public static final String POKE = "https://m.api.nightlife.example:17178/v2.4.0/my/show/poke";
    //加关注
    public static final String ATTEND = "https://m.api.nightlife.example:17178/v2.4.0/my/user/attention/add";
    //使用邀请码
    public static final String INPUT_INVITATION = "https://m.api.nightlife.example:17178/v2.4.0/my/user/user/inputinvitationcode";
    //获取推荐邀请码
    public static final String INVITATION = "https://m.api.nightlife.example:17178/v2.4.0/my/user/user/invitationcode";
    //入驻-填写店铺资料
    public static final String APPLYSHOP = "https://m.api.nightlife.example:17178/v2.4.0/apply/shop/index.shtml";
    //屏蔽接口
    public static final String SHIELD = "https://m.api.nightlife.example:17178/v2.4.0/my/user/shield/add";

    //批量  添加关注接口
    public static final String ATTEND_MORE = "https://m.api.nightlife.example:17178/v2.4.0/my/user/attention/moreadd";

    //发布专区
    public static final String BALANCE_LAYOUT = "https://m.api.nightlife.example:17178/v2.4.0/my/settlement/activity/index.shtml";

    // Paopao
    // URL列表
    public static final String PAOPAO_SETREAD = URL_HOST + "paopao/my/setread";// 设置已读
    /**
     * The Paopao endpoints are final and built only from the constant URL_HOST. Unlike most
     * endpoints above, they are compile-time constants that cannot be reassigned and are copied
     * into callers when those callers are compiled.
     */
    public static final String PAOPAO_GET = URL_HOST + "paopao/paopao/get";// 拉取泡泡
    public static final String PAOPAO_DEL = URL_HOST + "paopao/my/del";// 删除泡泡
    public static final String PAOPAO_MY = URL_HOST + "paopao/my/index";// 我的泡泡
    public static final String PAOPAO_INFO = URL_HOST + "paopao/set/get_setting";// 获取信息
    public static final String PAOPAO_PRAISE_LIST = URL_HOST + "paopao/praise/index";// 我的赞
    /**
     * Paopao likes and comments live under the paopao prefix and are separate from the show likes
     * in PRAISE, even though the path endings match.
     */
    public static final String PAOPAO_PRAISE = URL_HOST + "paopao/praise/add";// 点赞
    public static final String PAOPAO_COMMENT = URL_HOST + "paopao/comment/add";// 评论
    public static final String PAOPAO_WRITE_PAOPAO = URL_HOST + "paopao/paopao/send";// 写泡泡
    public static final String PAOPAO_RECV_MSG = URL_HOST + "paopao/set/set_recv_msg";// 接收泡泡
    public static final String PAOPAO_SET_AVATAR = URL_HOST + "paopao/set/set_avatar";// 设置头像
    /**
     * PAOPAO_DEL calls paopao/my/del while this field calls paopao/paopao/del. The paths differ,
     * so the two fields are not interchangeable.
     */
    public static final String PAOPAO_DLETE_PAOPAO = URL_HOST + "paopao/paopao/del";//删除泡泡

}
