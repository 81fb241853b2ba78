/*
 * Lets the user set up and send an outing invitation: pick one of four kinds (eat, appoint, bar,
 * game) and an invitee mode, then send a GET request that opens the activity on the server. On
 * creation a Volley request fetches the game list, and gHandler builds one row per game; tapping a
 * row looks for an installed package of that game and records gameId, packageName and maxNum, or
 * offers a download dialog. The click handlers keep campaignType, humanType and members in step
 * with the highlighted views through changeContent. Picking friends opens
 * ChatGroupAddMemberActivity for a result that fills members. Sending builds the query with
 * setParamsData on a background thread and reports the outcome through handler.
 */
package com.sylator.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.bean.GameInfo;
import com.sylator.android.util.Constants;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.ToastHelper;
import com.sylator.android.volley.VolleySingleton;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor") 
public class LauchCampaignActivity extends Activity{
	
	private LinearLayout backBtn,gameList,gameListLayout;
	private RelativeLayout eatLayout, appointLayout, barLayout, gameLayout,peopleLayout,friendLayout;
	private ImageView eatImageView, appointImageView, barImageView, gameImageView,pointImageView;
	private TextView eatTextView, appointTextView, barTextView, gameTextView;
	private Button sendBtn;
	/**
	 * Parsed games in server order; the row at index i in gameList shows gameInfoList.get(i).
	 */
	private List<GameInfo> gameInfoList = new ArrayList<GameInfo>();
	/**
	 * Four package names per game in the order tencent, mi, mumayi, sylator, so game i owns
	 * indexes i*4 through i*4+3.
	 */
	private List<String> packNameList = new ArrayList<String>();
	/**
	 * 0 means nothing chosen, 1 eat, 2 appoint, 3 bar, 4 game; sent to the server as
	 * activity_type.
	 */
	private int campaignType = 0;
	/**
	 * 0 means no invitee choice, 1 the people row (reachable only when campaignType is 4 and a
	 * game is chosen), 2 friends; sent as invite_type.
	 */
	private int humanType = 0;
	/**
	 * Stays null until a game row with an installed package is tapped; the people and friend rows
	 * refuse game invitations while it is null.
	 */
	private String gameId = null;
	private int selectedTextColor;
	private int unselectedTextColor;
	/**
	 * Ids returned by the member picker; each kind button resets it to null, and sending with
	 * humanType 2 is refused while it is null.
	 */
	private int[] members = null;
	/**
	 * When true, a successful send also finishes CampaignActivity.campaignActivity.
	 */
	private boolean isFromLauch;
	/**
	 * Result of the most recent package check, shared by all game rows.
	 */
	private boolean flag;
	/**
	 * Installed package of the chosen game; the launch target after sending is this name plus
	 * ".Launch".
	 */
	private String packageName = null;
	private String className = null;
	private String TAG = "LauchCampaignActivity";
	private int maxNum = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		// Colors are resolved once here and applied by changeContent to the selected and
		// unselected labels.
		selectedTextColor = getResources().getColor(R.color.white);
		unselectedTextColor = getResources().getColor(R.color.black);
		isFromLauch = getIntent().getBooleanExtra("isFromLauchBtn", false);
		// Only starts the request; Volley delivers the response on the main thread after onCreate
		// returns, so initViews has already bound gameList by then.
		init();
		initViews();
		initEvents();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches _gotoGroupAddMemberActivity; a cancelled picker leaves the
		// previous members unchanged.
		if (requestCode==1&& resultCode==RESULT_OK) {
			members = null;
			if (data!=null) {
				members = data.getIntArrayExtra("members");
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onStop() {
		super.onStop();
	}


	protected void init(){
		_loadGameData();
	}

	protected void initViews(){

		eatLayout = (RelativeLayout) findViewById(R.id.layout_eat);
		eatImageView = (ImageView) findViewById(R.id.imageview_eat);
		eatTextView = (TextView)findViewById(R.id.textview_eat);

		appointLayout = (RelativeLayout) findViewById(R.id.layout_appoint);
		appointImageView = (ImageView) findViewById(R.id.imageview_appoint);
		appointTextView = (TextView)findViewById(R.id.textview_appoint);

		barLayout = (RelativeLayout) findViewById(R.id.layout_bar);
		barImageView = (ImageView) findViewById(R.id.imageview_bar);
		barTextView = (TextView)findViewById(R.id.textview_bar);

		gameLayout =(RelativeLayout) findViewById(R.id.layout_game);
		gameImageView=(ImageView) findViewById(R.id.imageview_game);
		gameTextView = (TextView) findViewById(R.id.textview_game);
		pointImageView = (ImageView) findViewById(R.id.game_point_iv);
		
		gameListLayout = (LinearLayout) findViewById(R.id.game_list_layout);
		gameList = (LinearLayout) findViewById(R.id.game_list);
		
		peopleLayout = (RelativeLayout) findViewById(R.id.layout_people);
		friendLayout = (RelativeLayout) findViewById(R.id.layout_friend);
		
		sendBtn = (Button) findViewById(R.id.launch_btn);
		
		backBtn = (LinearLayout) findViewById(R.id.back_btn);
	}

	
	protected void initEvents(){

		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		
		// Highlights eat (0) and resets appoint, bar and game (3, 5, 7), clears the friend
		// background (12) and shows the people row pressed (8) but disabled, so only friends can
		// make humanType nonzero for this kind.
		eatLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				campaignType = 1;
				humanType = 0;
				members = null;
				changeContent(0);
				changeContent(3);
				changeContent(5);
				changeContent(7);
				changeContent(12);
				changeContent(8);
				peopleLayout.setEnabled(false);
				pointImageView.setVisibility(View.GONE);
				gameListLayout.setVisibility(View.GONE);
			}
		});


		// Same pattern as eat, with appoint highlighted (2) and the other three kinds reset.
		appointLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				campaignType = 2;
				humanType = 0;
				members = null;
				changeContent(2);
				changeContent(1);
				changeContent(5);
				changeContent(7);
				changeContent(12);
				changeContent(8);
				peopleLayout.setEnabled(false);
				pointImageView.setVisibility(View.GONE);
				gameListLayout.setVisibility(View.GONE);
			}
		});

		// Same pattern as eat, with bar highlighted (4) and the other three kinds reset.
		barLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				campaignType = 3;
				humanType = 0;
				members = null;
				changeContent(4);
				changeContent(1);
				changeContent(3);
				changeContent(7);
				changeContent(12);
				changeContent(8);
				peopleLayout.setEnabled(false);
				pointImageView.setVisibility(View.GONE);
				gameListLayout.setVisibility(View.GONE);
			}
		});
		
		// Unlike the other kinds, the game kind gives the people row its plain background (9),
		// enables it and shows the game list so a game can be chosen.
		gameLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				campaignType = 4;
				humanType = 0;
				members = null;
				changeContent(6);
				changeContent(1);
				changeContent(3);
				changeContent(5);
				changeContent(9);
				changeContent(12);
				peopleLayout.setEnabled(true);	
				pointImageView.setVisibility(View.VISIBLE);
				gameListLayout.setVisibility(View.VISIBLE);
			}
		});
		
		peopleLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The friend background is reset first so only one invitee row looks selected; a
				// game invitation also needs gameId.
				if (campaignType!=0) {
					changeContent(12);
					if (campaignType == 4) {
						if (gameId!=null) {
							changeContent(10);
							humanType = 1;
						} else {
							ToastHelper.showInfoToast(LauchCampaignActivity.this,
									"请先选择游戏,再选择邀请人", 1500);
						}
					} else {
						// Non-game kinds keep humanType at 0 here, so the send button still
						// refuses until friends are picked.
						humanType = 0;
						changeContent(8);
					}
				}else {
					ToastHelper.showInfoToast(LauchCampaignActivity.this,
							"请先选择活动方式,再选择邀请人", 1500);
				}
				
			}
		});
		
		friendLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both branches mark friends (11) and open the picker; the game branch resets the
				// people row to plain (9) while the others show it pressed (8).
				if (campaignType!=0) {
					if (campaignType==4) {
						if (gameId!=null) {
							changeContent(9);
							changeContent(11);
							humanType = 2;
							_gotoGroupAddMemberActivity();
						} else {
							ToastHelper.showInfoToast(LauchCampaignActivity.this,
									"请先选择游戏,再选择邀请人", 1500);
						}
					} else {
						changeContent(8);
						changeContent(11);
						humanType = 2;
						_gotoGroupAddMemberActivity();
					}
				} else {
					ToastHelper.showInfoToast(LauchCampaignActivity.this,
							"请先选择活动方式,再选择邀请人", 1500);
				}
			}
		});
		
		sendBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0){
				// humanType 0 covers both an untouched invitee choice and the people row for a
				// non-game kind.
				if(campaignType==0||humanType==0){
					ToastHelper.showInfoToast(LauchCampaignActivity.this, "请选择活动,邀请人再发起活动", 1500);
				}else {
					if (humanType==2&&members==null) {
						ToastHelper.showInfoToast(LauchCampaignActivity.this, "请选择好友之后再发起活动", 1500);
					}else {
						// The request and parsing run on a new thread; UI changes go back through
						// handler messages.
						new Thread() {
							@Override
							public void run() {
								final String params = setParamsData(campaignType, humanType, members);
								String urlStr = "https://m.api.service.example/v1.0.5/find/OpenActivity";
								// Example: campaignType 4, humanType 2, members {7,9}, gameId "g1"
								// append
								// "?activity_type=4&invite_type=2&friends_list=7,9&item_id=g1&platform=2".
								String url = urlStr+params;
								Log.i(TAG, "发起活动的url"+url);
								try {
									String jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8", 3000, LauchCampaignActivity.this);
									Log.i(TAG, "发起活动的jsonResult" + jsonResult);
									JSONObject jsonObject = new JSONObject(jsonResult);

									JSONObject errObject = JSONUtils.getJSONObject(jsonObject, "result",null);
									final int errNo = errObject.getInt("errNo");
									String errMsg = errObject.getString("errMessage");
									Log.i(TAG, "errNo = " + errNo);

									JSONObject data = JSONUtils.getJSONObject(jsonObject, "data", null);
									
									// Only errNo 0 and 1041 produce a reaction; every other code
									// is ignored without telling the user.
									switch (errNo) {
									
									case 0:
										final String promoId = data.getString("promo_id");
										// The success message is queued before the game is
										// started, so handler finishes this screen while the game
										// comes up.
										handler.sendEmptyMessage(0);
										if (campaignType==4) {
											// Start the selected game's launcher activity with the new promo id
											Intent intent = new Intent(Intent.ACTION_MAIN);
									        intent.addCategory(Intent.CATEGORY_LAUNCHER);
									        
									        Bundle bundle = new Bundle();
											bundle.putString("paopao", String.valueOf(BaseApplication.mineInfo.getId()));
											Log.i(TAG, "游戏活动paopao"+String.valueOf(BaseApplication.mineInfo.getId()));
											bundle.putString("id", promoId);
											Log.i(TAG, "游戏活动id"+promoId);
										      
									        intent.putExtras(bundle);
									         
									        // packageName must have been set by a game-row click;
									        // campaignType 4 cannot pass the checks above without
									        // gameId, which is set together with it.
									        intent.setComponent(new ComponentName(packageName,packageName+".Launch"));
									        startActivity(intent);
										}
										
										break;
									case 1041:
										Message msg1 = new Message();
										msg1.what = 1041;
										msg1.obj = errMsg;
										handler.sendMessage(msg1);
										break;
										
									default:
										break;
									}
								} catch (Exception e) {
									// Any failure, including missing JSON fields or a null
									// "result" object, is reported as 1041 with a fixed text.
									Message msg = new Message();
									msg.what = 1041;
									msg.obj = "发起活动失败";
									handler.sendMessage(msg);
									e.printStackTrace();
								}
							}
						}.start();
					}
				}
			}
		});
	}
	
	@SuppressLint("ResourceAsColor") 
	
	private void changeContent(int status){
			switch (status) {
			case 0:
				eatImageView.setImageResource(R.drawable.icon_eat_pressed);
				eatTextView.setTextColor(selectedTextColor);
				break;
			case 1:
				eatImageView.setImageResource(R.drawable.icon_eat_noraml);
				eatTextView.setTextColor(unselectedTextColor);
				break;
			case 2:
				appointImageView.setImageResource(R.drawable.icon_appoint_pressed);
				appointTextView.setTextColor(selectedTextColor);
				break;
			case 3:
				appointImageView.setImageResource(R.drawable.icon_appoint_normal);
				appointTextView.setTextColor(unselectedTextColor);
				break;
			case 4:
				barImageView.setImageResource(R.drawable.icon_bar_pressed);
				barTextView.setTextColor(selectedTextColor);
				break;
			case 5:
				barImageView.setImageResource(R.drawable.icon_bar_normal);
				barTextView.setTextColor(unselectedTextColor);
				break;
			case 6:
				gameImageView.setImageResource(R.drawable.icon_game_pressed);
				gameTextView.setTextColor(selectedTextColor);
				break;
			case 7:
				gameImageView.setImageResource(R.drawable.icon_game_normal);
				gameTextView.setTextColor(unselectedTextColor);
				break;
			case 8:
				peopleLayout.setBackgroundResource(R.drawable.campaign_background_pressed);
				break;
			case 9:
				peopleLayout.setBackgroundResource(R.drawable.campaign_background);
				break;
			case 10:
				peopleLayout.setBackgroundResource(R.drawable.campaign_background_pressed2);
				break;
			case 11:
				friendLayout.setBackgroundResource(R.drawable.campaign_background_pressed2);
				break;
			case 12:
				friendLayout.setBackgroundResource(R.drawable.campaign_background);
				break;	
			default:
				break;
			}
		}
	
	private String setParamsData(int campaignType,int humanType,int[] friendList){
		StringBuilder sb = new StringBuilder();
		// Example: eat with people gives "?activity_type=1&invite_type=0&city_id=" followed by the
		// current city id.
		sb.append("?activity_type="+campaignType+"&invite_type="+humanType);
		if(humanType==2){
			// An empty array adds no friends_list; otherwise the trailing comma of the last id is
			// removed.
			if (friendList.length>0) {
				sb.append("&friends_list=");
				for(int i=0;i<friendList.length;i++){
					sb.append(String.valueOf(friendList[i])+",");
				}
				sb.deleteCharAt(sb.length()-1);
			}
		}else{
			// Both humanType 0 and 1 send the city instead of a friend list.
			sb.append("&city_id="+Constants.currentCityInfo.getId());
		}
		if(campaignType==4){
			// Game activities also carry the chosen game id and platform 2, the same platform
			// value used for the game list.
			sb.append("&item_id="+gameId+"&platform=2");
		}		
		return sb.toString();
	}
	
	/**
	 * Created during construction on the main thread, so the no-argument Handler posts to the UI
	 * thread; what 0 means success, 1 resets the friend background, 1041 shows msg.obj.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ToastHelper.showInfoToast(LauchCampaignActivity.this, "发起活动成功");
				// The campaign screen is finished through its static reference only when this
				// screen was opened from its launch button.
				if (isFromLauch) {
                    CampaignActivity.campaignActivity.finish();
                }
				finish();
				break;
			case 1:
				changeContent(12);
				break;
			case 1041:
				ToastHelper.showInfoToast(LauchCampaignActivity.this, msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

private void _gotoGroupAddMemberActivity() {
	// Request code 1 ties the picker's result to onActivityResult; campaignType and maxNum tell
	// the picker the kind and the room size.
	Intent intent = new Intent(this, ChatGroupAddMemberActivity.class);
	intent.putExtra("isGame",true);
	// maxNum is the selected game's room size, else whatever the last parsed game carried, or 0 if the list never loaded.
	intent.putExtra("maxNum", maxNum);
	intent.putExtra("isFromFind", true);
	intent.putExtra("campaignType", campaignType);
	startActivityForResult(intent,1);
}

/**
 * Gathers every installed package name and tests membership, so the result is true only for an
 * exact name match.
 */
private boolean checkAPP(Context context,String packageName){
	List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
	List<String> pNames = new ArrayList<String>();
	if (pinfo!=null) {
		for (int i = 0; i < pinfo.size(); i++) {
			String pn = pinfo.get(i).packageName;
			pNames.add(pn);
		}
	}
	return (pNames.contains(packageName));
}
private void showDialog(final String loadUrl) {
	// The dialog is shown before its window gets the custom layout, sized to three quarters of the
	// screen width and a quarter of its height.
	final AlertDialog dialog = new AlertDialog.Builder(this).create();
	dialog.show();
	Window window = dialog.getWindow();
	int w = BaseApplication.mScreenWidth * 3 / 4;
	int h = BaseApplication.mScreenHeight / 4;
	window.setContentView(R.layout.dialog_game_notice);
	window.setLayout(w, h);
	TextView view1 = (TextView) window.findViewById(R.id.deleteensure_sure);
	Button cancel = (Button) window.findViewById(R.id.deleteensure_cancel);
	cancel.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			dialog.dismiss();
		}
	});
	Button sure = (Button) window.findViewById(R.id.deleteensure_sure);
	// Dismisses the dialog and hands the download URL to whichever app handles ACTION_VIEW.
	sure.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
				dialog.dismiss();
				Uri uri = Uri.parse(loadUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
		}
	});
}
	
	private void _loadGameData(){
		String urlBegin = "https://m.api.service.example/v1.0.5/find/gameList";
		// Platform 2 matches the platform value sent when opening a game activity.
		String parms = "?platform=2";
		String  url = urlBegin+parms;
		Log.e(TAG, "游戏请求路径"+url);
		loadGameInfoData(url);
	}
	
	private  void loadGameInfoData(final String url)

    {
        // NetTool adds extra query parameters, and the headers carry the session cookie so the
        // server can identify the user.
        String s = url+NetTool.getEGExtraParams(url);
        VolleySingleton.getInstance(this).executeRequest(new JsonObjectRequest(Request.Method.GET, s, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                _loadGameJsonData(response);
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, leaving the game list empty and the game kind without
            // choices.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Cookie", "PHPSESSID=" + BaseApplication.PHPSESSID);
                return params;
            }
        }, TAG);
    }
	
	private void _loadGameJsonData(JSONObject response) 
	{
		try 
		{
			if (response==null) 
			{
				Log.i(TAG, "网速不给力,已停止请求,请重试");
				// gHandler has no case for -1, so a null response changes nothing on screen.
				gHandler.sendEmptyMessage(-1);
			}else 
			{
				if(null!=response)
				{
					JSONObject errObject= response.getJSONObject("result");
					int errNo = errObject.getInt("errNo");
					switch(errNo)
					{
					case 0:
						JSONArray array = response.getJSONArray("data");
						Log.i(TAG, "游戏列表array = " + array.toString());
						List<GameInfo> list = new ArrayList<GameInfo>();
						List<String> packList = new ArrayList<String>();
						if(null != array)
						{
							int len = array.length();
							for (int i=0; i<len; i++)
							{
								GameInfo data = new GameInfo();
								JSONObject item = array.getJSONObject(i);

								String gameId = item.getString("game_id");
								String gameName = item.getString("game_name");
								String gameDesc = item.getString("description");
								String maxNumber = item.getString("room_max_people");
								maxNum = Integer.valueOf(maxNumber);
								String gameLogo = item.getString("icon");
								
								data.setGameId(gameId);
								data.setGameName(gameName);
								data.setMaxNumber(maxNumber);
								data.setGameLogo(gameLogo);
								data.setGameDesc(gameDesc);
								
								// Each item must carry a "parameter" object holding the download
								// URL, class name and a "package_name" object with four names; a
								// missing field throws and aborts the whole parse.
								JSONObject arrayParam = JSONUtils.getJSONObject(item,"parameter",null);
								String downloadUrl = arrayParam.getString("download");
								String className = arrayParam.getString("class_name");
								data.setDownloadUrl(downloadUrl);
								data.setClassName(className);
								
								JSONObject arrayPack = JSONUtils.getJSONObject(arrayParam,"package_name",null);
								String tencent = arrayPack.getString("tencent");
								String mi = arrayPack.getString("mi");
								String mumayi = arrayPack.getString("mumayi");
								String sylator = arrayPack.getString("sylator");
								
								data.setTencent(tencent);
								data.setMi(mi);
								data.setMumayi(mumayi);
								data.setSylator(sylator);
								
								list.add(data);
								packList.add(tencent);
								packList.add(mi);
								packList.add(mumayi);
								packList.add(sylator);
							}
							// Both lists are replaced only after every item has parsed, so a
							// failure midway leaves the previous lists and index mapping intact.
							gameInfoList.clear();
							gameInfoList.addAll(list);
							packNameList.clear();
							packNameList.addAll(packList);
							gHandler.sendEmptyMessage(0);
						}
						break;
					case 1002:
					case 1007:
					case 1008:
					case 1009:
					case 1010:
						// These codes are forwarded, but gHandler shows a toast only for 1002; the
						// rest are dropped.
						gHandler.sendEmptyMessage(errNo);
						break;
					default:
						break;
					}
				}
			}
			
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	Handler gHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
			case 0:
				// Rows are appended to gameList in list order, so the captured index matches the
				// packNameList block of the same game.
				for (int i = 0; i < gameInfoList.size(); i++) 
				{
					View view = LayoutInflater.from(LauchCampaignActivity.this).inflate(R.layout.list_game_item,null);
					SmartImageView image = (SmartImageView)view.findViewById(R.id.list_game_logo);
					TextView name = (TextView)view.findViewById(R.id.list_game_name);
					final ImageView iv = (ImageView)view.findViewById(R.id.list_game_arrow);
					final GameInfo data = gameInfoList.get(i);
					final int index = i;
	                image.setImageUrl(data.getGameLogo());
	                name.setText(data.getGameName());
                    gameList.addView(view);
	                view.setOnClickListener(new OnClickListener() 
	                {
						@Override
						public void onClick(View v) 
						{
							// Pick the first of this game's packages that is installed on the device
							for (int i=index*4;i<index*4+4;i++) {
								flag = checkAPP(LauchCampaignActivity.this, packNameList.get(i));
								if (flag) {
									packageName = packNameList.get(i);
									break;
								}
							}
							// On success the game becomes the chosen one and its arrow shows;
							// otherwise the arrow hides and the user is offered the download link.
							if (flag) {
								className = data.getClassName();
								gameId = data.getGameId();
								// The chosen game's room size replaces whatever the parser last
								// left in maxNum.
								maxNum = Integer.valueOf(data.getMaxNumber());
								iv.setVisibility(View.VISIBLE);
							} else {
								iv.setVisibility(View.GONE);
								showDialog(data.getDownloadUrl());
							}
						}
					});
				}
				break;
			case 1002:
				// The message shows the error code itself, taken from msg.what.
				ToastHelper.showInfoToast(LauchCampaignActivity.this, "操作失败,错误码 " + msg.what, 1000);
				break;
			}
		}
	};
}
