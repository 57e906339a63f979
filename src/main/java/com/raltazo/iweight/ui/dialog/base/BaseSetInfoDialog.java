/*
 * Base of bottom dialogs that place a subclass view between cancel and confirm buttons. onCreate
 * sets the shared layout and adds the view returned by inflateContent to its frame. It then wires
 * both buttons to the abstract onQuery and onCancel, and only after that binds ButterKnife.
 * Subclass fields bound to views therefore exist only once onCreate has run.
 */
package com.raltazo.iweight.ui.dialog.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.raltazo.iweight.R;

/**
 * 设置资料(生日, 身高, 目标)的底部弹框基类: 子类的内容夹在取消和确定之间.
 * 内容在 onCreate 中加载, 所以子类构造函数里赋值的字段在 inflateContent 中已可用.
 */
public abstract class BaseSetInfoDialog extends BaseDialog {

    protected BaseSetInfoDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set_info);
        FrameLayout content = findViewById(R.id.fl_set_info_content);
        // inflateContent must return a view without a parent, because addView attaches it here and
        // a view already attached elsewhere makes addView throw.
        content.addView(inflateContent(getContext(), content));
        findViewById(R.id.btn_set_info_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuery();
            }
        });
        findViewById(R.id.btn_set_info_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
        // 内容加入后再绑定, 子类的 @BindView 控件在内容里
        ButterKnife.bind(this);
        setLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * 加载弹框内容
     *
     * @param parent 内容的父布局, 只用于布局参数
     */
    protected abstract View inflateContent(Context context, ViewGroup parent);

    /**
     * 确定按钮, 子类自己关闭弹框
     */
    protected abstract void onQuery();

    /**
     * 取消按钮, 子类自己关闭弹框
     */
    protected abstract void onCancel();
}
