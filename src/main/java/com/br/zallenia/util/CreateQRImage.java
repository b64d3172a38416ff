package com.br.zallenia.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * Draws a square QR code bitmap for a text.
 */
public class CreateQRImage {

	/**
	 * A QR code of size x size pixels, black on white, or null when the text is empty or cannot
	 * be encoded.
	 */
	public Bitmap createQRImage(String url, int size) {
		if (url == null || url.length() == 0 || size <= 0) {
			return null;
		}
		try {
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.MARGIN, 1);
			return toBitmap(new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, size, size, hints));
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The matrix's modules, black on white. */
	static Bitmap toBitmap(BitMatrix matrix) {
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
