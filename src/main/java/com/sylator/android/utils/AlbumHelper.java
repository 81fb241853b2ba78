/*
 * Reads images from the external MediaStore and pairs each one with its thumbnail path. A lazily
 * created singleton keeps a ContentResolver from init and a cached map of buckets.
 * getImagesBucketList rebuilds that map on first use or on refresh, while getImagesList always
 * queries afresh. Both walk the same newest-first query and create items with newItem.
 */
package com.sylator.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.sylator.android.bean.ImageItem;
import com.sylator.android.snsplatform.mode.ImageBucket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 读取系统相册（MediaStore）里的图片，按相册（bucket）分组
 */
public class AlbumHelper {

	private static AlbumHelper instance;
	private ContentResolver cr;
	private final LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	/**
	 * Not synchronized; the first caller creates the instance.
	 */
	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	/**
	 * Must run before getImagesBucketList, which uses cr without setting it; getImagesList calls
	 * it itself. Only the first context's resolver is kept.
	 */
	public void init(Context context) {
		if (cr == null) {
			cr = context.getContentResolver();
		}
	}

	/**
	 * 缩略图：image_id -> 路径
	 */
	private HashMap<String, String> getThumbnails() {
		HashMap<String, String> thumbnails = new HashMap<String, String>();
		String[] projection = { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA };
		Cursor cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection,
				null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// If an image has several thumbnail rows, the last one read wins.
				thumbnails.put(cursor.getString(0), cursor.getString(1));
			}
			cursor.close();
		}
		return thumbnails;
	}

	/**
	 * 新的在前
	 */
	private Cursor queryImages() {
		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		// The column order matches the indices 0 to 3 read in buildImagesBucketList and newItem.
		return cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
	}

	private void buildImagesBucketList() {
		// Cleared first so a refresh does not add images twice.
		bucketList.clear();
		HashMap<String, String> thumbnails = getThumbnails();
		Cursor cursor = queryImages();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String bucketId = cursor.getString(2);
				// LinkedHashMap keeps first-seen order, so the bucket holding the most recently
				// modified image comes first.
				ImageBucket bucket = bucketList.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cursor.getString(3);
					bucket.imageList = new ArrayList<ImageItem>();
					bucketList.put(bucketId, bucket);
				}
				// count ends equal to imageList.size().
				bucket.count++;
				bucket.imageList.add(newItem(cursor, thumbnails));
			}
			cursor.close();
		}
		hasBuildImagesBucketList = true;
	}

	private ImageItem newItem(Cursor cursor, HashMap<String, String> thumbnails) {
		ImageItem item = new ImageItem();
		item.imageId = cursor.getString(0);
		item.imagePath = cursor.getString(1);
		// null when the image has no thumbnail row.
		item.thumbnailPath = thumbnails.get(item.imageId);
		return item;
	}

	/**
	 * refresh 为 false 时使用上次读取的结果
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// A new list each call, but the ImageBucket objects in it are the cached ones.
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	/**
	 * 所有图片
	 */
	public List<ImageItem> getImagesList(Context context) {
		init(context);
		List<ImageItem> list = new ArrayList<ImageItem>();
		HashMap<String, String> thumbnails = getThumbnails();
		Cursor cursor = queryImages();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				list.add(newItem(cursor, thumbnails));
			}
			cursor.close();
		}
		return list;
	}
}
