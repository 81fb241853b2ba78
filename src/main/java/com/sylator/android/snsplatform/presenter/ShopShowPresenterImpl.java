/*
 * Loads a shop's shows page by page and sends praise, feeding the results to the ShopShowView
 * built in createView. createView must run before a response arrives or setPositon is called,
 * since those paths cast and use loadDataView. Each reply is read as a ResultMessage: status 0
 * updates the view, 1001 sends the user to login, 1002 asks them to complete their info, and other
 * codes show the server message. Request errors are ignored, so a failed call leaves the view as
 * it was.
 */
package com.sylator.android.snsplatform.presenter;

import com.sylator.android.base.EGActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.snsplatform.mode.ShopViewMode;
import com.sylator.android.snsplatform.view.ShopShowView;
import com.sylator.android.utils.EGLoger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopShowPresenterImpl implements ShopShowPresenter {
	private static final String TAG = "ShopShowPresenterImpl";
	private LoadDataView loadDataView;
	private EGHttpImpl egHttpImpl;
	private EGActivity egActivity;
	/**
	 * Defaults are replaced by the constructor arguments and passed on to ShopShowView in
	 * createView.
	 */
	private int shopId = -1;
	private int showId = -1;
	private int position = 0;

	public ShopShowPresenterImpl(EGActivity egActivity,String tag,int shopId,int showId,int position) {
		this.egActivity = egActivity;
		egHttpImpl = new EGHttpImpl(egActivity, tag);
		this.shopId = shopId;
		this.showId = showId;
		this.position = position;
	}

	@Override
	public void createView() {
		// The view gets this presenter so it can call back into getShopViewData and addPraise.
		loadDataView = new ShopShowView(egActivity,this,shopId,showId,position);
		loadDataView.onCreate();
	}

	@Override
	public void getData(String url) {

	}

	@Override
	public void getShopViewData(final int shopId, final int timestamp, int offset) {
		// The page size is fixed at 5. For example, shopId 7 with timestamp 0 and offset 0 gives
		// "?shop_id=7&timestamp=0&offset=0&limit=5".
		String url = URLs.SHOP_SHOW + "?shop_id="+shopId+"&timestamp="+timestamp+"&offset="+offset+"&limit="+5;
		egHttpImpl.get(url, false, new OnRequestListener() {
			@Override
			public void onUpdateSuccess(String msg) {

			}

			@Override
			public void onSuccess(String msg) {

				EGLoger.d("----labelGroup----",msg);
				try {
					Gson gson = new Gson();
					ResultMessage resultMessage = gson.fromJson(new String(msg), ResultMessage.class);
					if(resultMessage!=null){
						String m = resultMessage.getM();
						int s = resultMessage.getS();
						switch (s) {
							case 0:
								// On status 0 the list sits in the "d" array and is turned into
								// ShopViewMode objects.
								JSONArray jsonArray = new JSONObject(msg)
										.getJSONArray("d");
								Type type=new TypeToken<List<ShopViewMode>>(){}.getType();
								Gson gson2 = new Gson();
								// The mode flag is 0 for a request with timestamp 0 and 1
								// otherwise, for example timestamp 0 gives 0 and timestamp 12
								// gives 1.
								List<ShopViewMode> showList=gson2.fromJson(jsonArray.toString(), type);
								((ShopShowView)loadDataView).setShopShowData(showList,timestamp==0?0:1);
								break;
							case 1001:
								egActivity.toLogin();
								break;
							// Status 1002 asks the user to complete their info instead of showing
							// data.
							case 1002:
								((ShopShowView)loadDataView).toCompleteUserInfo();
								break;
							// In the list request 1003 is treated like 1001 and also leads to
							// login.
							case 1003:
								egActivity.toLogin();
								break;
							default:
								loadDataView.showMessage(m);
								break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(String error) {

			}
		});
	}

	@Override
	public void addPraise(final int showId, final  int type, final int praiseCount) {
		String url = URLs.PRAISE;
		HashMap<String,String> map = new HashMap<String, String>();
		// The body holds only show_id and type, so showId 9 with type 1 sends "9" and "1";
		// praiseCount is never sent and is only handed to updateUI.
		map.put("show_id",showId+"");
		map.put("type",type+"");
		egHttpImpl.post(url,map,new OnRequestListener() {
			@Override
			public void onUpdateSuccess(String msg) {

			}

			@Override
			public void onSuccess(String msg) {
				EGLoger.d("----labelGroup----",msg);
				Gson gson = new Gson();
				ResultMessage resultMessage = gson.fromJson(new String(msg), ResultMessage.class);
				if(resultMessage!=null){
					String m = resultMessage.getM();
					int s = resultMessage.getS();
					// There is no 1003 case here, so that code falls to default and shows m.
					switch (s) {
						case 0:
							// On success the server message is shown first, then the view updates
							// with the given type and count.
							loadDataView.showMessage(m);
							((ShopShowView)loadDataView).updateUI(type, praiseCount);
							break;
						case 1001:
							egActivity.toLogin();
							break;
						case 1002:
							((ShopShowView)loadDataView).toCompleteUserInfo();
							break;
						default:
							loadDataView.showMessage(m);
							break;
					}
				}
			}

			@Override
			public void onError(String error) {

			}
		});
	}

	/**
	 * Forwards to the view and needs createView to have run.
	 */
	public void setPositon(int position) {
		((ShopShowView)loadDataView).setPosition(position);
	}
}
