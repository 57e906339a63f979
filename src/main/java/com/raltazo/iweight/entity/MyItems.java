/*
 * Public fields with no logic; all start null.
 */
package com.raltazo.iweight.entity;

import android.graphics.drawable.Drawable;

/**
 * 设置界面的一行: 图标, 标题和右侧显示的值
 */
public class MyItems {
    public Drawable icon;       //左侧图标
    public String title;        //标题
    public String value;        //右侧的值, 为空时不显示
}
