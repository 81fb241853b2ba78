/*
 * Pairs a type string with a result string; the no-argument constructor leaves both null until the
 * setters run.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 接口返回的类型和结果
 */
public class ResultMessage implements Serializable {

	private String type;
	private String result;

	public ResultMessage() {
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
