/*
 * Confirmation dialog for removing a user. On OK it hands the stored UserInfo back to the listener
 * and closes; Cancel only closes.
 */
package com.raltazo.iweight.ui.dialog;

import android.content.Context;
import android.os.Bundle;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.UserInfo;
import com.raltazo.iweight.ui.dialog.base.SetBaseDialog;

public class DeleteUserDialog extends SetBaseDialog {

    private UserInfo userInfo;
    /**
     * May be null, in which case OK only dismisses.
     */
    private OnDeleteUserListener listener;

    public DeleteUserDialog(Context context, UserInfo userInfo, OnDeleteUserListener listener) {
        super(context);
        this.userInfo = userInfo;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTvTitleGone();
        setTvDialogTips(context.getString(R.string.edit_user_delete_tips));
        setBtnCancelText(R.string.cancel);
        setBtnOkText(R.string.ok);
    }

    @Override
    protected void ok() {
        // Passes back the same UserInfo given to the constructor, so the caller need not keep its
        // own reference to it.
        if (listener != null)
            listener.onDeleteUser(userInfo);
        // Dismissal happens after the listener returns.
        dismiss();
    }

    @Override
    protected void onCancel() {
        dismiss();
    }

    public interface OnDeleteUserListener{
        void onDeleteUser(UserInfo userInfo);
    }
}
