/* Stand-in for the WeChat OpenSDK (libammsdk), which no registry serves as a jar: only the members this app calls. */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
	}

	public int errCode;
	public String errStr;
}
