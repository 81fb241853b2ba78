/*
 * Pages a list of label groups through a ViewPager, inflating the show-detail layout for each page
 * with its title bar hidden and handing that page to a new presenter that builds its content.
 * Presenters are kept in a map keyed by page position as a string, added when a page is
 * instantiated and removed when it is destroyed, so the map tracks the pages the pager currently
 * holds. The after-login methods find the presenter of the pager's current item through getCur and
 * forward the call to it.
 */
package com.sylator.android.snsplatform.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.snsplatform.mode.LabelGroupMode;
import com.sylator.android.snsplatform.presenter.ShowDetailSideslipAdapterInterfaceImpl;

import java.util.ArrayList;
import java.util.HashMap;

public class ShowDetailSideslipAdapter extends PagerAdapter {

	private EGActivity context;
	private LayoutInflater layoutInflater;
	/**
	 * Starts empty so getCount returns 0 before setData is first called.
	 */
	private ArrayList<LabelGroupMode> list = new ArrayList<LabelGroupMode>();
	/**
	 * Overwritten on every instantiateItem, so it holds the group of the most recently built page,
	 * not the current one.
	 */
	LabelGroupMode labelGroupMode = null;

	public static final int REQUEST_CODE_COMMENT = 1; // 评论
	public static final int REQUEST_CODE_PRAISE = 2; // 赞
	public static final int REQUEST_CODE_ATTENTION = 3; // 关注
	public static final int REQUEST_CODE_SHARE = 4; // 分享
	/**
	 * Replaced on each setViewValue; per-page lookups go through mRelative instead.
	 */
	ShowDetailSideslipAdapterInterfaceImpl showDetailSideslipAdapterPresenter;

	/**
	 * Created lazily on the first page; page 3, for example, is stored under the key "3".
	 */
	HashMap<String,ShowDetailSideslipAdapterInterfaceImpl> mRelative;
	public boolean isPublish;
    ViewPager mPager;

	
	public ShowDetailSideslipAdapter(EGActivity context,ViewPager vp) {
        
		super();
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
        mPager = vp;
	}

	/**
	 * Only swaps the list reference; the pager picks up a new count when it is told the data
	 * changed.
	 */
	public void setData(ArrayList<LabelGroupMode> list) {
        
		this.list = list;
	}

	public int getCount() {
        
		return list.size() > 0 ? list.size() : 0;
	}

	public boolean isViewFromObject(View view, Object object) {
        
		// Each page object is the inflated root view returned by instantiateItem, so identity
		// comparison is enough.
		return view == object;
	}

	public Object instantiateItem(ViewGroup container, int position) {
        
		// Inflated with no parent; the view is attached to the pager by container.addView below.
		View mainView = layoutInflater.inflate(R.layout.activity_show_detail,
				null);
		
		LinearLayout titleLayout = (LinearLayout)mainView.findViewById(R.id.titleLayout);
		
		titleLayout.setVisibility(View.GONE);
		
		// A null entry still yields a page, but no presenter is registered for its position.
		labelGroupMode = list.get(position);
		
		if (labelGroupMode != null) { 
			setViewValue(mainView, labelGroupMode,position);
		}
		container.addView(mainView);

		return mainView;
	}

	private void setViewValue(View mainView, LabelGroupMode labelGroupMode,int position) {
        
		if(mRelative == null){
			mRelative = new HashMap<String, ShowDetailSideslipAdapterInterfaceImpl>();
		}
		
		if (labelGroupMode != null) {
			showDetailSideslipAdapterPresenter = new ShowDetailSideslipAdapterInterfaceImpl(
					context, labelGroupMode, mainView, this,position);

			showDetailSideslipAdapterPresenter.createView();
			// A later page at the same position replaces the earlier presenter under that key.
			mRelative.put(position+"",showDetailSideslipAdapterPresenter);
		}
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
        
		View view = (View) object;
		container.removeView(view);
		if(mRelative != null){
			// Dropping the entry keeps the map limited to pages the pager still holds.
			mRelative.remove(position+"");
		}
	}

	
	public void addCommentAfterLogin() {
        
		if (mRelative != null) {
			getCur().addCommentAfterLogin();
		}

	}

	public void addPraiseAfterLogin() {
        
		if (mRelative != null) {
			getCur().addPraiseAfterLogin();
		}
	}

	public void addAttentionAfterLogin() {
        
		if (mRelative != null) {
			getCur().addAttentionAfterLogin();
		}
	}

	public void addShareAfterLogin() {
        
		if (mRelative != null) {
			getCur().addShareAfterLogin();
		}
	}
	
	
	public void addChatAfterLogin(){
	    if (mRelative != null) {
        getCur().addChatAfterLogin();
    }
	}

	/**
	 * Reads the pager's current index and looks it up by its string form; the result is null when
	 * no pager was passed in or nothing is stored for that index.
	 */
	public ShowDetailSideslipAdapterInterfaceImpl getCur(){
		ShowDetailSideslipAdapterInterfaceImpl presenter = null;
		if(mPager != null){
			int pos = mPager.getCurrentItem();
            presenter = mRelative.get(pos+"");
		}
		return presenter;
	}
}
