/*
 * Full-screen guide overlay showing a user photo. Pressing the got-it button clears the SHOW_GUIDE
 * entry, closes the dialog and forwards the click to an optional listener.
 */
package com.raltazo.iweight.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltazo.iweight.R;
import com.raltazo.iweight.ui.customview.CircleImageView;
import com.raltazo.iweight.ui.dialog.base.BaseDialog;
import com.raltazo.iweight.utils.DensityUtils;
import com.raltazo.iweight.utils.SPUtils;

public class GuideDialog extends BaseDialog {

    private View.OnClickListener dismissListener;

    /**
     * Must be set before the button is pressed; null means the click only dismisses.
     */
    public void setDismissListener(View.OnClickListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @BindView(R.id.civ_user_photo)
    CircleImageView civUserPhoto;
    @BindView(R.id.btn_got_it)
    Button btnGotIt;

    @OnClick(R.id.btn_got_it)
    void onClick(View v) {
        // The entry is removed before dismissal and before the listener runs.
        SPUtils.remove(getContext(), "SHOW_GUIDE");
        dismiss();
        if (dismissListener != null)
            dismissListener.onClick(v);
    }

    private Bitmap photo;

    public GuideDialog(Context context, Bitmap photo) {
        super(context);
        this.photo = photo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The translucent status flag exists only from API 19, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 使状态栏透明
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_guide);
        // Sized to the full screen width and height.
        setLayoutParams(DensityUtils.getScreenWidth(getContext()), DensityUtils.getScreenHeight(getContext()));
        ButterKnife.bind(this);
        // Binding must come first, since civUserPhoto stays null until it is bound.
        civUserPhoto.setImageBitmap(this.photo);
    }
}
