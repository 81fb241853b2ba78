package com.sylator.android.util;

import com.sylator.android.utils.BitmapCache;

/**
 * 相册图片的异步加载与缓存，即utils.BitmapCache（旧版名称）
 */
public class BitmapCacheActivity extends BitmapCache {

}
