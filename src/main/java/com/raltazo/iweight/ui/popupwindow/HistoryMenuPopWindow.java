/*
 * Builds the History menu list and hands it, with the caller's click listener, to a
 * BaseMenuAdapter set on the base class's RecyclerView.
 */
package com.raltazo.iweight.ui.popupwindow;

import android.content.Context;
import android.view.View;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.BaseMenuAdapter;
import com.raltazo.iweight.entity.MenuInfo;
import com.raltazo.iweight.ui.popupwindow.base.BaseMenuPopWindow;

import java.util.List;

/**
 * The History tab's menu: share (menu type 0), line chart (2) and bar chart (3).
 */
public class HistoryMenuPopWindow extends BaseMenuPopWindow {

    public HistoryMenuPopWindow(Context context, BaseMenuAdapter.OnMenuClickListener onMenuClickListener) {
        super(context);
        // The list ends as share, line chart, bar chart, with menu types 0, 2 and 3; type 1 is not
        // used here.
        List<MenuInfo> menuInfoList = initMenuInfoList(initMenu(R.mipmap.iv_history_line_chart, R.string.line_chart, 2));
        menuInfoList.add(initMenu(R.mipmap.iv_history_bar_chart, R.string.bar_chart, 3));
        rvBaseMenu.setAdapter(new BaseMenuAdapter(menuInfoList, onMenuClickListener));
    }

    /**
     * Runs from the base constructor, before this constructor's body, so it must not use state set
     * in this class.
     */
    @Override
    protected int initAddUserViewVisibility() {
        return View.GONE;
    }

    private MenuInfo initMenu(int icon, int title, int menuType) {
        MenuInfo menuInfo = new MenuInfo();
        menuInfo.setIcon(icon);
        menuInfo.setTitle(title);
        menuInfo.setMenuType(menuType);
        return menuInfo;
    }
}
