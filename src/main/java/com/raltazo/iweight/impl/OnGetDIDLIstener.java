package com.raltazo.iweight.impl;

/**
 * Gets either a check result with code and message, or the start page and about-us URLs.
 */
public interface OnGetDIDLIstener {
    void isCheck(int code,String Msg);
    void getDID(String startPageUrl,String aboutUsUrl);
}
