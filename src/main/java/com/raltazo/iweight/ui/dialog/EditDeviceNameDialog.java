/*
 * Dialog for renaming a device. It pre-fills an edit field from the device's custom name and name,
 * then checks the typed text on OK. It closes, passing the text to the listener, only once the
 * text is non-empty and passes DataUtils.isLegal.
 */
package com.raltazo.iweight.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.CustomDeviceData;
import com.raltazo.iweight.ui.dialog.base.SetBaseDialog;
import com.raltazo.iweight.utils.DataUtils;
import com.raltazo.iweight.utils.DensityUtils;
import com.raltazo.iweight.utils.T;

public class EditDeviceNameDialog extends SetBaseDialog {

    private CustomDeviceData deviceData;
    private OnEditDeviceNameListener listener;

    public EditDeviceNameDialog(Context context, CustomDeviceData deviceData, OnEditDeviceNameListener listener) {
        super(context);
        this.deviceData = deviceData;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Width is four fifths of the screen, for example 864 pixels on a 1080 pixel wide screen;
        // the multiply comes before the integer divide.
        setLayoutParams(4*DensityUtils.getScreenWidth(getContext())/5, ViewGroup.LayoutParams.MATCH_PARENT);
        setTvTitle(R.string.edit_device_name_title);
        setEtDialogTips(deviceData.getCustomName(), deviceData.getName());
        setBtnCancelText(R.string.cancel);
        setBtnOkText(R.string.ok);
    }

    @Override
    protected void ok() {
        // etDialogTips is the base dialog's edit field, filled in onCreate.
        String editDeviceName = etDialogTips.getText().toString();
        // Empty or rejected input shows a short toast and leaves the dialog open, so the user can
        // correct it.
        if (TextUtils.isEmpty(editDeviceName))
            T.showShort(getContext(), R.string.device_name_null);
        else if (!DataUtils.isLegal(editDeviceName))
            T.showShort(getContext(), R.string.device_name_error);
        else {
            // The listener may be null; the dialog still closes.
            if (listener != null)
                listener.onEditDeviceName(editDeviceName);
            dismiss();
        }
    }

    @Override
    protected void onCancel() {
        dismiss();
    }

    public interface OnEditDeviceNameListener{
        void onEditDeviceName(String deviceName);
    }
}
