/*
 * Stores the three date wheels found in the dialog's view on the dialog, and unbind nulls them
 * again. Each lookup throws if its id is missing or its view is not a WheelView. After unbind the
 * binding holds no dialog, and calling unbind again throws IllegalStateException.
 */
package com.raltazo.iweight.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltazo.iweight.R;
import com.raltazo.iweight.wheel.WheelView;

/**
 * Binds the year, month and day wheels of {@link SetBirthDialog}.
 */
public class SetBirthDialog_ViewBinding implements Unbinder {
    private SetBirthDialog target;

    public SetBirthDialog_ViewBinding(SetBirthDialog target, View source) {
        this.target = target;

        target.wvChangeBirthYear = Utils.findRequiredViewAsType(source, R.id.wv_change_birth_year, "field 'wvChangeBirthYear'", WheelView.class);
        target.wvChangeBirthMonth = Utils.findRequiredViewAsType(source, R.id.wv_change_birth_month, "field 'wvChangeBirthMonth'", WheelView.class);
        target.wvChangeBirthDay = Utils.findRequiredViewAsType(source, R.id.wv_change_birth_day, "field 'wvChangeBirthDay'", WheelView.class);
    }

    @Override
    public void unbind() {
        SetBirthDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wvChangeBirthYear = null;
        target.wvChangeBirthMonth = null;
        target.wvChangeBirthDay = null;
    }
}
