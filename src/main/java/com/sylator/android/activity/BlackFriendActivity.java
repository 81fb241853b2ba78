/*
 * Shows the user's blacklist and lets them search it, open a contact and remove entries. A
 * background task fetches the list as JSON, gives each contact a sort letter from the pinyin of
 * its name, sorts it and posts it to the main-thread Handler. The Handler refills both the
 * displayed list and the full backup list. Typing in the search box refilters the backup into the
 * displayed list, and the side bar jumps to a letter. Long-press opens a menu and then a confirm
 * dialog. Confirming records the contact and sends a removal request, and success makes the
 * Handler clear that user's local message and chat records. Error codes become toasts, or a login
 * screen for 1007.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.adapter.MessageContactsListAdapter;
import com.sylator.android.bean.MessageContactData;
import com.sylator.android.utils.CharacterParser;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.PinyinComparator;
import com.sylator.android.util.ToastHelper;
import com.sylator.android.util.database.EGDatabase;
import com.sylator.android.view.ListSideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlackFriendActivity extends Activity
{
	private final String TAG = "BlackFriendActivity";
	
	private LinearLayout back = null; //返回
	private EditText blackSearch = null; //黑名单搜索框
	private ListView listBlackFriend = null; //黑名单好友列表
	private MessageContactsListAdapter listBlackFriendAdapter = null; //黑名单好友适配器
	/**
	 * The adapter is built over this exact list object, so every update clears and refills it in
	 * place rather than replacing it.
	 */
	private List<MessageContactData> contactsList = new ArrayList<MessageContactData>(); //当前显示的黑名单列表
	/**
	 * Search reads from this list, and removals drop the entry here too, so a later filter does
	 * not bring a removed contact back.
	 */
	private List<MessageContactData> blackList = new ArrayList<MessageContactData>(); //加载的黑名单
	
    private ListSideBar blackSideBar = null; //列表右侧字母索引
	private PinyinComparator pinyinComparator; //拼音排序比较器
	private CharacterParser characterParser; //汉字转拼音
	
	private TextView emptyBlackFriendNotice = null; //无黑名单提示
	private int delIndex = -1; //删除的黑名单联系人索引
	/**
	 * Holds the contact whose removal request was last started; _dealWithDeleteRequest reads it
	 * when the success message arrives.
	 */
	private MessageContactData delData = null; //删除的黑名单联系人
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // initEvents attaches listeners to views found in initViews, so the order matters; init
        // runs last because its load task fills the views.
        setContentView(R.layout.activity_blackfriend);
        
        //初始化视图组件
        initViews();
        //监听器绑定
        initEvents();
        //初始化数据
        init();
    }

    @Override
    public void onDestroy() 
    {
        super.onDestroy();
    }
    
    @Override
    protected void onPause() 
    {
    	// Hides the soft keyboard opened by the search box when the screen loses focus.
    	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);    
    	imm.hideSoftInputFromWindow(blackSearch.getWindowToken(), 0);  
    	imm.hideSoftInputFromWindow(blackSearch.getWindowToken(), 0);  
        super.onPause();
    }
    
    @Override
    public void onResume() 
    {
        super.onResume();
    }
    
    //初始化视图组件
	protected void initViews()
	{
		back = (LinearLayout) findViewById(R.id.blackfriend_back_layout);
		blackSearch = (EditText) findViewById(R.id.blackfriend_search);
		listBlackFriend = (ListView) findViewById(R.id.blackfriend_list);
		// Items are shown from contactsList, so list positions in the click handlers index that
		// list.
		listBlackFriendAdapter = new MessageContactsListAdapter(this, contactsList); //黑名单好友列表设置适配器
		listBlackFriend.setAdapter(listBlackFriendAdapter);
		blackSideBar = (ListSideBar) findViewById(R.id.blackfriend_sidebar); //列表右侧字母索引
		blackSideBar.initTextSize(this);
		emptyBlackFriendNotice = (TextView) findViewById(R.id.blackfriend_emptynotice); //无黑名单提示,独立布局
	}
	
	//监听器绑定
	protected void initEvents()
	{	
		//back action
		back.setOnClickListener( new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				BlackFriendActivity.this.finish();
			}
		});
		
		//搜索框监听事件
		blackSearch.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
			}

			@Override
			public void afterTextChanged(Editable edit)
			{
				// Runs on every edit, including clearing the box, which restores the full list.
				filterData(edit.toString());
			}
		});
		
        //右侧字母列表监听事件
        blackSideBar.setOnTouchingLetterChangedListener(new ListSideBar.OnTouchingLetterChangedListener() 
        {
			@Override
			public void onTouchingLetterChanged(String s) 
			{
				// The adapter returns -1 when no shown contact has that sort letter; the list then
				// stays where it is and no toast appears.
				int position = listBlackFriendAdapter.getPositionForSection(s.charAt(0));
				if(position != -1)
				{
					listBlackFriend.setSelection(position);
					ToastHelper.showInfoToast(BlackFriendActivity.this, s, 1000); //show selected char above the listview
				}
			}
		});
        
        //点击黑名单好友列表项事件监听
        listBlackFriend.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId)
			{
				// Guards the empty case before indexing contactsList by the clicked position.
				if(!contactsList.isEmpty())
				{
					MessageContactData data = contactsList.get(position);
				    if(data != null)
				    {
				    	//好友信息显示ui
				    	Intent intent = new Intent(BlackFriendActivity.this, BubbleFriendInfoActivity.class);
						int id = data.getId();
						// The detail screen receives the contact's user id under the "id" extra.
						intent.putExtra("id", id);
						BlackFriendActivity.this.startActivity(intent);
				    }
				}
			}
        	
        });
        
        //长按好友列表，删除黑名单操作事件监听
        listBlackFriend.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				delIndex = position;
				if(!contactsList.isEmpty())
				{
				    MessageContactData data = contactsList.get(position);
				    if(data != null)
				    {
				    	showSelectDialog(data);
				    }
				    // Returning true consumes the long press, so the short click listener does not
				    // also open the detail screen.
				    return true;
				}
				return false;
			}
        });
	}
	
	//初始化数据
	protected void init()
	{
		// The parser and comparator are set before the load starts because the background parse
		// uses both in filledData and the sort.
		Log.i(TAG, "init()");
		//汉字转拼音
		characterParser = CharacterParser.getInstance();
        //拼音排序比较器   
        pinyinComparator = new PinyinComparator();
        //加载黑名单列表数据
		_loadBlackFriendData();
	}
	
	//更新UI
	private void _updateUI() 
	{
		// Empty shows the notice and hides the list; otherwise the reverse.
		if(contactsList == null || contactsList.isEmpty())
		{
			Log.i(TAG, "messageList empty");
			emptyBlackFriendNotice.setVisibility(View.VISIBLE);
			listBlackFriend.setVisibility(View.GONE);
			//update ui
			listBlackFriendAdapter.notifyDataSetChanged();
		}
		else
		{
			emptyBlackFriendNotice.setVisibility(View.GONE);
			listBlackFriend.setVisibility(View.VISIBLE);
			//update ui
			listBlackFriendAdapter.setList(contactsList);
			listBlackFriendAdapter.notifyDataSetChanged();
		}
	}
	
	//处理删除黑名单请求结果
	private void _dealWithDeleteRequest()
	{
		// Reuses the shared application database, opening a new one and storing it back if none is
		// open, so later users see it.
		EGDatabase db = BaseApplication.db;
		if (db == null || !db.isOpen())
		{
			db = new EGDatabase(this);
			db.open();
			BaseApplication.db = db;
		}

		if(delData != null)
		{
			MessageContactData data = delData;
		    if(data != null)
		    {
		    	// The user's stored messages and chat session are each deleted only when present.
		    	int userId = data.getId();
		    	//删除消息表该条消息
				if (db.isMsgExist(userId))
				{
					db.deleteMsg(userId);
				}

		    	//删除聊天会话表(用户id)
				if (db.isChatTableExist(userId))
				{
					db.deleteChat(userId);
				}
		    }
		    // List.remove(Object) drops the first equal element from each list; both lists hold
		    // the same loaded objects.
		    contactsList.remove(data);
		    blackList.remove(data);
		    
			// Only the empty case changes visibility; with entries left the list simply redraws.
			if(contactsList.isEmpty())
			{
				emptyBlackFriendNotice.setVisibility(View.VISIBLE);
				listBlackFriend.setVisibility(View.GONE);
			}

		    //update ui
			listBlackFriendAdapter.notifyDataSetChanged();
		}
	}
	
    // 删除黑名单好友弹窗提示框
	private void showSelectDialog(final MessageContactData black) 
	{
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		// Integer math on screen width, e.g. 1080 * 3 / 5 = 648 pixels.
		int w = BaseApplication.mScreenWidth * 3/5;
		//设置window背景
		window.setContentView(R.layout.dialog_friend);
        //设置window大小
  		WindowManager.LayoutParams lp = window.getAttributes();
  		lp.width = w;    //宽度
  		window.setAttributes(lp);
  		Button delete = (Button) window.findViewById(R.id.dialog_friend_delete); //删除按钮
  		delete.setOnClickListener(new View.OnClickListener() 
  		{
			@Override
			public void onClick(View arg0)
			{
				// The confirm dialog opens first, then this menu closes.
				showDialog(black, "deleteBlack");
				dialog.dismiss();
			}
		});
  		TextView title = (TextView) window.findViewById(R.id.dialog_friend_title); //标题
  		// The title shows the name, replaced by the remark name when that is non-empty.
  		title.setText(black.getName());
  		
  		final String remark = black.getRemarkName();
  		if(remark != null && !"".equals(remark))
  		{
  			title.setText(remark);
  		}
	}
	
    // 删除黑名单好友确认弹窗提示框
	private void showDialog(final MessageContactData black, final String action) 
	{
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		// For a 1080 x 1920 screen this gives 810 x 480.
		int w = BaseApplication.mScreenWidth * 3/4;
		int h = BaseApplication.mScreenHeight/4;
		//设置window背景
		window.setContentView(R.layout.dialog_deleteensure);
        //设置window大小
  		window.setLayout(w, h);
  		TextView title = (TextView) window.findViewById(R.id.deleteensure_title); //标题
  		// Only the "deleteBlack" action changes the title text; any other keeps the layout's text.
  		if("deleteBlack".equals(action))
  		{
	  		title.setText("确认删除该用户吗？");
  		}
  		Button cancel = (Button) window.findViewById(R.id.deleteensure_cancel); //取消按钮
  		cancel.setOnClickListener(new View.OnClickListener() 
  		{
			@Override
			public void onClick(View arg0)
			{
				dialog.dismiss();
			}
		});
  		Button sure = (Button) window.findViewById(R.id.deleteensure_sure); //确定按钮
  		sure.setOnClickListener(new View.OnClickListener() 
  		{
			@Override
			public void onClick(View arg0)
			{
				if("deleteBlack".equals(action))
  		    	{
					// The contact's id is sent as the blackuser_id query parameter.
					String param = "?blackuser_id=" + black.getId(); 
  		    		String url = "https://m.api.app.example/v1.0.5/pao/delUserblack"; // 删除黑名单接口
  		    		Log.i(TAG, url + param);
  		    		// Set before the task starts so the later success message can find which
  		    		// contact to remove locally.
  		    		delData = black;
  		    		new ActionTask("deleteBlack").execute(new String[]{url + param});
  		    	}
				dialog.dismiss();
			}
		});
	}
	
	//加载黑名单数据
	private void _loadBlackFriendData()
	{
		String url = "https://m.api.app.example/v1.0.5/pao/getuserblack"; // 用户黑名单接口
		// Network and parsing run off the main thread; results come back only through the Handler.
		new LoadBlackFriendDataTask().execute(new String[]{url});
	}
	
	//解析黑名单数据
	private void _loadJsonBlackFriendData(final String url)
	{
	    List<MessageContactData> list = new ArrayList<MessageContactData>();
		try 
		{
			String jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8", 3000, this); // 获取黑名单数据
			// TextUtils.isEmpty covers both null and "", and either posts -1, which shows a retry
			// toast.
			if (TextUtils.isEmpty(jsonResult))
			{
				Log.i(TAG, "网速不给力,已停止请求,请重试");
				//发送处理空返回标识数据
				handler.sendEmptyMessage(-1);
			}
			else if (null != jsonResult)
			{
				JSONObject jsonObject = new JSONObject(jsonResult);	
			    JSONObject errObject = JSONUtils.getJSONObject(jsonObject, "result", null); // 获取返回码信息
			    // The status code sits in the "result" object; its errNo chooses the branch below.
			    int errNo = errObject.getInt("errNo");
			    final Message msg = new Message();
			    switch (errNo)
			    {
			    case 0: // 获取黑名单成功
			    	JSONArray array = JSONUtils.getJSONArray(jsonObject, "data", null);	
					// Without a "data" array nothing is posted and the current list stays. Each
					// item must carry all five keys, or the getter throws and the catch posts -1.
					// The parsed list goes to the Handler with what 0.
					if (array != null)
					{						
						int len = array.length();
						for (int i = 0; i < len; i++)
						{
							JSONObject item = array.getJSONObject(i);
							final int id =item.getInt("blackuser_id");
				    		final String paopaoName = item.getString("paopao_name");  
				    		final String remark_name = item.getString("remark_name");    		
				    		final String imageUrl = item.getString("avatar_large");
				    		final String sdf = item.getString("description");
							MessageContactData data = new MessageContactData(id, paopaoName, remark_name, imageUrl, sdf, "");
							list.add(data);
						}
						//填充排序字母数据
					    list = filledData(list);  
					    
					    // 根据a-z进行排序源数据
					    Collections.sort(list, pinyinComparator);
                        
                        //update contactsList in handler
					    
					    //backup blackList in handler
                        
                        //发送更新UI标识数据
                        handler.sendMessage(handler.obtainMessage(0, list));
					}
					break;
			    case 1002 :
			    case 1008 :
			    case 1009 :
			    case 1010 :
			    	// The server's errMessage text travels in msg.obj with the code as what; codes
			    	// not listed here post nothing.
			    	errMsg = errObject.getString("errMessage");
					//发送显示提示消息标识数据
			    	msg.what = errNo;
				    msg.obj = errMsg;
			    	Log.i(TAG, "errMsg = " + errMsg);
					handler.sendMessage(msg);
			    	break;	
				//登陆失效,重新去登陆
				case 1007 :
				//发送跳转登录消息
				handler.sendEmptyMessage(errNo);
				break;
			    }
			}
		} catch (Exception e) 
		{
			// Any network or JSON failure ends the same way as an empty response.
			e.printStackTrace();
			handler.sendEmptyMessage(-1);
		}
	}
	
	private String errMsg = null;
	
    /**
     * Created as a field during construction on the main thread, so its messages run there and may
     * touch views and lists.
     */
    Handler handler = new Handler() 
    {
    	@Override
        public void handleMessage(Message msg) 
    	{
			switch (msg.what) 
			{
			case -1: // 返回为空,网速不给力，请重试		
				ToastHelper.showInfoToast(BlackFriendActivity.this, getString(R.string.txt_errCode_jsonnull), 1000);
				break;
			case 0: // 更新加载到的用户列表数据,更新列表
				// Both lists are refilled with the same objects, so the full set and the shown set
				// start identical.
				List<MessageContactData> loaded = (List<MessageContactData>) msg.obj;
				contactsList.clear();
				contactsList.addAll(loaded);
				blackList.clear();
				blackList.addAll(loaded);
				_updateUI();
				break;
			case 1: // 删除成功后处理本地数据,更新列表
				// Posted by ActionTask after the server confirms the removal.
				_dealWithDeleteRequest();
				break;
			case 1002 :
			case 1008 :
			case 1009 :
			case 1010 :
				//显示提示消息
				ToastHelper.showInfoToast(BlackFriendActivity.this, msg.obj.toString(),1000);
				break;
			case 1007: // 登陆失效
				// 提示重新登陆
				ToastHelper.showInfoToast(BlackFriendActivity.this, "登陆已失效,请重新登陆", 1500);
				Intent intent = new Intent();
				intent.setClass(BlackFriendActivity.this,
						LoginRegisterActivity.class);
				// The login screen is started with request code 1 and a dialog enter animation.
				startActivityForResult(intent, 1);
				BlackFriendActivity.this.overridePendingTransition(
						R.anim.dialog_enter, 0);
				break;
			}
		}
	};
	
	//加载黑名单好友数据异步任务
	private class LoadBlackFriendDataTask extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... url)
		{
			// Only the first URL is used.
			String strUrl = url[0];
			//解析黑名单json数据
			_loadJsonBlackFriendData(strUrl);
			return strUrl;
		}

		@Override
		protected void onPostExecute(String str) {
		}
	}
	
	//填充黑名单联系人列表数据
	public List<MessageContactData> filledData(List<MessageContactData> list)
	{
		// Returns a new list of the same objects, each given a sort letter. Example: pinyin
		// "shanghai" gives "S"; pinyin starting with a non-letter, or empty pinyin, gives "#".
		List<MessageContactData> mSortList = new ArrayList<MessageContactData>();
		
		int len = list.size();
		for(int i = 0; i < len; i++)
		{
			MessageContactData data = list.get(i);
			//复制相关用户数据
			data.setImageUrl(data.getImageUrl());
			data.setName(data.getName());
			data.setId(data.getId());

			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(data.getName()); //shanghai
			String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : ""; //s

			// 正则表达式，判断首字母是否为英文字母
			if (sortString.matches("[A-Z]"))
			{
				data.setSortLetter(sortString.toUpperCase());
			} else
			{
				data.setSortLetter("#");
			}
			
			mSortList.add(data);
		}
		
		return mSortList;
	}
	
	/**
	 * 根据输入框中的值来过滤数据并更新列表
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr)
	{
		List<MessageContactData> filterDataList = new ArrayList<MessageContactData>();

		// The filter is turned into pinyin, so typing Chinese characters matches names by their
		// pinyin; empty pinyin shows the whole backup list.
		String filterSelling = characterParser.getSelling(filterStr);
		
		if (TextUtils.isEmpty(filterSelling))
		{
			filterDataList = blackList;
		} else
		{
			filterDataList.clear();
			// A contact matches when the pinyin of its lowercased name or remark name starts with
			// the lowercased filter, or its decimal id starts with it, e.g. filter "12" matches id
			// 1234.
			for (MessageContactData messageContactData : blackList)
			{
				String name = messageContactData.getName().toLowerCase(); //用户昵称
				String id = messageContactData.getId()+"";//用户id
				String remarkName = messageContactData.getRemarkName().toLowerCase(); // 备注名
				//字符串过滤,可根据用户昵称拼音,备注名拼音,用户ID
				if (characterParser.getSelling(name).startsWith(filterSelling.toLowerCase().toString())
						|| id.startsWith(filterSelling.toString())
						|| characterParser.getSelling(remarkName).startsWith(filterSelling.toLowerCase().toString()))
				{
					filterDataList.add(messageContactData);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDataList, pinyinComparator);	
        
        //update contactsList
		contactsList.clear();
		// When no filter is set the source is blackList itself, which is a separate object, so
		// clearing contactsList does not empty it.
		contactsList.addAll(filterDataList);
		
		//update ui
		listBlackFriendAdapter.setList(contactsList);
		listBlackFriendAdapter.notifyDataSetChanged();
	}
	
	// 删除黑名单异步任务
	private class ActionTask extends AsyncTask<String, Void, Integer>
	{
		private String action;

		public ActionTask(String action)
		{
			this.action = action;
		}

		@Override
		protected Integer doInBackground(String... params)
		{
			// Stays -1 if the request or parsing fails, which falls to the default branch and
			// shows the failure toast with code -1.
			int result = -1;
			try
			{
				String jsonResult = NetTool.readTxtFileWithSessionid(params[0], "UTF-8", 3000, BlackFriendActivity.this); // 请求删除黑名单
			    Log.i(TAG, "jsonResult=" + jsonResult);
			    JSONObject jsonObj = new JSONObject(jsonResult);
			    // The "result" field is read as a string and parsed again as its own object.
			    JSONObject resultObj = new JSONObject(jsonObj.getString("result"));		
			    result = resultObj.getInt("errNo");
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			super.onPostExecute(result);
			// 0 reports success, 1001 is ignored, 1007 sends the user to login, and any other code
			// shows a failure toast.
			switch (result)
			{
			case 0: //删除成功
				// The toast appears at once and the local cleanup follows through Handler message
				// 1.
				if("deleteBlack".equals(action))
				{
					ToastHelper.showInfoToast(BlackFriendActivity.this, "删除成功", 1500);
					//发送处理删除好友结果消息
					handler.sendEmptyMessage(1);
				}
				break;
			case 1001:
				break;
			case 1007: // 登陆失效
				handler.sendEmptyMessage(1007);
				break;
			default:
				if("deleteBlack".equals(action))
  		    	{
					ToastHelper.showInfoToast(BlackFriendActivity.this, "删除失败,错误码 " + result, 1500);
  		    	}
			}
		}
	}
}
