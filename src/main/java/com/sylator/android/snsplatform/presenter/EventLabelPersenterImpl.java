/*
 * Loads one page of labels for a type and a location, and hands the parsed list to an
 * EventLabelView. The constructor binds the HTTP helper to the activity. createView builds the
 * view, and it must run before any response arrives, because the callback writes to that view.
 * getLabelData sends a GET query and reads the status and message through ResultMessage. On status
 * 0 it parses the "d" array into EventLabelMode items; any other status shows the server's
 * message.
 */
package com.sylator.android.snsplatform.presenter;

import com.sylator.android.base.EGActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.snsplatform.mode.EventLabelMode;
import com.sylator.android.snsplatform.view.EventLabelView;
import com.sylator.android.utils.EGLoger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部圈子
 */
public class EventLabelPersenterImpl implements EventLabelPersenter {
	private static final String TAG = "EventLabelPersenterImpl";
	private EGHttpImpl egHttpImpl;
	private EGActivity egActivity;
	private EventLabelView mLoadDataView;

	public EventLabelPersenterImpl(EGActivity egActivity) {
		this.egActivity = egActivity;
		egHttpImpl = new EGHttpImpl(egActivity, TAG);

	}

	@Override
	public void createView() {
		mLoadDataView = new EventLabelView(egActivity, this);
		mLoadDataView.onCreate();
	}

	@Override
	public void getData(String url) {
	}

	@Override
	public void getLabelData(int type, final float lat, final float lng, final int timestamp, final int offset) {
		// The page size is fixed at 20. lat and lng go in as Java's float text, for example 31.5
		// becomes "lat=31.5".
		final String url = URLs.GET_LABLE + "?type=" + type + "&lat=" + lat + "&lng="
				+ lng + "&timestamp=" + timestamp + "&offset=" + offset + "&limit=" + 20;
		egHttpImpl.get(url, false, new OnRequestListener() {

			@Override
			public void onUpdateSuccess(String resultdata) {

			}

			@Override
			public void onSuccess(String result) {
				EGLoger.d("-----result-----", result);
				Gson gson = new Gson();
				ResultMessage rm = gson.fromJson(new String(result), ResultMessage.class);

				if (rm != null) {
					String message = rm.getM();
					switch (rm.getS()) {
					case 0:
						try {
							JSONObject jo = new JSONObject(result);
							JSONArray jsonArray = jo.getJSONArray("d");
							// The anonymous TypeToken subclass keeps the generic List element
							// type, which erasure would otherwise drop, so Gson can build
							// EventLabelMode objects.
							Type type = new TypeToken<List<EventLabelMode>>() {
							}.getType();
							Gson gson2 = new Gson();
							ArrayList<EventLabelMode> labelList = gson2.fromJson(jsonArray.toString(),
									type);
							// A timestamp of 0 marks a first-page request and yields 0; any other
							// timestamp yields 1.
							int isLoadMore = (timestamp == 0 ? 0 : 1);
							mLoadDataView.setList(labelList, isLoadMore);

						} catch (JSONException e) {
							// If the "d" array is malformed, the error is only logged, and the
							// view gets neither a list nor a message.
							e.printStackTrace();
						}
						break;

					default:
						mLoadDataView.showMessage(message);
						break;
					}
				}
			}

			@Override
			public void onError(String result) {

			}

		});
	}

}
