/*
 * Carries a count of usable coupons and a list of Coupons so they can pass through a Parcel.
 * writeToParcel writes the count and then the list, and CREATOR reads them back in that order into
 * a new instance.
 */
package com.sylator.android.businessplatform.mode;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Validcoupon implements Parcelable {

    private int all_coupon_num;    // 可用优惠券总数

    // 优惠券列表,记录优惠券信息
    private List<Coupons> coupons;

    /** Parcelable实现 **/
    public static final Parcelable.Creator<Validcoupon> CREATOR = new Parcelable
            .Creator<Validcoupon>() {
        public Validcoupon createFromParcel(Parcel source) {
            Validcoupon mValidcoupon = new Validcoupon();
            // all_coupon_num is parcelled as its own int, not taken from the list size, so the two
            // can differ if they are set independently.
            mValidcoupon.all_coupon_num = source.readInt();
            // The list is created before readList because that call fills a list it is given.
            mValidcoupon.coupons = new ArrayList<Coupons>();
            source.readList(mValidcoupon.coupons, getClass().getClassLoader());
            return mValidcoupon;
        }

        public Validcoupon[] newArray(int size) {
            return new Validcoupon[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(all_coupon_num);
        // Each Coupons element goes through Parcel.writeValue, so it must be a supported type such
        // as a Parcelable, or the write throws.
        dest.writeList(coupons);
    }

    public int getAll_coupon_num() {
        return all_coupon_num;
    }

    public void setAll_coupon_num(int all_coupon_num) {
        this.all_coupon_num = all_coupon_num;
    }

    public List<Coupons> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<Coupons> coupons) {
        this.coupons = coupons;
    }
}
