/*
 * Pairs a sort value with its sort_name as two Strings, with plain accessors and no logic.
 */
package com.sylator.android.businessplatform.mode;

/**
 * 商家排序Bean
 */
public class ShopSort {

    private String sort;
    private String sort_name;

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getSort_name() {
        return sort_name;
    }

    public void setSort_name(String sort_name) {
        this.sort_name = sort_name;
    }
}
