/*
 * Builds a share poster in steps. createQRCodeWithLogo renders the content as a square QR bitmap
 * with an optional centred logo. mergeBitmap centres that bitmap on a background. The save and
 * share methods pass through to PicUtil, and the save method hands the resulting file to a
 * callback.
 */
package com.client.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.client.DownloadPicUtil.PicUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The share poster: a QR code of the link, with an optional logo in its middle, over a background.
 */
public class QrCodeShareUtil {
    public static Bitmap createQRCodeWithLogo(String content, int size, Bitmap logo) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            // Level H is the highest error correction, which leaves room for the logo hiding the
            // centre modules. A margin of 1 keeps the quiet zone one module wide.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            // One ARGB int per pixel in row-major order at index y*size+x, so size 300 gives 90000
            // entries.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            // A bitmap made from a pixel array is immutable, so a mutable copy is made for the
            // Canvas below.
            Bitmap qr = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
            if (logo != null) {
                // The logo takes a fifth of the side and is centred. For size 300 it is 60 pixels
                // drawn at (120,120), about 4% of the area.
                int logoSize = size / 5;
                Bitmap scaled = Bitmap.createScaledBitmap(logo, logoSize, logoSize, true);
                new Canvas(qr).drawBitmap(scaled, (size - logoSize) / 2f, (size - logoSize) / 2f, null);
            }
            return qr;
        } catch (Exception e) {
            // Encoding failures, such as empty content, return null instead of throwing.
            return null;
        }
    }

    /** The QR code centred on the background, or the QR code alone when there is none. */
    public static Bitmap mergeBitmap(Bitmap background, Bitmap qr) {
        if (background == null) return qr;
        Bitmap poster = background.copy(Bitmap.Config.ARGB_8888, true);
        // A QR code wider or taller than the background gets negative offsets and is clipped on
        // those sides.
        new Canvas(poster).drawBitmap(qr, (poster.getWidth() - qr.getWidth()) / 2f,
                (poster.getHeight() - qr.getHeight()) / 2f, null);
        return poster;
    }

    public static void saveImageToGallery(Context context, Bitmap bitmap, ISharePicCallback callback) {
        // Runs synchronously; the callback gets null when the file could not be written.
        callback.getPicFile(PicUtil.saveImageToGallery(context, bitmap));
    }

    public static void originalShareImage(Activity activity, File file) {
        PicUtil.originalShareImage(activity, file);
    }
}
