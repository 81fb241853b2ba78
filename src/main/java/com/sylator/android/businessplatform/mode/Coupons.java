package com.sylator.android.businessplatform.mode;

import java.io.Serializable;

/**
 * 优惠券条目：调用方只把它当作 coupons 列表的元素类型（gson 解析、Validcoupon 打包）。
 */
public class Coupons implements Serializable {

	private static final long serialVersionUID = 1L;
}
