/*
 * Shows a pull-to-refresh grid of users (fans, followed users, likers, discovery lists, event
 * registrants or a URL-driven list) inside an EGActivity and routes list requests to a
 * FansAndAttentionPresenter. The list kind is fixed by the constructor's type string, while
 * setParamId, setActivityId and setIsFromPersonAndSex must be called before onCreate because
 * initView reads them for the title and the adapter. Pull gestures send offset and timestamp
 * arguments to the presenter. Results delivered through the set/add methods go to resultOp, which
 * replaces or extends fansList, the list shared with the adapter and used for item clicks and
 * removals.
 */
package com.sylator.android.snsplatform.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.generalplatform.activity.PersonalDataActivity;
import com.sylator.android.snsplatform.activity.AddFriendActivity;
import com.sylator.android.snsplatform.activity.FansAndAttentionActivity;
import com.sylator.android.snsplatform.adapter.FansAndAttentionAdapter;
import com.sylator.android.snsplatform.mode.FansAndAttention;
import com.sylator.android.snsplatform.presenter.FansAndAttentionPresenter;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.PageEmptyHelper;
import com.sylator.android.utils.TitlebarHelper;
import com.sylator.android.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FansAndAttentionView implements LoadDataView, View.OnClickListener {

	private EGActivity egActicity;
	private PullToRefreshGridView pullToRefreshGridView;
	private FansAndAttentionAdapter fansAndAttentionAdapter;
	private FansAndAttentionPresenter fansAndAttentionPresenter;
	//粉丝集合
	private ArrayList<FansAndAttention> fansList = new ArrayList<FansAndAttention>();
    private int paramId; //用户ID（发现页为分类ID）
	private String type; //fans表示粉丝 attention表示关注
	/**
	 * Only read for the "register" kind, where it is passed to getRegistors.
	 */
	private String activityId;
	private boolean isFromPerson = false; //判断是否从个人中心进入
    private String sex = null; //判断粉丝或者关注的性别

    /**
     * The type string decides the title, the presenter call, the empty page and the adapter's
     * mode, and nothing here changes it later.
     */
    public FansAndAttentionView(EGActivity egActicity,  FansAndAttentionPresenter fansAndAttentionPresenter,String type){
		this.egActicity = egActicity;
		this.fansAndAttentionPresenter = fansAndAttentionPresenter;
		this.type = type;
	}

    @Override
    public void onCreate() {
        initView();
    }

	/**
	 * Title selection depends on isFromPerson, sex and paramId, so the setters must already have
	 * run; for a profile visit with sex other than "0" or "1" the title passed to TitleBarInit
	 * stays null, and "url_comm" gets no title here.
	 */
	private void initView() {
		if("fans".equals(type)){ //粉丝
            if(isFromPerson){
                String title = null;
                if("0".equals(sex)){
                    title = egActicity.getString(R.string.txt_she_fans);
                } else if("1".equals(sex)){
                    title = egActicity.getString(R.string.txt_he_fans);
                }
                TitlebarHelper.TitleBarInit(egActicity,title);
            } else {
                TitlebarHelper.TitleBarInit(egActicity,egActicity.getString(R.string.txt_myfans));
            }
		} else if("attention".endsWith(type)) { //关注
            if(isFromPerson){
                String title = null;
                if("0".equals(sex)){
                    title = egActicity.getString(R.string.txt_she_attention);
                } else if("1".equals(sex)){
                    title = egActicity.getString(R.string.txt_he_attention);
                }
                TitlebarHelper.TitleBarInit(egActicity,title);
            } else {
                TitlebarHelper.TitleBarInit(egActicity,egActicity.getString(R.string.txt_myattention));
            }
		}else if("praise".equals(type)) { //赞
            TitlebarHelper.TitleBarInit(egActicity,egActicity.getString(R.string.txt_praise));
		} else if("recommed".equals(type)) { //发现
            // For the discovery kind paramId picks the title: 1, 2 or 3 each map to one string,
            // and any other value leaves the title bar uninitialised.
            if(1==paramId){
                TitlebarHelper.TitleBarInit(egActicity,egActicity.getString(R.string.txt_city_hot));
            } else if(2==paramId){
                TitlebarHelper.TitleBarInit(egActicity,egActicity.getString(R.string.txt_recommend));
            } else if(3==paramId){
                TitlebarHelper.TitleBarInit(egActicity,egActicity.getString(R.string.txt_newest));
            }
        } else if("register".equals(type)){ //赛事进入
            TitlebarHelper.TitleBarInit(egActicity,egActicity.getString(R.string.txt_registered_users));
        }
		pullToRefreshGridView = (PullToRefreshGridView) egActicity.findViewById(R.id.fansAndAttention);
		fansAndAttentionAdapter = new FansAndAttentionAdapter(egActicity,fansAndAttentionPresenter);
        // The adapter gets the same type and origin flag so its cells can match the list kind.
        fansAndAttentionAdapter.setParams(type);
        fansAndAttentionAdapter.setIsFromPerson(isFromPerson);
		pullToRefreshGridView.setAdapter(fansAndAttentionAdapter);
		// BOTH enables pull-down (reload from the start) and pull-up (load more).
		pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Without a connection the spinner is stopped at once, since no request will call
				// resultOp to complete it.
				if(!isNetworkAvailable(egActicity)){
					showMessage("请检查您的网络");
					pullToRefreshGridView.onRefreshComplete();
				} else {
					if("fans".equals(type)){
						// Pull-down always asks for the first page: offset 0 and timestamp 0.
						fansAndAttentionPresenter.getFans(paramId, 0, 0);
					} else if("attention".endsWith(type)) {
						fansAndAttentionPresenter.getAttention(paramId,0,0);
					}else if("praise".equals(type)) {
						fansAndAttentionPresenter.getUp(paramId, 0, 0);
					} else if("recommed".equals(type)){
                        fansAndAttentionPresenter.getRecommed(paramId, 0, 0);
                    }  else if("register".equals(type)){
                        fansAndAttentionPresenter.getRegistors(activityId, paramId, 0, false);
                    } else if("url_comm".equals(type)){
                        try{
                            // The URL-driven list reads rUrl from the host activity; if the host
                            // is another EGActivity subclass the cast throws and the exception is
                            // only printed, so no request is sent.
                            FansAndAttentionActivity fanns = (FansAndAttentionActivity)egActicity;
                            fansAndAttentionPresenter.getUserList(fanns.rUrl, 0, 0);
                        } catch(Exception e){
                            e.printStackTrace();
                        }
                    }
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				if(!isNetworkAvailable(egActicity)){
					showMessage("请检查您的网络");
					pullToRefreshGridView.onRefreshComplete();
				} else {
					// With nothing loaded yet, pull-up behaves like a first-page load.
					if(fansList.size()==0){
						if("fans".equals(type)){
							fansAndAttentionPresenter.getFans(paramId, 0, 0);
						} else if("attention".endsWith(type)) {
							fansAndAttentionPresenter.getAttention(paramId,0,0);
						}else if("praise".equals(type)) {
							fansAndAttentionPresenter.getUp(paramId, 0, 0);
						} else if("recommed".equals(type)){
                            fansAndAttentionPresenter.getRecommed(paramId, 0, 0);
                        } else if("register".equals(type)){
                            fansAndAttentionPresenter.getRegistors(activityId, paramId, 0, false);
                        } else if("url_comm".equals(type)){
                            try{
                                FansAndAttentionActivity fanns = (FansAndAttentionActivity)egActicity;
                                fansAndAttentionPresenter.getUserList(fanns.rUrl, 0, 0);
                            } catch(Exception e){
                                e.printStackTrace();
                            }
                        }
					} else {
						if("fans".equals(type)){
							// Paging passes the count already held as the offset plus the first
							// item's timestamp; with 20 items loaded this calls getFans(paramId,
							// 20, fansList.get(0).getTimestamp()).
							fansAndAttentionPresenter.getFans(paramId, fansList.size(),fansList.get(0).getTimestamp());
						} else if("attention".endsWith(type)) {
							fansAndAttentionPresenter.getAttention(paramId, fansList.size(), fansList.get(0).getTimestamp());
						}else if("praise".equals(type)) {
							fansAndAttentionPresenter.getUp(paramId, fansList.size(), fansList.get(0).getTimestamp());
						} else if("recommed".equals(type)) {
                            fansAndAttentionPresenter.getRecommed(paramId, fansList.size(), fansList.get(0).getTimestamp());
                        } else if("register".equals(type)) {
                            // Registrant paging sends only the offset and a true flag instead of a
                            // timestamp, whereas a first load sends false.
                            fansAndAttentionPresenter.getRegistors(activityId, paramId, fansList.size(), true);
                        } else if("url_comm".equals(type)){
                            try{
                                FansAndAttentionActivity fanns = (FansAndAttentionActivity)egActicity;
                                fansAndAttentionPresenter.getUserList(fanns.rUrl, fansList.size(), fansList.get(0).getTimestamp());
                            } catch(Exception e){
                                e.printStackTrace();
                            }
                        }
					}
				}
			}
		});
		pullToRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The grid position is used directly as an index into fansList, so the list and
				// the adapter data must stay the same list.
				bundle.putString("userId",fansList.get(position).getUser_id()+"");
				bundle.putInt("position",position);
				egActicity.showActivity(egActicity, PersonalDataActivity.class, bundle);
			}
		});
	}

	@Override
	public void reset() {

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
		// Every user-facing message, including the network and end-of-list texts, appears as a
		// short toast.
		ToastUtil.showToast(egActicity,message,Toast.LENGTH_SHORT);
	}

	@Override
	public void addItemList(List<?> itemList) {

	}

	/**
	 * The int type tells a first page (0) from a later page (1): a non-empty list goes to
	 * resultOp, an empty first page shows the empty view, and an empty later page reports that
	 * everything is loaded.
	 */
	public void setFansItemList(List<?> itemList, int type) {
		if (itemList != null && itemList.size() > 0) {
			resultOp(itemList, type);
		} else {
			if (type == 0) {
				showEmptyPage();
			} else if (1 == type) {
				showMessage("已加载全部");
				pullToRefreshGridView.onRefreshComplete();
			}
		}
	}

	/**
	 * Unlike the sibling setters, any type other than 0 counts as a later page here, so an empty
	 * result always ends in either the empty page or the all-loaded toast.
	 */
	public void addUpList(List<?> upList, int type) {
		if (upList != null && upList.size() > 0) {
			resultOp(upList, type);
		} else {
            if (type == 0) {
                showEmptyPage();
            } else {
                showMessage("已加载全部");
                pullToRefreshGridView.onRefreshComplete();
            }
		}
	}

    public void setRecommedData(List<?> recommedList, int type){
        if (recommedList != null && recommedList.size() > 0) {
            resultOp(recommedList, type);
        } else {
            if (type == 0) {
                showEmptyPage();
            } else if (1 == type) {
                showMessage("已加载全部");
                pullToRefreshGridView.onRefreshComplete();
            }
        }
    }

    /**
     * Result entry for the "url_comm" kind; same rules as setFansItemList.
     */
    public void setCommUrlData(List<?> recommedList, int type){
        if (recommedList != null && recommedList.size() > 0) {
            resultOp(recommedList, type);
        } else {
            if (type == 0) {
                showEmptyPage();
            } else if (1 == type) {
                showMessage("已加载全部");
                pullToRefreshGridView.onRefreshComplete();
            }
        }
    }

    /**
     * Registrant results; an empty first page falls through showEmptyPage's type checks, so only
     * the grid is hidden.
     */
    public void setRegisterData(List<?> registerList, int type){
        if (registerList != null && registerList.size() > 0) {
            resultOp(registerList, type);
        } else {
            if (type == 0) {
                showEmptyPage();
            } else if (1 == type) {
                showMessage("已加载全部");
                pullToRefreshGridView.onRefreshComplete();
            }
        }
    }

	/**
	 * Delegates the follow-state change of one cell to the adapter; the type argument is not read,
	 * and any exception from the adapter is printed and swallowed.
	 */
	public void setAttentionResult(int type,int status,int position){
		try {
			fansAndAttentionAdapter.updateAttentionView(position, pullToRefreshGridView, status);

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the title bar back button is handled, finishing the host activity.
		switch (v.getId()) {
		case R.id.titlebar_back:
			egActicity.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 设置用户ID
	 * @param paramId
	 */
	public void setParamId(int paramId){
		this.paramId = paramId;
	}

    public void setActivityId(String activityId){
        this.activityId = activityId;
    }

	public void setIsFromPersonAndSex(boolean isFromPerson,String sex){
         // Must run before onCreate, because initView and the adapter read both values only once
         // there.
         this.isFromPerson = isFromPerson;
         this.sex = sex;
    }

	/**
	 * Completes the refresh first so the spinner stops even if the cast or adapter update fails;
	 * the list is cast unchecked to FansAndAttention, so a list of another element type fails when
	 * items are read.
	 */
	public void resultOp(List<?> list, int type) {
		pullToRefreshGridView.onRefreshComplete();
		if (type == 0) {
			// A first page builds a fresh list, dropping earlier items, so a pull-down never shows
			// stale entries.
			fansList = new ArrayList<FansAndAttention>();
			fansList.addAll((Collection<? extends FansAndAttention>) list);
			fansAndAttentionAdapter.setFansAndAttentionData(fansList);
			fansAndAttentionAdapter.notifyDataSetChanged();
		} else {
			// Later pages append in arrival order, so index 0 and its timestamp stay those of the
			// first page.
			fansList.addAll((Collection<? extends FansAndAttention>) list);
			fansAndAttentionAdapter.setFansAndAttentionData(fansList);
			fansAndAttentionAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 显示空白Empty页
	 */
	public void showEmptyPage(){
		// The grid is hidden for every kind, but only "fans" and "attention" get an image and
		// text; other kinds just hide the grid.
		pullToRefreshGridView.setVisibility(View.GONE);
        if("fans".equals(type)){
            if(isFromPerson){
                PageEmptyHelper.PageEmptyShow(egActicity, R.drawable.no_attention, R.string.no_fans_other);
            } else {
                String nofans = egActicity.getResources().getString(R.string.no_fans);
                String nofansshow = egActicity.getResources().getString(R.string.no_fans_show);
                PageEmptyHelper.PageEmptyFansShow(egActicity, R.drawable.no_fans, nofans, nofansshow);
            }
        } else if("attention".endsWith(type)) {
            if(isFromPerson){
                PageEmptyHelper.PageEmptyShow(egActicity,R.drawable.no_attention,R.string.no_attention_other);
            } else {
                PageEmptyHelper.PageEmptyShow(egActicity,R.drawable.no_attention,R.string.no_attention);
                //显示找关注的人按钮
                TextView findFannyText = (TextView) egActicity.findViewById(R.id.lookFanny);
                findFannyText.setVisibility(View.VISIBLE);
                findFannyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        egActicity.showActivity(egActicity, AddFriendActivity.class);
                        egActicity.finish();
                    }
                });
            }
        }
	}

	/**
	 * 跳转Library轻量注册完善用户信息页面
	 */
	public void toCompleteUserInfo(){
		Bundle bundle = new Bundle();
		// Passes the stored mobile number of the logged-in user to the light-registration
		// completion page.
		bundle.putString("mobile", LoginStatus.getUserMobile(egActicity));
		egActicity.toCompleteLightRegist(bundle);
	}

	/**
	 * 是否关注和位置
	 * @param position
	 * @param status
	 * @param isAttention
	 */
	public void setPositionAndAttenion(int position,int status , boolean isAttention){
		// When isAttention is false the item stays and only its cell's follow state is redrawn;
		// when true the item is removed from the shared list.
		if(!isAttention){
			fansAndAttentionAdapter.updateAttentionView(position, pullToRefreshGridView , status);
		} else {
			fansList.remove(position);
			// Removing the last item switches to the empty page; for example, unfollowing the only
			// entry leaves size 0 and shows it before the adapter refresh.
			if(fansList.size()==0){
                showEmptyPage();
			}
			fansAndAttentionAdapter.notifyDataSetChanged();
		}
	}

	public boolean isNetworkAvailable(EGActivity actv) {
		boolean isNetworkAvailable = false;
		// The application context is used for the system service lookup, so the result does not
		// depend on the activity's window state.
		ConnectivityManager manager = (ConnectivityManager) actv.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo[] networkinfo = manager.getAllNetworkInfo();
		if (networkinfo == null || networkinfo.length < 1) {
			return false;
		}
		// Any single network in CONNECTED state is enough; a missing manager, a null or empty info
		// array, or no connected entry all give false.
		for (int i = 0; i < networkinfo.length; i++) {
			if (networkinfo[i].getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}
		return isNetworkAvailable;
	}
}
