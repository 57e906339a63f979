// Stand-in for the aicare scale SDK's logger.
package aicare.net.cn.iweightlibrary.utils;

import android.util.Log;

/**
 * Stand-in for the aicare scale SDK's logger (the maker's BLE library, not served).
 */
public class L {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
