/*
 * Builds the home screen's menu popup: the constructor picks a menu list from the two mode flags
 * and hands it, with the click listener, to a BaseMenuAdapter set on the inherited rvBaseMenu,
 * while the add-user view is reported to the base class as GONE.
 */
package com.raltazo.iweight.ui.popupwindow;

import android.content.Context;
import android.view.View;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.BaseMenuAdapter;
import com.raltazo.iweight.entity.MenuInfo;
import com.raltazo.iweight.ui.popupwindow.base.BaseMenuPopWindow;

import java.util.List;

public class HomeMenuPopWindow extends BaseMenuPopWindow {

    /**
     * A baby user gets only the base list; otherwise the extra entry is the opposite mode, so
     * isBabyMode true adds the menu of type 4 and false adds the menu of type 1.
     */
    private List<MenuInfo> buildMenuInfoList(boolean isBabyMode, boolean isBabyUser) {
        if (isBabyUser) {
            return initMenuInfoList();
        } else if (isBabyMode) {
            return initMenuInfoList(initNormalMenu());
        } else {
            return initMenuInfoList(initBabyMenu());
        }
    }

    public HomeMenuPopWindow(Context context, BaseMenuAdapter.OnMenuClickListener onMenuClickListener, boolean isBabyMode, boolean isBabyUser) {
        super(context);
        rvBaseMenu.setAdapter(new BaseMenuAdapter(buildMenuInfoList(isBabyMode, isBabyUser), onMenuClickListener));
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
