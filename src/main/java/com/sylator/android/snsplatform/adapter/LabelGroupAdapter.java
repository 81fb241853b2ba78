/*
 * Shows a list of shows two per row: row n binds entry 2n to the left half and entry 2n+1 to the
 * right half, each with an avatar, nick, recommended badge and a square show image. Images are
 * loaded by Universal Image Loader with shared options built once in the constructor. getCount
 * halves the list size, rounding up, and getView hides the right half when index 2n+1 does not
 * exist, found by catching the exception from list.get. Tapping either half opens
 * ShowDetailSideslipActivity with the whole list and that entry's flat index.
 */
package com.sylator.android.snsplatform.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.view.CircleImageView;
import com.sylator.android.snsplatform.activity.ShowDetailSideslipActivity;
import com.sylator.android.snsplatform.mode.LabelGroupMode;
import com.sylator.android.utils.ScreenHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

/**
 * 标签组
 */
public class LabelGroupAdapter extends BaseAdapter {

	/**
	 * Holds the views of both halves of one two-item row; it is kept as the row view's tag.
	 */
	public class ViewHolder {
		TextView userNick, showNumTxt, userNick2, showNumTxt2;
		CircleImageView headView, headView2;
		ImageView imageView, approve, imageView2, approve2;
		LinearLayout mainLayout1, mainLayout2;
	}

	private ArrayList<LabelGroupMode> list = new ArrayList<LabelGroupMode>();
	private EGActivity context;
	private ImageLoader imageLoader;
	private LayoutInflater layoutInflater;
	/**
	 * Reused for the left and then the right entry inside one getView call, so they are only
	 * meaningful during that call.
	 */
	private String userHead, imgUrl;
	int margin;
	int imgWidth;
	DisplayImageOptions options;
	int oldPostion;

	public LabelGroupAdapter(EGActivity context) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		layoutInflater = LayoutInflater.from(context);
	      // Loading, empty-URI and failed loads all show the placeholder color.
	      // resetViewBeforeLoading(false) keeps the old image until the new one arrives, and
	      // RGB_565 uses half the memory per pixel of ARGB_8888.
	      options = new DisplayImageOptions.Builder()
		     .showImageOnLoading(R.color.show_default_color)
		     .showImageForEmptyUri(R.color.show_default_color)
		     .showImageOnFail(R.color.show_default_color)
		     .resetViewBeforeLoading(false)
		     .delayBeforeLoading(50)
		     .cacheInMemory(true)
		     .cacheOnDisk(true)
		     .bitmapConfig(Bitmap.Config.RGB_565)
		     .considerExifParams(false)
		     .displayer(new SimpleBitmapDisplayer())
		     .build();
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh the list view.
	 */
	public void setData(ArrayList<LabelGroupMode> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// Row count rounds up: 5 entries gives 5 / 2 + 1 = 3 rows, and 4 entries gives 2 rows.
		return (list.size() == 0) ? 0 : (list.size() % 2 != 0) ? (list.size()
				/ 2 + 1) : list.size() / 2;
	}

	@Override
	public Object getItem(int position) {
		// Takes a list index, not a row index; row n's entries sit at 2n and 2n+1.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_label_group_two,
					null);
			holder.headView = (CircleImageView) convertView
					.findViewById(R.id.labelUserHead);
			holder.approve = (ImageView) convertView
					.findViewById(R.id.labelIsApprove);
			holder.userNick = (TextView) convertView
					.findViewById(R.id.labelUserNick);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.labelGroupImage);
			holder.mainLayout1 = (LinearLayout) convertView
					.findViewById(R.id.main_layout_1);

			holder.headView2 = (CircleImageView) convertView
					.findViewById(R.id.labelUserHead2);
			holder.approve2 = (ImageView) convertView
					.findViewById(R.id.labelIsApprove2);
			holder.userNick2 = (TextView) convertView
					.findViewById(R.id.labelUserNick2);
			holder.imageView2 = (ImageView) convertView
					.findViewById(R.id.labelGroupImage2);
			holder.mainLayout2 = (LinearLayout) convertView
					.findViewById(R.id.main_layout_2);

			// Computed only when a new row is inflated. Each image is half of the screen width
			// minus the padding, used for both width and height, so a 1080 px screen with a 30 px
			// margin gives 525 by 525 squares.
			margin = (int) context.getResources().getDimension(
					R.dimen.show_discover_padding);
			imgWidth = (ScreenHelper.getScreenWidth(context) - margin) / 2;

			LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) holder.imageView
					.getLayoutParams();
			imageParams.width = imgWidth;
			imageParams.height = imgWidth;
			holder.imageView.setLayoutParams(imageParams);

			LinearLayout.LayoutParams imageParams2 = (LinearLayout.LayoutParams) holder.imageView2
					.getLayoutParams();
			imageParams2.width = imgWidth;
			imageParams2.height = imgWidth;
			holder.imageView2.setLayoutParams(imageParams2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Left half of row n is entry 2n.
		LabelGroupMode labelGroupMode = list.get(position * 2);
		userHead = labelGroupMode.getUser_avatar();

		int approve = labelGroupMode.getIs_recommended();
		String userNick = labelGroupMode.getUser_nick();
		imgUrl = labelGroupMode.getShow_img();

		// Values other than 0 and 1 keep the badge visibility from the recycled row.
		if (approve == 0) {
			holder.approve.setVisibility(View.GONE);
		} else if (1 == approve) {
			holder.approve.setVisibility(View.VISIBLE);
		}

		// An empty nick clears the text from the recycled row.
		if (!TextUtils.isEmpty(userNick)) {
			holder.userNick.setText(userNick);
		} else {
			holder.userNick.setText("");
		}
		if (TextUtils.isEmpty(userHead)) {
			// Cancelling any pending load on the recycled view stops a late result for the
			// previous entry from replacing the default head.
			ImageLoader.getInstance().cancelDisplayTask(holder.headView);
			holder.headView.setImageResource(R.drawable.default_head);
		} else {
			holder.headView.setTag(userHead);
			ImageLoader.getInstance().cancelDisplayTask(holder.headView);
			ImageLoader.getInstance().displayImage(
					userHead, holder.headView, options);
		}

		if (TextUtils.isEmpty(imgUrl)) {
			ImageLoader.getInstance().cancelDisplayTask(holder.imageView);
			// With no show image, the drawable is cleared and the placeholder color is painted as
			// the background.
			holder.imageView.setImageDrawable(null);
			holder.imageView.setBackgroundColor(context.getResources().getColor(
					R.color.show_default_color));
		} else {
			holder.imageView.setTag(imgUrl);
			ImageLoader.getInstance().cancelDisplayTask(
					holder.imageView);
			ImageLoader.getInstance().displayImage(
					imgUrl, holder.imageView, options);
		}
		holder.mainLayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					Intent intent = new Intent(context,
							ShowDetailSideslipActivity.class);
					// The whole list and the flat index go to the detail screen so it can start at
					// this show.
					intent.putExtra("position", position * 2);
					intent.putExtra("showData", list);
					context.showActivity(context, intent);
				} catch (Exception e) {
				}
			}
		});
		// The right half relies on list.get throwing for odd-length lists: with 5 entries, row 2
		// asks for index 5 and the catch hides the half.
		try {
			// Made visible first because a recycled view may come from a last row whose right half
			// was hidden.
			holder.mainLayout2.setVisibility(View.VISIBLE);

			labelGroupMode = list.get(position * 2 + 1);
			userHead = labelGroupMode.getUser_avatar();

			approve = labelGroupMode.getIs_recommended();
			userNick = labelGroupMode.getUser_nick();
			imgUrl = labelGroupMode.getShow_img();

			if (approve == 0) {
				holder.approve2.setVisibility(View.GONE);
			} else if (1 == approve) {
				holder.approve2.setVisibility(View.VISIBLE);
			}

			if (!TextUtils.isEmpty(userNick)) {
				holder.userNick2.setText(userNick);
			} else {
				holder.userNick2.setText("");
			}
			if (TextUtils.isEmpty(userHead)) {
				ImageLoader.getInstance().cancelDisplayTask(holder.headView2);
				holder.headView2.setImageResource(R.drawable.default_head);
			} else {
				holder.headView2.setTag(userHead);
				ImageLoader.getInstance().cancelDisplayTask(holder.headView2);
				ImageLoader.getInstance().displayImage(
						userHead, holder.headView2, options);
			}

			if (TextUtils.isEmpty(imgUrl)) {
				ImageLoader.getInstance().cancelDisplayTask(holder.imageView2);
				holder.imageView2.setImageDrawable(null);
				holder.imageView2.setBackgroundColor(context.getResources().getColor(
						R.color.show_default_color));
			} else {
				holder.imageView2.setTag(imgUrl);
				ImageLoader.getInstance().cancelDisplayTask(
						holder.imageView2);
				ImageLoader.getInstance().displayImage(
						imgUrl, holder.imageView2, options);
			}
			holder.mainLayout2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					try {
						Intent intent = new Intent(context,
								ShowDetailSideslipActivity.class);
						intent.putExtra("position", position * 2 + 1);
						intent.putExtra("showData", list);
						context.showActivity(context, intent);
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
			// INVISIBLE rather than GONE keeps the empty slot's space in the layout.
			holder.mainLayout2.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

}
