/*
 * Presenter for the swipeable show-detail pager: it keeps the show list and start position from
 * the constructor, createView builds a ShowDetailSideslipView from them, and the after-login
 * methods forward to that view. createView must run first, because the forwarding methods use the
 * view it sets.
 */
package com.sylator.android.snsplatform.presenter;

import com.sylator.android.base.EGActivity;
import com.sylator.android.snsplatform.mode.LabelGroupMode;
import com.sylator.android.snsplatform.view.ShowDetailSideslipView;

import java.util.ArrayList;

/**
 * ShowDetailSideslipInterface实现
 */
public class ShowDetailSideslipInterfaceImpl implements ShowDetailSideslipInterface {
	private static String TAG = "ShowDetailSideslipInterfaceImpl";
	private EGActivity egActivity;
	private ShowDetailSideslipView showDetailSideslipView;
	/**
	 * The constructor replaces this empty list with the caller's list.
	 */
	private ArrayList<LabelGroupMode> list = new ArrayList<LabelGroupMode>();
	private int position;

	public ShowDetailSideslipInterfaceImpl(EGActivity egActivity,
			ArrayList<LabelGroupMode> list, int position) {
		super();
		this.egActivity = egActivity;
		this.list = list;
		this.position = position;
	}

	@Override
	public void createView() {
		// The view gets this presenter along with the list and position.
		showDetailSideslipView = new ShowDetailSideslipView(egActivity, list,
				position, this);
		showDetailSideslipView.onCreate();

	}

	@Override
	public void getData(String url) {
	}

	//登陆后操作
	public void addCommentAfterLogin(){
		// Throws if createView or setShowDetailSideslipView has not set the view.
		showDetailSideslipView.addCommentAfterLogin();
	}
	//登陆后操作
	public void addPraiseAfterLogin(){
		showDetailSideslipView.addPraiseAfterLogin();
	}
    //登陆后操作
    public void addAttentionAfterLogin(){
        showDetailSideslipView.addAttentionAfterLogin();
    }
	//登陆后操作
	public void addShareAfterLogin(){
		showDetailSideslipView.addShareAfterLogin();
	}

    //登陆后操作
    public void addChatAfterLogin(){
        showDetailSideslipView.addChatAfterLogin();
    }

	public ShowDetailSideslipView getShowDetailSideslipView() {
		return showDetailSideslipView;
	}

	public void setShowDetailSideslipView(
			ShowDetailSideslipView showDetailSideslipView) {
		this.showDetailSideslipView = showDetailSideslipView;
	}

}
