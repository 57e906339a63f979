/*
 * Connects MyFragment's annotated fields and click handler to its inflated layout. The constructor
 * looks up every required view in source, casts the row views to ConstraintLayout, stores them in
 * the fragment's fields, and gives each clickable view a debouncing listener that forwards to
 * target.onClick. It keeps its own references to the clickable views so unbind can remove their
 * listeners. unbind clears the fragment fields and listeners, then lets the base binding clear its
 * own; a second call throws IllegalStateException.
 */
package com.raltazo.iweight.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raltazo.iweight.R;
import com.raltazo.iweight.fragment.base.BaseFragment_ViewBinding;

/**
 * The base binding handles BaseFragment's fields; this class adds only MyFragment's own.
 */
public class MyFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Non-null from construction until unbind; unbind uses a null value to detect a second call.
   */
  private MyFragment target;

  /**
   * Click target references are kept here only so unbind can detach their listeners.
   */
  private View myItemHeaderView;

  private View myItemUsersView;

  private View myItemReminderView;

  private View myItemUnitView;

  private View myItemDeviceView;

  private View myItemFeedbackView;

  private View myItemAboutUsView;

  private View myItemFitnessView;

  private View myItemFitbitView;

  private View myItemLogoutView;

  private View languageView;

  private View faqView;

  public MyFragment_ViewBinding(final MyFragment target, View source) {
    // The base class binds first, so its fields are set before the rows below.
    super(target, source);

    this.target = target;

    View view;
    // The description string goes into the exception thrown when the id is absent from source.
    view = Utils.findRequiredView(source, R.id.my_item_header, "field 'myItemHeader' and method 'onClick'");
    // castView fails with a message naming the field if the view is not a ConstraintLayout.
    target.myItemHeader = Utils.castView(view, R.id.my_item_header, "field 'myItemHeader'", ConstraintLayout.class);
    myItemHeaderView = view;
    // The debouncing listener suppresses rapid repeat taps before forwarding.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every row forwards to the same onClick, which tells rows apart by view id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_item_users, "field 'myItemUsers' and method 'onClick'");
    target.myItemUsers = Utils.castView(view, R.id.my_item_users, "field 'myItemUsers'", ConstraintLayout.class);
    myItemUsersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_item_reminder, "field 'myItemReminder' and method 'onClick'");
    target.myItemReminder = Utils.castView(view, R.id.my_item_reminder, "field 'myItemReminder'", ConstraintLayout.class);
    myItemReminderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_item_unit, "field 'myItemUnit' and method 'onClick'");
    target.myItemUnit = Utils.castView(view, R.id.my_item_unit, "field 'myItemUnit'", ConstraintLayout.class);
    myItemUnitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_item_device, "field 'myItemDevice' and method 'onClick'");
    target.myItemDevice = Utils.castView(view, R.id.my_item_device, "field 'myItemDevice'", ConstraintLayout.class);
    myItemDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_item_feedback, "field 'myItemFeedback' and method 'onClick'");
    target.myItemFeedback = Utils.castView(view, R.id.my_item_feedback, "field 'myItemFeedback'", ConstraintLayout.class);
    myItemFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_item_about_us, "field 'myItemAboutUs' and method 'onClick'");
    target.myItemAboutUs = Utils.castView(view, R.id.my_item_about_us, "field 'myItemAboutUs'", ConstraintLayout.class);
    myItemAboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_item_fitness, "field 'myItemFitness' and method 'onClick'");
    target.myItemFitness = Utils.castView(view, R.id.my_item_fitness, "field 'myItemFitness'", ConstraintLayout.class);
    myItemFitnessView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_item_fitbit, "field 'myItemFitbit' and method 'onClick'");
    target.myItemFitbit = Utils.castView(view, R.id.my_item_fitbit, "field 'myItemFitbit'", ConstraintLayout.class);
    myItemFitbitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_item_logout, "field 'myItemLogout' and method 'onClick'");
    target.myItemLogout = Utils.castView(view, R.id.my_item_logout, "field 'myItemLogout'", ConstraintLayout.class);
    myItemLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only the text inside the language row is stored; the row itself is clickable but has no
    // field.
    target.languageTipTv = Utils.findRequiredViewAsType(source, R.id.language_tip, "field 'languageTipTv'", TextView.class);
    // The language and faq views are bound for clicks only, so the fragment holds no reference to
    // them.
    view = Utils.findRequiredView(source, R.id.language, "method 'onClick'");
    languageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.faq, "method 'onClick'");
    faqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local variable before the field is cleared, so the fields below
    // can still be reset.
    MyFragment target = this.target;
    // A second unbind fails here instead of working on a cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment fields stops them pointing at views after the view hierarchy is gone.
    target.myItemHeader = null;
    target.myItemUsers = null;
    target.myItemReminder = null;
    target.myItemUnit = null;
    target.myItemDevice = null;
    target.myItemFeedback = null;
    target.myItemAboutUs = null;
    target.myItemFitness = null;
    target.myItemFitbit = null;
    target.myItemLogout = null;
    target.languageTipTv = null;

    // Removing the listeners drops the views' references to the fragment through the anonymous
    // listener classes.
    myItemHeaderView.setOnClickListener(null);
    myItemHeaderView = null;
    myItemUsersView.setOnClickListener(null);
    myItemUsersView = null;
    myItemReminderView.setOnClickListener(null);
    myItemReminderView = null;
    myItemUnitView.setOnClickListener(null);
    myItemUnitView = null;
    myItemDeviceView.setOnClickListener(null);
    myItemDeviceView = null;
    myItemFeedbackView.setOnClickListener(null);
    myItemFeedbackView = null;
    myItemAboutUsView.setOnClickListener(null);
    myItemAboutUsView = null;
    myItemFitnessView.setOnClickListener(null);
    myItemFitnessView = null;
    myItemFitbitView.setOnClickListener(null);
    myItemFitbitView = null;
    myItemLogoutView.setOnClickListener(null);
    myItemLogoutView = null;
    languageView.setOnClickListener(null);
    languageView = null;
    faqView.setOnClickListener(null);
    faqView = null;

    // The base bindings are cleared last, after this class's own.
    super.unbind();
  }
}
