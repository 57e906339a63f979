/*
 * Confirmation dialog for removing a device. It shows a tip with no title. OK tells the listener
 * and closes the dialog, and Cancel only closes it.
 */
package com.raltazo.iweight.ui.dialog;

import android.content.Context;
import android.os.Bundle;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.CustomDeviceData;
import com.raltazo.iweight.ui.dialog.base.SetBaseDialog;

public class DeleteDeviceDialog extends SetBaseDialog {

    private CustomDeviceData deviceData;
    /**
     * May be null; OK then only closes the dialog.
     */
    private OnDeleteDeviceListener listener;

    public DeleteDeviceDialog(Context context, CustomDeviceData deviceData, OnDeleteDeviceListener listener) {
        super(context);
        this.deviceData = deviceData;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With the title hidden, the delete tip is the only message shown.
        setTvTitleGone();
        setTvDialogTips(context.getString(R.string.edit_device_delete_tips));
        setBtnCancelText(R.string.cancel);
        setBtnOkText(R.string.ok);
    }

    @Override
    protected void ok() {
        // The listener runs before dismiss, so it is called while the dialog is still showing.
        if (listener != null)
            listener.onDeleteDevice();
        dismiss();
    }

    @Override
    protected void onCancel() {
        dismiss();
    }

    public interface OnDeleteDeviceListener{
        void onDeleteDevice();
    }
}
