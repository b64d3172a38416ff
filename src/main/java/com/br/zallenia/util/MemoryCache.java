/*
 * A lazily created singleton around an LruCache, which drops the least recently used bitmaps once
 * their total size passes the limit.
 */
package com.br.zallenia.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps by URL in memory, up to an eighth of the VM's memory.
 */
public class MemoryCache {
	private static MemoryCache instance;
	private LruCache<String, Bitmap> cache;

	private MemoryCache() {
		// maxMemory is in bytes, so sizeOf also counts bytes; for example, a 256 MB heap gives a
		// 32 MB limit.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Bytes per row times the number of rows is the memory the bitmap's pixels take.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized MemoryCache getInstance() {
		if (instance == null) {
			instance = new MemoryCache();
		}
		return instance;
	}

	public Bitmap getBitmapFromCache(String url) {
		// LruCache rejects null keys, so a null URL is answered here.
		if (url == null) {
			return null;
		}
		return cache.get(url);
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			cache.put(url, bitmap);
		}
	}
}
