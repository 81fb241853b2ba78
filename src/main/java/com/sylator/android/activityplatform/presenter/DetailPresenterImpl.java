/*
 * Loads one activity's detail from the server, parses its JSON into a DetailData and hands it to a
 * DetailView; it also posts delete requests and reacts to edit results. createView builds the view
 * and must run before any reply arrives, since every callback writes to detailView. Both requests
 * share one EGHttp client, and each reply is first read with Gson as a ResultMessage whose status
 * 0 means success and whose message is shown otherwise. On success the detail body goes through
 * parseDetailJson, which stores its result in the shared detailData field that getDetailData then
 * checks.
 */
package com.sylator.android.activityplatform.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sylator.android.R;
import com.sylator.android.activityplatform.mode.DetailData;
import com.sylator.android.activityplatform.mode.ImgData;
import com.sylator.android.activityplatform.mode.OrganizerData;
import com.sylator.android.activityplatform.mode.ParticData;
import com.sylator.android.activityplatform.mode.PartyDescription;
import com.sylator.android.activityplatform.view.DetailView;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailPresenterImpl implements IDetailPresenter {
	private Context mContext;
	private EGHttp mEGHttp;
	/**
	 * Written only by parseDetailJson and read right after it in getDetailData, so it holds the
	 * last successfully parsed detail.
	 */
	private DetailData detailData;
	/**
	 * Null until createView runs, yet every request callback and OnActivityResult dereference it.
	 */
	private DetailView detailView;

	public DetailPresenterImpl(Context context, String tag) {
		this.mContext = context;
		// One HTTP client per presenter, used by both the detail GET and the delete POST; the tag
		// is passed straight through to it.
		this.mEGHttp = new EGHttpImpl(context, tag);
	}

	@Override
	public void createView() {
		this.detailView = new DetailView(mContext, this);
		this.detailView.onCreate();
	}

	@Override
	public void getDetailData(final String url) {

		mEGHttp.get(url, false, new OnRequestListener() {

			@Override
			public void onUpdateSuccess(String result) {
			}

			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				ResultMessage rm = gson.fromJson(new String(result),
						ResultMessage.class);
				// A null ResultMessage, as Gson returns for an empty body, shows nothing at all:
				// neither data nor a message reaches the view.
				if (null != rm) {
					String message = rm.getM();
					// Status 0 is the only success path; any other value, such as 1, shows the
					// server's message text instead.
					switch (rm.getS()) {
					case 0:
						EGLoger.i("1008", url);
						EGLoger.i("1008", result);
						// This must come before showViews because parseDetailJson is what assigns
						// detailData. If parsing throws JSONException, the field stays null and
						// the parse error is shown instead of calling showViews.
						detailData = null;
						parseDetailJson(result);
						if (null != detailData) {
							detailView.showViews(detailData);
						} else {
							// Reached when parsing failed, so the user sees a fixed resource
							// string rather than the exception text.
							detailView.showMessage(mContext.getString(R.string.txt_errCode_jsonnull));
						}
						break;
					default:
						detailView.showMessage(message);
						break;
					}
				}
			}

			@Override
			public void onError(String msg) {
				// Transport failures show the listener's message text directly.
				detailView.showMessage(msg);
			}
		});
	}

	/**
	 * Builds DetailData from the "d" object of the reply and assigns it to detailData only as its
	 * last step, so any JSONException before that point leaves the field as the caller set it.
	 * Missing scalar keys fall back to the org.json defaults, such as 0 for optInt and NaN for
	 * optDouble.
	 */
	private void parseDetailJson(String data) {

		List<ImgData> imgList = new ArrayList<ImgData>();
		List<ParticData> particList = new ArrayList<ParticData>();
		List<String> noticeList = new ArrayList<String>();
		try {
			JSONObject jsonData = new JSONObject(data);
			// getJSONObject throws when "d" is missing or is not an object, which aborts the whole
			// parse.
			JSONObject dataJson = jsonData.getJSONObject("d");
			int activityId = dataJson.optInt("activity_id");
			String activityTitle = dataJson.optString("activity_title");
			String activityType = dataJson.optString("activity_type_name");
			String activityNum = dataJson.optString("activity_num");
			String price = dataJson.optString("pay_cost");
			double prepay_m_price = dataJson.optDouble("prepay_m_price");
			double prepay_f_price = dataJson.optDouble("prepay_f_price");
			double topay_m_price = dataJson.optDouble("topay_m_price");
			double topay_f_price = dataJson.optDouble("topay_f_price");
			int activityStatus = dataJson.optInt("activity_status");
			String activityDate = dataJson.optString("activity_date");
			int payType = dataJson.optInt("pay_type");
			String distance = dataJson.optString("distance");
			int isWant = dataJson.optInt("is_want");
			int isJoin = dataJson.optInt("is_join");
			int collectNum = dataJson.optInt("collect_num");
			String lat = dataJson.optString("lat");
			String lng = dataJson.optString("lng");
			int shopId = dataJson.optInt("shop_id");
			String shopName = dataJson.optString("shop_name");
			String address = dataJson.optString("address");
			int friendNum = dataJson.optInt("friend_signup_num");
			int is_support_coupon = dataJson.optInt("is_support_coupon");
			int available_join_num = dataJson.optInt("available_join_num");
			// Unlike activity_details below, this array and its items are read with the throwing
			// getters, so a missing join_notice key or a non-object entry drops the entire detail.
			JSONArray noticeArray = dataJson.getJSONArray("join_notice");
			if (noticeArray != null) {
				int noticeLen = noticeArray.length();
				for (int i = 0; i < noticeLen; i++) {
					JSONObject item = noticeArray.getJSONObject(i);
					String noticeStr = item.optString("content");
					noticeList.add(noticeStr);
				}
			}

			// The organizer block is optional; when it is absent, DetailData receives a null
			// OrganizerData.
			JSONObject organizerObj = dataJson.optJSONObject("organizer");
			OrganizerData organizerData = null;
			if (null != organizerObj) {
				int userId = organizerObj.optInt("user_id");
				String userNick = organizerObj.optString("user_nick");
				String userAvatar = organizerObj.optString("user_avatar");
				String mobile = organizerObj.optString("mobile");
				int conduct_activity_num = organizerObj
						.optInt("conduct_activity_num");
	
				String total_join_num = organizerObj
						.optString("total_join_num");

				organizerData = new OrganizerData(userId, userNick, userAvatar,
						mobile, conduct_activity_num, total_join_num);
			}
			List<PartyDescription> descList = new ArrayList<PartyDescription>();
			// Read with optJSONArray and optJSONObject, so a missing array yields an empty list
			// and non-object entries are skipped; for example, an array of three items where one
			// is a string yields two descriptions.
			JSONArray descArray = dataJson.optJSONArray("activity_details");
			if (descArray != null) {
				int descLen = descArray.length();
				for (int i = 0; i < descLen; i++) {
					JSONObject item = descArray.optJSONObject(i);
					
					if (item != null) {
					PartyDescription mPartyDescription = new PartyDescription();
						
					String  contentStr = item.optString("content");
					mPartyDescription.setContent(contentStr);
						
					String  content_imgStr = item.optString("content_img");
					mPartyDescription.setContent_img(content_imgStr);
						
					int  img_width = item.optInt("img_width");
					mPartyDescription.setImg_width(img_width);
						
					int  img_height = item.optInt("img_height");
					mPartyDescription.setImg_height(img_height);
					
					descList.add(mPartyDescription);
					}
				}
			}
			int auditStatus = dataJson.optInt("audit_status");
			int joinNum = dataJson.optInt("join_num");
			int joinOrderNum = dataJson.optInt("join_order_num");
			int isOrganizer = dataJson.optInt("is_organizer");
			// Pictures and participators also use the throwing getters, so both keys must be
			// present as arrays of objects for parsing to succeed.
			JSONArray picArray = dataJson.getJSONArray("activity_pics");
			if (picArray != null) {
				int picLen = picArray.length();
				for (int i = 0; i < picLen; i++) {
					JSONObject item = picArray.getJSONObject(i);
					int id = item.optInt("image_id");
					String imgUrl = item.optString("image_url");
					String smallUrl = item.optString("small_image_url");
					ImgData imgData = new ImgData(id, imgUrl, smallUrl);
					imgList.add(imgData);
					// Each parsed image is logged under tag 1008, the same tag used for the
					// request URL and the raw reply.
					EGLoger.i("1008", "服务器返回 " + imgData);
				}
			}
			JSONArray particArray = dataJson.getJSONArray("participator_list");
			if (particArray != null) {
				int particLen = particArray.length();
				for (int i = 0; i < particLen; i++) {
					JSONObject item = particArray.getJSONObject(i);
					int userId = item.optInt("user_id");
					String imgUrl = item.optString("user_avatar");
					ParticData pData = new ParticData(userId, imgUrl);
					particList.add(pData);
				}
			}
           int expireTime = dataJson.optInt("join_expire_time");
           int is_allow_join = dataJson.optInt("is_allow_join");
           String downtown = dataJson.optString("downtown");
			// Coordinates are read here again as doubles and narrowed to float, so a missing lat
			// or lng becomes NaN rather than 0.
			detailData = new DetailData(activityId, activityTitle,
					activityType, activityNum, price, prepay_m_price,
					prepay_f_price, topay_m_price, topay_f_price,
					activityStatus, activityDate, payType, distance, isWant,
					isJoin, collectNum, (float) dataJson.optDouble("lat"), (float) dataJson.optDouble("lng"), shopId,
					shopName, address, friendNum, organizerData, noticeList,
					descList, auditStatus, joinNum, joinOrderNum, isOrganizer,
					imgList, particList, expireTime,is_support_coupon,available_join_num,is_allow_join,downtown);

		} catch (JSONException e) {
			// The exception is only printed; the caller detects the failure by finding detailData
			// still null.
			e.printStackTrace();
		}

	}

	@Override
	public void postDeleteData(final String url,
			Map<String, String> params) {
		// Posts the given parameters to url; status 0 calls deleteSuccess on the view, while any
		// other status or a transport error shows a message.
		mEGHttp.post(url, params, new OnRequestListener() {
			
			@Override
			public void onUpdateSuccess(String result) {
			}
			
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				ResultMessage rm = gson.fromJson(new String(result),
						ResultMessage.class);
				if (null != rm) {
					String message = rm.getM();
					switch (rm.getS()) {
					case 0:
						EGLoger.i("aaa",url);
						EGLoger.i("aaa",result);
						detailView.deleteSuccess();
						break;
					default:
						detailView.showMessage(message);
						break;
					}
				}
			}
			
			@Override
			public void onError(String msg) {
				detailView.showMessage(msg);
			}
		});
	}

	/**
	 * Only request code 0 together with RESULT_OK counts as a finished edit; cancelled results and
	 * other request codes are ignored.
	 */
	public void OnActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			if (resultCode == Activity.RESULT_OK) {
				detailView.editSuccess();
			}
		}
	}
}
