/*
 * Holds one shopping-cart line, made of eleven string fields plus an in-memory selection flag, and
 * flattens it to and from an Android Parcel so it can be passed between components. writeToParcel
 * and the Parcel constructor walk the strings in one fixed order, and the platform reaches that
 * constructor through CREATOR.
 */
package com.sylator.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CartsList implements Parcelable {
    private String cartsId; //购物车内容的唯一性标识
    private String goodsId; //商品唯一ID
    private String goodsName; //商品名称
    /**
     * Price and quantity are kept as text exactly as supplied, so any arithmetic on them needs the
     * caller to parse them first.
     */
    private String price; //商品单价
    private String number; //商品数量
    private String goodsPao; //商品跑币
    private String imageUrl; //商品图片URL
    private String shopId; //商家ID
    private String shopName; //商家名称
    private String stockStatus; //状态
    private String stockNum; //商品剩余库存

    /**
     * Stays false from the no-argument and Parcel constructors; only the full constructor or
     * setCheck can make it true.
     */
    private boolean check; //商品是否被选中标记

    /**
     * Takes the twelve values in field order and stores each as given, with no null or format
     * checks.
     */
    public CartsList(String cartsId, String goodsId, String goodsName,
            String price, String number, String goodsPao, String imageUrl,
            String shopId, String shopName, String stockStatus,
            String stockNum, boolean check) {
        this.cartsId = cartsId;
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.price = price;
        this.number = number;
        this.goodsPao = goodsPao;
        this.imageUrl = imageUrl;
        this.shopId = shopId;
        this.shopName = shopName;
        this.stockStatus = stockStatus;
        this.stockNum = stockNum;
        this.check = check;
    }

    public String getCartsId() {
        return cartsId;
    }

    public void setCartsId(String cartsId) {
        this.cartsId = cartsId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getGoodsPao() {
        return goodsPao;
    }

    public void setGoodsPao(String goodsPao) {
        this.goodsPao = goodsPao;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getStockStatus() {
        return stockStatus;
    }

    public void setStockStatus(String stockStatus) {
        this.stockStatus = stockStatus;
    }

    public String getStockNum() {
        return stockNum;
    }

    public void setStockNum(String stockNum) {
        this.stockNum = stockNum;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public String toString() {
        // Lists all twelve fields for logging, with any unset string printed as the text null.
        return "CartsList [cartsId=" + cartsId + ", goodsId=" + goodsId
                + ", goodsName=" + goodsName + ", price=" + price + ", number="
                + number + ", goodsPao=" + goodsPao + ", imageUrl=" + imageUrl
                + ", shopId=" + shopId + ", shopName=" + shopName
                + ", stockStatus=" + stockStatus + ", stockNum=" + stockNum
                + ", check=" + check + "]";
    }

    /**
     * Leaves every string null and check false, for building an instance field by field through
     * the setters.
     */
    public CartsList() {
    }

    /**
     * Reads the eleven strings in the exact order writeToParcel wrote them; moving or adding a
     * field on one side without the other shifts every later value into the wrong field. check is
     * not read, so it stays false on the rebuilt copy.
     */
    public CartsList(Parcel source) {
        cartsId = source.readString();
        goodsId = source.readString();
        goodsName = source.readString();
        price = source.readString();
        number = source.readString();
        goodsPao = source.readString();
        imageUrl = source.readString();
        shopId = source.readString();
        shopName = source.readString();
        stockStatus = source.readString();
        stockNum = source.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format that the Parcel constructor mirrors field for field; check
        // is not written.
        dest.writeString(cartsId);
        dest.writeString(goodsId);
        dest.writeString(goodsName);
        dest.writeString(price);
        dest.writeString(number);
        dest.writeString(goodsPao);
        dest.writeString(imageUrl);
        dest.writeString(shopId);
        dest.writeString(shopName);
        dest.writeString(stockStatus);
        dest.writeString(stockNum);
    }

    /**
     * Android looks this public static field up by name when unparcelling, so its name and type
     * must stay as they are.
     */
    public static final Parcelable.Creator<CartsList> CREATOR = new Parcelable.Creator<CartsList>() {
        public CartsList createFromParcel(Parcel source) {
            return new CartsList(source);
        }

        // Only allocates an array of the given size with null slots, which the platform then fills
        // when reading parcelled arrays.
        public CartsList[] newArray(int size) {
            return new CartsList[size];
        }
    };
}
