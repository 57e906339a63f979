/*
 * Builds each titled screen from one shell layout. onCreate inflates activity_base, takes an
 * optional header and the content view from the subclass, and appends both to ll_base_content.
 * Only then does it bind the ButterKnife fields, so views in the header and content can be bound
 * as well. setActTitle and setActTitleNotNav use the bound title and back views, so they work only
 * after super.onCreate has run.
 */
package com.raltazo.iweight.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltazo.iweight.R;

/**
 * Base of the titled screens: an app bar with a back control and a title, then the subclass's
 * header (may be null) and content, bound with ButterKnife once all of them are in place.
 */
public abstract class BaseActivity extends BaseBleprofileActivity {

    @BindView(R.id.appbar_base_activity)
    protected AppBarLayout appbarBaseActivity;
    @BindView(R.id.iv_base_back)
    ImageView ivBaseBack;
    @BindView(R.id.tv_base_title)
    TextView tvBaseTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        LinearLayout content = findViewById(R.id.ll_base_content);
        LayoutInflater inflater = LayoutInflater.from(this);
        View header = initHeaderLayout(inflater, content);
        if (header != null) {
            // The header is added before the body, so it always sits above it.
            content.addView(header);
        }
        View body = initContentLayout(inflater, content);
        if (body != null) {
            // Zero height with weight 1 lets the content fill all the space left under the app bar
            // and header.
            content.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        // Subclasses use their bound fields right after super.onCreate.
        ButterKnife.bind(this);
    }

    /**
     * 顶部头部布局，可为空
     */
    protected View initHeaderLayout(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /**
     * 内容布局
     */
    protected abstract View initContentLayout(LayoutInflater inflater, ViewGroup container);

    @OnClick(R.id.iv_base_back)
    void onBack() {
        // Goes through onBackPressed, so a subclass that blocks back blocks this control too.
        onBackPressed();
    }

    /**
     * 设置标题，带返回键
     */
    protected void setActTitle(int resId) {
        tvBaseTitle.setText(resId);
        // The two title setters differ only in this visibility, which shows or hides the back
        // control.
        ivBaseBack.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标题，不带返回键
     */
    protected void setActTitleNotNav(int resId) {
        tvBaseTitle.setText(resId);
        ivBaseBack.setVisibility(View.GONE);
    }
}
