/*
 * Builds the consent text shown before the agreement and privacy pages. getPrivacyString fills the
 * two names into a format string. getPrivacySpan then finds those same names in the result and
 * turns each into a colored, underlined link that opens its page through UrlClickListener.
 */
package com.raltazo.iweight.privacy;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.raltazo.iweight.R;
import com.raltazo.iweight.ui.base.MyApplication;

/**
 * 用户协议和隐私条款的提示文字
 */
public class PrivacyUtils {

    /**
     * 把协议和隐私条款的名称填入提示文字
     */
    public static String getPrivacyString(Context context, String source) {
        // The agreement name fills the first format slot and the policy name the second. For
        // example, "Read %1$s and %2$s" becomes "Read <agreement> and <policy>".
        return String.format(source, context.getString(R.string.user_agreement), context.getString(R.string.privacy_policy));
    }

    /**
     * 协议和隐私条款的名称变为可点击的链接，点击后由 UrlClickListener 打开对应的页面
     *
     * @param colorRes 链接的颜色
     */
    public static CharSequence getPrivacySpan(String source, int colorRes) {
        // Uses the application context, so it can be called without an activity.
        Context context = MyApplication.getInstance().getApplicationContext();
        SpannableString span = new SpannableString(source);
        int color = context.getResources().getColor(colorRes);
        setUrlSpan(span, context.getString(R.string.user_agreement), color, UrlClickListener.UrlType.TYPE_AGREEMENT);
        setUrlSpan(span, context.getString(R.string.privacy_policy), color, UrlClickListener.UrlType.TYPE_PRIVACY);
        return span;
    }

    private static void setUrlSpan(SpannableString span, String name, int color, int urlType) {
        // Only the first occurrence gets a link. If the name does not appear, for example in a
        // text in another language, no span is added.
        int start = span.toString().indexOf(name);
        if (start < 0) {
            return;
        }
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                new UrlClickListener(urlType).onClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Each link is drawn in the given color and underlined.
                ds.setColor(color);
                ds.setUnderlineText(true);
            }
        }, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
