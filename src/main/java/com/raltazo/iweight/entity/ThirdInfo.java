/*
 * Pair of int fields with getters only, no setters or constructor.
 */
package com.raltazo.iweight.entity;

/**
 * 第三方登录方式：编号和图标
 */
public class ThirdInfo {
    private int id;
    private int icon;

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }
}
