/*
 * A RelativeLayout that shows a background image with text tags over it, placing each tag by
 * scaling its coordinates from the source image size to the layout's current size. Editable tags
 * come from addTextTag: they get ids from a static counter, can be dragged within the layout, and
 * report moves and deletions through onTouchReturn. Display-only tags come from addShowTag or
 * showTag and open other activities when clicked. Each tag is placed in a one-shot pre-draw
 * listener, because only then are the layout size and the tag's measured size known.
 * removeAllViews moves current tags into a small reuse cache and puts the background image back,
 * and addShowTag takes views from that cache.
 */
package com.sylator.android.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.activity.ShopDetailActivity;
import com.sylator.android.snsplatform.activity.LabelGroupActivity;
import com.sylator.android.snsplatform.mode.AttentionShow;
import com.sylator.android.snsplatform.mode.ShowTag;
import com.sylator.android.utils.DecimalUtils;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.ScreenHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TagImageView extends RelativeLayout {
	boolean isShow = false;
	private Context context;
	public AttentionShow attentionShow;
	/**
	 * Static, so ids keep counting across all instances; addTextTag advances it before use, so the
	 * first text tag gets id 0.
	 */
	public static int tagId = -1;
	private RippleBackground rippleBackground;
	private TextView moodText;
	public ImageView mBackImage;
	/** 单击手势 **/
	private GestureDetector gestureDetector;
	public int shopId = 0;
	public String tagContent = null;
	public int itemId = 0;
	public int type = 0;
	/**
	 * 已经显示的标签
	 */
	List<View> tagViewList;
	/**
	 * 废弃的View集合
	 */
	List<View> cacheTagView;

	public String  imageUrl;

	/**
	 * Must be set before a text tag is dragged or deleted, because the touch handler and delLable
	 * call it without a null check.
	 */
	private onTouchReturn mOnTouchReturn = null;
	private OnSureReturn mOnSureReturn = null;

	/**
	 * setPoint receives a dragged tag's new left and top margins in layout pixels; del receives
	 * the id of each removed tag.
	 */
	public interface onTouchReturn {
		void setPoint(int id, int x, int y);

		void del(int id);
	}

	/**
	 * Only called when showDialog is used with click_type 1: sure on confirm, cancle on cancel.
	 */
	public interface OnSureReturn {
		void sure(int viewId, int type);

		void cancle();
	}

	public TagImageView(Context context) {
		super(context);
		this.context = context;
		if(cacheTagView==null){
			cacheTagView = new LinkedList<View>();
		}
	}

	public TagImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mBackImage = new ImageView(context, attrs);
		if(cacheTagView==null){
			cacheTagView = new LinkedList<View>();
		}
	}

	public TagImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		mBackImage = new ImageView(context, attrs);
		if(cacheTagView==null){
			cacheTagView = new LinkedList<View>();
		}
	}

	/**
	 * Calls removeAllViews, so existing tags move to the reuse cache and only the background image
	 * stays; setZoomBackBitmap swaps the bitmap and keeps the tags.
	 */
	public void setBackgroundBitmap(TagImageView tagIamgeView, Bitmap bitmap) {
		mBackImage.setImageBitmap(bitmap);
		removeAllViews();
	}

	/**
	 * 将ImageView作为背景显示在划框布局上
	 * 
	 */
	public void setZoomBackBitmap(TagImageView tagIamgeView, Bitmap bitmap) {
		mBackImage.setImageBitmap(bitmap);
	}

	/**
	 * Rotates a view about the Y axis through a 3D Camera while moving it along Z, turning around
	 * the given centre point.
	 */
	public class Rotate3d extends Animation {
		private final float mFromDegrees;
		private final float mToDegrees;
		private final float mCenterX;
		private final float mCenterY;
		private final float mDepthZ;
		private final boolean mReverse;
		private Camera mCamera;

		public Rotate3d(float fromDegrees, float toDegrees, float centerX,
				float centerY, float depthZ, boolean reverse) {
			mFromDegrees = fromDegrees;
			mToDegrees = toDegrees;
			mCenterX = centerX;
			mCenterY = centerY;
			mDepthZ = depthZ;
			mReverse = reverse;
		}

		@Override
		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			mCamera = new Camera();
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			final float fromDegrees = mFromDegrees;
			// Linear interpolation between the two angles, e.g. 0 to 90 degrees at
			// interpolatedTime 0.5 gives 45.
			float degrees = fromDegrees + (mToDegrees - fromDegrees) * interpolatedTime;
			final float centerX = mCenterX;
			final float centerY = mCenterY;
			final Camera camera = mCamera;
			final Matrix matrix = t.getMatrix();
			// With reverse the Z offset grows from 0 to depthZ as time runs; otherwise it shrinks
			// from depthZ to 0. With depthZ 300 at time 0.5, both give 150.
			camera.save();
			if (mReverse) {
				camera.translate(0, 0, mDepthZ * interpolatedTime);
			} else {
				camera.translate(0, 0, mDepthZ * (1.0f - interpolatedTime));
			}
			camera.rotateY(degrees);
			camera.getMatrix(matrix);
			camera.restore();
			// Moves the pivot to the origin before the camera transform and back after it, so
			// rotation happens about (centerX, centerY) and not the view's top-left corner.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}
	}

	public void convert() {

	}

	/**
	 * 添加一个文本标签
	 */
	@SuppressWarnings("deprecation")
	public int addTextTag(String text, int x, int y, int type,int imageW,int imageH) {
		// A new detector is made on each call and shared by every text tag's touch listener;
		// SingleTapConfirm makes onTouchEvent return true only on a single tap up.
		gestureDetector = new GestureDetector(context, new SingleTapConfirm());
		if(tagViewList==null){
			tagViewList = new ArrayList<View>();
		}
		LayoutInflater mInflater = (LayoutInflater) context
			.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.tag, null);
		rippleBackground = (RippleBackground) view.findViewById(R.id.ripple);
		moodText = (TextView) view.findViewById(R.id.tag_text);
		moodText.setText(text);
		if (3 == type) {
			Drawable iconImage = getResources().getDrawable(R.drawable.activity_icon);
			iconImage.setBounds(5, 0, (int) (iconImage.getMinimumWidth() * 0.6),
					(int) (iconImage.getMinimumHeight() * 0.6));
			moodText.setCompoundDrawables(null, null, iconImage, null);
		}else if(2==type){
			// Type 2 tags are added but never shown.
			view.setVisibility(View.GONE);
		}
		rippleBackground.setVisible(view,type);
		addView(view);
		ViewTreeObserver vto = view.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				view.getViewTreeObserver().removeOnPreDrawListener(this);
				// Measure specs of 0 are UNSPECIFIED, so this gives the tag's natural size before
				// any cap.
				view.measure(0, 0);
				int tagWidth = view.getMeasuredWidth();
				int tagHeight = view.getMeasuredHeight();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
				// When the tag is wider than 60% of the layout, its width is capped; e.g. a 500 px
				// tag in a 720 px layout gives about 0.69, so the width becomes 432.
				float devide = DecimalUtils.devide(tagWidth, getWidth(), 2);
				if (devide > 0.6f) {
					tagWidth = (int) (getWidth() * 0.6f);
					params.width = tagWidth;
				}
				// Scales image coordinates to layout pixels, multiplying before dividing in
				// integers: x 540 on a 1080-wide image in a 720-wide layout gives 360.
				params.leftMargin = x * getWidth() / imageW;
				params.topMargin = y * getHeight() / imageH;
				// Clamps the tag so its right and bottom edges stay inside the layout; the left
				// and top are not clamped here.
				if (params.leftMargin > getWidth() - tagWidth) {
					params.leftMargin = getWidth() - tagWidth;
				}
				if (params.topMargin > getHeight() - tagHeight) {
					params.topMargin = getHeight() - tagHeight;
				}
				view.setLayoutParams(params);
				return true;
			}
		});
		tagViewList.add(view);
		// Advances the shared static counter and gives the tag that id, which is also what this
		// method returns and what the callbacks report.
		final int viewId = tagId + 1;
		tagId = viewId;
		view.setId(viewId);
		// Stores the tag type so showDialog and delLable can read it back from the view.
		view.setTag(Integer.valueOf(type));
		view.setOnTouchListener(new View.OnTouchListener() {
			boolean isMove = false;
			int startx = 0;
			int starty = 0;
			int endx = 0;
			int endy = 0;
			int finalStartX = 0;
			int finalStartY = 0;
			int left, right, top, bottom;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A confirmed single tap that is not part of a drag opens the delete dialog; every
				// other event goes to the drag handling below.
				if (gestureDetector.onTouchEvent(event) && !isMove) {
					showDialog(context, v.getId(), (Integer) v.getTag(), 2);
				} else {
					isMove = false;
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						startx = (int) event.getRawX();
						starty = (int) event.getRawY();
						endx = startx;
						endy = starty;
						finalStartX = startx;
						finalStartY = starty;
						break;
					case MotionEvent.ACTION_MOVE:
						isMove = true;
						// Offsets are measured from the previous event's raw screen position, not
						// from the first touch, so each move adds only the newest step.
						int changex = (int) event.getRawX() - startx;
						int changey = (int) event.getRawY() - starty;
						left = v.getLeft() + changex;
						top = v.getTop() + changey;
						right = v.getRight() + changex;
						bottom = v.getBottom() + changey;
						if (left < 0) {
							left = 0;
							right = left + v.getWidth();
						}
						// The right limit is this view's width, and the bottom limit is this
						// view's height.
						if (right > getWidth()) {
							right = getWidth();
							left = right - v.getWidth();
						}
						if (top < 0) {
							top = 0;
							bottom = top + v.getHeight();
						}
						if (bottom > getHeight()) {
							bottom = getHeight();
							top = bottom - v.getHeight();
						}
						LayoutParams params = (LayoutParams) v.getLayoutParams();
						params.leftMargin = left;
						params.topMargin = top;
						v.setLayoutParams(params);
						// Resets the reference point so the next ACTION_MOVE only adds the motion
						// since this one.
						startx = (int) event.getRawX();
						starty = (int) event.getRawY();
						// Reports the clamped margins, in layout pixels and not image coordinates,
						// under the id fixed when the tag was created.
						mOnTouchReturn.setPoint(viewId, left, top);
						break;
					case MotionEvent.ACTION_UP:
						isMove = false;
						endx = (int) event.getRawX();
						endy = (int) event.getRawY();
						// 判断移动的距离不是很大的情况下，就执行点击事件
						if (Math.abs(finalStartX - endx) < 5
								&& Math.abs(finalStartY - endy) < 5) {
							showDialog(context, v.getId(), (Integer) v.getTag(), 2);
						}
						break;
					default:
						isMove = false;
						break;
					}
				}
				return true;
			}

		});
		return viewId;
	}

	/**
	 * 显示一个标签，类型为3时附带活动图标，类型为2的标签不显示
	 */
	@SuppressWarnings("deprecation")
	public void addShowTag(final EGActivity egActivity,final ShowTag showTag,  final boolean flag,final int imageW,final int imageH,final int tagType) {
		// Returns before any division by a zero image width or height in the pre-draw positioning,
		// and skips type 2 tags altogether.
		if (imageW == 0 || imageH == 0 ||2==showTag.getType()) {
			return;
		}
		if(tagViewList==null){
			tagViewList = new ArrayList<View>();
		}
		if(cacheTagView==null){
			cacheTagView = new LinkedList<View>();
		}
		LayoutInflater mInflater = null;
		View view = null;
		// A recycled view may keep state from its last use, so its touch listener, icon and text
		// are cleared before it is reused.
		if (cacheTagView.size() > 0) {
			Log.d("tag", "重复利用");
			view = cacheTagView.remove(0);
			view.setOnTouchListener(null);
			rippleBackground = (RippleBackground) view.findViewById(R.id.ripple);
			moodText = (TextView) view.findViewById(R.id.tag_text);
			moodText.setCompoundDrawables(null, null, null, null);
			moodText.setText(null);
			// Undoes any earlier 60% width cap so the pre-draw pass measures the new text at its
			// natural width.
			view.getLayoutParams().width=LayoutParams.WRAP_CONTENT;
		} else {
			mInflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
			view = mInflater.inflate(R.layout.tag, null);
			rippleBackground = (RippleBackground) view.findViewById(R.id.ripple);
			moodText = (TextView) view.findViewById(R.id.tag_text);
		}
		if (3 == showTag.getType()) {
			Drawable iconImage = getResources().getDrawable(R.drawable.activity_icon);
			iconImage.setBounds(5, 0, (int) (iconImage.getMinimumWidth() * 0.6),(int) (iconImage.getMinimumHeight() * 0.6));
			moodText.setCompoundDrawables(null, null, iconImage, null);
		}else{
			moodText.setCompoundDrawables(null, null, null, null);
		}
		moodText.setText(showTag.getTag_name());
		// Reads the static counter without advancing it, so tags added here take the id of the
		// most recent addTextTag tag, or -1 if there is none.
		final int showViewId = tagId;
		view.setId(showViewId);
		rippleBackground.setVisible(view,showTag.getType());
		// Hidden until the pre-draw pass has placed it, so the tag is not drawn first at its
		// default top-left position.
		view.setVisibility(View.INVISIBLE);
		addView(view);
		final View tagView = view;
		ViewTreeObserver vto = view.getViewTreeObserver();
		ViewTreeObserver.OnPreDrawListener onPreDrawListener=new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				tagView.getViewTreeObserver().removeOnPreDrawListener(this);
				tagView.measure(0, 0);
				int tagWidth = tagView.getMeasuredWidth();
				int tagHeight = tagView.getMeasuredHeight();
				RelativeLayout.LayoutParams params = 	(RelativeLayout.LayoutParams) tagView.getLayoutParams();
				float devide = DecimalUtils.devide(tagWidth, getWidth(), 2);
				if (devide > 0.6f) {
					tagWidth = (int) (getWidth() * 0.6f);
					params.width = tagWidth;
				}
				// Truncates the stored coordinates to int, then scales them from image size to
				// layout size in the same way as addTextTag.
				params.leftMargin = (int) showTag.getTag_x() * getWidth() / imageW;
				params.topMargin = (int) showTag.getTag_y() * getHeight() / imageH;
				if (params.leftMargin > getWidth() - tagWidth) {
					params.leftMargin = getWidth() - tagWidth;
				}
				if (params.topMargin > getHeight() - tagHeight) {
					params.topMargin = getHeight() - tagHeight;
				}
				tagView.setLayoutParams(params);
				// Sets the text again after layout because a recycled view had its text cleared
				// when it was taken from the cache.
				tagView.setVisibility(View.VISIBLE);
				((TextView) tagView.findViewById(R.id.tag_text)).setText(showTag.getTag_name());
				return true;
			}
		};
		vto.addOnPreDrawListener(onPreDrawListener);
		tagViewList.add(view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Acts only while the view's id still equals the id it was given. Type 1 and type 3
				// open LabelGroupActivity with isActivity false or true, and only when flag is
				// set.
				if (view.getId() == showViewId) {
					if (2 == showTag.getType()) {
						if (flag && showTag.getItem_id() != 0) {
							Bundle extras = new Bundle();
							extras.putString("shopId",showTag.getItem_id()+"");
							egActivity.showActivity(egActivity,ShopDetailActivity.class,extras);
						}
					} 
					else if (1==showTag.getType()) {
						if(flag){
							Bundle mBundle = new Bundle();
							mBundle.putInt("item_id", showTag.getTag_id());
							mBundle.putInt("type", showTag.getType());
							mBundle.putString("item_name", showTag.getTag_name() + "");
							mBundle.putBoolean("isActivity", false);
							egActivity.showActivity(egActivity, LabelGroupActivity.class,mBundle);
						}
					}else if(3==showTag.getType()){
						if(flag){
							Bundle mBundle = new Bundle();
							mBundle.putInt("item_id", showTag.getTag_id());
							mBundle.putInt("type", showTag.getType());
							mBundle.putString("item_name", showTag.getTag_name() + "");
							mBundle.putBoolean("isActivity", true);
							egActivity.showActivity(egActivity, LabelGroupActivity.class,mBundle);
						}
					}
				}
			}
		});
	}
	

	/**
	 * 隐藏还没有被删除的标签View
	 */
	public void hideTagView() {
		// Only changes visibility; the views stay in the layout and the list, so showTagView
		// brings back every one of them, type 2 text tags included.
		if(tagViewList!=null&&tagViewList.size()>0){
			for (View view : tagViewList) {
				view.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 展示还没有被删除的标签View
	 */
	public void showTagView() {
		if(tagViewList!=null&&tagViewList.size()>0){
			for (View view : tagViewList) {
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * click_type 1 uses the replace message and sends confirm and cancel to mOnSureReturn;
	 * click_type 2 uses the delete message and deletes on confirm. Any other value leaves
	 * messageId 0 and still deletes on confirm.
	 */
	public void showDialog(Context context, final int viewId, final int type,final int click_type) {
		int messageId=0;
		if(click_type==1){
			messageId=R.string.txt_replace_tag;
		}else if(click_type==2){
			messageId=R.string.txt_del_tag;
		}
		DialogHelper.createStandard(context, messageId, R.string.txt_sure, R.string.txt_cancel, new DialogHelper.OnResponseListener() {
			@Override
			public void onSure() {
				if(click_type==1){
					mOnSureReturn.sure(viewId, type);
				}else{
					delLable(viewId,type);
				}
			}

			@Override
			public void onCancel() {
				if(click_type==1){
					mOnSureReturn.cancle();
				}
			}
		});
	}

	/**
	 * Removes every listed view whose id equals viewId from both the list and the layout, calling
	 * del once for each match; the iterator's remove avoids a ConcurrentModificationException
	 * during the loop.
	 */
	public void delLable(final int viewId,final int type){
		for (Iterator<View> it = tagViewList.iterator(); it.hasNext();) {
			View childView = it.next();
			if (viewId == childView.getId()) {
				it.remove();
				TagImageView.this.removeView(childView);
				mOnTouchReturn.del(viewId);
			}
		}
		// Deleting a type 3 tag also removes every remaining listed view whose stored type tag is
		// 2, reporting each id through del.
		if(type==3){
			for (Iterator<View> it = tagViewList.iterator(); it.hasNext();) {
				View childView = it.next();
				if ((Integer)childView.getTag() ==2) {
					it.remove();
					TagImageView.this.removeView(childView);
					mOnTouchReturn.del(childView.getId());
				}
			}
		}
	}
	
	private class SingleTapConfirm extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}
	}

	private int getmScreenWidth() {
		return ScreenHelper.getScreenWidth(context);
	}

	public void setOnTouchReturn(onTouchReturn onTouchReturn) {
		this.mOnTouchReturn = onTouchReturn;
	}

	/**
	 * Clears the layout and moves current tags into the cache for addShowTag to reuse, then adds
	 * the background image back, so it is never left without a background.
	 */
	@Override
	public void removeAllViews() {
		super.removeAllViews();
		if(cacheTagView==null){
			cacheTagView = new LinkedList<View>();
		}
		if(tagViewList!=null){
			cacheTagView.addAll(tagViewList);
			tagViewList.clear();	
		}
		// Keeps at most six cached views, dropping from the end; addShowTag takes views from the
		// front.
		while(cacheTagView.size()>6){
			cacheTagView.remove(cacheTagView.get(cacheTagView.size()-1));
		}
		// Re-added first, so it lies below every tag added later; it fills the layout and is
		// centre-cropped.
		addView(mBackImage);
		ViewGroup.LayoutParams layoutParams = mBackImage.getLayoutParams();
		layoutParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height=ViewGroup.LayoutParams.MATCH_PARENT;
		mBackImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}
	/**
	 * 在标签显示中的显示方法
	 */
	public void showTag(AttentionShow attentionSho) {
		// Clears existing tags first, so each call shows only the given show's tags.
		removeAllViews();
		List<ShowTag> shownTagList = new ArrayList<ShowTag>();
		List<ShowTag> showTagList=attentionSho.getTag_list();
		int size = showTagList.size();
		if(size>0){
			for (int i = 0; i < size; i++) {
				// Only types 1 and 3 are shown; addShowTag would drop type 2 anyway.
				if(showTagList.get(i).getType()==1||showTagList.get(i).getType()==3){
					shownTagList.add(showTagList.get(i));
				}
			}
			for (int k = 0; k < shownTagList.size(); k++) {
				final ShowTag showTag = shownTagList.get(k);
				if (showTag != null) {
					// The view's context must be an EGActivity or this cast throws; flag true
					// makes the tags clickable through to LabelGroupActivity.
					addShowTag((EGActivity) getContext(),showTag, true, (int) attentionSho.getImg_w(),(int)attentionSho.getImg_h(),4);
				}
			}
			shownTagList.clear();
		}
		
	}

	public void setOnSureReturn(OnSureReturn mOnSureReturn) {
		this.mOnSureReturn = mOnSureReturn;
	}
	
	public OnSureReturn getmOnSureReturn() {
		return mOnSureReturn;
	}
}
