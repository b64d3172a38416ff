package com.br.zallenia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures on external storage: the image cache by URL, picture files for uploads, and QR
 * pictures saved to the album.
 */
public class FileCache {
	private static FileCache instance;
	private File cacheDir;

	private FileCache() {
		cacheDir = new File(Environment.getExternalStorageDirectory(), "zallenia/cache");
	}

	public static synchronized FileCache getInstance() {
		if (instance == null) {
			instance = new FileCache();
		}
		return instance;
	}

	/** The cached picture of the URL, or null. */
	public Bitmap getImage(String url) {
		File file = urlFile(url);
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/** Caches the picture of the URL. */
	public void saveBmpToSd(Bitmap bitmap, String url) {
		write(bitmap, urlFile(url), Bitmap.CompressFormat.PNG);
	}

	/**
	 * Writes the bitmap to a file of the given name ("/image0.png") in the cache folder, for
	 * upload. Null when there is no bitmap or the file cannot be written.
	 */
	public File saveBitmapToFile(String name, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		File file = new File(cacheDir, name);
		Bitmap.CompressFormat format = name.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG;
		return write(bitmap, file, format) ? file : null;
	}

	/** The picture file at path, scaled down for display and upload. */
	public Bitmap getImageFromLocal(String path) {
		return PictureUtil.getSmallBitmap(path);
	}

	/**
	 * Saves a QR picture to the album under the given name: 1 saved, 2 already there, 0 failed.
	 */
	public int saveQRToAlbum(Bitmap bitmap, String name, Context context) {
		if (bitmap == null) {
			return 0;
		}
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File file = new File(dir, name + ".png");
		if (file.exists()) {
			return 2;
		}
		if (!write(bitmap, file, Bitmap.CompressFormat.PNG)) {
			return 0;
		}
		MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);
		return 1;
	}

	private File urlFile(String url) {
		return new File(cacheDir, Integer.toHexString(String.valueOf(url).hashCode()));
	}

	private boolean write(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(format, 90, out);
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
