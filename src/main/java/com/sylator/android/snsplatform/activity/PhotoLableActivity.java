/*
 * Lets the user place text tags on a downloaded photo, then opens the release screen with the
 * tagged image and the tag data. onCreate calls _init, which reads the "url" extra, wires up the
 * views and starts _imageShow, a background thread that loads the bitmap. When the load succeeds,
 * handler message 0 shows the bitmap and seeds tags from a shared ShowTag, a stored order record
 * and a stored shop record. A tap on the image stores scaled coordinates in currX/currY and opens
 * a two-button picker; chosen labels come back as EventBusFlag messages to onEventMainThread,
 * which adds a tag at those coordinates. Each tag is drawn on the TagImageView and also kept in
 * lables, and tagCount and the isClubAdded/isActivityAdded flags are updated alongside; the view's
 * setPoint and del callbacks edit that list. The next-step button renders the view to a file and
 * hands the list to ShowReleaseActivity as JSON.
 */
package com.sylator.android.snsplatform.activity;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvario.BaseViewAnimator;
import com.zenvario.SlideInDownAnimator;
import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.common.Constants;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.common.mode.UserClickDefine;
import com.sylator.android.common.view.TagImageView;
import com.sylator.android.eventbus.EventBusFlag;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.snsplatform.mode.EventLabelMode;
import com.sylator.android.snsplatform.mode.LableItem;
import com.sylator.android.snsplatform.mode.PreShowReleaseItem;
import com.sylator.android.snsplatform.mode.ShowTag;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.ImageUtil;
import com.sylator.android.utils.PhotoUtils;
import com.sylator.android.utils.SaveUtil;
import com.sylator.android.utils.ScreenHelper;
import com.sylator.android.utils.TitlebarHelper;
import com.sylator.android.utils.ToastUtil;
import com.sylator.android.utils.UserClickHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 给图片加标签
 */
public class PhotoLableActivity extends EGActivity implements TagImageView.onTouchReturn {

	private static String TAG = "PhotoLableActivity";
	private EGHttpImpl mEGHttp;
	/**
	 * Set by the confirm callback in replaceActivityLable and read by addActivityAndShopLable,
	 * which deletes tag replaceViewId from the view before adding the new activity tag.
	 */
	private boolean isReplace = false;// 是否需要替换
	private int replaceViewId;// 替换的item id
	private int replaceType;

	private RelativeLayout nextStep = null;

	private TagImageView image = null;
	private static final int ORDER_LABLE = 0;
	private static final int NORMAL_LABLE = 1;

	private Bitmap bmp = null;// 当前图像位图
	private String currUrl = null;// 当前路径
	private String currTagImageUrl = "";// 在图上加label后的文件
	private View activityBtn;
	private LinearLayout moonBtn;

	/**
	 * Pixel size of the loaded bitmap, written on the loader thread. getRealX/getRealY scale by
	 * these, so a tag placed before loading gets coordinate 0.
	 */
	private int width = 0;
	private int height = 0;
	/**
	 * Counts tags: increased on every add and decreased in del. The next-step button checks it,
	 * not lables.size().
	 */
	private int tagCount = 0;// 已加的label数量
	/**
	 * Set to 1 for a mood label, 2 for a shop label and 3 for an activity label.
	 */
	private int lableType = -1;
	/**
	 * Where the next tag goes, in bitmap pixels; -1 until a tap or a default placement sets it.
	 */
	public int currX = -1;
	private int currY = -1;
	private int currTowards = 1;// 0左 1右
	/**
	 * Set when an order or shop record seeds tags; it makes the release bundle carry type 3
	 * instead of 1.
	 */
	private boolean isBillShow = false;
	private boolean isClubAdded = false;// 是否已添加单店 标签
	private boolean isActivityAdded = false;// 是否已添加活动 标签
	/**
	 * Sent as "relation_id"; stays "0" unless a stored order or shop record supplies an order_id.
	 */
	private String relationId = "0";
	private TextView lableNotice;
	private RelativeLayout shopLableRel;
	private TextView shopLable;
	private ImageView shopLableImg;

	/**
	 * Tags on the image, matched to the drawn views by the id that addTextTag returns.
	 */
	private List<ShowTag> lables = new ArrayList<ShowTag>();

	private String shareContent = "";// 将标签的名称用#format
	private RelativeLayout imgPrettify;// 美图
	private ImageView prettifyImg;
	private TextView prettifyTxt;
	private boolean isPrettify = false;// 是否美图
	private Bitmap prettyBmp = null;// 美图的位图

	LinearLayout tagPop;
	/**
	 * Starts as an empty item; the SHOWADD response replaces it, and its has_join_activity value
	 * decides what the activity button does.
	 */
	private PreShowReleaseItem mPreShowReleaseItem = new PreShowReleaseItem();
	private String shopLableName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_lable);
		TitlebarHelper.TitleBarInit(this, getString(R.string.txt_add_lable), 1,
				new int[] { R.string.txt_next_step });
		_init();
	}

	@Override
	protected void onDestroy() {
		// The bitmap is recycled before super.onDestroy; prettyBmp is left as is.
		_clearBmp();// 释放图像位图
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Sent only after a successful load, once width and height are set, so the seeded tags
			// below scale correctly. They are added in this order: shared tag, order tags, shop
			// tag.
			case 0:
				// 设置图像的位图
				image.setBackgroundBitmap(image, bmp);
				// 先填充上一个界面的标签
				addLableFromSuperTag();

				addLableFromOrder();
				_getShopLable();
			}
		}
	};

	/**
	 * 解析数据展示
	 */
	private void parseJson(String result) {
		// Only the status field s is read first; 0 means success, and only then is the "d" object
		// parsed into mPreShowReleaseItem.
		ResultMessage rm = new Gson().fromJson(new String(result),
				ResultMessage.class);
		if (rm != null && rm.getS() == 0) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject dataObj = jsonObject.getJSONObject("d");

				Gson gson = new Gson();
				mPreShowReleaseItem = gson.fromJson(dataObj.toString(),
						PreShowReleaseItem.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Runs after both success and failure; on failure it works from the previous
		// mPreShowReleaseItem.
		_gotoLableClubActivity();
	}

	/**
	 * 网络请求初始化
	 */
	private void egHttpInit() {
		mEGHttp = new EGHttpImpl(this, TAG);
		// Both onSuccess and onUpdateSuccess call parseJson, so each response delivered reruns the
		// activity-label flow. onError only shows a toast.
		mEGHttp.get(URLs.SHOWADD, false, new OnRequestListener() {

			@Override
			public void onSuccess(String result) {
				parseJson(result);
			}

			@Override
			public void onUpdateSuccess(String result) {
				EGLoger.i(TAG, "[缓存过期  加载新取到的数据]");
				parseJson(result);
			}

			@Override
			public void onError(String msg) {
				ToastUtil.showToast(PhotoLableActivity.this, msg, Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * Requires the launching intent to carry an extras bundle with "url"; getExtras() returning
	 * null would throw here.
	 */
	private void _init() {
		// 获取当前路径
		currUrl = getIntent().getExtras().getString("url");

		EGLoger.e(TAG, "currUrl = " + currUrl);

		moonBtn = (LinearLayout) mActivity.findViewById(R.id.addlable_moon);
		activityBtn = mActivity.findViewById(R.id.addlable_activity);
		// Tag 0 means the activity button still has to query or add; _gotoLableClubActivity sets
		// it to 1 once the join status rules out use.
		activityBtn.setTag(0);

		// Height equals the screen width, so the photo area is a screen-width square; this is why
		// getRealY divides by screen width too.
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, ScreenHelper.getScreenWidth(this));
		image = (TagImageView) findViewById(R.id.photo_lable_img);
		image.setOnTouchReturn(this);
		image.setLayoutParams(layout);
		nextStep = (RelativeLayout) findViewById(R.id.titlebar_action);
		prettifyImg = (ImageView) findViewById(R.id.photo_prettify_img);
		prettifyTxt = (TextView) findViewById(R.id.photo_prettify_txt);
		imgPrettify = (RelativeLayout) findViewById(R.id.photo_prettify);
		lableNotice = (TextView) findViewById(R.id.txt_notice_view);
		shopLableRel = (RelativeLayout) findViewById(R.id.shop_lable_rel);
		shopLable = (TextView) findViewById(R.id.shop_lable_txt);
		shopLableImg = (ImageView) findViewById(R.id.shop_lable_img);

		tagPop = (LinearLayout) findViewById(R.id.add_tag_view_parent);
		tagPop.setLayoutParams(layout);
		RelativeLayout tagLayout = (RelativeLayout) findViewById(R.id.addLabelLayout);
		RelativeLayout.LayoutParams tagPopLayout = (RelativeLayout.LayoutParams) tagLayout
				.getLayoutParams();
		// The tag overlay is given the same square height so its coordinates line up with the
		// photo.
		tagPopLayout.height = layout.height;

		final Resources resource = getResources();
		// 下一步
		nextStep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no tags, a dialog offers to add one first; otherwise the screen moves
				// straight on.
				if (tagCount < 1) {// 至少一个标签
					_createLableDialog();
				} else {
					_gotoShowReleaseActivity();
				}

			}
		});

		image.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_UP places a tag, and returning true consumes every event, so the
				// view gets no other touch handling from this listener.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					int x = (int) event.getX();
					currX = getRealX(x);
					int y = (int) event.getY();
					currY = getRealY(y);
					EGLoger.i("aa", "x = " + x + " currX = " + currX);
					_createLablePopDialog();
				}
				return true;
			}
		});

		// 美图
		imgPrettify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				_imagePrettify(resource);
			}
		});

		// 点击隐藏提示
		lableNotice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lableNotice.setVisibility(View.GONE);
			}
		});
		_imageShow(currUrl);
	}

	/**
	 * Converts a view x to bitmap pixels. Example: bitmap width 1080, screen width 720, tap at 360
	 * gives 1080*360/720 = 540. It multiplies before dividing, and the result is truncated.
	 */
	public int getRealX(int x) {
		return width * x / ScreenHelper.getScreenWidth(this);
	}

	/**
	 * Divides by the screen width rather than the view height because the view is square; for a
	 * 720-wide screen and a 1440-high bitmap, y 360 becomes 720.
	 */
	public int getRealY(int y) {
		return height * y / ScreenHelper.getScreenWidth(this);
	}

	/**
	 * 是否自动显示单店
	 */
	private void _getShopLable() {
		// A null record means no stored shop, and then nothing is added. shop_id must parse as an
		// int or Integer.parseInt throws.
		HashMap<String, String> record = SaveUtil.readShopLable(this);
		if (record != null) {
			lableType = 2;
			isBillShow = true;
			isClubAdded = true;
			String shopId = record.get("shop_id");
			String shopName = record.get("shop_name");
			// Runs after addLableFromOrder, so this order_id overrides the one set there.
			relationId = record.get("order_id");

			int baseX = ScreenHelper.getScreenWidth(this);
			// Places the shop tag two thirds across and 100dp above the bottom of the square.
			// Example: with a 720px screen at density 2, the view point is (480, 520) before
			// scaling.
			int x = getRealX(baseX * 2 / 3);
			int y = getRealY(baseX - ScreenHelper.dpToPx(this, 100));
			// The first argument is a placeholder; the real tag id is set from addTextTag's return
			// value.
			ShowTag tagItem = new ShowTag(-1, shopName, Integer.parseInt(shopId), x, y, currTowards, lableType);
			int tagId = image.addTextTag(tagItem.getTag_name(), x, y, tagItem.getType(), width, height);// 在坐标好的地方添加到标签
			tagItem.setTag_id(tagId);
			lables.add(tagItem);
			tagCount++;
		}
	}

	/**
	 * 添加从上个页面过来的标签
	 */
	public void addLableFromSuperTag() {
		// The shared static tag is read but not cleared here, and it is drawn as type 1 whatever
		// its own type.
		if (EGApplication.superTmpShowTag != null) {
			ShowTag superTag = EGApplication.superTmpShowTag;

			// 以文本大小为准
			int x = ScreenHelper.getScreenWidth(mActivity) / 2;
			// The 50 is taken off after scaling, so it is bitmap pixels. Example: screen 720,
			// bitmap 1080: 1080*360/720 - 50 = 490.
			currX = getRealX(x) - 50;

			int y = ScreenHelper.getScreenWidth(mActivity) / 2;
			currY = getRealY(y) - 50;

			superTag.setTag_x(currX);
			superTag.setTag_y(currY);
			int tagId = image.addTextTag(superTag.getTag_name(),
					currX, currY, 1, width, height);// 在坐标a好的地方添加到标签
			superTag.setTag_id(tagId);
			lables.add(superTag);
			tagCount++;
		}
	}

	/**
	 * 添加订单标签
	 */
	public void addLableFromOrder() {
		// 判断是否显示订单标签
		if (!Constants.ORDER_SHOW) {
			return;
		}
		// order_id and shop_id must be numeric, since both go through Integer.parseInt. Type 0
		// means no earlier activity tag is deleted.
		HashMap<String, String> record = SaveUtil.readOrderLable(mActivity);
		if (record != null) {
			isBillShow = true;
			relationId = record.get("order_id");
			String activityName = record.get("activity_name");// 活动名称
			String shopId = record.get("shop_id");// 商店的Id
			String shopName = record.get("shop_name");// 商店的名称
			shopLableName = shopName;

			// 以活动标签内容 为准
			int x = ScreenHelper.getScreenWidth(mActivity) / 2;
			currX = getRealX(x) - 50;

			int y = ScreenHelper.getScreenWidth(mActivity) / 2;
			currY = getRealY(y) - 50;

			addActivityAndShopLable(Integer.parseInt(relationId), activityName,
					Integer.parseInt(shopId), shopName, 0, currX, currY);
		}
	}

	/**
	 * 无缓存图片从网络获取显示
	 */
	private void _imageShow(final String url) {
		// bmp, width and height are written from this thread and later read on the main thread.
		new Thread() {
			@Override
			public void run() {
				bmp = ImageUtil.urlToBitmap(url);// 缓存中无时，从网络读取
				Message msg = new Message();
				// If the load fails, no message is sent: no background is shown and no tags are
				// seeded. width and height both fall back to the screen height so later scaling
				// gives nonzero values.
				if (bmp != null && currUrl != null) {
					width = bmp.getWidth();
					height = bmp.getHeight();
					msg.what = 0;
					msg.obj = bmp;
					handler.sendMessage(msg);
				} else {
					if (width == 0) {
						width = ScreenHelper.getScreenHeight(PhotoLableActivity.this);
					}
					if (height == 0) {
						height = ScreenHelper.getScreenHeight(PhotoLableActivity.this);
					}
					EGLoger.i(TAG, "bmp null");
				}
			}
		}.start();
	}

	/**
	 * 美图
	 */
	@SuppressWarnings("deprecation")
	private void _imagePrettify(Resources resource) {
		// Toggles between the original bmp and a prettified, framed copy. The copy is rebuilt from
		// bmp each time it is switched on.
		if (isPrettify) {
			isPrettify = false;
			prettifyImg.setImageResource(R.drawable.icon_img_prettify);
			prettifyTxt.setText(R.string.txt_img_prettify);
			prettifyTxt
					.setTextColor(resource.getColor(R.color.txt_black));
			image.setBackgroundBitmap(image, bmp);
		} else {
			isPrettify = true;
			prettifyImg.setImageResource(R.drawable.icon_img_prettify_sel);
			prettifyTxt.setText(R.string.txt_img_prettify_cancel);
			prettifyTxt
					.setTextColor(resource.getColor(R.color.txt_yellow));
			prettyBmp = ImageUtil.prettifyImage(bmp);
			prettyBmp = ImageUtil.frameImage(PhotoLableActivity.this,
					prettyBmp, R.drawable.bg_prettify);
			image.setBackgroundBitmap(image, prettyBmp);
		}
	}

	/**
	 * 清空位图
	 */
	private void _clearBmp() {
		// The isRecycled check keeps a second call from recycling again, and nulling the field
		// stops later use.
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
			System.gc();
			bmp = null;
		}
	}

	/**
	 * Confirm places the picker's tag at the centre offset used by the seeded tags. Cancel removes
	 * all tag views if none were counted and proceeds with an empty tag list.
	 */
	private void _createLableDialog() {
		DialogHelper.createStandard(this, R.string.txt_addlable_better,
				R.string.txt_addlable_sure, R.string.txt_addlable_cancel,
				new DialogHelper.OnResponseListener() {

					@Override
					public void onSure() {
						// 默认标签文本大小为准
						int x = ScreenHelper.getScreenWidth(mActivity) / 2;
						currX = getRealX(x) - 50;

						int y = ScreenHelper.getScreenWidth(mActivity) / 2;
						currY = getRealY(y) - 50;
						_createLablePopDialog();
					}

					@Override
					public void onCancel() {
						// Only removes views; lables stays as is, so _getLableJson still writes
						// whatever it holds.
						if (tagCount == 0) {
							image.removeAllViews();
						}
						_gotoShowReleaseActivity();
					}
				});
	}

	/**
	 * 将标签添加到图像位图中
	 */
	private void _saveTagImageViewToBmp() {
		// This local bmp shadows the field: it is the rendered view with its tags drawn on, not
		// the source photo.
		Bitmap bmp = ImageUtil.viewToBitmap(image, image.getWidth(),
				image.getHeight());
		if (bmp != null) {
			// The base name sits between the last '/' and the last '.', so currUrl needs a '.'
			// after its last '/'. Example: ".../IMG_01.jpg" becomes "IMG_01clip" and the path
			// SDPATH + "IMG_01clip.JPEG".
			String newStr = currUrl.substring(currUrl.lastIndexOf("/") + 1,
					currUrl.lastIndexOf("."));
			newStr += "clip";
			PhotoUtils.saveBitmap(bmp, newStr + "");
			currTagImageUrl = PhotoUtils.SDPATH + newStr + ".JPEG";// 剪切图片处理
		}
		// The prettified image is saved under the plain base name, and currUrl is pointed at it,
		// so the "url" extra then refers to the prettified copy.
		if (isPrettify && prettyBmp != null) {
			String newStr = currUrl.substring(currUrl.lastIndexOf("/") + 1,
					currUrl.lastIndexOf("."));
			PhotoUtils.saveBitmap(prettyBmp, newStr + "");
			currUrl = PhotoUtils.SDPATH + newStr + ".JPEG";// 美图处理
		}
	}

	private void _gotoShowReleaseActivity() {
		// Must run first because it sets currUrl and currTagImageUrl, which go into the bundle.
		_saveTagImageViewToBmp();
		if (isPrettify) {
			UserClickHelper
					.UserClickUpload(UserClickDefine.User_Click_OneKey_Beautify);
		}
		Bundle bundle = new Bundle();
		bundle.putString("url", currUrl);// 原始图url
		bundle.putString("currTagImageUrl", currTagImageUrl);// 标签和图片合成的图片
		// _getLableJson rebuilds shareContent, so it has to be called before shareContent is put
		// on the next line.
		bundle.putString("lableJson", _getLableJson());// 标签json串
		bundle.putString("shareContent", shareContent);// 标签的名字
		if (isBillShow) {
			bundle.putInt("type", 3);// 订单
		} else {
			bundle.putInt("type", 1);// 普通秀
		}
		bundle.putString("relation_id", relationId);
		// Only the bitmap width is passed as "size"; 0 if the load has not finished.
		bundle.putInt("size", width);// 图片位图的宽度
		bundle.putString("shop_name", shopLableName);// 商店名称
		showActivity(PhotoLableActivity.this, ShowReleaseActivity.class,
				bundle);
	}

	/**
	 * Acts as a toggle: if the buttons are hidden (INVISIBLE or GONE) they slide in; if shown,
	 * both are hidden. Click listeners are set again each time the buttons open.
	 */
	private void _createLablePopDialog() {
		if (moonBtn.getVisibility() == View.INVISIBLE
				|| moonBtn.getVisibility() == View.GONE) {
			moonBtn.setVisibility(View.VISIBLE);
			activityBtn.setVisibility(View.VISIBLE);
			// The activity button slides in 50ms after the mood button.
			BaseViewAnimator animator = new SlideInDownAnimator();
			animator.setTarget(moonBtn);
			animator.setDuration(200).animate();
			BaseViewAnimator animator2 = new SlideInDownAnimator();
			animator2.setTarget(activityBtn);
			animator2.setDuration(200).setStartDelay(50).animate();
			// In order mode the activity button is hidden and the mood button is centred.
			if (Constants.ORDER_SHOW) {
				activityBtn.setVisibility(View.GONE);
				moonBtn.setGravity(Gravity.CENTER);
			}

			moonBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					moonBtn.setVisibility(View.GONE);
					activityBtn.setVisibility(View.GONE);
					lableType = 1;

					// Limit of 5 tags, or 6 once an activity tag exists, because that adds an
					// activity and a shop tag. Example: activity + shop + 4 mood = 6 blocks
					// another.
					int maxCount = 5;
					if (isActivityAdded) {// 是否已添加活动，若是，可再加一个
						maxCount++;// 最大能添加6个
					}
					if (lables.size() >= maxCount) {// 最大标签
						Toast.makeText(mActivity,
								getString(R.string.txt_addlable_max),
								Toast.LENGTH_SHORT).show();
					} else {
						_gotoLableMoodActivity();// 标签心情
					}

				}
			});
			activityBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// At the limit, an existing activity tag can still be replaced. With neither a
					// shop nor an activity tag, the join status is fetched first. Otherwise the
					// activity tag is added or replaced.
					if ((Integer) activityBtn.getTag() == 0) {
						int maxCount = 5;
						if (isActivityAdded) {
							maxCount++;
						}
						if (lables.size() >= maxCount) {
							moonBtn.setVisibility(View.GONE);
							activityBtn.setVisibility(View.GONE);

							if (isActivityAdded) {
								addActivityLable();// 添加活动标签
							} else {
								Toast.makeText(mActivity,
										getString(R.string.txt_addlable_max),
										Toast.LENGTH_SHORT).show();
							}
						} else if (!isClubAdded && !isActivityAdded) {
							egHttpInit();
						} else {
							addActivityLable();// 添加活动标签
						}

					} else if (1 == (Integer) activityBtn.getTag()) {
						// Tag 1 reuses the last fetched status without a new request.
						_gotoLableClubActivity();
					}

				}
			});
		} else {
			moonBtn.setVisibility(View.GONE);
			activityBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 标签心情
	 */
	private void _gotoLableMoodActivity() {
		Bundle bundle = new Bundle();
		bundle.putInt("lableType", 1);
		showActivity(PhotoLableActivity.this, LableMoodTabActivity.class,
				bundle);
	}

	/**
	 * 添加/替换活动标签
	 */
	private void addActivityLable() {
		// Picks the id of the last type-3 tag in the list; -1 if there is none.
		int lableId = -1;
		for (int i = 0; i < lables.size(); i++) {
			if (3 == lables.get(i).getType()) {
				lableId = lables.get(i).getTag_id();
			}
		}
		replaceActivityLable(lableId);
	}

	/**
	 * 根据报名的派对状态提示或跳转到活动标签
	 */
	private void _gotoLableClubActivity() {
		// 0 means not signed up and 1 means signed up but not started; both show a notice and set
		// tag 1. 2 opens the event label picker. Any other value does nothing.
		if (mPreShowReleaseItem.getHas_join_activity() == 0) {
			activityBtn.setTag(1);
			ToastUtil.showToast(PhotoLableActivity.this,
					"您需报名参加派对才能使用，去看看派对吧！", Toast.LENGTH_SHORT);
		} else if (mPreShowReleaseItem.getHas_join_activity() == 1) {
			activityBtn.setTag(1);
			ToastUtil.showToast(PhotoLableActivity.this, "您报名的派对开始时间："
					+ mPreShowReleaseItem.getActivity_begin_time()
					+ " 活动开始后即可使用!", Toast.LENGTH_SHORT);
		} else if (mPreShowReleaseItem.getHas_join_activity() == 2) {
			toActivityEventLable();
		}
	}

	@Override
	public void onEventMainThread(EventBusFlag eventBusFlag) {
		// Dispatches on the message text: label picks add a tag at currX/currY, and
		// "from_show_release" closes this screen.
		String msg = eventBusFlag.getMessage();
		EGLoger.i(TAG, "msg = " + msg);
		if (msg.equals("from_lable_default") || msg.equals("from_lable_search")) {// 普通标签选择
			LableItem item = (LableItem) eventBusFlag.getContent();
			EGLoger.i("aa", "item = " + item);
			if (item != null) {
				ShowTag tagItem = new ShowTag(-1, item.getLableName(),
						item.getLableId(), currX, currY, currTowards,
						item.getLableType());
				int tagId = image.addTextTag(item.getLableName(), currX,
						currY, item.getLableType(), width, height);// 在坐标a好的地方添加到标签
				tagItem.setTag_id(tagId);
				lables.add(tagItem);
				tagCount++;
				if (item.getLableType() == 2) {
					isClubAdded = true;
				}
				UserClickHelper.UserClickUpload(
						UserClickDefine.User_Click_Use_Label, "lable="
								+ item.getLableName());
			}
		} else if (msg.equals("from_show_release")) {
			// The release screen reports completion this way, so this screen leaves the back
			// stack.
			finish();
		} else if (msg.equals("from_activity_label")) {// 活动 标签选择

			// Type 1 here lets a pending replacement delete the old activity tag before the new
			// pair is added.
			EventLabelMode mode = (EventLabelMode) eventBusFlag.getContent();
			if (mode != null) {
				shopLableName = mode.getShop_name();
				addActivityAndShopLable(mode.getTag_id(), mode.getTag_name(),
						mode.getShop_id(), mode.getShop_name(), 1, currX, currY);
			}
		}

	}

	// 获取lableJson
	private String _getLableJson() {
		// Returns "[]" for no tags, or "" if a JSONException stops the build. shareContent is
		// rebuilt alongside. Example: tags "A" and "B" give "#A #B ".
		String json = "";
		shareContent = "";
		if (lables.isEmpty()) {
			json = "[]";
		} else {
			try {
				int len = lables.size();
				JSONArray jsonArray = new JSONArray();
				ShowTag tagItem = new ShowTag();
				for (int i = 0; i < len; i++) {
					tagItem = lables.get(i);
					JSONObject jsonItem = new JSONObject();
					jsonItem.put("x", tagItem.getTag_x());
					jsonItem.put("y", tagItem.getTag_y());
					jsonItem.put("type", tagItem.getType());
					jsonItem.put("item_id", tagItem.getItem_id());
					jsonItem.put("name", tagItem.getTag_name());
					jsonItem.put("towards", tagItem.getTowards());// 标签的方向

					jsonArray.put(jsonItem);
					// 标签名称#标签
					shareContent += "#" + tagItem.getTag_name() + " ";
				}
				json = jsonArray.toString();

			} catch (JSONException e) {
				e.printStackTrace();
			}
			EGLoger.i("aaaaa", "json===" + json);
		}

		return json;
	}

	/**
	 * 移动位置
	 */
	@Override
	public void setPoint(int tagId, int x, int y) {
		// Stores the moved position in bitmap pixels; the tag is removed and put back at the same
		// index, so list order is kept.
		int len = lables.size();
		for (int i = 0; i < len; i++) {
			ShowTag tag = lables.get(i);
			if (tag != null && tag.getTag_id() == tagId) {
				tag.setTag_x(getRealX(x));
				tag.setTag_y(getRealY(y));
				lables.remove(i);
				lables.add(i, tag);
				break;
			}
		}
	}

	/**
	 * 删除当前标签
	 */
	@Override
	public void del(int tagId) {
		// Only the list and flags change here. Removing an activity tag also clears isClubAdded
		// and hides the shop banner, though any shop tag stays in the list.
		int len = lables.size();
		for (int i = 0; i < len; i++) {
			ShowTag tag = lables.get(i);
			if (tag != null && tag.getTag_id() == tagId) {
				lables.remove(i);
				tagCount--;
				if (tag.getType() == 2) {
					isClubAdded = false;
				}
				if (tag.getType() == 3) {
					isActivityAdded = false;
					isClubAdded = false;
					shopLable.setText("");
					shopLableRel.setVisibility(View.GONE);
				}
				break;
			}
		}
	}

	/**
	 * 替换活动标签
	 *
	 * @param activityLableId
	 */
	public void replaceActivityLable(int activityLableId) {
		// 替换
		image.showDialog(PhotoLableActivity.this, activityLableId,
				3, 1);
		// On confirm, the event label picker opens and the tag to delete is remembered; the
		// deletion happens when the chosen activity arrives. Cancel just hides the buttons.
		image.setOnSureReturn(new TagImageView.OnSureReturn() {

			@Override
			public void sure(int tagId, int type) {
				// 重添加label
				toActivityEventLable();// 跳转到活动标签
				isReplace = true;
				replaceViewId = tagId;
				replaceType = type;
			}

			@Override
			public void cancle() {
				moonBtn.setVisibility(View.GONE);
				activityBtn.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 新增活动标签
	 *
	 */
	public void addActivityAndShopLable(int tagViewId, String activityName,
			int shopId, String shopName, int type, int x, int y) {
		// isReplace is not reset here, so later type-1 calls delete replaceViewId again.
		if (type == 1 && isReplace) {
			image.delLable(replaceViewId, replaceType);
		}
		lableType = 3;
		// 加活动标签
		ShowTag tagItem = new ShowTag(-1, activityName, tagViewId, x, y,
				currTowards, 3);
		// The tag is drawn at currX/currY while the list stores x/y; the callers shown pass
		// currX/currY for both.
		int tagId = image.addTextTag(activityName, currX, currY,
				3, width, height);// 在坐标a好的地方添加到标签
		tagItem.setTag_id(tagId);
		lables.add(tagItem);
		tagCount++;
		isActivityAdded = true;

		if (shopName != null) {
			// 加单店标签
			int yy = getRealY(image.getBottom());
			// The list records the shop tag at x 0 and y scaled from the view's bottom edge, while
			// the view draws it at (currX, y). The JSON carries the recorded values.
			ShowTag tagItem2 = new ShowTag(-1, shopName, shopId, 0.0F, yy,
					currTowards, 2);
			int tagId2 = image.addTextTag(shopName, currX, y,
					2, width, height);// 在坐标a好的地方添加到标签
			tagItem2.setTag_id(tagId2);
			lables.add(tagItem2);
			tagCount++;
			isClubAdded = true;
			shopLableRel.setVisibility(View.VISIBLE);

			shopLable.setText(shopName);
			shopLableImg.setBackgroundResource(R.drawable.shop_lable_adress);
		}

	}

	/**
	 * 跳转到活动标签
	 */
	private void toActivityEventLable() {
		// INVISIBLE counts as hidden in _createLablePopDialog, so the next tap opens the buttons
		// again.
		moonBtn.setVisibility(View.INVISIBLE);
		activityBtn.setVisibility(View.INVISIBLE);
		lableType = 3;

		Bundle bundle = new Bundle();
		showActivity(PhotoLableActivity.this, EventLabelActivity.class, bundle);
	}
}
