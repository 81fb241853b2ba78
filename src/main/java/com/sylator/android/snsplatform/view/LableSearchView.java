/*
 * Drives a label search screen for an EGActivity. onCreate binds the layout's views and sends each
 * accepted edit of the input, URL-encoded as UTF-8, to LableSearchPresenter.getSnsData; results
 * are put in the list through addItemList and addItem. Choosing a result row, or the guide row
 * that offers the typed text, stores the label through the presenter. backToPhotoLable then posts
 * it on the default EventBus and finishes the activity. onCreate must run before any other method,
 * since every view field is null until then; list additions are posted to the UI thread, so they
 * may be called from another thread.
 */
package com.sylator.android.snsplatform.view;

import android.content.Context;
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
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.adapter.CommonAdapter;
import com.sylator.android.common.adapter.ViewHolder;
import com.sylator.android.common.view.ClearEditText;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.eventbus.EventBusFlag;
import com.sylator.android.snsplatform.mode.LableItem;
import com.sylator.android.snsplatform.presenter.LableSearchPresenter;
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

public class LableSearchView implements LoadDataView {

    private EGActivity mActivity;
    private PullToRefreshListView listLableView;
    private CommonAdapter<LableItem> lableViewAdapter;
    private List<LableItem> list = new ArrayList<LableItem>();
    private ClearEditText input = null;
    private View twoSearch;
    private TextView searchContent;
    /**
     * Label kind given by the caller: 1 picks the mood hint, 2 the club hint, and any other value
     * keeps the layout's hint; it is also stamped on labels built from typed text.
     */
    private int lableType = -1;
    private LableSearchPresenter searchPresenter;
    private LinearLayout guide;
    private ImageView clear;
    private View lablesearch_searchguide_layout;
    /**
     * Last accepted input text, 1 to 18 characters once set; afterTextChanged writes it back when
     * an edit goes over the limit, and the guide row turns it into a new label.
     */
    private String content = "";
    private View parent;
    /**
     * Intent extra read in onCreate; the value launchActivity hides the search guide layout.
     */
    private String source_from;

    public LableSearchView(EGActivity mActivity, int lableType, LableSearchPresenter searchPresenter) {
        this.mActivity = mActivity;
        this.lableType = lableType;
        this.searchPresenter = searchPresenter;
    }

    @Override
    public void onCreate() {
        source_from = mActivity.getIntent().getStringExtra("source_from");
        parent = mActivity.findViewById(R.id.lableParent);
        twoSearch = mActivity.findViewById(R.id.twoSearch);
        LinearLayout cancel = (LinearLayout) mActivity.findViewById(R.id.lablesearch_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        lablesearch_searchguide_layout = mActivity.findViewById(R.id.lablesearch_searchguide_layout);
        if (source_from != null && "launchActivity".equals(source_from)) {
            lablesearch_searchguide_layout.setVisibility(View.GONE);
        }
        guide = (LinearLayout) mActivity.findViewById(R.id.lablesearch_search_guide);
        searchContent = (TextView) mActivity.findViewById(R.id.lablesearch_searchcontent);
        guide.setVisibility(View.GONE);
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a label from the typed text with zeros for the numeric fields and false
                // for the flag, stores it through the presenter and hands it back the same way as
                // a picked result.
                LableItem item = new LableItem(lableType, 0, content, false, 0);
                searchPresenter.storeLableItem(item);
                backToPhotoLable(item);
                input.setText("");
            }
        });
        input = (ClearEditText) mActivity.findViewById(R.id.lablesearch_input);
        if (lableType == 1) {
            input.setHint(R.string.txt_searchlable_mood);
        } else if (lableType == 2) {
            input.setHint(R.string.txt_searchlable_club);
        }

        // This listener dereferences clear, which is only looked up further down in onCreate, so
        // no text change may fire before that assignment.
        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = s.length();
                // Emptied input hides the guide, the clear button and the result panel; content
                // keeps its previous value.
                if (len < 1) {
                    searchContent.setText("");
                    guide.setVisibility(View.GONE);
                    clear.setVisibility(View.INVISIBLE);
                    twoSearch.setVisibility(View.GONE);
                } else if (len > 18) {
                    Toast.makeText(mActivity, mActivity.getString(R.string.txt_lablelen_max), Toast.LENGTH_SHORT).show();
                    input.setText(content);
                    // Puts the cursor after the restored text rather than at the start.
                    input.setSelection(content.length());
                } else {
                    content = s.toString();
                    guide.setVisibility(View.VISIBLE);
                    clear.setVisibility(View.VISIBLE);
                    twoSearch.setVisibility(View.VISIBLE);
                    twoSearch.setAlpha(1.0f);
                    searchContent.setText(content);
                    try {
                        // Every accepted change starts a new search; percent-encoding turns a
                        // space into + and non-ASCII letters into UTF-8 byte escapes. Java always
                        // supports UTF-8, so the catch only logs.
                        searchPresenter.getSnsData(URLEncoder.encode(content, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        clear = (ImageView) mActivity.findViewById(R.id.lablesearch_clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input.setText("");
            }
        });
        listLableView = (PullToRefreshListView) mActivity.findViewById(R.id.lable_list);
        // Pulling is switched off; the list changes through typing and presenter callbacks, not
        // gestures.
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!lableViewAdapter.isEmpty()) {
                    // Row positions count one header row ahead of the data, so position 1 maps to
                    // adapter item 0.
                    LableItem item = (LableItem) lableViewAdapter.getItem(position - 1);
                    if (item != null) {
                        searchPresenter.storeLableItem(item);
                        backToPhotoLable(item);
                    }
                }
            }
        });

        // Tapping the background hides the result panel but keeps the typed text.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (twoSearch.getVisibility() == View.VISIBLE) {
                    twoSearch.setVisibility(View.GONE);
                }
            }
        });
        // Show the soft keyboard once the input has been laid out
        final Timer timer = new Timer();
        // Runs once, 900 ms later, on the Timer's own thread rather than the UI thread, and then
        // cancels the Timer so its thread ends.
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(input, 0);
            }
        }, 900);
    }

    @Override
    public void reset() {
        // Calls the adapter directly, unlike the add methods, so it must run on the UI thread.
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
    public void showMessage(String message) {
    }

    /**
     * Shows the code and message through DialogHelper; the one-argument showMessage does nothing.
     */
    public void showMessage(int msgCode, String message) {
        DialogHelper.show(mActivity, msgCode, message);
    }

    public void toLogin() {
        mActivity.toLogin();
    }

    public void toCompleteInfo() {
        // Only a light-login user is sent to finish registration, with the stored mobile number in
        // the bundle; otherwise nothing happens.
        if (LoginStatus.isLightLogin(mActivity)) {
            Bundle pBundle = new Bundle();
            pBundle.putString("mobile", LoginStatus.getUserMobile(mActivity));
            mActivity.toCompleteLightRegist(pBundle);
        }
    }

    public void backToPhotoLable(LableItem item) {
        // Tags the event from_lable_search and attaches the label, so a subscriber on the default
        // EventBus for that tag receives it; the screen closes right after posting.
        EventBusFlag mEventBusFlag = new EventBusFlag("from_lable_search");
        mEventBusFlag.addContent(item);
        EventBus.getDefault().post(mEventBusFlag);
        mActivity.finish();
    }

    @Override
    public void addItemList(final List itemList) {
        // Posted to the UI thread because the adapter updates views.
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
                // Index 0 puts the new label in the first row.
                lableViewAdapter.addItem(0, item);
            }
        });
    }
}
