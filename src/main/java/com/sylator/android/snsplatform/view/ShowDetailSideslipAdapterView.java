/*
 * Drives the detail page of one show inside a sideslip pager. It fills a header (author, time,
 * picture with tags or an activity card, follow button, likes) above a pull-to-refresh list of
 * comments, and runs the reply bar with its emoji panel below. The constructor only stores the
 * activity, root view, model, presenter and pager position, and onCreate must run next: it finds
 * the views, computes how many like avatars fit and binds the model, while setShowDetailData
 * rebinds newer data later. User actions go to ShowDetailSideslipAdapterInterfaceImpl, and public
 * methods such as setShowDetailCommentData, UpdatePraiseUI and setAttentionResult take results
 * back into the views, often after this class has already changed the list optimistically. Like,
 * comment, deletion and follow changes are also posted on the default EventBus, tagged with
 * ShowDetailSideslipActivity as the receiver filter.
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
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.sylator.android.R;
import com.sylator.android.activityplatform.activity.DetailActivity;
import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.activity.ShopDetailActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.common.view.CircleImageView;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.common.view.TagImageView;
import com.sylator.android.eventbus.EventBusFlag;
import com.sylator.android.generalplatform.activity.PersonalDataActivity;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.generalplatform.mode.ShareTempletInfo;
import com.sylator.android.msgplatform.activity.PrivateChatActivity;
import com.sylator.android.snsplatform.activity.FansAndAttentionActivity;
import com.sylator.android.snsplatform.activity.ShowDetailSideslipActivity;
import com.sylator.android.snsplatform.activity.ShowLargeImageActivity;
import com.sylator.android.snsplatform.adapter.ShowCommentAdapter;
import com.sylator.android.snsplatform.mode.LabelGroupMode;
import com.sylator.android.snsplatform.mode.ShowComment;
import com.sylator.android.snsplatform.mode.ShowPraise;
import com.sylator.android.snsplatform.mode.ShowTag;
import com.sylator.android.snsplatform.presenter.EmojiSelectHelper;
import com.sylator.android.snsplatform.presenter.EmojiTableParse;
import com.sylator.android.snsplatform.presenter.ShowDetailSideslipAdapterInterfaceImpl;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.NetworkHelper;
import com.sylator.android.utils.PhotoUtils;
import com.sylator.android.utils.ScreenHelper;
import com.sylator.android.utils.ShareHelper;
import com.sylator.android.utils.ToastUtil;
import com.sylator.android.volley.VolleySingleton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Besides onCreate, showMessage is the only LoadDataView override here with a body. The class is
 * also its own click listener for the comment, like and share buttons, the like total and the send
 * button.
 */
public class ShowDetailSideslipAdapterView implements LoadDataView, View.OnClickListener {
    /**
     * Number of like avatars that fit in one row. calculate sets it once in onCreate; it caps
     * setPraiseHeadsImage and decides when the like total text appears.
     */
    private int count = 0;
    private TextView shopLable;
    private LinearLayout isAttentionLinear;
    private TextView praiseTxt;
    private ImageLoader imageLoader;
    private EGActivity context;
    private MineInfo mineInfo;
    private View view;
    private TextView replyDetailBtn;
    private EditText replyEditDetail;
    /**
     * Id of the show on screen, taken from the model when the header is bound. It goes into the
     * comment, like, share and delete requests and into both pull-to-refresh URLs.
     */
    private int showId = 0;
    private View keyboardFooter;
    private ImageView keyboardFaceShowHide;
    private boolean isVisbilityFace; // 表情是否可见
    private EmojiSelectHelper mFaceHelper;
    /**
     * Like total copied from the model at bind time and passed unchanged to the presenter's praise
     * call; updatePraiseHeader changes the model's count, not this field.
     */
    private int praiseCountValue = 0;
    /**
     * Show type from the model: 2 is an activity show, 1 and 3 an image show. It stays -1 until
     * the header is bound, and addComment and addShare both read it.
     */
    private int type = -1;
    private int activityId = 0;
    private View headView;
    private LinearLayout praiseHeadsLinearLayout, commentDetailLinearLayout,
            praiseLinearLayout, shareDetailLinearLayout;
    private TextView praiseCount;
    private int screenWidth;
    private TagImageView showDetailImage;
    /**
     * Sent as the action argument of the presenter's follow call.
     */
    private static int ADD_ATTENTION = 1;
    /**
     * Target of the next comment. It is set from a tapped comment and reset to 0, with replyName
     * reset to "", after sending or when the comment button is tapped. An empty replyName makes
     * addComment send a top-level comment.
     */
    private int replyId;
    private String replyName;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView listView;
    private LayoutInflater layoutInflater;
    private ShowCommentAdapter adapter;
    /**
     * Passed to the presenter's follow call; nothing in this class sets it to true.
     */
    private boolean isFromMyShow = false;
    private boolean isShow = true;
    private LinearLayout showDeatilParent;
    /**
     * Show text of an activity show (type 2), used by addShare as the share content.
     */
    private String activityShowContentStr = null;
    /**
     * Picture URL of the current show, used as the share image in every share.
     */
    private String showImageUrl = null;
    private TextView praiseDetail;
    private TextView isAttentionTxt;
    private ImageView isAttentionBtn;
    private ShowDetailSideslipAdapterInterfaceImpl showDetailSideslipPresenter;
    private InputMethodManager inputMethodManager;
    /**
     * Tags drawn on the picture (types 1 and 3 only). showDetailTag refills it each time the
     * picture loads, and addShare builds its hashtag text from it.
     */
    private ArrayList<ShowTag> tagList = new ArrayList<ShowTag>();
    /**
     * Comments behind the adapter. Optimistic comments are inserted at index 0, and later pages
     * from the server are appended.
     */
    private ArrayList<ShowComment> commentList = new ArrayList<ShowComment>();
    private ArrayList<ShowPraise> praiseList = new ArrayList<ShowPraise>();
    /**
     * Pager position of this show, passed to the first-page comment request and to delShow.
     */
    private int position;
    /**
     * True while a comment send is pending; addComment refuses a second send while it is set.
     * Within this class only the offline branch of addComment clears it.
     */
    public boolean isPublish;
    private int index = -1;
    /**
     * Request codes that an action hands to context.toLogin when it needs a signed-in user;
     * comment, like, share and chat pass theirs in this class.
     */
    public static final int REQUEST_CODE_COMMENT = 1;
    public static final int REQUEST_CODE_PRAISE = 2;
    public static final int REQUEST_CODE_ATTENTION = 3;
    public static final int REQUEST_CODE_SHARE = 4;
    public static final int REQUEST_CODE_COMMENT_DEL = 5;
    public static final int REQUEST_CODE_CHAT = 6;
    LabelGroupMode labelGroupMode = null;
    private RelativeLayout shopLableRel;
    private ImageView shopLableImg;
    /**
     * The more-popup is made shorter than the screen by twice this value.
     */
    private int bottomBarHeight;
    private RelativeLayout acivityShowLinear;
    /**
     * Server id of the comment just posted. setComment_id stores it, and updateCommentUI with
     * isSuc true copies it onto the comment at index 0, so it has to be set before that call.
     */
    private int comment_id = 0;

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    /**
     * Only stores its collaborators and gets the shared Volley image loader; no view is looked up
     * until onCreate.
     */
    public ShowDetailSideslipAdapterView(EGActivity context, LabelGroupMode lableGroupMode,
                                         View view, ShowDetailSideslipAdapterInterfaceImpl showDetailSideslipPresenter, int position) {
        this.context = context;
        this.labelGroupMode = lableGroupMode;
        this.view = view;
        this.showDetailSideslipPresenter = showDetailSideslipPresenter;
        this.position = position;
        imageLoader = VolleySingleton.getInstance(context).getImageLoader();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public void onCreate() {
        screenWidth = ScreenHelper.getScreenWidth(context);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.showDetialListView);
        // Pulling stays disabled until setHeadViewValue finds comments or updateCommentUI adds
        // one; both switch the mode to BOTH.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView = mPullToRefreshListView.getRefreshableView();

        // The header is added as a non-selectable list header, so author, picture and actions
        // scroll together with the comments.
        headView = layoutInflater.inflate(R.layout.show_detail_head, null);
        adapter = new ShowCommentAdapter(context);
        listView.setAdapter(adapter);
        listView.addHeaderView(headView, null, false);
        // count must be known before addHeadView, because binding the header sizes the like avatar
        // row with it.
        count = calculate();
        addHeadView(labelGroupMode, view);
        // The emoji panel and its button live in the page view, not in headView, so they are wired
        // separately.
        initKeyboardLayout();

    }

    /**
     * First finds how many avatars fit without spacing, then subtracts that many gaps and both
     * side margins and divides again. Example: width 1080, avatar 90, gap 10, margin 20 give 1080
     * / 90 = 12, then (1080 - 120 - 40) / 90 = 920 / 90 = 10 avatars.
     */
    private int calculate() {
        int parentWidth = ScreenHelper.getScreenWidth(context);
        int showImageWidth = (int) context.getResources().getDimension(R.dimen.img_head_small);
        int imgPadding = (int) context.getResources().getDimension(R.dimen.photo_all_space);
        int margin = (int) context.getResources().getDimension(R.dimen.album_margin);
        int count = parentWidth / showImageWidth;
        return (parentWidth - (imgPadding * count) - margin * 2) / showImageWidth;
    }

    /**
     * Rebinds the header from new data and, with or without data, ends any running pull-to-refresh
     * so its indicator goes away. onCreate must have run first, since headView and the list are
     * found there.
     */
    public void setShowDetailData(LabelGroupMode lableGroupMode) {
        if (lableGroupMode != null && lableGroupMode != null) {
            labelGroupMode = lableGroupMode;
            setHeadViewValue(lableGroupMode, headView, view);
            mPullToRefreshListView.onRefreshComplete();
        } else {
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    /**
     * 初始化 View
     *
     * @param lableGroupMode
     * @param view
     */
    private void addHeadView(final LabelGroupMode lableGroupMode, View view) {
        // Same as setShowDetailData, but used for the first bind from onCreate; with a null model
        // the header keeps its inflated defaults.
        if (lableGroupMode != null && lableGroupMode != null) {
            setHeadViewValue(lableGroupMode, headView, view);
            mPullToRefreshListView.onRefreshComplete();
        } else {
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    /**
     * Looks up every header and footer view, fills them from the model and attaches all listeners.
     * The looked-up views are kept in fields because the later callbacks for likes, follow and
     * replies update them. Each setShowDetailData runs this again, which replaces the click
     * listeners but adds one more TextWatcher each time; all of them apply the same rule.
     */
    private void setHeadViewValue(final LabelGroupMode lableGroupMode, View headView,
                                  View footerView) {

        // showID
        showId = lableGroupMode.getShow_id();
        // 赞的总人数
        praiseCountValue = lableGroupMode.getPraise_count();

        // showDetailParent
        showDeatilParent = (LinearLayout) view.findViewById(R.id.show_detail_parent);

        // 头像
        CircleImageView userHead = (CircleImageView) headView.findViewById(R.id.showUserHeadDetail);
        String userHeadUrl = lableGroupMode.getUser_avatar();
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(userHead, R.drawable.default_head,
                R.drawable.default_head);
        // Volley's listener shows default_head both while loading and on error.
        imageLoader.get(userHeadUrl, listener);

        // 用户信息布局
        RelativeLayout userLinear = (RelativeLayout) headView.findViewById(R.id.userLinear);

        // 用户名
        TextView userNickTxt = (TextView) headView.findViewById(R.id.showUserNickDetail);
        String userNick = lableGroupMode.getUser_nick();
        userNickTxt.setText(userNick);

        // 时间
        TextView time = (TextView) headView.findViewById(R.id.timeDetail);
        String releaseTime = lableGroupMode.getRelease_time();
        time.setText(releaseTime);

        // show-图片
        showDetailImage = (TagImageView) headView.findViewById(R.id.showDetailImg);
        ViewGroup.LayoutParams layoutParams = showDetailImage.getLayoutParams();
        // The picture box is made a square of screen width; setImage falls back to the same width
        // when measuring returns 0.
        layoutParams.height = screenWidth;
        layoutParams.width = screenWidth;
        showDetailImage.setLayoutParams(layoutParams);

        LinearLayout showDetailLinear = (LinearLayout) headView.findViewById(R.id.showDetaillayout);
        acivityShowLinear = (RelativeLayout) headView.findViewById(R.id.activityDetailShow);

        // 相干活动的Show内容
        TextView activityShowContent = (TextView) headView.findViewById(R.id.activityDetailShowContent);
        // 相干活动的活动内容
        TextView activityContent = (TextView) headView.findViewById(R.id.activityDetailContent);
        // Show内容
        TextView showDetailContent = (TextView) headView.findViewById(R.id.showDetailContent);
        // ShowImage
        ImageView activityShowImage = (ImageView) headView.findViewById(R.id.activityDetailImage);

        // 我的Show
        TextView delDetailShowTxt = (TextView) headView.findViewById(R.id.delShowDetail);

        // 认证
        LinearLayout userApproveDetail = (LinearLayout) headView.findViewById(R.id.userApproveDetail);

        praiseHeadsLinearLayout = (LinearLayout) headView.findViewById(R.id.priaseDetailLinearLayout);

        // 超出一屏显示几个赞的头像
        praiseCount = (TextView) headView.findViewById(R.id.praiseCountDetail);

        commentDetailLinearLayout = (LinearLayout) headView.findViewById(R.id.commentDetailLinearLayout);
        praiseLinearLayout = (LinearLayout) headView.findViewById(R.id.praiseActionDetailLinearLayout);
        shareDetailLinearLayout = (LinearLayout) headView.findViewById(R.id.shareDetailLinearLayout);
        praiseDetail = (TextView) headView.findViewById(R.id.praiseDetail);
        // The reply input and send button are found in footerView, the page root passed from
        // setShowDetailData or addHeadView, not in the list header.
        replyEditDetail = (EditText) footerView.findViewById(R.id.keyboard_common_input);
        replyDetailBtn = (TextView) footerView.findViewById(R.id.keyboard_common_action);
        isAttentionLinear = (LinearLayout) headView.findViewById(R.id.addAttentionLinear);
        isAttentionBtn = (ImageView) headView.findViewById(R.id.addAttentionBtn);
        isAttentionTxt = (TextView) headView.findViewById(R.id.addAttentionDetail);
        praiseTxt = (TextView) headView.findViewById(R.id.praiseTxt);
        shopLableRel = (RelativeLayout) headView.findViewById(R.id.shop_lable_rel);
        shopLable = (TextView) headView.findViewById(R.id.shop_lable_txt);
        shopLableImg = (ImageView) headView.findViewById(R.id.shop_lable_img);

        // Starts with the plain comment prompt rather than a reply prompt.
        isHint(0, "");
        // show类型
        type = lableGroupMode.getShow_type();
        // show类型为2，相干活动的show
        if (2 == type) {
            // Type 2 hides the image layout and shows an activity card; types 1 and 3 do the
            // reverse and load the picture with its tags. Any other type leaves both layouts as
            // inflated.
            showDetailLinear.setVisibility(View.GONE);
            acivityShowLinear.setVisibility(View.VISIBLE);

            // Kept for addShare, which builds the activity share link from it.
            activityId = lableGroupMode.getRelation_id();
            activityShowContentStr = lableGroupMode.getShow_content();
            String activityContentStr = lableGroupMode.getContent();
            if (TextUtils.isEmpty(activityShowContentStr)) {
                activityShowContent.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(activityContentStr)) {
                activityContent.setVisibility(View.GONE);
            }

            activityContent.setText(activityContentStr);
            activityShowContent.setText(activityShowContentStr);
            showImageUrl = lableGroupMode.getShow_img();
            // The card picture uses default_head while loading and show_default on error.
            ImageLoader.ImageListener showImagelistener = ImageLoader.getImageListener(activityShowImage,
                    R.drawable.default_head, R.drawable.show_default);
            imageLoader.get(showImageUrl, showImagelistener);
        } else if (1 == type) {

            acivityShowLinear.setVisibility(View.GONE);
            showDetailLinear.setVisibility(View.VISIBLE);

            String showContent = lableGroupMode.getShow_content();
            if (showContent == null || "".equals(showContent)) {
                showDetailContent.setVisibility(View.GONE);
            }
            showDetailContent.setText(showContent);
            showImageUrl = lableGroupMode.getShow_img();
            // setImage scales and draws the picture, then places the tags on it once the bitmap
            // arrives.
            setImage(showImageUrl, lableGroupMode);

            //获取show的分类
            ArrayList<ShowTag> tag_list = lableGroupMode.getTag_list();
            // The first shop tag (type 2) becomes the shop label under the picture.
            setShopLable(tag_list);
        }else if(3 == type){

            // Type 3 is bound exactly like type 1.
            acivityShowLinear.setVisibility(View.GONE);
            showDetailLinear.setVisibility(View.VISIBLE);

            String showContent = lableGroupMode.getShow_content();
            if (showContent == null || "".equals(showContent)) {
                showDetailContent.setVisibility(View.GONE);
            }
            showDetailContent.setText(showContent);
            showImageUrl = lableGroupMode.getShow_img();
            setImage(showImageUrl, lableGroupMode);

            //获取show的分类
            ArrayList<ShowTag> tag_list = lableGroupMode.getTag_list();
            setShopLable(tag_list);
        }

        // 是否已关注
        int is_attention = lableGroupMode.getIs_attention();
        // Only status 0 shows the add-follow button; 1, 2 and 3 hide it. Any other value leaves it
        // as laid out. setAttentionResult restyles it later.
        if (1 == is_attention) {
            isAttentionLinear.setVisibility(View.GONE);
        } else if (is_attention == 0) {
            isAttentionLinear.setVisibility(View.VISIBLE);
            isAttentionBtn.setBackgroundResource(R.drawable.add_attention);
            isAttentionTxt.setText(context.getResources().getString(R.string.txt_add_attention));
            isAttentionLinear.setBackgroundResource(R.drawable.bg_corner_add_attention);
        } else if (2 == is_attention) {
            isAttentionLinear.setVisibility(View.GONE);
        } else if (3 == is_attention) {
            isAttentionLinear.setVisibility(View.GONE);
        }

        // 用户是否被认证
        ImageView isApproveImage = (ImageView) headView.findViewById(R.id.isApproveDetail);
        int isApprove = lableGroupMode.getIs_recommended();
        // Values other than 0 and 1 leave the badge as laid out.
        if (1 == isApprove) {
            isApproveImage.setVisibility(View.VISIBLE);
        } else if (isApprove == 0) {
            isApproveImage.setVisibility(View.GONE);
        }

        // 是否被赞
        int is_praise = lableGroupMode.getIs_praise();
        // The tag on praiseDetail holds the liked state as Integer 0 or 1. addPraise reads and
        // flips it, so it has to be set here before the like button is used.
        if (1 == is_praise) {
            praiseDetail.setBackgroundResource(R.drawable.praise_sel);
            praiseTxt.setText(context.getResources().getString(R.string.txt_is_praise));
            praiseDetail.setTag(1);
        } else if (is_praise == 0) {
            praiseDetail.setBackgroundResource(R.drawable.praise);
            praiseTxt.setText(context.getResources().getString(R.string.txt_unpraise));
            praiseDetail.setTag(0);
        }
        // 赞的头像
        praiseList = lableGroupMode.getPraise_list();
        // 赞的人数
        int praiseCountValue = lableGroupMode.getPraise_count();
        // 当赞的人数等于0时，就让show详情也面的赞头像和超过屏幕宽度的赞个数隐藏
        if (praiseList.size() == 0) {
            praiseHeadsLinearLayout.setVisibility(View.GONE);
            praiseCount.setVisibility(View.GONE);
        } else {
            praiseHeadsLinearLayout.setVisibility(View.VISIBLE);
            praiseCount.setVisibility(View.VISIBLE);
            // The total appears only when there are more likers than avatar slots. With count 10,
            // 8 likes give 8 avatars and no number; 15 likes give 10 avatars and the text 15,
            // which comes from praise_count, not from the list size.
            if (praiseList.size() <= count) {
                praiseCount.setVisibility(View.GONE);
            } else {
                praiseCount.setVisibility(View.VISIBLE);
                praiseCount.setText(praiseCountValue + "");
            }
            // 赞显示的头像
            setPraiseHeadsImage(praiseList);
        }

        // 显示评论数据
        commentList = lableGroupMode.getComment_list();
        // With no comments the list keeps its current mode, which on the first bind is DISABLED.
        if (commentList.size() > 0) {
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            adapter.setCommentData(commentList);
        }

        acivityShowLinear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The model's relation_id is the activity id opened by tapping the card.
                toActivity(lableGroupMode.getRelation_id());
            }
        });

        // 添加关注
        isAttentionLinear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Sends the author's user id to the presenter's follow call.
                showDetailSideslipPresenter.addAtttention(lableGroupMode.getUser_id(), ADD_ATTENTION, isFromMyShow);
            }
        });

        // 进入个人详情页
        userLinear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                toPersonActivity(lableGroupMode.getUser_id());
            }
        });

        userNickTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                toPersonActivity(lableGroupMode.getUser_id());
            }
        });

        userApproveDetail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                toPersonActivity(lableGroupMode.getUser_id());
            }
        });

        // 查看大图
        showDetailImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showLargeImage(lableGroupMode);
            }
        });

        // 我的Show
        delDetailShowTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                hideKeyBoard();
                // creatMorePop hands back the same PopupWindow after its first call.
                morePop = creatMorePop();
                // 设置popwindow显示位置
                morePop.showAtLocation(showDeatilParent, Gravity.BOTTOM, 0, 0);
            }
        });
        // set on refrsh listener
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetworkHelper.isConnected(ShowDetailSideslipAdapterView.this.context)) {
                    showMessage("请连接您的网络");
                    // to call onRefreshComplete,for hide this pull  view
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPullToRefreshListView.onRefreshComplete();
                        }
                    }, 100);
                } else {
                    // Pull-down reloads the first page: timestamp 0, offset 0, 20 comments. The
                    // mode argument 1 and this show's pager position go to the presenter.
                    String url = URLs.SHOW_DETAIL + "?show_id=" + showId + "&timestamp=0&offset=" + 0 + "&limit=" + 20;
                    showDetailSideslipPresenter.getCommnetData(url, 1, 0,position);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetworkHelper.isConnected(ShowDetailSideslipAdapterView.this.context)) {
                    showMessage("请连接您的网络");
                    // to call onRefreshComplete,for hide this pull  view
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPullToRefreshListView.onRefreshComplete();
                        }
                    }, 100);
                } else {
                    // Pull-up asks for the next 20 after the comments already held, anchored at
                    // the model's timestamp. With 20 comments loaded the URL ends in
                    // offset=20&limit=20.
                    String url = URLs.SHOW_DETAIL + "?show_id="
                            + showId + "&timestamp=" + lableGroupMode.getTimestamp() + "&offset="
                            + commentList.size() + "&limit=" + 20;
                    showDetailSideslipPresenter.getCommnetData(url, 2, lableGroupMode.getTimestamp(),0);
                    // Loading more also closes an open keyboard.
                    if (inputMethodManager.isActive()) {
                        hideKeyBoard();
                    }
                }
            }
        });

        mPullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView amodel, int state) {
                // Any scroll-state change, including the start of a drag, closes the soft
                // keyboard.
                hideKeyBoard();
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

            }
        });

        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code counts two list rows ahead of the first comment, so list position 2 is
                // commentList index 0.
                ShowComment comment = commentList.get(position - 2);
                int userId = comment.getUser_id();
                MineInfo mineInfo = LoginStatus.getLoginInfo(context);
                // Tapping one's own comment offers deletion. Tapping another user's comment makes
                // it the reply target, puts its author in the hint and opens the keyboard. A
                // signed-out user is sent to login.
                if (mineInfo != null) {
                    if (userId == mineInfo.getUserId()) {
                        showDelCommentDialog(context, comment.getComment_id(), position - 2, comment, showDetailSideslipPresenter);
                    } else {
                        isHint(comment.getUser_id(), comment.getUser_nick());
                        setReplyId(comment.getUser_id());
                        setReplyName(comment.getUser_nick());
                        replyEditDetail.requestFocus();
                        getFocusable();
                    }
                } else {
                    context.toLogin();
                }
            }
        });

        // 回复Editeext
        replyEditDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 当输入文字时，发送按钮可点击，没有文字发送按钮不可点击
                if (s.length() == 0) {
                    replyDetailBtn.setBackgroundResource(R.drawable.bg_comment_gray_corner);
                    replyDetailBtn.setClickable(false);
                } else {
                    replyDetailBtn.setBackgroundResource(R.drawable.bg_btn_yellow_corner);
                    replyDetailBtn.setClickable(true);
                }
            }
        });

        shopLableRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                int shopId = 0;
                Bundle extras = new Bundle();
                // The shop id is read from the view tag that setShopLable stores when it finds a
                // shop tag.
                shopId = (Integer) shopLableRel.getTag();
                extras.putString("shopId", shopId + "");
                context.showActivity(context, ShopDetailActivity.class, extras);
            }
        });

        // 发送评论
        commentDetailLinearLayout.setOnClickListener(this);
        // These views and the send button are handled by this class's onClick, switched on view
        // id.
        shareDetailLinearLayout.setOnClickListener(this);
        praiseLinearLayout.setOnClickListener(this);
        praiseCount.setOnClickListener(this);
        // setOnClickListener also marks the button clickable, so it can be tapped until the text
        // first changes; addComment still rejects blank input.
        replyDetailBtn.setOnClickListener(this);
    }

    /**
     * The emoji button hides the keyboard, creates EmojiSelectHelper on its first tap only, then
     * toggles the emoji panel and the isVisbilityFace flag together.
     */
    private void initKeyboardLayout() {
        keyboardFooter = view.findViewById(R.id.keyboard_common_footer);
        keyboardFaceShowHide = (ImageView) view.findViewById(R.id.keyboard_common_face);
        keyboardFaceShowHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyBoard();
                if (mFaceHelper == null) {
                    mFaceHelper = new EmojiSelectHelper(context, keyboardFooter);
                    mFaceHelper.setFaceOpreateListener(new EmojiSelectHelper.OnFaceOprateListener() {
                        @Override
                        public void onFaceSelected(SpannableString spanEmojiStr) {
                            if (spanEmojiStr != null) {
                                // append adds the emoji at the end of the text, not at the cursor.
                                replyEditDetail.append(spanEmojiStr);
                            }
                        }

                        @Override
                        public void onFaceDeleted() {
                            int selection = replyEditDetail.getSelectionStart();
                            String text = replyEditDetail.getText().toString();
                            if (selection > 0) {
                                // substring takes the one character before the cursor. When it is
                                // "]", everything from the nearest "[" before the cursor up to the
                                // cursor is deleted as one emoji token. In every other case a single
                                // character is removed.
                                String lastChar = text.substring(selection - 1, selection);
                                int start = text.lastIndexOf("[", selection - 1);
                                if ("]".equals(lastChar) && start >= 0) {
                                    int end = selection;
                                    replyEditDetail.getText().delete(start, end);
                                } else {
                                    replyEditDetail.getText().delete(selection - 1, selection);
                                }
                            }
                        }
                    });
                }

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
     * Shows the reply prompt followed by the name only when both a nonzero user id and a non-empty
     * name are given; isHint(0, "") restores the default prompt. Resource lookup errors are
     * printed and ignored.
     */
    private void isHint(int userId, String name) {
        try {
            if (userId != 0 && !"".equals(name) && name != null) {
                replyEditDetail.setHint(context.getResources().getString(R.string.txt_show_reply) + name);
            } else {
                replyEditDetail.setHint(context.getResources().getString(R.string.txt_show_hint_add));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 填充图片
     *
     * @param imageUrl
     * @param labelGroupMode
     */
    public void setImage(String imageUrl, final LabelGroupMode labelGroupMode) {
        // Offline only warns; the image request is still made.
        if (!NetworkHelper.isConnected(context)) {
            ToastUtil.showToast(context, "请连接您的网络", Toast.LENGTH_SHORT);
        }

        // measure(0, 0) measures with unspecified size limits; if that yields width 0, the screen
        // width is used.
        showDetailImage.measure(0, 0);

        int view_w = showDetailImage.getMeasuredWidth();
        if (view_w == 0) {
            view_w = screenWidth;
        }
        int img_w = labelGroupMode.getImg_w();
        // The smaller of the source width and the view width is passed to Volley as both the
        // largest width and the largest height, so a scaled-down bitmap is decoded. Example: a
        // 2000-pixel-wide source in a 1080-pixel view is requested at most 1080 by 1080.
        int minWidth = Math.min(img_w, view_w);

        imageLoader.get(imageUrl, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer,
                                   boolean isImmediate) {
                // Volley's ImageLoader can call onResponse first with a null bitmap while the
                // request runs and again with the result. Removing child views first keeps tags
                // from being added twice, and the null call leaves the placeholder colour.
                showDetailImage.removeAllViews();
                Bitmap bitMap = imageContainer.getBitmap();
                if (bitMap != null) {
                    showDetailImage.setBackgroundBitmap(showDetailImage, bitMap);
                    showDetailTag(labelGroupMode, showDetailImage);
                } else {
                    showDetailImage.setBackgroundColor(context.getResources()
                            .getColor(R.color.show_default_color));
                }
            }
        }, minWidth, minWidth);
    }

    public void showDetailTag(LabelGroupMode labelGroupMode, TagImageView showDetailImage) {
        // Only tags of type 1 and 3 are drawn on the image. Type 2 is shown as the shop label by
        // setShopLable. The filtered tags are kept in the tagList field, which addShare also
        // reads.
        tagList.clear();
        // When the model has no tags, the method returns right after clearing tagList.
        ArrayList<ShowTag> tagListTemp = labelGroupMode.getTag_list();
        int length = tagListTemp.size();
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                if (1 == tagListTemp.get(i).getType() || 3 == tagListTemp.get(i).getType())
                    tagList.add(tagListTemp.get(i));
            }
            for (int i = 0; i < tagList.size(); i++) {
                ShowTag showTag = tagList.get(i);
                if (null != showTag) {
                    showDetailImage.addShowTag(context, showTag, true, labelGroupMode.getImg_w(),
                            labelGroupMode.getImg_h(), 4);
                }
            }
        } else {
            return;
        }
    }

    /**
     * 动态添加赞的头像
     *
     * @param mPraiseList
     */
    public void setPraiseHeadsImage(ArrayList<ShowPraise> mPraiseList) {
        // 首先删掉赞的所有头像
        praiseHeadsLinearLayout.removeAllViews();
        // Rebuilds the whole avatar row from the start of the list: at most count avatars, each a
        // fixed-size CircleImageView with a right gap. Each shows default_head until its bitmap
        // arrives and opens that user's profile when tapped.
        if (mPraiseList != null) {
            int length = 0;
            // Example with count 10: 15 likers give 10 avatars, 4 likers give 4.
            if (mPraiseList.size() > count) {
                length = count;
            } else {
                length = mPraiseList.size();
            }
            for (int i = 0; i < length; i++) {
                ShowPraise mShowPraise = mPraiseList.get(i);
                final int user_id = mShowPraise.getUser_id();
                int imgPadding = (int) context.getResources()
                        .getDimension(R.dimen.photo_all_space);
                int showImageWidth = (int) context.getResources()
                        .getDimension(R.dimen.img_head_small);
                int showImageHeight = (int) context.getResources().getDimension(
                        R.dimen.img_head_small);
                String imgUrl = mShowPraise.getUser_avatar();

                final CircleImageView mImageView = new CircleImageView(context);
                mImageView.setImageResource(R.drawable.default_head);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(showImageWidth,
                        showImageHeight);
                params.setMargins(0, 0, imgPadding, 0);
                mImageView.setLayoutParams(params);
                mImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("userId", user_id + "");
                        context.showActivity(context, PersonalDataActivity.class, bundle);
                    }
                });

                // Requesting at avatar size makes Volley decode a small bitmap. The immediate null
                // response is skipped, so default_head stays until the real image arrives.
                imageLoader.get(imgUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer imageContainer,
                                           boolean isImmediate) {
                        Bitmap mBitmap = imageContainer.getBitmap();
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
     * 添加显示赞头像并更新超过屏幕的赞个数，这个方法让两个地方来共同调用，一个是现在添加赞的时候，
     * 一个是支持取消赞的时候 该方法只是放在UI改变的时候配合handel来用的，所以在改变UI的时候也顺便把对象model中的
     * 赞列表和赞的个数也一起改变
     *
     * @param type        是添加赞还是取消赞，都要改变ui
     * @param praiseList  赞的列表对象
     */
    private static int UPDATE_TYPE_CANCEL = 1;
    /**
     * Type codes for updatePraiseHeader, as the handler uses them: 1 removes the current user's
     * like, 2 adds it.
     */
    private static int UPDATE_TYPE_ADD = 2;

    /**
     * Reads the mineInfo field, which only addPraise and addComment fill from LoginStatus; while
     * it is null the user is sent to login and nothing changes. Otherwise it edits the given list
     * and the model's count and liked flag, then redraws the avatar row and the total.
     */
    public void updatePraiseHeader(int type, ArrayList<ShowPraise> praiseList) {
        if (mineInfo == null) {
            context.toLogin();
        } else {
            // 添加赞
            if (UPDATE_TYPE_ADD == type) {
                ShowPraise showPraise = new ShowPraise();
                showPraise.setUser_id(mineInfo.getUserId());
                showPraise.setUser_avatar(mineInfo.getUserImage());
                // The current user goes first, so their avatar is the first one shown.
                praiseList.add(0, showPraise);

                // 改变model中的praise_count
                int addPraiseCount = labelGroupMode.getPraise_count();
                // Pre-increment makes the model and the shown text both use the new total, e.g. 14
                // becomes 15.
                labelGroupMode.setPraise_count(++addPraiseCount);
                labelGroupMode.setIs_praise(1);

                // 改变写在外边的TextView
                if (praiseList.size() <= count) {
                    praiseCount.setVisibility(View.GONE);
                } else {
                    praiseCount.setVisibility(View.VISIBLE);
                    praiseCount.setText(addPraiseCount + "");
                }

                // 显示赞的头像
                setPraiseHeadsImage(praiseList);
            }
            // 取消赞
            else if (UPDATE_TYPE_CANCEL == type) {

                // 更新屏幕中显示的赞头像,首先删除model中的赞头像
                int length = praiseList.size();

                // After a removal, i steps back and len shrinks so the entry that slid into slot i
                // is also checked, and every entry of this user goes. Example with user 7 and ids
                // [7, 7, 3]: index 0 is removed twice, leaving [3], then 3 is checked and kept.
                for (int i = 0, len = length; i < len; i++) {
                    if (praiseList.get(i).getUser_id() == mineInfo.getUserId()) {
                        praiseList.remove(i);
                        len--;
                        i--;
                    }
                }

                // 改变model中的赞的数量
                int cancelPraiseCount = labelGroupMode.getPraise_count();
                // Pre-decrement, as in the add branch: 15 becomes 14 in both the model and the
                // text.
                labelGroupMode.setPraise_count(--cancelPraiseCount);
                labelGroupMode.setIs_praise(0);

                setPraiseHeadsImage(praiseList);

                if (praiseList.size() <= count) {
                    praiseCount.setVisibility(View.GONE);
                } else {
                    praiseCount.setVisibility(View.VISIBLE);
                    praiseCount.setText(cancelPraiseCount + "");
                }
            }

        }
    }

    //更多的弹出框 View
    private PopupWindow morePop;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_back:
                context.finish();
                break;
            case R.id.keyboard_common_action:
                // Sending hides both the keyboard and the emoji panel first. The reply target is
                // cleared only after addComment has read it.
                hideKeyBoard();
                isVisbilityFace = false;
                keyboardFooter.setVisibility(View.GONE);
                addComment();
                replyId = 0;
                replyName = "";
                break;
            case R.id.praiseActionDetailLinearLayout:
                addPraise();
                break;
            case R.id.commentDetailLinearLayout:
                // Starting a new comment clears any draft and reply target, then focuses the input
                // and shows the keyboard.
                replyEditDetail.setText("");
                replyEditDetail.setFocusable(true);
                replyEditDetail.requestFocus();
                isHint(0, "");
                replyId = 0;
                replyName = "";
                getFocusable();
                break;
            case R.id.shareDetailLinearLayout:
                addShare();
                break;
            case R.id.praiseCountDetail:
                // Opens the list of users who liked this show, keyed by the show id.
                Bundle bundle = new Bundle();
                bundle.putString("type", "praise");
                bundle.putInt("paramId", showId);
                context.showActivity(context, FansAndAttentionActivity.class, bundle);
                break;
        }
    }

    public void addPraise() {
        if (!NetworkHelper.isConnected(context)) {
            ToastUtil.showToast(context, "请连接您的网络", Toast.LENGTH_SHORT);
        } else {
            // mineInfo is refreshed here because updatePraiseHeader reads it when the result comes
            // back through UpdatePraiseUI.
            mineInfo = LoginStatus.getLoginInfo(context);
            if (mineInfo == null) {
                context.toLogin(ShowDetailSideslipAdapterView.REQUEST_CODE_PRAISE);
            } else {
                // The tag is flipped before the request, so it holds the requested state. Tag 0
                // sends a like (praiseType 1) and tag 1 sends an unlike (praiseType 0).
                int type = (Integer) praiseDetail.getTag();
                int praiseType = -1;
                switch (type) {
                    case 0:
                        praiseDetail.setTag(1);
                        praiseType = 1;
                        showDetailSideslipPresenter.praise(showId, praiseType, praiseCountValue);
                        break;
                    case 1:
                        praiseDetail.setTag(0);
                        praiseType = 0;
                        showDetailSideslipPresenter.praise(showId, praiseType, praiseCountValue);
                        break;
                }
            }
        }
    }

    /**
     * 发评论
     */
    public void addComment() {
        // The editor text, which can hold emoji spans, is turned by EmojiTableParse into the
        // message string that is checked and sent.
        String inputContent = EmojiTableParse.convertToMsg(replyEditDetail.getText(), context);

        if (!NetworkHelper.isConnected(context)) {
            isPublish = false;
            ToastUtil.showToast(context, "请检查您的网络", Toast.LENGTH_SHORT);
            replyEditDetail.setText(inputContent);
        } else {
            // All whitespace is stripped first, so a reply made only of spaces or line breaks is
            // rejected as empty. The stripped text is only used for this check, and the reply is
            // sent with its spaces kept.
            String content = inputContent;
            if (content == null || "".equals(replaceBlank(content))) {
                ToastUtil.showToast(context, "输入的内容不能为空，请重新输入", Toast.LENGTH_SHORT);
            } else {
                mineInfo = LoginStatus.getLoginInfo(context);
                if (mineInfo == null) {
                    context.toLogin(ShowDetailSideslipAdapterView.REQUEST_CODE_COMMENT);
                } else {
                    // A second tap while a send is pending only shows the retry message.
                    if (isPublish) {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.txt_showrelease_retry), Toast.LENGTH_SHORT);
                    } else {
                        isPublish = true;
                        // The comment appears at once: updateCommentUI inserts a placeholder with
                        // comment_id 0 at the top and returns it, and that object goes to the
                        // presenter with the request. A reply id of 0 means a top-level comment.
                        // cancelPretreatmentUI removes such a placeholder, and updateCommentUI
                        // with isSuc true gives the top comment its server id.
                        ShowComment preShowComment = null;
                        String userNick = mineInfo.getUserNick();
                        if (replyName == null || "".equals(replyName)) {
                            preShowComment = updateCommentUI(0, content, "", userNick, false);
                            showDetailSideslipPresenter.addComment(showId, content, 0, type, preShowComment);
                        } else {
                            preShowComment = updateCommentUI(replyId, content, replyName, userNick, false);
                            showDetailSideslipPresenter.addComment(showId, content, replyId, type, preShowComment);
                        }
                    }
                }
            }
        }
    }

    /**
     * 分享
     */
    public void addShare() {
        String content = "";
        ShareTempletInfo info = new ShareTempletInfo();
        MineInfo mineInfo = LoginStatus.getLoginInfo(context);
        if (mineInfo == null) {
            context.toLogin(ShowDetailSideslipAdapterView.REQUEST_CODE_SHARE);
        } else {
            // The title names the author unless the sharer is the author.
            if (labelGroupMode.getUser_id() == mineInfo.getUserId()) {
                info.setTitle("我刚在一起吧分享了一张show，速来围观！");
            } else {
                info.setTitle("我刚在一起吧分享了一张“" + labelGroupMode.getUser_nick() + "”的show，速来围观！");
            }
            // For an activity show a new ShareTempletInfo replaces the one built above, so the
            // title becomes the fixed activity title and the link points at the activity.
            if (2 == type) {
                String clickUrl = ShareHelper.getFormatShareUrl("activity", "" + activityId);
                info = new ShareTempletInfo();
                info.setClick_url(clickUrl);
                info.setShare_content(activityShowContentStr);
                info.setTitle("一起吧活动分享");
            } else if (1 == type || 3 == type) {
                // The tags drawn on the picture become hashtags, e.g. tags A and B give "#A#B".
                // tagList is filled only once the picture has loaded, so the content is empty
                // before that.
                for (ShowTag showTag : tagList) {
                    String tagContent = showTag.getTag_name();
                    content = content + "#" + tagContent;
                }
                String clickUrl = ShareHelper.getFormatShareUrl("show", "" + showId);
                info.setClick_url(clickUrl);
                info.setShare_content(content);
            }
            // Every share gets the show picture as its image; for types other than 1, 2 and 3 only
            // the title and this image are set.
            info.setShare_img_url(showImageUrl);
            ShareHelper.showShare(context, false, null, info);
        }
    }

    public void addChat() {
        toChatActivty();
    }


    /**
     * 在发完作品详情的评论数据后更新UI同时返回当时添加的对象数据
     *
     * @param replyId
     * @param content
     * @param replay_name
     * @param user_nick
     */
    public ShowComment updateCommentUI(int replyId, String content, String replay_name,
                                       String user_nick, boolean isSuc) {
        ShowComment showComment = new ShowComment();
        MineInfo mineInfo = LoginStatus.getLoginInfo(context);
        // There are two modes. With isSuc false a placeholder is built from the signed-in user and
        // inserted at the top of the list. With isSuc true only the comment at index 0 gets the id
        // stored by setComment_id, and the returned ShowComment is a fresh, empty object.
        if (!isSuc) {
            if (mineInfo != null) {
                int userId = mineInfo.getUserId();
                if (replyId != 0) {
                    showComment.setContent(content);
                    showComment.setReplay_id(replyId);
                    showComment.setReplay_name(replay_name);
                    showComment.setUesr_nick(user_nick);
                    showComment.setUser_id(userId);
                    // The placeholder keeps id 0 until the success call writes the server id.
                    showComment.setComment_id(0);
                } else {
                    showComment.setContent(content);
                    showComment.setUesr_nick(user_nick);
                    showComment.setUser_id(userId);
                    showComment.setComment_id(0);
                }
                // Showing the list and enabling both pull directions also covers a show that had
                // no comments yet.
                mPullToRefreshListView.setVisibility(View.VISIBLE);
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                commentList.add(0, showComment);
                adapter.setCommentData(commentList);
                adapter.notifyDataSetChanged();
                mPullToRefreshListView.getRefreshableView().setSelection(
                        mPullToRefreshListView.getChildCount());
                replyEditDetail.setText("");
                isHint(0, "");
            } else {
                // When signed out, login is started and the returned comment stays empty.
                context.toLogin();
            }
        } else {
            commentList.get(0).setComment_id(comment_id);
        }

        //down sync show
        EventBusFlag mEventBusFlag = new EventBusFlag("from_Sideslip_comment");
        // The sync event is posted in both modes, including the signed-out case.
        mEventBusFlag.setFilterReceiverClass(ShowDetailSideslipActivity.class);
        mEventBusFlag.addContent(true);
        EventBus.getDefault().post(mEventBusFlag);

        return showComment;
    }

    /**
     * 加载更多评论数据更新UI
     *
     * @param list
     * @param type
     */
    public void setShowDetailCommentData(ArrayList<ShowComment> list, int type) {
        // Type 0 replaces the list with a new one holding the results, and type 1 appends them;
        // any other type changes nothing. An empty result only shows a toast. The refresh
        // indicator is stopped in every case.
        mPullToRefreshListView.onRefreshComplete();
        if (list.size() > 0) {

            //首次进入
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

    public void cancelPretreatmentUI(ShowComment showComment) {
        // Undoes an optimistic comment: the placeholder leaves the list, and the input and default
        // hint are reset.
        commentList.remove(showComment);
        adapter.notifyDataSetChanged();
        replyEditDetail.setText("");
        isHint(0, "");
    }

    /**
     * 删除评论数据先在UI中删除
     *
     * @param comment 这个评论对象的数据
     */
    public void preDelComment(ShowComment comment) {
        // Removes the comment before the server answers; cancelDelComment can put it back at its
        // old index.
        commentList.remove(comment);
        adapter.notifyDataSetChanged();
    }

    /**
     * 删除评论相对应的取消删除
     *
     * @param position 在数据中的索引
     * @param comment  这个评论的对象
     */
    public void cancelDelComment(int position, ShowComment comment) {
        // Reinserts at the index the comment had; that index must lie between 0 and the current
        // list size.
        commentList.add(position, comment);
        adapter.notifyDataSetChanged();
        mPullToRefreshListView.getRefreshableView().setSelection(
                mPullToRefreshListView.getRefreshableView().getBottom());
    }

    public void setAttentionResult(int status) {
        // The model is updated first. Status 0 restores the add-follow style, while 1 and 2 show
        // their own icon and text with no background; any other status only updates the model and
        // posts the event. The button's visibility is not changed here.
        labelGroupMode.setIs_attention(status);
        if (status == 0) {
            isAttentionBtn.setBackgroundResource(R.drawable.add_attention);
            isAttentionTxt.setText(context.getString(R.string.txt_add_attention));
            isAttentionLinear.setBackgroundResource(R.drawable.bg_corner_add_attention);
            adapter.notifyDataSetChanged();
        } else if (1 == status) {
            isAttentionBtn.setBackgroundResource(R.drawable.is_attentioned);
            isAttentionTxt.setText(context.getString(R.string.txt_is_attentioned));
            isAttentionLinear.setBackgroundDrawable(null);
            adapter.notifyDataSetChanged();

        } else if (2 == status) {
            isAttentionBtn.setBackgroundResource(R.drawable.attention_each);
            isAttentionTxt.setText(context.getString(R.string.txt_attention_each));
            isAttentionLinear.setBackgroundDrawable(null);
            adapter.notifyDataSetChanged();

        }

        //sync
        EventBusFlag mEventBusFlag = new EventBusFlag("from_Sideslip_attention");
        mEventBusFlag.setFilterReceiverClass(ShowDetailSideslipActivity.class);
        mEventBusFlag.addContent(true);
        EventBus.getDefault().post(mEventBusFlag);
    }

    /**
     * 一句话天数最多输入字数并截取
     *
     * @param content
     */
    public void updateCommentMax(String content) {
        // Replaces the whole draft; the TextWatcher then updates the send button for the new
        // length.
        replyEditDetail.setText(content);
    }

    /**
     * 设置发送按钮不可点击
     * <p/>
     * Updates the send button status.
     */
    public void updateSendBtnStatus() {
        replyDetailBtn.setBackgroundResource(R.drawable.bg_comment_gray_corner);
        replyDetailBtn.setClickable(false);
    }

    /**
     * 设置发送按钮可点击
     * <p/>
     * Updates the send button status.
     */
    public void updateEditTextBtnStatus() {
        replyDetailBtn.setBackgroundResource(R.drawable.bg_btn_yellow_corner);
        replyDetailBtn.setClickable(true);
    }

    /**
     * 更新赞的状态
     *
     * @param code 赞的状态
     */
    public void UpdatePraiseUI(int code) {
        // Forwards the code to handler, which was created with Handler() when this object was
        // built and so runs its work on that thread's looper. Codes outside 0 to 3 skip the view
        // update but still post the sync event.
        switch (code) {
            case 1:
                handler.sendEmptyMessage(1);
                break;
            case 0:
                handler.sendEmptyMessage(0);
                break;
            case 3:
                handler.sendEmptyMessage(3);
                break;
            case 2:
                handler.sendEmptyMessage(2);
                break;
        }

        //down sync show
        EventBusFlag mEventBusFlag = new EventBusFlag("from_Sideslip_praise");
        mEventBusFlag.setFilterReceiverClass(ShowDetailSideslipActivity.class);
        mEventBusFlag.addContent(true);
        EventBus.getDefault().post(mEventBusFlag);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes 0 and 1 restyle the like button and update the avatars and total through
            // updatePraiseHeader. Code 2 hides the avatar row and the total. Code 3 only shows the
            // liked style and leaves the list alone.
            switch (msg.what) {
                case 0:
                    // 取消赞后要做的操作
                    praiseDetail.setBackgroundResource(R.drawable.praise);
                    praiseTxt.setText(context.getResources().getString(R.string.txt_unpraise));
                    updatePraiseHeader(UPDATE_TYPE_CANCEL, praiseList);
                    break;
                case 1:
                    // 添加赞后要做的操作
                    praiseDetail.setBackgroundResource(R.drawable.praise_sel);
                    praiseTxt.setText(context.getResources().getString(R.string.txt_is_praise));
                    // The row is made visible again because it was hidden when the show had no
                    // likes.
                    praiseHeadsLinearLayout.setVisibility(View.VISIBLE);
                    updatePraiseHeader(UPDATE_TYPE_ADD, praiseList);
                    break;
                case 2:
                    praiseCount.setVisibility(View.GONE);
                    praiseHeadsLinearLayout.setVisibility(View.GONE);
                    break;
                case 3:
                    praiseDetail.setBackgroundResource(R.drawable.praise_sel);
                    praiseTxt.setText(context.getResources().getString(R.string.txt_is_praise));
                    break;
            }

        }
    };

    /**
     * 点击事件转到个人主页
     *
     * @param userId
     */
    public void toPersonActivity(int userId) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId + "");
        context.showActivity(context, PersonalDataActivity.class, bundle);
    }

    /**
     * 点击事件转到活动详情页面
     *
     * @param activity_id
     */
    public void toActivity(int activity_id) {
        Bundle extras = new Bundle();
        extras.putString("activityId", activity_id + "");
        context.showActivity(context, DetailActivity.class, extras);
    }

    public void toCompleteUserInfo() {
        Bundle bundle = new Bundle();
        // Passes the stored mobile number to the light-registration completion screen.
        bundle.putString("mobile", LoginStatus.getUserMobile(context));
        context.toCompleteLightRegist(bundle);
    }

    public void toChatActivty() {
        Intent chatIntent = new Intent(context,
                PrivateChatActivity.class);
        // The chat screen receives the author's id, name and avatar and the show picture as
        // extras.
        chatIntent.putExtra("chat_user_id", labelGroupMode.getUser_id());
        chatIntent.putExtra("chat_show_pic_url", labelGroupMode.getShow_img());
        chatIntent.putExtra("chat_user_name", labelGroupMode.getUser_nick());
        chatIntent.putExtra("chat_user_head_image", labelGroupMode.getUser_avatar());
        context.showActivity(context, chatIntent);
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    // show keyBoard
    public void opKeyBoard() {
        if (inputMethodManager.isActive()) {
            // showSoftInput only shows the keyboard, so it stays open if it is already showing.
            inputMethodManager.showSoftInput(replyEditDetail, 0);
        }
    }

    // hide soft keyboard
    public void hideKeyBoard() {
        // isActive with no argument asks whether any view is currently active in the input method.
        if (inputMethodManager.isActive()) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The hide request needs the window token of the view that currently has focus in the
            // activity; with none focused there is nothing to hide.
            View focusView = context.getCurrentFocus();
            if (focusView == null) {
                return;
            }
            imm.hideSoftInputFromWindow(focusView
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void getFocusable() {
        opKeyBoard();
    }

    /**
     * 显示dialog
     *
     * @param context
     * @param showId
     * @param showPresenter void
     */
    private void showDialog(Context context, final int showId,
                            final ShowDetailSideslipAdapterInterfaceImpl showPresenter, final int index) {
        // Asks for confirmation; only onSure calls delShow with the show id and pager index, and
        // cancelling does nothing.
        DialogHelper.createStandard(context, R.string.txt_del, R.string.txt_sure, R.string.txt_cancel,
                new DialogHelper.OnResponseListener() {

                    @Override
                    public void onSure() {
                        showPresenter.delShow(showId, index);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    private void showDelCommentDialog(Context context, final int commentId, final int position, final ShowComment comment, final ShowDetailSideslipAdapterInterfaceImpl showPresenter) {
        // On confirmation the comment leaves the list first, then the presenter gets its id, list
        // index and object, so cancelDelComment can restore it.
        DialogHelper.createStandard(context, R.string.txt_comment_del, R.string.txt_sure, R.string.txt_cancel,
                new DialogHelper.OnResponseListener() {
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
     * 替换特殊 字符
     *
     * @param content
     * @return
     */
    public String replaceBlank(String content) {
        String dest = "";
        if (content != null) {
            // The \s* alternative matches whitespace runs, tabs and line breaks included, so
            // replaceAll removes every whitespace character. Example: " a b\n" becomes "ab"; null
            // gives "".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(content);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * 更新删除数据，跟新Ui
     *
     * @param updateIndex      删除数据的索引
     * @param sendBoradCastType void
     */
    public void updateDelDetailUI(int updateIndex, int sendBoradCastType) {

    }

    /**
     * 弹出toast
     *
     * @param content void
     */
    @Override
    public void showMessage(String content) {
        ToastUtil.showToast(context, content, Toast.LENGTH_SHORT);

    }

    /**
     * bind data
     *
     * @param mList
     */
    @Override
    public void addItemList(List<?> mList) {
    }

    /**
     * 更新删除评论UI
     *
     * @param position
     * @param comment
     */
    public void updateDelComment(int position, ShowComment comment) {
        //同步删除评论
        EventBusFlag mEventBusFlag = new EventBusFlag("from_Sideslip_del_comment");
        // Only posts the deletion event; the list was already changed by preDelComment.
        mEventBusFlag.setFilterReceiverClass(ShowDetailSideslipActivity.class);
        mEventBusFlag.addContent(true);
        EventBus.getDefault().post(mEventBusFlag);
    }

    @Override
    public void reset() {

    }

    /**
     * show整体加载框
     */
    @Override
    public void showLoading() {

    }

    /**
     * 隐藏加载框
     */
    @Override
    public void hideLoading() {

    }

    /**
     * 显示子View
     */
    @Override
    public void showContent() {

    }

    private void showLargeImage(LabelGroupMode attentionShow) {
        Intent intent = new Intent(context, ShowLargeImageActivity.class);
        // The whole model goes to the large-image screen under "attentionShow", with isShow set to
        // false.
        intent.putExtra("isShow", false);
        intent.putExtra("attentionShow", attentionShow);
        context.showActivity(context, intent);
    }

    private void setShopLable(ArrayList<ShowTag> tagList) {
        // Stops at the first type-2 tag, showing its name and storing its item id as the view tag
        // for the click handler. Without one, the label keeps its inflated visibility.
        int size = tagList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                ShowTag tag = tagList.get(i);
                int type = tag.getType();
                if (2 == type) {
                    String shopName = tag.getTag_name();
                    shopLableRel.setVisibility(View.VISIBLE);
                    shopLableImg.setImageResource(R.drawable.shop_lable_adress);
                    shopLable.setText(shopName);
                    shopLableRel.setTag(tag.getItem_id());
                    return;
                }
            }
        } else {
            return;
        }
    }

    /**
     * 弹出框的View
     *
     * @return
     */
    private PopupWindow creatMorePop() {
        // A new content view is inflated and wired on every call, but the PopupWindow itself is
        // built only on the first call, with that first view, full screen width and screen height
        // minus twice bottomBarHeight.
        View view = layoutInflater.inflate(R.layout.attention_show_more_pop, null);
        if (morePop == null) {
            morePop = new PopupWindow(view, ScreenHelper.getScreenWidth(context), ScreenHelper.getScreenHeight(context) - bottomBarHeight * 2, true);
        }

        morePop.setFocusable(true);
        morePop.setOutsideTouchable(true);
        // A focusable, outside-touchable popup with a background drawable closes on a touch
        // outside it or on back.
        morePop.setBackgroundDrawable(new BitmapDrawable());
        setPopEvent(view, morePop);
        return morePop;
    }

    /**
     * 弹出更多框的事件
     *
     * @param view pop的试图
     * @param pop  pop
     */
    private void setPopEvent(View view, final PopupWindow pop) {
        View blankView = view.findViewById(R.id.blank_view);
        RelativeLayout chat = (RelativeLayout) view.findViewById(R.id.chat);
        RelativeLayout saveImg = (RelativeLayout) view
                .findViewById(R.id.saveImgToLocal);
        RelativeLayout delShow = (RelativeLayout) view.findViewById(R.id.delShow);
        RelativeLayout cancel = (RelativeLayout) view.findViewById(R.id.cancle);

        // The chat entry is hidden, though its listener is still attached.
        chat.setVisibility(View.GONE);

        chat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (LoginStatus.getLoginInfo(context) == null) {
                    context.toLogin(ShowDetailSideslipAdapterView.REQUEST_CODE_CHAT);
                } else {
                    dismissPop(pop);
                    toChatActivty();
                }
            }
        });

        saveImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String imgUrl = labelGroupMode.getShow_img();
                // The file name is the text between the last "/" and the last "." of the URL, e.g.
                // ".../img/1234.jpg" gives "1234". The URL must contain a "." after its last "/".
                final String newStr = imgUrl.substring(imgUrl.lastIndexOf("/") + 1,
                        imgUrl.lastIndexOf("."));

                if (!NetworkHelper.isConnected(context)) {
                    ShowMsg("请连接您的网络");
                } else {
                    // With no size limit Volley decodes the full-size bitmap. The immediate null
                    // response is skipped, and the popup closes only after a successful save.
                    imageLoader.get(imgUrl, new ImageLoader.ImageListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                            Bitmap bitMap = imageContainer.getBitmap();
                            if (bitMap != null) {
                                boolean isSaveSuc = PhotoUtils
                                        .saveShowImageBitmap(context.getApplicationContext(),
                                                bitMap, "sylator", newStr);
                                if (isSaveSuc) {
                                    ShowMsg("保存成功");
                                    dismissPop(pop);
                                }
                            }
                        }
                    });
                }
            }
        });

        delShow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!NetworkHelper.isConnected(context)) {
                    ShowMsg("请检查您的网络");
                } else {
                    // The pager position is passed as the index for delShow.
                    showDialog(context, showId, showDetailSideslipPresenter, position);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismissPop(pop);
            }
        });

        // Tapping the blank area around the menu closes it.
        blankView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismissPop(pop);
            }
        });
    }

    //判断手机是否存在导航键栏
    @SuppressLint("NewApi")
    private boolean checkDeviceHasNavigationBar(Activity activity) {
        // Reports an on-screen navigation bar only when the device has neither a permanent menu
        // key nor a hardware back key.
        boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenuKey && !hasBackKey;
    }

    //得到状态栏高度
    public static int getStatusBarHeight() {
        // If the platform lacks this resource the id is 0, and getDimensionPixelSize throws
        // Resources.NotFoundException.
        int resourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        return Resources.getSystem().getDimensionPixelSize(resourceId);
    }

    /**
     * 弹出toast
     *
     * @param msg
     */
    public void ShowMsg(String msg) {
        ToastUtil.showToast(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 消失pop
     *
     * @param pop pop
     */
    public void dismissPop(PopupWindow pop) {
        // A null or already hidden popup is ignored.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }
}
