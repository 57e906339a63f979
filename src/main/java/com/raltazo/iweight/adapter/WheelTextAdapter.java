/*
 * Supplies a wheel picker with item texts and styles each item's paint. The item whose text equals
 * currentText gets the large size and the selected color. The current item is tracked by text, not
 * by index, so the caller moves the highlight by calling setTextSize with the new text.
 */
package com.raltazo.iweight.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * 滚轮的文字适配器. 当前项的文字用大号字和选中颜色, 其它项用小号字和普通颜色.
 */
public class WheelTextAdapter {
    private static final int MAX_TEXT_SIZE = 22;   //当前项字号(sp)
    private static final int MIN_TEXT_SIZE = 16;   //其它项字号(sp)

    private ArrayList<String> list;
    private String currentText;
    private int selectedColor;
    private int normalColor;
    /**
     * Converts the sp sizes above into pixels.
     */
    private float scaledDensity;

    /**
     * 文字列表. 列表对象本身被保存, 调用者之后修改列表, 滚轮显示的也随之改变.
     *
     * @param currentIndex 当前项, 决定开始时哪一项是大号字
     * @param selectedColorRes 当前项颜色
     * @param normalColorRes   其它项颜色
     */
    public WheelTextAdapter(Context context, ArrayList<String> list, int currentIndex, int selectedColorRes, int normalColorRes) {
        this.list = list;
        this.selectedColor = ContextCompat.getColor(context, selectedColorRes);
        this.normalColor = ContextCompat.getColor(context, normalColorRes);
        this.scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // An out-of-range index leaves currentText null, so no listed item starts highlighted.
        if (currentIndex >= 0 && currentIndex < list.size()) {
            currentText = list.get(currentIndex);
        }
    }

    /**
     * 数字列表, 第 i 项为 minValue + i, 包括 maxValue
     */
    public WheelTextAdapter(Context context, int currentIndex, int selectedColorRes, int normalColorRes, int minValue, int maxValue) {
        this(context, numbers(minValue, maxValue), currentIndex, selectedColorRes, normalColorRes);
    }

    private static ArrayList<String> numbers(int minValue, int maxValue) {
        ArrayList<String> list = new ArrayList<>();
        // Both ends are included, so 3 to 5 gives "3", "4" and "5". A minValue above maxValue
        // gives an empty list.
        for (int i = minValue; i <= maxValue; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    public int getItemsCount() {
        return list.size();
    }

    /**
     * 超出范围时返回 null
     */
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < list.size()) {
            return list.get(index);
        }
        return null;
    }

    /**
     * 设置当前项的文字, 显示为大号字
     */
    public void setTextSize(String currentText) {
        this.currentText = currentText;
    }

    /**
     * 按是否为当前项设置画笔的颜色和字号
     */
    public void setItemPaint(Paint paint, int index) {
        // Because matching is by text, every item whose text equals currentText is styled as
        // current, not just one index.
        boolean isCurrent = TextUtils.equals(getItemText(index), currentText);
        paint.setColor(isCurrent ? selectedColor : normalColor);
        // The pixel size is sp times scaledDensity, so the current item at a scaledDensity of 2.0
        // is 22 × 2.0 = 44px.
        paint.setTextSize((isCurrent ? MAX_TEXT_SIZE : MIN_TEXT_SIZE) * scaledDensity);
    }
}
