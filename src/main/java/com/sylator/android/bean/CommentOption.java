package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 评论选项
 */
public class CommentOption implements Serializable {
}
