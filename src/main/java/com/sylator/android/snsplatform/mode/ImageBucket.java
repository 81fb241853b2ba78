/*
 * Named group of image items with a separately kept count.
 */
package com.sylator.android.snsplatform.mode;

import com.sylator.android.bean.ImageItem;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
