/*
 * Backs a feed of show posts. Each row is inflated from item_attention_show and filled from one
 * AttentionShow: show types 1 and 3 get a square large image loaded through Universal Image
 * Loader, and type 2 gets an activity layout loaded through Volley. Every row also gets a praise
 * avatar strip, an inline comment list and an optional shop label. Per-row click handlers toggle
 * praise, open a comment popup, share, follow, open a "more" popup (chat, save image, delete) or
 * navigate to detail, profile, shop and large-image screens. Server work goes through
 * ShowPresenterImpl, and updateView, updateViewPraise, updateAttentionView, updateCommentUI and
 * setComment_id patch visible rows afterwards. Fields such as commentAdapter, reply, praiseList
 * and comment_id keep state from the most recently bound row or opened popup, so results depend on
 * that order.
 */
package com.sylator.android.snsplatform.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.sylator.android.common.mode.UserClickDefine;
import com.sylator.android.common.view.CircleImageView;
import com.sylator.android.common.view.CommonListView;
import com.sylator.android.common.view.TagImageView;
import com.sylator.android.generalplatform.activity.PersonalDataActivity;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.generalplatform.mode.ShareTempletInfo;
import com.sylator.android.msgplatform.activity.PrivateChatActivity;
import com.sylator.android.msgplatform.view.InputView;
import com.sylator.android.snsplatform.activity.ShowDetailActivity;
import com.sylator.android.snsplatform.activity.ShowLargeImageActivity;
import com.sylator.android.snsplatform.mode.AttentionShow;
import com.sylator.android.snsplatform.mode.ShowComment;
import com.sylator.android.snsplatform.mode.ShowPraise;
import com.sylator.android.snsplatform.mode.ShowTag;
import com.sylator.android.snsplatform.presenter.EmojiTableParse;
import com.sylator.android.snsplatform.presenter.ShowPresenterImpl;
import com.sylator.android.snsplatform.widget.PraiseHeadVListView;
import com.sylator.android.snsplatform.widget.ProgressBarDrawable;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.NetworkHelper;
import com.sylator.android.utils.PhotoUtils;
import com.sylator.android.utils.ScreenHelper;
import com.sylator.android.utils.ShareHelper;
import com.sylator.android.utils.ToastUtil;
import com.sylator.android.volley.VolleySingleton;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;

/**
 * Rows are recycled through ShowViewHolder, and every binding pass rewrites the shared per-row
 * fields below, so those fields describe only the row bound last.
 */
public class AttentionShowAdapter extends BaseAdapter{
	
	/**
	 * Used both for resources and for navigation: showActivity opens screens and toLogin sends a
	 * logged-out user to login.
	 */
	private EGActivity context;
	/**
	 * Starts empty, so getCount returns 0 until setData runs. setData stores the caller's list
	 * reference, so praise, comment and attention changes made here write straight into the
	 * caller's AttentionShow objects.
	 */
	private ArrayList<AttentionShow> attentionShowList = new ArrayList<AttentionShow>();
	private LayoutInflater layoutInflater;
	/**
	 * Points at the EditText of the comment popup opened last; setPopViewEvent reassigns it and
	 * updateCommentUI clears it after an optimistic comment is added.
	 */
	private EditText reply;
	/**
	 * Replaced with a new adapter each time getView binds a row, so preDelComment and
	 * updateCommentUI notify the adapter of the last row bound, which is not necessarily the row
	 * being edited.
	 */
	public AttentionShowCommentAdapter commentAdapter;
	/**
	 * Fetched once in the constructor and used only by opKeyBoard to toggle the soft keyboard.
	 */
	private InputMethodManager inputMethodManager;
	//定义ImageLoader
	private ImageLoader imageLoader;
	/**
	 * Filled once by calculate() from screen width and dimension resources when the adapter is
	 * built.
	 */
	private int count;//显示头像的个数
	/**
	 * This field and the ones down to praiseList are scratch copies of the row being bound; each
	 * getView call overwrites them.
	 */
	private int showId;
	private int userId;
	private float image_w;
	private float image_h;
	private String releaseTime;
	private String userNick;
	private String userAvatar;
	private int isPraise;
	private int attention;
	private String showContent;
	private int isYerify;
	private int isReserve;
	private int isRecommended;
	private int praiseCountValue;
	private int showType;
	private String showImageUrl;
	private String content;
	/**
	 * Server id of a newly posted comment. setComment_id must store it before updateCommentUI is
	 * called with isSuc true, which copies it onto the first comment of the show.
	 */
	private int comment_id;
	private ArrayList<ShowComment> commentList=null;
	/**
	 * Holds the praise list of the last row bound, or the list last passed to updateViewPraise;
	 * updateView draws this field rather than a list for its own row.
	 */
	private ArrayList<ShowPraise> praiseList=null;
	private ShowPresenterImpl showPresenter;
	private int count_temp=0;
	public boolean isInit = false;
	/**
	 * Caches the view lookups of one inflated item_attention_show row. It is stored as the row's
	 * tag, and the update* methods get it back from visible children with getTag.
	 */
	public static class ShowViewHolder{
		ViewGroup showParent;
		RelativeLayout userLinear;
		CircleImageView userHeadImage;
		ImageView isApprove;
		TextView userNick;
		LinearLayout userNickTime;
		TextView time;
		TextView addAttention;
		TextView attentionImage;
		LinearLayout addAttentionLinear;
		RelativeLayout activityShowLinearLayout;
		LinearLayout showLinearLayout;
		TagImageView showImage;
		TextView showContent;
		ImageView activityShowImage;
		TextView activityShowContent;
		TextView activityContent;
		LinearLayout praiseLinearLayout;
		LinearLayout commentLinearLayout;
		LinearLayout shareLinearLayout;
		TextView delTxt;
		TextView praise;
		CommonListView commentReplyListView;
		PraiseHeadVListView praiseHeadsLinearLayout;
		TextView userTxt;
		TextView praiseTxt;
		TextView allComment;
		TextView content;
		TextView commentUserTxt;
		RelativeLayout shopLableRel;
        TextView shopLable;
        ImageView shopLableImg;
	}
	
	/**
	 * Stays 0 unless checkDeviceHasNavigationBar reports no hardware menu or back key; in that
	 * case it takes the system status bar height.
	 */
	private int bottomBarHeight = 0;
	
	/**
	 * Only swaps the reference and does not notify, so the caller must call notifyDataSetChanged.
	 * Passing null would make getCount throw.
	 */
	public void setData(ArrayList<AttentionShow> list){
		this.attentionShowList=list;
	}
	
	/**
	 * Order matters here: the inflater and Volley loader come first, then the navigation-bar check
	 * and avatar count, and finally the global Universal Image Loader is initialised and the
	 * display options that setScrollImage uses are built.
	 */
	public AttentionShowAdapter( EGActivity context ,ShowPresenterImpl showPresenter){
		this.context=context;
		this.showPresenter=showPresenter;
		layoutInflater=LayoutInflater.from(context);
	    imageLoader =VolleySingleton.getInstance(context).getImageLoader();
	    if(checkDeviceHasNavigationBar(context)){
	    	bottomBarHeight = getStatusBarHeight();
	    }
	    count=calculate();
	    inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	    
	    // Initialises the process-wide Universal Image Loader singleton with default settings,
	    // using the application context so the loader does not hold on to the activity.
	    com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
	    
	    // Memory and disk caching let a recycled row show an image again without downloading it.
	    // An empty URI or a failed load shows show_default_color. resetViewBeforeLoading(false)
	    // leaves the progress drawable that setScrollImage put in place.
	    options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(com.sylator.android.R.color.show_default_color)
                .showImageOnFail(com.sylator.android.R.color.show_default_color)
                .resetViewBeforeLoading(false)
                .delayBeforeLoading(50)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .displayer(new SimpleBitmapDisplayer())
                .build();
	}
	
	@Override
	public int getCount() {
		// Works out to the list size; an empty list gives 0, and a null list, which setData
		// allows, would throw.
		return attentionShowList.size()>0?attentionShowList.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Indexes the list directly, so a position outside 0..size-1 throws
		// IndexOutOfBoundsException.
		return attentionShowList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable once the list is changed or
		// reordered.
		return position;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		ShowViewHolder holder = null;
		if (null == converView) {
			// Inflating with a null parent means the root layout parameters from the XML are not
			// applied; the ListView supplies default ones instead.
			converView = layoutInflater.inflate(R.layout.item_attention_show, null);
			 holder = new ShowViewHolder();
			 holder.showParent=(ViewGroup) converView.findViewById(R.id.showParent);
			 holder.userLinear=(RelativeLayout) converView.findViewById(R.id.userLinear);
			 holder.userHeadImage=(CircleImageView)converView.findViewById(R.id.showUserHead);
			 holder.isApprove = (ImageView) converView.findViewById(R.id.isApprove);
			 holder.userNick = (TextView) converView.findViewById(R.id.showUserNick);
			 holder.userNickTime=(LinearLayout) converView.findViewById(R.id.userNickTime);
			 holder.time = (TextView) converView.findViewById(R.id.time);
			 holder.addAttention=(TextView) converView.findViewById(R.id.addAttention);
			 holder.attentionImage=(TextView)converView.findViewById(R.id.attentionImage);
			 holder.addAttentionLinear=(LinearLayout)converView.findViewById(R.id.addAttentionLinear);
			 holder.activityShowLinearLayout = (RelativeLayout) converView.findViewById(R.id.activityShow);
			 holder.showLinearLayout=(LinearLayout) converView.findViewById(R.id.showlayout);
			 holder.showImage=(TagImageView)converView.findViewById(R.id.showImg);
			 holder.showContent=(TextView)converView.findViewById(R.id.showContent);
			 holder.activityShowImage=(ImageView)converView.findViewById(R.id.activityImage);
			 holder.activityShowContent=(TextView)converView.findViewById(R.id.activityShowContent);
			 holder.activityContent=(TextView)converView.findViewById(R.id.activityContent);
			 holder.praiseLinearLayout = (LinearLayout) converView.findViewById(R.id.praiseActionLinearLayout);
			 holder.commentLinearLayout = (LinearLayout) converView.findViewById(R.id.commentLinearLayout);
			 holder.shareLinearLayout=(LinearLayout) converView.findViewById(R.id.shareLinearLayout);
			 holder.delTxt=(TextView)converView.findViewById(R.id.delShow);
			 holder.praise = (TextView) converView.findViewById(R.id.praise);
			 holder.commentReplyListView=(CommonListView) converView.findViewById(R.id.commentReplyListview);
			 holder.praiseHeadsLinearLayout=(PraiseHeadVListView) converView.findViewById(R.id.priaseLinearLayout);
			 holder.praiseTxt=(TextView)converView.findViewById(R.id.praiseTxt);
			 holder.allComment=(TextView)converView.findViewById(R.id.all_comment);
			 holder.shopLableRel = (RelativeLayout)converView.findViewById(R.id.shop_lable_rel);
			 holder.shopLable=(TextView)converView.findViewById(R.id.shop_lable_txt); 
			 holder.shopLableImg=(ImageView) converView.findViewById(R.id.shop_lable_img); 
			 
			 converView.setTag(holder);
		} else {
			holder = (ShowViewHolder) converView.getTag();
		}
		// A recycled TagImageView may still hold the bitmap, tag overlay and child views of
		// another show; these three calls clear them before the new image starts loading.
		holder.showImage.setBackgroundBitmap(holder.showImage, null);
		holder.showImage.hideTagView();
		holder.showImage.removeAllViews();
		// The image box is forced square at full screen width, whatever img_w and img_h say; on a
		// 1080 px wide screen it becomes 1080 x 1080.
		int width = ScreenHelper.getScreenWidth(context);
		ViewGroup.LayoutParams p = holder.showImage.getLayoutParams();
		p.height=width;
		p.width=width;
		holder.showImage.setLayoutParams(p);
        // Hidden by default on every bind; only setShopLable shows it again, and only for types 1
        // and 3 when the show has a type-2 tag, so activity shows never display it.
        holder.shopLableRel.setVisibility(View.GONE);
        
		AttentionShow attentionShow = attentionShowList.get(position);
		// Binding the show and its URL to the view lets the asynchronous image callbacks compare
		// the URL they loaded with what the view shows now, and drop results that arrive after the
		// row was recycled.
		holder.showImage.attentionShow=attentionShow;//绑定attentionShow
		showId = attentionShow.getShow_id();
		userId=attentionShow.getUser_id();
		image_w=attentionShow.getImg_w();
		image_h=attentionShow.getImg_h();
		releaseTime=attentionShow.getRelease_time();
		userNick=attentionShow.getUser_nick();
		userAvatar=attentionShow.getUser_avatar();
		isPraise=attentionShow.getIs_praise();
		attention=attentionShow.getIs_attention();
		showContent=attentionShow.getShow_content();
		isYerify=attentionShow.getIs_verify();
		isReserve=attentionShow.getIs_reserve();
		praiseCountValue=attentionShow.getPraise_count();
		isRecommended=attentionShow.getIs_recommended();
		showType=attentionShow.getShow_type();
		showImageUrl=attentionShow.getShow_img();
		content=attentionShow.getContent();
		praiseList=attentionShow.getPraise_list();
		
		// setImage's avatar callback (showType 0) compares its URL with this tag before drawing,
		// so a late avatar cannot land on a reused row.
		holder.userHeadImage.setTag(userAvatar);//绑定图片的绑定的userAvatar地址
		holder.showImage.imageUrl=showImageUrl;//绑定showImage的地址，用于回调验证
		
		holder.time.setText(releaseTime);
		holder.userNick.setText(userNick);
		
		// An empty avatar URL shows the default head with no request; a null URL would throw here.
		if (userAvatar.isEmpty()) {
			holder.userHeadImage.setImageResource(R.drawable.default_head);
		} else {
			setImage(0,userAvatar,holder,attentionShow);
		}
		
		// The praise state is stored as the tag of praiseLinearLayout (1 praised, 0 not). The
		// praise click handler reads and flips this tag, so the view tag, not the model, decides
		// what the next tap does.
		if (1 == isPraise) {// 已点过赞
			holder.praise.setBackgroundResource(R.drawable.praise_sel);
			holder.praiseTxt.setText(context.getResources().getString(R.string.txt_is_praise));
			holder.praiseLinearLayout.setTag(1);
		} else {
			holder.praise.setBackgroundResource(R.drawable.praise);
			holder.praiseTxt.setText(context.getResources().getString(R.string.txt_unpraise));
			holder.praiseLinearLayout.setTag(0);
		}
		
		// 0 shows the follow button; 1, 2 and 3 hide it. Any other value leaves whatever
		// visibility the recycled row had.
		if (attention == 0) {//添加关注
			holder.addAttentionLinear.setVisibility(View.VISIBLE);
			holder.addAttention.setText(context.getResources().getString(R.string.txt_attention));
			holder.attentionImage.setBackgroundResource(R.drawable.add_attention);
			holder.addAttentionLinear.setBackgroundResource(R.drawable.bg_corner_add_attention);
		} else if(1 == attention ){//已关注
			holder.addAttentionLinear.setVisibility(View.GONE);
		}else if(2==attention){//互相关注
			holder.addAttentionLinear.setVisibility(View.GONE);
		}else if(3==attention){
			holder.addAttentionLinear.setVisibility(View.GONE);
		}
		// Only 0 and 1 are handled; other values keep the recycled row's badge visibility.
		if (isRecommended == 0) {
			holder.isApprove.setVisibility(View.GONE);
		} else if (1 == isRecommended) {
			holder.isApprove.setVisibility(View.VISIBLE);
			holder.isApprove.setBackgroundResource(R.drawable.large_v_logo);
		}
		holder.praiseHeadsLinearLayout.show_id=showId;
		// The avatar strip is hidden when the praise count is 0. Otherwise it is shown and fed
		// praiseList, which must then be non-null because its size is logged first.
		if(praiseCountValue == 0){
			holder.praiseHeadsLinearLayout.setVisibility(View.GONE);
		}else{
			holder.praiseHeadsLinearLayout.setVisibility(View.VISIBLE);
			EGLoger.e("===点赞数组：",praiseList.size()+"");
			EGLoger.e("position",position+"");
			setPraiseHeadsImage(praiseList,holder.praiseHeadsLinearLayout);
		}
		//show 大图布局
		if(1==showType||3==showType){
			holder.activityShowLinearLayout.setVisibility(View.GONE);
			holder.showLinearLayout.setVisibility(View.VISIBLE);
			holder.showContent.setVisibility(View.VISIBLE);
			// Null or empty text hides the caption; setText still runs, so a hidden caption holds
			// the empty value.
			if(null==showContent||"".equals(showContent)){
				holder.showContent.setVisibility(View.GONE);
			}
			holder.showContent.setText(showContent);
			holder.showImage.removeAllViews();
			holder.showImage.setBackgroundColor(context.getResources().getColor(R.color.show_default_color));
			setScrollImage(showType,showImageUrl,holder.showImage,attentionShow);
			holder.shopLableRel.setVisibility(View.GONE);
			// getTag_list must not be null, because setShopLable reads its size straight away.
			setShopLable(attentionShow.getTag_list(),holder);
		} else if(2==showType){//活动show布局
			holder.showLinearLayout.setVisibility(View.GONE);
			holder.activityShowLinearLayout.setVisibility(View.VISIBLE);
			holder.activityShowContent.setVisibility(View.VISIBLE);
			holder.activityContent.setVisibility(View.VISIBLE);
			if(null==showContent||"".equals(showContent)){
				holder.activityShowContent.setVisibility(View.GONE);
			}
			if(null==content||"".equals(content)){
				holder.activityContent.setVisibility(View.GONE);
			}
			holder.activityShowContent.setText(showContent);
			holder.activityContent.setText(content);
			holder.activityShowImage.setBackgroundColor(context.getResources().getColor(R.color.show_default_color));
			setImage(showType,showImageUrl,holder,attentionShow);
		}
		
		commentList=attentionShow.getComment_list();
		int commentCount=attentionShow.getComment_count();
		// The "view all" link appears only when cache_comment_count is above 3, while its text
		// shows comment_count; with a cached count of 2 the link stays hidden whatever the real
		// total is.
		if(attentionShow.cache_comment_count<=3){
			holder.allComment.setVisibility(View.GONE);
		}else{
			holder.allComment.setVisibility(View.VISIBLE);
			holder.allComment.setText("查看全部"+commentCount+"条数据");
			holder.allComment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					int jump_type=0;
					int jump_show_id=0;
					// Both branches read the type and id of the tapped row. The position passed on
					// adds the ListView's header count; for example, row 4 under 2 headers sends
					// 6. This relies on parent being a ListView.
					if(showPresenter.isRecommendShow()){
						jump_type=attentionShowList.get(position).getShow_type();
						jump_show_id=attentionShowList.get(position).getShow_id();
					}else{
						jump_type=attentionShowList.get(position).getShow_type();
						jump_show_id=attentionShowList.get(position).getShow_id();
					}
					if(1==jump_type||3==jump_type){//大show
						toDetailActivity(jump_show_id, "", 0, false,1,position+((ListView) parent).getHeaderViewsCount());
					}else if(2==jump_type){//活动show
						toDetailActivity(jump_show_id, "", 0, false,2,position+((ListView) parent).getHeaderViewsCount());
					}
					
				}
			});
		}
		
		holder.commentReplyListView.setVisibility(View.VISIBLE);

		// A new comment adapter is created on every bind and also stored in the shared field,
		// overwriting the one from the previously bound row.
		commentAdapter = new AttentionShowCommentAdapter(context,showId,showType);
		commentAdapter.setData(commentList);
		holder.commentReplyListView.setAdapter(commentAdapter);
		
		// Listeners are reattached on every bind because the anonymous classes capture position
		// and holder, which change when a row is recycled.
		setOnClickListenerMethod(position, holder, count_temp);
		holder.showImage.setTag(position);
		
		return converView;
	}
	
	/**
	 * Walks the tags in order and uses the first one whose type is 2: shows its name and stores
	 * its item id in the label's tag, where the shop click handler reads it as the shop id. An
	 * empty list or no type-2 tag leaves the label hidden.
	 */
	private void setShopLable(ArrayList<ShowTag> tag_list, ShowViewHolder holder) {
        int listSize = tag_list.size();
        if(listSize>0){
            for(int i=0;i<listSize;i++){
                ShowTag showTag = tag_list.get(i);
                int type=showTag.getType();
                if(2==type){//店铺标签
                    String tagName=showTag.getTag_name();
                    holder.shopLableRel.setVisibility(View.VISIBLE);
                    holder.shopLableImg.setImageResource(R.drawable.shop_lable_adress);
                    holder.shopLable.setText(tagName);
                    holder.shopLableRel.setTag(showTag.getItem_id());
                    break;
                }
            }
        }
    }
	/**
	 * Built once in the constructor and shared by every setScrollImage call.
	 */
	DisplayImageOptions options;
	
	/**
	 * Puts a level-0 progress drawable in the TagImageView's inner image, then asks Universal
	 * Image Loader to load the URL into it. The progress listener updates the drawable while bytes
	 * arrive; NewImageLoadingListener shows the bitmap and tags when loading ends, but only if the
	 * view still belongs to the same show.
	 */
	public void setScrollImage(int showType,String showImageUrl,final TagImageView backView,final AttentionShow attentionShow) {
	    int img_w = (int) attentionShow.getImg_w();
	    int sWidth = 720;
        int minImageWidth = Math.min(img_w, sWidth);
	    ProgressBarDrawable progressDraw =  new ProgressBarDrawable();
        
        progressDraw.onLevelChange(0);
        if(backView.mBackImage!=null){
            backView.mBackImage.setImageDrawable(progressDraw);
        }
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(showImageUrl, backView.mBackImage, options, new NewImageLoadingListener(backView, attentionShow), new ImageLoadingProgressListener() {

            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                ImageView imageView = (ImageView) view;
                // Expects the target ImageView's parent to be the TagImageView. A missing parent,
                // an unbound show or a different show_img means the row moved on, so the progress
                // update is dropped.
                TagImageView imageTag = (TagImageView) imageView.getParent();
                if(imageTag==null){
                    return;
                }
                if(imageTag.attentionShow==null){
                    return;
                }
                if(!imageUri.equals(imageTag.attentionShow.getShow_img())){
                    return;
                }
                ProgressBarDrawable progressDraw = new ProgressBarDrawable();
                // Drawable levels run from 0 to 10000, so a load at 300 of 1200 units gives 0.25 *
                // 10000 = 2500.
                progressDraw.onLevelChange((int)(current*1.0f/total*10000));
                if(imageView!=null){
                    imageView.setImageDrawable(progressDraw);
                }
                
            }
        });

	    
	}
	
	/**
	 * Chooses the decode bounds by type: the activity image size for 2 and the small head size for
	 * 0; any other type leaves 0 x 0, which Volley treats as no limit. onResponse first resets the
	 * placeholder, then draws the bitmap only if it is non-null and the URL still matches the one
	 * bound to the holder. Errors are ignored, so a failed load keeps the placeholder.
	 */
	public void setImage(final int showType,final String showImageUrl,final ShowViewHolder holder, final AttentionShow attentionShow){
		 int maxImg_w=0;
		 int maxImg_h=0;
		if(2==showType){
			maxImg_w=(int)context.getResources().getDimension(R.dimen.show_activity_width);
			maxImg_h=(int)context.getResources().getDimension(R.dimen.show_activity_heght);
		}else if(showType==0){
			maxImg_w=(int)context.getResources().getDimension(R.dimen.img_head_small);
			maxImg_h=(int)context.getResources().getDimension(R.dimen.img_head_small);
		}
		
		imageLoader.get(showImageUrl, new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {}
			
			@Override
			public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1) {
				Bitmap bitmap = imageContainer.getBitmap();
				if (2 ==showType ) {
					holder.activityShowImage.setBackgroundColor(context.getResources().getColor(R.color.show_default_color));
					// For activity shows the URL is compared with showImage.imageUrl, which
					// getView sets to the same show_img even though the large image view is hidden
					// for this type.
					if(null!=bitmap && !"".equals(bitmap)&&showImageUrl.equals(holder.showImage.imageUrl)){
						holder.activityShowImage.setImageBitmap(bitmap);
					}
				} else if(showType==0){
					holder.userHeadImage.setImageResource(R.drawable.default_head);
					if(null!=bitmap && !"".equals(bitmap)&&showImageUrl.equals(holder.userHeadImage.getTag())){
						holder.userHeadImage.setImageBitmap(bitmap);
					}
					
				}
			}
		}, maxImg_w, maxImg_h);
	}
	
	/**
	 * Packs everything ShowDetailActivity reads into one Bundle. Here position is the ListView
	 * position including headers, and show_chat is always true.
	 */
	public void toDetailActivity(int show_id, String replay_name, int replay_id,boolean is_comment,int jump_type,int position) {
		Bundle mBundle = new Bundle();
		mBundle.putInt("show_id", show_id);
		mBundle.putString("reply_name", replay_name);
		mBundle.putInt("reply_id", replay_id);
		mBundle.putBoolean("is_comment", is_comment);
		mBundle.putInt("jump_type", jump_type);
		mBundle.putInt("position", position);
		mBundle.putBoolean("show_chat", true);
		context.showActivity(context, ShowDetailActivity.class, mBundle);
	}
	/**
	 * Sends the user id as a String under "userId", the same as toPersonActivity.
	 */
	public void toPersonDataActivity(int userIds){
		Bundle bundle =new Bundle();
		bundle.putString("userId", String.valueOf(userIds));
		context.showActivity(context, PersonalDataActivity.class,bundle);
	}
	
	/**
	 * The show's values are captured at bind time, so the handlers use what the model held then.
	 * For example, the follow toggle decides from is_attention as it was when the row was last
	 * bound.
	 */
	public void setOnClickListenerMethod(final int position,final ShowViewHolder holder,final int count_temp){
		final AttentionShow show = attentionShowList.get(position);
		final int user_id = show.getUser_id();
		final int show_id = show.getShow_id();
		final int is_attention = show.getIs_attention();
		final ArrayList<ShowTag> tagList=show.getTag_list();
		final ArrayList<ShowComment> commList=show.getComment_list();
		final int commCount=show.getComment_count();
		//点击用户头像、昵称均进入个人主页
		holder.userLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//进入个人主页
				toPersonActivity(user_id);
			}
		});
		holder.userHeadImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//进入个人主页
				toPersonActivity(user_id);
			}
		});
		holder.userNickTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//进入个人主页
				toPersonActivity(user_id);
			}
		});
		
		/**
		 * 活动show事件处理
		 */
		holder.activityShowLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View v) {//进入活动详情
				Bundle extras = new Bundle();
				// Activity shows keep the activity id in relation_id; it is passed as a String
				// under "activityId".
				extras.putString("activityId",String.valueOf(show.getRelation_id()));
				context.showActivity(context,DetailActivity.class, extras);
			}
		});
		
		// Works optimistically: the view tag, model, count and avatar strip change at once, and
		// only then does the presenter send the request. Without a network connection nothing
		// changes; a logged-out user is sent to login before any state changes.
		holder.praiseLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean isNetWork=NetworkHelper.isConnected(context);
				if(!isNetWork){
					ShowMsg("请检查您的网络");
					return;
				}
				int isPraiseValue = (Integer) view.getTag();
				int praiseValueInt = 0;
				ArrayList<ShowPraise> list=show.getPraise_list();
				ShowPraise showPraise=null;
				int praiseCount=0;
				MineInfo info = LoginStatus.getLoginInfo(context);//登录信息
				switch (isPraiseValue) {
				case 0://未点赞--->>>点赞
					if (null == info) {//未登录
						context.toLogin();
						return;
					}
					view.setTag(1);// 置为已点赞状态
					praiseValueInt=1;
					show.setIs_praise(praiseValueInt);
					praiseCount=show.getPraise_count();//获取点赞数量
					showPraise=new ShowPraise();
					showPraise.setUser_id(info.getUserId());
					showPraise.setUser_avatar(info.getUserImage());
					// The current user is put at the front of the praise list so their avatar
					// appears first; the count goes up by one from the model value.
					list.add(0,showPraise);
					holder.praiseHeadsLinearLayout.setVisibility(View.VISIBLE);
					praiseCount=praiseCount+1;
					show.setPraise_count(praiseCount);
					holder.praise.setBackgroundResource(R.drawable.praise_sel);
					holder.praiseTxt.setText(context.getResources().getString(R.string.txt_is_praise));
					setPraiseHeadsImage(list,holder.praiseHeadsLinearLayout);
					showPresenter.praise(show_id, praiseValueInt, praiseCount, position, showPraise, show,1);
					break;
				case 1://已点赞--->>>取消点赞
					if (null == info) {//未登录
						context.toLogin();
						return;
					}
					view.setTag(0);// 置为未点赞状态
					praiseValueInt=0;
					show.setIs_praise(praiseValueInt);
					praiseCount=show.getPraise_count();//获取点赞数量
					int size=list.size();
					int userId=-1;
					if(info!=null){
					    userId=info.getUserId();
					}
					// Removes every entry with the current user's id; i-- stops the next element
					// from being skipped after a removal. With ids [5,7,5] and user 5 the list
					// ends as [7], and showPraise holds the last entry removed, or stays null if
					// none matched.
					for(int i=0;i<size;i++){
						if(list.get(i).getUser_id() == userId ){//获取到点赞列表，并删除
							showPraise=list.get(i);
							list.remove(i);
							size--;
							i--;
						}
					}
					if(list.size()==0){//取消赞后，判断点赞数量是否为0，如果为0，隐藏头像列表
						holder.praiseHeadsLinearLayout.setVisibility(View.GONE);
					}
					// The count drops by one even when no matching entry was found in the list.
					praiseCount=praiseCount-1;
					show.setPraise_count(praiseCount);
					holder.praiseTxt.setText(context.getResources().getString(R.string.txt_unpraise));
					holder.praise.setBackgroundResource(R.drawable.praise);
					setPraiseHeadsImage(list,holder.praiseHeadsLinearLayout);
					showPresenter.praise(show_id, praiseValueInt, praiseCount, position, showPraise, show,1);
					break;
				default:
					break;
				}
			}
		});
		
		holder.commentLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isNetWork=NetworkHelper.isConnected(context);
				if(!isNetWork){
					ShowMsg("请检查您的网络");
					return;
				}
				// replyId 0 and an empty name make this a new top-level comment. The popup is
				// anchored to the bottom of the row's parent layout, and the keyboard is toggled
				// open right after.
				PopupWindow commentPop=creatCommentPop(show_id, 0, "", false,holder,show);
				commentPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				commentPop.showAtLocation(holder.showParent, Gravity.BOTTOM, 0, 0);
				opKeyBoard();
			}
		});

		holder.shareLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { //分享
				MineInfo info = LoginStatus.getLoginInfo(context);//登录信息
				if (null == info) {//未登录
					context.toLogin();
				} else {
					String content="";
					ShareTempletInfo  shareTempletInfo =null;
					// Large-image shows use a title that depends on whether the viewer owns the
					// show, and a body made of the tags joined as "#a#b". Activity shows link to
					// relation_id and use the show's content.
					if( 1==show.getShow_type() || 3==show.getShow_type()){//大图分享
						shareTempletInfo=new ShareTempletInfo();
						if(show.getUser_id() == info.getUserId()){
							shareTempletInfo.setTitle("我刚在一起吧分享了一张show，速来围观！");
						}else{
							shareTempletInfo.setTitle("我刚在一起吧分享了一张“"+show.getUser_nick()+"”的show，速来围观！");
						}
						for (ShowTag showTag : tagList) {// 循环拼接标签
							String tagContent = showTag.getTag_name();
							content = content + "#" + tagContent;
						}
						String clickUrl = ShareHelper.getFormatShareUrl("show",show_id+"");
						shareTempletInfo.setClick_url(clickUrl);
						shareTempletInfo.setShare_content(content);
					}else if (2==show.getShow_type()){//活动分享
						
						String clickUrl = ShareHelper.getFormatShareUrl("activity", show.getRelation_id()+"");
					    shareTempletInfo=new ShareTempletInfo();
					    shareTempletInfo.setClick_url(clickUrl);
					    shareTempletInfo.setShare_content(show.getContent());
					    shareTempletInfo.setTitle("一起吧活动分享");
							
					}
					// The image URL is set on whichever template the branch above built; share
					// parameters are recorded before the share sheet opens.
					shareTempletInfo.setShare_img_url(show.getShow_img());
					ShareHelper.setUserClickParams(UserClickDefine.User_Click_Show_Share2, "showid="+show.getShow_id());					
					ShareHelper.showShare(context,false,null,shareTempletInfo);
				}
			}
		});
		
		holder.addAttentionLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { //关注
				int is_attentioned=0;
				// Asks for 1 (follow) only when the captured state was 0, and 0 otherwise. The
				// position sent adds 2 in recommend mode and 1 otherwise; updateAttentionView
				// subtracts the same offset, so row 3 in recommend mode is sent as 5 and read back
				// as index 3.
				if(is_attention == 0){
					is_attentioned=1;
				}
				if(showPresenter.isRecommendShow()){
					showPresenter.addAtttention(show.getUser_id(), is_attentioned, position+2,1,null);
				}else{
					showPresenter.addAtttention(show.getUser_id(), is_attentioned, position+1,1,null);
				}
			}
		});
		
		holder.delTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { //更多
				PopupWindow morePop=creatMorePop(position);
				morePop.showAtLocation(holder.showParent, Gravity.BOTTOM, 0, 0);
			} 
		});
		
		holder.showImage.setOnClickListener(new View.OnClickListener() {//查看大图
			@Override
			public void onClick(View v) {
				showLargeImage(show);
			}
		});
		
		holder.commentReplyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,long arg3) {
				// commList is the show's comment list captured at bind time, so index must match
				// the inline list built from it.
				final ShowComment comment=commList.get(index);
				final int commId=comment.getComment_id();//评论ID
				int replyId=comment.getUser_id();//评论人id
				String replyName = comment.getUser_nick();// 评论人昵称
				MineInfo info = LoginStatus.getLoginInfo(context);
				if(info == null){//未登录
					context.toLogin();
				}else{
					// A comment with user id 0 opens the delete dialog only when the logged-in id
					// is also 0; otherwise the tap does nothing.
					if(replyId==0){//评论人id为0
						if(info.getUserId()==replyId){
							showDelCommentDialog(context, commId, index, commCount, comment, show, commList,showPresenter,holder);
						}
					}else{
						// Tapping your own comment asks to delete it; tapping someone else's opens
						// a reply popup with their id and nick as the reply target.
						if(info.getUserId()==replyId){//选中删除自己的评论或回复
							showDelCommentDialog(context, commId, index, commCount, comment, show, commList,showPresenter,holder);
						}else{//回复别人的评论
							PopupWindow commentPop=creatCommentPop(show_id, replyId, replyName, false,holder,show);
							commentPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
							commentPop.showAtLocation(holder.showParent, Gravity.BOTTOM, 0, 0);	
							opKeyBoard();
						}
					}
				}
			}
		});
		holder.shopLableRel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle extras = new Bundle();
                // Reads the item id that setShopLable stored on this view and passes it as
                // "shopId".
                int tag =(Integer)holder.shopLableRel.getTag();
                extras.putString("shopId",tag+"");
                context.showActivity(context, ShopDetailActivity.class, extras);            
            }
        });
	}
	/**
	 * On confirm, the comment is first removed from the screen through preDelComment, then the
	 * presenter deletes it on the server using the comment's index in the list. Cancel does
	 * nothing.
	 */
	private void showDelCommentDialog(Context context,final int commentId,final int position,final int commCount,final ShowComment comment,final AttentionShow show,final ArrayList<ShowComment>list,final ShowPresenterImpl  showPresenter,final ShowViewHolder holder){
		DialogHelper.createStandard(context, R.string.txt_comment_del, R.string.txt_sure, R.string.txt_cancel, new DialogHelper.OnResponseListener() {
			@Override
			public void onSure() {
				preDelComment(list, comment, commCount, show,holder);
				showPresenter.delCommentBySelf(commentId, position, comment, list);
			}

			@Override
			public void onCancel() {
				
			}
		});
	}
	/**
	 * list.remove(comment) drops the first equal element. commCount is the count captured when the
	 * row was bound, so 5 becomes 4 and is written to the model. The link text is set here, but
	 * notifyDataSetChanged then rebinds rows, and getView applies its own cached-count rule again.
	 */
	public void preDelComment(ArrayList<ShowComment>list,ShowComment comment,int commCount,AttentionShow show,ShowViewHolder holder){
		list.remove(comment);
		commentAdapter.notifyDataSetChanged();// 移除评论数据
		commCount=commCount-1;
		show.setComment_count(commCount);
		if(commCount>0){
			holder.allComment.setVisibility(View.VISIBLE);
			holder.allComment.setText("查看全部"+commCount+"条数据");
		}
		notifyDataSetChanged();
	}
	/**
	 * Turns an adapter position into a child index with one extra slot; position 6 with first
	 * visible 4 gives child 3. Positions above the screen are skipped, and a child that does not
	 * exist returns null and ends the update.
	 */
	public void updateView(int position,PullToRefreshListView mListView,int isPraiseValueint,int praiseCount,boolean isOnly){
		int firstPosition=mListView.getRefreshableView().getFirstVisiblePosition();
		int relTagPosition=position-firstPosition;
		//获取局部刷新View
		if(relTagPosition>=0){
			 View view = mListView.getRefreshableView().getChildAt(position+1 - firstPosition);
			 if(view==null){
				 return;
			 }
			 ShowViewHolder holder=(ShowViewHolder)view.getTag();
			 // 0 gives the praised look, and isOnly also reveals the avatar strip; 1 gives the
			 // unpraised icon but keeps the strip visible. In both cases the strip is then redrawn
			 // from the praiseList field.
			 if(isPraiseValueint==0){
				 holder.praise.setBackgroundResource(R.drawable.praise_sel);
					holder.praiseTxt.setText(context.getResources().getString(R.string.txt_is_praise));
					
					//只有一个封装的对象时，从未点赞状态--->>点赞状态,显示头像列表区域
					if(isOnly){
						holder.praiseHeadsLinearLayout.setVisibility(View.VISIBLE);
						holder.praiseTxt.setText(context.getResources().getString(R.string.txt_is_praise));
					}
			 }else if(1==isPraiseValueint){
				 holder.praiseHeadsLinearLayout.setVisibility(View.VISIBLE);
				 holder.praise.setBackgroundResource(R.drawable.praise);
			 }
			setPraiseHeadsImage(praiseList,holder.praiseHeadsLinearLayout);
		}
	}
	/**
	 * Unlike updateView, the child index is position minus first visible with no offset, so the
	 * caller must pass a position that already counts headers.
	 */
	public void updateViewPraise(int position,PullToRefreshListView mListView,int praiseTag,final ArrayList<ShowPraise>praiseList,int praiseCount){
		int firstPosition=mListView.getRefreshableView().getFirstVisiblePosition();
		int relTagPosition=position-firstPosition;
		//获取局部刷新View
		if(relTagPosition>=0){
			 View view = mListView.getRefreshableView().getChildAt(position - firstPosition);
			 if(view==null){
				 return;
			 }
			 ShowViewHolder holder=(ShowViewHolder)view.getTag();
			//刷新效果
			 if(1 == praiseTag){//1表示取消点赞，局部刷新回到未点赞
				 holder.praise.setBackgroundResource(R.drawable.praise);
				 holder.praiseTxt.setText(context.getResources().getString(R.string.txt_unpraise));
				 if(praiseList==null || praiseList.size()==0){
					 holder.praiseHeadsLinearLayout.setVisibility(View.GONE);
				 }
			 }else if(2 == praiseTag){//2表示点赞
				 holder.praiseHeadsLinearLayout.setVisibility(View.VISIBLE);
				 holder.praiseTxt.setText(context.getResources().getString(R.string.txt_is_praise));
				 holder.praise.setBackgroundResource(R.drawable.praise_sel);
			 }
				this.praiseList=praiseList;
				setPraiseHeadsImage(praiseList,holder.praiseHeadsLinearLayout);
		}
	}
	/**
	 * Subtracts the header offset (2 in recommend mode, otherwise 1) to find the model. The model
	 * is updated only for states 0 to 2; the visible row, if any, then gets the matching label and
	 * icon. Unlike getView, states 1 and 2 keep the button visible.
	 */
	public void updateAttentionView(int position,PullToRefreshListView mListView,int isAttened){
		int firstPosition=mListView.getRefreshableView().getFirstVisiblePosition();
		int relTagPosition=position-firstPosition;
		 AttentionShow attentionShow;
		 if(showPresenter.isRecommendShow()){
		     attentionShow = attentionShowList.get(position-2);
		 }else{
		    attentionShow = attentionShowList.get(position-1);
		 }
		 if(isAttened>=0&&isAttened<=2){
			 attentionShow.setIs_attention(isAttened);
		 }
		//获取局部刷新View
		if(relTagPosition>=0){
			 View view = mListView.getRefreshableView().getChildAt(position-firstPosition);
			 if(view==null){
				 return;
			 }
			 ShowViewHolder holder=(ShowViewHolder)view.getTag();
			 if(isAttened==0){//显示未关注
				attentionShow.setIs_attention(0);
				holder.addAttentionLinear.setVisibility(View.VISIBLE);
				holder.addAttention.setText(context.getResources().getString(R.string.txt_add_attention));
				holder.attentionImage.setBackgroundResource(R.drawable.add_attention);
			 }else if(1==isAttened){//显示已关注
				attentionShow.setIs_attention(1);
				holder.addAttentionLinear.setVisibility(View.VISIBLE);
				holder.addAttention.setText(context.getResources().getString(R.string.txt_is_attentioned));
				holder.attentionImage.setBackgroundResource(R.drawable.is_attentioned);
				holder.addAttentionLinear.setBackgroundDrawable(null);
			 }else if(2==isAttened){//显示互相关注
				 attentionShow.setIs_attention(2);
				 holder.addAttentionLinear.setVisibility(View.VISIBLE);
				 holder.addAttention.setText(context.getResources().getString(R.string.txt_attention_each));
				 holder.attentionImage.setBackgroundResource(R.drawable.attention_each);
				 holder.addAttentionLinear.setBackgroundDrawable(null);
			 }
		}
	}
	
	/**
	 * Estimates how many praise avatars fit in one line. It counts how many heads the width could
	 * hold, then subtracts that many gaps, two side margins and praiseCountWidth converted as dp
	 * to pixels. Example: width 1080, head 90, gap 10, margin 20 and a converted width of 300 give
	 * 12 heads and (1080-120-40-300)/90 = 6.
	 */
	private int calculate(){
		int width = ScreenHelper.getScreenWidth(context);
		int showImgWidth= (int)context.getResources().getDimension(R.dimen.img_head_small);
		int space = (int)context.getResources().getDimension(R.dimen.photo_all_space);
		int spaceMargin = (int) context.getResources().getDimension(R.dimen.album_margin);
		int praiseCountWidth = (int) context.getResources().getDimension(R.dimen.praiseCountWidth);
		int temp=width/showImgWidth;
		return (width-space*temp-spaceMargin*2-ScreenHelper.dpToPx(context, praiseCountWidth))/showImgWidth;
	}
	
	/**
	 * The strip takes the list reference itself, so later edits to the list show up the next time
	 * it is drawn.
	 */
	public void setPraiseHeadsImage(ArrayList<ShowPraise> list,PraiseHeadVListView praiseHeadsLinearLayout){
		praiseHeadsLinearLayout.setmShowPraise(list);
	}
	/**
	 * On confirm, the presenter deletes the show by id and list index. The popup was already
	 * dismissed by the caller before this dialog opened.
	 */
	private void showDialog(Context context, final int showId,final ShowPresenterImpl showPresenter,final int index,final PopupWindow pop){
		DialogHelper.createStandard(context, R.string.txt_del, R.string.txt_sure, R.string.txt_cancel, new DialogHelper.OnResponseListener() {
			@Override
			public void onSure() {
				showPresenter.delShow(showId,index,true);
			}

			@Override
			public void onCancel() {}
		});
	}
	
	public void toPersonActivity(int userId){
		Bundle bundle = new Bundle();
		bundle.putString("userId", String.valueOf(userId));
		context.showActivity(context, PersonalDataActivity.class, bundle);
	}
	/**
	 * start and end are only stored by setStopIndex and read back through the getters below.
	 */
	private int start;
	private int end;
	/**
	 * The whole AttentionShow goes in as an Intent extra, so it travels to ShowLargeImageActivity
	 * as a serialized or parcelled copy rather than as a shared object.
	 */
	private void showLargeImage(AttentionShow attentionShow) {
		Intent intent = new Intent(context,ShowLargeImageActivity.class);
		intent.putExtra("isShow", true);
		intent.putExtra("attentionShow", attentionShow);
		context.showActivity(context, intent);
	}
	
	public int getStart() {
		return start;
	}
	public int getEnd() {
		return end;
	}
	public void setStopIndex(int start, int end) {
		this.start = start;
		this.end = end;
	}
	
	/**
	 * Remembers which show a load was started for. Each callback compares that show's URL with the
	 * one currently bound to the TagImageView, so a bitmap from a recycled row is never drawn.
	 */
	private class NewImageLoadingListener implements ImageLoadingListener{

        TagImageView view;
        AttentionShow attentionShow;
       

        public NewImageLoadingListener(TagImageView view, AttentionShow attentionShow) {
            super();
            this.view = view;
            this.attentionShow = attentionShow;
        }

        @Override
        public void onLoadingStarted(String imageUri, View arg1) {
            // When the view still belongs to this show, the load start resets the inner image to
            // an empty progress drawable.
            if(!attentionShow.getShow_img().equals(view.attentionShow.getShow_img()))
                return;

            Log.d("tag", "is equels ："+attentionShow.getUser_nick());
            ProgressBarDrawable progressDraw = new ProgressBarDrawable();
            progressDraw.onLevelChange(0);
            if(view.mBackImage!=null){
                view.mBackImage.setImageDrawable(progressDraw);
            }
            return;
        }

        @Override
        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
            return;
        }

        @Override
        public void onLoadingComplete(String imageUri, View arg1, Bitmap loadedBitmap) {
            Log.d("tag", "ok:"+imageUri+" thread:"+Thread.currentThread().getName());
            // When the view has moved on to another show, the bitmap is left to the memory cache
            // instead of displayed.
            if(!attentionShow.getShow_img().equals(view.attentionShow.getShow_img())){
                //视图已绑定其他show，不显示图片
                Log.d("tag2", "error:"+attentionShow.getUser_nick());
                return;
            }else{
                Log.d("tag", "is equels ："+attentionShow.getUser_nick());
                // The tag overlay is drawn only after the bitmap is in place, so tags appear on
                // top of the matching image.
                view.mBackImage.setImageBitmap(loadedBitmap);
                view.showTag(attentionShow);
                return;
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            
        }
        
	}
	
	//==========================私聊,保存图片到本地,删除,取消
	
	private PopupWindow creatMorePop(final int more_index){
		// Builds the "more" popup. Making it focusable and outside-touchable, with a
		// BitmapDrawable background, lets taps outside it and the back key close it.
		View view=layoutInflater.inflate(R.layout.attention_show_more_pop, null);
		PopupWindow morePop=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,false);
		morePop.setFocusable(true);
		morePop.setOutsideTouchable(true);
		morePop.setBackgroundDrawable(new BitmapDrawable());
		setPopEvent(view,more_index,morePop);
		return morePop;
	}
	
	/**
	 * Reads the show at more_index when the popup is built. Logged-out users see chat but not
	 * delete; the owner sees delete without chat; everyone else sees chat only.
	 */
	private void setPopEvent(View view,final int more_index,final PopupWindow pop){
		final  AttentionShow moreShow=attentionShowList.get(more_index);
		final int userIdPop=moreShow.getUser_id();
		View blankView=view.findViewById(R.id.blank_view);
		RelativeLayout chat =(RelativeLayout) view.findViewById(R.id.chat);
		RelativeLayout saveImg =(RelativeLayout)view.findViewById(R.id.saveImgToLocal);
		RelativeLayout delShow =(RelativeLayout)view.findViewById(R.id.delShow);
		RelativeLayout cancel =(RelativeLayout)view.findViewById(R.id.cancle);
		MineInfo  info = LoginStatus.getLoginInfo(context);
		if(info==null){
		    delShow.setVisibility(View.GONE);
		}else{
			int loginUserId=info.getUserId();
			if(userIdPop==loginUserId){
				delShow.setVisibility(View.VISIBLE);
				chat.setVisibility(View.GONE);
			}else{
				delShow.setVisibility(View.GONE);
			}
		}
		chat.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Login is checked again at tap time, because the state may have changed since the
                // popup was built.
                MineInfo  info = LoginStatus.getLoginInfo(context);
                if(info==null){
                    context.toLogin();
                }else{
                    dismissPop(pop);
                    Intent intent = new Intent(context, PrivateChatActivity.class);
                    //发起私聊
                    intent.putExtra("chat_user_id", moreShow.getUser_id());
                    intent.putExtra("chat_show_pic_url", moreShow.getShow_img());
                    intent.putExtra("chat_user_name", moreShow.getUser_nick());
                    intent.putExtra("chat_user_head_image", moreShow.getUser_avatar());
                    context.showActivity(context, intent);
                }
            }
        });
		
		saveImg.setOnClickListener(new View.OnClickListener() {//保存图片
			@Override
			public void onClick(View v) {
				String imgUrl=moreShow.getShow_img();
				// The file name is the text between the last "/" and the last "."; for example,
				// ".../a/pic123.jpg" gives "pic123".
				final String newStr=imgUrl.substring(imgUrl.lastIndexOf("/")+1,imgUrl.lastIndexOf("."));
				boolean isNetWork=NetworkHelper.isConnected(context);
				if(!isNetWork){
					ShowMsg("请连接您的网络");
				}else{
					// Volley may first answer with a null bitmap from a cache miss; the null check
					// skips that, and the save happens when the real bitmap arrives. The toast and
					// the dismiss happen only when the save succeeds.
					imageLoader.get(imgUrl, new ImageLoader.ImageListener() {
						
						@Override
						public void onResponse(ImageLoader.ImageContainer imageContainer, boolean flag) {
							final Bitmap bitMap=imageContainer.getBitmap();
							if(null!=bitMap){//保存到相册
								boolean isSaveSuc = PhotoUtils.saveShowImageBitmap(context.getApplicationContext(), bitMap, "sylator", newStr);
								if(isSaveSuc){
									ShowMsg("保存成功");
									dismissPop(pop);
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
		
		delShow.setOnClickListener(new View.OnClickListener() {//删除show
			@Override
			public void onClick(View v) {
				
				// The popup closes before the network check, so an offline tap only shows a toast;
				// online, the confirm dialog opens.
				dismissPop(pop);
				boolean isNetWork=NetworkHelper.isConnected(context);
				if(!isNetWork){
					ShowMsg("请检查您的网络");
				}else{
					showDialog(context, moreShow.getShow_id(),showPresenter,more_index,pop);
				}
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {//取消
			@Override
			public void onClick(View v) {
				dismissPop(pop);
				
			}
		});
		// The transparent area above the menu acts as a cancel button.
		blankView.setOnClickListener(new View.OnClickListener() {//取消
			@Override
			public void onClick(View v) {
				dismissPop(pop);
				
			}
		});
	}
	
	@SuppressLint("NewApi")
	private boolean checkDeviceHasNavigationBar(Activity activity) {
		boolean hasMenuKey=ViewConfiguration.get(activity).hasPermanentMenuKey();
		boolean hasBackKey=KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		if(hasMenuKey||hasBackKey) {
			return false;
		} else {
			return true;
		}
	}
	
	public static int getStatusBarHeight() {
        // Looks up the system dimension named status_bar_height; the result is the height in
        // pixels.
        return Resources.getSystem().getDimensionPixelSize(Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));
    }
	public void ShowMsg(String msg){
		ToastUtil.showToast(context, msg, Toast.LENGTH_SHORT);
	}
	/**
	 * Both dismiss helpers ignore a null popup or one that is not showing.
	 */
	public void dismissPop(PopupWindow morePop){
		if(null != morePop && morePop.isShowing()){
			morePop.dismiss();
		}
	}
	public void dismissCommentPop(PopupWindow commentPop){
		if(null != commentPop && commentPop.isShowing()){
			commentPop.dismiss();
		}
	}
	
	//构建显示数据
	public ShowComment updateCommentUI(int replyId,String content,String replay_name,String user_nick,boolean isSuc,ShowViewHolder holder,AttentionShow show,PopupWindow commentPop){
		// Runs in two phases. With isSuc false, it adds an optimistic comment with id 0 at the top
		// of the show's list, raises the count, refreshes the rows and clears the input, or sends
		// a logged-out user to login. With isSuc true, it closes the popup and writes the stored
		// comment_id onto the first comment, which assumes the new comment is still at index 0.
		ShowComment  showComment = new ShowComment();
		MineInfo  info = LoginStatus.getLoginInfo(context);
		if(!isSuc){
			if (info!=null) {
				int  user_id=info.getUserId();
				// A non-zero replyId turns the comment into a reply that keeps the target's id and
				// name; both kinds store the author's id and nick.
				if (replyId!=0) {
					showComment.setContent(content);
					showComment.setReplay_id(replyId);
					showComment.setReplay_name(replay_name);
					showComment.setUesr_nick(user_nick);
					showComment.setUser_id(user_id);
					showComment.setComment_id(0);
				}else {
					showComment.setContent(content);
					showComment.setUesr_nick(user_nick);
					showComment.setUser_id(user_id);
					showComment.setComment_id(0);
				}
				show.getComment_list().add(0, showComment);
				show.setComment_count(show.getComment_count()+1);//评论数量+1
				int commentCount=show.getComment_count();
				// Points the shared commentAdapter at this show's list, then rebinds the rows so
				// each row builds its adapter again.
				commentAdapter.setData(show.getComment_list());
				notifyDataSetChanged();
				reply.setText("");
			}else{
				context.toLogin();
			}
		}else{
			dismissCommentPop(commentPop);
			show.getComment_list().get(0).setComment_id(comment_id);
		}
		
		return showComment;
	}
	
	public void setComment_id(int comment_id){
		this.comment_id=comment_id;
	}
	
	//评论弹窗
	public PopupWindow creatCommentPop(int show_id,int replyId,String replyName,boolean isSuc,ShowViewHolder holder,AttentionShow show){
		// Builds the comment popup with the same focus and outside-touch setup as the "more"
		// popup, then wires its input view through setPopViewEvent.
		View view=layoutInflater.inflate(R.layout.show_comment_pop, null);
		PopupWindow commentPop=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		commentPop.setFocusable(true);
		commentPop.setOutsideTouchable(true);
		commentPop.setBackgroundDrawable(new BitmapDrawable());
		setPopViewEvent(view,show_id,replyId,replyName,isSuc,holder,show,commentPop);
		return commentPop;
	}

	//弹窗显示其它控件
	private void setPopViewEvent(View view,final int show_id, final int replyId, final String replyName,boolean isSuc,ShowViewHolder holder,AttentionShow show,PopupWindow commentPop){

		// The holder, show and popup are copied into final locals so the send-button listener can
		// capture them. Wiring the popup also points the shared reply field at this popup's
		// EditText.
		final ShowViewHolder holde=holder;
		final AttentionShow attentionShow=show;
		InputView inputView=(InputView) view.findViewById(R.id.inputView);
		inputView.setVisibility(View.VISIBLE);
		reply=inputView.getReplyEditDetail();
		// replyId 0 means a new comment; otherwise the hint names the person being replied to.
		if(replyId==0){
			reply.setHint("添加评论");
		}else{
			reply.setHint("回复："+replyName);
		}
		reply.requestFocus();
		
		final PopupWindow commentPopFinal=commentPop;
		inputView.setButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MineInfo info = LoginStatus.getLoginInfo(context);
				if (info!=null) {
					// The input text goes through EmojiTableParse before it is checked; empty text
					// shows a toast and nothing is sent.
					String inputContent=EmojiTableParse.convertToMsg(reply.getText(), context);
					if (inputContent.isEmpty()) {
						ToastUtil.showToast(context, "请输入内容", Toast.LENGTH_SHORT);
						return;
					}else{
						holde.commentReplyListView.setVisibility(View.VISIBLE);
						// The same ShowComment object is shown at once and passed to the presenter
						// together with the holder, show and popup, so the later success call can
						// fill in its id and close this popup.
						ShowComment showComment=updateCommentUI(replyId,inputContent,replyName,info.getUserNick(),false,holde,attentionShow,commentPopFinal);
						showPresenter.addComment(show_id, inputContent, replyId, 1,showComment,holde,attentionShow,commentPopFinal);
					}
				}else  {
					context.toLogin();
				}
			}
		});
		
	}
	/**
	 * toggleSoftInput opens the keyboard when it is hidden and closes it when it is shown. It is
	 * called right after a comment popup opens, whose EditText has already requested focus.
	 */
	public void opKeyBoard(){
		if(inputMethodManager.isActive()){
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
}
