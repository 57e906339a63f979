// Stand-in for the aicare scale SDK's ParseData.
package aicare.net.cn.iweightlibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the aicare scale SDK's ParseData (the maker's BLE library, not served): the
 * date and time text a record is stamped with, zero padding, and reading numbers out of the
 * scale's bytes.
 */
public class ParseData {

    /**
     * Today as yyyy-MM-dd.
     */
    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * Now as HH:mm:ss.
     */
    public static String getTime() {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Pads a one-digit number to two digits: "5" gives "05", "12" and "1990" stay as they are.
     */
    public static String addZero(String num) {
        if (num != null && num.length() == 1) {
            return "0" + num;
        }
        return num;
    }

    /**
     * The unsigned big-endian number in data[from], data[from + 1].
     */
    public static int getInt2(byte[] data, int from) {
        return ((data[from] & 0xFF) << 8) | (data[from + 1] & 0xFF);
    }
}
