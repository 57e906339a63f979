/*
 * Callback for deleting a user, carrying only whether it succeeded.
 */
package com.raltazo.iweight.impl;

/**
 * Gets whether deleting a user on the server succeeded.
 */
public interface OnDeleteUserListener {
    void onDeleteState(boolean isSuccess);
}
