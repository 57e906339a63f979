/*
 * Connects LoginActivity's annotated fields to views found under a source view, and routes clicks
 * on eight of them to its onClick through debouncing listeners. The constructor looks up each id
 * once, casts the view to the field type, and keeps each clickable view in its own field so unbind
 * can remove its listener. unbind may run only once: it clears target first, then the activity's
 * view fields and the listeners, and a second call throws IllegalStateException.
 */
package com.raltazo.iweight.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raltazo.iweight.R;
import com.raltazo.iweight.ui.base.BaseActivity_ViewBinding;

public class LoginActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Non-null from construction until unbind, and checked there to detect a repeated call.
     */
    private LoginActivity target;

    /**
     * This and the other view fields below are kept only so unbind can detach their click
     * listeners.
     */
    private View viewRegiter;

    private View viewLogin;

    private View viewClearAddress;

    private View viewClearPassword;

    private View viewPasswordMode;

    private View viewRegisterButton;

    private View viewPrivacy;

    private View viewLoginAttempt;


    /**
     * Uses the window's decor view as the search root, so every required id has to be present in
     * the activity's content.
     */
    public LoginActivity_ViewBinding(LoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(LoginActivity target,  View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView fails with an error quoting this description when the id is missing,
        // and castView fails the same way when the view is not a TextView.
        view = Utils.findRequiredView(source, R.id.tv_regiter, "field 'tvRegiter' and method 'onClick'");
        target.tvRegiter = Utils.castView(view, R.id.tv_regiter, "field 'tvRegiter'", TextView.class);
        viewRegiter = view;
        // DebouncingOnClickListener drops a click that comes right after another, so a quick
        // double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onClick'");
        target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
        viewLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // Views with no click handling are found and cast in one step.
        target.etLoginAddress = Utils.findRequiredViewAsType(source, R.id.et_login_address, "field 'etLoginAddress'", EditText.class);

        view = Utils.findRequiredView(source, R.id.iv_login_clear_address, "field 'ivLoginClearAddress' and method 'onClick'");
        target.ivLoginClearAddress = Utils.castView(view, R.id.iv_login_clear_address, "field 'ivLoginClearAddress'", ImageView.class);
        viewClearAddress = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.etLoginPassword = Utils.findRequiredViewAsType(source, R.id.et_login_password, "field 'etLoginPassword'", EditText.class);

        view = Utils.findRequiredView(source, R.id.iv_login_clear_password, "field 'ivLoginClearPassword' and method 'onClick'");
        target.ivLoginClearPassword = Utils.castView(view, R.id.iv_login_clear_password, "field 'ivLoginClearPassword'", ImageView.class);
        viewClearPassword = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_passwordmode, "field 'tvPasswordmode' and method 'onClick'");
        target.tvPasswordmode = Utils.castView(view, R.id.tv_passwordmode, "field 'tvPasswordmode'", TextView.class);
        viewPasswordMode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // These two are plain View fields, so no cast is needed.
        target.viewAddress = Utils.findRequiredView(source, R.id.view_address, "field 'viewAddress'");
        target.viewPassword = Utils.findRequiredView(source, R.id.view_password, "field 'viewPassword'");

        view = Utils.findRequiredView(source, R.id.btn_login_register, "field 'btnLoginRegister' and method 'onClick'");
        target.btnLoginRegister = Utils.castView(view, R.id.btn_login_register, "field 'btnLoginRegister'", Button.class);
        viewRegisterButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.rvThirdLogin = Utils.findRequiredViewAsType(source, R.id.rv_third_login, "field 'rvThirdLogin'", RecyclerView.class);
        target.tvPrivacy = Utils.findRequiredViewAsType(source, R.id.tv_privacy, "field 'tvPrivacy'", TextView.class);

        view = Utils.findRequiredView(source, R.id.iv_privacy, "field 'ivPrivacy' and method 'onClick'");
        target.ivPrivacy = Utils.castView(view, R.id.iv_privacy, "field 'ivPrivacy'", ImageView.class);
        viewPrivacy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.ll_login_third_title = Utils.findRequiredViewAsType(source, R.id.ll_login_third_title, "field 'll_login_third_title'", LinearLayout.class);

        // tv_login_attempt has no field in the activity, so only its click is bound and the view
        // kept for unbind.
        view = Utils.findRequiredView(source, R.id.tv_login_attempt, "method 'onClick'");
        viewLoginAttempt = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // target is cleared before anything else, so a repeated unbind throws instead of touching
        // fields that are already null.
        this.target = null;

        target.tvRegiter = null;
        target.tvLogin = null;
        target.etLoginAddress = null;
        target.ivLoginClearAddress = null;
        target.etLoginPassword = null;
        target.ivLoginClearPassword = null;
        target.tvPasswordmode = null;
        target.viewAddress = null;
        target.viewPassword = null;
        target.btnLoginRegister = null;
        target.rvThirdLogin = null;
        target.tvPrivacy = null;
        target.ivPrivacy = null;
        target.ll_login_third_title = null;

        // Removing the listeners stops the views from keeping references to the activity after
        // unbinding.
        viewRegiter.setOnClickListener(null);
        viewRegiter = null;
        viewLogin.setOnClickListener(null);
        viewLogin = null;
        viewClearAddress.setOnClickListener(null);
        viewClearAddress = null;
        viewClearPassword.setOnClickListener(null);
        viewClearPassword = null;
        viewPasswordMode.setOnClickListener(null);
        viewPasswordMode = null;
        viewRegisterButton.setOnClickListener(null);
        viewRegisterButton = null;
        viewPrivacy.setOnClickListener(null);
        viewPrivacy = null;
        viewLoginAttempt.setOnClickListener(null);
        viewLoginAttempt = null;

        // The base binding is released last, after this class's own fields and listeners.
        super.unbind();
    }
}
