package com.raltazo.iweight.impl;

/**
 * Gets either a check result with code and message, or a DID with password.
 */
public interface OnGetDIDLIstener {
    void isCheck(int code,String Msg);
    void getDID(String DID,String password);
}
