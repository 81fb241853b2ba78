/*
 * Holds one shop's detail record as a plain bean that can be passed between Android components
 * through a Parcel: identity, contact and location, activity and booking flags, a price range and
 * several nested lists. writeToParcel emits the fields in a fixed sequence, and
 * CREATOR.createFromParcel reads them back in that same sequence into a fresh instance, so the two
 * methods must always be edited together. Only the 24 scalar fields and three of the six lists
 * travel through the parcel. tag_list, show_list and staff_list are left out and arrive as null on
 * the receiving side. The remaining methods are plain accessors with no validation.
 */
package com.sylator.android.businessplatform.mode;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylator.android.common.mode.GoodsMode;
import com.sylator.android.common.mode.SeatMode;
import com.sylator.android.common.mode.ShowMode;
import com.sylator.android.common.mode.StaffMode;
import com.sylator.android.common.mode.Tag;

import java.util.ArrayList;
import java.util.List;

public class ShopDetail implements Parcelable {

    private String shop_id;
    private String shop_name;
    private String shop_type;
    private String address;
    private String phone;
    private String description;
    /**
     * distance is kept as a String; nothing in this class computes it from lat and lng, so its
     * value and format come entirely from whoever sets it.
     */
    private String distance;
    private String open_time;
    /**
     * Unlike the is_ fields declared as int below, is_support_unsub_anytime and is_parking are
     * Strings and go through writeString/readString. Changing either to int means changing both
     * parcel methods at the same position.
     */
    private String is_support_unsub_anytime;
    private String is_parking;
    private String avg_begin_price;
    private String avg_end_price;
    /**
     * Coordinates travel as doubles, written and read in the order lat then lng.
     */
    private double lat;
    private double lng;
    private int is_collect;
    private int is_valid_activity;
    private int is_history_activity;
    private int activity_id;
    private int activity_num;
    private int is_allow_book;
    private String activity_title;
    private int is_free_book;
    private int is_verify;
    private String feature;

    /**
     * tag_list, show_list and staff_list are never written to the parcel, so they are null after
     * createFromParcel even if the sender had set them.
     */
    private List<Tag> tag_list;
    private List<ShowMode> show_list;
    private List<StaffMode> staff_list;
    /**
     * seat_list, goods_list and img_list are the last values in the parcel, in this order.
     */
    private List<SeatMode> seat_list;
    private List<GoodsMode> goods_list;
    private List<ShopImageMode> img_list;

    /** Parcelable实现 **/
    public static final Parcelable.Creator<ShopDetail> CREATOR = new Parcelable.Creator<ShopDetail>() {
        // Reads in exactly the order writeToParcel writes, because Parcel values carry no names
        // and a mismatch shifts every later read. For example, an extra writeInt after shop_id
        // with no matching readInt would put that value into is_valid_activity and the old
        // is_valid_activity into is_history_activity, and so on down to the lists.
        public ShopDetail createFromParcel(Parcel source) {
            ShopDetail mShopDetail = new ShopDetail();
            mShopDetail.shop_id = source.readString();
            mShopDetail.is_valid_activity = source.readInt();
            mShopDetail.is_history_activity=source.readInt();
            mShopDetail.activity_id = source.readInt();
            mShopDetail.is_allow_book = source.readInt();
            mShopDetail.activity_title = source.readString();
            mShopDetail.shop_name = source.readString();
            mShopDetail.activity_num = source.readInt();
            mShopDetail.is_verify = source.readInt();
            mShopDetail.shop_type = source.readString();
            mShopDetail.address = source.readString();
            mShopDetail.lat = source.readDouble();
            mShopDetail.lng = source.readDouble();
            mShopDetail.phone = source.readString();
            mShopDetail.description = source.readString();
            mShopDetail.distance = source.readString();
            mShopDetail.open_time = source.readString();
            mShopDetail.is_free_book = source.readInt();
            mShopDetail.avg_begin_price = source.readString();
            mShopDetail.is_support_unsub_anytime = source.readString();
            mShopDetail.is_parking = source.readString();
            mShopDetail.avg_end_price = source.readString();

            mShopDetail.is_collect = source.readInt();

            mShopDetail.feature = source.readString();

            // readList fills the list it is handed, so each list is created before the call. The
            // class loader of this Creator is used to resolve the element classes.
            mShopDetail.seat_list = new ArrayList<SeatMode>();
            source.readList(mShopDetail.seat_list, getClass().getClassLoader());

            mShopDetail.goods_list = new ArrayList<GoodsMode>();
            source.readList(mShopDetail.goods_list, getClass().getClassLoader());

            mShopDetail.img_list = new ArrayList<ShopImageMode>();
            source.readList(mShopDetail.img_list, getClass().getClassLoader());

            return mShopDetail;
        }
        // Allocates an array of the given size with every slot null; no elements are created here.
        public ShopDetail[] newArray(int size) {
            return new ShopDetail[size];
        }

    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order createFromParcel reads them, which is not declaration order;
     * flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.shop_id);
        dest.writeInt(this.is_valid_activity);
        dest.writeInt(this.is_history_activity);
        dest.writeInt(this.activity_id);
        dest.writeInt(this.is_allow_book);
        dest.writeString(this.activity_title);
        dest.writeString(this.shop_name);
        dest.writeInt(this.activity_num);
        dest.writeInt(this.is_verify);
        dest.writeString(this.shop_type);
        dest.writeString(this.address);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeString(this.phone);
        dest.writeString(this.description);
        dest.writeString(this.distance);
        dest.writeString(this.open_time);

        dest.writeInt(this.is_free_book);
        dest.writeString(this.avg_begin_price);
        dest.writeString(this.is_support_unsub_anytime);
        dest.writeString(this.is_parking);
        dest.writeString(this.avg_end_price);
        dest.writeInt(this.is_collect);
        dest.writeString(this.feature);

        // writeList passes each element to Parcel.writeValue, so every SeatMode, GoodsMode and
        // ShopImageMode must be a type that method supports, or the write throws.
        dest.writeList(this.seat_list);
        dest.writeList(this.goods_list);
        dest.writeList(this.img_list);
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_type() {
        return shop_type;
    }

    public void setShop_type(String shop_type) {
        this.shop_type = shop_type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getOpen_time() {
        return open_time;
    }

    public void setOpen_time(String open_time) {
        this.open_time = open_time;
    }

    public String getIs_support_unsub_anytime() {
        return is_support_unsub_anytime;
    }

    public void setIs_support_unsub_anytime(String is_support_unsub_anytime) {
        this.is_support_unsub_anytime = is_support_unsub_anytime;
    }

    public String getIs_parking() {
        return is_parking;
    }

    public void setIs_parking(String is_parking) {
        this.is_parking = is_parking;
    }

    public int getIs_valid_activity() {
        return is_valid_activity;
    }

    public void setIs_valid_activity(int is_valid_activity) {
        this.is_valid_activity = is_valid_activity;
    }

    public int getIs_history_activity() {
        return is_history_activity;
    }

    public void setIs_history_activity(int is_history_activity) {
        this.is_history_activity = is_history_activity;
    }

    public int getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public String getActivity_title() {
        return activity_title;
    }

    public void setActivity_title(String activity_title) {
        this.activity_title = activity_title;
    }

    public int getIs_free_book() {
        return is_free_book;
    }

    public void setIs_free_book(int is_free_book) {
        this.is_free_book = is_free_book;
    }

    public String getAvg_begin_price() {
        return avg_begin_price;
    }

    public void setAvg_begin_price(String avg_begin_price) {
        this.avg_begin_price = avg_begin_price;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getAvg_end_price() {
        return avg_end_price;
    }

    public void setAvg_end_price(String avg_end_price) {
        this.avg_end_price = avg_end_price;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public int getActivity_num() {
        return activity_num;
    }

    public void setActivity_num(int activity_num) {
        this.activity_num = activity_num;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public int getIs_allow_book() {
        return is_allow_book;
    }

    public void setIs_allow_book(int is_allow_book) {
        this.is_allow_book = is_allow_book;
    }

    public int getIs_verify() {
        return is_verify;
    }

    public void setIs_verify(int is_verify) {
        this.is_verify = is_verify;
    }

    /**
     * On a copy rebuilt from a parcel this returns null unless set afterwards, since tag_list is
     * not parcelled.
     */
    public List<Tag> getTag_list() {
        return tag_list;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through this object; the
     * other list setters behave the same way.
     */
    public void setTag_list(List<Tag> tag_list) {
        this.tag_list = tag_list;
    }

    public List<StaffMode> getStaff_list() {
        return staff_list;
    }

    public void setStaff_list(List<StaffMode> staff_list) {
        this.staff_list = staff_list;
    }

    public List<ShowMode> getShow_list() {
        return show_list;
    }

    public void setShow_list(List<ShowMode> show_list) {
        this.show_list = show_list;
    }

    /**
     * On an instance built by createFromParcel this starts as a new ArrayList rather than null.
     */
    public List<SeatMode> getSeat_list() {
        return seat_list;
    }

    public void setSeat_list(List<SeatMode> seat_list) {
        this.seat_list = seat_list;
    }

    public List<GoodsMode> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<GoodsMode> goods_list) {
        this.goods_list = goods_list;
    }

    public List<ShopImageMode> getImg_list() {
        return img_list;
    }

    public void setImg_list(List<ShopImageMode> img_list) {
        this.img_list = img_list;
    }
}
