/*
 * Shows two paged grids of campaign data, invitations received and campaigns the user launched,
 * each with pull-to-refresh, plus badge counts on the two tab buttons. Each load runs in an
 * AsyncTask that fetches JSON with the session id, parses it into beans appended to the ArrayLists
 * the adapters also hold, then posts a code to a Handler that updates the views on the main
 * thread. Codes are 0 for success, -1 for an empty reply or exception, 3 for fewer than ten items
 * in total, and the server's errNo otherwise. The intent extras read in onCreate decide which
 * loads init starts and whether the tabs or a title are shown.
 */
package com.sylator.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.adapter.CampaignInvitionListAdapter;
import com.sylator.android.adapter.MyCampaignListAdapter;
import com.sylator.android.bean.InvitionCampaignData;
import com.sylator.android.bean.MineCampaignData;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.ToastHelper;
import com.sylator.android.util.database.EGDatabaseUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CampaignActivity extends Activity{

    /**
     * Holds the most recently created instance; it is assigned in onCreate.
     */
    public static CampaignActivity campaignActivity = null;
    private static final String TAG = "CampaignActivity";
    private LinearLayout backBtn;
    private TextView invitionNumber,mineNumber;
    private PullToRefreshGridView listInvition = null;
    private CampaignInvitionListAdapter listInvitionAdapter = null;
    private ArrayList<InvitionCampaignData> invitionList = new ArrayList<InvitionCampaignData>();
    private TextView emptyInvitionNotice = null;
    private Button topInvite = null;
    private Button topMine = null;
    private LinearLayout contactLayout = null;
    private PullToRefreshGridView listMine = null;
    private MyCampaignListAdapter listMineAdapter = null;
    private ArrayList<MineCampaignData> mineList = new ArrayList<MineCampaignData>();
    private LinearLayout emptyMineNotice;
    /**
     * Passed with type to the database update in _updateUserSystemGroupData; nothing in this class
     * changes it.
     */
    private int userId = 10000;
    /**
     * Read from the intent. Any nonzero value hides the tabs in favour of a title; 6 loads
     * invitations, 7 loads the user's campaigns, and 0 loads the badge counts.
     */
    private int type = 0;
    /**
     * Written from the count request on a background thread before message 0 is posted, and parsed
     * with Integer.parseInt in numberHandler, so they must hold numeric text.
     */
    private String inviteTotal = "0",responseTotal = "0";
    /**
     * The page-size fields are sent as pageNum. The once fields are the offset: the number of
     * items already fetched, increased by each page's length and reset to 0 on pull-down. After
     * two full pages of 10, once is 20.
     */
    private int invitionPageNum = 10, invitionOnce = 0, minePageNum = 10, mineOnce = 0;
    private Button lauchBtn;
    private TextView topTxt;

    private String title;
    private boolean isFromCampaign = false;
    /**
     * Last badge values shown. A badge is only shown when the new total differs from these. They
     * arrive through the intent and go back in the result when isFromCampaign is set.
     */
    private String oldInviteTotal = "0",oldResponseTotal = "0";
    private List<String> packNameList = new ArrayList<String>();

    @SuppressLint("HandlerLeak")
    Handler numberHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Example: the total is "3" and the old value is "0", so the badge shows 3 and the
				// old value becomes "3". The next load with "3" hides it. A total of 0 leaves the
				// badge's visibility untouched.
				if (Integer.parseInt(inviteTotal)>0) {
					if (!oldInviteTotal.equals(inviteTotal)) {
						invitionNumber.setVisibility(View.VISIBLE);
						invitionNumber.setText(inviteTotal);
						oldInviteTotal = inviteTotal;
					}else{
						invitionNumber.setVisibility(View.GONE);
					}
				}
				if (Integer.parseInt(responseTotal)>0) {
					if (!oldResponseTotal.equals(responseTotal)) {
						mineNumber.setVisibility(View.VISIBLE);
						mineNumber.setText(responseTotal);
						oldResponseTotal = responseTotal;
					}else{
						mineNumber.setVisibility(View.GONE);
					}
				}
				break;
			}
		}
    };
    @SuppressLint("HandlerLeak")
	Handler invitionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the 1007 branch uses this intent.
            Intent intent = new Intent();
            switch (msg.what) {
                // Every branch that ends in _updateInvitionUI also stops the refresh indicator
                // through onInvitionLoad.
                case 0:
                    //加载数据成功
                    Log.i(TAG, "开始更新界面");
                    _updateInvitionUI();
                    break;
                case 1001:
                    //未找到相关数据
                    Log.i(TAG, "未找到相关数据");
                    _updateInvitionUI();
                    break;
                case 1007:
                    //请登录
                    BaseApplication.UserPHPSESSID = "";
                    intent.setClass(CampaignActivity.this, LoginRegisterActivity.class);
                    startActivity(intent);
                    break;
                case -1:
                    ToastHelper.showInfoToast(CampaignActivity.this, getString(R.string.txt_errCode_jsonnull), 1000);
                    _updateInvitionUI();
                    break;
                case 1002:
                case 1008:
                case 1009:
                case 1010:
                    ToastHelper.showInfoToast(CampaignActivity.this, "操作失败,错误码 " + msg.what, 1000);
                    _updateInvitionUI();
                    break;
                // The loader posts this after 0 when the list holds fewer than ten items, so the
                // grid redraws first and then loses pull-up loading.
                case 3://不足一页，只保留下拉刷新
                    listInvition.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Same codes as invitionHandler, but drives the user's own campaign grid through
     * _updateMineUI.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent();
            switch (msg.what) {
                case 0:
                    //加载数据成功
                    Log.i(TAG, "开始更新界面");
                    _updateMineUI();
                    break;
                case 1001:
                    //未找到相关数据
                    Log.i(TAG, "未找到相关数据");
                    _updateMineUI();
                    break;
                case 1007:
                    //请登录
                    BaseApplication.UserPHPSESSID = "";
                    intent.setClass(CampaignActivity.this, LoginRegisterActivity.class);
                    startActivity(intent);
                    break;
                case -1:
                    ToastHelper.showInfoToast(CampaignActivity.this, getString(R.string.txt_errCode_jsonnull), 1000);
                    _updateMineUI();
                    break;
                case 1002:
                case 1008:
                case 1009:
                case 1010:
                    ToastHelper.showInfoToast(CampaignActivity.this, "操作失败,错误码 " + msg.what, 1000);
                    _updateMineUI();
                    break;
                case 3://不足一页，只保留下拉刷新
                    listMine.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras must be read before initTopView, which uses type and title, and before init,
        // which uses type and isFromCampaign. The views must be found before listeners are
        // attached or loads started.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign_older);
        campaignActivity = this;
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        title = intent.getStringExtra("title");
        isFromCampaign = intent.getBooleanExtra("isFromCampaign", false);
        if (isFromCampaign) {
            // Only set when coming from a campaign screen; otherwise both stay "0", so any
            // positive count counts as new.
            oldInviteTotal = intent.getStringExtra("oldInviteTotal");
            oldResponseTotal = intent.getStringExtra("oldResponseTotal");
        }
        initViews();
        initTopView();
        initEvents();
        init();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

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

    /**
     * Each adapter gets the same ArrayList the loaders append to, so notifyDataSetChanged alone
     * shows new pages.
     */
    protected void initViews() {
        listInvition = (PullToRefreshGridView) findViewById(R.id.campaign_invition_list);
        listInvitionAdapter = new CampaignInvitionListAdapter(this, invitionList);
        listInvition.setAdapter(listInvitionAdapter);
        emptyInvitionNotice = (TextView) findViewById(R.id.response_empty_notice);
        topInvite = (Button) findViewById(R.id.response_top_invition);
        topMine = (Button) findViewById(R.id.response_top_mine);
        contactLayout = (LinearLayout) findViewById(R.id.response_layout);
        listMine = (PullToRefreshGridView) findViewById(R.id.mine_campaign_list);
        listMineAdapter = new MyCampaignListAdapter(this, mineList);
        listMine.setAdapter(listMineAdapter);
        emptyMineNotice = (LinearLayout) findViewById(R.id.mine_campaign_emptynotice);
        lauchBtn = (Button) findViewById(R.id.lauch_button);
        backBtn = (LinearLayout) findViewById(R.id.response_back_btn);
        topTxt = (TextView) findViewById(R.id.topTxt);
        invitionNumber = (TextView) findViewById(R.id.response_top_invition_number);
        mineNumber = (TextView) findViewById(R.id.response_top_mine_number);
    }
    
    private void initTopView(){
    	// Type 0 keeps both tab buttons. Any other type replaces them and their badges with the
    	// title text from the intent.
    	if (type !=0) {
    		topInvite.setVisibility(View.GONE);
    		invitionNumber.setVisibility(View.GONE);
    		topMine.setVisibility(View.GONE);
    		mineNumber.setVisibility(View.GONE);
    		topTxt.setVisibility(View.VISIBLE);
    		topTxt.setText(title);
		}
    }

    protected void initEvents() {
    	
    	backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // The old totals go back only when this screen was opened from a campaign screen,
				 // so the caller can keep them. The result is RESULT_OK in both cases.
				 Intent returnIntent = new Intent();
			        if (isFromCampaign) {
			        	returnIntent.putExtra("oldInviteTotal", oldInviteTotal);
			        		returnIntent.putExtra("oldResponseTotal", oldResponseTotal);
					}
		        setResult(RESULT_OK,returnIntent);
		        finish();
			}
		});
    	
        listInvition.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Resetting the offset and clearing the shared list before the request makes the
                // first page replace the old items instead of being appended. The notify empties
                // the grid at once while loading.
                invitionOnce = 0;
                invitionList.clear();
                listInvitionAdapter.notifyDataSetChanged();
                _loadInvitionsData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Keeps the current offset, so the server returns the next page and it is
                // appended.
                _loadInvitionsData();
            }
        });

        listMine.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                mineOnce = 0;
                mineList.clear();
                listMineAdapter.notifyDataSetChanged();
                _loadMineData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                _loadMineData();
            }
        });
        listMine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as an index into mineList, the list the adapter
                // shows, so the two must stay in the same order.
                String promoId = mineList.get(position).getPromoId();
                Intent intent = new Intent();
                intent.setClass(CampaignActivity.this, ResponsePeopleActivity.class);
                intent.putExtra("promoId", promoId);
                startActivity(intent);
            }
        });
        topInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to this tab hides its badge, treating the count as seen.
                topInvite.setBackgroundResource(R.drawable.campaign_invite_pressed);
                topMine.setBackgroundResource(R.drawable.campaign_mine_normal);
                contactLayout.setVisibility(View.GONE);
                listInvition.setVisibility(View.VISIBLE);
                invitionNumber.setVisibility(View.GONE);
                // If nothing has been fetched yet the first page is requested. Otherwise message 0
                // redraws from the cached list without a network call.
                if (invitionOnce == 0) {
                    _loadInvitionsData();
                } else {
                    invitionHandler.sendEmptyMessage(0);
                }
            }
        });
        topMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topInvite.setBackgroundResource(R.drawable.campaign_invite_normal);
                topMine.setBackgroundResource(R.drawable.campaign_mine_pressed);
                contactLayout.setVisibility(View.VISIBLE);
                listInvition.setVisibility(View.GONE);
                mineNumber.setVisibility(View.GONE);
                // Same choice as the invitation tab: fetch on first visit, otherwise redraw from
                // mineList through mHandler.
                if (mineOnce == 0) {
                    _loadMineData();
                } else {
                    mHandler.sendEmptyMessage(0);
                }
            }
        });
        lauchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CampaignActivity.this, LauchCampaignActivity.class);
                intent.putExtra("isFromLauchBtn", true);
                startActivity(intent);
            }
        });
    }

    /**
     * Called first in each UI update so the pull indicator stops whether the load succeeded or
     * failed.
     */
    private void onInvitionLoad() {
        listInvition.onRefreshComplete();
    }

    private void onMineLoad() {
        listMine.onRefreshComplete();
    }

    /**
     * Example: type 0 with isFromCampaign set loads both the invitations and the badge counts.
     * Type 6 loads invitations once and updates the database. Type 7 with isFromCampaign loads the
     * user's campaigns and also the invitations.
     */
    protected void init() {
        Log.i(TAG, "type===" + type);
        if (type == 7) {
            mineOnce = 0;
            _loadMineData();
        } else if (type == 6) {
            invitionOnce = 0;
            _loadInvitionsData();
        }
        // When opened with isFromCampaign, invitations are loaded unless type 6 has just done so.
        if (isFromCampaign && type != 6) {
        	_loadInvitionsData();
		}
        if (type == 0) {
        	_loadNumberData();
		}
        if (type == 7 || type == 6) {
            _updateUserSystemGroupData();
        }

    }

    /**
     * A non-empty list shows the invitation grid and hides every part of the other tab. An empty
     * list shows the empty notice instead.
     */
    private void _updateInvitionUI() {
        onInvitionLoad();
        if (invitionList != null && !invitionList.isEmpty()) {
            emptyInvitionNotice.setVisibility(View.GONE);
            contactLayout.setVisibility(View.GONE);
            listMine.setVisibility(View.GONE);
            Log.i(TAG, "invitionList : " + invitionList.toString());
            listInvition.setVisibility(View.VISIBLE);
            // setList receives the same list instance the adapter already holds.
            listInvitionAdapter.setList(invitionList);
            listInvitionAdapter.notifyDataSetChanged();
            Log.i(TAG, "界面更新完毕");
        } else {
            emptyInvitionNotice.setVisibility(View.VISIBLE);
            listInvition.setVisibility(View.GONE);
            contactLayout.setVisibility(View.GONE);
            listMine.setVisibility(View.GONE);
            Log.i(TAG, "界面更新失败");
        }
    }

    /**
     * The other tab's layout is only shown when this list has items. Otherwise only the empty
     * notice stays visible.
     */
    private void _updateMineUI() {
        onMineLoad();
        if (mineList != null && !mineList.isEmpty()) {
            emptyMineNotice.setVisibility(View.GONE);
            listInvition.setVisibility(View.GONE);
            emptyInvitionNotice.setVisibility(View.GONE);
            contactLayout.setVisibility(View.VISIBLE);
            Log.i(TAG, "mineList : " + mineList.toString());
            listMine.setVisibility(View.VISIBLE);
            listMineAdapter.setList(mineList);
            listMineAdapter.notifyDataSetChanged();
            Log.i(TAG, "界面更新完毕");
        } else {
            emptyMineNotice.setVisibility(View.VISIBLE);
            listInvition.setVisibility(View.GONE);
            emptyInvitionNotice.setVisibility(View.GONE);
            contactLayout.setVisibility(View.GONE);
            listMine.setVisibility(View.GONE);
            Log.i(TAG, "界面更新失败");
        }
    }
    /**
     * A single request with no paging; its only output is the two total fields and message 0.
     */
    private void _loadNumberData(){
    	String url = "https://api.campaign.example/v1.0.5/find/activiyTotal";
    	new LoadNumberTask().execute(url);
    }
    /**
     * Runs the blocking fetch off the main thread. The returned URL goes unused because
     * onPostExecute is empty, and all UI work goes through numberHandler.
     */
    private class LoadNumberTask extends AsyncTask<String, String, String> {
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    	}
    	
    	@Override
    	protected String doInBackground(String... params) {
    		String strUrl = params[0];
    		_loadNumberJsonData(strUrl);
    		return strUrl;
    	}
    	
    	@Override
    	protected void onPostExecute(String result) {
    	}
    }
    private void _loadNumberJsonData(String url){
    	try {
    		Log.i(TAG,"url = "+url);
            String jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8", 3000, CampaignActivity.this);
            Log.i(TAG, "邀请jsonResult = " + jsonResult);
            // An empty or null reply posts -1, which numberHandler ignores.
            if (TextUtils.isEmpty(jsonResult)) {
                Log.i(TAG, "网速不给力,已停止请求,请重试");
                numberHandler.sendEmptyMessage(-1);
            } else if (jsonResult != null) {
                JSONObject jsonObject = new JSONObject(jsonResult);

                JSONObject errObject = JSONUtils.getJSONObject(jsonObject, "result", null);
                // Every reply is expected to carry result.errNo. A reply without it throws into
                // the catch block, which only prints the trace, so the badges stay unchanged.
                int errNo = errObject.getInt("errNo");

                switch (errNo) {
                    case 0:
                        JSONObject mainObject = JSONUtils.getJSONObject(jsonObject, "data", null);
                        // The fields are set before the message is sent, so the handler reads the
                        // new values.
                        inviteTotal = mainObject.getString("inviteTotal");
                        responseTotal = mainObject.getString("responseTotal");
                        numberHandler.sendEmptyMessage(0);
                        break;
                    case 1002:
                    case 1007:
                    case 1008:
                    case 1009:
                    case 1010:
                        numberHandler.sendEmptyMessage(errNo);
                        break;

                    default:
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Example: after one full page of 10 the request carries pageNum=10 and once=10. The literal
     * platform2 is appended unchanged.
     */
    private void _loadInvitionsData() {
        String url = "https://api.campaign.example/v1.0.5/find/ActivityInvite";
        String parms = "?pageNum=" + invitionPageNum + "&once=" + invitionOnce + "&platform2";

        new LoadInvitionsTask().execute(url + parms);
    }

    private class LoadInvitionsTask extends AsyncTask<String, String, String> {
        /**
         * Work happens in doInBackground and results reach the UI only through invitionHandler;
         * onPreExecute and onPostExecute add nothing.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... url) {
            String strUrl = url[0];
            _loadInvitionJsonData(strUrl);
            return strUrl;
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    /**
     * Items are parsed into a local list and appended to invitionList only after the whole loop.
     * If any item lacks a key, getString throws, the catch posts -1, and none of that page's items
     * are kept.
     */
    private void _loadInvitionJsonData(String url) {

        try {

            Log.i(TAG, "邀请url = " + url);
            String jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8", 3000, CampaignActivity.this);
            Log.i(TAG, "邀请jsonResult = " + jsonResult);
            if (TextUtils.isEmpty(jsonResult)) {
                Log.i(TAG, "网速不给力,已停止请求,请重试");
                invitionHandler.sendEmptyMessage(-1);
            } else if (jsonResult != null) {
                JSONObject jsonObject = new JSONObject(jsonResult);

                JSONObject errObject = JSONUtils.getJSONObject(jsonObject, "result", null);
                int errNo = errObject.getInt("errNo");

                switch (errNo) {
                    case 0:
                        // data is read as an array; a reply whose data is not an array goes to the
                        // catch block and posts -1.
                        JSONArray array = JSONUtils.getJSONArray(jsonObject, "data", null);
                        Log.i(TAG, "array = " + array.toString());
                        List<InvitionCampaignData> list = new ArrayList<InvitionCampaignData>();
                        new ArrayList<String>();
                        if (array != null) {
                            int len = array.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject item = array.getJSONObject(i);
                                String resId = item.getString("res_id");
                                String promoId = item.getString("promo_id");
                                String toUsersId = item.getString("to_users_id");
                                String fromUsersId = item.getString("from_users_id");
                                String ppName = item.getString("paopao_name");
                                String createTime = item.getString("create_time");
                                String isResponse = item.getString("is_response");
                                String headImageUrl = item.getString("avatar_small");
                                // This local shadows the type field, so inside the loop it is the
                                // item's own type string.
                                String type = item.getString("type");
                                String isRead = item.getString("is_read");
                                JSONObject arrayParam = JSONUtils.getJSONObject(item, "parameter", null);

                                // Items with a parameter object get game, download, class and
                                // package fields. game_name and remain_time come from the item
                                // itself, not from parameter. Items without one get null for all
                                // eight.
                                if (arrayParam != null) {
                                    String gameName = item.getString("game_name");
                                    String remainTime = item.getString("remain_time");
                                    String downloadUrl = arrayParam.getString("download");
                                    String className = arrayParam.getString("class_name");
                                    JSONObject arrayPack = JSONUtils.getJSONObject(arrayParam, "package_name", null);
                                    String tencent = arrayPack.getString("tencent");
                                    String mi = arrayPack.getString("mi");
                                    String mumayi = arrayPack.getString("mumayi");
                                    String sylator = arrayPack.getString("sylator");
                                    InvitionCampaignData data = new InvitionCampaignData(resId,
                                            promoId, toUsersId,
                                            fromUsersId, ppName,
                                            createTime, isResponse,
                                            headImageUrl, type,
                                            isRead, gameName,
                                            remainTime, downloadUrl,
                                            className, tencent,
                                            mi, mumayi,
                                            sylator);
                                    list.add(data);
                                } else {
                                    InvitionCampaignData data = new InvitionCampaignData(resId,
                                            promoId, toUsersId,
                                            fromUsersId, ppName,
                                            createTime, isResponse,
                                            headImageUrl, type,
                                            isRead,null,
                                            null,null,
                                            null,null,
                                            null,null,
                                            null);
                                    list.add(data);
                                }
                                
                                
                            }
                            // The offset grows by the page length. Example: a first page of 10
                            // sets invitionOnce to 10, so the next pull-up asks for once=10.
                            invitionList.addAll(list);
                            invitionOnce += len;

                            // Message 0 is queued before 3, so the UI update runs before the mode
                            // change. The check is on the whole list: pages of 10 then 3 give 13
                            // items, so pull-up stays on.
                            invitionHandler.sendEmptyMessage(0);
                            if (invitionList.size()<10) {
								invitionHandler.sendEmptyMessage(3);
							}
                        }
                        break;
                    case 1002:
                    case 1007:
                    case 1008:
                    case 1009:
                    case 1010:
                        // 1007 sends the user to login; the other codes show a toast with the
                        // number and refresh the UI.
                        invitionHandler.sendEmptyMessage(errNo);
                        break;

                    default:
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including malformed JSON, ends as a -1 toast and an UI update, so the
            // refresh indicator stops.
            invitionHandler.sendEmptyMessage(-1);
        }
    }

    /**
     * The database work runs on its own thread and is skipped when dbOpen returns false. Nothing
     * reports back to the UI.
     */
    private void _updateUserSystemGroupData() {

        new Thread() {
            @Override
            public void run() {
                if (EGDatabaseUtil.getInstance().dbOpen(CampaignActivity.this)) {
                    Log.i(TAG, "db opened");
                    EGDatabaseUtil.getInstance().updateUserSystemData(userId, type);
                }
            }

        }.start();
    }


    private void _loadMineData() {
        String url = "https://api.campaign.example/v1.0.5/find/MyActivity";
        // Same paging scheme as invitations, but without the platform parameter.
        String parms = "?pageNum=" + minePageNum + "&once=" + mineOnce;
        new LoadMineTask().execute(url + parms);

    }

    private class LoadMineTask extends AsyncTask<String, String, String> {
        /**
         * Like LoadInvitionsTask, only doInBackground does work; results reach the UI through
         * mHandler.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... url) {
            String strUrl = url[0];
            _loadMineJsonData(strUrl);
            return strUrl;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Parses the same way as _loadInvitionJsonData: a page's items are kept only if every item
     * parses, and an exception posts -1 to mHandler.
     */
    private void _loadMineJsonData(String strUrl) {
        try {
            Log.i(TAG, "我的活动url = " + strUrl);

            String jsonResult = NetTool.readTxtFileWithSessionid(strUrl, "UTF-8", 3000, CampaignActivity.this);
            Log.i(TAG, "我的活动jsonResult = " + jsonResult);
            if (TextUtils.isEmpty(jsonResult)) {
                Log.i(TAG, "网速不给力,已停止请求,请重试");
                mHandler.sendEmptyMessage(-1);
            } else if (jsonResult != null) {
                JSONObject jsonObject = new JSONObject(jsonResult);

                JSONObject errObject = JSONUtils.getJSONObject(jsonObject, "result", null);
                int errNo = errObject.getInt("errNo");

                switch (errNo) {
                    case 0:
                        JSONArray array = JSONUtils.getJSONArray(jsonObject, "data", null);
                        Log.i(TAG, "array = " + array.toString());
                        List<MineCampaignData> list = new ArrayList<MineCampaignData>();
                        if (array != null) {
                            int len = array.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject item = array.getJSONObject(i);
                                String promoId = item.getString("promo_id");
                                // Shadows the type field inside the loop. Only items whose type
                                // string is "4" carry a game_name; all other items get null.
                                String type = item.getString("type");
                                String fromUsersId = item.getString("from_users_id");
                                String createTime = item.getString("create_time");
                                String headImageUrl = item.getString("avatar_small");
                                String unreadTotal = item.getString("unreadTotal");
                                String responseNum = item.getString("response_num");
                                String lastResponseTime = item.getString("last_response_time");
                                if (type.equals("4")) {
                                    String gameName = item.getString("game_name");
                                    MineCampaignData data = new MineCampaignData(promoId,
                                            type, fromUsersId,
                                            createTime, headImageUrl,
                                            unreadTotal, responseNum, 
                                            lastResponseTime, gameName);
                                    list.add(data);
                                }else {
                                	 MineCampaignData data = new MineCampaignData(promoId,
                                             type, fromUsersId,
                                             createTime, headImageUrl,
                                             unreadTotal, responseNum, 
                                             lastResponseTime, null);
                                     list.add(data);
								}

                            }

                            // mineOnce grows by the page length, as with invitationOnce. Message 3
                            // is posted only while the whole list has fewer than ten items, for
                            // example after a single page of 6.
                            mineList.addAll(list);
                            mineOnce += len;

                            mHandler.sendEmptyMessage(0);
                            if (mineList.size()<10) {
                            	mHandler.sendEmptyMessage(3);
							}
                        }
                        break;
                    case 1002:
                    case 1007:
                    case 1008:
                    case 1009:
                    case 1010:
                        mHandler.sendEmptyMessage(errNo);
                        break;

                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(-1);
        }
    }
}
