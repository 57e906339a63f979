/*
 * Binding for ShareStyle4Fragment. The parent binding fills the shared share-frame views first,
 * and this binding then adds the list. On unbind it clears the list before the parent clears the
 * rest.
 */
package com.raltazo.iweight.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.raltazo.iweight.R;
import com.raltazo.iweight.fragment.base.ShareBaseFragment_ViewBinding;

/**
 * Binds the report list of ShareStyle4Fragment on top of the share frame's views.
 */
public class ShareStyle4Fragment_ViewBinding extends ShareBaseFragment_ViewBinding {
    private ShareStyle4Fragment target;

    public ShareStyle4Fragment_ViewBinding(ShareStyle4Fragment target, View source) {
        super(target, source);

        this.target = target;

        // Fails with an error naming field 'listView' when the layout has no nlv_share_style4 view
        // or that view is not a ListView.
        target.listView = Utils.findRequiredViewAsType(source, R.id.nlv_share_style4, "field 'listView'", ListView.class);
    }

    @Override
    public void unbind() {
        ShareStyle4Fragment target = this.target;
        // A second unbind throws, because target is nulled on the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;

        super.unbind();
    }
}
