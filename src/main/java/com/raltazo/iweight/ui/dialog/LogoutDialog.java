/*
 * Logout confirmation dialog. OK notifies the optional listener and closes; Cancel only closes.
 */
package com.raltazo.iweight.ui.dialog;

import android.content.Context;
import android.os.Bundle;

import com.raltazo.iweight.R;
import com.raltazo.iweight.ui.dialog.base.SetBaseDialog;

public class LogoutDialog extends SetBaseDialog {

    private String email;
    /**
     * May be null; OK then only dismisses.
     */
    private OnLogoutListener listener;

    public LogoutDialog(Context context, String email, OnLogoutListener listener) {
        super(context);
        this.email = email;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With the title hidden, the logout tip is the whole message.
        setTvTitleGone();
        setTvDialogTips(context.getString(R.string.logout_tips));
        setBtnCancelText(R.string.cancel);
        setBtnOkText(R.string.ok);
    }

    @Override
    protected void ok() {
        // The listener runs first, while the dialog is still shown.
        if (listener != null)
            listener.onLogout();
        dismiss();
    }

    @Override
    protected void onCancel() {
        dismiss();
    }

    public interface OnLogoutListener{
        void onLogout();
    }
}
