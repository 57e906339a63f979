/*
 * Loading indicator dialog with an animated image and an optional tip text. The animation is
 * attached when the dialog is created and cleared on dismiss.
 */
package com.raltazo.iweight.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltazo.iweight.R;
import com.raltazo.iweight.ui.dialog.base.BaseDialog;

public class LoadingDialog extends BaseDialog {

    @BindView(R.id.iv_loading_progress)
    ImageView ivLoadingProgress;
    @BindView(R.id.tv_loading_tip)
    TextView tvLoadingTip;

    /**
     * String resource id for the tip, or -1 to keep the layout's own text.
     */
    private int loadingTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_loading);
        ButterKnife.bind(this);
        Animation loadingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation);
        // The animation is loaded from loading_animation and attached to the progress image after
        // binding, since the image is null before that.
        ivLoadingProgress.setAnimation(loadingAnim);

        if (loadingTips != -1)
            tvLoadingTip.setText(loadingTips);
    }

    public LoadingDialog(Context context, int loadingTips) {
        super(context);
        this.loadingTips = loadingTips;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after super.dismiss, so the image stops animating once the dialog is hidden.
        ivLoadingProgress.clearAnimation();
    }
}
