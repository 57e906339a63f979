/*
 * A permission explanation dialog built on SetBaseDialog that shows caller-supplied text and
 * reports OK or cancel to a BaseDialog.OnSettingListener, along with the request code it was built
 * with. The cancel button can be hidden, leaving OK as the only choice.
 */
package com.raltazo.iweight.ui.dialog;

import android.content.Context;
import android.os.Bundle;

import com.raltazo.iweight.R;
import com.raltazo.iweight.ui.dialog.base.BaseDialog;
import com.raltazo.iweight.ui.dialog.base.SetBaseDialog;

public class PermissionsRequestDialog extends SetBaseDialog {
    private String content;
    private int code;
    private boolean displayBtnCancel;
    private BaseDialog.OnSettingListener listener;
    public PermissionsRequestDialog(Context context, String content, BaseDialog.OnSettingListener listener, int code, boolean displayBtnCancel) {
        super(context);
        this.listener = listener;
        this.content = content;
        this.code = code;
        this.displayBtnCancel = displayBtnCancel;
    }
    @Override
    protected void ok() {
        // The code is passed back so a single listener can tell which request the user answered.
        listener.toSettings(code);

    }

    @Override
    protected void onCancel() {
        listener.cancel(code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTvTitle(R.string.dialog_request_permission_title);
        setTvDialogTips(content);
        setBtnCancelText(R.string.cancel);
        setBtnOkText(R.string.got_it);
        // Runs after the cancel text is set, so hiding it overrides that setup.
        if (!displayBtnCancel) {
            setBtnCancelGone();
        }
    }

    /**
     * Replaces the tip text after creation; it depends on the views that onCreate sets up.
     */
    public void setContent(String tips){
        setTvDialogTips(tips);
    }
}
