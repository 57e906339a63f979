/*
 * Renders each ChildItem as a title, its value through HomeHeadAdapter.valueText and a label
 * naming the averaging period. The selected item's row is highlighted. setDateType changes that
 * label for every row at once.
 */
package com.raltazo.iweight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.ChildItem;

import java.util.List;

/**
 * Grid of the values of the chart point chosen on the History tab. The list is the caller's,
 * kept by reference; the selected item is the value kind the chart shows.
 */
public class RecordAdapter extends BaseAdapter {

    private List<ChildItem> items;
    /**
     * 0 day, 1 week, 2 month, 3 year: which average the values are.
     */
    private int dateType;

    public RecordAdapter(List<ChildItem> items, int dateType) {
        this.items = items;
        this.dateType = dateType;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
        // Refreshes every visible row, because each row shows the period label.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the items' own ids, so an id follows its item rather than its position.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_record, parent, false);
        }
        ChildItem item = items.get(position);
        TextView tvTitle = convertView.findViewById(R.id.tv_record_title);
        TextView tvValue = convertView.findViewById(R.id.tv_record_value);
        TextView tvAvg = convertView.findViewById(R.id.tv_record_avg);
        tvTitle.setText(item.getTitle());
        tvValue.setText(HomeHeadAdapter.valueText(context, item));
        // dateType is used as an index into the record_avg array, so it must be within that
        // array's length or this line throws.
        tvAvg.setText(context.getResources().getStringArray(R.array.record_avg)[dateType]);
        // The background is set on every call, so a recycled row never keeps a previous item's
        // highlight.
        convertView.setBackgroundResource(item.isSelected() ? R.color.record_item_selected : android.R.color.transparent);
        return convertView;
    }
}
