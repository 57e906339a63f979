/*
 * A settings prompt built on SetBaseDialog, whose OK button calls the listener's toSettings and
 * whose cancel button calls its cancel. The tip text is formatted from a template using the app
 * name.
 */
package com.raltazo.iweight.ui.dialog;

import android.content.Context;
import android.os.Bundle;

import com.raltazo.iweight.R;
import com.raltazo.iweight.ui.dialog.base.SetBaseDialog;

public class NotifyDisableDialog extends SetBaseDialog {

    private Context context;
    private OnSettingListener listener;

    public NotifyDisableDialog(Context context, OnSettingListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;

    }
    @Override
    protected void ok() {
        listener.toSettings();
    }

    @Override
    protected void onCancel() {
        listener.cancel();
    }

    public interface OnSettingListener{

        void toSettings();
        void cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTvTitle(R.string.notify_dialog_title);
        setBtnOkText(R.string.to_settings);
        // The app name is passed twice, filling two placeholders in the template.
        setTvDialogTips(context.getString(R.string.notify_dialog_tips,
                context.getString(R.string.app_name), context.getString(R.string.app_name) ));
    }
}
