/*
 * Holds the QQ app id that QQShareInfo passes to Tencent.createInstance.
 */
package com.brivarex.bean.qq;

public class QQShareConstants {
	public static final String QQ_APPID 		= "YOUR_QQ_APP_ID";				//设置此APPID需要手动填写
}
