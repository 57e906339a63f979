/*
 * Shared two-button dialog. onCreate inflates dialog_set, binds its views with ButterKnife and
 * hides the title, and clicks on OK and Cancel are routed to the abstract ok and onCancel.
 * Subclasses fill the title, message or input field through the protected setters, and can relabel
 * or hide buttons. The setters use the bound views, so they only work after onCreate has run. The
 * message text and the edit field are shown one at a time: setting either one hides the other.
 */
package com.raltazo.iweight.ui.dialog.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltazo.iweight.R;

/**
 * 基本的设置类提醒
 */
@SuppressWarnings("unused")
public abstract class SetBaseDialog extends BaseDialog {

    protected Context context;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_dialog_tips)
    TextView tvDialogTips;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_ok)
    Button btnOk;
    @BindView(R.id.et_dialog_tips)
    protected EditText etDialogTips;

    /**
     * Dispatches by view id; ids other than the two buttons are ignored.
     */
    @OnClick({R.id.btn_cancel, R.id.btn_ok})
    void onClick(View v){
        switch (v.getId()){
            case R.id.btn_ok:
                ok();
                break;
            case R.id.btn_cancel:
                onCancel();
                break;
            default:
                break;
        }
    }

    public SetBaseDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 创建时调用，加载布局并绑定控件
     * @param savedInstanceState 暂存数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        // The title starts hidden; setTvTitle only sets the text and does not make it visible
        // again.
        tvTitle.setVisibility(View.GONE);
    }

    /**
     * 取消函数
     */
    protected abstract void onCancel();

    /**
     * OK按钮功能函数
     */
    protected abstract void ok();

    /**
     * 设置标题内容
     * @param title 内容
     */
    protected void setTvTitle(String title){
        tvTitle.setText(title);
    }

    protected void setTitleBold(boolean bold){
        // Passing false leaves any earlier bold setting in place.
        if (bold)
            tvTitle.getPaint().setFakeBoldText(true);
    }

    protected void setBtnCancelTextColor(){
        btnCancel.setTextColor(context.getResources().getColorStateList(R.drawable.dialog_set_ok_text_color));
    }

    /**
     * 设置标题不可见
     */
    protected void setTvTitleGone(){
        tvTitle.setVisibility(View.GONE);
    }

    /**
     * 设置标题内容
     * @param resID 内容
     */
    protected void setTvTitle(int resID){
        tvTitle.setText(resID);
    }

    /**
     * 设置提示内容
     * @param resID 提示内容
     */
    protected void setTvDialogTips(int resID){
        tvDialogTips.setText(resID);
        etDialogTips.setVisibility(View.GONE);
    }

    /**
     * 设置提示内容
     * @param content 提示内容
     */
    protected void setTvDialogTips(String content){
        tvDialogTips.setText(content);
        etDialogTips.setVisibility(View.GONE);
    }

    /**
     * 设置取消键内容
     *
     * @param resID 内容
     */
    protected void setBtnCancelText(int resID) {
        btnCancel.setText(resID);
    }

    protected void setBtnOkText(int resID){
        btnOk.setText(resID);
    }
    protected void setBtnCancelText(String text) {
        btnCancel.setText(text);
    }
    protected void setBtnOkText(String text){
        btnOk.setText(text);
    }

    /**
     * The remaining OK button gets the single-button background; setBtnOkGone does the same for
     * Cancel.
     */
    protected void setBtnCancelGone(){
        btnCancel.setVisibility(View.GONE);
        btnOk.setBackground(context.getResources().getDrawable(R.drawable.dialog_set_btn_bg));
    }
    protected void setBtnOkGone(){
        btnOk.setVisibility(View.GONE);
        btnCancel.setBackground(context.getResources().getDrawable(R.drawable.dialog_set_btn_bg));
    }

    /**
     * The hint is always set, but content replaces the text only when it is non-empty, and the
     * cursor is placed after it; for example, content "65" puts the cursor at position 2.
     */
    protected void setEtDialogTips(String content, String hint){
        etDialogTips.setHint(hint);
        if (!TextUtils.isEmpty(content)){
            etDialogTips.setText(content);
            etDialogTips.setSelection(content.length());
        }
        tvDialogTips.setVisibility(View.GONE);
    }

    /**
     * 两个按钮都不可见
     */
    protected void setNoBtn(){
        // With both buttons gone, no click can reach ok or onCancel, and the dialog is
        // non-cancelable, so it has to be dismissed from code.
        btnCancel.setVisibility(View.GONE);
        btnOk.setVisibility(View.GONE);
    }
}
