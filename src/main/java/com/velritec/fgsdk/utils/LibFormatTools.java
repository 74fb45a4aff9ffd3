/*
 * Singleton helper that encodes a Bitmap as PNG bytes; PNG is lossless, so the quality argument of
 * 100 has no effect.
 */
package com.velritec.fgsdk.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class LibFormatTools {

    private static final LibFormatTools instance = new LibFormatTools();

    public static LibFormatTools getInstance() {
        return instance;
    }

    public byte[] Bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
