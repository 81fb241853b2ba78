package com.sylator.android.common.mode;

/**
 * 接口返回 {s: 状态码(0 成功), m: 提示, d: 数据}
 */
public class ResultMessage {

	private int s;
	private String m;
	private Object d;

	public int getS() {
		return s;
	}

	public String getM() {
		return m;
	}

	public Object getD() {
		return d;
	}
}
