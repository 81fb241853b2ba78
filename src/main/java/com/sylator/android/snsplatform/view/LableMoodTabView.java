/*
 * Drives a tag-picking screen with a hot tab and a history tab on an EGActivity, while
 * LableMoodPresenter does the loading. onCreate must run first, because it finds the views, builds
 * both adapters and wires the listeners that everything else relies on. Pull gestures on the hot
 * list ask the presenter for a page, and results handed to setResultList fill the shared list and
 * the hot adapter. Picking a tag from either tab posts it on EventBus for PhotoLableActivity and
 * closes the activity.
 */
package com.sylator.android.snsplatform.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.common.view.ClearEditText;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.eventbus.EventBusFlag;
import com.sylator.android.snsplatform.activity.PhotoLableActivity;
import com.sylator.android.snsplatform.adapter.HistoryLableTabAdatper;
import com.sylator.android.snsplatform.adapter.HotLableTabAdatper;
import com.sylator.android.snsplatform.mode.LableItem;
import com.sylator.android.snsplatform.presenter.LableMoodPresenter;
import com.sylator.android.snsplatform.presenter.LableSearchPresenter;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.NetworkHelper;
import com.sylator.android.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LableMoodTabView implements LoadDataView {

    private ClearEditText input;

    private RadioButton hotRadioButton;
    private RadioButton historyRadioButton;

    private PullToRefreshListView hotLableListView;
    private PullToRefreshListView historyLableListView;

    private HotLableTabAdatper hotAdapter;
    private HistoryLableTabAdatper historyAdapter;

    /**
     * Two panels: initView shows oneHot and hides twoSearch, and the cancel handler checks which
     * one is visible.
     */
    private View oneHot;
    private View twoSearch;

    /**
     * Shown whenever the search box is clicked or touched; a tap on it hides the keyboard and the
     * view itself.
     */
    private View blankView;

    private EGActivity context;
    private InputMethodManager inputMethodManager;
    private LableSearchPresenter lableSearcgPresenter;

    private static final String TAG = "LableMoodTabView";

    /**
     * Items loaded into the hot tab; pull-up paging reads its last timestamp and its size, and
     * resultOp replaces or extends it.
     */
    private List<LableItem> list = new ArrayList<>();

    private LinearLayout cancel;

    private LableMoodPresenter moodPresenter;

    public LableMoodTabView(EGActivity context, LableMoodPresenter moodPresenter) {
        this.context = context;
        this.moodPresenter = moodPresenter;
    }

    @Override
    public void reset() {

    }

    @Override
    public void onCreate() {
        initView();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showContent() {

    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
    }

    @Override
    public void addItemList(List<?> itemList) {

    }

    /**
     * Views must be found before the adapters are attached and before setViewEvent hooks listeners
     * onto them, so setViewEvent runs last.
     */
    private void initView() {
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        oneHot = context.findViewById(R.id.one_go_hot);
        twoSearch = context.findViewById(R.id.twoSearch);

        blankView = context.findViewById(R.id.blankView);
        oneHot.setVisibility(View.VISIBLE);
        twoSearch.setVisibility(View.GONE);

        hotRadioButton = (RadioButton) context.findViewById(R.id.hotRadio);
        historyRadioButton = (RadioButton) context.findViewById(R.id.historyRadio);

        hotLableListView = (PullToRefreshListView) context.findViewById(R.id.hotLableListView);
        historyLableListView = (PullToRefreshListView) context.findViewById(R.id.historyLableListView);

        // Only the hot list pages, and only by pulling from the bottom; the history list cannot be
        // pulled at all.
        hotLableListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        historyLableListView.setMode(PullToRefreshBase.Mode.DISABLED);
        input = (ClearEditText) context.findViewById(R.id.lablesearch_input);
        input.setHint(context.getResources().getText(R.string.txt_searchlable_mood));
        input.setCursorVisible(false); // 光标不可见
        input.setFocusable(false); // 不可获取焦点

        cancel = (LinearLayout) context.findViewById(R.id.lablesearch_cancel);

        hotAdapter = new HotLableTabAdatper(context);
        hotLableListView.setAdapter(hotAdapter);
        historyAdapter = new HistoryLableTabAdatper(context);
        historyLableListView.setAdapter(historyAdapter);

        lableSearcgPresenter = new LableSearchPresenter(context, TAG, 1);
        lableSearcgPresenter.createView();

        setViewEvent();
    }

    private void setViewEvent() {
        hotRadioButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener fires on both check and uncheck, so only the newly checked button
                // switches the visible list.
                if (isChecked) {
                    hotLableListView.setVisibility(View.VISIBLE);
                    historyLableListView.setVisibility(View.GONE);
                    input.clearFocus();
                }
            }
        });
        historyRadioButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    hotLableListView.setVisibility(View.GONE);
                    historyLableListView.setVisibility(View.VISIBLE);
                    // Each switch to the history tab asks the presenter again for the locally
                    // stored tags.
                    moodPresenter.getLocalData();
                    input.clearFocus();
                }
            }
        });

        hotLableListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without a network, the toast is shown and the refresh header is closed 200 ms
                // later, after this callback has returned.
                if (!NetworkHelper.isConnected(context)) {
                    showMessage("请连接您的网络");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hotLableListView.onRefreshComplete();
                        }
                    }, 200);
                } else {
                    // A timestamp and count of zero request the first page.
                    moodPresenter.setTimestamp(0, 0);
                    moodPresenter.getSnsData(URLs.GET_LABLE);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetworkHelper.isConnected(context)) {
                    showMessage("请连接您的网络");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateComplete(false);
                        }
                    }, 200);
                } else {
                    // An empty list pages from the start, as a pull-down would; otherwise paging
                    // continues after the last loaded item, e.g. with 20 items it passes item 19's
                    // timestamp and the count 20.
                    if (list.size() == 0) {
                        moodPresenter.setTimestamp(0, 0);
                        moodPresenter.getSnsData(URLs.GET_LABLE);
                    } else {
                        moodPresenter.setTimestamp(list.get(list.size() - 1).getTimestamp(), list.size());
                        moodPresenter.getSnsData(URLs.GET_LABLE);
                    }
                }
            }
        });
        hotLableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position also counts the row the pull-to-refresh list places before the
                // adapter's items, so position - 1 is the adapter index.
                if (hotAdapter.getCount() >= 1) {
                    LableItem item = (LableItem) hotAdapter.getItem(position - 1);
                    // Only picks from the hot tab are stored; the history tab sends its item
                    // without storing it again.
                    if (item != null) {
                        moodPresenter.storeLableItem(item); //本地存储
                        backToPhotoLable(item);
                    }
                }
            }
        });

        historyLableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (historyAdapter.getCount() >= 1) {
                    LableItem item = (LableItem) historyAdapter.getItem(position - 1);
                    if (item != null) {
                        backToPhotoLable(item);
                    }
                }
            }
        });

        // The first click makes the box editable, focuses it, opens the keyboard and shows
        // blankView, then removes itself so later taps go straight to the edit field.
        input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("LableMoodTabView", "input click");
                input.setCursorVisible(true);
                input.setFocusable(true);
                input.setFocusableInTouchMode(true);
                input.requestFocus();
                opKeyBoard();
                blankView.setVisibility(View.VISIBLE);
                input.setOnClickListener(null);
            }
        });

        input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("input", "触碰了");
                blankView.setVisibility(View.VISIBLE);
                input.setCursorVisible(true); // 光标可见
                // Returning false leaves the touch unconsumed, so the click listener and normal
                // editing still run.
                return false;
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either visible panel ends in finishing the activity; twoSearch is hidden first.
                if (oneHot.getVisibility() == View.VISIBLE) {
                    context.finish();
                }

                if (twoSearch.getVisibility() == View.VISIBLE) {
                    twoSearch.setVisibility(View.GONE);
                    context.finish();
                }
            }
        });

        blankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focusability stays on after this, so a later touch only needs to make the cursor
                // visible again.
                blankView.setVisibility(View.GONE);
                hideKeyBoard();
                input.setCursorVisible(false);
            }
        });
    }

    /**
     * The refresh header is closed in every case; a null or empty first page (type 1) also posts a
     * second close with the all-loaded toast.
     */
    public void setResultList(List<LableItem> itemList, int type) {
        updateComplete(false);
        if (itemList != null && itemList.size() > 0) {
            resultOp(itemList, type);
        } else {
            if (1 == type) {
                updateComplete(true);
            }
        }
    }

    /**
     * Type 1 replaces the list with a fresh copy and type 2 appends a page; any other type leaves
     * the list as is, but the adapter is still set from it.
     */
    private void resultOp(List<LableItem> itemlist, int type) {
        if (1 == type) {
            list = new ArrayList<>();
            list.addAll(itemlist);
        } else if (2 == type) {
            list.addAll(itemlist);
        }

        hotAdapter.setData(list);
    }

    /**
     * The Handler binds to the calling thread's Looper, so this must be called from a thread that
     * has one, such as the main thread.
     */
    public void updateComplete(final boolean showmessage) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (showmessage) {
                    showMessage("已加载全部");
                }
                hotLableListView.onRefreshComplete();
            }
        }, 200);
    }

    public void toLogin() {
        context.toLogin();
    }

    /**
     * Does nothing unless the user is in light-login state; then the stored mobile number is
     * passed under the key "mobile".
     */
    public void toCompleteInfo() {
        if (LoginStatus.isLightLogin(context)) {
            Bundle extras = new Bundle();
            extras.putString("mobile", LoginStatus.getUserMobile(context));
            context.toCompleteLightRegist(extras);
        }
    }

    /**
     * Posts the picked item tagged "from_lable_default" and filtered to PhotoLableActivity, then
     * finishes; the event is sent before the screen closes.
     */
    public void backToPhotoLable(LableItem item) {
        EventBusFlag mEventBusFlag = new EventBusFlag("from_lable_default");
        mEventBusFlag.setFilterReceiverClass(PhotoLableActivity.class);
        mEventBusFlag.addContent(item);
        EventBus.getDefault().post(mEventBusFlag); //发送事件
        context.finish();
    }

    public void setLocalData(List<LableItem> localList) {
        historyAdapter.setData(localList);
    }

    /**
     * toggleSoftInput flips the keyboard state; called right after a focus request, it opens the
     * keyboard when hidden. Any exception is only printed.
     */
    public void opKeyBoard() {
        try {
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideKeyBoard() {
        // Hides only when the input method is active, using the search box's window token.
        if (inputMethodManager.isActive()) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
