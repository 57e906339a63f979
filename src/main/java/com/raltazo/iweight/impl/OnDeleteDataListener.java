/*
 * Callback for deleting a single record, carrying success and list position.
 */
package com.raltazo.iweight.impl;

/**
 * Gets whether deleting one record on the server succeeded, with the list position it came from.
 */
public interface OnDeleteDataListener {
    void onDeleteState(boolean isSuccess, int position);
}
