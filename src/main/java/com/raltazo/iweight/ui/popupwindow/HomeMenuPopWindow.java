package com.raltazo.iweight.ui.popupwindow;

import android.content.Context;
import android.view.View;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.BaseMenuAdapter;
import com.raltazo.iweight.entity.MenuInfo;
import com.raltazo.iweight.ui.popupwindow.base.BaseMenuPopWindow;

import java.util.List;

public class HomeMenuPopWindow extends BaseMenuPopWindow {

    private List<MenuInfo> setMenuInfoList(boolean isUserModel, boolean isAdmin) {
        if (isAdmin) {
            return initMenuInfoList();
        } else if (isUserModel) {
            return initMenuInfoList(initNormalMenu());
        } else {
            return initMenuInfoList(initBabyMenu());
        }
    }

    public HomeMenuPopWindow(Context context, BaseMenuAdapter.OnMenuClickListener onMenuClickListener, boolean isUserModel, boolean isAdmin) {
        super(context);
        BaseMenuAdapter baseMenuAdapter = new BaseMenuAdapter(setMenuInfoList(isUserModel, isAdmin), onMenuClickListener);
        rvBaseMenu.setAdapter(baseMenuAdapter);
    }

    @Override
    protected int initAddUserViewVisibility() {
        return View.GONE;
    }

    private MenuInfo initBabyMenu() {
        MenuInfo menuInfo = new MenuInfo();
        menuInfo.setIcon(R.mipmap.iv_baoyingmoshi);
        menuInfo.setTitle(R.string.baoyingmoshi);
        menuInfo.setMenuType(1);
        return menuInfo;
    }

    private MenuInfo initNormalMenu() {
        MenuInfo menuInfo = new MenuInfo();
        menuInfo.setIcon(R.mipmap.home_normal_mode);
        menuInfo.setTitle(R.string.chengrenmoshi);
        menuInfo.setMenuType(4);
        return menuInfo;
    }
}
