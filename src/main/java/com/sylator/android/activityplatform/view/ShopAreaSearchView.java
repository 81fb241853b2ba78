/*
 * Drives a label search screen for an EGActivity: onCreate wires up a cancel button, a search
 * input, a row that offers the typed text itself, and a result list, then asks for the soft
 * keyboard after a delay. Each accepted edit of 1 to 18 characters is URL-encoded as UTF-8 and
 * passed to the presenter's getSnsData. Results come back through addItemList or addItem, which
 * post to the UI thread before touching the adapter. Picking either the typed text or a list row
 * stores the LableItem through the presenter and hands it to backToPhotoLable, which posts it on
 * the default EventBus and finishes the activity. onCreate must run before reset, addItemList or
 * addItem, since they use the adapter it creates.
 */
package com.sylator.android.activityplatform.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.activityplatform.presenter.ShopAreaSearchPresenter;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.adapter.CommonAdapter;
import com.sylator.android.common.adapter.ViewHolder;
import com.sylator.android.common.view.ClearEditText;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.eventbus.EventBusFlag;
import com.sylator.android.snsplatform.mode.LableItem;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.LoginStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShopAreaSearchView implements LoadDataView {

    private EGActivity mActivity;

    private ShopAreaSearchPresenter searchPresenter;

    /**
     * Label kind passed in by the constructor; 1 and 2 pick different input hints, and the value
     * is copied into every LableItem built from typed text.
     */
    private int lableType = -1;

    private String source_from;

    private LinearLayout guide;
    private TextView searchContent;
    private ClearEditText input;
    private ImageView clear;
    private PullToRefreshListView listLableView;
    private CommonAdapter<LableItem> lableViewAdapter;
    private View lablesearch_searchguide_layout;

    /**
     * Last accepted input text; it is restored when an edit goes past 18 characters and becomes
     * the label name when the typed-text row is tapped.
     */
    private String content;

    /**
     * Backing list handed to the adapter in onCreate; rows are changed only through the adapter.
     */
    private List<LableItem> list = new ArrayList<LableItem>();

    public ShopAreaSearchView(EGActivity mActivity, int lableType, ShopAreaSearchPresenter searchPresenter) {
        this.input = null;
        this.content = "";
        this.mActivity = mActivity;
        this.lableType = lableType;
        this.searchPresenter = searchPresenter;
    }

    @Override
    public void onCreate() {
        Intent intent = mActivity.getIntent();
        source_from = intent.getStringExtra("source_from");

        //直接初始化返回按钮
        LinearLayout cancel = (LinearLayout) mActivity.findViewById(R.id.lablesearch_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        lablesearch_searchguide_layout = mActivity.findViewById(R.id.lablesearch_searchguide_layout);
        // When the screen is opened with source_from "launchActivity", the
        // lablesearch_searchguide_layout view is hidden for the whole session.
        if (source_from != null && "launchActivity".equals(source_from)) {
            lablesearch_searchguide_layout.setVisibility(View.GONE);
        }
        guide = (LinearLayout) mActivity.findViewById(R.id.lablesearch_search_guide);
        searchContent = (TextView) mActivity.findViewById(R.id.lablesearch_searchcontent);
        // Starts hidden; the TextWatcher shows it once the input holds at least one character.
        guide.setVisibility(View.GONE);
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current content becomes a new LableItem of this screen's lableType; clearing
                // the input afterwards runs the TextWatcher's empty branch.
                LableItem item = new LableItem(lableType, 0, content, false, 0);
                searchPresenter.storeLableItem(item);
                backToPhotoLable(item);
                input.setText("");
            }
        });

        //EditText监听事件，搜索
        input = (ClearEditText) mActivity.findViewById(R.id.lablesearch_input);
        if (lableType == 1) {
            input.setHint(R.string.txt_searchlable_mood);
        } else if (lableType == 2) {
            input.setHint(R.string.txt_searchlable_club);
        }

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable e) {
                // Three cases by length: empty hides the guide and clear button, over 18 rolls
                // back, and 1 to 18 is accepted and searched. Example: pasting 20 characters over
                // "abc" shows the toast and restores "abc" with the cursor at 3. That setText
                // fires this watcher again, and the accept branch searches "abc" again.
                int len = e.length();
                if (len < 1) {
                    searchContent.setText("");
                    guide.setVisibility(View.GONE);
                    // clear is only assigned further down in onCreate, so this branch relies on no
                    // text change happening before that assignment.
                    clear.setVisibility(View.INVISIBLE);
                } else if (len > 18) {
                    Toast.makeText(mActivity,
                            mActivity.getString(R.string.txt_lablelen_max), Toast.LENGTH_SHORT)
                            .show();
                    input.setText(content);
                    input.setSelection(content.length());
                } else {
                    content = e.toString();
                    guide.setVisibility(View.VISIBLE);
                    clear.setVisibility(View.VISIBLE);
                    searchContent.setText(content);
                    try {
                        // Every accepted change starts a presenter query; URL encoding turns a
                        // space into "+" and non-ASCII characters into percent-escaped UTF-8
                        // bytes.
                        searchPresenter.getSnsData(URLEncoder.encode(content, "UTF-8"));
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        clear = (ImageView) mActivity.findViewById(R.id.lablesearch_clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input.setText("");
            }
        });

        //ListView监听事件
        listLableView = (PullToRefreshListView) mActivity
                .findViewById(R.id.lable_list);
        // Pull-to-refresh is switched off, so the widget acts as a plain list.
        listLableView.setMode(PullToRefreshBase.Mode.DISABLED);

        lableViewAdapter = new CommonAdapter<LableItem>(mActivity, list, R.layout.item_lable) {
            @Override
            public void setViewValue(ViewHolder helper, LableItem item) {
                if (item != null) {
                    TextView lableText = (TextView) helper.getConvertView().findViewById(R.id.lable_txt);
                    lableText.setText(item.getLableName());
                }

            }
        };
        listLableView.setAdapter(lableViewAdapter);
        listLableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {

                if (!lableViewAdapter.isEmpty()) {
                    // Positions from the pull-to-refresh list count its header row, so position 1
                    // maps to adapter item 0.
                    LableItem item = (LableItem) lableViewAdapter.getItem(position - 1);
                    if (item != null) {
                        searchPresenter.storeLableItem(item);
                        backToPhotoLable(item);
                    }
                }

            }
        });
        // The keyboard is requested 900 ms after onCreate, from the Timer's own thread. The Timer
        // is cancelled by its task once it fires, and that task reads mActivity and input.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Cancelling first lets the Timer thread end after this single run.
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager) mActivity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(input, 0);
            }
        }, 900);
    }

    @Override
    public void reset() {
        // Empties the adapter, which in turn clears the rows it shows from the list.
        lableViewAdapter.clearAllItems();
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
    public void showMessage(String msg) {

    }

    /**
     * Unlike the interface's showMessage(String), which does nothing, this overload shows a dialog
     * with the code and text.
     */
    public void showMessage(int msgCode, String msg) {
        DialogHelper.show(mActivity, msgCode, msg);
    }

    public void toLogin() {
        mActivity.toLogin();
    }

    public void toCompleteInfo() {
        // Only a light-login user is sent to complete registration, carrying the stored mobile
        // under the key "mobile"; other users get no action.
        if (LoginStatus.isLightLogin(mActivity)) {
            Bundle bundle = new Bundle();
            bundle.putString("mobile", LoginStatus.getUserMobile(mActivity));
            mActivity.toCompleteLightRegist(bundle);
        }
    }

    public void backToPhotoLable(LableItem item) {
        // The event is tagged "from_lable_search" and carries the chosen item; it is posted before
        // the activity finishes.
        EventBusFlag mEventBusFlag = new EventBusFlag("from_lable_search");
        mEventBusFlag.addContent(item);
        EventBus.getDefault().post(mEventBusFlag);
        mActivity.finish();
    }

    @Override
    public void addItemList(final List itemList) {
        // The presenter may deliver results off the UI thread, so the adapter update is posted to
        // it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lableViewAdapter.addItemList(itemList);
            }
        });
    }

    public void addItem(final LableItem item) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A single item is inserted at index 0, so it appears at the top of the list.
                lableViewAdapter.addItem(0, item);
            }
        });
    }
}
