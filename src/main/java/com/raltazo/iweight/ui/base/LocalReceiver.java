/*
 * Applies the language the user picked in the app, stored under the "LANGUAGE" preference, to a
 * Context's resources. onReceive listens for system locale changes and applies the stored choice
 * again unless it is "auto". A system-wide change therefore does not replace a language picked in
 * the app. setDefaultLanguage maps the stored display name to a Locale and writes it into the
 * context's resource configuration. It also returns a context built from that configuration.
 */
package com.raltazo.iweight.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.raltazo.iweight.utils.SPUtils;

import java.util.Locale;

public class LocalReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only the locale-changed broadcast is handled; any other action leaves everything as it
        // is.
        if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            // "auto" is both the default and the value meaning "follow the system", so with no
            // stored choice nothing is done.
            String lge = (String) SPUtils.get(context, "LANGUAGE", "auto");
            if (!"auto".equals(lge)) {
                // The returned context is dropped here; the effect comes only from the in-place
                // updateConfiguration on this context's resources.
                setDefaultLanguage(context, lge);
            }
        }
    }

    public static Context setDefaultLanguage(Context context, String language) {
        // A null or empty name returns the given context untouched, with no configuration change.
        if (TextUtils.isEmpty(language)) {
            return context;
        }
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Locale local;
        // Keys are the display names as stored in the preference, e.g. "Deutsch" gives
        // Locale.GERMANY (de_DE); any unlisted name is treated like "auto".
        switch (language) {
            case "English":
                local = Locale.ENGLISH;
                break;
            case "中文（繁體)":
                local = Locale.TRADITIONAL_CHINESE;
                break;
            case "中文（简体)":
                local = Locale.SIMPLIFIED_CHINESE;
                break;
            case "Deutsch":
                local = Locale.GERMANY;
                break;
            case "한국어":
                local = Locale.KOREA;
                break;
            case "日本語":
                local = Locale.JAPAN;
                break;
            case "русский":
                local = new Locale("ru");
                break;
            case "Le français":
                local = Locale.FRENCH;
                break;
            case "Español":
                local = new Locale("es");
                break;
            case "Português":
                local = new Locale("pt");
                break;
            case "lingua italiana":
                local = new Locale("it");
                break;
            case "Tiếng việt":
                local = new Locale("vi", "vn");
                break;
            case "Polski":
                local = new Locale("pl");
                break;
            case "Magyarország":
                local = new Locale("hu", "HU");
                break;
            case "العربية":
                local = new Locale("ar", "CCC");
                break;
            case "Česky":
                local = new Locale("cs", "CZ");
                break;
            case "Slovensko":
                local = new Locale("sk", "SK");
                break;
            case "Nederlands":
                local = new Locale("nl", "NL");
                break;
            // default sits directly above case "auto", so every unknown string shares the
            // system-locale branch.
            default:
            case "auto":
                // Resources.getSystem() gives the device-wide locale, not the app's overridden
                // one.
                local = Resources.getSystem().getConfiguration().locale;
                break;
        }
        Log.i("TAG", "LocalReceiver 修改语言 setDefaultLanguage: local: " + local);
        //应用用户选择语言
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and later the locale list is replaced by a single-entry list holding only
            // the chosen locale.
            config.setLocales(new LocaleList(local));
        }
        config.setLocale(local);
        // This updates the given context's resources in place, which callers that ignore the
        // return value rely on.
        resources.updateConfiguration(config, displayMetrics);
        // MyApplication.attachBaseContext uses this returned context as its base so application
        // resources resolve in the chosen language.
        return context.createConfigurationContext(config);
    }
}
