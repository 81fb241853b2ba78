package com.wv.mywheel.mode;

/**
 * 省市表。第0项都是“未设置”；C_ID[i]、CITIES[i] 为第 i 个省的城市，与 P_ID[i]、PROVINCES[i] 对应。
 * 由 EditInfoPresenterImpl 从服务器的地区数据填入。
 */
public class AddressData {

	public static int[] P_ID = { 0 };

	public static String[] PROVINCES = { "未设置" };

	public static int[][] C_ID = { { 0 } };

	public static String[][] CITIES = { { "未设置" } };
}
