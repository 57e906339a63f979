/*
 * Base of the title-bar menus. The constructor inflates a RecyclerView with a vertical linear
 * layout and leaves the adapter to subclasses through the protected rvBaseMenu. The share entry
 * that every menu starts with comes from initMenuInfoList.
 */
package com.raltazo.iweight.ui.popupwindow.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.MenuInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 标题栏右侧的弹出菜单: 一列菜单项, 子类设置菜单的适配器
 */
public abstract class BaseMenuPopWindow extends PopupWindow {

    protected RecyclerView rvBaseMenu;

    public BaseMenuPopWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_base_menu, null);
        rvBaseMenu = view.findViewById(R.id.rv_base_menu);
        rvBaseMenu.setLayoutManager(new LinearLayoutManager(context));
        // Calls the abstract method during construction, so a subclass override runs before the
        // subclass's own fields and constructor body.
        view.findViewById(R.id.tv_base_menu_add_user).setVisibility(initAddUserViewVisibility());
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * 公共菜单: 分享(菜单类型 0)
     */
    protected List<MenuInfo> initMenuInfoList() {
        MenuInfo share = new MenuInfo();
        share.setIcon(R.mipmap.iv_history_share);
        share.setTitle(R.string.share);
        share.setMenuType(0);
        // Wrapped in an ArrayList because the list from Arrays.asList has a fixed size and add on
        // it would throw; initMenuInfoList(extra) and subclasses append to the result.
        return new ArrayList<>(Arrays.asList(share));
    }

    /**
     * 公共菜单后加上 extra
     */
    protected List<MenuInfo> initMenuInfoList(MenuInfo extra) {
        List<MenuInfo> list = initMenuInfoList();
        list.add(extra);
        return list;
    }

    /**
     * "添加用户"一行的可见性
     */
    protected abstract int initAddUserViewVisibility();
}
