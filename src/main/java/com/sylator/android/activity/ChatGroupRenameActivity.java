/*
 * Lets the user rename a chat group: the caller's intent supplies hostId, groupId and the current
 * name, which prefills the input before the soft keyboard is shown after a delay. The commit
 * button sends the typed name through the EGMsgTool singleton. The outcome comes back as a
 * "groupRenameRequestAction" broadcast, which ReceiveBroadCast turns into a result code and
 * forwards to the handler. On success the handler returns the new name with RESULT_OK and
 * finishes; for the three listed failure codes it shows the server's error text. The service
 * binding and the receiver are set up in onResume and released in onDestroy.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.R;
import com.sylator.android.util.ToastHelper;
import com.sylator.android.util.msg.EGMsgTool;
import com.sylator.android.util.msg.MsgEntity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 群组修改名字
 */
public class ChatGroupRenameActivity extends Activity {
	private final String TAG = "ChatGroupRenameActivity";

	private LinearLayout back = null; // 返回按钮
	private Button commit = null; // 提交按钮

	private EditText input = null; // 群名输入框
	private Button clearInput = null; // 输入框清空按钮
	/**
	 * Set when commit is pressed and read by the handler on success, so it holds the name that was
	 * sent, not whatever the input shows later.
	 */
	private String newGroupName = null; // 新群名

	private ReceiveBroadCast receiveBroadcast = null; // 接收消息

	/**
	 * Stays -1 when the intent lacks the extra; the value is passed unchanged to the rename
	 * request.
	 */
	private int hostId = -1; // 创建者ID
	private int groupId = -1; // 群组ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_username);

		// initViews must run first because initEvents attaches listeners to the views it finds.
		// init runs last, so its setText already fires afterTextChanged and shows the clear button
		// when the prefilled name is non-empty.
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		_bindEGService();
		_registerBroadcast();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		_unbindEGService();
		_unregisterBroadcast();
	}

	protected void initViews() {
		back = (LinearLayout) findViewById(R.id.editusername_back_layout);

		TextView title = (TextView) findViewById(R.id.editusername_title);
		title.setText(getString(R.string.txt_chatgrouprename));
		commit = (Button) findViewById(R.id.editusername_sure);

		input = (EditText) findViewById(R.id.editusername_input);
		clearInput = (Button) findViewById(R.id.editusername_clear);
	}

	protected void initEvents() {
		// 返回
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ChatGroupRenameActivity.this.finish();
			}
		});

		// 提交
		commit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// 获取新群组名称
				newGroupName = input.getEditableText().toString();
				_groupRename(newGroupName);
			}
		});

		// 清空输入框 
		clearInput.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				input.setText("");
			}
		});

		// 输入框添加值改变事件
		input.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			public void afterTextChanged(Editable edit) {
				if(TextUtils.isEmpty(edit.toString())) {
					clearInput.setVisibility(View.INVISIBLE);
				} else {
					clearInput.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	protected void init() {
		Intent intent = this.getIntent();
		hostId = intent.getIntExtra("hostId", -1);
		groupId = intent.getIntExtra("groupId", -1);
		String groupName = intent.getStringExtra("groupName");
		input.setText(groupName);
		input.requestFocus();
		input.setFocusableInTouchMode(true);

		// The TimerTask runs once, 900 ms after scheduling, on the Timer's own thread; cancelling
		// the timer inside the task ends that thread after the single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager)ChatGroupRenameActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE); 
				inputManager.showSoftInput(input, 0);
				timer.cancel();
			}
		}, 900);
	}

	/**
	 * 注册广播接收信息
	 */
	private void _registerBroadcast() {
		// The null check keeps repeated onResume calls from registering a second receiver;
		// _unregisterBroadcast resets the field so the next registration can happen.
		if (receiveBroadcast == null) {
			receiveBroadcast = new ReceiveBroadCast();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("groupRenameRequestAction");
			BroadcastHelper.registerReceiver(this, receiveBroadcast, intentFilter);
		}
	}

	/**
	 * 取消广播接收信息
	 */
	private void _unregisterBroadcast() {
		unregisterReceiver(receiveBroadcast);
		receiveBroadcast = null;
	}

	/**
	 * 绑定EG长连接服务
	 */
	private void _bindEGService() {
		EGMsgTool.getInstance().bindEGService(this);
	}

	/**
	 * 解绑EG长连接服务
	 */
	private void _unbindEGService() {
		EGMsgTool.getInstance().unbindEGService(this);
	}

	/**
	 * 群组重命名
	 */
	private void _groupRename(String groupName) {
		EGMsgTool.getInstance().loadChatGroupRename(this, hostId, groupId, groupName);
	}

	/**
	 * 通知更新handler
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Only this code ends the screen, passing newGroupName back under the "groupName"
				// extra.
				case 126: // 重命名成功
					Intent i = new Intent();
					i.putExtra("groupName", newGroupName);
					ChatGroupRenameActivity.this.setResult(RESULT_OK, i);
					ChatGroupRenameActivity.this.finish();
				break;
				case 2101:
				case 8101:
				case 8103:
					// msg.obj carries the error text that the receiver copied from MsgEntity.
					ToastHelper.showInfoToast(ChatGroupRenameActivity.this, msg.obj.toString(), 1500);
				break;
				default:
					Log.i(TAG, "unknown error");
				break;
			}
		}
	};

	/**
	 * 接收消息广播消息处理类
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("groupRenameRequestAction")) {
				String data = intent.getStringExtra("data");
				// MsgUnpackage turns the broadcast's "data" string into a result code. For the
				// failure codes, the text is read from MsgEntity's shared error field and then set
				// to "" once copied into the message, and any other code is dropped here.
				int result = MsgEntity.MsgUnpackage(data);
				Message msg = new Message();
				switch (result) {
					case 126: // 重命名成功
						handler.sendEmptyMessage(result);
					break;
					case 8101:
					case 8103:
					case 2101:
						msg.what = result;
						msg.obj = MsgEntity.getMsgError();
						MsgEntity.setMsgError("");
						handler.sendMessage(msg);
					break;
					default:
					break;
				}
			}
		}
	}
}
