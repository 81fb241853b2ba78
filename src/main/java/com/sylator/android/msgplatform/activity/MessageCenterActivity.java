package com.sylator.android.msgplatform.activity;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.msgplatform.db.ChatSessionDao;
import com.sylator.android.msgplatform.frament.NoticeCenterFragment;
import com.sylator.android.msgplatform.frament.PrivateChatSessionFragment;
import com.sylator.android.msgplatform.provider.MessageSessionProvider;
import com.sylator.android.msgplatform.provider.MessageTabProvider;
import com.sylator.android.msgplatform.view.RedPointRadioView;
import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.SaveUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 消息中心
 */
public class MessageCenterActivity extends EGActivity implements View.OnClickListener{

    /**
     * Handler message codes for the two badges; the notice code is always one above the chat code
     * (1780 and 1781), so the two never collide.
     */
    public final static int REQUEST_RED_NUMBER = 1780;
    public final static int REQUEST_NOTICE_NUMBER = REQUEST_RED_NUMBER+1;
    public MineInfo lognUser;//登录用户
    RelativeLayout mContentLayout;
    private Fragment[] fragments;
    ReceiveBroadCast broadcast;
    private RedPointRadioView right;
    private RedPointRadioView left;
    private View clearButton;

    boolean quit = false;

    /**
     * Badges only show "yes" or nothing, never the count. A message with a non-null obj means the
     * count was above zero. The clear button is enabled only while there are unread chats.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case REQUEST_NOTICE_NUMBER:
                if(msg.obj!=null){
                    left.setRightText("yes");
                }else{
                    left.setRightText(null);
                }
                break;
            case REQUEST_RED_NUMBER:
                if(msg.obj!=null){
                    right.setRightText("yes");
                    clearButton.setEnabled(true);
                    clearButton.setAlpha(1f);

                }else{
                    clearButton.setAlpha(0.6f);
                    right.setRightText(null);
                    clearButton.setEnabled(false);

                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);

        initView();
        initData();
        _registerBroadcast();
    }

    private void initData() {


    }


    /**
     * The order matters here: the fragments and clearButton must exist before onClick(left) runs
     * at the end. Both fragments go into the same container and stay attached, and only show/hide
     * switches between them.
     */
    private void initView(){
        mContentLayout = (RelativeLayout)findViewById(R.id.content_layout);
        right = (RedPointRadioView)mActivity.findViewById(R.id.titlebar_right);
        left = (RedPointRadioView)mActivity.findViewById(R.id.titlebar_left);
        clearButton = findViewById(R.id.titlebar_action);
        // Starts hidden because the first tab shown is the notice tab, which has no clear action.
        clearButton.setVisibility(View.INVISIBLE);
        clearButton.setOnClickListener(this);

        fragments = new Fragment[2];
        // 重建时沿用恢复的 fragment，不再重复添加
        fragments[0] = getSupportFragmentManager().findFragmentByTag("0");
        fragments[1] = getSupportFragmentManager().findFragmentByTag("1");
        boolean restored = fragments[0] != null && fragments[1] != null;
        if (!restored) {
            fragments[0] = new NoticeCenterFragment();//系统通知
            fragments[1] = new PrivateChatSessionFragment();//会话
        }

        right.setOnClickListener(this);
        left.setOnClickListener(this);
        findViewById(R.id.titlebar_back).setOnClickListener(this);
        if (!restored) {
            FragmentTransaction trans = getSupportFragmentManager()  
        	.beginTransaction();
            trans.add(R.id.content_layout, fragments[1], "1");
            trans.add(R.id.content_layout, fragments[0], "0");
            trans.commit();
        }
        // After this lognUser is never null; an empty MineInfo stands in when no login info is
        // returned.
        lognUser = LoginStatus.getLoginInfo(this);
        if (lognUser==null) {
            lognUser=new MineInfo();
        }

        // Selects the notice tab at start-up, exactly as if the user had tapped it.
        onClick(left);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //回退
            case R.id.titlebar_back:
                finish();
                break;

            //系统通知
            case R.id.titlebar_left:
                FragmentTransaction trans1 = getSupportFragmentManager()
                    .beginTransaction();
                trans1.show(fragments[0]).hide(fragments[1]).
                    commit();
                clearButton.setVisibility(View.INVISIBLE);
                left.setChecked(true);
                break;

            //会话
            case R.id.titlebar_right:
                right.setChecked(true);
                FragmentTransaction trans = getSupportFragmentManager()
                    .beginTransaction();
                trans.show(fragments[1]).hide(fragments[0]).
                    commit();
                clearButton.setVisibility(View.VISIBLE);
                break;

            //将会话全部设为已读
            case R.id.titlebar_action:

                Log.d("tag","clear data");
                delOrNot("您确定要设置为已读吗？");
                break;

            default:
                break;
        }
        // Runs after every click, so whichever tab is selected, the clear button stays hidden
        // while lognUser is null.
        if (lognUser==null) {
            clearButton.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Returns msgTabNum from the first stored entry, or 0 when the list is empty. The list must
     * not be null, and the entry must hold msgTabNum, because the Integer is unboxed.
     */
    public int updateMsgNum(){
        List<HashMap<String, Integer>> list = SaveUtil.readObject(MessageCenterActivity.this,"msg_new_info");
        
        int red_point_no = 0;
        if(!list.isEmpty()){
            red_point_no = list.get(0).get("msgTabNum");
        }
        return red_point_no;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // lognUser is re-read on each resume so the read-all task uses whoever is logged in now.
        lognUser = LoginStatus.getLoginInfo(this);
        if (lognUser==null) {
            lognUser=new MineInfo();
        }
        quit = false;
        // Calls update on the tab provider URI with no values or selection, then broadcasts
        // update_tab.
        ContentResolver contentProvider = mActivity.getContentResolver();
        contentProvider
                .update(MessageTabProvider
                        .CONTENT_MSG_SESSION_URI,
                        null, null,
                        null);
        BroadcastHelper.sendBroadcast(this, "update_tab");
    }

    @Override
    protected void onPause() {
        super.onPause();
        quit = true;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registered in onCreate and removed only here, so badges keep updating while the activity
        // is paused.
        _unregisterBroadcast();
    }
    
    /**
     * 注册广播
     */
    private void _registerBroadcast() {
        broadcast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_tab_new");
        BroadcastHelper.registerReceiver(this, broadcast, filter);
    }
    
    /**
     * The null check and the reset make a second call do nothing.
     */
    private void _unregisterBroadcast() {
        if (broadcast != null) {
            unregisterReceiver(broadcast);
            broadcast = null;
        }
    }
    
    /**
     * Turns counts into badge messages. Missing extras count as 0. The fensi count is added to the
     * notice badge, e.g. 2 notices plus 3 gives 5, so the badge shows. Both messages are always
     * sent, so a zero count clears its badge.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("update_tab_new")) {
                int noticenum = intent.getIntExtra("tab_num_notice", 0);
                int chatnum = intent.getIntExtra("tab_num_chat", 0);
                int fensi =intent.getIntExtra("tab_num_sns_feisi", 0);
                noticenum=noticenum+fensi;
                Message message=new Message();
                message.what=REQUEST_NOTICE_NUMBER;
                if (noticenum>0) {
                    message.obj=noticenum;
                }
                mHandler.sendMessage(message);
                Message message2=new Message();
                message2.what=REQUEST_RED_NUMBER;
                if (chatnum>0) {
                    message2.obj=chatnum;
                }
                mHandler.sendMessage(message2);
            }
        }
    }


    /**确认后将所有会话设为已读*/
    public void delOrNot(String str) {
        // The badge and button are cleared as soon as the user confirms, before the background
        // write has finished.
        DialogHelper.createStandard(this, str, -1, -1,
                new DialogHelper.OnResponseListener() {
                    @Override
                    public void onSure() {
                        try {
                            right.setRightText(null);
                            clearButton.setEnabled(false);
                            clearButton.setAlpha(0.6f);
                            new MyTask().execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * The database write runs in doInBackground. The broadcast and provider update run in
     * onPostExecute, after the write is done.
     */
    class MyTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... arg0) {
            EGLoger.i("center", "delete local data");
            // The user id is passed as a string; "+ \"\"" converts it.
            if (lognUser!=null) {
                /**将该用户的会话全部设为已读*/
                ChatSessionDao.getInstance(MessageCenterActivity.this).
                    readAllUserChat(lognUser.getUserId()+"");
            }
            return "success";
        }

        protected void onPostExecute(String result) {
            BroadcastHelper.sendBroadcast(MessageCenterActivity.this,
                    "update_tab");
            ContentResolver contentProvider = MessageCenterActivity
                    .this.getContentResolver();
            contentProvider.update(
                    MessageSessionProvider.CONTENT_MSG_SESSION_URI,
                    null, null, null);
        }
    }
}
