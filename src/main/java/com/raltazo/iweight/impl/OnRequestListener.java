/*
 * Callback for a server request, with either a result code or an error.
 */
package com.raltazo.iweight.impl;

/**
 * Gets the code a server request answered with, or that it failed.
 */
public interface OnRequestListener {
    void onRequestSuccess(int code);

    void onRequestError();
}
