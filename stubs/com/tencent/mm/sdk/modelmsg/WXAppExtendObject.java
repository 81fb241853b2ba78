/* Stand-in for the WeChat OpenSDK (libammsdk), which no registry serves as a jar: only the members this app calls. */
package com.tencent.mm.sdk.modelmsg;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
	public String extInfo;
}
