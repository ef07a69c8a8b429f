/*
 * Sets up the shared Universal Image Loader once, with default display options that cache images
 * in memory and on disk.
 */
package com.tordalia.oxygen.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaderFactory {

	public static void initImageLoader(Context context) {
		// A second call returns here, so the first configuration stays in place.
		if (ImageLoader.getInstance().isInited()) {
			return;
		}
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(getDefaultImageOptions())
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Builds a new options object on each call, so callers can use it as a base without affecting
	 * others.
	 */
	public static DisplayImageOptions getDefaultImageOptions() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
	}
}
