/*
 * Feeds an expandable RecyclerView with two kinds of group: a body-data group whose children are
 * ChildItem rows, and a curve group whose single child draws curveDataList as a line chart. The
 * group's type field decides the child count, the child view type, which holder is created and how
 * it is bound. Taps leave through OnGroupClickListener, either as the tapped ChildItem or as a
 * request for the history record. The group list is kept by reference.
 */
package com.raltazo.iweight.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.ChildItem;
import com.raltazo.iweight.entity.GroupItem;
import com.raltazo.iweight.entity.HistoryCurveData;
import com.raltazo.iweight.utils.DataUtils;
import com.raltazo.iweight.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页底部可展开的列表: 组 0 为身体数据(每项一行), 组 1 为体重曲线(一行, 带"历史记录"入口)
 */
public class HomeFooterAdapter extends AbstractExpandableItemAdapter<HomeFooterAdapter.GroupHolder, RecyclerView.ViewHolder> {

    /**
     * This group type gets a single curve child. Any other value is treated as a list of ChildItem
     * children.
     */
    private static final int TYPE_CURVE = 1;

    private List<GroupItem> groupItems;
    private OnGroupClickListener listener;

    public HomeFooterAdapter(List<GroupItem> groupItems, boolean isBaby, OnGroupClickListener listener) {
        this.groupItems = groupItems;
        this.listener = listener;
        // 可展开列表的包装适配器要求稳定的 id
        setHasStableIds(true);
    }

    @Override
    public int getGroupCount() {
        return groupItems.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        GroupItem group = groupItems.get(groupPosition);
        // A curve group always has exactly one child, whatever its childrenItem holds. A body-data
        // group with five items has five children.
        return group.type == TYPE_CURVE ? 1 : group.childrenItem.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids come from GroupItem.id, so two groups that share an id would break the stable
        // ids set in the constructor.
        return groupItems.get(groupPosition).id;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only positions within their group, so the same ids repeat in every group.
        return childPosition;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        // The child view type is the group's type, so onCreateChildViewHolder receives TYPE_CURVE
        // for the curve child and the body-data type for all other children.
        return groupItems.get(groupPosition).type;
    }

    @Override
    public GroupHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_group, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_CURVE) {
            return new CurveHolder(inflater.inflate(R.layout.item_home_curve, parent, false));
        }
        return new ChildHolder(inflater.inflate(R.layout.item_home_child, parent, false));
    }

    @Override
    public void onBindGroupViewHolder(GroupHolder holder, int groupPosition, int viewType) {
        GroupItem group = groupItems.get(groupPosition);
        if (group.type == TYPE_CURVE) {
            holder.tvTitle.setText(R.string.weight_curve);
            // The date is cleared so that a holder recycled from the body-data group does not keep
            // its old date.
            holder.tvDate.setText("");
        } else {
            holder.tvTitle.setText(R.string.body_data);
            // Date and time are shown together only when a date exists. An empty or null date
            // leaves the line blank.
            holder.tvDate.setText(TextUtils.isEmpty(group.date) ? "" : group.date + " " + group.time);
        }
        // The expand state comes from flags the expandable wrapper sets on the holder, so the
        // arrow points up when the group is open and down when it is closed.
        boolean expanded = (holder.getExpandStateFlags() & ExpandableItemConstants.STATE_FLAG_IS_EXPANDED) != 0;
        holder.tvArrow.setText(expanded ? "\u25B2" : "\u25BC");
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int viewType) {
        GroupItem group = groupItems.get(groupPosition);
        // The holder's class, not viewType, picks the branch. The two always agree, because the
        // child view type follows the group's type.
        if (holder instanceof CurveHolder) {
            CurveHolder curveHolder = (CurveHolder) holder;
            curveHolder.curveView.setData(group.curveDataList, group.unit);
            curveHolder.tvRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onRecordListener();
                }
            });
        } else {
            // item is final so the listener captures this child. Listeners are set on every bind,
            // so a recycled row always reports the item it currently shows.
            final ChildItem item = group.childrenItem.get(childPosition);
            ChildHolder childHolder = (ChildHolder) holder;
            childHolder.tvTitle.setText(item.getTitle());
            // Uses HomeHeadAdapter.valueText, so a missing value shows the same placeholder here
            // as in the header row.
            childHolder.tvValue.setText(HomeHeadAdapter.valueText(holder.itemView.getContext(), item));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onListChildItemClick(item);
                }
            });
        }
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(GroupHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Every tap on a group header may expand or collapse it.
        return true;
    }

    public static class GroupHolder extends AbstractExpandableItemViewHolder {
        TextView tvTitle;
        TextView tvDate;
        TextView tvArrow;

        GroupHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_home_group_title);
            tvDate = view.findViewById(R.id.tv_home_group_date);
            tvArrow = view.findViewById(R.id.tv_home_group_arrow);
        }
    }

    static class ChildHolder extends AbstractExpandableItemViewHolder {
        TextView tvTitle;
        TextView tvValue;

        ChildHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_home_child_title);
            tvValue = view.findViewById(R.id.tv_home_child_value);
        }
    }

    static class CurveHolder extends AbstractExpandableItemViewHolder {
        CurveView curveView;
        TextView tvRecord;

        CurveHolder(View view) {
            super(view);
            // The chart is built in code and added to the fl_home_curve frame once per holder,
            // then reused on every later bind.
            curveView = new CurveView(view.getContext());
            ((FrameLayout) view.findViewById(R.id.fl_home_curve)).addView(curveView);
            tvRecord = view.findViewById(R.id.tv_home_curve_record);
        }
    }

    /**
     * 体重曲线: 按时间从左到右的折线, 标出最高和最低值
     */
    static class CurveView extends View {
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * The list starts empty, so a draw that happens before setData shows the placeholder text
         * instead of failing.
         */
        private List<HistoryCurveData> dataList = new ArrayList<>();
        private byte unit;

        CurveView(Context context) {
            super(context);
            linePaint.setColor(0xFF1E88E5);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(DensityUtils.dp2px(context, 2));
            textPaint.setColor(0xFF555555);
            textPaint.setTextSize(DensityUtils.dp2px(context, 11));
            setMinimumHeight(DensityUtils.dp2px(context, 140));
        }

        void setData(List<HistoryCurveData> list, byte unit) {
            this.dataList = list;
            this.unit = unit;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // A 20dp margin on every side holds the point markers and labels; w and h are the
            // plotting area inside that margin.
            int pad = DensityUtils.dp2px(getContext(), 20);
            float w = getWidth() - 2 * pad;
            float h = getHeight() - 2 * pad;
            if (dataList.isEmpty()) {
                canvas.drawText(getContext().getString(R.string.zanwu), pad, getHeight() / 2f, textPaint);
                return;
            }
            // Finds the lowest and highest weight, which set the scale of the vertical axis.
            float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
            for (HistoryCurveData data : dataList) {
                min = Math.min(min, data.getWeight());
                max = Math.max(max, data.getWeight());
            }
            // Equal weights would give a zero range. 1 is used instead, which puts every point at
            // the bottom of the area.
            float range = max - min == 0 ? 1 : max - min;
            Path path = new Path();
            for (int i = 0; i < dataList.size(); i++) {
                // Points are spread evenly by index, not by date. With a width of 300 and three
                // points, x is pad plus 0, 150 and 300; a single point sits in the middle.
                float x = pad + (dataList.size() == 1 ? w / 2 : w * i / (dataList.size() - 1));
                // y grows downward on a canvas, so the weight's fraction of the range is taken
                // away from the bottom. With weights 60, 62 and 64 and h of 100, y is pad plus
                // 100, 50 and 0.
                float y = pad + h - (dataList.get(i).getWeight() - min) / range * h;
                if (i == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
                // Each point also gets a circle whose radius is 1.5 times the stroke width. It is
                // drawn with the stroke paint, so only its outline shows.
                canvas.drawCircle(x, y, linePaint.getStrokeWidth() * 1.5f, linePaint);
            }
            canvas.drawPath(path, linePaint);
            // The highest weight is labelled in the top margin and the lowest at the bottom edge,
            // both starting at the left edge. The value passed to getWeightStr is the weight times
            // 10.
            canvas.drawText(DataUtils.getWeightStr(max * 10, unit, null, getContext()), 0, pad - 4, textPaint);
            canvas.drawText(DataUtils.getWeightStr(min * 10, unit, null, getContext()), 0, getHeight() - 4, textPaint);
        }
    }

    public interface OnGroupClickListener {
        void onListChildItemClick(ChildItem element);

        void onRecordListener();
    }
}
