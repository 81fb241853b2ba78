/*
 * Names one image group; count is set apart from imageList's size.
 */
package com.sylator.android.bean;

import java.util.List;

/**
 * 封装图片文件夹
 * 
 */
public class ImageBucket
{

	public int	count	= 0;
	public String		bucketName;
	public List<ImageItem> imageList;



}
