/*
 * Connects ShareStyle3Fragment's annotated fields to views in the inflated layout and sends clicks
 * on the exchange, create and back views to its onClick. The constructor runs the base binding
 * first, then looks up each view by id, and Utils fails when a view is missing or has the wrong
 * type. unbind undoes this: it clears the target's fields, removes the three click listeners and
 * then calls the base unbind, and a second call throws.
 */
package com.raltazo.iweight.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raltazo.iweight.R;
import com.raltazo.iweight.fragment.base.ShareBaseFragment_ViewBinding;

public class ShareStyle3Fragment_ViewBinding extends ShareBaseFragment_ViewBinding {
    /**
     * Non-null only between construction and unbind; null marks the binding as cleared.
     */
    private ShareStyle3Fragment target;

    /**
     * Kept here so the listener can be removed on unbind after the target's field has already been
     * cleared.
     */
    private View exchangeImgClickView;

    private View createPicClickView;

    private View backBtnClickView;

    public ShareStyle3Fragment_ViewBinding(final ShareStyle3Fragment target, View source) {
        // The base class binds its own views first.
        super(target, source);

        this.target = target;

        target.beforeImg = Utils.findRequiredViewAsType(source, R.id.before_img, "field 'beforeImg'", ImageView.class);
        target.afterImg = Utils.findRequiredViewAsType(source, R.id.after_img, "field 'afterImg'", ImageView.class);
        View view;
        // Found as a plain View first, so one reference serves both the cast field and the
        // listener.
        view = Utils.findRequiredView(source, R.id.exchange_img, "field 'exchangeImg' and method 'onClick'");
        target.exchangeImg = Utils.castView(view, R.id.exchange_img, "field 'exchangeImg'", Button.class);
        exchangeImgClickView = view;
        // Clicks pass through Butter Knife's debouncing to onClick, where the view id picks the
        // action.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.startDate = Utils.findRequiredViewAsType(source, R.id.start_date, "field 'startDate'", TextView.class);
        target.endDate = Utils.findRequiredViewAsType(source, R.id.end_date, "field 'endDate'", TextView.class);
        view = Utils.findRequiredView(source, R.id.create_pic, "field 'createPic' and method 'onClick'");
        target.createPic = Utils.castView(view, R.id.create_pic, "field 'createPic'", Button.class);
        createPicClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tipText = Utils.findRequiredViewAsType(source, R.id.tip_text, "field 'tipText'", TextView.class);
        target.dateInterval = Utils.findRequiredViewAsType(source, R.id.date_interval, "field 'dateInterval'", TextView.class);
        target.weightReduce = Utils.findRequiredViewAsType(source, R.id.weight_reduce, "field 'weightReduce'", TextView.class);
        target.weightReduceValue = Utils.findRequiredViewAsType(source, R.id.weight_reduce_value, "field 'weightReduceValue'", TextView.class);
        target.fatReduce = Utils.findRequiredViewAsType(source, R.id.fat_reduce, "field 'fatReduce'", TextView.class);
        target.fatReduceValue = Utils.findRequiredViewAsType(source, R.id.fat_reduce_value, "field 'fatReduceValue'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_actionbar_back, "field 'backBtn' and method 'onClick'");
        // No cast is needed because the field is a plain View.
        target.backBtn = view;
        backBtnClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // titleView has no click handler; the fragment only hides it in beforeShare.
        target.titleView = Utils.findRequiredView(source, R.id.il_share_actionbar, "field 'titleView'");
    }

    @Override
    public void unbind() {
        ShareStyle3Fragment target = this.target;
        // Unbinding a second time is an error.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fields are cleared before the listeners, while this binding still holds the clickable
        // views itself.
        target.beforeImg = null;
        target.afterImg = null;
        target.exchangeImg = null;
        target.startDate = null;
        target.endDate = null;
        target.createPic = null;
        target.tipText = null;
        target.dateInterval = null;
        target.weightReduce = null;
        target.weightReduceValue = null;
        target.fatReduce = null;
        target.fatReduceValue = null;
        target.backBtn = null;
        target.titleView = null;

        // Removing the listener stops a click on a view still on screen from reaching onClick
        // after the fields are gone.
        exchangeImgClickView.setOnClickListener(null);
        exchangeImgClickView = null;
        createPicClickView.setOnClickListener(null);
        createPicClickView = null;
        backBtnClickView.setOnClickListener(null);
        backBtnClickView = null;

        // The base unbind runs last, the reverse of the constructor, which binds the base first.
        super.unbind();
    }
}
