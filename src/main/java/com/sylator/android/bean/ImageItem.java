/*
 * One image entry with public path fields and a selection flag, Serializable so it can be written
 * out whole with Java serialization.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 图片实体
 * 
 *
 */
public class ImageItem implements Serializable
{

	private static final long	serialVersionUID	= 1L;

	public String					imageId;

	public String					thumbnailPath;

	public String					imagePath;

	/**
	 * Starts false; isSelected and setSelected read and write this same public field.
	 */
	public boolean				isSelected			= false;

	public String getImagePath()
	{
		return imagePath;
	}

	public String getThumbnailPath()
	{
		return thumbnailPath;
	}

	public boolean isSelected()
	{
		return isSelected;
	}

	public void setSelected(boolean isSelected)
	{
		this.isSelected = isSelected;
	}

}
