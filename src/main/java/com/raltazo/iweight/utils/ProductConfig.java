package com.raltazo.iweight.utils;

import com.raltazo.iweight.entity.ThirdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品配置
 */
public class ProductConfig {

    /**
     * 第三方登录方式。No third-party sign-in SDK is part of this app, so the list is empty and the
     * login screen hides its third-party row.
     */
    public static final List<ThirdInfo> THIRD_INFO = new ArrayList<>();
}
