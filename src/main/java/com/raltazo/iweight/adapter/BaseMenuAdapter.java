/*
 * Shows a list of MenuInfo rows, each a title with its icon at the text's start, and reports the
 * tapped row's menu type through OnMenuClickListener. The list is kept by reference, so the caller
 * must call a notify method after changing it.
 */
package com.raltazo.iweight.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.MenuInfo;

import java.util.List;

/**
 * 弹出菜单的列表, 点击一项时把它的菜单类型交给 listener
 */
public class BaseMenuAdapter extends RecyclerView.Adapter<BaseMenuAdapter.MenuHolder> {

    private List<MenuInfo> menuInfoList;
    private OnMenuClickListener listener;

    public BaseMenuAdapter(List<MenuInfo> menuInfoList, OnMenuClickListener listener) {
        this.menuInfoList = menuInfoList;
        this.listener = listener;
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_base_menu, parent, false);
        return new MenuHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuHolder holder, int position) {
        // menuInfo is final so the click listener made below captures this row's item. The
        // listener is set again on every bind, so a recycled holder never reports the item it
        // showed before.
        final MenuInfo menuInfo = menuInfoList.get(position);
        holder.tvMenu.setText(menuInfo.getTitle());
        // The icon goes at the start of the text, which is the left in left-to-right layouts, with
        // no drawable on the other three sides.
        holder.tvMenu.setCompoundDrawablesRelativeWithIntrinsicBounds(menuInfo.getIcon(), 0, 0, 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMenuClick(menuInfo.getMenuType());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return menuInfoList.size();
    }

    static class MenuHolder extends RecyclerView.ViewHolder {
        TextView tvMenu;

        MenuHolder(View view) {
            super(view);
            tvMenu = view.findViewById(R.id.tv_base_menu);
        }
    }

    public interface OnMenuClickListener {
        void onMenuClick(int menuType);
    }
}
