/*
 * Shows one goods item of a shop and lets the user buy it, add it to a cart, comment on it,
 * recommend it and share it. onCreate reads the shop and goods ids, names and an authentication
 * flag from the launching Intent, and initView then binds views and click handlers. Each onResume,
 * when a mobile or WiFi link is up, loadData starts LoadDataTask, which fetches and parses the
 * goods JSON off the main thread. Back on the main thread it fills the views, stores mGoodsDetail
 * and sets the recommend button state. The buy, comment and recommend actions then read
 * mGoodsDetail, goodsId, shopId and the shared mark and count fields.
 */
package com.sylator.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomize;

import com.baidu.mobstat.StatService;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.bean.CartsList;
import com.sylator.android.bean.CommentContents;
import com.sylator.android.bean.GoodsDetail;
import com.sylator.android.common.view.CommonListView;
import com.sylator.android.common.LoadingDialog;
import com.sylator.android.dialog.ToastDialog;
import com.sylator.android.task.RecommendSend;
import com.sylator.android.util.Constants;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.ToastHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsDetailActivity extends FragmentActivity{
	
	
	private static final String TAG = GoodsDetailActivity.class.getSimpleName();
	private Intent gIntent;
	/**
	 * Is -1 when the launching Intent has no shopId extra.
	 */
	private int shopId;
	private String shopName;
	/**
	 * Is -1 when the extra is missing; loadData then never sends a detail request.
	 */
	private int goodsId;
	private View bottom_bar;
	private Button viewCart;
	private RelativeLayout numCountLayout;
	private Button numCountText;
	private TextView goods_name;
	private Button buyDrink;
	private Button addCart;
	private LinearLayout backBtn;
	private LinearLayout shareBtn;
	private EditText contentText;
	private Button commentButton;
	private Button recommentButton;
	private ImageView goodsImage;
	private TextView recommentCount;
	private TextView buylimitText;
	private TextView drinkContent;
	private TextView priceText;
	private CommonListView evaluationListView;
	private View drinkSplitView;
	/**
	 * Stays null until a load finishes, so the buy button does nothing before that.
	 */
	private GoodsDetail mGoodsDetail;
	private LoadingDialog dialog;
	private ContentsAdapter mContentsAdapter;
	private String goodsName;
	/**
	 * Sent as the mark parameter of the recommend request. changeStatus sets it to 1 while the
	 * item is not recommended and to 0 once it is; it is 0 before the first load.
	 */
	private int mark;
	/**
	 * Local copy of the recommend count, moved by one after each successful recommend so the label
	 * changes without a reload.
	 */
	private int count;
	private List<CommentContents> contentsList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options; // 配置图片加载及显示选项
	/**
	 * Only the exact value "1", not null or anything else, leaves the buy and cart buttons
	 * enabled.
	 */
	private String authen;
	/**
	 * Written by LoadDataTask on its worker thread; it is null until a load parses shareUrl, so
	 * sharing earlier passes null links.
	 */
	private String mShareUrl;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods);
		
		imageLoader = ImageLoader.getInstance();
		 // The same options serve the goods photo and every comment avatar in ContentsAdapter.
		 options=new DisplayImageOptions.Builder()
		    .showImageOnLoading(R.drawable.default_shop_staff_photo )   //设置图片下载期间显示的图片
		    .showImageForEmptyUri(R.drawable.default_shop_staff_photo ) //设置图片Uri为空或是错误的时候显示的图片
		    .showImageOnFail(R.drawable.default_shop_staff_photo)      //设置图片加载或解码过程中发生错误显示的图片      
		    .cacheInMemory(true)                                          //设置下载的图片是否缓存在内存中
		    .cacheOnDisc(true)                                            //设置下载的图片是否缓存在SD卡中
		    .considerExifParams(true)                                     //是否考虑JPEG图像EXIF参数（旋转，翻转）
		    .bitmapConfig( Bitmap.Config.RGB_565)                         //降低图片的质量，同时也降低了内存的使用
		    .build();
		 
		// The extras must be read before initView, because its authen check and click handlers use
		// these fields.
		gIntent = getIntent();
		shopId = gIntent.getIntExtra("shopId", -1);
		goodsId = gIntent.getIntExtra("goodsId", -1);
		goodsName = gIntent.getStringExtra("goodsName");
		shopName = gIntent.getStringExtra("shopName");
		authen = gIntent.getStringExtra("authen");
		initView();
	}
	
	private void initView() {
		bottom_bar = findViewById(R.id.bottom_bar);
		// Nothing in this class makes the bottom bar visible again.
		bottom_bar.setVisibility(View.GONE);
		numCountLayout = (RelativeLayout) findViewById(R.id.num_count_layout);
		numCountText = (Button) findViewById(R.id.num_count);
		drinkSplitView = findViewById(R.id.dinrk_split);

		goods_name = (TextView) findViewById(R.id.goods_name);
		buyDrink = (Button) findViewById(R.id.buy_drink_now);
		buyDrink.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// An empty or null session id held by the application sends the user to login;
				// otherwise the quantity page opens, which needs mGoodsDetail loaded.
				String session =BaseApplication.PHPSESSID;
				Intent intent = new Intent();
				if (TextUtils.isEmpty(session)) {
					intent.setClass(GoodsDetailActivity.this, LoginRegisterActivity.class);
					startActivity(intent);
				} else {
					toGoodsModifyNumPage();
				}
			}
		});
		addCart = (Button) findViewById(R.id.add_store_button);
		addCart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toGoodsCartPage();
			}
		});
		viewCart = (Button) findViewById(R.id.view_cart);
		viewCart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GoodsDetailActivity.this,
						CartActivity.class);
				intent.putExtra("flag", "2");
				intent.putExtra("shopId", shopId);
				startActivity(intent);
			}
		});

		// Buttons greyed here stay disabled: LoadDataTask may grey them again for zero stock, but
		// no code in this class re-enables them.
		if (!"1".equals(authen)) {
			addCart.setBackgroundColor(getResources().getColor(R.color.gray));
			addCart.setClickable(false);
			buyDrink.setBackgroundColor(getResources().getColor(R.color.gray));
			buyDrink.setClickable(false);
		}

		backBtn = (LinearLayout) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GoodsDetailActivity.this.finish();

			}
		});
		
		shareBtn=(LinearLayout)findViewById(R.id.sharebtn);
		
	    shareBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				showShare(false, null, false);
				
			}
			
		});
	    
		contentText = (EditText) findViewById(R.id.drink_contentText);
		commentButton = (Button) findViewById(R.id.commentButton);
		commentButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: network (checkNetWork shows its own toast dialog when
				// offline), then login through mineInfo, then non-empty trimmed text.
				if (checkNetWork()) {
					if(BaseApplication.mineInfo ==null){
						Intent intent = new Intent(GoodsDetailActivity.this,LoginRegisterActivity.class);
						startActivity(intent);
					}else{
						String str = contentText.getText().toString().trim();
						if(TextUtils.isEmpty(str)){
							ToastHelper.showInfoToast(GoodsDetailActivity.this, "请输入建议内容", 2000);
						}else{
							try {
								// The text is URL-encoded as UTF-8 so spaces and Chinese
								// characters survive in the query string; for example "a b"
								// becomes "a+b".
								String utl = "https://m.api.service.example/v1.0.5/shop/comment?type=2&targetId="+goodsId+"&content="+URLEncoder.encode(str, "UTF-8");
								new SendGetRequestTask() {
									@Override
									protected void onPostExecute(String jsonStr) {
								// An empty response covers the task's "" result after an
								// exception. If no data object comes back, that counts as failure.
								// Status 1 clears the input and calls loadData, so the new comment
								// appears in the reloaded list.
								if(!TextUtils.isEmpty(jsonStr)){
									JSONObject josnObj = JSONUtils.getJSONObject(jsonStr, "data", null);
									if(josnObj==null){
										ToastHelper.showInfoToast(GoodsDetailActivity.this, "发表失败", 1500);
									}else{
										int status =josnObj.optInt("status");
										switch(status){
										case 1:
											ToastHelper.showInfoToast(GoodsDetailActivity.this, "发表成功,谢谢您的参与", 1500);
											contentText.setText("");
											loadData();
											break;
										default:
											ToastHelper.showInfoToast(GoodsDetailActivity.this, "提交失败", 1500);
											break;
										}
									}
								}else{
									ToastHelper.showInfoToast(GoodsDetailActivity.this,getString(R.string.txt_errCode_jsonnull), 1000);
								}
									}
								}.execute(utl);
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}
						}
						
					}
				}

			}
		});
		recommentButton = (Button) findViewById(R.id.recommentButton);
		recommentButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Users who are not logged in are sent to login with request code 2 instead of
				// sending a request.
				if(BaseApplication.mineInfo ==null){
					Intent intent = new Intent(GoodsDetailActivity.this, LoginRegisterActivity.class);
					startActivityForResult(intent, 2);
				}else{
					// mark carries the action to perform, which is the opposite of the item's
					// current state.
					String utl = "https://m.api.service.example/v1.0.5/shop/recommend?type=2&targetId="+goodsId+"&platform=2&mark="+mark;
					new RecommendSend() {
						@Override
						protected void onPostExecute(Integer net) {
						// On code 1 the state flips. With count 7 and mark 1, the button shows
						// recommended, count becomes 8 and mark becomes 0. With mark 0,
						// changeStatus(0) runs and count drops by one.
						switch (net) {
						case 1:
							if(mark==0){
								changeStatus(0);
								count--;
							}else if(mark==1){
								changeStatus(1);
								count++;
							}
							recommentCount.setText(""+count);
							break;
						// Code 1007 opens the login screen; any other code is shown in a toast
						// together with its number.
						case 1007:
							Intent intent = new Intent( GoodsDetailActivity.this, LoginRegisterActivity.class);
							startActivity(intent);
							break;
						default:
							ToastHelper.showInfoToast(GoodsDetailActivity.this ,"推荐失败,code "+net);
							break;
						}
						}
					}.execute(utl);
				}
			}
		});
		
		goodsImage =(ImageView)findViewById(R.id.photo);
		recommentCount =(TextView)findViewById(R.id.recomment_count);
		buylimitText =(TextView)findViewById(R.id.buylimitText);
		drinkContent =(TextView)findViewById(R.id.drinkContent);
		priceText =(TextView)findViewById(R.id.price_text);
		evaluationListView =(CommonListView)findViewById(R.id.drink_listView);

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				toGoodsModifyNumPage();
			}
			break;
		case 1:
			if (resultCode == RESULT_OK) {
				toGoodsCartPage();
			}
			break;
		default:
		}
	}

	/**
	 * Builds a CartsList with quantity "1" from the loaded detail, plus this screen's shopName and
	 * goodsId, and passes it as "obj" along with shopId.
	 */
	private void toGoodsModifyNumPage() {
		if (mGoodsDetail != null) {
			Intent intent = new Intent(GoodsDetailActivity.this,GoodsModifyNumActivity.class);
			String goodsName = mGoodsDetail.getName();
			String price = mGoodsDetail.getPrice();
			String stocknum = mGoodsDetail.getStocknum();
			String goodsPao = mGoodsDetail.getPaoMoney();
			CartsList buy = new CartsList();
			buy.setShopName(shopName);
			buy.setGoodsId(goodsId + "");
			buy.setGoodsName(goodsName);
			buy.setPrice(price);
			buy.setStockNum(stocknum);
			buy.setNumber("1");
			buy.setGoodsPao(goodsPao);
			intent.putExtra("obj", buy);
			intent.putExtra("shopId", shopId);
			startActivity(intent);
		}
	}

	/**
	 * Only goodsId is passed; the page is started for a result with request code 3.
	 */
	private void toGoodsCartPage() {
		Intent intent = new Intent(GoodsDetailActivity.this,GoodsCartActivity.class);
		intent.putExtra("goodsId", goodsId);
		startActivityForResult(intent, 3);

	}
	
	/**
	 * Each call starts a new task. onResume and a successful comment both call it, so repeated
	 * calls refetch the whole detail.
	 */
	private void loadData() {
		if (-1 != goodsId) {

			// 加载酒单详情
			String url = "https://m.api.service.example/v1.0.5/shop/goodsdetail?goodsId="+ goodsId + "&platform=2";
			new LoadDataTask().execute(url);
		}
	}
	
	/**
	 * Status 0 shows the item as not recommended and keeps the button clickable with mark 1.
	 * Status 1 shows it as recommended, sets mark 0 and blocks further clicks. Any other status
	 * leaves the button unchanged.
	 */
	private void changeStatus(int status){
		switch(status){
		case 0:
			recommentButton.setBackgroundResource(R.drawable.recommand_normal);
			recommentButton.setText("推荐");
			mark=1;
			recommentButton.setClickable(true);
			break;
		case 1:
			recommentButton.setBackgroundResource(R.drawable.recommand_pressed);
			recommentButton.setText("已推荐");
			mark=0;
			recommentButton.setClickable(false);
			break;
		}
		
	}
	
	/**
	 * A null platform lets the user pick the target in the share panel. The title, site links and
	 * text all use mShareUrl and goodsName as last loaded.
	 */
	private void showShare(boolean silent, String platform, boolean captureView) {
		
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		// 标题
		oks.setTitle(getString(R.string.app_name));
		// 标题的网络链接
		oks.setTitleUrl(mShareUrl);
		// 分享文本
		oks.setText(getString(R.string.app_name) + "--" + goodsName
				+ "  " + mShareUrl
				 + "  @"+goodsName+"(分享来自"+getString(R.string.app_name)+")"); 
		oks.setComment(getString(R.string.share));
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(mShareUrl);
		
		// Constants.currentCityInfo is dereferenced without a check, so it must be set before
		// sharing; its coordinates are narrowed to float for the share call.
		float latD = (float) Constants.currentCityInfo.getLat();// 纬度
		float lngD = (float) Constants.currentCityInfo.getLng();// 经度
		oks.setLatitude(latD);
		oks.setLongitude(lngD);
		// 是否直接分享
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}

		// 在自动授权时禁用SSO方式
		oks.disableSSOWhenAuthorize();

		oks.setShareContentCustomizeCallback(new ShareContentCustomize());

		oks.show(this);
	}
	
	/**
	 * Binds the parsed comment list to the comment list view, one inflated row per
	 * CommentContents.
	 */
	class ContentsAdapter extends BaseAdapter {
		Context context;
		private List<CommentContents> mCommentContentsList;

		public ContentsAdapter(Context context,List<CommentContents> commentContentsList) {
			this.context = context;
			this.mCommentContentsList = commentContentsList;
		}

		@Override
		public int getCount() {
			// A null list reports zero rows, but getItem and getView assume a non-null list
			// whenever rows exist.
			return (null == mCommentContentsList) ? 0 : mCommentContentsList
					.size();
		}

		@Override
		public Object getItem(int position) {
			return mCommentContentsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through the ViewHolder tag. The avatar ImageView is not kept in the
		 * holder, so it is looked up on every call.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.drink_comment_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.user_name);
				holder.content = (TextView) convertView
						.findViewById(R.id.drink_comment_content);
				holder.time = (TextView) convertView
						.findViewById(R.id.comment_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CommentContents cs = mCommentContentsList.get(position);
			holder.name.setText(cs.getUserName());
			holder.content.setText(cs.getContent());
			holder.time.setText(cs.getTime());
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.user_image);
			// Uses the activity's shared options, so a missing or failing avatar URL shows the
			// default photo.
			imageLoader.displayImage(cs.getUserPhotoUrl(), imageView, options);
			return convertView;
		}

		class ViewHolder {
			TextView content;
			TextView name;
			TextView time;
		}

	}
	
	/**
	 * Fetches the goods detail and comments in the background, then fills the screen on the main
	 * thread.
	 */
	private class LoadDataTask extends AsyncTask<String, Void, GoodsDetail> {
		@Override
		protected void onPreExecute() {
			// A dialog still showing from an earlier load is dismissed first, so overlapping loads
			// do not leave an orphan dialog on screen.
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			dialog = new LoadingDialog(GoodsDetailActivity.this);
			dialog.show();
		}

		@Override
		protected GoodsDetail doInBackground(String... params) {
			// A null response returns an empty GoodsDetail. Any exception, such as a missing key,
			// a non-numeric count or a network error, is caught, and the partly filled object is
			// returned.
			String jsonResult;

			GoodsDetail goodsDetail = new GoodsDetail();
			try {

				jsonResult = NetTool.readTxtFileWithSessionid(params[0], "UTF-8",3000, GoodsDetailActivity.this);

				if (jsonResult != null) {

					JSONObject jsonObj = new JSONObject(jsonResult);
					String rs = jsonObj.getString("data");
					JSONObject showObj = new JSONObject(rs);
					String name = showObj.getString("name");
					// goodsName and mShareUrl are written from this worker thread as soon as they
					// are parsed, before the rest of the fields.
					goodsName=name;
					String price =showObj.getString("price");
					String paoMoney =showObj.getString("paoMoney");
					String stocknum =showObj.getString("stocknum");
					String description =showObj.getString("description");
					String imageUrl =showObj.getString("imageUrl");
					String shareUrl=showObj.getString("shareUrl");
					mShareUrl=shareUrl;
					String recommentCount  =showObj.getString("recommentCount");
					int status =showObj.getInt("status");
					int orderCount =showObj.getInt("orderCount");
					
					goodsDetail.setName(name);
					goodsDetail.setPrice(price);
					goodsDetail.setPaoMoney(paoMoney);
					goodsDetail.setStocknum(stocknum);
					goodsDetail.setDescription(description);
					goodsDetail.setImageUrl(imageUrl);
					goodsDetail.setOrderCount(orderCount);
					goodsDetail.setShareUrl(shareUrl);
					// recommentCount arrives as a string and is parsed to int; a non-numeric value
					// ends parsing at this point.
					goodsDetail.setRecommentCount(Integer.parseInt(recommentCount));
					goodsDetail.setStatus(status);
					
					// getJSONArray throws when "comments" is absent, so the null check below never
					// sees a missing array; the exception path handles that case.
					JSONArray commentsArray = showObj.getJSONArray("comments");
					List<CommentContents> mCommentContents = new ArrayList<CommentContents>();
					CommentContents cts=null;
					if (commentsArray != null) {
						for (int i = 0; i < commentsArray.length(); i++) {
							JSONObject item = commentsArray.getJSONObject(i);
							cts = new CommentContents();
							String commentId =item.getString("commentId");
							String content=item.getString("content");
							String time=item.getString("time");
							String userId=item.getString("userId");
							String userName=item.getString("userName");
							String userPhotoUrl=item.getString("userPhotoUrl");
							// commentId and userId arrive as strings and are parsed to int.
							cts.setCommentId(Integer.parseInt(commentId));
							cts.setContent(content);
							cts.setTime(time);
							cts.setUserId(Integer.parseInt(userId));
							cts.setUserName(userName);
							cts.setUserPhotoUrl(userPhotoUrl);
							mCommentContents.add(cts);
						}

					}
					goodsDetail.setCommentList(mCommentContents);
				}

			} catch (Exception e) {

			}

			return goodsDetail;
		}

		@Override
		protected void onPostExecute(GoodsDetail goodsDetail) {
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			
			// orderCount controls the badge. For example, 150 shows "99+", 5 shows "5", and 0 or
			// less hides the badge.
			if(goodsDetail != null){
				mGoodsDetail =goodsDetail;
				String name =goodsDetail.getName();
				goods_name.setText(name);
				int orderCount =goodsDetail.getOrderCount();
				if(orderCount>0){
					numCountLayout.setVisibility(View.VISIBLE);
					if(orderCount>99){
						numCountText.setText("99+");
					}else{
						numCountText.setText(orderCount+"");
					}
					
				}else{
					numCountLayout.setVisibility(View.GONE);
				}
				imageLoader.displayImage(goodsDetail.getImageUrl(), goodsImage, options);
				count=goodsDetail.getRecommentCount();
				recommentCount.setText(count+"");
				
				// The stock number is shown colored through an HTML font tag. A stock of exactly
				// "0" greys out and disables both purchase buttons.
				String buylimitStr = "<font color='#ff0087'>" + goodsDetail.getStocknum()+ "</font>";
				buylimitText.setText(Html.fromHtml(buylimitStr)); // 限购数字符串
				if(("0").equals(goodsDetail.getStocknum())){
					addCart.setBackgroundColor(getResources().getColor(R.color.gray));
					addCart.setClickable(false);
					buyDrink.setBackgroundColor(getResources().getColor(R.color.gray));
					buyDrink.setClickable(false);
				}
				
				priceText.setText("¥"+goodsDetail.getPrice());
				drinkContent.setText(goodsDetail.getDescription());
				
				int status=goodsDetail.getStatus();
				// The server's status decides whether the recommend button starts out as
				// recommended.
				changeStatus(status);
				
				contentsList=goodsDetail.getCommentList();
				// The comment list is shown only when it has entries; an empty list leaves the
				// views at their previous visibility.
				if (contentsList != null && contentsList.size() > 0) {
					drinkSplitView.setVisibility(View.VISIBLE);
					evaluationListView.setVisibility(View.VISIBLE);
					mContentsAdapter = new ContentsAdapter(GoodsDetailActivity.this, contentsList);
					evaluationListView.setAdapter(mContentsAdapter);
				}
			}
			
			
			
			super.onPostExecute(goodsDetail);
		}
	}

	/**
	 * Sends a GET request with the session id and returns the raw body, or "" after an exception.
	 * Callers override onPostExecute to handle the result.
	 */
	private class SendGetRequestTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				result = NetTool.readTxtFileWithSessionid(params[0], "UTF-8",3000, GoodsDetailActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The detail is reloaded every time the screen returns to the foreground, including after
		// the login, cart and quantity screens.
		if (checkNetWork()) {
			loadData();
		}
		StatService.onResume(this);
		StatService.onEventDuration(this, "5", "商品", 50);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Reports a connection when either the mobile or the WiFi network is connected. Otherwise it
	 * shows a toast dialog and returns false.
	 */
	public boolean checkNetWork() {
		boolean flag = true;

		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo gprs = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// 设备可能没有移动网络或WiFi，此时对应的NetworkInfo为null
		if ((gprs == null || !gprs.isConnected()) && (wifi == null || !wifi.isConnected())) {
			// toast alert
			new ToastDialog(this, this.getString(R.string.txt_errCode_network),
					1500, this);
			flag = false;
		}
		return flag;
	}

}
