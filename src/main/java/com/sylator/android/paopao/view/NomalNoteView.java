/*
 * Shows one opened bubble post as an overlay: its title, text, optional picture, author avatar,
 * likes and a pull-to-refresh comment list. setData stores a PaoPaoDetailBean, and updateView
 * draws it; the bean stays the shared state that later paging, likes and comments change. Likes
 * and comments are applied to the bean and the screen at once, then sent through the bean's
 * request methods. The replies come back to mHandler, which pages comments and rolls back a failed
 * like or comment. Closing plays an exit animation, then asks the parent BlowSendAnimView to
 * replay its animation, or removes this view after a delete.
 */
package com.sylator.android.paopao.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.generalplatform.activity.PersonalDataActivity;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.msgplatform.view.InputView;
import com.sylator.android.paopao.adapter.PaoPaoCommentAdapter;
import com.sylator.android.paopao.bean.PaoPaoCommentBean;
import com.sylator.android.paopao.bean.PaoPaoDetailBean;
import com.sylator.android.paopao.utils.DensityUtil;
import com.sylator.android.paopao.utils.ScreenBean;
import com.sylator.android.paopao.utils.ScreenUtils;
import com.sylator.android.snsplatform.mode.FansAndAttention;
import com.sylator.android.snsplatform.presenter.EmojiTableParse;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.brivarex.util.VlinkTimeUtil;

import java.util.Date;

public class NomalNoteView extends RelativeLayout implements View.OnClickListener {

	public NomalNoteView(Context context) {
		super(context);
		initView();
	}

	public NomalNoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	ImageButton mCloseButton;

	public PaoPaoDetailBean bean;
	ImageButton mMoreButton;
	LinearLayout mZanlLayout;
	TextView mZantTextView;
	ZanAllHeadView mAllHeadView;
	PullToRefreshListView mCommentListView;
	private BlowSendAnimView blowSendAnimView;
	TextView paoTitletTextView;
	UnderlineTextView paoContentTextView;
	ImageView zanImageView;
	TextView zanTextView;
	LinearLayout mainLayout;
	PaoPaoCommentAdapter adapter;
	/**
	 * When true, closing replays the parent's animation; the delete reply sets it false so closing
	 * removes this view instead.
	 */
	boolean isRunAnim = true;
	InputView mInputView;
	/**
	 * Inflates the layout, builds the image options, finds the child views and wires the
	 * listeners. The edit-mode return stops the layout preview from casting the context to
	 * Activity and reaching the network code.
	 */
	private void initView() {
		setBackgroundResource(R.color.paopao_page_bg_tr);
		inflate(getContext(), R.layout.paopao_base_pager_view, this);
		if (isInEditMode()) {
			return;
		}
		// Called before ScreenBean.screenWidth is read below to size the picture.
		ScreenUtils.initScreen((Activity) getContext());
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.show_default_color)
				.showImageForEmptyUri(R.color.show_default_color)
				.showImageOnFail(R.color.show_default_color)
				.resetViewBeforeLoading(false).delayBeforeLoading(50)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(false)
				.displayer(new SimpleBitmapDisplayer()).build();
		headOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head)
				.showImageOnFail(R.drawable.default_head)
				.resetViewBeforeLoading(false).delayBeforeLoading(50)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(false)
				.displayer(new SimpleBitmapDisplayer()).build();
		mheadMainLayout = (RelativeLayout) findViewById(R.id.head_relative);
		mCloseButton = (ImageButton) findViewById(R.id.image_close);
		mHeadView = (ImageView) findViewById(R.id.image_head_view);
		mMoreButton = (ImageButton) findViewById(R.id.paopao_more);
		mZanlLayout = (LinearLayout) findViewById(R.id.paopao_zan);
		mZantTextView = (TextView) findViewById(R.id.paopao_zan_txt);
		mAllHeadView = (ZanAllHeadView) findViewById(R.id.zanAllHeadView1);
		mCommentListView = (PullToRefreshListView) findViewById(R.id.listview_comments);
		// Stays hidden until setlistVisable finds at least one comment.
		mCommentListView.setVisibility(View.INVISIBLE);
		paoTitletTextView = (TextView) findViewById(R.id.pao_write_title);
		paoContentTextView = (UnderlineTextView) findViewById(R.id.paopao_write_content);
		paoImageView = (ImageView) findViewById(R.id.paopao_write_img);
		paoImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Half of the screen width less 120dp. On a 1080px screen where 120dp is 360px, the height
		// is (1080 - 360) / 2 = 360px.
		paoImageView.getLayoutParams().height = (ScreenBean.screenWidth - DensityUtil
				.dip2px(getContext(), 120)) / 2;
		mainLayout = (LinearLayout) findViewById(R.id.main_linearlayout);
		zanImageView = (ImageView) findViewById(R.id.paopao_zan_image);
		zanTextView = (TextView) findViewById(R.id.paopao_zan_txt);
		mZanlLayout.setOnClickListener(this);
		dividerOneView = findViewById(R.id.divier_one);
		dividerTwoView = findViewById(R.id.divier_two);
		dividerThreeView = findViewById(R.id.divider_three_view);
		dividerThreeView.setVisibility(View.GONE);
		mCloseButton.setOnClickListener(this);
		mMoreButton.setOnClickListener(this);
		mInputView = (InputView) findViewById(R.id.inputView1);
		mInputView.keyboardFooter.setBackgroundResource(R.color.white);
		mInputView.getReplyEditDetail().setHint("添加评论");
		mInputView.setButtonClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				commentOpertion(true);
			}
		});
		// swallow clicks on the header so they don't reach views beneath
		findViewById(R.id.head_relative).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
					}
				});
		// Both directions reuse getPaopao and differ only in bean.offset, which mHandler reads to
		// choose between replacing and appending the list.
		mCommentListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Offset 0 asks for the first page again; mHandler clears the old list
						// when this reply arrives.
						bean.offset = 0;
						bean.getPaopao(getContext(), mHandler, bean.activeId);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The next page starts after the comments already held, so with 20 loaded
						// the request uses offset 20.
						bean.offset = bean.commentBeans.size();
						bean.getPaopao(getContext(), mHandler, bean.activeId);
					}
				});
	}

	ImageView mHeadView,paoImageView;
	DisplayImageOptions headOptions, options;
	View dividerOneView, dividerTwoView, dividerThreeView;
	RelativeLayout mheadMainLayout;

	/**
	 * A null bean is ignored, so the view keeps showing the previous post.
	 */
	public void setData(PaoPaoDetailBean bean) {
		if (bean != null) {
			this.bean = bean;
			updateView();
		}
	}

	/**
	 * Fills every part of the view from the bean. It can run again, and each run builds a new
	 * adapter over the bean's own commentBeans list, so later changes to that list appear after
	 * notifyDataSetChanged.
	 */
	public void updateView() {
		if (bean != null) {
			changeBgTheme();
			if (bean.commentBeans.size() > 0) {
				dividerThreeView.setVisibility(View.VISIBLE);
			}
			adapter = new PaoPaoCommentAdapter(getContext(), bean.commentBeans,mCommentListView.getRefreshableView());
			mCommentListView.setAdapter(adapter);
			// A first page shorter than DEFAULT_PAGE_SIZE means there is nothing more to load, so
			// only pull-down stays enabled.
			if (bean.commentBeans.size() < PaoPaoDetailBean.DEFAULT_PAGE_SIZE) {
				mCommentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			paoTitletTextView.setText(bean.title);
			paoContentTextView.setText(bean.content);
			ImageLoader.getInstance().displayImage(bean.fromUserAvatar,
					mHeadView, headOptions);
			if (!TextUtils.isEmpty(bean.image)) {
				paoImageView.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(bean.image, paoImageView,
						options);
			} else {
				paoImageView.setVisibility(View.GONE);
			}
			// Needs the context to be an EGActivity; the author id is sent as a string under
			// "userId".
			mHeadView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("userId", bean.fromUserId + "");
					((EGActivity) getContext()).showActivity(
							(Activity) getContext(),
							PersonalDataActivity.class, bundle);
				}
			});
			zanViewUpdate();
			changePadding();
		}
	}

	/**
	 * Collapses the list to zero height when there are no comments and lets it fill its parent
	 * otherwise, so an empty list takes no room.
	 */
	public void changePadding() {
		if (bean != null) {
			setlistVisable();
			int i = ScreenBean.scrrenHeight / 4;
			if (bean.commentBeans == null || bean.commentBeans.size() == 0) {
				((RelativeLayout.LayoutParams) mCommentListView
						.getLayoutParams()).height = 0;
			}else {
				((RelativeLayout.LayoutParams) mCommentListView
						.getLayoutParams()).height = ViewGroup.LayoutParams.MATCH_PARENT;
			}
		}
	}

	/**
	 * Only isPraise == 1 shows the liked text and icon; any other value shows the plain ones. The
	 * row of liker heads is refreshed from the bean each time.
	 */
	public void zanViewUpdate() {
		if (bean.isPraise == 1) {
			mZantTextView.setText("已赞");
			zanImageView.setImageResource(R.drawable.paopao_zan_selected_bg);
		} else {
			mZantTextView.setText("赞");
			zanImageView.setImageResource(R.drawable.paopao_zan_namal_bg);
		}
		mAllHeadView.setData(bean);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		try {
			// If the parent is not a BlowSendAnimView the cast fails, the field stays null, and
			// closing only hides the input and clears the background.
			blowSendAnimView = (BlowSendAnimView) getParent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives results from the bean's request methods on the main thread; msg.what chooses the
	 * request and msg.obj carries its result.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PaoPaoDetailBean.REQUET_GET:
				try {
					mCommentListView.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// With offset 0 this page replaces the list and turns pull-up back on; otherwise
				// it is appended. A page shorter than DEFAULT_PAGE_SIZE turns pull-up off again.
				PaoPaoDetailBean rbean = (PaoPaoDetailBean) msg.obj;
				if (bean != null) {
					if (bean.offset == 0) {
						mCommentListView.setMode(PullToRefreshBase.Mode.BOTH);
						bean.commentBeans.clear();
					}
					bean.commentBeans.addAll(rbean.commentBeans);
					adapter.notifyDataSetChanged();
					changePadding();
					if(rbean.commentBeans.size()<PaoPaoDetailBean.DEFAULT_PAGE_SIZE){
						mCommentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
				break;
			case PaoPaoDetailBean.REQUET_PRAISE:
				boolean praised = (Boolean) msg.obj;
				if (praised) {
					Log.d("tag", "zan ok");
				} else {
					Toast.makeText(getContext(), bean.msg + "",
							Toast.LENGTH_SHORT).show();
					// The like was already applied locally, so toggling again without a request
					// undoes it.
					zanPertion(false);
				}
				break;
			case PaoPaoDetailBean.REQUET_ADD_COMMENT:
				PaoPaoCommentBean comment = (PaoPaoCommentBean) msg.obj;
				Log.d("tag", "评论返回");
				if (comment != null) {
					if (comment.addComment) {
						Log.d("tag", "评论返回ok:" + bean.commentBeans);
					} else {
						Toast.makeText(getContext(), comment.msg + "",
								Toast.LENGTH_SHORT).show();
						// Takes the comment that commentOpertion inserted for display back out of
						// the list when the server refuses it.
						bean.commentBeans.remove(comment);
					}
				}
				adapter.notifyDataSetChanged();
				if (bean.commentBeans.size() > 0) {
					dividerThreeView.setVisibility(View.VISIBLE);
				}
				break;
			case PaoPaoDetailBean.REQUET_DELETE:
				boolean deleted = (Boolean) msg.obj;
				if (deleted) {
					Log.d("tag", "zan ok");
					// Set before closing so the delayed step removes this view instead of
					// replaying the parent's animation.
					isRunAnim=false;
					ToastUtil.showToast(getContext(), "删除成功", Toast.LENGTH_SHORT,
							Gravity.CENTER);
					onClick(mCloseButton);
				} else {
					ToastUtil.showToast(getContext(), bean.msg + "",
							Toast.LENGTH_SHORT, Gravity.CENTER);
				}
				break;
			}
		}
	};

	/**
	 * Routes clicks from the close button, the like area and the more button, and runs again from
	 * mHandler after a delete.
	 */
	public void onClick(View v) {
		Log.d("tag", "click ");
		if (v.equals(mCloseButton)) {
			if(mInputView!=null){
				mInputView.hideKeyBoard();
				mInputView.setVisibility(View.GONE);
			}
			// Clearing the background drops the see-through page colour before the exit animation
			// plays.
			setBackgroundResource(0);
			if (blowSendAnimView != null) {
				Animation anim = AnimationUtils.loadAnimation(getContext(),
						R.anim.pao_send_pao_note_root_anim);
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						// The view is hidden as soon as the animation starts.
						setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
				startAnimation(anim);
				// After 300ms, either replays the parent's animation or removes this view from it,
				// following isRunAnim.
				postDelayed(new Runnable() {

					@Override
					public void run() {
						try {
							if(isRunAnim){
								blowSendAnimView.showAnim();
							}else{
								blowSendAnimView.removeView(NomalNoteView.this);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 300);
			}

		} else if (v.equals(mZanlLayout)) {
			zanPertion(true);
		} else if (v.equals(mMoreButton)) {
			// The popup gets the handler and bean; its delete action sends deleteOpertion, and the
			// reply arrives as REQUET_DELETE.
			PaoPaoMorePopWindow morePopWindow = new PaoPaoMorePopWindow(
					getContext(), mHandler, bean, new OnClickListener() {

						@Override
						public void onClick(View v) {
							bean.deleteOpertion(getContext(), mHandler,
									bean.paopaoId);
						}
					});
			morePopWindow.showAtLocation(this, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/**
	 * Does nothing unless a user is logged in. It puts the typed comment at the top of the list at
	 * once, clears the input, and sends it only when isRequestNet is true; a refusal removes the
	 * entry in mHandler.
	 */
	public void commentOpertion(boolean isRequestNet) {
		MineInfo info = LoginStatus.getLoginInfo(getContext());
		if (info != null) {
			FansAndAttention afn = new FansAndAttention();
			afn.setUser_id(info.getUserId());
			afn.setUser_avatar(info.getUserImage());
			PaoPaoCommentBean commentBean = new PaoPaoCommentBean();
			// The cast keeps the low 32 bits of the clock, giving the local entry an id before the
			// server replies.
			commentBean.commentId = (int) System.currentTimeMillis();
			CharSequence msg=mInputView.getReplyEditDetail().getText();
			String inputContent=EmojiTableParse.convertToMsg(msg, getContext());
			commentBean.content = inputContent;
			commentBean.retime = VlinkTimeUtil.getexpiredDate(new Date());
			commentBean.userId = info.getUserId();
			commentBean.userAvatar = info.getPpAvatar();
			// The newest comment is at index 0, so the new floor is one above it: top floor 7
			// gives 8, and an empty list gives 1.
			int floor = 0;
			if (bean.commentBeans.size() > 0) {
				floor = bean.commentBeans.get(0).floor;
			}
			commentBean.floor = floor + 1;
			bean.commentBeans.add(0, commentBean);
			adapter.notifyDataSetChanged();
			changePadding();
			dividerThreeView.setVisibility(View.VISIBLE);
			mInputView.getReplyEditDetail().setText(null);
			if (isRequestNet) {
				bean.commentOpertion(getContext(), mHandler, bean.paopaoId,
						commentBean.content, commentBean);
			}
		}
	}

	/**
	 * Flips the current user's like on the bean and the screen, and sends the new state when
	 * requestNet is true; mHandler calls it with false to undo a refused like.
	 */
	public void zanPertion(boolean requestNet) {
		MineInfo info = LoginStatus.getLoginInfo(getContext());
		if (info != null) {
			FansAndAttention afn = new FansAndAttention();
			afn.setUser_id(info.getUserId());
			afn.setUser_avatar(info.getPpAvatar());
			// With praiseNum 5 and isPraise 0, a click gives 6 and 1 and puts the user first among
			// the likers; any non-zero isPraise is treated as liked and counts down.
			if (bean.isPraise == 0) {
				bean.praiseNum++;
				bean.isPraise = 1;
				bean.fansAttentions.add(0, afn);
				zanViewUpdate();
			} else {
				bean.praiseNum--;
				bean.isPraise = 0;
				bean.fansAttentions.remove(afn);
			}
			zanViewUpdate();
			if (requestNet) {
				bean.praiseOpertion(getContext(), mHandler, bean.paopaoId,
						bean.isPraise);
			}
		}
	}

	public void changeBgTheme() {
		if (bean != null) {
			// Sex code 1 picks the man_ colours and background; any other value picks the women
			// ones.
			boolean man = bean.fromUserSex == 1 ? true : false;
			if (man) {
				dividerOneView.setBackgroundResource(R.color.paopao_page_man_divider);
				dividerTwoView.setBackgroundResource(R.color.paopao_page_man_divider);
				mainLayout.setBackgroundResource(R.drawable.paopao_pager_man_bg);
				paoContentTextView.setLineColor(Color.parseColor("#5cabf6"));
			} else {
				dividerOneView.setBackgroundResource(R.color.paopao_page_women_diver);
				dividerTwoView.setBackgroundResource(R.color.paopao_page_women_diver);
				mainLayout.setBackgroundResource(R.drawable.paopao_pager_bg_women);
				paoContentTextView.setLineColor(Color.parseColor("#f196c9"));
			}
		}
	}
	public void setlistVisable() {
		if(bean.commentBeans.size()==0){
			mCommentListView.setVisibility(View.INVISIBLE);
		}else{
			mCommentListView.setVisibility(View.VISIBLE);
		}
	}
}
