package com.raltazo.iweight.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltazo.iweight.R;
import com.raltazo.iweight.ui.dialog.base.BaseDialog;

/**
 * The type Set photo dialog.
 */
public class SetPhotoDialog extends BaseDialog {
    private OnSetPhotoListener listener;

    /**
     * Instantiates a new Set photo dialog.
     *
     * @param context  the context
     * @param listener the listener
     */
    public SetPhotoDialog(Context context, OnSetPhotoListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set_photo);
        // Must follow setContentView so the bound views exist.
        ButterKnife.bind(this);
        setLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setCancelable(true);
    }

    /**
     * On click.
     *
     * @param view the view
     */
    @OnClick({ R.id.tv_take_photo, R.id.tv_choose_photo, R.id.tv_set_photo_cancel }) void onClick(View view) {
        // Dismissed before dispatch; the cancel button only closes the dialog.
        dismiss();
        switch (view.getId()) {
            // 拍照
            case R.id.tv_take_photo:
                listener.onTakePhoto();
                break;
            // 相册选取
            case R.id.tv_choose_photo:
                listener.onChoosePhoto();
                break;
            // 取消
            case R.id.tv_set_photo_cancel:
                break;
            default:
                break;
        }
    }

    /**
     * The interface On set photo listener.
     */
    public interface OnSetPhotoListener {
        /**
         * On take photo.
         */
        void onTakePhoto();

        /**
         * On choose photo.
         */
        void onChoosePhoto();
    }
}
