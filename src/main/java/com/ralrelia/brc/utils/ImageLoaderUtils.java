/*
 * Sets up the Universal Image Loader library once for the app. A singleton holds a context and
 * works out a disk cache directory, and initImageLoader builds the display defaults and the loader
 * configuration from them. initImageLoader must run before any ImageLoader display call, because
 * the library rejects work until init is done.
 */
package com.ralrelia.brc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.ralrelia.brc.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

public class ImageLoaderUtils {
	private static ImageLoaderUtils instance = null;
	private Context context = null;

	public final String CACHE_DATA_FILE_NAME = "data"; // 数据缓存目录
	public final String CACHE_IMAGE_FILE_NAME = "image";// 图片缓存目录

	private ImageLoaderUtils(Context context) {
		this.context = context;
	}

	/**
	 * Creates the instance with the first non-null context and ignores later contexts; it returns
	 * null if no instance exists yet and context is null.
	 */
	public static ImageLoaderUtils getSingle(Context context) {
		if (instance == null && context != null) {
			synchronized (ImageLoaderUtils.class) {
				if (instance == null && context != null) {
					instance = new ImageLoaderUtils(context);
				}
			}
		}
		return instance;
	}

	private File getImageCacheFile() {
		File cacheDir = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(getCacheFilePath(context), CACHE_IMAGE_FILE_NAME);
		} else {
			cacheDir = new File(getCacheFilePath(context), CACHE_IMAGE_FILE_NAME);
		}
		return cacheDir;
	}
    
	/**
	 * The external storage root plus "/ddkm" when storage is mounted, otherwise the app's internal
	 * files directory plus "/ddkm"; the image cache lives in its "image" subfolder.
	 */
	private String getCacheFilePath(Context ctx) {
		String filePath;
		if (existSDCard()) {
			filePath = Environment.getExternalStorageDirectory().toString()
					+ "/ddkm";
		} else {
			filePath = ctx.getApplicationContext().getFilesDir()
					.getAbsolutePath()
					+ "/ddkm";
		}
		return filePath;
	}

	private boolean existSDCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public void initImageLoader() {
		// Defaults for every display call: placeholder bitmaps for an empty URI and for a failed
		// load, caching in memory and on disk, and RGB_565 decoding at 2 bytes per pixel.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(
						ImageUtils.readBitMap(context, R.drawable.ic_empty))
				.showImageOnFail(
						ImageUtils.readBitMap(context, R.drawable.ic_error))
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		// Loads run on 3 threads at NORM_PRIORITY - 2 (3). The memory cache holds at most 4 * 1024
		// * 1024 = 4194304 bytes, the disk cache has no size limit, and LIFO order serves the
		// newest request first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).defaultDisplayImageOptions(options)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().threadPoolSize(3)
				.memoryCache(new LruMemoryCache(4 * 1024 * 1024))
				.discCache(new UnlimitedDiscCache(getImageCacheFile()))
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}
}
