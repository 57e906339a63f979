/*
 * Shows a horizontal row of ChildItem values, each value above its title, and reports taps through
 * OnHeaderClickListener. Items are sized so that up to three fill the parent's width. valueText is
 * shared with the footer and record lists.
 */
package com.raltazo.iweight.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.ChildItem;

import java.util.List;

/**
 * 首页顶部横向的一行数据: 数值在上, 名称在下
 */
public class HomeHeadAdapter extends RecyclerView.Adapter<HomeHeadAdapter.HeadHolder> {

    private List<ChildItem> items;
    private OnHeaderClickListener listener;

    public HomeHeadAdapter(List<ChildItem> items, OnHeaderClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public HeadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_header, parent, false);
        // 最多三项平分一行
        int width = parent.getMeasuredWidth() / Math.max(1, Math.min(items.size(), 3));
        // Before the parent is measured its width is 0, and then the item keeps the width from its
        // own layout.
        if (width > 0) {
            view.getLayoutParams().width = width;
        }
        return new HeadHolder(view);
    }

    @Override
    public void onBindViewHolder(HeadHolder holder, int position) {
        final ChildItem item = items.get(position);
        holder.tvTitle.setText(item.getTitle());
        holder.tvValue.setText(valueText(holder.itemView.getContext(), item));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHeaderClick(item);
                }
            }
        });
    }

    /**
     * 数值加单位, 没有数值时为"暂无"
     */
    public static String valueText(Context context, ChildItem item) {
        // An empty or null value gives the zanwu string. Otherwise the value and unit are joined
        // with no space, so "65.2" and "kg" give "65.2kg".
        return TextUtils.isEmpty(item.getValue()) ? context.getString(R.string.zanwu) : item.getValue() + item.getUnit();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class HeadHolder extends RecyclerView.ViewHolder {
        TextView tvValue;
        TextView tvTitle;

        HeadHolder(View view) {
            super(view);
            tvValue = view.findViewById(R.id.tv_home_head_value);
            tvTitle = view.findViewById(R.id.tv_home_head_title);
        }
    }

    public interface OnHeaderClickListener {
        void onHeaderClick(ChildItem element);
    }
}
