/*
 * On first use, initialises the shared ImageLoader with its default configuration, then displays
 * the URL in the view with memory and disk caching on.
 */
package com.br.zallenia.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads a server image into an ImageView with Universal Image Loader.
 */
public class Img_headUtil {

	public static void load_img_head(Context context, String url, ImageView imageView) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The loader is initialised only once, so the first caller's configuration is the one
		// kept; the application context means no activity is held.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		imageLoader.displayImage(url, imageView, options);
	}
}
