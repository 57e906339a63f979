/*
 * Connects the take-photo, choose-photo and cancel views of a SetPhotoDialog to its onClick, and
 * keeps each view so that unbind can detach it later. Every click passes through a
 * DebouncingOnClickListener before reaching onClick, which dismisses the dialog and dispatches on
 * the view id.
 */
package com.raltazo.iweight.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raltazo.iweight.R;

/**
 * Binds the click listeners of {@link SetPhotoDialog}.
 */
public class SetPhotoDialog_ViewBinding implements Unbinder {
    private SetPhotoDialog target;

    private View takePhotoView;
    private View choosePhotoView;
    private View cancelView;

    /**
     * Instantiates a new Set photo dialog _ view binding.
     *
     * @param target the target
     */
    public SetPhotoDialog_ViewBinding(SetPhotoDialog target) {
        // Searches under the window's decor view, so the dialog's content must already be set, as
        // SetPhotoDialog.onCreate does before calling ButterKnife.bind.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Instantiates a new Set photo dialog _ view binding.
     *
     * @param target the target
     * @param source the source
     */
    public SetPhotoDialog_ViewBinding(final SetPhotoDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent, and this text names the bound method in
        // that error.
        view = Utils.findRequiredView(source, R.id.tv_take_photo, "method 'onClick'");
        this.takePhotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_choose_photo, "method 'onClick'");
        this.choosePhotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_set_photo_cancel, "method 'onClick'");
        this.cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override public void unbind() {
        // A second call throws. The first call clears the dialog reference and all three
        // listeners, so no view keeps a path back to the dialog.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        takePhotoView.setOnClickListener(null);
        takePhotoView = null;
        choosePhotoView.setOnClickListener(null);
        choosePhotoView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
