/*
 * Drives a shop search screen on top of an EGActivity's layout by switching between two lists. The
 * home list shows a header of hot-shop tag buttons, the locally stored search history, and a
 * footer that clears that history. The result list is filled from the presenter. Typing in the
 * input toggles between the two lists; the search button stores the query as history and asks
 * IShopSearchePresenter to search, with results arriving through showSearchResult, showSearchEmpty
 * or addItemList. hotList and searchResultList are held here and read by their adapters, so each
 * change is followed by notifyDataSetChanged, and onCreate must run before any other method
 * because it finds every view.
 */
package com.sylator.android.businessplatform.view;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.activity.ShopActivity;
import com.sylator.android.businessplatform.activity.ShopDetailActivity;
import com.sylator.android.businessplatform.adapter.SearchHomeAdapter;
import com.sylator.android.businessplatform.mode.HotShop;
import com.sylator.android.businessplatform.mode.SearchShopResult;
import com.sylator.android.businessplatform.presenter.IShopSearchePresenter;
import com.sylator.android.businessplatform.task.StoreHistoryTask;
import com.sylator.android.common.adapter.CommonAdapter;
import com.sylator.android.common.adapter.ViewHolder;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.common.view.buttongroup.Tag;
import com.sylator.android.common.view.buttongroup.TagButton;
import com.sylator.android.common.view.buttongroup.TagButtonLayout;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.FileUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class ShopSearchView implements LoadDataView, View.OnClickListener
{

    private EGActivity mActivity;
    private View backView;
    private View headView;
    private View footView;
    private View searchBtn;
    private ListView mListView;
    private ListView searchListView;
    private EditText searchEditText;
    private TextView emptyView;
    private TagButtonLayout mTagButtonLayout;
    private View searchResultView;
    private IShopSearchePresenter mShopSearchePresenter;
    private SearchHomeAdapter mAdapter;
    private CommonAdapter<SearchShopResult> mSearchAdapter;
    /**
     * Rows of the home list, filled only by LoadHistoryTask with one HotShop per stored query; hot
     * shops from the presenter go to the tag layout instead, not into this list.
     */
    private List<HotShop> hotList = new ArrayList<>();
    /**
     * Rows of the result list, replaced as a whole by showSearchResult and emptied whenever the
     * input changes to non-blank text.
     */
    private List<SearchShopResult> searchResultList = new ArrayList<>();
    private View item_container;
    private Resources rs;

    public ShopSearchView(EGActivity mActivity, IShopSearchePresenter mShopSearchePresenter)
    {
        this.mActivity = mActivity;
        this.mShopSearchePresenter = mShopSearchePresenter;
        rs = mActivity.getResources();
    }

    /**
     * initView must run before initSearchView because the text watcher set up there uses both
     * adapters created in initView. History loading comes last since its completion touches
     * footView and mAdapter.
     */
    @Override
    public void onCreate()
    {
        initView();
        initSearchView();
        mShopSearchePresenter.getHotShop();
        loadHistoryData();
    }

    private void initView()
    {
        backView = mActivity.findViewById(R.id.shop_search_back);
        backView.setOnClickListener(this);
        emptyView = (TextView) mActivity.findViewById(R.id.empty_view);
        searchBtn = mActivity.findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);
        // Inflated with a null parent so it can be added as a list header; item_container inside
        // it is made visible by addItemList once hot shops arrive.
        headView = mActivity.getLayoutInflater().inflate(R.layout.hot_search_item, null);
        item_container = headView.findViewById(R.id.item_container);
        mTagButtonLayout = (TagButtonLayout) headView.findViewById(R.id.button_group);

        mListView = (ListView) mActivity.findViewById(R.id.search_home_listview);
        mListView.addHeaderView(headView);
        footView = mActivity.getLayoutInflater().inflate(R.layout.foot_item, null);
        footView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing deletes the same cache file that getSearchCache reads; the in-memory
                // rows are cleared and the footer hidden only if the deletion reports success, so
                // a failure leaves the list as it was.
                DialogHelper.createStandard(mActivity, R.string.dialgo_delete_title_clear, R.string.txt_sure, R.string.txt_cancel, new DialogHelper.OnResponseListener()
                {
                    @Override
                    public void onSure()
                    {
                        boolean flag = FileUtils.deleteFile(mActivity, "shop_search_history");
                        if (flag)
                        {
                            hotList.clear();
                            mAdapter.notifyDataSetChanged();
                            footView.setVisibility(View.GONE);
                            Toast.makeText(mActivity,"清除完成",Toast.LENGTH_SHORT).show();
                        } else
                        {
                            Toast.makeText(mActivity,"清除失败",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancel()
                    {

                    }
                });
            }
        });
        mListView.addFooterView(footView);
        mAdapter = new SearchHomeAdapter(mActivity, hotList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position 0 is the header view
                int index = position - 1;
                // The footer sits at position hotList.size() + 1, so its index equals
                // hotList.size() and is ignored here; it has its own click handler.
                if (index < 0 || index >= hotList.size())
                {
                    return;
                }
                HotShop mHotShop = hotList.get(index);
                if (mHotShop != null)
                {
                    // History rows open ShopActivity with their stored text and search type 0.
                    showShopActivity(mHotShop.getShop_name(), 0);
                }
            }
        });

        searchListView = (ListView) mActivity.findViewById(R.id.search_list);
        mSearchAdapter = new CommonAdapter<SearchShopResult>(mActivity, searchResultList, R.layout.shop_search_item)
        {
            @Override
            public void setViewValue(ViewHolder helper, SearchShopResult item)
            {
                TextView contentText = (TextView) helper.getConvertView().findViewById(R.id.result_content);
                contentText.setText(item.getTitle());
                // Rows of search type 0 show a blank count; any other type formats getNum into the
                // result_count string.
                int type = item.getSearch_type();
                if(type != 0){
                    helper.setText(R.id.result_count, String.format(mActivity.getString(R.string.result_count), item.getNum()));
                } else {
                    helper.setText(R.id.result_count, "");
                }
            }
        };
        searchListView.setAdapter(mSearchAdapter);
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                SearchShopResult mSearchShopResult = (SearchShopResult) mSearchAdapter.getItem(position);
                int shopId= mSearchShopResult.getShop_id();
                // A positive shop id opens that shop's detail page. Otherwise the row stands for a
                // kind of match, so ShopActivity opens with the text currently typed and the row's
                // search type.
                if(shopId>0){
                    Intent intent=new Intent();
                    intent.setClass(mActivity,ShopDetailActivity.class);
                    intent.putExtra("shopId",shopId);
                    mActivity.showActivity(mActivity,intent);
                }else {
                    String textValue = searchEditText.getText().toString();
                    int type = mSearchShopResult.getSearch_type();
                    showShopActivity(textValue, type);
                }

            }
        });
    }

    private void initSearchView()
    {
        searchResultView = mActivity.findViewById(R.id.search_result_container);
        searchEditText = (EditText) mActivity.findViewById(R.id.shop_search_input);
        searchEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Spaces are stripped before the emptiness check, so input made only of spaces
                // counts as empty and returns to the history view.
                String result = s.toString().replaceAll(" ", "");
                if (!TextUtils.isEmpty(result))
                {
                    // Old results are dropped as soon as the text changes so stale rows never show
                    // under new input; no search is sent from here, only from searchBtnClick.
                    searchResultList.clear();
                    mSearchAdapter.notifyDataSetChanged();
                    showSearchView();
                    emptyView.setVisibility(View.GONE);
                } else
                {
                    hideSearchView();
                    // hotList is emptied before reloading because LoadHistoryTask appends rather
                    // than replaces; skipping this would duplicate every history entry.
                    hotList.clear();
                    mAdapter.notifyDataSetChanged();
                    loadHistoryData();
                }
            }
        });

    }

    public void showSearchEmpty(String text)
    {
        mListView.setVisibility(View.GONE);
        searchListView.setVisibility(View.GONE);
        searchResultView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        // Only the keyword is colored black: for text "tea" and a template rendered as "No result
        // for tea", indexOf gives 14 and the span covers 14 to 17.
        String fullText = String.format(rs.getString(R.string.txt_not_found), text);
        int fstart = fullText.indexOf(text);
        int fend = fstart + text.length();
        SpannableStringBuilder style = new SpannableStringBuilder(fullText);
        style.setSpan(new ForegroundColorSpan(Color.BLACK), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        emptyView.setText(style);
    }

    private void hideSearchView()
    {
        searchResultView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        // The clear footer is shown only while there is history to clear.
        if(hotList.size()>0){
            footView.setVisibility(View.VISIBLE);
        }else {
            footView.setVisibility(View.GONE);
        }
    }

    private void showSearchView()
    {
        searchResultView.setVisibility(View.VISIBLE);
        searchListView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    private void loadHistoryData()
    {
        // The string argument is not read by the task; the file is read on a worker thread and the
        // list is updated in onPostExecute on the UI thread.
        new LoadHistoryTask().execute("");
    }

    /**
     * Replaces the result rows with the presenter's list and switches to the result panel; the
     * visibility of emptyView is not changed here.
     */
    public void showSearchResult(Collection<? extends SearchShopResult> list)
    {
        searchResultList.clear();
        searchResultList.addAll(list);
        mSearchAdapter.notifyDataSetChanged();
        showSearchView();
    }

    @Override
    public void showLoading()
    {

    }

    @Override
    public void hideLoading()
    {

    }

    @Override
    public void showContent()
    {

    }

    @Override
    public void showMessage(String message)
    {
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void addItemList(List<?> itemList)
    {
        // A null or empty list changes nothing, so the tag header keeps whatever state it had.
        if (itemList != null && itemList.size() > 0)
        {
            item_container.setVisibility(View.VISIBLE);
            List<Tag> mTags = new ArrayList<>();
            String tempStr = "";
            for (int i = 0; i < itemList.size(); i++)
            {
                HotShop shop = (HotShop) itemList.get(i);
                Tag tag = new Tag();
                // Shop ids arrive as strings and are parsed to int for the tag id.
                tag.setId(Integer.parseInt(shop.getShop_id()));
                String shopName = shop.getShop_name();
                // Names are concatenated, and the loop stops at the first name that pushes the
                // total past 40 characters, without adding it. For names of length 15, 20 and 10,
                // the totals are 15, 35 and 45, so only the first two become tags.
                tempStr += shopName;
                if (tempStr.length() > 40)
                {
                    break;
                }
                tag.setTitle(shopName);
                tag.setChecked(true);
                mTags.add(tag);
            }
            mTagButtonLayout.setTags(mTags);
            mTagButtonLayout.setOnTagClickListener(new TagButtonLayout.OnTagClickListener()
            {
                @Override
                public void onTagClick(TagButton tagButton, Tag tag)
                {
                    // Tag clicks open ShopActivity with the tag title and search type 1, while
                    // history rows use type 0.
                    showShopActivity(tag.getTitle()+"", 1);
                }
            });
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.shop_search_back:
                mActivity.finish();
                break;
            case R.id.searchBtn:
                searchBtnClick();
                break;
            default:
                break;
        }
    }

    private void searchBtnClick()
    {
        // Spaces are removed, so "green tea" is both stored and searched as "greentea"; blank
        // input does nothing.
        String result = searchEditText.getEditableText().toString().replaceAll(" ", "");
        if (!TextUtils.isEmpty(result))
        {
            storeHistory(result);
            mShopSearchePresenter.search(result);
        }
    }


    private void showShopActivity(String textValue, int search_type)
    {
        Bundle extras = new Bundle();
        extras.putString("keyword", textValue);
        extras.putInt("search_type", search_type);
        // keyword and search_type reach ShopActivity as Bundle extras through EGActivity's
        // showAndFinishActivity helper.
        mActivity.showAndFinishActivity(mActivity, ShopActivity.class, extras);
    }


    @Override
    public void reset()
    {

    }

    private class LoadHistoryTask extends AsyncTask<String, Void, List<HotShop>>
    {

        @Override
        protected List<HotShop> doInBackground(String... params)
        {
            List<HotShop> list = new ArrayList<>();
            // When getSearchCache returns null the empty list is returned, so onPostExecute hides
            // the footer instead of failing.
            LinkedHashSet<String> historyls = getSearchCache();
            if (historyls != null )
            {
                Iterator<String> iter = historyls.iterator();
                while (iter.hasNext())
                {
                    String result = iter.next();
                    HotShop mHotShop = new HotShop();
                    // Each history row carries the history title string and the stored query as
                    // its shop name.
                    mHotShop.setTitle(rs.getString(R.string.txt_history));
                    mHotShop.setShop_name(result);
                    list.add(mHotShop);
                }
                return list;
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<HotShop> result)
        {
            if(result==null||result.size()==0){
                footView.setVisibility(View.GONE);
            }else{
                footView.setVisibility(View.VISIBLE );
                // Reverses the set's iteration order, so the last entry of the stored set is
                // listed first.
                Collections.reverse(result);
                hotList.addAll(result);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void storeHistory(String textValue)
    {
        String s = textValue.replace(" ", "");
        if (!TextUtils.isEmpty(s))
        {
            new StoreHistoryTask(mActivity).execute(s);
        }
    }

    @SuppressWarnings("unchecked")
    private LinkedHashSet<String> getSearchCache()
    {
        // The unchecked cast requires the stored object to be a LinkedHashSet of strings under the
        // key the footer deletes; any other type throws ClassCastException.
        LinkedHashSet<String> cacheSet = (LinkedHashSet<String>) FileUtils.readObject(mActivity,
                "shop_search_history");
        return cacheSet;
    }

    public void setEditTextValue(String text)
    {
        // The null check covers calls made before onCreate has found the views. setText also fires
        // the text watcher, which switches to the result panel before the search runs.
        if(searchEditText!=null){
            searchEditText.setText(text);
            searchBtnClick();
        }
    }


}
