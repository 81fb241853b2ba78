package com.sylator.android.bean;

/**
 * 失效订单的商品明细，字段同已消费订单的商品明细
 */
public class OrderInvalidDetailData extends OrderConsumedDetailData {
}
