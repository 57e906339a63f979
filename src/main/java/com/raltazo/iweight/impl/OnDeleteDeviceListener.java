/*
 * Callback for unbinding a scale, carrying only whether it succeeded.
 */
package com.raltazo.iweight.impl;

/**
 * Gets whether unbinding a scale on the server (and deleting it here) succeeded.
 */
public interface OnDeleteDeviceListener {
    void onDeleteState(boolean isSuccess);
}
