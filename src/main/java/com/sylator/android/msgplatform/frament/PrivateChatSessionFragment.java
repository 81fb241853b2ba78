/*
 * Lists private chat sessions from MessageSessionProvider in a pull-to-refresh list. onCreateView
 * finds the list view, queries the provider for a session cursor and binds it through
 * MessageSessionAdapter. Pulling down waits one second and then calls findPage. findPage sends the
 * provider a bare update on the session URI and then stops the refresh indicator. onResume sends
 * the same update. The fragment owns the cursor and closes it in onDestroyView, and the next
 * onCreateView queries a new one.
 */
package com.sylator.android.msgplatform.frament;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.msgplatform.adapter.MessageSessionAdapter;
import com.sylator.android.msgplatform.mode.chat.ChatSessionBean;
import com.sylator.android.msgplatform.mode.chat.UserInfo;
import com.sylator.android.msgplatform.provider.MessageSessionProvider;
import com.sylator.android.utils.EGLoger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class PrivateChatSessionFragment extends Fragment implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView>{
    //数据
    List<ChatSessionBean> messages;
    MessageSessionAdapter adapter;
    UserInfo loginUserInfo;

    PullToRefreshListView listView;
    private Cursor mCursor;

    /**
     * Both helpers cast without checking, so the host must be an EGActivity whose application is
     * an EGApplication.
     */
    public EGApplication getEGApplication(){
        return (EGApplication)getActivity().getApplication();
    }

    public EGActivity getEGActivity(){
        return (EGActivity)getActivity();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EGLoger.d(getClass().getName(), "---------onCreate ");
    }

    /**
     * 刷新会话数据
     *
     * @return
     */
    public List<ChatSessionBean> findPage() {
        // This runs from a delayed callback, so the fragment may already be detached. In that case
        // both the update and onRefreshComplete are skipped.
        if (getActivity() != null) {
            ContentResolver contentProvider = getActivity().getContentResolver();
            // The update passes no values, selection or arguments; only the URI identifies what is
            // touched.
            contentProvider.update(MessageSessionProvider.CONTENT_MSG_SESSION_URI,null,null,null);

            listView.onRefreshComplete();
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_center, container, false);
        // initView must run first because initData binds the adapter to the listView field that
        // initView sets.
        initView(view);
        initData();

        return view;
    }

    private void initData() {
        ContentResolver contentProvider = getActivity().getContentResolver();
        // The cursor is kept in a field rather than a local so that onDestroyView can close the
        // same one the adapter reads.
        mCursor = contentProvider.query(MessageSessionProvider.CONTENT_MSG_SESSION_URI, null, null, null, null);
        adapter = new MessageSessionAdapter(getActivity(),mCursor);
        listView.getRefreshableView().setAdapter(adapter);
        // Registers this fragment as the listener, so pulls reach onPullDownToRefresh below.
        listView.setOnRefreshListener(this);
    }

    private void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.chat_msgs_listview);
    }

    @Override
    public void onResume() {
        EGLoger.d(getClass().getName(), "---------onResume ");
        super.onResume();

        // The same guarded bare update as findPage, but without ending a refresh, since no pull is
        // in progress here.
        if (getActivity() != null) {
            ContentResolver contentProvider = getActivity().getContentResolver();
            contentProvider.update(MessageSessionProvider.CONTENT_MSG_SESSION_URI,null,null,null);
        }
    }

    @Override
    public void onPause() {
        EGLoger.d(getClass().getName(), "---------onPause ");
        super.onPause();
    }

    @Override
    public void onStop() {
        EGLoger.d(getClass().getName(), "---------onStop ");
        super.onStop();
    }

    @Override
    public void onDetach() {
        EGLoger.d(getClass().getName(), "---------onDetach ");
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        EGLoger.d(getClass().getName(), "---------onDestroyView ");
        // The cursor is closed before super.onDestroyView and then nulled, so a repeated call does
        // not close it twice.
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
        super.onDestroyView();
    }

    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;

        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The one-second delay is posted on the refresh view itself, so findPage runs on that
        // view's thread after the pull.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 最新
                findPage();
            }
        }, 1000);
    }

    int curPage;

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }


}
