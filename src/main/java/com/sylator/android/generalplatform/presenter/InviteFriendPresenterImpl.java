/*
 * Loads invitation data and submits requests for the invite-friend screen through GET calls on one
 * HTTP helper. Each reply is first read as a ResultMessage. Status 0 either fills the view with
 * the invitation data taken from the reply's d object or reports a successful change. Other
 * statuses and request errors show a message. The view exists only after createView, which has to
 * be called before any reply comes back.
 */
package com.sylator.android.generalplatform.presenter;

import android.content.Context;

import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.generalplatform.mode.InvitationData;
import com.sylator.android.generalplatform.view.InviteFriendView;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendPresenterImpl implements IInviteFriendPresenter {

	private EGHttp mEGHttp;
	private Context mContext;

	private InviteFriendView inviteView;

	public InviteFriendPresenterImpl(Context mContext, String httpTag) {
		this.mContext = mContext;
		mEGHttp = new EGHttpImpl(mContext, httpTag);
	}

	@Override
	public void createView() {
		inviteView = new InviteFriendView(mContext, this);
		inviteView.onCreate();
	}

	@Override
	public void getInvitationData(final String url) {
		mEGHttp.get(url, false, new OnRequestListener() {

			@Override
			public void onUpdateSuccess(String result) {
			}

			@Override
			public void onSuccess(String result) {
				ResultMessage rm = new Gson().fromJson(new String(result),
						ResultMessage.class);
				// A reply that parses to null triggers no view update.
				if (rm != null) {
					String message = rm.getM();
					int status = rm.getS();

					switch (status) {
					case 0:
						EGLoger.i("aaa",url);
						EGLoger.i("aaa",result);
						updateViewUI(result);
						break;
					default:
						inviteView.showMessage(message);
						break;
					}
				}
			}

			@Override
			public void onError(String msg) {
				inviteView.showMessage(msg);
			}
		});
	}

	/**
	 * Parses the full reply a second time, now for its d object, and hands the result to the view.
	 */
	private void updateViewUI(String result) {
		InvitationData invitationData = parseJson(result);
		inviteView.initInvationData(invitationData);
	}
	
	/**
	 * Starts from an empty InvitationData, so a missing or non-object d field, which throws
	 * JSONException here, still yields a non-null object with default fields. Otherwise Gson fills
	 * the fields from d's JSON text.
	 */
	private InvitationData parseJson(String json){
		InvitationData data = new InvitationData();
        try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject dataJson = jsonObject.getJSONObject("d");
			Type dataType = new TypeToken<InvitationData>() {
			}.getType();
			Gson gson = new Gson();
			data = gson.fromJson(dataJson.toString(), dataType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
      return data;
	}

	@Override
	public void submit(final String url) {
		// Submitting is also a plain GET to the given URL, and on status 0 it calls changeSuccess
		// instead of filling data.
		mEGHttp.get(url, false, new OnRequestListener() {

			@Override
			public void onUpdateSuccess(String result) {
			}

			@Override
			public void onSuccess(String result) {
				ResultMessage rm = new Gson().fromJson(new String(result),
						ResultMessage.class);
				if (rm != null) {
					String message = rm.getM();
					int status = rm.getS();

					switch (status) {
					case 0:
						EGLoger.i("aaa",url);
						EGLoger.i("aaa",result);
						inviteView.changeSuccess();
						break;
					default:
						inviteView.showMessage(message);
						break;
					}
				}
			}

			@Override
			public void onError(String msg) {
				inviteView.showMessage(msg);
			}
		});
	}

}
