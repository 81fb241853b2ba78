package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 通用结果
 */
public class CommonResult implements Serializable {
}
