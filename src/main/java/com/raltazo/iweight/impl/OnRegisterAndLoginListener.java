/*
 * Callback for register and login outcomes, passing the user ID, password and an integer result
 * type.
 */
package com.raltazo.iweight.impl;

public interface OnRegisterAndLoginListener {

    void onRegister(String UserID, String password, int resultType);

    void onLogin(String UserID, String password, int resultType);
}
