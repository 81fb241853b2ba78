/*
 * Renders a list of same-city users, each with avatar, nick, description, sex icon, recommended
 * badge and a follow-state button. Tapping the button on a row that is not yet followed asks
 * AddFriendPresenter to add the follow, passing the row position. updateViewCityHot takes a row
 * index and a new state (0 not followed, 1 followed, 2 mutual). It stores that state in the list
 * item and repaints only that row if it is on screen. Avatars load through the shared Volley
 * ImageLoader. The URL is kept as the image view's tag so responses meant for a recycled row are
 * discarded.
 */
package com.sylator.android.snsplatform.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.view.CircleImageView;
import com.sylator.android.common.view.CustomListView;
import com.sylator.android.snsplatform.mode.FansAndAttention;
import com.sylator.android.snsplatform.presenter.AddFriendPresenter;
import com.sylator.android.utils.StringUtils;
import com.sylator.android.volley.VolleySingleton;

import java.util.ArrayList;

/**
 * 同城热点适配器
 * 
 */
public class CityHotAdapter extends BaseAdapter {
	/**
	 * Both GOTO_TYPE and ADD_ATTENTION are 1; they are passed to addAtttention as the goto type and
	 * the attention type.
	 */
	private static final int GOTO_TYPE = 1;
	/**
	 * 添加关注
	 */
	private static final int ADD_ATTENTION = 1;
	private LayoutInflater layoutInflater;
	/**
	 * Starts empty so getCount returns 0 before setData is called.
	 */
	private ArrayList<FansAndAttention> cityHotList = new ArrayList<FansAndAttention>();
	private EGActivity egActivity;
	private AddFriendPresenter addFriendPresenter;
	private ImageLoader imageLoader;

	public CityHotAdapter(EGActivity egActivity, AddFriendPresenter addFriendPresenter) {
		this.egActivity = egActivity;
		this.addFriendPresenter = addFriendPresenter;
		layoutInflater = egActivity.getLayoutInflater();
		// Uses the ImageLoader from VolleySingleton rather than creating one per adapter.
		imageLoader = VolleySingleton.getInstance(egActivity).getImageLoader();
	}

	// 更新数据
	public void setData(ArrayList<FansAndAttention> cityHotList) {
		// Keeps the caller's list itself; updateViewCityHot later writes follow states into its
		// items.
		this.cityHotList = cityHotList;
	}

	@Override
	public int getCount() {

		return cityHotList.size() > 0 ? cityHotList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return cityHotList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		CityHotHolder cityHolder = null;
		// A new row is inflated only when there is no recycled view; otherwise its holder comes
		// back from the tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.activity_addfriend_city, null);
			cityHolder = new CityHotHolder();
			cityHolder.headHotTop = (CircleImageView) convertView.findViewById(R.id.fansHeadHotTop);
			cityHolder.isApprove = (ImageView) convertView.findViewById(R.id.isApprove);
			cityHolder.userNameHotTop = (TextView) convertView.findViewById(R.id.userNickHotTop);
			cityHolder.userSexHotTop = (ImageView) convertView.findViewById(R.id.userSexHotTop);
			cityHolder.userSdfHotTop = (TextView) convertView.findViewById(R.id.userSdfHotTop);
			cityHolder.relationshipLayoutHotTop = (LinearLayout) convertView
					.findViewById(R.id.relationshipLayoutHotTop);
			cityHolder.relationShipHotTopBtn = (ImageView) convertView.findViewById(R.id.relationShipHotTopBtn);
			cityHolder.relationShipHotTopTxt = (TextView) convertView.findViewById(R.id.relationShipHotTopTxt);
			convertView.setTag(cityHolder);
		} else {
			cityHolder = (CityHotHolder) convertView.getTag();
		}

		FansAndAttention cityHot = cityHotList.get(position);
		int isRecommend = cityHot.getIs_recommended();
		String cityHotNick = cityHot.getUser_nick();
		String cityHotUserSdf = cityHot.getDescription();
		String cityHotUserImage = cityHot.getUser_avatar();
		int cityHostSex = cityHot.getSex();
		int cityHotIsAttention = cityHot.getIs_attention();

		// Only a non-null, non-empty nick is shown, in its ellipsized form.
		if (cityHotNick != null && !"".equals(cityHotNick) && !cityHotNick.isEmpty()) {
			cityHolder.userNameHotTop.setText(StringUtils.getEllipsizeString(cityHotNick));
		} else {
			// 暂无昵称
			cityHolder.userNameHotTop.setText("");
		}

		// 0 hides the recommended badge and 1 shows it. Any other value leaves the visibility the
		// recycled row already had.
		if (isRecommend == 0) {
			cityHolder.isApprove.setVisibility(View.GONE);
		} else if (1 == isRecommend) {
			cityHolder.isApprove.setVisibility(View.VISIBLE);
		}

		// A null or empty description clears the text.
		if (cityHotUserSdf == null || cityHotUserSdf.isEmpty()) {
			cityHolder.userSdfHotTop.setText("");
		} else {
			cityHolder.userSdfHotTop.setText(StringUtils.getEllipsizeString(cityHotUserSdf));
		}
		// Sex 0 shows the lady icon; every other value shows the male icon.
		if (cityHostSex == 0) {
			cityHolder.userSexHotTop.setBackgroundResource(R.drawable.lady);
		} else {
			cityHolder.userSexHotTop.setBackgroundResource(R.drawable.male);
		}
		// State 0 shows the add button and restores its rounded background, which followed rows
		// clear. State 1 is followed, and any other value is drawn as mutual follow.
		if (cityHotIsAttention == 0) {
			cityHolder.relationShipHotTopBtn.setBackgroundResource(R.drawable.add_attention);
			cityHolder.relationShipHotTopTxt.setText(egActivity.getResources().getString(R.string.txt_add_attention));
			cityHolder.relationshipLayoutHotTop.setBackgroundResource(R.drawable.bg_corner_add_attention);
		} else if (1 == cityHotIsAttention) {
			cityHolder.relationShipHotTopBtn.setBackgroundResource(R.drawable.is_attentioned);
			cityHolder.relationShipHotTopTxt.setText(egActivity.getResources().getString(R.string.txt_is_attentioned));
			cityHolder.relationshipLayoutHotTop.setFocusable(false);
			cityHolder.relationshipLayoutHotTop.setBackground(null);
		} else {
			// 相互关注
			cityHolder.relationShipHotTopBtn.setBackgroundResource(R.drawable.attention_each);
			cityHolder.relationShipHotTopTxt.setText(egActivity.getResources().getString(R.string.txt_attention_each));
			cityHolder.relationshipLayoutHotTop.setFocusable(false);
			cityHolder.relationshipLayoutHotTop.setBackground(null);
		}
		// The tag is set before loading so the image callbacks can check whether this holder still
		// shows the same URL.
		cityHolder.headHotTop.setTag(cityHotUserImage);

		// A null URL goes straight to the default head without a request.
		if (cityHotUserImage == null) {
			cityHolder.headHotTop.setImageResource(R.drawable.default_head);
		} else {
			setCityHeadImage(cityHolder, cityHotUserImage);
		}
		// The listener is reattached on every bind so it captures this row's position and item.
		// setClickable runs afterwards because setOnClickListener makes the view clickable. Only
		// state-0 rows end up accepting taps.
		setOnclick(position, cityHot, cityHolder);
		cityHolder.relationshipLayoutHotTop.setClickable(cityHotIsAttention == 0);

		return convertView;
	}

	private void setOnclick(final int position, final FansAndAttention cityHot, final CityHotHolder holder) {

		holder.relationshipLayoutHotTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both constants are 1. The row position is passed along with the user id.
				addFriendPresenter.addAtttention(cityHot.getUser_id(), ADD_ATTENTION, position, GOTO_TYPE);
			}
		});
	}

	/**
	 * 设置默认描述
	 * 
	 * @param textView
	 */
	public void setDefautlDes(TextView textView) {
		// Sets the default description string.
		textView.setText(egActivity.getResources().getString(R.string.default_des));
	}

	private void setCityHeadImage(final CityHotHolder cityHolder, final String cityHotUserImage) {
		// The request is sized to the img_album_small dimension in both width and height.
		int maxWidth = (int) egActivity.getResources().getDimension(R.dimen.img_album_small);
		int maxHeight = (int) egActivity.getResources().getDimension(R.dimen.img_album_small);
		imageLoader.get(cityHotUserImage, new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// On error, the default head is shown only if the view still belongs to this URL.
				if (cityHotUserImage.equals(cityHolder.headHotTop.getTag())) {
					cityHolder.headHotTop.setImageResource(R.drawable.default_head);
				}
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1) {
				// When the image is not cached, Volley first calls back immediately with a null
				// bitmap. In that case the default head serves as a placeholder until the real
				// bitmap arrives.
				Bitmap bitmap = imageContainer.getBitmap();
				if (bitmap != null) {
					// The bitmap is applied only if the tag still matches, so a recycled row is
					// not given another user's avatar.
					if (cityHotUserImage.equals(cityHolder.headHotTop.getTag())) {
						cityHolder.headHotTop.setImageBitmap(bitmap);
					}
				} else {
					cityHolder.headHotTop.setImageResource(R.drawable.default_head);
				}
			}
		}, maxWidth, maxHeight);
	}

	

	/**
	 * 更新View
	 * 
	 * @param index
	 * @param mListView
	 */
	public void updateViewCityHot(int index, CustomListView mListView, int stutas) {
		// 可见区域开始位置
		int visibleFirst = mListView.getFirstVisiblePosition();
		// The state is saved only for values 0 to 2 and an index inside the list, so the next
		// getView for that row binds the same state.
		if (stutas >= 0 && stutas <= 2 && index >= 0 && index < cityHotList.size()) {
			cityHotList.get(index).setIs_attention(stutas);
		}
		// Converts the list index to a child index. For example, index 7 with first visible 5
		// gives child 2. A negative difference means the row is scrolled above the screen. A null
		// child means it is below, and the method returns.
		if (index - visibleFirst >= 0) {
			// 获取指定位置view对象
			View view = mListView.getChildAt(index - visibleFirst);
			if (view == null) {
				return;
			}
			// The recycled child carries the CityHotHolder set in getView.
			CityHotHolder holder = (CityHotHolder) view.getTag();
			// 未关注
			if (stutas == 0) {
				// State 0 restores the add button and makes it clickable again. States 1 and 2
				// clear the background and disable taps. Any other state leaves the row as drawn.
				holder.relationShipHotTopBtn.setBackgroundResource(R.drawable.add_attention);
				holder.relationShipHotTopTxt.setText(egActivity.getString(R.string.txt_add_attention));
				holder.relationshipLayoutHotTop.setBackgroundResource(R.drawable.bg_corner_add_attention);
				holder.relationshipLayoutHotTop.setClickable(true);
			} else if (1 == stutas) {
				holder.relationShipHotTopBtn.setBackgroundResource(R.drawable.is_attentioned);
				holder.relationShipHotTopTxt.setText(egActivity.getString(R.string.txt_is_attentioned));
				holder.relationshipLayoutHotTop.setBackground(null);
				holder.relationshipLayoutHotTop.setClickable(false);
			} else if (2 == stutas) {
				holder.relationShipHotTopBtn.setBackgroundResource(R.drawable.attention_each);
				holder.relationShipHotTopTxt.setText(egActivity.getString(R.string.txt_attention_each));
				holder.relationshipLayoutHotTop.setBackground(null);
				holder.relationshipLayoutHotTop.setClickable(false);
			}

		}
	}

	

	/**
	 * Row holder kept in each row's tag.
	 */
	public class CityHotHolder {
		CircleImageView headHotTop;
		ImageView userSexHotTop;
		TextView userNameHotTop;
		TextView userSdfHotTop;
		LinearLayout relationshipLayoutHotTop;
		ImageView relationShipHotTopBtn;
		TextView relationShipHotTopTxt;
		ImageView cityHotMore;
		RelativeLayout cityHot;
		ImageView isApprove;
	}


}
