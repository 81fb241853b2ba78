/*
 * Supplies fixed sample data: each static method takes no input and builds either a list of bean
 * objects or a JSON string from literal values. No state is shared between calls apart from the
 * log tag, so the methods can be called in any order and any number of times. Each call returns
 * new objects, so a caller can change a returned list without affecting later calls. Several sets
 * reuse the same ids, shop numbers and image paths, so the favorites, cart and message samples
 * line up with one another.
 */
package com.sylator.android.local;

import android.util.Log;

import com.sylator.android.bean.BillToconsumeData;
import com.sylator.android.bean.BillTopayData;
import com.sylator.android.bean.BillTopayDetailData;
import com.sylator.android.bean.CartsList;
import com.sylator.android.bean.ChatMsgData;
import com.sylator.android.bean.Club;
import com.sylator.android.bean.FavorData;
import com.sylator.android.bean.Friend;
import com.sylator.android.bean.MessageData;
import com.sylator.android.util.NumFormatConvert;
import com.sylator.android.util.TimeStampUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类下所有的内容都是测试用例
 */
public class TestCase {
	/**
	 * Log tag passed to Log.i by the unpaid-bill and favorites builders, so their log lines can be
	 * filtered together.
	 */
	private static final String TAG = "TestCase"; // 测试标识

	/** 存放酒吧测试数据 */
	public static List<Club> getClubList() {
		// The eight clubs alternate between two names, and each has an empty first argument. They
		// differ mainly in the int argument and in the last field, which runs from A to H.
		List<Club> clubList = new ArrayList<Club>();
		clubList.add(new Club("", "菲林酒吧（购物公园店）", "福田区福华一路208号购物公园B区1楼133号", 3,
				"1.5公里", "店名A"));
		clubList.add(new Club("", "菲林酒吧（新洲店）", "福田区新洲十一路15号", 4,
				"0.5公里", "店名B"));
		clubList.add(new Club("", "菲林酒吧（购物公园店）", "福田区福华一路208号", 5,
				"1.5公里", "店名C"));
		clubList.add(new Club("", "菲林酒吧（新洲店）", "福田区新洲十一路15号", 2,
				"0.5公里", "店名D"));
		clubList.add(new Club("", "菲林酒吧（购物公园店）", "福田区福华一路208号", 4,
				"1.5公里", "店名E"));
		clubList.add(new Club("", "菲林酒吧（新洲店）", "福田区新洲十一路15号", 3,
				"0.5公里", "店名F"));
		clubList.add(new Club("", "菲林酒吧（购物公园店）", "福田区福华一路208号", 5,
				"1.5公里", "店名G"));
		clubList.add(new Club("", "菲林酒吧（新洲店）", "福田区新洲十一路15号", 3,
				"0.5公里", "店名H"));
		return clubList;
	}

	/** 存放发现酒吧测试数据 */
	public static List<Club> getFindClubList() {
		// Same shape as getClubList, but the last argument cycles "0", "1", "2" and then starts
		// again, giving 0,1,2,0,1,2,0,1 across the eight entries. The first name is much longer
		// than the rest.
		List<Club> clubList = new ArrayList<Club>();
		clubList.add(new Club("", "菲林酒吧Ktv1（购物公园店）酒吧（购物公园店）",
				"福田区福华一路208号购物公园B区1楼133号", 3, "1.5公里", "0"));
		clubList.add(new Club("", "菲林酒吧1（新洲店）", "福田区新洲十一路15号", 4, "0.5公里",
				"1"));
		clubList.add(new Club("", "菲林酒吧夜店1（购物公园店）", "福田区福华一路208号", 5,
				"1.5公里", "2"));
		clubList.add(new Club("", "菲林酒吧ktv2（新洲店）", "福田区新洲十一路15号", 2,
				"0.5公里", "0"));
		clubList.add(new Club("", "菲林酒吧2（购物公园店）", "福田区福华一路208号", 4, "1.5公里",
				"1"));
		clubList.add(new Club("", "菲林酒吧夜店2（新洲店）", "福田区新洲十一路15号", 3,
				"0.5公里", "2"));
		clubList.add(new Club("", "菲林酒吧ktv3（购物公园店）", "福田区福华一路208号", 5,
				"1.5公里", "0"));
		clubList.add(new Club("", "菲林酒吧3（新洲店）", "福田区新洲十一路15号", 3, "0.5公里",
				"1"));
		return clubList;
	}

	/** 存放好友测试数据 */
	public static List<Friend> getFindFriendList() {
		// The last two entries copy the two before them field for field except the leading int.
		// The list therefore holds repeated names with distinct ids: 10022 and 124, then 10014 and
		// 127.
		List<Friend> friendList = new ArrayList<Friend>();
		friendList.add(new Friend(1, "", "Leo孙", "24", "1", "中校", "1分钟前",
				"这家伙很懒，什么都没留下", "0.5公里"));
		friendList.add(new Friend(3, "", "Lily何", "21", "0", "少校", "2分钟前",
				"看庭前花开花落，望天上云展云舒", "1.5公里"));
		friendList.add(new Friend(11, "", "李晓华", "21", "0", "少校", "10分钟前",
				"夕阳无限好，只是近黄昏", "5公里"));
		friendList.add(new Friend(8, "", "王小丫", "40", "0", "大尉", "1小时前",
				"你的言语，我爱听，却不懂得；我的沉默，你愿见，却不明白",
				"6公里"));
		friendList.add(new Friend(10022, "", "赵晓鸥", "350", "1", "士兵", "20小时前",
				"我碌碌无为的今天，是昨日将死之人祈求的明天", "9公里"));
		friendList.add(new Friend(10014, "", "林玉璐", "9", "0", "中尉", "1天前",
				"走自己的路，让别人无路可走", "15公里"));
		friendList.add(new Friend(124, "", "赵晓鸥", "350", "1", "士兵", "20小时前",
				"我碌碌无为的今天，是昨日将死之人祈求的明天", "9公里"));
		friendList.add(new Friend(127, "", "林玉璐", "9", "0", "中尉", "1天前",
				"走自己的路，让别人无路可走", "15公里"));
		return friendList;
	}

	/***
	 * 获取城市列表测试数据
	 */
	public static String getCityListJsonTest() {
		// The JSON is assembled piece by piece into one object. Its result member carries errNo 0
		// and an empty errMessage, and its data member carries curentCity, a hotCity array and a
		// cityList array. The stray spaces inside some pieces fall between tokens, so a JSON
		// parser ignores them.
		StringBuffer sbf = new StringBuffer();
		sbf.append("{");
		sbf.append("\"result\": {");
		sbf.append("\"errNo\": 0,");
		sbf.append("\"errMessage\": \"\"");
		sbf.append("},");
		sbf.append("\"data\": {");
		sbf.append("\"curentCity\": \"深圳\",");
		sbf.append("\"hotCity\": [");

		// There are four hot-city objects, and each one but the last ends with a comma. A new
		// entry added at the end must also add a comma to the entry before it, or the string stops
		// being valid JSON.
		sbf.append("{");
		sbf.append("\"id\": \"1\",");
		sbf.append("\"hotCityName\": \"北京\"");
		sbf.append(" },");
		sbf.append("{");
		sbf.append("\"id\": \"2\",");
		sbf.append("\"hotCityName\": \"深圳\"");
		sbf.append("},");
		sbf.append(" {");
		sbf.append("\"id\": \"3\",");
		sbf.append("\"hotCityName\": \"上海\"");
		sbf.append("},");
		sbf.append("{");
		sbf.append("\"id\": \"4\",");
		sbf.append("\"hotCityName\": \"广州\"");
		sbf.append("}");
		sbf.append(" ],");
		// There are twelve city objects, with ids "1" to "12", each carrying cityName and
		// spellName. The same trailing-comma rule holds: the object with id "12" closes without a
		// comma.
		sbf.append("\"cityList\": [");
		sbf.append(" {");
		sbf.append("\"id\": \"1\",");
		sbf.append("\"cityName\": \"北京\",");
		sbf.append("\"spellName\": \"beijing\"");
		sbf.append("},");

		sbf.append("{");
		sbf.append("\"id\": \"2\",");
		sbf.append("\"cityName\": \"深圳\",");
		sbf.append("\"spellName\": \"shenzhen\"");
		sbf.append("},");

		sbf.append("{");
		sbf.append("\"id\": \"3\",");
		sbf.append("\"cityName\": \"天津\",");
		sbf.append("\"spellName\": \"tianjing\"");
		sbf.append("},");

		sbf.append("{");
		sbf.append("\"id\": \"4\",");
		sbf.append("\"cityName\": \"东莞\",");
		sbf.append("\"spellName\": \"dongguan\"");
		sbf.append("},");

		sbf.append("{");
		sbf.append("\"id\": \"5\",");
		sbf.append("\"cityName\": \"佛山\",");
		sbf.append("\"spellName\": \"foshan\"");
		sbf.append("},");
		sbf.append("{");
		sbf.append("\"id\": \"6\",");
		sbf.append("\"cityName\": \"长沙\",");
		sbf.append("\"spellName\": \"changsha\"");
		sbf.append("},");
		sbf.append("{");
		sbf.append("\"id\": \"7\",");
		sbf.append("\"cityName\": \"湘潭\",");
		sbf.append("\"spellName\": \"xiangtan\"");
		sbf.append("},");
		sbf.append("{");
		sbf.append("\"id\": \"8\",");
		sbf.append("\"cityName\": \"株洲\",");
		sbf.append("\"spellName\": \"zhuzhou\"");
		sbf.append("},");
		sbf.append("{");
		sbf.append("\"id\": \"9\",");
		sbf.append("\"cityName\": \"南昌\",");
		sbf.append("\"spellName\": \"nanchang\"");
		sbf.append("},");
		sbf.append("{");
		sbf.append("\"id\": \"10\",");
		sbf.append("\"cityName\": \"福州\",");
		sbf.append("\"spellName\": \"fuzhou\"");
		sbf.append("},");
		sbf.append("{");
		sbf.append("\"id\": \"11\",");
		sbf.append("\"cityName\": \"南宁\",");
		sbf.append("\"spellName\": \"nanlin\"");
		sbf.append("},");
		sbf.append("{");
		sbf.append("\"id\": \"12\",");
		sbf.append("\"cityName\": \"柳州\",");
		sbf.append("\"spellName\": \"liuzhou\"");
		sbf.append("}");
		// Closes cityList, then data, then the outer object, in that order. Dropping any of these
		// three closers leaves the string unbalanced.
		sbf.append(" ]");
		sbf.append(" }");
		sbf.append("}");
		return sbf.toString();
	}

	/** 【未支付】的消费账单 */
	public static List<BillTopayData> getDrinksBills() {
		List<BillTopayData> billTopayList = new ArrayList<BillTopayData>();
		// The detail list holds two items and is attached to the single bill below, so the
		// returned list has one bill with two details.
		List<BillTopayDetailData> billTopayDetailList = new ArrayList<BillTopayDetailData>();
		billTopayDetailList.add(new BillTopayDetailData("01", "天蝎座"));
		billTopayDetailList.add(new BillTopayDetailData("01", "高音1"));

		String time = TimeStampUtils.getTime(NumFormatConvert
				.StrToInt("1401777928"));
		Log.i(TAG, "time = " + time);
		BillTopayData data = new BillTopayData();
		// Every field is a fixed literal. The lock value 1416986738 is 888 greater than the server
		// value 1416985850.
		data.setOrdersId(773);
		data.setOrdersCode("900140627418141");
		data.setStaffName("无");
		data.setSumNum(1);
		data.setSumPaoMoney(0);
		data.setSumPrice("3.00");
		data.setOrderSource("1");
		data.setScheduledPer("0");
		data.setCreateTime("12秒前");
		data.setLockTime(1416986738);
		data.setServerTime(1416985850);
		data.setArriveTime("2014-11-26(今天)");
		data.setType(1);
		data.setShopsName("上上酒吧");
		data.setDetailList(billTopayDetailList);
		billTopayList.add(data);
		return billTopayList;
	}

	/** 【已收藏】测试数据 */
	public static List<FavorData> getFavarList() {
		List<FavorData> favorList = new ArrayList<FavorData>();
		// Each entry gets its own time string. The variable is converted and logged once here,
		// then reassigned before every later add, and the fifth constructor argument takes
		// whatever value it holds at that moment.
		String time = TimeStampUtils.getTime(NumFormatConvert
				.StrToInt("1401965005"));
		Log.i(TAG, "time = " + time);
		favorList.add(new FavorData(
				"161",
				"17",
				"1",
				"16556",
				time,
				"0",
				"16556",
				"Pirates Bar",
				"兴华路3-4号(近蛇口海上世界)",
				"http://203.0.113.32/uploaded/M00/00/07/wKgBIFN9VByACeYlAAA48D2x8mw784.jpg",
				"4.5"));
		// The converted inputs fall with each entry (1401965005, 1401964997, 1401964989,
		// 1401964986, 1401964980) as the leading ids drop from 161 to 157. Both therefore give the
		// list the same order.
		time = TimeStampUtils.getTime(NumFormatConvert.StrToInt("1401964997"));
		favorList
				.add(new FavorData(
						"160",
						"17",
						"1",
						"16555",
						time,
						"0",
						"16555",
						"莉莉玛莲酒吧",
						"深南东路5016号京基100大厦1楼(红宝路附近)",
						"http://203.0.113.32/uploaded/M00/00/03/wKgBIFNzQFqAOZJyAAG94KT1y640388073",
						"4.5"));
		time = TimeStampUtils.getTime(NumFormatConvert.StrToInt("1401964989"));
		favorList
				.add(new FavorData(
						"159",
						"17",
						"1",
						"16659",
						time,
						"0",
						"16659",
						"魅力四射酒吧龙华店",
						"龙华新区龙环三路106号",
						"http://203.0.113.32/uploaded/M00/00/06/wKgBIFN8W0CARjsTAABqkWlsCHs334.jpg",
						"4"));
		time = TimeStampUtils.getTime(NumFormatConvert.StrToInt("1401964986"));
		favorList.add(new FavorData("158", "17", "1",
				"16661", time, "0", "16661", "Richy",
				"春风路3023号庐山酒店侧（近庐山酒店站）",
				"http://203.0.113.32/uploaded/M00/00/08/wKgBIFN9ps2AGvQsAACBgIanTNQ990.jpg",
				"0"));
		time = TimeStampUtils.getTime(NumFormatConvert.StrToInt("1401964980"));
		// Unlike the four entries before it, this one has a price string in the sixth slot instead
		// of "0". That makes it the only entry with a non-zero value there.
		favorList
				.add(new FavorData(
						"157",
						"17",
						"1",
						"16662",
						time,
						"￥123.00",
						"16662",
						"Le-Nest",
						"人民南路3002号国贸大厦A区外1楼(近深房广场)",
						"http://203.0.113.32/uploaded/M00/00/06/wKgBIFN9TViAX2uyAABg7zTi854868.jpg",
						"2"));
		return favorList;
	}

	/** 【购物车】测试数据 */
	public static List<CartsList> getCartList() {
		// The five entries reuse the ids 161 to 157 together with the shop number, name and image
		// pairs from getFavarList. A cart item and a favorite with the same id therefore point at
		// the same shop. Every entry ends with the same "0", "不限" and true values.
		List<CartsList> cartList = new ArrayList<CartsList>();
		// The first item name repeats one phrase six times, making it far longer than the other
		// names.
		cartList.add(new CartsList(
				"161",
				"1",
				"麻辣小龙虾麻辣小龙虾麻辣小龙虾麻辣小龙虾麻辣小龙虾麻辣小龙虾",
				"￥12.36", "2", "（泡币1230）",
				"http://203.0.113.32/uploaded/M00/00/07/wKgBIFN9VByACeYlAAA48D2x8mw784.jpg",
				"16556", "Pirates Bar", "0", "不限", true));
		cartList.add(new CartsList(
				"160",
				"1",
				"青岛纯生",
				"￥12.36",
				"10",
				"（泡币1230）",
				"http://203.0.113.32/uploaded/M00/00/03/wKgBIFNzQFqAOZJyAAG94KT1y640388073",
				"16555", "莉莉玛莲酒吧", "0", "不限", true));
		cartList.add(new CartsList(
				"159",
				"1",
				"卡座 巨蟹座", "￥120.36", "1", "（泡币12300）",
				"http://203.0.113.32/uploaded/M00/00/06/wKgBIFN8W0CARjsTAABqkWlsCHs334.jpg",
				"16659", "魅力四射酒吧龙华店", "0", "不限", true));
		cartList.add(new CartsList(
				"158",
				"1",
				"花生米",
				"￥12.36",
				"10",
				"（泡币1230）",
				"http://203.0.113.32/uploaded/M00/00/08/wKgBIFN9ps2AGvQsAACBgIanTNQ990.jpg",
				"16661", "Richy", "0", "不限", true));
		cartList.add(new CartsList(
				"157",
				"1",
				"可口可乐",
				"￥12.36",
				"10",
				"（泡币1230）",
				"http://203.0.113.32/uploaded/M00/00/06/wKgBIFN9TViAX2uyAABg7zTi854868.jpg",
				"16662", "Le-Nest", "0", "不限", true));
		return cartList;
	}

	/** 【待消费】测试数据 */
	public static List<BillToconsumeData> getToconsumeList() {
		// Builds a fresh detail list on every call, so changes a caller makes to the details of
		// one returned bill never show up in another.
		List<BillToconsumeData> toconsumeList = new ArrayList<BillToconsumeData>();
		List<BillTopayDetailData> billTopayDetailList = new ArrayList<BillTopayDetailData>();
		billTopayDetailList.add(new BillTopayDetailData("01", "天蝎座"));
		billTopayDetailList.add(new BillTopayDetailData("01", "高音1"));

		// The single bill takes "1404200097" as a String, while the first and fourth values are
		// ints. getConsumedList builds an entry with identical arguments.
		toconsumeList.add(new BillToconsumeData(1307, "900140630138374",
				"0001", 2, "", "1404200097", "3天后过期", 1, "魅力四射酒吧龙华店",
				billTopayDetailList));
		return toconsumeList;
	}

	/** 【已消费】测试数据 */
	public static List<BillToconsumeData> getConsumedList() {
		// Same contents as getToconsumeList, but built separately, so the two returned lists share
		// no objects.
		List<BillToconsumeData> consumedList = new ArrayList<BillToconsumeData>();
		List<BillTopayDetailData> billTopayDetailList = new ArrayList<BillTopayDetailData>();
		billTopayDetailList.add(new BillTopayDetailData("01", "天蝎座"));
		billTopayDetailList.add(new BillTopayDetailData("01", "高音1"));

		consumedList.add(new BillToconsumeData(1307, "900140630138374", "0001",
				2, "", "1404200097", "3天后过期", 1, "魅力四射酒吧龙华店",
				billTopayDetailList));
		return consumedList;
	}

	/** 【消息】测试数据 */
	public static List<MessageData> getMessageList() {
		// The six messages are grouped by their first argument: two each with 0, 1 and 2, in that
		// order. Nothing sorts the list, so callers see it in this order.
		List<MessageData> messageList = new ArrayList<MessageData>();
		messageList
				.add(new MessageData(
						0,
						"一起游戏",
						0,
						"http://203.0.113.32/uploaded/M00/00/06/wKgBIFN9TViAX2uyAABg7zTi854868.jpg",
						1, "",
						-1, "今天 09：32",
						"领积分，兑换大礼，先到先得，10000份兑玩为止", "1km", false));

		messageList
				.add(new MessageData(
						0,
						"一起游戏",
						0,
						"http://203.0.113.32/uploaded/M00/00/07/wKgBIFN9VByACeYlAAA48D2x8mw784.jpg",
						2, "",
						-1, "昨天  17：32", "关于近期一起游戏客户端上线通知",
						"1km", false));

		// The two entries with first argument 1 carry a non-empty name and a seventh argument of 1
		// or 0. The other four have an empty name and -1 in that slot.
		messageList
				.add(new MessageData(
						1,
						"好友请求",
						9,
						"http://203.0.113.32/uploaded/M00/00/03/wKgBIFNzQFqAOZJyAAG94KT1y640388073",
						1, "kevin",
						1, "2014-07-03",
						"我是Kevin，想讨论UI细节", "1.5km", false));

		messageList
				.add(new MessageData(
						1,
						"好友请求",
						8,
						"http://203.0.113.32/uploaded/M00/00/06/wKgBIFN8W0CARjsTAABqkWlsCHs334.jpg",
						1, "momo",
						0, "2014-06-25",
						"我是momo，产品细节决定成败，产品产品产品产品产品", "3km", false));

		// From here on, the second argument holds a short name instead of the group label used by
		// the four entries above.
		messageList
				.add(new MessageData(
						2,
						"zhh",
						94,
						"http://203.0.113.32/uploaded/M00/00/08/wKgBIFN9ps2AGvQsAACBgIanTNQ990.jpg",
						15, "",
						-1, "2014-06-12", "查收下第四节点项目计划",
						"0.5km", false));

		messageList
				.add(new MessageData(
						2,
						"eric",
						111,
						"http://203.0.113.32/uploaded/M00/00/06/wKgBIFN9TViAX2uyAABg7zTi854868.jpg",
						1, "",
						-1, "2014-06-05", "bug列表", "0.5km",
						false));
		return messageList;
	}

	/** 【两个好友间详细聊天】测试数据 */
	public static List<ChatMsgData> getChatMsgList() {
		// Returns a new, empty, modifiable list on each call, so a caller gets size zero and can
		// add messages itself.
		return new ArrayList<ChatMsgData>();
	}

}
