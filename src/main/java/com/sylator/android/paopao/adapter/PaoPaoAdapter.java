/*
 * Binds a list of PaoPao records to ListView rows, reusing each inflated row through a ViewHolder
 * kept in the row's tag. The constructor reads the image width from a dimension resource once,
 * derives two heights from it and builds two shared layout params. getView then fills the row by
 * paopao_type: 0 shows content and an optional picture, 1 a cash coupon with the amount
 * highlighted, 2 a title with {{price}} filled in and highlighted, and 5 a message with
 * {{active_title}} filled in and a taller picture. Pictures load asynchronously through Volley's
 * ImageLoader at the precomputed size.
 */
package com.sylator.android.paopao.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.paopao.bean.PaoPao;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.volley.VolleySingleton;

import java.util.List;

public class PaoPaoAdapter extends BaseAdapter {

	Context context;

	/**
	 * Comes from the VolleySingleton, so every row's request goes through one shared loader and
	 * its cache.
	 */
	private ImageLoader mImageLoader;
	private LayoutInflater mLayoutInflater;

	private List<PaoPao> paoPaoList;
	private int orangeColor;// 高亮字体颜色

	private int smallImgWidth;// 图片宽
	private int smallImgNormalHeight;// 图片高
	private int smallImgScaneHeight;// 现场图片高

	/**
	 * Each params object is built once and shared by the picture views of all rows; both
	 * right-align the picture and center it, differing only in height.
	 */
	private RelativeLayout.LayoutParams scaneParams;// 现场图片参数
	private RelativeLayout.LayoutParams normalParams;// 普通参数

	/**
	 * Leaves the list unset, so getCount reports 0 and the list asks for no rows.
	 */
	public PaoPaoAdapter() {
	}

	public PaoPaoAdapter(Context context, List<PaoPao> paoPaoList) {
		this.context = context;
		this.paoPaoList = paoPaoList;
		mLayoutInflater = LayoutInflater.from(context);
		mImageLoader = VolleySingleton.getInstance(context).getImageLoader();

		orangeColor = context.getResources().getColor(R.color.txt_orange_bg);
		smallImgWidth = context.getResources().getDimensionPixelSize(
				R.dimen.paopao_item_width);
		// Integer division truncates: a width of 301 px gives a normal height of 150 and a scene
		// height of 903 / 5 = 180.
		smallImgNormalHeight = smallImgWidth / 2;
		smallImgScaneHeight = (smallImgWidth * 3) / 5;

		EGLoger.i("10033", "smallImgWidth==" + smallImgWidth + ",height="
				+ smallImgNormalHeight + " ,scaneHeight=" + smallImgScaneHeight);

		// 常规情况下图片比例为2:1
		normalParams = new RelativeLayout.LayoutParams(smallImgWidth, smallImgNormalHeight);
		normalParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		normalParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		// 现场图片比例为5:3
		scaneParams = new RelativeLayout.LayoutParams(smallImgWidth, smallImgScaneHeight);
		scaneParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		scaneParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list never calls getItem or getView on it.
		return paoPaoList == null ? 0 : paoPaoList.size();
	}

	@Override
	public Object getItem(int position) {
		return paoPaoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when none is offered for reuse; otherwise the holder saved in
		// the tag spares repeated findViewById calls.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.paopao_my_item, null);

			holder.message_number = (ImageView) convertView
					.findViewById(R.id.message_number);
			holder.paopao_content = (TextView) convertView
					.findViewById(R.id.paopao_content);
			holder.paopao_activity_title = (TextView) convertView
					.findViewById(R.id.paopao_activity_title);
			holder.paopao_img = (ImageView) convertView
					.findViewById(R.id.paopao_img);
			holder.paopao_time = (TextView) convertView
					.findViewById(R.id.paopao_time);
			holder.small_img = (ImageView) convertView
					.findViewById(R.id.small_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PaoPao mPaoPao = paoPaoList.get(position);

		int isRead = mPaoPao.getIs_read();// 是否已读:0:未读;1:已读
		// Values other than 0 and 1 leave the unread marker as the reused row last had it.
		switch (isRead) {
		case 0:
			holder.message_number.setVisibility(View.VISIBLE);
			break;
		case 1:
			holder.message_number.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}

		String title = mPaoPao.getActive_title();// 泡泡来自的标题
		String time = mPaoPao.getGet_paopao_time();// 获得泡泡的时间

		// The time is set before the type switch, so rows of any type, unknown ones included, show
		// it.
		holder.paopao_time.setText(time);

		int paopao_type = mPaoPao.getPaopao_type();// 获得泡泡的种类
		switch (paopao_type) {
		case 0:
			holder.small_img.setVisibility(View.VISIBLE);
			String content = mPaoPao.getContent();
			holder.paopao_content.setText(content + "");
			holder.paopao_activity_title.setText("来自\"" + title + "\"");

			String paopaoImg = mPaoPao.getPaopao_img();
			if (!TextUtils.isEmpty(paopaoImg)) {
				// The params are set again on every bind because a reused row may still carry the
				// taller scene params from a type 5 item.
				holder.paopao_img.setLayoutParams(normalParams);
				holder.paopao_img.setVisibility(View.VISIBLE);
				// The same color resource is shown while loading and on error.
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(
						holder.paopao_img, R.color.show_default_color,
						R.color.show_default_color);
				mImageLoader.get(paopaoImg, listener, smallImgWidth,
						smallImgNormalHeight);
			} else {
				holder.paopao_img.setVisibility(View.GONE);
			}
			break;
		// A coupon row never shows a picture. For example, an amount of 50 gives "￥50元现金券", with
		// "￥50" at 0..3 colored orange.
		case 1:
			holder.small_img.setVisibility(View.VISIBLE);
			holder.paopao_img.setVisibility(View.GONE);
			int amount = mPaoPao.getAmount();
			String subStr = "￥" + amount;
			String fullText = subStr + "元现金券";

			// fullText starts with subStr, so fstart is always 0.
			int fstart = fullText.indexOf(subStr);
			int fend = fstart + subStr.length();

			SpannableStringBuilder style = new SpannableStringBuilder(fullText);
			style.setSpan(new ForegroundColorSpan(orangeColor), fstart, fend,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			holder.paopao_content.setText(style);
			holder.paopao_activity_title.setText("来自\"" + title + "\"");
			break;
		case 2:
			holder.small_img.setVisibility(View.VISIBLE);
			String paopaoTitle = mPaoPao.getTitle();

			// Braces are escaped because replaceAll treats its first argument as a regular
			// expression.
			String format = "\\{\\{price\\}\\}";
			String price = "￥" + mPaoPao.getPrice();
			// indexOf takes the placeholder literally and only decides whether any substitution
			// and highlight happen.
			int priceIndex = paopaoTitle.indexOf("{{price}}");

			if (priceIndex != -1) {
				String text = paopaoTitle.replaceAll(format, price);

				// Only the first occurrence of the price text is colored even if replaceAll filled
				// in several placeholders. For example, "送你{{price}}礼券" with price 20 becomes
				// "送你￥20礼券", and the highlight covers 2..5.
				int gift_start = text.indexOf(price);
				int gift_fend = gift_start + price.length();

				SpannableStringBuilder giftStyle = new SpannableStringBuilder(
						text);
				giftStyle.setSpan(new ForegroundColorSpan(orangeColor),
						gift_start, gift_fend,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.paopao_content.setText(giftStyle);
			} else {
				holder.paopao_content.setText(paopaoTitle + "");
			}
			holder.paopao_activity_title.setText("来自\"" + title + "\"");

			String giftImg = mPaoPao.getImage();

			if (!TextUtils.isEmpty(giftImg)) {
				holder.paopao_img.setLayoutParams(normalParams);
				holder.paopao_img.setVisibility(View.VISIBLE);
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(
						holder.paopao_img, R.color.show_default_color,
						R.color.show_default_color);
				mImageLoader.get(giftImg, listener, smallImgWidth,
						smallImgNormalHeight);
			} else {
				holder.paopao_img.setVisibility(View.GONE);
			}
			break;
		case 5:
			// Scene messages hide the small icon and show a fixed invitation line instead of the
			// source title.
			holder.small_img.setVisibility(View.GONE);
			String paopaoMsg = mPaoPao.getMsg();
			String activeTitle = mPaoPao.getActive_title();

			int msgIndex = paopaoMsg.indexOf("{{active_title}}");

			if (msgIndex != -1) {
				// The placeholder and the title are both taken literally here.
				String msgText = paopaoMsg.replace(
						"{{active_title}}", activeTitle == null ? "" : activeTitle);
				holder.paopao_content.setText(msgText + "");
			} else {
				holder.paopao_content.setText(paopaoMsg + "");
			}
			holder.paopao_activity_title
					.setText("进入泡泡，参与现场精彩互动");

			String msgImg = mPaoPao.getActive_image();
			if (!TextUtils.isEmpty(msgImg)) {
				// Type 5 pictures use the 5:3 params and are requested at the scene height, unlike
				// the 2:1 size of types 0 and 2.
				holder.paopao_img.setLayoutParams(scaneParams);
				holder.paopao_img.setVisibility(View.VISIBLE);
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(
						holder.paopao_img, R.color.show_default_color,
						R.color.show_default_color);
				mImageLoader.get(msgImg, listener, smallImgWidth,
						smallImgScaneHeight);
			} else {
				holder.paopao_img.setVisibility(View.GONE);
			}
			break;
		// Unknown types change only the time, so a reused row keeps the other content of its last
		// item.
		default:
			break;
		}
		return convertView;
	}

	class ViewHolder {
		ImageView message_number;// 未读标记
		TextView paopao_content;// 泡泡内容
		TextView paopao_activity_title;// 活动标题
		ImageView paopao_img;// 泡泡图片
		TextView paopao_time;// 泡泡时间
		ImageView small_img;// 小图标
	}
}
