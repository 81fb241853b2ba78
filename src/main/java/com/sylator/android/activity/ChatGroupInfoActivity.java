/*
 * Shows a chat group's name and member grid, fetched from a web service on a background task, and
 * lets the owner rename the group or remove members and any member add people or leave. onCreate
 * wires the views and listeners, then init reads the group id and starts
 * LoadChatGroupInfoDataTask. The worker thread parses the JSON and posts the member list to the
 * main-thread handler, which refills memberList and refreshes the adapter. Removal and leaving go
 * through EGMsgTool; their outcomes come back as broadcasts that ReceiveBroadCast turns into
 * handler messages 123 or 125. On leaving, _setFinishResult stores the name locally and returns
 * name, member count and exit flag to the caller.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.adapter.GroupMemberGridAdapter;
import com.sylator.android.bean.GroupInfo;
import com.sylator.android.bean.GroupMemberInfo;
import com.sylator.android.bean.MessageData;
import com.sylator.android.common.CommonGridView;
import com.sylator.android.common.CommonGridView.OnTouchBlankPositionListener;
import com.sylator.android.dialog.ToastDialog;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.ToastHelper;
import com.sylator.android.util.database.EGDatabase;
import com.sylator.android.util.msg.EGMsgTool;
import com.sylator.android.util.msg.MsgEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatGroupInfoActivity extends Activity {

	private final String TAG = ChatGroupInfoActivity.class.getSimpleName();
	
	private LinearLayout back = null;// 返回键
	private RelativeLayout groupNameLayout = null;// 群组名称Layout
	private LinearLayout exit = null;// 退出群聊Layout
	
	private RelativeLayout groupMemberLayout=null;
	private CommonGridView listMember = null;// 成员列表
	private GroupMemberGridAdapter listMemberAdapter = null;// 成员适配器
	/**
	 * The adapter is built on this same list, so it must be changed in place and followed by
	 * notifyDataSetChanged. After a load its last entry is the add-member placeholder, not a real
	 * member.
	 */
	private List<GroupMemberInfo> memberList = new ArrayList<GroupMemberInfo>();// 成员列表
	private TextView groupNameView = null;// 群组名称

	private String groupName;//群组名称
	/**
	 * Non-null only after a successful load; it gates renaming and whether a result is returned on
	 * finish.
	 */
	private GroupInfo groupBaseInfo = null;
	/**
	 * Stays -1 until a load succeeds; drops by one for each confirmed removal.
	 */
	private int groupNum = -1;
	private int hostId;// 当前用户的id
	private int groupId;//此群聊的id
	private int groupCreater;//此群聊创建者id
	private boolean isOwner = false;// 此用户是否为此群主
	private boolean isReadyForDelete = false;// 群聊成员是否可删除
	private boolean isExitFromGroup = false;
	private boolean isMember = false;//是否是当前组的成员

	/**
	 * Grid position picked for removal, read later when message 125 arrives to drop that row.
	 */
	private int delIndex = -1;
	/**
	 * User ids from the last load, passed to the add-member screen.
	 */
	private int []members;
	
	private ReceiveBroadCast receiveBroadcast = null;
	
	/**
	 * Screen size copied in init and used to size both dialogs.
	 */
	private int width = -1;
	private int height = -1;   

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatgroup_info);
		// Views must exist before listeners attach; init runs last because it starts the network
		// load.
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode==RESULT_OK){
			// Request codes match _gotoAddMemberActivity (0) and _gotoGroupRenameActivity (1).
			switch(requestCode){
				case 0://返回添加成员列表
					// Members were added elsewhere, so the whole group is fetched again.
					_loadGroupInfoData();
					break;
				case 1:
					if(data!=null){
						groupName = data.getStringExtra("groupName");
						groupNameView.setText(groupName);
					}
					break;
				}
			}

	}

	@Override
	public void onDestroy() {
		_unbindEGService();
		_unregisterBroadcast();
		super.onDestroy();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Binding and registering happen on every resume; the null check in _registerBroadcast
		// keeps the receiver from being registered twice.
		_bindEGService();
		_registerBroadcast();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnResult = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The result must be set before finish or the caller gets nothing back.
			_setFinishResult();
			this.finish();
			returnResult = true;
		}else{
			returnResult = super.onKeyDown(keyCode, event);
		}
		return returnResult;
	}

	protected void initViews() {
		back = (LinearLayout) findViewById(R.id.chatgroupinfo_back_layout);
		groupNameLayout = (RelativeLayout) findViewById(R.id.chatgroupinfo_name_layout);
		exit = (LinearLayout) findViewById(R.id.chatgroupinfo_exit_layout);
		groupMemberLayout = (RelativeLayout) findViewById(R.id.chatgroupinfo_member_layout);
		groupNameView = (TextView) findViewById(R.id.chatgroupinfo_name);
		listMember = (CommonGridView)findViewById(R.id.chatgroupinfo_member);
		
		listMemberAdapter = new GroupMemberGridAdapter(this, memberList);
		listMember.setAdapter(listMemberAdapter);
	}

	protected void initEvents() {
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				_setFinishResult();
				finish();
			}
		});

		groupNameLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Renaming needs loaded data and ownership; clicks by other users do nothing.
				if(groupBaseInfo!=null){
					// 如果用户是群主则进入设置群名的界面
					if (isOwner) {
						_gotoGroupRenameActivity();
					}				
				}	
			}
		});

		exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isMember) {
					// 退出群聊
					_exitGroup();
				}
			}
		});
		
		groupMemberLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!memberList.isEmpty()){
				//退出群成员删除模式
					if (isReadyForDelete) {
						_setMemberDeleteShowOrNot(false);
					}
				}
			}
		});
		

		listMember.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {	
				if(!memberList.isEmpty()){
					int len=memberList.size();
					if (!isReadyForDelete) {
						// The last cell is the add-member placeholder: with three real members len
						// is 4, so position 3 opens the add screen and 0–2 act on members.
						if (position == len-1) {// 判断是不是添加成员图标
							if (isMember) {
								// 进入添加成员界面
								_gotoAddMemberActivity();
							}
						} else { // 跳转到个人信息详情
							_referMemberDetailInfo(memberList.get(position));
						}
					} else {
						if (position == len-1) {// 判断是不是添加成员图标
							if (isMember) {
								// 进入添加成员界面
								_gotoAddMemberActivity();
							}
						} else {
							// Kept for the handler, because the row is only removed once the
							// server confirms.
							delIndex = position;
							_deleteMemberShow(position);
						}
					}
				}	
			}
		});

		listMember.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				//群主进入群成员删除模式
				if (!isReadyForDelete) {
					// Only the owner can enter delete mode; returning true consumes the long
					// press, so no item click follows.
					if(isOwner){
						_setMemberDeleteShowOrNot(true);
					}
				}
				return true;
			}
		});
		
		listMember.setOnTouchBlankPositionListener(new OnTouchBlankPositionListener() {

			@Override
			public void onTouchBlank(MotionEvent event) {
				//退出群成员删除模式
				if(!memberList.isEmpty()){
					if (isReadyForDelete) {
						_setMemberDeleteShowOrNot(false);
					}
				}
			}
		});
		
	}

	private void _setFinishResult(){
		// Nothing is saved or returned if the group never loaded. Otherwise the local database is
		// updated first, then the extras are set.
		if(groupBaseInfo!=null){
			_dbUpdate();
			Intent intent = new Intent();
			intent.putExtra("groupName", groupName);
			intent.putExtra("member", groupNum);
			intent.putExtra("isExitFromGroup", isExitFromGroup);
			setResult(RESULT_OK, intent);
		}

	}
	
	private void _referMemberDetailInfo(GroupMemberInfo memberInfo){
		if(memberInfo!=null){
			Intent intent =new Intent();
			int userId=memberInfo.getId();
			// Own profile and other members' profiles use different screens and different extra
			// keys ("userId" vs "id").
			if(hostId==userId){// 当前用户的个人信息详情页面
			
				intent.setClass(this, MineinfoDetailActivity.class);
				intent.putExtra("userId", userId);
				startActivity(intent);
				
			}else{// 其他成员的个人信息页面
				
				intent.setClass(this, BubbleFriendInfoActivity.class);
				intent.putExtra("id", userId);
				startActivity(intent);
			}
		}
	}
	
	private void _setMemberDeleteShowOrNot(boolean isDelShow){
		if(!memberList.isEmpty()){
			isReadyForDelete = isDelShow;
			int len=memberList.size();
			GroupMemberInfo memberInfo=null;
			for (int i = 0; i < len; i++) {
				memberInfo=memberList.get(i);
				// Creator entries keep their mark hidden. The trailing placeholder is built with
				// the same creator flag set, so it is skipped too.
				if(memberInfo!=null && !memberInfo.isCreater()){
					memberList.get(i).setDelShow(isDelShow);
				}
			}
			listMemberAdapter.notifyDataSetChanged();
		}
	}
	
	private void _deleteMemberShow(int position){
		if(!memberList.isEmpty()){
			if(memberList.get(position)!=null){
				// The creator cannot be removed, so a notice is shown instead of a confirmation.
				if(memberList.get(position).isCreater()){
					_showNoticeDialog();
				}else{
					_showEnsureDialog(position);
				}
			}
		}
	}

	protected void init() {
		Log.i(TAG, "init()");
		width = BaseApplication.mScreenWidth;
		height = BaseApplication.mScreenHeight;
		if (BaseApplication.mineInfo != null)
			hostId = BaseApplication.mineInfo.id;
		Intent intent = getIntent();
		// Falls back to -1 when the launching intent carries no "id".
		groupId = intent.getIntExtra("id", -1);
		_loadGroupInfoData();
	}
	
	private void _gotoAddMemberActivity() {
		Intent intent = new Intent();
		intent.setClass(this, ChatGroupAddMemberActivity.class);
		intent.putExtra("isGame", false);
		intent.putExtra("groupId", groupId);
		intent.putExtra("members", members);
		startActivityForResult(intent, 0);
	}

	private void _gotoGroupRenameActivity(){
		Intent intent = new Intent();
		intent.setClass(this, ChatGroupRenameActivity.class);
		intent.putExtra("groupId", groupId);
		intent.putExtra("groupName", groupName);
		intent.putExtra("hostId", hostId);
		startActivityForResult(intent, 1);
	}
	
	/**
	 * 显示警告dialog
	 */
	private void _showNoticeDialog(){
		// The dialog is shown before its window content and size are replaced. Size is 3/4 width
		// by 1/4 height, e.g. 1080x1920 gives 810x480.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		int dialogWidth=width*3/4;
		int dialogHeight=height/4;
		window.setContentView(R.layout.dialog_common_notice);
		window.setLayout(dialogWidth,
				dialogHeight);
		final TextView text = (TextView) window.findViewById(R.id.dialog_commonnotice);
		text.setText(R.string.txt_chatgroupinfo_delselfforbid);
		Button sure=(Button) window.findViewById(R.id.dialog_commonnotice_sure);
		sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	private void _showEnsureDialog(final int position){
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		int dialogWidth=width*3/4;
		int dialogHeight=height/4;
		window.setContentView(R.layout.dialog_deleteensure_extra);
		window.setLayout(dialogWidth,
				dialogHeight);
		String titleTxt=getString(R.string.txt_chatgroupinfo_delnotice);
		// The member's name is put into the format string's placeholder.
		titleTxt = String.format(titleTxt, memberList.get(position).getName());
		TextView title = (TextView) window.findViewById(R.id.deleteensure_title);
		title.setText(titleTxt);
		final Button cancel=(Button) window.findViewById(R.id.deleteensure_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button sure=(Button) window.findViewById(R.id.deleteensure_sure);
		sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This only sends the request; the list changes when a 125 result is broadcast
				// back.
				dialog.dismiss();
				_deleteMember(position);
			}
		});
	}

	/**
	 * 更新界面视图
	 */
	private void _updateUI() {
		// Freshly loaded entries all have the delete mark off, so the flag is reset to match.
		isReadyForDelete = false;
		groupNameView.setText(groupName);
		listMemberAdapter.notifyDataSetChanged();
	}

	private void _dbUpdate() {
		EGDatabase db=BaseApplication.db;
		// Reopens the shared database if it is missing or closed and stores it back on
		// BaseApplication for other users.
		if (db==null || !db.isOpen()){
			db = new EGDatabase(this);
			db.open();
			BaseApplication.db = db;
		}
		int id=groupId;
		// Only groups that already have a local chat table are touched; the group table is created
		// through updateDatabase if absent.
		if(db.isGroupChatTableExist(id)){
			// 更新本地保存的群聊名称
			if(!db.isGroupTableExist()){
				db.updateDatabase();
			}
			GroupInfo groupInfo=db.queryGroup(id);
			if(groupInfo !=null){
				groupInfo.setGroupName(groupName);
				db.updateGroup(id, groupInfo);
			}
			
			if(db.isGroupMsgExist(id)){
				MessageData msgData=db.queryGroupMsg(id);
				// The stored message name is overwritten only with a non-empty name; the record is
				// written back either way.
				if(msgData !=null && groupName!=null && !groupName.equals("")){
					msgData.setName(groupName);
				}
				db.updateGroup(id, msgData);
			}
		}
	}

	private void _loadGroupInfoData(){
		String url = "https://m.api.chatapp.example/v1.0.5/group/groupInfo";
		// The current group id is the only query parameter.
		String param = "?group_id=" + groupId;
		new LoadChatGroupInfoDataTask().execute(url + param);
	}
	
	/**
	 * 获取群组信息
	 */
	private void _loadJsonChatGroupInfoData(String url){
		// Runs on the worker thread from doInBackground. It sets the group fields directly, and
		// the member list reaches the UI only through the handler.
		List<GroupMemberInfo> infoList = new ArrayList<GroupMemberInfo>();
		JSONObject json = null;
		JSONObject result = null;
		try {
			String jsonresult = NetTool
					.readTxtFileWithSessionid(url, "UTF-8", 3000, this);// 基础的json
			// An empty body, for example after the 3000 timeout, is reported through message -1.
			if (TextUtils.isEmpty(jsonresult)) {
				Log.i(TAG, "网速不给力,已停止请求,请重试");
				handler.sendEmptyMessage(-1);
				return;
			}
			if (jsonresult != null) {
				json = new JSONObject(jsonresult);
				result = JSONUtils.getJSONObject(json, "result", null);
				int errorCode = result.getInt("errNo");
				Message msg=new Message();
				// errNo 0 is success, 1001 and 1004 carry a server message, and 1007 forces
				// re-login. Other codes post nothing.
				switch (errorCode) {
				case 0:
					JSONObject data = JSONUtils.getJSONObject(json, "data",
							null);
					groupCreater = data.getInt("groupOwnerId");
					groupId = data.getInt("groupId");
					groupName = data.getString("groupName");
					groupNum = data.getInt("groupUserNum");
					// Ownership comes from comparing the owner id with the logged-in user's id.
					if (groupCreater == hostId)
						isOwner = true;
					
					groupBaseInfo = new GroupInfo(groupCreater, groupId,
							groupName, "", groupNum, 0);
					JSONArray userList = JSONUtils.getJSONArray(data, "userList",
							null);
					if (userList != null) {
						int len = userList.length();
						// Sized to the server's member count, before the placeholder is added.
						members=new int[len];
						GroupMemberInfo memberInfo = null;
						JSONObject temp = null;
						for (int i = 0; i < len; i++) {
							temp = userList.getJSONObject(i);
							int id=temp.getInt("userId");
							members[i]=id;
							String name = temp.getString("nickName");
							String remark = temp.getString("paopaoName");
							String img = temp.getString("userImg");
							boolean isCreater=false;
							if(id==groupCreater)
								isCreater=true;
							// The user counts as a member only if their id appears in the returned
							// list; this enables leaving and adding.
							if(id==hostId){
								isMember=true;
							}
							memberInfo = new GroupMemberInfo(id, name, remark, img, isCreater, false);
							infoList.add(memberInfo);
						}
						// 初始化成员列表及更新UI

						infoList.add(new GroupMemberInfo(hostId, "", "", "", true, false));
						// The list is passed as the message object to the main thread, where
						// message 0 replaces memberList.
						handler.obtainMessage(0, infoList).sendToTarget();
					}
					break;
				case 1001:
				case 1004:
					String errMsg = result.getString("errMessage");
					msg.what=errorCode;
					msg.obj=errMsg;
					handler.sendMessage(msg);
					break;
				case 1007:
					// 重新登录
					handler.sendEmptyMessage(1007);
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(-1);
		}
	}
	
	private class LoadChatGroupInfoDataTask extends
	AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			String url = urls[0];
			_loadJsonChatGroupInfoData(url);
			// onPostExecute does nothing; every outcome reaches the UI through handler messages.
			return url;
		}

		@Override
		protected void onPostExecute(String result) {

		}

	}
	
	
	/**
	 * Receives results from both the load task and the broadcast receiver, and runs each change on
	 * the main thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				ToastHelper.showInfoToast(ChatGroupInfoActivity.this,
						getString(R.string.txt_errCode_jsonnull), 1000);
				break;
			case 0:
				memberList.clear();
				memberList.addAll((List<GroupMemberInfo>) msg.obj);
				_updateUI();
				break;
			case 1000:
			case 1001:
			case 1004:
			case 2101:
			case 8103:
			case 8110:
			case 8111:
				new ToastDialog(ChatGroupInfoActivity.this, msg.obj
						.toString(), 1500, ChatGroupInfoActivity.this);
				break;
			case 1007:
				// The saved session id is cleared before the login screen opens.
				BaseApplication.UserPHPSESSID="";
				new ToastDialog(ChatGroupInfoActivity.this, msg.what, 1500,
						ChatGroupInfoActivity.this);
				Intent intent=new Intent(ChatGroupInfoActivity.this, LoginRegisterActivity.class);
				startActivity(intent);
				break;
			case 123://已退出群聊,返回结果并关闭界面
				// Message 123 means leaving succeeded: the flag goes into the result and the
				// screen closes.
				isExitFromGroup = true;
				_setFinishResult();
				finish();
				break;
			case 125://移除群成员,更新成员数
				// With grid [A,B,C,+] and delIndex 1, the count drops by one, B's row goes, and
				// members is rewritten as [A,C,+'s id].
				groupNum--;
				memberList.remove(delIndex);
				listMemberAdapter.notifyDataSetChanged();
				_updateMembers();
				break;
			}
		};
	};
	
	// 注册广播接受者
	private void _registerBroadcast() {
		if (receiveBroadcast == null) {
			// 判断是否注册，未注册则进行注册
			receiveBroadcast = new ReceiveBroadCast();
			IntentFilter intentFilter = new IntentFilter();	
			intentFilter.addAction("groupExitRequestAction");
			intentFilter.addAction("groupRemoveRequestAction");
			BroadcastHelper.registerReceiver(this, receiveBroadcast, intentFilter);
		}
	}
	
	// 解绑广播接受者
	private void _unregisterBroadcast() {
		// 解绑广播接受者
		unregisterReceiver(receiveBroadcast);
		// Cleared so a later _registerBroadcast would register again.
		receiveBroadcast = null;
	}
	
	/**
	 * 自定义广播接受者
	 */

	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String intentStr = intent.getAction();

			if (intentStr.equals("groupExitRequestAction") || intentStr.equals("groupRemoveRequestAction")) {
				String data = intent.getStringExtra("data");
				// Both actions carry a packed payload; the unpacked code decides whether the
				// handler is told of success (123/125) or of an error.
				int result = MsgEntity.MsgUnpackage(data);
				Message msg=new Message();
				switch(result){
				case 123:
				case 125:
					handler.sendEmptyMessage(result);
					break;
				case 8103:
				case 2101:
				case 8111:
				case 8110:
					msg.what=result;
					msg.obj=MsgEntity.getMsgError();
					// The shared error text is cleared after it is taken, so a later result does
					// not reuse it.
					MsgEntity.setMsgError("");
					handler.sendMessage(msg);
					break;
				default:
					break;
				}
				
			}		
		}
	}	
	
	private void _bindEGService(){
		EGMsgTool.getInstance().bindEGService(this);
		
	}
	
	private void _unbindEGService(){
		EGMsgTool.getInstance().unbindEGService(this);
	}
	
	private void _deleteMember(int index){
		// The request identifies the member by id, taken from the list at the chosen index.
		EGMsgTool.getInstance().loadChatGroupRemove(this, hostId, groupId, memberList.get(index).getId());
	}
	
	private void _updateMembers(){
		if(!memberList.isEmpty()){
			int len=memberList.size();
			for (int i = 0; i < len; i++) {
				// Ids are copied in list order from index 0, including the trailing placeholder.
				members[i]=memberList.get(i).getId();
			}
		}
	}
	
	private void _exitGroup(){
		// The outcome arrives later as a broadcast that becomes handler message 123.
		EGMsgTool.getInstance().loadChatGroupExit(this, hostId, groupId);
	}
}
