/*
 * Encodes text as a QR code bitmap.
 */
package com.gartania.zk.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 把一段文字画成二维码图片
 */
public class CreateQRImage {

	public static CreateQRImage getInstance() {
		return new CreateQRImage();
	}

	public Bitmap createQRImage(String content) {
		try {
			// Asks for a 400 by 400 matrix; the real size is read back on the next line.
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 400, 400);
			int w = matrix.getWidth(), h = matrix.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					// Row-major order: pixel (x, y) sits at y * w + x, opaque black for a set
					// module and opaque white otherwise.
					pixels[y * w + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			// An encoding failure returns null.
			return null;
		}
	}
}
