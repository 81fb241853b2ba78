/*
 * Shows a list of user relationship entries (fans or followed users) as rows with an avatar, nick,
 * description, recommended badge, sex icon and a follow-state button. getView reuses ViewHolders
 * and copies each entry's fields into shared instance fields. It loads the avatar through Volley's
 * ImageLoader, using a URL tag check so late results are dropped, and then picks the button's look
 * from type, isFormPerson and the entry's is_attention. setOnClick makes the button call the
 * presenter's addAtttention with the row position, and makes the avatar open the user's profile
 * through toPersonActivity. updateAttentionView writes a new follow state into an entry and
 * repaints its row if that row is on screen.
 */
package com.sylator.android.snsplatform.adapter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.view.CircleImageView;
import com.sylator.android.generalplatform.activity.PersonalDataActivity;
import com.sylator.android.snsplatform.mode.FansAndAttention;
import com.sylator.android.snsplatform.presenter.FansAndAttentionPresenter;
import com.sylator.android.utils.StringUtils;
import com.sylator.android.volley.VolleySingleton;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

public class FansAndAttentionAdapter extends BaseAdapter {
	/**
	 * Caches a row's child views so a recycled row skips findViewById; the holder is kept as the
	 * row view's tag.
	 */
	public class ViewHolder {
		TextView relationShipTxt, userNick, userSdf;
		LinearLayout relationshipLayout, backLinearLayout;
		CircleImageView roundImageView;
		ImageView relationShipImage, userSex, isApprove;
	}

	/**
	 * setFansAndAttentionData replaces this reference; getView, setOnClick and updateAttentionView
	 * all index into it by list position.
	 */
	private ArrayList<FansAndAttention> list = new ArrayList<FansAndAttention>();
	private EGActivity context;
	private ImageLoader imageLoader;
	private LayoutInflater layoutInflater;
	/**
	 * getView overwrites these for every row it binds, so they hold only the last bound entry's
	 * values; -1 is just the value before the first bind.
	 */
	private int userId, sex, isAttentiton = -1;
	/**
	 * type selects the branch in getView and setOnClick: only "attention" takes the followed-list
	 * path, and any other value, null included, takes the fans path.
	 */
	private String userNick, description, imageUrl, type;
	private FansAndAttentionPresenter fansAndAttentionPresenter;
	/**
	 * Read only when type is "attention"; true adds the add-follow look for state 0 and attaches
	 * the click handler for every state.
	 */
	private boolean isFormPerson = false;
	private int isRecommend = -1;
	/**
	 * Action code passed to the presenter's addAtttention.
	 */
	private final static int ADD_ATTENTION = 1;

	public FansAndAttentionAdapter(EGActivity context,
			FansAndAttentionPresenter fansAndAttentionPresenter) {
		this.context = context;
		this.fansAndAttentionPresenter = fansAndAttentionPresenter;
		imageLoader = VolleySingleton.getInstance(context).getImageLoader();
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh the list view.
	 */
	public void setFansAndAttentionData(ArrayList<FansAndAttention> list) {
		this.list = list;
	}

	public void setParams(String type) {
		this.type = type;
	}

	/**
	 * 是否是来自个人主页调用列表
	 * 
	 * @param isFormPerson
	 */
	public void setIsFromPerson(boolean isFormPerson) {
		this.isFormPerson = isFormPerson;
	}

	@Override
	public int getCount() {
		return list.size() > 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.fans_attention_item,
					null);
			holder = new ViewHolder();
			holder.relationshipLayout = (LinearLayout) convertView
					.findViewById(R.id.relationshipLayout);
			holder.relationShipTxt = (TextView) convertView
					.findViewById(R.id.relationShipTxt);
			holder.relationShipImage = (ImageView) convertView
					.findViewById(R.id.relationShipBtn);
			holder.roundImageView = (CircleImageView) convertView
					.findViewById(R.id.fansHead);
			holder.userNick = (TextView) convertView.findViewById(R.id.userNick);
			holder.userSex = (ImageView) convertView.findViewById(R.id.userSex);
			holder.userSdf = (TextView) convertView.findViewById(R.id.userSdf);
			holder.isApprove = (ImageView) convertView
					.findViewById(R.id.isApprove);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The entry is read fresh here on every bind, so a row always reflects the entry's current
		// is_attention, including values set by updateAttentionView.
		FansAndAttention fansAndAttention = list.get(position);
		userId = fansAndAttention.getUser_id();
		userNick = fansAndAttention.getUser_nick();
		description = fansAndAttention.getDescription();
		isAttentiton = fansAndAttention.getIs_attention();
		isRecommend = fansAndAttention.getIs_recommended();
		sex = fansAndAttention.getSex();
		imageUrl = fansAndAttention.getUser_avatar();
		holder.userNick.setText(StringUtils.getEllipsizeString(userNick));
		// Any null or empty description gives a blank subtitle, which also clears text left by a
		// recycled row.
		if ("".equals(description) || description == null
				|| TextUtils.isEmpty(description)) {
			holder.userSdf.setText("");
		} else {
			holder.userSdf
					.setText(StringUtils.getEllipsizeString(description));
		}
		// Values other than 0 and 1 leave the badge as the recycled row had it.
		if (isRecommend == 0) {
			holder.isApprove.setVisibility(View.GONE);
		} else if (1 == isRecommend) {
			holder.isApprove.setVisibility(View.VISIBLE);
		}
		// The URL tag lets the async callbacks below ignore results for a row that was rebound
		// meanwhile: a row bound to user A and then to user B carries B's URL, so A's late
		// response returns early.
		holder.roundImageView.setTag(imageUrl);
		if (imageUrl.isEmpty()) {
			holder.roundImageView.setImageResource(R.drawable.default_head);
		} else {
			final ViewHolder holder1 = holder;
			final String url = imageUrl;
			// Both sizes come from the same dimension, so Volley decodes the avatar to a square
			// bound.
			int Width = (int) context.getResources().getDimension(
					R.dimen.img_head_normal);
			int Height = (int) context.getResources().getDimension(
					R.dimen.img_head_normal);
			imageLoader.get(imageUrl, new ImageLoader.ImageListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (!url.equals(holder1.roundImageView.getTag())) {
						return;
					}
					holder1.roundImageView.setImageResource(R.drawable.default_head);
				}

				@Override
				public void onResponse(ImageLoader.ImageContainer imageContainer,
						boolean isImmediate) {
					if (!url.equals(holder1.roundImageView.getTag())) {
						return;
					}
					// Volley can call onResponse immediately with a null bitmap when the image is
					// not cached, so the default head shows until a later call brings the bitmap.
					Bitmap bitmap = imageContainer.getBitmap();
					if (null != bitmap) {
						holder1.roundImageView.setImageBitmap(bitmap);
					} else {
						holder1.roundImageView
								.setImageResource(R.drawable.default_head);
					}
				}
			}, Width, Height);
		}
		if ("attention".equals(type)) {
			if (isFormPerson) {
				// A value outside 0..3 changes nothing, and the recycled row keeps whatever the
				// previous binding left.
				if (0 == isAttentiton) {
					holder.relationshipLayout.setVisibility(View.VISIBLE);
					holder.relationShipTxt.setTextColor(context.getResources()
							.getColor(R.color.txt_black));
					holder.relationShipTxt.setText(context.getResources()
							.getString(R.string.txt_add_attention));
					holder.relationShipImage
							.setBackgroundResource(R.drawable.add_attention);
					holder.relationshipLayout
							.setBackgroundResource(R.drawable.bg_corner_add_attention);
				} else if (1 == isAttentiton) {
					holder.relationshipLayout.setVisibility(View.VISIBLE);
					holder.relationShipTxt.setText(context.getResources()
							.getString(R.string.txt_is_attentioned));
					holder.relationShipImage
							.setBackgroundResource(R.drawable.is_attentioned);
					holder.relationshipLayout.setClickable(false);
					holder.relationshipLayout.setBackground(null);
				} else if (2 == isAttentiton) {
					holder.relationshipLayout.setVisibility(View.VISIBLE);
					holder.relationShipTxt.setText(context.getResources()
							.getString(R.string.txt_attention_each));
					holder.relationShipImage
							.setBackgroundResource(R.drawable.attention_each);
					holder.relationshipLayout.setClickable(false);
					holder.relationshipLayout.setBackground(null);
				} else if (3 == isAttentiton) {
					holder.relationshipLayout.setVisibility(View.GONE);
				}
			} else {
				// Followed list outside a profile: state 0 has no case here, so only states 1 to 3
				// change the button.
				if (1 == isAttentiton) {
					holder.relationshipLayout.setVisibility(View.VISIBLE);
					holder.relationShipTxt.setText(context.getResources()
							.getString(R.string.txt_is_attentioned));
					holder.relationShipImage
							.setBackgroundResource(R.drawable.is_attentioned);
					holder.relationshipLayout.setClickable(false);
					holder.relationshipLayout.setBackground(null);
				} else if (2 == isAttentiton) {
					holder.relationshipLayout.setVisibility(View.VISIBLE);
					holder.relationShipTxt.setText(context.getResources()
							.getString(R.string.txt_attention_each));
					holder.relationShipImage
							.setBackgroundResource(R.drawable.attention_each);
					holder.relationshipLayout.setClickable(false);
					holder.relationshipLayout.setBackground(null);
				} else if (3 == isAttentiton) {
					holder.relationshipLayout.setVisibility(View.GONE);
				}
			}
		} else {
			// Fans list: the same four-state mapping as the profile case, with 0 showing the
			// add-follow button and its rounded background.
			if (0 == isAttentiton) {
				holder.relationshipLayout.setVisibility(View.VISIBLE);
				holder.relationShipTxt.setTextColor(context.getResources()
						.getColor(R.color.txt_black));
				holder.relationShipTxt.setText(context.getResources().getString(
						R.string.txt_add_attention));
				holder.relationShipImage
						.setBackgroundResource(R.drawable.add_attention);
				holder.relationshipLayout
						.setBackgroundResource(R.drawable.bg_corner_add_attention);
			} else if (1 == isAttentiton) {
				holder.relationshipLayout.setVisibility(View.VISIBLE);
				holder.relationShipTxt.setText(context.getResources().getString(
						R.string.txt_is_attentioned));
				holder.relationShipImage
						.setBackgroundResource(R.drawable.is_attentioned);
				holder.relationshipLayout.setClickable(false);
				holder.relationshipLayout.setBackground(null);
			} else if (2 == isAttentiton) {
				holder.relationshipLayout.setVisibility(View.VISIBLE);
				holder.relationShipTxt.setText(context.getResources().getString(
						R.string.txt_attention_each));
				holder.relationShipImage
						.setBackgroundResource(R.drawable.attention_each);
				holder.relationshipLayout.setClickable(false);
				holder.relationshipLayout.setBackground(null);
			} else if (3 == isAttentiton) {
				holder.relationshipLayout.setVisibility(View.GONE);
			}
		}

		// Only 1 (male) and 0 (lady) set an icon; other values keep the recycled one.
		if (1 == sex) {
			holder.userSex.setBackgroundResource(R.drawable.male);
		} else if (sex == 0) {
			holder.userSex.setBackgroundResource(R.drawable.lady);
		}
		// Listeners are set again on every bind so a recycled row's clicks refer to the current
		// position and entry.
		setOnClick(position, holder);
		return convertView;
	}

	/**
	 * isAttention is captured at bind time. Because setOnClickListener makes the layout clickable
	 * again, the handler itself checks for 0, so taps on rows in states 1 to 3 do nothing.
	 */
	private void setOnClick(final int position, final ViewHolder viewHolder) {
		final FansAndAttention fansAndAttention = list.get(position);
		try {
			if (fansAndAttention != null) {
				final int isAttention = fansAndAttention.getIs_attention();
				if ("attention".equals(type)) {
					if (isFormPerson) {
						viewHolder.relationshipLayout
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										if (isAttention == 0) {
											fansAndAttentionPresenter
													.addAtttention(
															fansAndAttention
																	.getUser_id(),
															ADD_ATTENTION,
															position);
										}
									}
								});
					} else {
						viewHolder.relationshipLayout.setFocusable(false);
					}
				} else {

					// Fans list: followed (1) and mutual (2) rows get no new listener, while every
					// other state gets the add-follow handler.
					if (1 == isAttention
							|| 2 == isAttention) {
						viewHolder.relationshipLayout.setFocusable(false);
					} else {
						viewHolder.relationshipLayout
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										if (isAttention == 0) {
											fansAndAttentionPresenter
													.addAtttention(
															fansAndAttention
																	.getUser_id(),
															ADD_ATTENTION,
															position);
										}
									}
								});
					}
				}

				// Tapping the avatar opens that user's profile.
				viewHolder.roundImageView
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								toPersonActivity(fansAndAttention.getUser_id());
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加关注之后更新关注按钮
	 * 
	 * @param position
	 * @param mListView
	 * @param status
	 */
	public void updateAttentionView(int position,
			PullToRefreshGridView mListView, int status) {
		// Maps a list position to a child of the grid, which only holds on-screen views. For
		// example, position 12 with first visible 10 gives child 2. If the row is off screen,
		// only the entry's is_attention is changed here, not the view.
		int start = mListView.getRefreshableView().getFirstVisiblePosition();
		if (status >= 0 && status <= 2 && position >= 0 && position < list.size()) {
			list.get(position).setIs_attention(status);
		}
		// 像上下滑动后，效果视图的处理。是否界面上显示到当前item了
		if ((position - start) >= 0) {
			View view = mListView.getRefreshableView().getChildAt(
					position - start);
			// getChildAt returns null when the index is past the visible children, that is, when
			// the row is below the screen.
			if (view == null) {
				return;
			}
			ViewHolder holder = (ViewHolder) view.getTag();
			final FansAndAttention fansAndAttention = list.get(position);
			if (status == 0) {
				holder.relationShipTxt.setText(context.getResources()
						.getString(R.string.txt_add_attention));
				holder.relationShipImage
						.setBackgroundResource(R.drawable.add_attention);
				fansAndAttention.setIs_attention(0);
				holder.relationshipLayout
						.setBackgroundResource(R.drawable.bg_corner_add_attention);
				// State 0 re-enables taps so the add-follow handler can run again.
				holder.relationshipLayout.setClickable(true);
			} else if (1 == status) {
				holder.relationShipTxt.setText(context.getResources()
						.getString(R.string.txt_is_attentioned));
				holder.relationShipImage
						.setBackgroundResource(R.drawable.is_attentioned);
				fansAndAttention.setIs_attention(1);
				holder.relationshipLayout.setBackground(null);
				holder.relationshipLayout.setClickable(false);
			} else if (2 == status) {
				holder.relationShipTxt.setText(context.getResources()
						.getString(R.string.txt_attention_each));
				holder.relationShipImage
						.setBackgroundResource(R.drawable.attention_each);
				fansAndAttention.setIs_attention(2);
				holder.relationshipLayout.setBackground(null);
				holder.relationshipLayout.setClickable(false);
			}
		}
	}

	/**
	 * The id is sent as a string under "userId"; EGActivity.showActivity starts the profile screen
	 * with that bundle.
	 */
	public void toPersonActivity(int userId) {
		Bundle bundle = new Bundle();
		bundle.putString("userId", userId + "");
		context.showActivity(context, PersonalDataActivity.class, bundle);

	}
}
