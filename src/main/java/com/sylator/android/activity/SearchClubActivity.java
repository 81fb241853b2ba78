/*
 * Runs a live club search as the user types. Each text change clears clubList and starts a
 * ClubSearchTask, which is given the text, mHandler and that same list. The adapter wraps the same
 * list object, so the handler only has to refresh the view, or empty the list for any message
 * other than 0. Tapping a result opens NightClubInfoActivity with the club's id and name. Cancel
 * and back close the screen with an exit animation, and the keyboard is raised after a delay.
 */
package com.sylator.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sylator.android.BaseActivity;
import com.sylator.android.R;
import com.sylator.android.adapter.ClubListAdapter;
import com.sylator.android.bean.Club;
import com.sylator.android.task.ClubSearchTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchClubActivity extends BaseActivity {
    private static final String TAG = SearchClubActivity.class.getSimpleName();

    public static final int REQUEST_CODE_CHOOSE_CITY = 1;

    private EditText editText;// 输入夜店编辑框
    private LinearLayout cancleBtn;// 取消按钮
    private ListView listView;// 夜店列表

    private List<Club> clubList;// 夜店列表数据源
    private ClubListAdapter adapter;// 夜店列表适配器

    /**
     * The handler is created as the activity is constructed, on the main thread, so handleMessage
     * runs on the UI thread and may touch the adapter.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    adapter.notifyDataSetChanged();
                    break;

                default:
                    // Any message code other than 0 empties the shared list before the view is
                    // refreshed.
                    clubList.clear();
                    adapter.notifyDataSetChanged();
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_search);

        // This is the single list instance shared by the adapter and every ClubSearchTask.
        // Replacing it later would leave the adapter showing a stale list.
        clubList = new ArrayList<Club>();

        initViews();
        initEvents();
        init();

        // The adapter is created after the listeners are registered but reads the same clubList,
        // so results added by a search show up on the next notifyDataSetChanged.
        adapter = new ClubListAdapter(this, clubList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initViews() {

        editText = (EditText) findViewById(R.id.club_search_edit);
        listView = (ListView) findViewById(R.id.list_view);
        cancleBtn = (LinearLayout) findViewById(R.id.top_cancle);
    }

    @Override
    protected void initEvents() {
        // 对EditText添加文本监听器
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
                // Every keystroke clears the list and starts a new task with the full current
                // text, including empty text after the last character is deleted.
                clubList.clear();
                new ClubSearchTask(mHandler, clubList).execute(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        cancleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before closing so it does not stay open over the previous
                // screen.
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                finishActivity();
            }
        });

        listView.setOnItemClickListener(new ItemClickListener());
    }

    private void init() {

        // The edit box is made focusable in touch mode so that showSoftInput below has a focusable
        // target.
        editText.setFocusableInTouchMode(true);

        final Timer timer = new Timer();
        // The task runs once, 900 ms after onCreate, on the Timer's own thread. It then cancels
        // the timer so that thread ends.
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
                timer.cancel();
            }

        }, 900);
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent toIntent = new Intent(SearchClubActivity.this,
                    NightClubInfoActivity.class);
            // position indexes the adapter's data, which is the shared clubList, so the item is a
            // Club.
            Club club = (Club) adapter.getItem(position);
            int shopId = club.getId();
            String shopName = club.getName();
            toIntent.putExtra("id", shopId);
            toIntent.putExtra("shopName", shopName);
            startActivity(toIntent);
        }

    }

    // 退出动画
    private void finishActivity() {
        finish();
        // The enter animation is 0 (none), and dialog_exit animates this screen leaving. This call
        // has to follow finish() to apply to the closing transition.
        overridePendingTransition(0, R.anim.dialog_exit);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; finishActivity then applies the exit
        // transition.
        super.onBackPressed();
        finishActivity();
    }
}
