/*
 * Drives the coupon list screen of an EGActivity. onCreate sets up a title bar whose action text
 * opens a help page in PrivateStrProcActivity, and a pull-to-refresh list backed by a CardAdapter
 * over cardList. Pulling down clears cardList and asks the CardPresenter to reload, and pulling up
 * asks it for more. The presenter returns each page through updateUI, which appends the page and
 * switches the empty view, and it ends the spinner through onRefreshComplete. onCreate must run
 * before the other methods, because they use views it looks up.
 */
package com.sylator.android.businessplatform.view;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.adapter.CardAdapter;
import com.sylator.android.businessplatform.mode.CouponMode;
import com.sylator.android.businessplatform.presenter.CardPresenter;
import com.sylator.android.generalplatform.activity.PrivateStrProcActivity;
import com.sylator.android.utils.ScreenHelper;
import com.sylator.android.utils.TitlebarHelper;
import com.sylator.android.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CardDataView {

	private PullToRefreshListView mPullToRefreshListView;
	private ListView listView;
	private CardAdapter adapter;
	/**
	 * This is the only list the adapter reads. It is changed only in place (clear, addAll,
	 * iterator remove), so the adapter keeps seeing the same instance.
	 */
	private List<CouponMode> cardList = new ArrayList<CouponMode>();
	private CardPresenter mCardPresenter;
	private View emptyView;
	private EGActivity mEGActivity;
	private Resources rs;
	/**
	 * Only stores collaborators and resources. No view is touched until onCreate, which needs the
	 * activity's content view already set.
	 */
	public CardDataView(EGActivity mActivity, CardPresenter mCardPresenter) {
		this.mEGActivity = mActivity;
		this.mCardPresenter = mCardPresenter;
		rs = mActivity.getResources();
	}

	public void onCreate(){
		initTitleBar();
		initView();
	}
	private void initTitleBar() {
		// Sets up one right-hand action labelled with the explain string, and the lookup below
		// fetches that action's text view to attach the click handler.
		TitlebarHelper.TitleBarInit(mEGActivity,
				rs.getString(R.string.txt_card_cash),
				1, new int[] { R.string.txt_card_cash_explain });
		TextView rightText = (TextView) mEGActivity
				.findViewById(R.id.titlebar_action_txt);
		rightText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent	intent2= new Intent(mEGActivity,
						PrivateStrProcActivity.class);
				// "preanaly" and "browsertitle" are the extra keys under which
				// PrivateStrProcActivity receives the page address and its title.
				intent2.putExtra("preanaly", "https://m.api.app-host.example:17178/v2.4.0/setting/help/coupon_guide.shtml");
				intent2.putExtra("browsertitle", "卡券指南");
				mEGActivity.showActivity(mEGActivity, intent2);
			}

		});
	
	}
	private void initView() {
		mPullToRefreshListView = (PullToRefreshListView) mEGActivity
				.findViewById(R.id.card_listview);
		// BOTH enables both pull-down and pull-up. showEmpty later switches the mode to DISABLED,
		// and hideEmpty switches it back to BOTH.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing and notifying before reloadData empties the screen at once, so the
				// reloaded page that updateUI appends starts from an empty list instead of
				// following the old rows.
				cardList.clear();
				notifyDataSetChanged();
				mCardPresenter.reloadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mCardPresenter.loadData();
			}
		});
		listView = mPullToRefreshListView.getRefreshableView();
		// Inflated with no parent, then laid over the whole content through addContentView, and
		// kept hidden until showEmpty.
		emptyView = mEGActivity.getLayoutInflater().inflate(R.layout.empty,
				null);
		ImageView emptyImg = (ImageView) emptyView.findViewById(R.id.empty_img);
		
		// Sizes the empty image at 89 by 64 dp, converted to pixels, and centres it horizontally
		// below a top margin taken from a dimension resource.
		int imgWidth = ScreenHelper.dpToPx(mEGActivity, 89);
		int imgHeight = ScreenHelper.dpToPx(mEGActivity, 64);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth,imgHeight);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = (int) rs.getDimension(R.dimen.page_empty_marginTop);
		emptyImg.setLayoutParams(params);
		emptyImg.setImageResource(R.drawable.cash_empty_img);
		
		TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_txt);
		emptyText.setText(rs.getString(R.string.txt_no_card_cash));
		emptyView.setVisibility(View.GONE);
		mEGActivity.addContentView(emptyView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		adapter = new CardAdapter(mEGActivity, mCardPresenter,cardList);
		listView.setAdapter(adapter);
	}
	public void showMessage(String str) {
		Toast.makeText(mEGActivity, str, Toast.LENGTH_SHORT).show();
	}
	public void updateUI(List<CouponMode> list) {
		cardList.addAll(list);

		notifyDataSetChanged();
		int size = cardList.size();
		// The empty state depends on the total after appending, not on the page. For example, 10
		// cards already shown plus an empty page gives a size of 10, so the view hides the empty
		// state and shows the no-more-data toast.
		switch (size) {
		case 0:
			showEmpty();
			break;
		default:
			hideEmpty();
			if(list ==null || list.size()==0){
				ToastUtil.showToast(mEGActivity, rs.getString(R.string.txt_nomore_data), Toast.LENGTH_SHORT);
			}
			break;
		}
	}

	public void hideEmpty() {
		if (emptyView != null) {
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			emptyView.setVisibility(View.GONE);
		}
	}

	public void showEmpty() {
		if (emptyView != null) {
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	public void onRefreshComplete() {
		if (mPullToRefreshListView != null) {
			mPullToRefreshListView.onRefreshComplete();
		}
	}
	public void notifyDataSetChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Removes every card whose id matches and notifies once per removal, then re-checks the empty
	 * state. Nothing happens while the adapter is null, that is before onCreate.
	 */
	public void notifyDataSetRemoved(int coupon_id) {
		if (adapter != null) {
			if (cardList.size()>0) {
				Iterator<CouponMode> iterator = cardList.iterator();
			    while(iterator.hasNext()){
			    	CouponMode mCouponMode = (CouponMode) iterator.next();
			    	if (mCouponMode.getCoupon_id()==coupon_id) {
			    		// Removing through the iterator keeps the loop valid. Removing from the
			    		// list directly while iterating would throw
			    		// ConcurrentModificationException.
			    		iterator.remove();
			    		adapter.notifyDataSetChanged();
					}
			    }
				if (cardList.size() == 0) {
					showEmpty();
				} else {
					hideEmpty();
				}
			} else {
				showEmpty();
			}
		}
	}
}
