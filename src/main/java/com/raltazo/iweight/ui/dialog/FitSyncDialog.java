/*
 * Dialog telling the user that data can sync with Google Fit or Fitbit. The cancel button,
 * labelled OK, asks the listener to query the current user. The other button asks it to switch
 * users, preferring the user name from the sync source. When isSingle is set the switch button is
 * hidden, leaving only the query path.
 */
package com.raltazo.iweight.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.raltazo.iweight.R;
import com.raltazo.iweight.ui.dialog.base.SetBaseDialog;
import com.raltazo.iweight.utils.fitbit.entity.FitbitInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FitSyncDialog extends SetBaseDialog {

    private int typeFit;
    private String userName;
    private FitbitInfo fitbitInfo;
    /**
     * Called without a null check in both ok and onCancel, so it must be non-null.
     */
    private FitSyncListener listener;
    // 判断该页面是单纯关联google fit vs 该页面从fit数据同步用户货到关联页面
    private boolean isSingle;

    /**
     * Limits typeFit to the two constants at compile time; the annotation is not kept at run time.
     */
    @IntDef({TypeFit.TYPE_GOOGLE_FIT, TypeFit.TYPE_FITBIT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TypeFit{
        int TYPE_GOOGLE_FIT = 0;
        int TYPE_FITBIT = 1;
    }

    public interface FitSyncListener{
        void changeUser(int typeFit, String userName);
        void queryUser(int typeFit, String userName);
    }

    private String syncUserName;

    public FitSyncDialog(Context context, @TypeFit int typeFit, String currentUserName, String syncUserName,
                         FitSyncListener listener, boolean isSingle) {
        super(context);
        this.typeFit = typeFit;
        this.userName = currentUserName;
        this.syncUserName = syncUserName;
        this.listener = listener;
        this.isSingle = isSingle;
    }

    /**
     * fitbitInfo must be non-null, because its user name becomes syncUserName.
     */
    public FitSyncDialog(Context context, @TypeFit int typeFit, String currentUserName,
                         FitbitInfo fitbitInfo, FitSyncListener listener, boolean isSingle) {
        super(context);
        this.typeFit = typeFit;
        this.userName = currentUserName;
        this.fitbitInfo = fitbitInfo;
        this.listener = listener;
        this.isSingle = isSingle;
        this.syncUserName = fitbitInfo.getUserName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any other typeFit leaves the title and tips as the base dialog set them.
        switch (typeFit) {
            case TypeFit.TYPE_GOOGLE_FIT:
                setTvTitle(context.getString(R.string.fit_sync_data, context.getString(R.string.fit_google)));
                setTvDialogTips(context.getString(R.string.fit_sync_user, context.getString(R.string.fit_google)));
                break;
            case TypeFit.TYPE_FITBIT:
                setTvTitle(context.getString(R.string.fit_sync_data, context.getString(R.string.fitbit)));
                setTvDialogTips(context.getString(R.string.fit_sync_user, context.getString(R.string.fitbit)));
                break;
            default:
                break;
        }
        setTitleBold(true);
        setBtnCancelTextColor();
        // The cancel button carries the OK label and the OK button carries the change-user label,
        // so onCancel is the confirm path and ok is the switch path.
        setBtnCancelText(R.string.ok);
        setBtnOkText(R.string.fit_change_user);
        if (isSingle)
            setBtnOkGone();
    }

    @Override
    protected void ok() {
        // Dismisses before calling the listener.
        dismiss();
        // For example, a null or empty syncUserName falls back to userName; otherwise the sync
        // source's name is sent.
        listener.changeUser(typeFit, (!TextUtils.isEmpty(syncUserName))?syncUserName:userName);
    }

    @Override
    protected void onCancel() {
        dismiss();
        // The query always uses the current user's name, never syncUserName.
        listener.queryUser(typeFit, userName);
    }
}
