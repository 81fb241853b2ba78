/*
 * Describes one show post in a list: image and thumbnail addresses, image size, like count, text,
 * the poster's nickname and avatar, and its tags. Being Parcelable, writeToParcel and the CREATOR
 * below must agree field by field: ints and strings in exactly the written order, with the tag
 * list last, or every later field is read from the wrong place. Outside the parcel code, fields
 * are reached only through the getters and setters.
 */
package com.sylator.android.common.mode;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylator.android.snsplatform.mode.ShowTag;

import java.util.ArrayList;
import java.util.List;

/**
 * 秀
 * 
 * @ClassName: ShowMode
 * @Description: 秀列表，单个的秀
 */
public class ShowMode implements Parcelable{
	private int show_id;					// 秀图id
	private String show_img;			// 秀图地址
	/**
	 * Width and height are stored as text, so any arithmetic on them needs parsing first.
	 */
	private String img_w;				// 秀图宽度，单位为 像素
	private String img_h;				// 秀图高度，单位为 像素
	private String thumb_img;			// 秀图缩略地址
	private int praise_count;			// 点赞数
	private String show_content;		// 秀图内容
	private String user_nick;			// 用户昵称
	private String user_avatar;		// 用户头像
	private List<ShowTag> tag_list;		// 标签列表
	
	@Override
	public int describeContents() {
		
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(show_id);
		dest.writeString(show_img);
		dest.writeString(img_w);
		dest.writeString(img_h);
		dest.writeString(thumb_img);
		dest.writeInt(praise_count);
		dest.writeString(show_content);
		dest.writeString(user_nick);
		dest.writeString(user_avatar);
		// writeList writes a length and then each element, so every tag must be a type that Parcel
		// can write.
		dest.writeList(tag_list);
	}
	
	public static final Parcelable.Creator<ShowMode> CREATOR = new Parcelable.Creator<ShowMode>() {

		@Override
		public ShowMode createFromParcel(Parcel source) {
			// Built with the implicit no-argument constructor, then fields are assigned directly
			// in the order they were written.
			ShowMode bean = new ShowMode();
			bean.show_id = source.readInt();
			bean.show_img = source.readString();
			bean.img_w = source.readString();
			bean.img_h = source.readString();
			bean.thumb_img = source.readString();
			bean.praise_count = source.readInt();
			bean.show_content = source.readString();
			bean.user_nick = source.readString();
			bean.user_avatar = source.readString();
			// A fresh list is assigned before reading, so tag_list is non-null on every instance
			// rebuilt here.
			bean.tag_list = new ArrayList<ShowTag>();
			// getClass() here is the anonymous creator class, and its class loader is used to
			// rebuild each tag.
			source.readList(bean.tag_list, getClass().getClassLoader());
			return bean;
		}

		@Override
		public ShowMode[] newArray(int size) {
			return new ShowMode[size];
		}
	};
	public int getShow_id() {
		return show_id;
	}
	public void setShow_id(int show_id) {
		this.show_id = show_id;
	}
	public String getShow_img() {
		return show_img;
	}
	public void setShow_img(String show_img) {
		this.show_img = show_img;
	}
	public String getImg_w() {
		return img_w;
	}
	public void setImg_w(String img_w) {
		this.img_w = img_w;
	}
	public String getImg_h() {
		return img_h;
	}
	public void setImg_h(String img_h) {
		this.img_h = img_h;
	}
	public String getThumb_img() {
		return thumb_img;
	}
	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
	}
	public int getPraise_count() {
		return praise_count;
	}
	public void setPraise_count(int praise_count) {
		this.praise_count = praise_count;
	}
	public String getShow_content() {
		return show_content;
	}
	public void setShow_content(String show_content) {
		this.show_content = show_content;
	}
	public String getUser_nick() {
		return user_nick;
	}
	public void setUser_nick(String user_nick) {
		this.user_nick = user_nick;
	}
	public String getUser_avatar() {
		return user_avatar;
	}
	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}
	public List<ShowTag> getTag_list() {
		return tag_list;
	}
	public void setTag_list(List<ShowTag> tag_list) {
		this.tag_list = tag_list;
	}
}
