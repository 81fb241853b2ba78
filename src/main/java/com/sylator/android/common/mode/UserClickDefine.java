package com.sylator.android.common.mode;

/**
 * Click codes are five-digit strings sent as op_code. UserClickPresenter inserts them into the
 * upload text without quotes, so every value must stay all digits. The leading digit mostly marks
 * the area: 1 user, 2 activity, 3 wine spot, 5 show. The launch codes (10015, 10016), the home
 * advert (10013) and User_Click_Activi_Shop (10014) use the 1xxxx range even though they sit in
 * other blocks. There are gaps in the numbering, such as 10009, 10012, 20013 and 50004, and
 * nothing here uses them. Before adding a code, search all blocks rather than only its own area,
 * since 1xxxx values are spread over several.
 */
public class UserClickDefine {
	///////////////////////////////////////////////////////////////////////////
	///////////////////////////user start///////////////////////////
	public static String User_Click_Forget_PassWord = "10001"; //忘记密码
	public static String User_Click_Verifi_MobileNumber = "10002"; //验证手机号码
	public static String User_Click_Reset_PassWord = "10003"; //重新设置密码
	public static String User_Click_Register = "10004"; //用户注册
	public static String User_Click_Perfect_Infor = "10005"; //完善个人信息
	public static String User_Click_BackGround_Modify = "10006"; //修改背景
	public static String User_Click_HeadImage_Modify = "10007"; //修改头像
	public static String User_Click_Cancel_Collect = "10008"; //删除（取消）收藏
	public static String User_Click_Clean_Cache = "10010"; //清除缓存
	public static String User_Click_TD_Code = "10011"; //提豆码充值
	public static String User_Click_Notification_Enter = "10017"; //收到推送，进入app
	///////////////////////////user end///////////////////////////
	///////////////////////////activity start///////////////////////////
	public static String User_Click_Activi_Detail_In = "20001"; //活动详情入口
	public static String User_Click_Activi_Detail_Out = "20002"; //活动详情出口
	public static String User_Click_Activi_Sign_UP = "20003"; //报名参加活动
	public static String User_Click_Activi_Cancel_Sign_Up = "20004"; //取消报名
	public static String User_Click_Activi_Share = "20005"; //活动分享
	public static String User_Click_Activi_WantToGo = "20006"; //想去
	public static String User_Click_Activi_Cancel = "20007"; //取消
	public static String User_Click_Activi_Invitation = "20008"; //邀请码邀请好友
	public static String User_Click_Activi_Invitation_Confir = "20009"; //确认发出邀请码
	public static String User_Click_Activi_OrgShare = "20010"; //活动 分享
	public static String User_Click_Activi_OrgCall = "20011"; //活动 拨打电话
	public static String User_Click_Activi_OrgConfirm = "20012"; //活动 确认联系完毕
	public static String User_Click_Activi_More = "20015"; //更多活动
	public static String User_Click_Activi_Home = "20016"; //首页活动
	public static String User_Click_Activi_Shop = "10014"; //店铺中的活动
	public static String User_Click_Activi_Serch = "20014"; //搜索
	public static String User_Click_Activi_Serch_Success = "20017"; //搜索成功
	public static String User_Click_Verifi_InviCode = "20018";//验证邀请码
	public static String User_Click_Share_InviCode = "20019";//分享邀请码
	public static String User_Click_Activi_Call_Phone = "20020";//活动订单 电话
	public static String User_Click_Cancle_Order = "20021"; //取消单据
	public static String User_Click_Confirm_Arrive = "20022";//确认到店
	public static String User_Click_Del_Order = "20023";//删除订单
	///////////////////////////activity end///////////////////////////
	///////////////////////////wineSpot start///////////////////////////
	public static String User_Click_Reserve_ByWineCon = "30001"; //品酒师 预定服务
	public static String User_Click_EnterShop_ByWineCon = "30002"; //品酒师 店铺简介
	public static String User_Click_Collect_Shop = "30003"; //收藏入店
	public static String User_Click_Enter_Shop = "30004"; //入店
	public static String User_Click_Leave_Shop = "30005"; //离店
	public static String User_Click_WineCon_InShop = "30006"; //品酒师 在本店预定 店铺信息
	public static String User_Click_WineCon_Call_User = "30007"; //品酒师 联系买家
	public static String User_Click_Shop_Home = "30008"; // 侧边导航栏 home
	///////////////////////////wineSpot end///////////////////////////
	///////////////////////////launch start//////////////////////////
	public static String User_Click_Launch_Up = "10016";//闪电页面 Up
	public static String User_Click_Launch_Advert = "10015";//闪电页面 Advert
	///////////////////////////launch end//////////////////////////
	///////////////////////////show start//////////////////////////
	public static String User_Click_Show_Share1 = "50001"       ;  //秀分享1
	public static String User_Click_Use_Label = "50002"     ;  //使用此标签 
	public static String User_Click_Show_Share2  = "50003"   ;    //秀分享2
	public static String User_Click_OneKey_Beautify   = "50005" ;     //一键美化
	public static String User_Click_ShowButton_First   = "50006" ;     //添加 照片/美酒
	public static String User_Click_ShowButton_Second   = "50007" ;     //选择 照片/美酒
	public static String User_Click_Disscover   = "50008" ;     //秀页 发现按钮的点击
	public static String User_Click_Attention   = "50009" ;     //秀页 关注按钮的点击
	public static String User_Click_Everday_Show   = "50010" ;     //每日一秀
	public static String User_Click_AddUser	  	  = "50011" ;     //我的添加邦友
	///////////////////////////show end//////////////////////////
	public static String User_Click_Home_Advert = "10013";		//首页广告页
	
	
}
