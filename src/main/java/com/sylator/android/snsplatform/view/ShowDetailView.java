/*
 * Runs the detail screen for a single show post. The presenter passes an AttentionShow to
 * setShowDetailData, and updateHeadView fills a list header with the author, the photo or activity
 * block, the follow button, the praise avatars and the comments, then sets up every click. User
 * actions such as praise, comment, share, delete and follow go to ShowDetailPresenterImpl. The
 * presenter calls back into UpdatePraiseUI, updateCommentUI, setShowDetailCommentData,
 * cancelDelComment and updateDelEmptyUI to patch the screen. New and deleted comments change the
 * list before the request ends and are rolled back or completed when the result comes in. onCreate
 * must run before setShowDetailData, because it creates the list, header, adapter and avatar count
 * that the data methods use.
 */
package com.sylator.android.snsplatform.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.sylator.android.R;
import com.sylator.android.activityplatform.activity.DetailActivity;
import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.activity.ShopDetailActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.common.view.CircleImageView;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.common.view.TagImageView;
import com.sylator.android.generalplatform.activity.PersonalDataActivity;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.generalplatform.mode.ShareTempletInfo;
import com.sylator.android.msgplatform.activity.PrivateChatActivity;
import com.sylator.android.snsplatform.activity.FansAndAttentionActivity;
import com.sylator.android.snsplatform.activity.ShowLargeImageActivity;
import com.sylator.android.snsplatform.adapter.ShowCommentAdapter;
import com.sylator.android.snsplatform.mode.AttentionShow;
import com.sylator.android.snsplatform.mode.ShowComment;
import com.sylator.android.snsplatform.mode.ShowPraise;
import com.sylator.android.snsplatform.mode.ShowTag;
import com.sylator.android.snsplatform.presenter.EmojiSelectHelper;
import com.sylator.android.snsplatform.presenter.EmojiSelectHelper.OnFaceOprateListener;
import com.sylator.android.snsplatform.presenter.EmojiTableParse;
import com.sylator.android.snsplatform.presenter.ShowDetailPresenterImpl;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.DialogHelper.OnResponseListener;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.NetworkHelper;
import com.sylator.android.utils.PhotoUtils;
import com.sylator.android.utils.ScreenHelper;
import com.sylator.android.utils.ShareHelper;
import com.sylator.android.utils.TitlebarHelper;
import com.sylator.android.utils.ToastUtil;
import com.sylator.android.volley.VolleySingleton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the presenter's LoadDataView and as the one click listener for the back button, the send
 * button and the header action buttons; onClick tells them apart by view id.
 */
public class ShowDetailView implements LoadDataView, OnClickListener {
	// 我的show详情
	public static final int REQUEST_CODE_ATTENTION = 3;
	/**
	 * Request codes handed to toLogin so the host activity knows which action needed a login; this
	 * class passes COMMENT, PRAISE, SHARE and CHAT.
	 */
	public static final int REQUEST_CODE_COMMENT = 1;
	public static final int REQUEST_CODE_PRAISE = 2;
	public static final int REQUEST_CODE_SHARE = 4;
	// 删除评论请求code
	public static final int REQUEST_CODE_COMMENT_DEL = 5;
	public static final int REQUEST_CODE_CHAT = 6;
	/**
	 * These two values pick the branch in updatePraiseHeader and are sent as the "type" extra of
	 * the praise broadcast.
	 */
	private static int UPDATE_TYPE_CANCEL = 1;
	private static int UPDATE_TYPE_ADD = 2;
	/**
	 * Operation value that the follow button passes to presenter.addAtttention.
	 */
	private static int ADD_ATTENTION = 1;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView listView;
	private ShowCommentAdapter adapter;
	private TextView replyDetailBtn;
	/**
	 * Host activity; it supplies every view lookup, the resources, navigation through showActivity
	 * and toLogin, and the broadcasts.
	 */
	private EGActivity mActivity;
	private InputMethodManager inputMethodManager;
	private TextView shopLable;
	private ImageView shopLableImg;
	/**
	 * Square image holder sized to the screen width; showDetailTag draws tag views on top of it.
	 */
	private TagImageView showDetailImage;

	private RelativeLayout acivityShowLinear;
	private LinearLayout praiseHeadsLinearLayout;
	private LinearLayout commentDetailLinearLayout;
	private LinearLayout praiseLinearLayout;
	private LinearLayout shareDetailLinearLayout;
	private TextView praiseDetail;
	private LinearLayout isAttentionLinear;
	private TextView isAttentionTxt;
	private ImageView isAttentionBtn;
	private TextView praiseCount;
	private TextView praiseTxt;
	private RelativeLayout shopLableRel;
	private ShowDetailPresenterImpl showDetailPresenter;
	/**
	 * addComment sets this true when a send starts, and while it is true further sends only show a
	 * retry toast. In this class it is set back to false only on the no-network path.
	 */
	public boolean isPublish;
	/**
	 * When true, updateHeadView focuses the input and opens the soft keyboard as soon as data
	 * arrives.
	 */
	private boolean isComment = false;
	/**
	 * Index of this show in the screen that opened it; it goes back to the presenter on refresh
	 * and delete and into the praise broadcast.
	 */
	private int position = 0; // position记录
	private View headView;
	private EditText replyEditDetail;
	/**
	 * Number of praise avatars that fit in one row, from calculate(). When there are more likers
	 * than this, the total count label is shown instead of more avatars.
	 */
	private int count = 0; // 显示的头像个数
	/**
	 * Praise count taken when the header loads; addPraise passes it to presenter.praise.
	 */
	private int praiseCountValue = 0;
	/**
	 * Show type from the data: 2 is an activity show, 1 and 3 are normal and shop shows. It
	 * decides the header layout, the share content and the type sent with comments.
	 */
	private int type;
	private boolean isShow = true;
	/**
	 * Id of the displayed show, used in comment URLs, praise, comment, share and delete calls.
	 */
	private int showId;
	private ImageLoader imageLoader;
	/**
	 * List returned by getPraise_list. updatePraiseHeader changes it in place, and it is sent in
	 * praise broadcasts.
	 */
	private ArrayList<ShowPraise> praiseList;
	/**
	 * Tags of type 1 or 3, gathered by showDetailTag; addShare joins them into hashtag share text.
	 */
	private ArrayList<ShowTag> tagList = new ArrayList<ShowTag>();
	/**
	 * Target of the next comment. A zero id or an empty name means a top-level comment rather than
	 * a reply.
	 */
	private int replyId;
	private String replyName;
	private PopupWindow morePop;
	private AttentionShow attentionShow;
	/**
	 * Null until updateHeadView assigns it. The methods that add, remove or index comments read it
	 * directly, so they only work after data has loaded.
	 */
	private ArrayList<ShowComment> commentList = null;
	/**
	 * Activity id and activity text kept for addShare when the show type is 2.
	 */
	private int activityId;
	private String activityShowContentStr;
	private LinearLayout showDeatilParent;
	private int bottomBarHeight;
	private ImageView keyboardFaceShowHide;
	/**
	 * Emoji panel container in the activity layout; its visibility follows isVisbilityFace.
	 */
	private View keyboardFooter;
	/**
	 * Built on the first tap of the face button and reused after that.
	 */
	private EmojiSelectHelper mFaceHelper;
	private boolean isVisbilityFace; // emoji键盘是否显示
	private View back;
	/**
	 * Image URL of the show; addShare uses it as the share image.
	 */
	private String showImageUrl = null;
	/**
	 * When true, praise changes are not broadcast; the flag is also passed along with follow
	 * requests.
	 */
	private boolean isFromMyShow = false;
	/**
	 * Controls whether the more-popup offers chat on shows that belong to other users.
	 */
	private boolean showChat = false;
	private LayoutInflater inflater;
	private int screenWidth;

	/**
	 * Only stores the arguments and gets the shared Volley ImageLoader and the inflater. Views are
	 * looked up later, in onCreate and updateHeadView.
	 */
	public ShowDetailView(EGActivity egActivity, ShowDetailPresenterImpl showDetailPresenter, String replyName, int replyId, boolean isComment, int position, boolean isFromMyShow, boolean showChat) {
		this.mActivity = egActivity;
		this.showDetailPresenter = showDetailPresenter;
		imageLoader = VolleySingleton.getInstance(egActivity).getImageLoader();
		this.position = position;
		this.replyName = replyName;
		this.replyId = replyId;
		this.isComment = isComment;
		this.isFromMyShow = isFromMyShow;
		this.showChat = showChat;
		inflater = mActivity.getLayoutInflater();
	}

	/**
	 * Builds the fixed parts of the screen: title bar, list with a header, comment adapter and
	 * avatar count. It also prepares the emoji keyboard. It must run before any data arrives.
	 */
	@Override
	public void onCreate() {
		TitlebarHelper.TitleBarInit(mActivity, mActivity.getResources().getString(R.string.txt_show_detail));
		back = mActivity.findViewById(R.id.titlebar_back);
		back.setOnClickListener(this);
		showDeatilParent = (LinearLayout) mActivity.findViewById(R.id.show_detail_parent);

		mPullToRefreshListView = (PullToRefreshListView) mActivity.findViewById(R.id.showDetialListView);
		// Pull-to-refresh stays off until updateHeadView or updateCommentUI finds comments and
		// switches it to BOTH.
		mPullToRefreshListView.setMode(Mode.DISABLED);
		listView = mPullToRefreshListView.getRefreshableView();
		headView = inflater.inflate(R.layout.show_detail_head, null);
		// The header is added as a non-selectable row, but it still takes a list position.
		// onItemClick allows for this when it maps a tapped row to a comment.
		listView.addHeaderView(headView, null, false);

		adapter = new ShowCommentAdapter(mActivity);
		listView.setAdapter(adapter);

		screenWidth = ScreenHelper.getScreenWidth(mActivity);
		// Uses the screen width, so it is worked out once here, before any praise avatars are laid
		// out.
		count = calculate();

		inputMethodManager = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// 初始化底部为表情键盘
		initKeyboardLayout();
	}

	/**
	 * Keeps the show for later handlers (share, chat, popup, praise counts) and then renders it.
	 */
	public void setShowDetailData(AttentionShow attentionShow) {
		this.attentionShow = attentionShow;
		updateUI(attentionShow);
	}

	/**
	 * Ends the refresh animation whether or not data came back, so a failed load does not leave
	 * the spinner running.
	 */
	public void updateUI(AttentionShow attentionShow) {

		if (attentionShow != null) {
			updateHeadView(attentionShow);
			mPullToRefreshListView.onRefreshComplete();
		} else {
			mPullToRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * Runs each time show data is applied. It looks the header views up again and replaces every
	 * listener, so a second call binds everything to the new AttentionShow. The input field and
	 * send button come from the activity layout, not the header.
	 */
	private void updateHeadView(final AttentionShow attentionShow) {
		showId = attentionShow.getShow_id();
		praiseCountValue = attentionShow.getPraise_count();

		CircleImageView userHead = (CircleImageView) headView.findViewById(R.id.showUserHeadDetail);
		String userHeadUrl = attentionShow.getUser_avatar();
		ImageListener listener =
				ImageLoader.getImageListener(userHead, R.drawable.default_head, R.drawable.default_head);

		imageLoader.get(userHeadUrl, listener);
		RelativeLayout userLinear = (RelativeLayout) headView.findViewById(R.id.userLinear);

		TextView userNickTxt = (TextView) headView.findViewById(R.id.showUserNickDetail);
		String userNick = attentionShow.getUser_nick();
		userNickTxt.setText(userNick);
		TextView time = (TextView) headView.findViewById(R.id.timeDetail);
		String releaseTime = attentionShow.getRelease_time();
		time.setText(releaseTime);
		showDetailImage = (TagImageView) headView.findViewById(R.id.showDetailImg);

		ViewGroup.LayoutParams layoutParams = showDetailImage.getLayoutParams();
		// Setting both sides to the screen width makes the photo a full-width square whatever its
		// real shape.
		layoutParams.height = screenWidth;
		layoutParams.width = screenWidth;
		showDetailImage.setLayoutParams(layoutParams);

		LinearLayout showDetailLinear = (LinearLayout) headView.findViewById(R.id.showDetaillayout);
		acivityShowLinear = (RelativeLayout) headView.findViewById(R.id.activityDetailShow);
		TextView activityShowContent = (TextView) headView.findViewById(R.id.activityDetailShowContent);
		TextView activityContent = (TextView) headView.findViewById(R.id.activityDetailContent);
		TextView showDetailContent = (TextView) headView.findViewById(R.id.showDetailContent);
		ImageView activityShowImage = (ImageView) headView.findViewById(R.id.activityDetailImage);
		TextView delDetailShowTxt = (TextView) headView.findViewById(R.id.delShowDetail);
		LinearLayout userApproveDetail = (LinearLayout) headView.findViewById(R.id.userApproveDetail);
		praiseHeadsLinearLayout = (LinearLayout) headView.findViewById(R.id.priaseDetailLinearLayout);
		praiseCount = (TextView) headView.findViewById(R.id.praiseCountDetail);

		commentDetailLinearLayout = (LinearLayout) headView.findViewById(R.id.commentDetailLinearLayout);
		praiseLinearLayout = (LinearLayout) headView.findViewById(R.id.praiseActionDetailLinearLayout);
		shareDetailLinearLayout = (LinearLayout) headView.findViewById(R.id.shareDetailLinearLayout);
		praiseDetail = (TextView) headView.findViewById(R.id.praiseDetail);

		shopLableRel = (RelativeLayout) headView.findViewById(R.id.shop_lable_rel);
		shopLable = (TextView) headView.findViewById(R.id.shop_lable_txt);
		shopLableImg = (ImageView) headView.findViewById(R.id.shop_lable_img);

		// Input and send button are found on the activity, because the comment bar sits outside
		// the list header.
		replyEditDetail = (EditText) mActivity.findViewById(R.id.keyboard_common_input);
		replyDetailBtn = (TextView) mActivity.findViewById(R.id.keyboard_common_action);

		isAttentionLinear = (LinearLayout) headView.findViewById(R.id.addAttentionLinear);
		isAttentionBtn = (ImageView) headView.findViewById(R.id.addAttentionBtn);
		isAttentionTxt = (TextView) headView.findViewById(R.id.addAttentionDetail);
		praiseTxt = (TextView) headView.findViewById(R.id.praiseTxt);

		// 点击评论入口，设置焦点
		if (isComment) {
			getFocusable();
		}

		// 提示头设置
		isHint(replyId, replyName);

		type = attentionShow.getShow_type();
		// For an activity show, the activity block replaces the normal photo block. Empty texts
		// are hidden. The image loads with default_head as placeholder and show_default on error,
		// and the shop label is hidden.
		if (2 == type) { // 活动show
			showDetailLinear.setVisibility(View.GONE);
			acivityShowLinear.setVisibility(View.VISIBLE);

			// activityId and the show text are kept in fields because addShare needs them for this
			// type.
			activityId = attentionShow.getRelation_id();
			activityShowContentStr = attentionShow.getShow_content();
			String activityContentStr = attentionShow.getContent();

			if (TextUtils.isEmpty(activityShowContentStr)) {
				activityShowContent.setVisibility(View.GONE);
			}

			if (TextUtils.isEmpty(activityContentStr)) {
				activityContent.setVisibility(View.GONE);
			}

			activityContent.setText(activityContentStr);
			activityShowContent.setText(activityShowContentStr);

			showImageUrl = attentionShow.getShow_img();

			ImageListener showImagelistener =
					ImageLoader.getImageListener(activityShowImage, R.drawable.default_head, R.drawable.show_default);

			imageLoader.get(showImageUrl, showImagelistener);

			shopLableRel.setVisibility(View.GONE);
		} else if (1 == type || 3 == type) { // 普通show跟店家show
			acivityShowLinear.setVisibility(View.GONE);
			showDetailLinear.setVisibility(View.VISIBLE);
			String showContent = attentionShow.getShow_content();

			// Null or empty text hides the view. setText still runs afterwards with that value.
			if (showContent == null || "".equals(showContent)) {
				showDetailContent.setVisibility(View.GONE);
			}

			showDetailContent.setText(showContent);
			showImageUrl = attentionShow.getShow_img(); // 获取原图URL
			// Loads the image, scaled, into the square holder; the tags are drawn once the bitmap
			// arrives.
			setImage(showImageUrl, attentionShow); // 显示small图

			// Only a type-2 tag produces the shop label; see setShopLable.
			setShopLable(attentionShow.getTag_list());
		}

		// Only state 0 shows the follow button, with its "add" look. States 1, 2 and 3 hide it,
		// and any other value leaves its visibility unchanged.
		int is_attention = attentionShow.getIs_attention();
		if (1 == is_attention) { // 已关注
			isAttentionLinear.setVisibility(View.GONE);
		} else if (0 == is_attention) { // 未关注
			isAttentionLinear.setVisibility(View.VISIBLE);
			isAttentionBtn.setBackgroundResource(R.drawable.add_attention);
			isAttentionTxt.setText(mActivity.getResources().getString(R.string.txt_add_attention));
			isAttentionLinear.setBackgroundResource(R.drawable.bg_corner_add_attention);
		} else if (2 == is_attention) { // 相互关注
			isAttentionLinear.setVisibility(View.GONE);
		} else if (3 == is_attention) { // 自己
			isAttentionLinear.setVisibility(View.GONE);
		}

		ImageView isApproveImage = (ImageView) headView.findViewById(R.id.isApproveDetail);
		int isApprove = attentionShow.getIs_recommended(); // 判断是否为达人
		// Values other than 0 and 1 leave the badge as the layout or an earlier call set it.
		if (1 == isApprove) {
			isApproveImage.setVisibility(View.VISIBLE);
		} else if (0 == isApprove) {
			isApproveImage.setVisibility(View.GONE);
		}

		// The tag on praiseDetail holds the current praise state, 0 or 1. addPraise reads it to
		// choose between praising and cancelling, so it has to be set here before the button is
		// used.
		int is_praise = attentionShow.getIs_praise(); // 点赞或取消点赞
		if (1 == is_praise) {
			praiseDetail.setBackgroundResource(R.drawable.praise_sel);
			praiseTxt.setText(mActivity.getResources().getString(R.string.txt_is_praise));
			praiseDetail.setTag(1);
		} else if (0 == is_praise) {
			praiseDetail.setBackgroundResource(R.drawable.praise);
			praiseTxt.setText(mActivity.getResources().getString(R.string.txt_unpraise));
			praiseDetail.setTag(0);
		}

		praiseList = attentionShow.getPraise_list();
		// This local has the same value as the field assigned at the top of the method and is used
		// only for the label text below.
		int praiseCountValue = attentionShow.getPraise_count();
		if (praiseList.size() == 0) {
			praiseHeadsLinearLayout.setVisibility(View.GONE);
			praiseCount.setVisibility(View.GONE);
		} else {
			praiseHeadsLinearLayout.setVisibility(View.VISIBLE);
			praiseCount.setVisibility(View.VISIBLE);
			// Example: with count 6, six likers fill the row and the label is hidden; with eight
			// likers, six avatars are shown and the label shows the total from praise_count.
			if (praiseList.size() <= count) {
				praiseCount.setVisibility(View.GONE);
			} else {
				praiseCount.setVisibility(View.VISIBLE);
				praiseCount.setText(praiseCountValue + "");
			}
			setPraiseHeadsImage(praiseList);
		}

		commentList = attentionShow.getComment_list();
		// 对评论做处理
		if (commentList.size() > 0) {
			// Refresh is turned on only when comments exist. An empty list keeps it off, so
			// pull-up paging does not start from nothing.
			mPullToRefreshListView.setMode(Mode.BOTH);
			adapter.setCommentData(commentList);
		}

		acivityShowLinear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				toActivity(attentionShow.getRelation_id());
			}
		});

		// Follow taps go straight to the presenter; the button's look changes later, through
		// setAttentionResult.
		isAttentionLinear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDetailPresenter.addAtttention(attentionShow.getUser_id(), ADD_ATTENTION,
						isFromMyShow);
			}
		});

		// 跳转至个人信息
		userLinear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				toPersonActivity(attentionShow.getUser_id());
			}
		});

		// 跳转至个人信息
		userNickTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				toPersonActivity(attentionShow.getUser_id());
			}
		});

		// 跳转至个人信息
		userApproveDetail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				toPersonActivity(attentionShow.getUser_id());
			}
		});

		// The keyboard is closed before the large image opens, so it does not stay on screen
		// behind the new activity.
		showDetailImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hideKeyBoard();
				showLargeImage(attentionShow);
			}
		});

		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Pull-down reloads the first page after 200 ms, using offset 0, timestamp 0 and
				// limit 20. The argument 1 marks the request as a fresh load for the presenter.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						String url =
								URLs.SHOW_DETAIL + "?show_id=" + showId
										+ "&timestamp=0&offset=0&limit=" + 20;
						showDetailPresenter.getCommnetData(url, 1, 0, position);
					}
				}, 200);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// ---- 应该获取的时间戳---
				String url =
						URLs.SHOW_DETAIL + "?show_id=" + showId + "&timestamp="
								+ attentionShow.getTimestamp() + "&offset=" + commentList.size()
								+ "&limit=" + 20;

				// Pull-up asks for the next page using the current comment count as offset and the
				// show's timestamp. Example: with 20 comments loaded it requests
				// offset=20&limit=20, which is the 21st to 40th comments.
				showDetailPresenter.getCommnetData(url, 2, attentionShow.getTimestamp(), position);

				// Closes the keyboard while older comments load.
				if (inputMethodManager.isActive()) {
					replyEditDetail.clearFocus();
					hideKeyBoard();
				}
			}
		});

		//点击收回键盘处理
		mPullToRefreshListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				// Any scroll state change, including the return to idle, clears focus from the
				// input and hides the keyboard.
				replyEditDetail.clearFocus();
				hideKeyBoard();
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});

		mPullToRefreshListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {

				// The tapped position also counts the header rows; subtracting 2 turns the first
				// comment row into index 0 of commentList.
				final ShowComment comment = commentList.get(position - 2);
				int userId = comment.getUser_id();
				// A tap on your own comment offers to delete it. A tap on someone else's makes
				// that user the reply target and opens the keyboard. Without a login the user is
				// sent to the login screen.
				MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
				if (mineInfo != null) {
					if (userId == mineInfo.getUserId()) {
						showDelCommentDialog(mActivity, comment.getComment_id(), position - 2, comment,
								showDetailPresenter);
					} else {
						isHint(comment.getUser_id(), comment.getUser_nick());
						setReplyId(comment.getUser_id());
						setReplyName(comment.getUser_nick());
						replyEditDetail.requestFocus();
						getFocusable();
					}
				} else {
					mActivity.toLogin();
				}
			}
		});

		// 输入内容监听
		replyEditDetail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// An empty input turns the send button grey and unclickable; any text turns it
				// yellow and clickable again.
				if (editable.length() == 0) {
					replyDetailBtn.setBackgroundResource(R.drawable.bg_comment_gray_corner);
					replyDetailBtn.setClickable(false);
				} else {
					replyDetailBtn.setBackgroundResource(R.drawable.bg_btn_yellow_corner);
					replyDetailBtn.setClickable(true);
				}

			}

		});

		// 点击进入商家详情
		shopLableRel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle extras = new Bundle();
				// setShopLable stores the shop id in this tag at the moment it makes the label
				// visible, so the tag is set whenever the label can be tapped.
				int shopId = (Integer) shopLableRel.getTag();
				extras.putString("shopId", "" + shopId);
				mActivity.showActivity(mActivity, ShopDetailActivity.class, extras);
			}
		});

		back.setOnClickListener(this);
		commentDetailLinearLayout.setOnClickListener(this);
		shareDetailLinearLayout.setOnClickListener(this);
		praiseLinearLayout.setOnClickListener(this);
		praiseCount.setOnClickListener(this);
		delDetailShowTxt.setOnClickListener(this);
		replyDetailBtn.setOnClickListener(this);
	}

	/**
	 * The face button hides the soft keyboard, builds the emoji helper the first time, and then
	 * shows or hides the emoji panel.
	 */
	private void initKeyboardLayout() {

		keyboardFooter = mActivity.findViewById(R.id.keyboard_common_footer);
		keyboardFaceShowHide = (ImageView) mActivity.findViewById(R.id.keyboard_common_face);

		keyboardFaceShowHide.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyBoard();
				// The helper and its listener are created once. Later taps only toggle the panel,
				// so the listener is not registered twice.
				if (mFaceHelper == null) {
					mFaceHelper = new EmojiSelectHelper(mActivity, keyboardFooter);
					mFaceHelper.setFaceOpreateListener(new OnFaceOprateListener() {

						@Override
						public void onFaceSelected(SpannableString spanEmojiStr) {
							if (spanEmojiStr != null) {
								replyEditDetail.append(spanEmojiStr);
							}
						}

						@Override
						public void onFaceDeleted() {
							// Backspace removes a whole bracketed emoji token. Example: in
							// "hi[smile]" with the cursor at 9, the char before is "]",
							// lastIndexOf("[", 8) is 2, and deleting 2 to 9 leaves "hi". Any other
							// case removes one char, and at position 0 nothing is removed.
							int selection = replyEditDetail.getSelectionStart();
							String text = replyEditDetail.getText().toString();
							if (selection > 0) {
								String text2 = text.substring(selection - 1, selection);
								int start = text.lastIndexOf("[", selection - 1);
								if ("]".equals(text2) && start >= 0) {
									int end = selection;
									replyEditDetail.getText().delete(start, end);
									return;
								}
								replyEditDetail.getText().delete(selection - 1, selection);
							}
						}

					});
				}

				// The flag and the panel visibility change together. The send button also resets
				// both, so they stay in step.
				if (isVisbilityFace) {
					isVisbilityFace = false;
					keyboardFooter.setVisibility(View.GONE);
				} else {
					isVisbilityFace = true;

					keyboardFooter.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * The LoadDataView loading and content callbacks have no effect on this screen; only
	 * showMessage does anything.
	 */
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
		ToastUtil.showToast(mActivity, message, Toast.LENGTH_SHORT);
	}

	@Override
	public void addItemList(List<?> itemList) {
	}

	public void setReplyId(int replyId) {
		this.replyId = replyId;
	}

	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}

	/**
	 * First estimates how many avatars fit while ignoring spacing. It then subtracts one padding
	 * per estimated avatar and a margin on each side, and divides again. Example: width 1080,
	 * avatar 120, padding 20, margin 30 gives 9 first, then (1080-180-60)/120 = 7.
	 */
	private int calculate() {
		int parentWidth = ScreenHelper.getScreenWidth(mActivity);// 获得父布局宽度
		int showImageWidth = (int) mActivity.getResources().getDimension(R.dimen.img_head_small);// 获得图片宽度
		int imgPadding = (int) mActivity.getResources().getDimension(R.dimen.photo_all_space);
		int margin = (int) mActivity.getResources().getDimension(R.dimen.album_margin);
		// This first count is only used to estimate the total padding in the return expression.
		int count = parentWidth / showImageWidth;

		return (parentWidth - (imgPadding * count) - margin * 2) / showImageWidth;
	}

	public void setPraiseHeadsImage(ArrayList<ShowPraise> mPraiseList) {
		// The row is rebuilt from scratch and shows the first min(list size, count) likers. A null
		// list leaves it empty. Each avatar starts with the default head and opens that user's
		// profile when tapped.
		praiseHeadsLinearLayout.removeAllViews();
		if (mPraiseList != null) {
			int len = 0;
			if (mPraiseList.size() > count) {
				len = count;
			} else {
				len = mPraiseList.size();
			}
			for (int i = 0; i < len; i++) {
				final ShowPraise mShowPraise = mPraiseList.get(i);
				final int user_id = mShowPraise.getUser_id();
				int imgPadding = (int) mActivity.getResources().getDimension(R.dimen.photo_all_space);
				int showImageWidth = (int) mActivity.getResources().getDimension(R.dimen.img_head_small);
				int showImageHeight = (int) mActivity.getResources().getDimension(R.dimen.img_head_small);
				String imgUrl = mShowPraise.getUser_avatar();
				final CircleImageView mImageView = new CircleImageView(mActivity);
				mImageView.setImageResource(R.drawable.default_head);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(showImageWidth, showImageHeight);
				params.setMargins(0, 0, imgPadding, 0);
				mImageView.setLayoutParams(params);
				mImageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Bundle bundle = new Bundle();
						bundle.putString("userId", user_id + "");
						mActivity.showActivity(mActivity, PersonalDataActivity.class, bundle);
					}
				});

				// Volley calls onResponse straight away, with a null bitmap when the image is not
				// cached, and again when it loads. The null check and the empty error handler keep
				// the placeholder in those cases. The request is sized to the avatar.
				imageLoader.get(imgUrl, new ImageListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}

					@Override
					public void onResponse(ImageContainer mImageContainer, boolean arg1) {
						Bitmap mBitmap = mImageContainer.getBitmap();
						if (mBitmap != null) {
							mImageView.setImageBitmap(mBitmap);
						}
					}

				}, showImageWidth, showImageHeight);
				praiseHeadsLinearLayout.addView(mImageView);
			}
		}
	}

	/**
	 * 下拉刷新回调
	 * 
	 * @param list
	 * @param type
	 */
	public void setShowDetailCommentData(ArrayList<ShowComment> list, int type) {
		// Stops the refresh animation first. Type 0 replaces commentList with a new list and type
		// 1 appends to it; other types change nothing. An empty result only shows the
		// no-more-comments toast.
		mPullToRefreshListView.onRefreshComplete();
		if (list.size() > 0) {
			if (type == 0) {
				commentList = new ArrayList<ShowComment>();
				commentList.addAll(list);
				adapter.setCommentData(commentList);
				adapter.notifyDataSetChanged();
			} else if (1 == type) {
				commentList.addAll(list);
				adapter.setCommentData(commentList);
				adapter.notifyDataSetChanged();
			}
		} else {
			showMessage("没有更多评论数据");
		}
	}

	/**
	 * Posts to the view's handler, which after 100 ms closes the screen and then sends the delete
	 * broadcasts through updateDelDetailUI.
	 */
	public void updateDelEmptyUI(final int position, final int sendBoradCastType) {
		handler.postDelayed(new Runnable() {
			public void run() {
				mActivity.finish();
				updateDelDetailUI(position, sendBoradCastType);
			};
		}, 100);
	}

	/**
	 * Puts the given text back into the input, replacing whatever is there.
	 */
	public void updateCommentMax(String content) {
		replyEditDetail.setText(content);
	}

	// 显示回复控件状态
	public void updateSendBtnStatus() {
		replyDetailBtn.setBackgroundResource(R.drawable.bg_comment_gray_corner);
		replyDetailBtn.setClickable(false);
	}

	public void updateEditTextBtnStatus() {
		replyDetailBtn.setBackgroundResource(R.drawable.bg_btn_yellow_corner);
		replyDetailBtn.setClickable(true);
	}

	/**
	 * Server id of the comment just posted. setComment_id must store it before updateCommentUI is
	 * called with isSuc true.
	 */
	private int comment_id = 0;

	/**
	 * 预处理评论
	 * 
	 * @param replyId
	 * @param replay_name
	 * @param isSuc
	 */
	public ShowComment updateCommentUI(int replyId, String content, String replay_name, String user_nick, boolean isSuc) {
		// Runs in two phases. With isSuc false it builds a placeholder with comment id 0, puts it
		// at the top of the list and returns it so the presenter can cancel it later. With isSuc
		// true it only copies comment_id into the first comment, and the returned object is a new
		// empty one.
		ShowComment showComment = new ShowComment();
		MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
		if (!isSuc) {
			if (mineInfo != null) {
				int userId = mineInfo.getUserId();

				// Reply fields are filled only for a non-zero replyId; otherwise the comment is
				// top-level.
				if (replyId != 0) {
					showComment.setContent(content);
					showComment.setReplay_id(replyId);
					showComment.setReplay_name(replay_name);
					showComment.setUesr_nick(user_nick);
					showComment.setUser_id(userId);
					showComment.setComment_id(0);
				} else {
					showComment.setContent(content);
					showComment.setUesr_nick(user_nick);
					showComment.setUser_id(userId);
					showComment.setComment_id(0);
				}
				mPullToRefreshListView.setVisibility(View.VISIBLE);
				mPullToRefreshListView.setMode(Mode.BOTH);
				// New comments go at index 0 and the list is turned on for refresh, since it may
				// have been empty before.
				commentList.add(0, showComment);
				adapter.setCommentData(commentList);
				adapter.notifyDataSetChanged();
				mPullToRefreshListView.getRefreshableView().setSelection(mPullToRefreshListView.getChildCount());
				replyEditDetail.setText("");
				isHint(0, "");
			} else {
				mActivity.toLogin();
			}
		} else {
			// Assumes the placeholder is still first in the list, since that is where it was put.
			commentList.get(0).setComment_id(comment_id);
		}

		return showComment;
	}

	/**
	 * Must be called before updateCommentUI(..., true) so that call writes the right id.
	 */
	public void setComment_id(int comment_id) {
		this.comment_id = comment_id;
	}

	/**
	 * 请求前未得到数据，取消评论
	 */
	public void cancelPretreatmentUI(ShowComment showComment) {
		// Removes the placeholder returned by updateCommentUI, then clears the input and resets
		// the hint to the default.
		commentList.remove(showComment);
		adapter.notifyDataSetChanged();
		replyEditDetail.setText("");
		isHint(0, "");
	}

	/**
	 * 删除该评论,用来更新前端
	 * 
	 * @param comment
	 */
	public void preDelComment(ShowComment comment) {
		// The comment leaves the list before the server confirms. cancelDelComment can put it
		// back.
		commentList.remove(comment);
		adapter.notifyDataSetChanged();
	}

	public void cancelDelComment(int position, ShowComment comment) {
		// The position is the index taken when the delete dialog opened, so the comment returns to
		// its old place as long as the list has not changed since.
		commentList.add(position, comment);
		adapter.notifyDataSetChanged();
		mPullToRefreshListView.getRefreshableView().setSelection(mPullToRefreshListView.getRefreshableView().getBottom());
	}

	/**
	 * Dispatches the shared click listener by view id. The send button also closes the emoji panel
	 * before sending. The delete button opens the more-popup at the bottom of the screen. The
	 * praise count opens the liker list for this show.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titlebar_back:
			mActivity.finish();
			break;
		case R.id.keyboard_common_action:
			hideKeyBoard();
			isVisbilityFace = false;
			keyboardFooter.setVisibility(View.GONE);
			addComment();
			break;
		case R.id.praiseActionDetailLinearLayout:
			addPraise();
			break;
		case R.id.commentDetailLinearLayout:
			// The comment entry clears the reply target, so text typed next is posted as a
			// top-level comment.
			replyEditDetail.setText("");
			isHint(0, "");
			replyId = 0;
			replyName = "";
			getFocusable();
			break;
		case R.id.shareDetailLinearLayout:
			addShare();
			break;
		case R.id.delShowDetail:
			hideKeyBoard();
			// creatMorePop runs on every tap, so the popup's options match the current login and
			// ownership.
			morePop = creatMorePop();
			morePop.showAtLocation(showDeatilParent, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.praiseCountDetail:
			Bundle bundle = new Bundle();
			bundle.putString("type", "praise");
			bundle.putInt("paramId", showId);
			mActivity.showActivity(mActivity, FansAndAttentionActivity.class, bundle);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the network first, then the login, using REQUEST_CODE_PRAISE when the user is not
	 * logged in. The header icon changes later, when the presenter calls UpdatePraiseUI.
	 */
	public void addPraise() {
		if (!NetworkHelper.isConnected(mActivity)) {
			showMessage("请检查您的网络");
		} else {
			MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
			if (mineInfo == null) {
				mActivity.toLogin(REQUEST_CODE_PRAISE);
			} else {
				// The tag is flipped before the request, so a quick second tap sends the opposite
				// action without waiting for the first result.
				int type = (Integer) praiseDetail.getTag();
				int praiseType;
				switch (type) {
				case 0:
					praiseDetail.setTag(1);
					praiseType = 1;
					showDetailPresenter.praise(showId, praiseType, praiseCountValue);
					break;
				case 1:
					praiseDetail.setTag(0);
					praiseType = 0;
					showDetailPresenter.praise(showId, praiseType, praiseCountValue);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Turns the input, including emoji spans, into message text. The checks run in this order:
	 * network, blank content, login, then the isPublish guard. If there is no network, the
	 * converted text is put back into the input.
	 */
	public void addComment() {
		String inputContent = EmojiTableParse.convertToMsg(this.replyEditDetail.getText(), mActivity);

		if (!NetworkHelper.isConnected(mActivity)) {
			isPublish = false;
			showMessage("请检查您的网络");
			this.replyEditDetail.setText(inputContent);
		} else {
			final String content = inputContent;
			// replaceBlank strips all whitespace, so input such as "  \n" becomes "" and is
			// rejected.
			if (content == null || "".equals(replaceBlank(content))) {
				showMessage("输入的内容不能为空，请重新输入");
			} else {
				MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
				if (mineInfo == null) {
					mActivity.toLogin(REQUEST_CODE_COMMENT);
				} else {
					// While an earlier send is still running, only a retry toast is shown.
					if (isPublish) {
						ToastUtil.showToast(mActivity, mActivity.getResources().getString(R.string.txt_showrelease_retry), Toast.LENGTH_SHORT);
					} else {
						isPublish = true;
						String userNick = mineInfo.getUserNick();
						// A non-empty replyName makes the comment a reply to replyId. Otherwise it
						// is sent with id 0 and an empty name. The placeholder is added before the
						// request and handed to the presenter.
						if (replyName != null && !"".equals(replyName)) {
							ShowComment preShowComment = updateCommentUI(replyId, content, replyName, userNick, false);
							showDetailPresenter.addComment(showId, content, replyId, type, preShowComment);
						} else {
							ShowComment preShowComment = updateCommentUI(0, content, "", userNick, false);
							showDetailPresenter.addComment(showId, content, 0, type, preShowComment);
						}
					}
				}
			}
		}
	}

	/**
	 * Builds a share template and opens the share UI. A user who is not logged in is sent to log
	 * in with REQUEST_CODE_SHARE. The title wording depends on whether the show belongs to the
	 * current user.
	 */
	public void addShare() {
		String content = "";
		ShareTempletInfo info = new ShareTempletInfo();
		MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
		if (mineInfo == null) {
			mActivity.toLogin(REQUEST_CODE_SHARE);
		} else {
			if (this.attentionShow.getUser_id() == mineInfo.getUserId()) {
				info.setTitle("我刚在一起吧分享了一张show，速来围观！");
			} else {
				info.setTitle("我刚在一起吧分享了一张“" + this.attentionShow.getUser_nick() + "”的show，速来围观！");
			}
			// Normal and shop shows share the joined tags as content. Example: tags "cafe" and
			// "latte" give "#cafe#latte". The click URL is built from the show id.
			if ((1 == type) || (3 == type)) {
				for (ShowTag showTag : tagList) {
					String tagContent = showTag.getTag_name();
					content = content + "#" + tagContent + "";
				}

				String clickUrl = ShareHelper.getFormatShareUrl("show", showId + "");

				info.setClick_url(clickUrl);
				info.setShare_content(content);
			} else if (2 == type) {
				String clickUrl = ShareHelper.getFormatShareUrl("activity", activityId + "");
				info = new ShareTempletInfo();
				info.setClick_url(clickUrl);
				info.setShare_content(activityShowContentStr);
				info.setTitle("一起吧活动分享");
			}

			// The image URL is set whatever the type, so other types still share a title and an
			// image.
			info.setShare_img_url(showImageUrl);
			ShareHelper.showShare(mActivity, false, null, info);
		}
	}

	/**
	 * 联系他
	 */
	public void addChat() {
		toChatActivty();
	}

	/**
	 * Sends the presenter's praise result through the handler, so the view changes run on the
	 * thread that created this object.
	 */
	public void UpdatePraiseUI(int code) {
		switch (code) {
		case 0://取消点赞
			handler.sendEmptyMessage(0);
			break;
		case 1://点赞
			handler.sendEmptyMessage(1);
			break;
		case 2:
			handler.sendEmptyMessage(2);
			break;
		case 3:
			handler.sendEmptyMessage(3);
			break;
		default:
			break;
		}
	}

	/**
	 * Bound to the thread that built the view. Message 0 shows "not praised" and removes the
	 * user's avatar. Message 1 shows "praised" and adds it. Message 2 hides the count and avatar
	 * row. Message 3 only shows the "praised" look. It also runs the delayed keyboard and close
	 * tasks.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://取消点赞
				praiseDetail.setBackgroundResource(R.drawable.praise);
				praiseTxt.setText(mActivity.getResources().getString(R.string.txt_unpraise));
				updatePraiseHeader(UPDATE_TYPE_CANCEL, praiseList);
				break;
			case 1:
				praiseDetail.setBackgroundResource(R.drawable.praise_sel);
				praiseTxt.setText(mActivity.getResources().getString(R.string.txt_is_praise));
				praiseHeadsLinearLayout.setVisibility(View.VISIBLE);
				updatePraiseHeader(UPDATE_TYPE_ADD, praiseList);
				break;
			case 2:
				praiseCount.setVisibility(View.GONE);
				praiseHeadsLinearLayout.setVisibility(View.GONE);
				break;
			case 3:
				praiseDetail.setBackgroundResource(R.drawable.praise_sel);
				praiseTxt.setText(mActivity.getResources().getString(R.string.txt_is_praise));
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 获得焦点，并弹出软键盘
	 */
	public void getFocusable() {
		// Focus is requested at once; the keyboard call is delayed below.
		replyEditDetail.requestFocus();
		// 延迟显示软键盘
		// The keyboard is opened after 500 ms so the edit text already holds focus when the input
		// method is toggled.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				opKeyBoard();
			}
		}, 500);
	}

	/**
	 * A zero id, an empty name or a null name gives the default hint. Otherwise the reply prefix
	 * is joined with the name. Callers use isHint(0, "") to return to the default after a send or
	 * cancel.
	 */
	private void isHint(int userId, String replyName) {
		try {
			if (userId == 0 || "".equals(replyName) || replyName == null) {
				replyEditDetail.setHint(mActivity.getResources().getString(R.string.txt_show_hint_add));
			} else {
				replyEditDetail.setHint(mActivity.getResources().getString(R.string.txt_show_reply) + replyName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点赞、取消赞前端展示
	 * 
	 * @param type
	 */
	public void updatePraiseHeader(int type, ArrayList<ShowPraise> praiseList) {
		// Needs a login. ADD puts the user at the front of the list and raises praise_count by
		// one. CANCEL removes every entry with the user's id and lowers it by one. The count label
		// appears only when the list is longer than count. Example: with count 6 and a seventh
		// liker, it shows the new total.
		MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
		if (mineInfo == null) {
			mActivity.toLogin();
		} else {
			if (UPDATE_TYPE_ADD == type) {
				ShowPraise showPraise = new ShowPraise();
				showPraise.setUser_id(mineInfo.getUserId());
				showPraise.setUser_avatar(mineInfo.getUserImage());
				praiseList.add(0, showPraise);
				int addPraiseCount = attentionShow.getPraise_count();
				addPraiseCount = addPraiseCount + 1;
				attentionShow.setPraise_count(addPraiseCount);
				if (praiseList.size() <= count) {
					praiseCount.setVisibility(View.GONE);
				} else {
					praiseCount.setVisibility(View.VISIBLE);
					praiseCount.setText(addPraiseCount + "");
				}
				setPraiseHeadsImage(praiseList);
			} else if (UPDATE_TYPE_CANCEL == type) {
				// After a removal both i and len step back, so the item that moves into slot i is
				// also checked and duplicates are all removed.
				int len = praiseList.size();
				for (int i = 0; i < len; i++) {
					if (praiseList.get(i).getUser_id() == mineInfo.getUserId()) {
						praiseList.remove(i);
						len--;
						i--;
					}
				}
				// The count goes down even when no matching entry was found in the list.
				int cancelPraiseCount = attentionShow.getPraise_count();
				cancelPraiseCount = cancelPraiseCount - 1;
				attentionShow.setPraise_count(cancelPraiseCount);
				setPraiseHeadsImage(praiseList);

				if (praiseList.size() <= count) {
					praiseCount.setVisibility(View.GONE);
				} else {
					praiseCount.setVisibility(View.VISIBLE);
					praiseCount.setText(cancelPraiseCount + "");

				}
			}
			// Broadcasts the updated list and count so the opening screen can sync, unless the
			// screen was opened from the user's own shows.
			if (!isFromMyShow) {
				sendBoradCastToShow(praiseList, type, position, attentionShow.getPraise_count());
			}
		}
	}

	/**
	 * Asks Volley for an image no larger than min(720, img_w) on each side; for example, a
	 * 1080-wide original is requested at 720.
	 */
	public void setImage(String imageUrl, final AttentionShow attentionShow) {
		int minWidth = (int) Math.min(720.0F, attentionShow.getImg_w());

		imageLoader.get(imageUrl, new ImageListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
			}

			@Override
			public void onResponse(ImageContainer imageContainer, boolean arg1) {
				// Old tag views are removed before drawing, because onResponse can fire more than
				// once. A null bitmap leaves a plain background colour instead.
				showDetailImage.removeAllViews();
				Bitmap bitMap = imageContainer.getBitmap();
				if (bitMap != null) {
					showDetailImage.setBackgroundBitmap(showDetailImage, bitMap);
					showDetailTag(attentionShow, showDetailImage);
				} else {
					showDetailImage.setBackgroundColor(mActivity.getResources().getColor(R.color.show_default_color));
				}
			}
		}, minWidth, minWidth);
	}

	/**
	 * Confirmation dialog; confirming asks the presenter to delete the show, with index as this
	 * show's position in the opening list.
	 */
	private void showDialog(Context context, final int showId, final ShowDetailPresenterImpl showPresenter, final int index) {
		DialogHelper.createStandard(context, R.string.txt_del, R.string.txt_sure, R.string.txt_cancel,
				new OnResponseListener() {
					@Override
					public void onSure() {
						showPresenter.delShow(showId, index);
					}

					@Override
					public void onCancel() {
					}
				});
	}

	/**
	 * Confirming removes the comment from the list first and then asks the presenter to delete it,
	 * so cancelDelComment can restore it if that fails.
	 */
	private void showDelCommentDialog(Context context, final int commentId, final int position, final ShowComment comment,
			final ShowDetailPresenterImpl showPresenter) {
		DialogHelper.createStandard(context, R.string.txt_comment_del, R.string.txt_sure,
				R.string.txt_cancel, new OnResponseListener() {
					@Override
					public void onSure() {
						preDelComment(comment);
						showPresenter.delCommentBySelf(commentId, position, comment);
					}

					@Override
					public void onCancel() {
					}
				});
	}

	/**
	 * Status 0 shows the "follow" look, 1 shows "following" and 2 shows "mutual", the last two
	 * without a background. Any other status changes nothing, and the button stays visible in
	 * every case.
	 */
	public void setAttentionResult(int status) {
		if (status == 0) {
			isAttentionBtn.setBackgroundResource(R.drawable.add_attention);
			isAttentionTxt.setText(mActivity.getString(R.string.txt_add_attention));
			isAttentionLinear.setBackgroundResource(R.drawable.bg_corner_add_attention);
		} else if (1 == status) {
			isAttentionBtn.setBackgroundResource(R.drawable.is_attentioned);
			isAttentionTxt.setText(mActivity.getString(R.string.txt_is_attentioned));
			isAttentionLinear.setBackgroundDrawable(null);
		} else if (2 == status) {
			isAttentionBtn.setBackgroundResource(R.drawable.attention_each);
			isAttentionTxt.setText(mActivity.getString(R.string.txt_attention_each));
			isAttentionLinear.setBackgroundDrawable(null);
		}
	}

	/**
	 * 删除show后通知对应页面
	 * 
	 * @param updateIndex
	 * @param sendBoradCastType
	 */
	public void updateDelDetailUI(int updateIndex, int sendBoradCastType) {
		// Picks the broadcast by source: 0 or 1 goes to the home list, 2 to the user's own show
		// list and 3 to the shop list. Each carries updateIndex and closes the screen.
		if (1 == sendBoradCastType || sendBoradCastType == 0) {
			Intent mIntent = new Intent("detailDelToHome");
			mIntent.putExtra("updateIndex", updateIndex);
			mActivity.sendBroadcast(mIntent);
			mActivity.finish();
		} else if (2 == sendBoradCastType) {
			Intent mIntent = new Intent("delMyshowToMyShow");
			mIntent.putExtra("updateIndex", updateIndex);
			mActivity.sendBroadcast(mIntent);
			mActivity.finish();
		} else if (3 == sendBoradCastType) {
			Intent mIntent = new Intent("delShopShowToShop");
			mIntent.putExtra("updateIndex", updateIndex);
			mActivity.sendBroadcast(mIntent);
			mActivity.finish();
		}

		// 更新show数量
		Intent mintent = new Intent();
		// Sent for every type, including unknown ones, so the user's show count is reloaded.
		mintent.setAction("load_mine_info");
		mActivity.sendBroadcast(mintent);
	}

	/**
	 * Tells the opening list about a praise change through the extras praiseList, position, type
	 * (UPDATE_TYPE_ADD or CANCEL) and praiseCount.
	 */
	public void sendBoradCastToShow(ArrayList<ShowPraise> showPraiseList, int type, int position, int praiseCount) {
		Intent praiseIntent = new Intent("detailPraiseToHome");
		praiseIntent.putExtra("praiseList", showPraiseList);
		praiseIntent.putExtra("position", position);
		praiseIntent.putExtra("type", type);
		praiseIntent.putExtra("praiseCount", praiseCount);
		mActivity.sendBroadcast(praiseIntent);
	}

	/**
	 * The message is sent under the key "praiseList" in an "updateHomePage" broadcast.
	 */
	public void sendaAttentionBoradCastToShow(String message) {
		Intent praiseIntent = new Intent("updateHomePage");
		praiseIntent.putExtra("praiseList", message);
		mActivity.sendBroadcast(praiseIntent);
	}

	/**
	 * The user id is passed as a string extra named "userId".
	 */
	public void toPersonActivity(int userId) {
		Bundle bundle = new Bundle();
		bundle.putString("userId", userId + "");
		mActivity.showActivity(mActivity, PersonalDataActivity.class, bundle);
	}

	public void toActivity(int activity_id) {
		Bundle extras = new Bundle();
		extras.putString("activityId", activity_id + "");
		mActivity.showActivity(mActivity, DetailActivity.class, extras);
	}

	/**
	 * Starts light registration completion with the stored mobile number.
	 */
	public void toCompleteUserInfo() {
		Bundle bundle = new Bundle();
		bundle.putString("mobile", LoginStatus.getUserMobile(mActivity));
		mActivity.toCompleteLightRegist(bundle);
	}

	/**
	 * Opens private chat with the show's author, passing the author's id, name and avatar and the
	 * show image.
	 */
	public void toChatActivty() {
		Intent chatIntent = new Intent(mActivity, PrivateChatActivity.class);
		chatIntent.putExtra("chat_user_id", attentionShow.getUser_id());
		chatIntent.putExtra("chat_show_pic_url", attentionShow.getShow_img());
		chatIntent.putExtra("chat_user_name", attentionShow.getUser_nick());
		chatIntent.putExtra("chat_user_head_image", attentionShow.getUser_avatar());
		mActivity.showActivity(mActivity, chatIntent);
	}

	/**
	 * Keeps the tags of type 1 or 3 and draws each on the image, scaled by the original img_w and
	 * img_h. Type-2 shop tags are left to setShopLable.
	 */
	public void showDetailTag(final AttentionShow attentionShow, final TagImageView showDetailImage) {
		ArrayList<ShowTag> tagListTemp = attentionShow.getTag_list();
		int length = tagListTemp.size();
		if (length > 0) {
			for (int i = 0; i < length; i++) {
				// Matching tags are added to the tagList field, which addShare later reads.
				if (tagListTemp.get(i).getType() == 1 || tagListTemp.get(i).getType() == 3) {
					tagList.add(tagListTemp.get(i));
				}
			}
			for (int i = 0; i < tagList.size(); i++) {
				ShowTag showTag = tagList.get(i);
				if (showTag != null) {
					showDetailImage.addShowTag(mActivity, showTag, true,
							(int) attentionShow.getImg_w(), (int) attentionShow.getImg_h(),
							4);
				}
			}
		}
	}

	/**
	 * Null input returns "". Otherwise every whitespace character is removed, as the existing note
	 * explains.
	 */
	public String replaceBlank(String content) {
		String dest = "";
		if (content != null) {
			// Every whitespace run is removed, including spaces inside the text, so "a b\n"
			// becomes "ab". addComment relies on this to reject input that was only blanks.
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(content);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/**
	 * Shows the keyboard for the reply input only while the input method manager reports it is
	 * active.
	 */
	public void opKeyBoard() {
		if (inputMethodManager.isActive()) {
			// showSoftInput only shows the keyboard, so it stays open if it is already showing.
			inputMethodManager.showSoftInput(replyEditDetail, 0);
		}
	}

	/** 隐藏键盘 */
	public void hideKeyBoard() {
		if (inputMethodManager.isActive()) {
			// 如果处于打开状态，点击后关闭
			View focusView = mActivity.getCurrentFocus();
			// With no focused view there is no window token to hide from, so the method does
			// nothing.
			if (focusView == null) {
				return;
			}
			InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focusView.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Sends the whole AttentionShow, plus an isShow flag, to the large-image screen.
	 */
	private void showLargeImage(AttentionShow attentionShow) {
		Intent intent = new Intent(mActivity, ShowLargeImageActivity.class);
		intent.putExtra("isShow", true);
		intent.putExtra("attentionShow", attentionShow);
		mActivity.showActivity(mActivity, intent);
	}

	/**
	 * Uses only the first tag of type 2: it shows its name and stores its item id for the click
	 * handler. With no such tag, the label's visibility is left as it was.
	 */
	private void setShopLable(ArrayList<ShowTag> tagList) {
		int size = tagList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				ShowTag tag = tagList.get(i);
				int type = tag.getType();
				if (2 == type) {// 拿到商户标签后，跳出循环
					String shopName = tag.getTag_name();
					shopLableRel.setVisibility(View.VISIBLE);

					shopLableImg.setImageResource(R.drawable.shop_lable_adress);

					shopLable.setText(shopName);

					shopLableRel.setTag(tag.getItem_id());

					break;
				}
			}
		}
	}

	/**
	 * Inflates a new content view on each call but reuses one PopupWindow, swapping in the
	 * content. The height is the screen height minus twice bottomBarHeight.
	 */
	private PopupWindow creatMorePop() {
		View view = inflater.inflate(R.layout.attention_show_more_pop, null);

		if (morePop == null) {
			morePop =
					new PopupWindow(view, ScreenHelper.getScreenWidth(mActivity), ScreenHelper.getScreenHeight(mActivity) - (bottomBarHeight * 2), true);
		} else {
			morePop.setContentView(view);
		}
		// Focusable with outside touches enabled; the empty BitmapDrawable background lets a tap
		// outside dismiss the popup.
		morePop.setFocusable(true);
		morePop.setOutsideTouchable(true);
		// 配置显示窗口
		morePop.setBackgroundDrawable(new BitmapDrawable());

		setPopEvent(view, morePop);
		return morePop;
	}

	/**
	 * Sets up the popup options. Each one dismisses the popup before acting, and blank-area and
	 * cancel taps only dismiss it.
	 */
	private void setPopEvent(View view, final PopupWindow pop) {

		View blankView = (View) view.findViewById(R.id.blank_view);
		RelativeLayout chat = (RelativeLayout) view.findViewById(R.id.chat);
		RelativeLayout saveImg = (RelativeLayout) view.findViewById(R.id.saveImgToLocal);
		RelativeLayout delShow = (RelativeLayout) view.findViewById(R.id.delShow);
		RelativeLayout cancel = (RelativeLayout) view.findViewById(R.id.cancle);

		// Without a login, delete is hidden and chat keeps its layout visibility. The owner sees
		// delete and no chat. Other users see chat only when showChat is true.
		MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
		if (mineInfo == null) {
			delShow.setVisibility(View.GONE);
		} else {
			if (attentionShow.getUser_id() == mineInfo.getUserId()) {
				delShow.setVisibility(View.VISIBLE);
				chat.setVisibility(View.GONE);
			} else {
				delShow.setVisibility(View.GONE);
				if (showChat) {
					chat.setVisibility(View.VISIBLE);
				} else {
					chat.setVisibility(View.GONE);
				}
			}
		}

		chat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismissPop(pop);
				MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
				if (mineInfo == null) {
					mActivity.toLogin(REQUEST_CODE_CHAT);
				} else {
					addChat();
				}
			}
		});

		saveImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismissPop(pop);
				final String imgUrl = attentionShow.getShow_img();
				// The saved file name is the part of the URL between the last "/" and the last
				// "."; for example, ".../a/pic123.jpg" gives "pic123".
				final String newStr = imgUrl.substring(imgUrl.lastIndexOf("/") + 1, imgUrl.lastIndexOf("."));

				if (!NetworkHelper.isConnected(mActivity)) {
					ShowMsg("请连接您的网络");
				} else {
					// The image is loaded through Volley and saved once a bitmap arrives. The
					// early null-bitmap callback and errors are ignored, and a toast appears only
					// after a successful save.
					imageLoader.get(imgUrl, new ImageListener() {

						@Override
						public void onResponse(ImageContainer imageContainer, boolean arg1) {
							Bitmap bitMap = imageContainer.getBitmap();
							if (bitMap != null) {
								boolean isSaveSuc =
										PhotoUtils.saveShowImageBitmap(mActivity.getApplicationContext(), bitMap, "sylator", newStr);
								if (isSaveSuc) {
									ShowMsg("保存成功");
								}
							}
						}

						@Override
						public void onErrorResponse(VolleyError arg0) {
						}
					});

				}
			}
		});

		// Needs a network connection, then asks for confirmation before the presenter deletes the
		// show at this position.
		delShow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismissPop(pop);
				if (!NetworkHelper.isConnected(mActivity)) {
					ShowMsg("请检查您的网络");
				} else {
					showDialog(mActivity, showId, showDetailPresenter, position);
				}
			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismissPop(pop);
			}
		});

		blankView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismissPop(pop);
			}
		});

	}

	/**
	 * Treats the device as having an on-screen navigation bar when it has neither a permanent menu
	 * key nor a hardware back key.
	 */
	@SuppressLint("NewApi")
	private boolean checkDeviceHasNavigationBar(Activity activity) {
		ViewConfiguration vc = ViewConfiguration.get(activity);
		boolean hasMenuKey = vc.hasPermanentMenuKey();
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		return !hasMenuKey && !hasBackKey;
	}

	/**
	 * Reads the framework's status_bar_height dimension, in pixels, from the system resources.
	 */
	public static int getStatusBarHeight() {
		return Resources.getSystem().getDimensionPixelSize(
				Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));
	}

	/**
	 * Short toast, the same as showMessage.
	 */
	public void ShowMsg(String msg) {
		ToastUtil.showToast(mActivity, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * Dismisses only a popup that exists and is showing, so a null popup or one already closed is
	 * ignored.
	 */
	public void dismissPop(PopupWindow morePop) {
		if (morePop != null && morePop.isShowing()) {
			morePop.dismiss();
		}
	}
}
