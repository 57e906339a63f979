/*
 * Decodes avatar bytes into a Bitmap at full size. BitmapFactory returns null when the bytes are
 * not a decodable image.
 */
package com.raltazo.iweight.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片解码工具
 */
public class ImageResizer {

    /**
     * 把数据库里的头像字节解码成 Bitmap; null 或空数组返回 null
     */
    public static Bitmap decodeSampledBitmapForByteArray(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
