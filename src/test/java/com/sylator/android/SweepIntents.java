package com.sylator.android;

import android.content.Intent;

/** TEMPORARY (sweep): the extras each screen's callers send (seed ids). */
final class SweepIntents {
	static void fill(String n, Intent i) {
		switch (n) {
		case "com.brivarex.ShareActivity":
			break;
		case "com.sylator.android.activity.BookInfoActivity": i.putExtra("subscribeId", 1); break;
		case "com.sylator.android.activity.BubbleFriendInfoActivity": i.putExtra("id", 3); break;
		case "com.sylator.android.activity.BubbleFriendStatusActivity": i.putExtra("id", 3); break;
		case "com.sylator.android.activity.CampaignActivity": i.putExtra("title", "邀请"); i.putExtra("type", 6); break;
		case "com.sylator.android.activity.ChatGroupInfoActivity": i.putExtra("id", 1); i.putExtra("isFromChat", true); break;
		case "com.sylator.android.activity.ChatGroupRenameActivity": i.putExtra("groupId", 1); i.putExtra("groupName", "g"); i.putExtra("hostId", 2); break;
		case "com.sylator.android.activity.ChatGroupAddMemberActivity": i.putExtra("isGame", false); i.putExtra("groupId", 1); break;
		case "com.sylator.android.activity.ChoosePaymentActivity": i.putExtra("payId", 1); i.putExtra("shopId", 1); break;
		case "com.sylator.android.activity.ClubActivity": i.putExtra("type", 1); break;
		case "com.sylator.android.activity.ClubNoticeActivity": i.putExtra("shopId", 1); i.putExtra("activityId", 1); i.putExtra("authen", 1); break;
		case "com.sylator.android.activity.ConsumeJudgeActivity": i.putExtra("shopId", 1); i.putExtra("orderId", 1); i.putExtra("orderCode", "1"); break;
		case "com.sylator.android.activity.CounselorApplyPhotoActivity": i.putExtra("url", ""); i.putExtra("cardId", ""); break;
		case "com.sylator.android.activity.DatePickerActivity": i.putExtra("type", "seat_book"); i.putExtra("serverTime", System.currentTimeMillis() / 1000); break;
		case "com.sylator.android.activity.DatePickerActivity2": i.putExtra("serverTime", System.currentTimeMillis() / 1000); break;
		case "com.sylator.android.activity.DrinksBillActivity": i.putExtra("showData", 1); i.putExtra("isFromBill", true); break;
		case "com.sylator.android.activity.DynamicReplayActivity": i.putExtra("dynamics_id", 1); break;
		case "com.sylator.android.activity.EditUserAgeActivity": i.putExtra("age", 24); break;
		case "com.sylator.android.activity.EditUserPwdActivity": i.putExtra("pwdOrg", "123456"); break;
		case "com.sylator.android.activity.EditUserSdfActivity": i.putExtra("sdf", "hi"); break;
		case "com.sylator.android.activity.EditUserSexActivity": i.putExtra("sex", 1); break;
		case "com.sylator.android.activity.EvaluationActivity": i.putExtra("shopId", 1); break;
		case "com.sylator.android.activity.FindClubMapActivity": i.putExtra("type", 1); i.putExtra("distinctId", 1); break;
		case "com.sylator.android.activity.GoodsCartActivity": i.putExtra("goodsId", 1); break;
		case "com.sylator.android.activity.GoodsDetailActivity": i.putExtra("shopId", 1); i.putExtra("goodsId", 1); i.putExtra("goodsName", "g"); i.putExtra("shopName", "s"); break;
		case "com.sylator.android.activity.GoodsModifyNumActivity": i.putExtra("shopId", 1); break;
		case "com.sylator.android.activity.GoodsPayActivity": i.putExtra("orderId", "1"); i.putExtra("shopId", 1); break;
		case "com.sylator.android.activity.HeadDisplayActivity": i.putExtra("imageUrl", "http://m.api.nightlife.example:17178/files/avatar1.png"); break;
		case "com.sylator.android.activity.LauchBookActivity": i.putExtra("id", 3); break;
		case "com.sylator.android.activity.MessageWindowActivity": i.putExtra("id", 3); i.putExtra("name", "u3"); i.putExtra("url", ""); break;
		case "com.sylator.android.activity.MineinfoDetailActivity": i.putExtra("userId", 2); i.putExtra("id", 2); break;
		case "com.sylator.android.activity.MyDynamicActivity": i.putExtra("users_id", "2"); i.putExtra("users_name", "u2"); break;
		case "com.sylator.android.activity.NightClubInfoActivity": i.putExtra("id", 1); i.putExtra("shopName", "s"); break;
		case "com.sylator.android.activity.OrderDetailsActivity": i.putExtra("ordersId", "1"); i.putExtra("type", 1); i.putExtra("status", 1); break;
		case "com.sylator.android.activity.RebindMobileActivity": i.putExtra("mobile", "13800000002"); break;
		case "com.sylator.android.activity.ResponsePeopleActivity": i.putExtra("promoId", 1); break;
		case "com.sylator.android.activity.SeatBookActivity": i.putExtra("shopId", 1); i.putExtra("isFrom", 2); break;
		case "com.sylator.android.activity.SeatDetailActivity": i.putExtra("shopId", 1); i.putExtra("seatId", 1); i.putExtra("time", "2026-12-05"); break;
		case "com.sylator.android.activity.ShopStaffDetailActivity": i.putExtra("shopId", 1); i.putExtra("staffId", 3); i.putExtra("id", 3); i.putExtra("isFromClub", true); break;
		case "com.sylator.android.activity.StaffCommentActivity": i.putExtra("staffId", 3); break;
		case "com.sylator.android.activity.UnsubscribeActivity": i.putExtra("shopId", 1); i.putExtra("ordersId", "1"); break;
		case "com.sylator.android.activity.UserAgreementActivity": i.putExtra("type", "register"); break;
		case "com.sylator.android.activity.ScanDetailsActivity": i.putExtra("id", 1); i.putExtra("url", ""); i.putExtra("title", "t"); break;
		case "com.sylator.android.activity.ThirdLoginActivity": i.putExtra("index", 0); break;
		case "com.sylator.android.activityplatform.activity.DetailActivity": i.putExtra("activityId", "1"); break;
		case "com.sylator.android.activityplatform.activity.JoinActivity": i.putExtra("activityId", "1"); i.putExtra("activityTitle", "t"); i.putExtra("pay_mode", 3); break;
		case "com.sylator.android.activityplatform.activity.LauchCampaignNextActivity": i.putExtra("activity_id", 1); break;
		case "com.sylator.android.activityplatform.activity.ManageActivity": i.putExtra("activityId", "1"); i.putExtra("activityStatus", "1"); break;
		case "com.sylator.android.activityplatform.activity.PartyToPayActivity": i.putExtra("orderId", "1"); i.putExtra("activityId", "1"); i.putExtra("pay_mode", 1); break;
		case "com.sylator.android.activityplatform.activity.ShopAreaSearchActivity": i.putExtra("lableType", 2); i.putExtra("source_from", "launchActivity"); break;
		case "com.sylator.android.activityplatform.activity.ShareActivity": i.putExtra("activityId", "1"); i.putExtra("activityTitle", "t"); i.putExtra("pay_mode", 1); break;
		case "com.sylator.android.businessplatform.activity.ActivityListActivity": i.putExtra("shopId", 1); i.putExtra("lat", 22.54); i.putExtra("lng", 114.06); break;
		case "com.sylator.android.businessplatform.activity.AvailableCardActivity": i.putExtra("activityId", "1"); break;
		case "com.sylator.android.businessplatform.activity.OrderDetailActivity": i.putExtra("book_id", 1); break;
		case "com.sylator.android.businessplatform.activity.OrderStatusActivity": i.putExtra("book_id", 1); i.putExtra("shopName", "s"); i.putExtra("price", 200f); i.putExtra("padId", 1); break;
		case "com.sylator.android.businessplatform.activity.ShopDetailActivity": i.putExtra("shopId", "1"); break;
		case "com.sylator.android.businessplatform.activity.ShopOrderActivity": i.putExtra("shopId", 1); break;
		case "com.sylator.android.businessplatform.activity.ShopReportActivity": i.putExtra("shopId", "1"); break;
		case "com.sylator.android.businessplatform.activity.CardActivity": i.putExtra("activityId", "1"); break;
		case "com.sylator.android.generalplatform.activity.PersonalDataActivity": i.putExtra("userId", "3"); break;
		case "com.sylator.android.generalplatform.activity.SafeActivity": i.putExtra("mobile", "13800000001"); break;
		case "com.sylator.android.generalplatform.activity.CompleteUserRegisterActivity": i.putExtra("mobile", "13800000001"); break;
		case "com.sylator.android.msgplatform.activity.PrivateChatActivity": i.putExtra("chat_user_id", 3); i.putExtra("chat_user_name", "u3"); break;
		case "com.sylator.android.paopao.activity.PaoPaoActivity": i.putExtra("activity_id", "1"); i.putExtra("from_in_game", true); break;
		case "com.sylator.android.paopao.activity.PaoPaoMainActivity": i.putExtra("paopa_id", 0); i.putExtra("paopa_type", 1); i.putExtra("activity_id", "1"); i.putExtra("activity_title", "t"); i.putExtra("from_in_type", 10); break;
		case "com.sylator.android.snsplatform.activity.FansAndAttentionActivity": i.putExtra("type", "fans"); i.putExtra("paramId", 1); break;
		case "com.sylator.android.snsplatform.activity.LabelGroupActivity": i.putExtra("item_id", 1); i.putExtra("type", 1); i.putExtra("item_name", "t"); i.putExtra("isActivity", false); break;
		case "com.sylator.android.snsplatform.activity.LableClubActivity": i.putExtra("lableType", 2); i.putExtra("source_from", "launchActivity"); break;
		case "com.sylator.android.snsplatform.activity.LableMoodActivity": i.putExtra("lableType", 1); break;
		case "com.sylator.android.snsplatform.activity.LableSearchActivity": i.putExtra("lableType", 1); break;
		case "com.sylator.android.snsplatform.activity.ShopShowActivity": i.putExtra("shop_id", 1); i.putExtra("show_id", 1); i.putExtra("position", 0); break;
		case "com.sylator.android.snsplatform.activity.ShowDetailActivity": i.putExtra("show_id", 1); i.putExtra("position", 0); i.putExtra("show_chat", true); break;
		case "com.sylator.android.snsplatform.activity.MessageNewFansActivity": i.putExtra("num", 1); break;
		case "com.sylator.android.generalplatform.activity.UserGuiDeActivity": i.putExtra("fromSetting", true); break;
		case "com.sylator.android.activity.CaptureResultActivity": i.putExtra("result", "http://x"); break;
		case "com.sylator.android.activity.SaleItemToConsumedDetailActivity": sale(i, "2"); break;
		case "com.sylator.android.activity.SaleItemAuditDetailActivity": sale(i, "3"); break;
		case "com.sylator.android.activity.SaleItemConsumedDetailActivity": sale(i, "4"); break;
		case "com.sylator.android.activity.SaleItemUnsubscribedDetailActivity": sale(i, "6"); break;
		case "com.sylator.android.activity.SaleItemRefundDetailActivity": sale(i, "7"); break;
		case "com.sylator.android.activity.SaleItemInvalidConsumedDetailActivity": sale(i, "9"); break;
		case "com.sylator.android.generalplatform.activity.EGWebActivity": i.putExtra("url", "http://m.nightapp.example/a.html"); i.putExtra("title", "t"); break;
		case "com.sylator.android.generalplatform.activity.EditInfoActivity": i.putExtra("mine_detail_info", (java.io.Serializable) null); break;
		case "com.sylator.android.generalplatform.activity.ImageDisplayActivity": i.putExtra("imageUrl", "/sdcard/a.jpg"); break;
		case "com.sylator.android.generalplatform.activity.EditPhotoShowActivity":
		case "com.sylator.android.generalplatform.activity.PhotoShowActivity":
		case "com.sylator.android.paopao.activity.PPEditPhotoShowActivity": i.putExtra("imagelist", new java.util.ArrayList<Object>()); break;
		case "com.sylator.android.snsplatform.activity.MessageNewShowsActivity": i.putExtra("num", 1); break;
		case "com.sylator.android.snsplatform.activity.PhotoLableActivity": i.putExtra("url", "/sdcard/a.jpg"); break;
		case "com.sylator.android.snsplatform.activity.ShowReleaseActivity": i.putExtra("url", "/sdcard/a.jpg"); i.putExtra("currTagImageUrl", "/sdcard/a.jpg"); i.putExtra("lableJson", "[]"); i.putExtra("shareContent", "s"); i.putExtra("type", 1); i.putExtra("relation_id", "1"); i.putExtra("size", 640); i.putExtra("shop_name", "s"); break;
		case "com.sylator.android.businessplatform.activity.TimePickActivity": i.putExtra("shopId", 1); i.putExtra("time_text", ""); i.putExtra("year", 2026); i.putExtra("list", new Object[0]); break;
		case "com.sylator.android.businessplatform.activity.ShopImageViewActivity": i.putExtra("images", new Object[0]); break;
		default:
		}
	}

	static void sale(Intent i, String status) {
		for (String k : new String[] { "orderCode", "verifyCode", "oderSource", "clientName", "shopName", "userAvatarUrl", "userName",
				"seats", "scheduledTime", "mobile", "scheduledPer", "consumptionTime", "unsubscribeTime", "userId" })
			i.putExtra(k, "1");
		i.putExtra("price", "200");
		i.putExtra("orderStatus", status);
	}
}
