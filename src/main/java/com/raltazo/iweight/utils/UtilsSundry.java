/*
 * Static helpers with no shared state apart from TAG. They delete the stored head icon image,
 * write a bitmap to a PNG file and optionally register it with the system gallery, and convert
 * weights between kg, lb, st and jin, rounded to one decimal. They also convert heights between
 * centimetres and feet/inches, and between sp and px using the display's scaledDensity. Other
 * helpers test the configured locale's country or language. unitConversion_cwArr ties the weight
 * conversions together, turning a kg value and a unit code into a display value and a unit label.
 */
package com.raltazo.iweight.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.raltazo.iweight.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class UtilsSundry {
    private static String TAG = "UtilsSundry";

    /**
     * 删除头像图片
     */
    public static void deleteimg() {
        // The path comes from StringConstant.img_HeadIcon. The boolean returned by delete is
        // ignored, so a failed delete passes silently.
        File file = new File(StringConstant.img_HeadIcon);
        if (file.exists()) {
            file.delete();
        }
    }

    //保存图片到本地后，更新到系统相册
    public static void saveImageToGallery(Context context, Bitmap bitmap, String path, boolean isSuccess) {
        //首先保存图片
        File appDir = new File(path);
        // Splits path at its last separator and creates the parent directory first. A path with no
        // separator gives index -1, and substring then throws StringIndexOutOfBoundsException.
        int index = path.lastIndexOf(File.separator);
        String pathFile = path.substring(0, index);
        try {
            File file = new File(pathFile);
            if (!file.exists()) {
                file.mkdirs();
            }
            // createNewFile returns false when the file already exists, and the stream below then
            // overwrites it.
            appDir.createNewFile();
            FileOutputStream fos = new FileOutputStream(appDir);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Write failures are rethrown unchecked, so the gallery step below runs only after the
            // file was written.
            throw new IllegalStateException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }

        //最后通知图库更新
        if (isSuccess) {
            try {
                // The part of the path after the last separator becomes the image title in the
                // gallery.
                String fileName = path.substring(index + 1);
                //把文件插入到系统图库
                MediaStore.Images.Media.insertImage(context.getContentResolver(), appDir.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {
                // A failed gallery insert is only logged, and the scanner broadcast below is still
                // sent.
                e.printStackTrace();
            }
            // 最后通知图库更新
            Uri uri = Uri.fromFile(appDir);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        }
    }

    /**
     * Rounds to one decimal: 72.46 becomes 724.6, Math.round gives 725, and dividing by 10 gives
     * 72.5. Halves round up, as Math.round does.
     */
    public static float baoLiuYiWei(float value) {
        return (float) Math.round(value * 10) / 10;

    }

    /**
     * 将千克转为磅
     */
    public static float kg2lb(float kg) {
        // Multiplies, then rounds: 70 kg gives 154.32 lb, returned as 154.3.
        return baoLiuYiWei(kg * 2.2046225f);
    }

    /**
     * 将磅转为千克
     */
    public static float lb2kg(float lb) {
        return baoLiuYiWei(lb / 2.2046225f);
    }

    /**
     * 单位：st
     */
    public static String kg2st(float kg) {
        // The pound value is rounded to whole pounds, then split into stones and pounds. For
        // example, 70 kg gives 154.3 lb, shown as "11:0".
        int lb = Math.round(kg2lb(kg));
        return (lb / 14) + ":" + (lb % 14);
    }

    public static float kg2jin(float kg) {
        // A jin is taken as exactly half a kilogram, so 60 kg gives 120.0.
        return baoLiuYiWei(kg * 2);
    }


    /**
     * 由于不同手机像素密度和分辨率可能不同,将px转为sp
     *
     * @param context 上下文
     * @param pxValue 转换的px数值
     * @return sp值
     */
    public static int px2sp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds positive values to the nearest whole number. For
        // example, 44 px at scaledDensity 3 is 14.67, which becomes 15.17 and then 15.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 由于不同手机像素密度和分辨率可能不同,将sp转为px
     *
     * @param context 上下文
     * @param spValue 转换的sp数值
     * @return px值
     */
    public static int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 判断当前APP是否处于中国
     */
    public static boolean isInChina(Context c) {
        Locale locale = c.getResources().getConfiguration().locale;
        String country = locale.getCountry();
        // Matches on the country code of the configuration locale. An empty country string returns
        // false.
        return country.endsWith("CN");
    }

    /**
     * 判断当前APP是否处于澳大利亚
     */
    public static boolean isAu(Context c) {
        Locale locale = c.getResources().getConfiguration().locale;
        String country = locale.getCountry();
        return country.endsWith("AU");
    }

    /**
     * 判断当前APP是否为英文语言
     */
    public static boolean isEN(Context c) {
        Locale locale = c.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Checks only the language, so en_US, en_GB and en_AU all count as English.
        return language.endsWith("en");
    }

    public static int getFeet(int height) {
        // Rounds centimetres to whole inches before dividing by 12, which keeps it consistent with
        // getInch. For example, 175 cm is 69 in, so the result is 5.
        return (int) Math.round(height / 2.54) / 12;
    }

    public static int getInch(int height) {
        // Height is in centimetres, rounded to whole inches first. For example, 175 cm is 68.9 in,
        // so 69 in = 5 ft 9 in; 182 cm is 71.7 in, so 72 in = 6 ft 0 in.
        return (int) Math.round(height / 2.54) % 12;
    }

    public static int getHeight(int feet, int inch) {
        // Inverse of getFeet and getInch: 5 ft 9 in gives 152.4 + 22.86 = 175.26, rounded to 175
        // cm.
        return (int) Math.round(feet * 30.48 + inch * 2.54);
    }

    /**
     * Takes a weight in kg and returns a two-element array holding the formatted value and its
     * unit label. Unit codes are 0 kg, 1 lb, 2 st and 3 jin. Any other code falls back to kg.
     */
    public static String[] unitConversion_cwArr(Context context, int unitType, float cwPara) {
        String s[] = new String[2];
        switch (unitType) {
            case 0:
                s[0] = baoLiuYiWei(cwPara) + "";
                s[1] = "kg";
                break;
            case 1:
                s[0] = kg2lb(cwPara) + "";
                s[1] = "lb";
                break;
            case 2:
                // Below one stone (under 14 lb), st would read '0:x', so the value is shown in
                // pounds instead. For example, 5 kg is 11.0 lb, which gives st = 0.
                int st = (int) (kg2lb(cwPara) / 14);
                if (st > 0) {
                    s[0] = kg2st(cwPara) + "";
                    s[1] = "st";
                } else {
                    s[0] = kg2lb(cwPara) + "";
                    s[1] = "lb";
                }
                break;
            case 3:
                s[0] = kg2jin(cwPara) + "";
                // Only the jin label comes from localised resources; the other labels are
                // literals.
                s[1] = context.getString(R.string.jin);
                break;
            default:
                s[0] = baoLiuYiWei(cwPara) + "";
                s[1] = "kg";
                break;
        }
        return s;
    }

}
