/*
 * Turns a Bitmap into PNG-encoded bytes held in memory.
 */
package com.raltazo.iweight.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap 和字节数组的转换
 */
public class Transform {

    /**
     * Bitmap 转为 PNG 字节; null 返回 null
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        if (bm == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect here.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
}
