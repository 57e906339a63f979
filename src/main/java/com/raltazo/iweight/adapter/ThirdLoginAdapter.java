/*
 * Shows one square icon for each third-party login option and hands the tapped ThirdInfo to the
 * listener. Each row is a bare ImageView made in code, with no layout file.
 */
package com.raltazo.iweight.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raltazo.iweight.entity.ThirdInfo;

import java.util.List;

/**
 * 第三方登录图标列表
 */
public class ThirdLoginAdapter extends RecyclerView.Adapter<ThirdLoginAdapter.ThirdHolder> {

    private List<ThirdInfo> list;
    private OnItemClickListener listener;

    public ThirdLoginAdapter(List<ThirdInfo> list, OnItemClickListener listener) {
        this.list = list;
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(ThirdInfo item);
    }

    @NonNull
    @Override
    public ThirdHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Converts 48dp to pixels and truncates the result, so a density of 3 gives 144px.
        int size = (int) (48 * parent.getResources().getDisplayMetrics().density);
        ImageView icon = new ImageView(parent.getContext());
        icon.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new ThirdHolder(icon);
    }

    @Override
    public void onBindViewHolder(@NonNull ThirdHolder holder, int position) {
        ThirdInfo item = list.get(position);
        ((ImageView) holder.itemView).setImageResource(item.getIcon());
        // The lambda captures this row's item. It is set on every bind, so a recycled icon always
        // reports the option it now shows.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ThirdHolder extends RecyclerView.ViewHolder {
        ThirdHolder(ImageView itemView) {
            super(itemView);
        }
    }
}
