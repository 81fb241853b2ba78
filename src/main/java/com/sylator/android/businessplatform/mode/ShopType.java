/*
 * Describes a shop type by its shop_type key and name, with sub_list holding its ShopSubType
 * entries. It has plain accessors only, and sub_list stays null until set.
 */
package com.sylator.android.businessplatform.mode;

import java.util.List;

/**
 * 商家类型信息
 */
public class ShopType {
    private String shop_type;
    private String name;
    private List<ShopSubType> sub_list;

    public String getShop_type() {
        return shop_type;
    }

    public void setShop_type(String shop_type) {
        this.shop_type = shop_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ShopSubType> getSub_list() {
        return sub_list;
    }

    public void setSub_list(List<ShopSubType> sub_list) {
        this.sub_list = sub_list;
    }
}
