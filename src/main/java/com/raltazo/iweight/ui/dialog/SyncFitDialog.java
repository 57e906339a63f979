/*
 * Asks the user to confirm syncing data with Google Fit or Fitbit. newInstance stores the type in
 * the fragment arguments, and onCreateView reads it back to pick the service name. That name is
 * formatted into both the title and the tips text. The two listeners are plain fields set after
 * creation. A fragment rebuilt by the system from its arguments therefore has none, and its
 * buttons then only dismiss.
 */
package com.raltazo.iweight.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.raltazo.iweight.R;

/**
 * Offers to link Google Fit (fitType 0) or Fitbit (fitType 1). Either button dismisses the
 * dialog and then calls its listener, when one is set.
 */
public class SyncFitDialog extends DialogFragment {

    /**
     * Argument key, written by newInstance and read in onCreateView.
     */
    private static final String FIT_TYPE = "FIT_TYPE";
    private View.OnClickListener okClickListener;
    private View.OnClickListener cancelClickListener;

    /**
     * Create the dialog here rather than with the constructor, because onCreateView reads the type
     * from the arguments and needs them present.
     */
    public static SyncFitDialog newInstance(@FitSyncDialog.TypeFit int fitType) {
        SyncFitDialog dialog = new SyncFitDialog();
        Bundle args = new Bundle();
        args.putInt(FIT_TYPE, fitType);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOkClickListener(View.OnClickListener okClickListener) {
        this.okClickListener = okClickListener;
    }

    public void setCancelClickListener(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sync_fit, container, false);
        // Only TYPE_FITBIT selects the Fitbit name; any other stored value shows the Google Fit
        // name.
        String fitName = getString(getArguments().getInt(FIT_TYPE) == FitSyncDialog.TypeFit.TYPE_FITBIT
                ? R.string.fitbit : R.string.fit_google);
        ((TextView) view.findViewById(R.id.tv_sync_fit_title)).setText(getString(R.string.fit_sync_data, fitName));
        ((TextView) view.findViewById(R.id.tv_sync_fit_tips)).setText(getString(R.string.sync_fit_tips, fitName));
        // Dismisses first, then forwards the click with the button as the view.
        view.findViewById(R.id.btn_sync_fit_ok).setOnClickListener(v -> {
            dismiss();
            if (okClickListener != null) okClickListener.onClick(v);
        });
        view.findViewById(R.id.btn_sync_fit_cancel).setOnClickListener(v -> {
            dismiss();
            if (cancelClickListener != null) cancelClickListener.onClick(v);
        });
        return view;
    }
}
