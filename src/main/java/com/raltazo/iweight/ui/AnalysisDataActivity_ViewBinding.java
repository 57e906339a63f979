/*
 * Binds two views by id into the analysis activity's fields after the base binding has filled its
 * own. unbind clears these two fields and then lets the base clear its fields.
 */
package com.raltazo.iweight.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.raltazo.iweight.R;
import com.raltazo.iweight.ui.base.BaseActivity_ViewBinding;

/**
 * Binds the analysis screen's dot row and pager on top of the base screen's views.
 */
public class AnalysisDataActivity_ViewBinding extends BaseActivity_ViewBinding {
    private AnalysisDataActivity target;

    public AnalysisDataActivity_ViewBinding(AnalysisDataActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has the wrong type. The
        // quoted text names the field in that error.
        target.viewPointsAd = Utils.findRequiredViewAsType(source, R.id.viewPoints_ad, "field 'viewPointsAd'", LinearLayout.class);
        target.viewpagerAd = Utils.findRequiredViewAsType(source, R.id.viewpager_ad, "field 'viewpagerAd'", ViewPager.class);
    }

    @Override
    public void unbind() {
        AnalysisDataActivity target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPointsAd = null;
        target.viewpagerAd = null;

        // Base fields are cleared last, which reverses the constructor's order.
        super.unbind();
    }
}
