/*
 * Passes each picker request to the shared Universal Image Loader instance, loading the path as a
 * local file at the requested size with caching turned off.
 */
package com.br.zallenia.customview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * GalleryFinal's image loader backed by Universal Image Loader: shows local photo files in the
 * picker, scaled to the requested size, without caching them.
 */
public class UILImageLoader implements cn.finalteam.galleryfinal.ImageLoader {

	@Override
	public void displayImage(Activity activity, String path, ImageView imageView, Drawable defaultDrawable,
			int width, int height) {
		// One drawable serves for loading, empty and failed states; RGB_565 uses two bytes per
		// pixel.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultDrawable)
				.showImageForEmptyUri(defaultDrawable)
				.showImageOnFail(defaultDrawable)
				.cacheInMemory(false)
				.cacheOnDisk(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageSize imageSize = new ImageSize(width, height);
		// The file scheme prefix makes the path load as a local file; no load or progress
		// listeners are attached.
		ImageLoader.getInstance().displayImage("file://" + path, new ImageViewAware(imageView), options,
				imageSize, null, null);
	}

	@Override
	public void clearMemoryCache() {
		ImageLoader.getInstance().clearMemoryCache();
	}
}
