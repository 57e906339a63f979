/*
 * Base for the app's dialogs. It applies the SetDialog theme by default, and in onCreate it
 * removes the title bar and makes the dialog non-cancelable. setLayoutParams sizes the window and
 * docks full-width dialogs at the bottom with the AnimBottom animation.
 */
package com.raltazo.iweight.ui.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.raltazo.iweight.R;

/**
 * 提示框基类
 */
public abstract class BaseDialog extends Dialog {

    protected BaseDialog(Context context){
        this(context, R.style.SetDialog);
    }

    protected BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * 点击取消确定后事件
     */
    public interface OnSettingListener{

        void toSettings(int requestCode);

        void cancel(int requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before content is set, so subclasses must call
        // setContentView only after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key does not dismiss the dialog, so subclasses close it themselves with
        // dismiss.
        setCancelable(false);
    }

    /**
     * setLayoutParams(MATCH_PARENT, MATCH_PARENT) gives full width, wrapped height and bottom
     * gravity. An explicit pixel size is kept as given, with the window's existing gravity.
     */
    protected void setLayoutParams(int width, int height){

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        params.width = width == ViewGroup.LayoutParams.MATCH_PARENT ?
                ViewGroup.LayoutParams.MATCH_PARENT : width;
        // 高度传入MATCH_PARENT时按WRAP_CONTENT处理
        params.height = height == ViewGroup.LayoutParams.MATCH_PARENT ?
                ViewGroup.LayoutParams.WRAP_CONTENT : height;

        // Only a full-width request changes gravity and the window animation.
        if (width == ViewGroup.LayoutParams.MATCH_PARENT){
            params.gravity = Gravity.BOTTOM;
            window.setWindowAnimations(R.style.AnimBottom);
        }
        window.setAttributes(params);
    }
}
