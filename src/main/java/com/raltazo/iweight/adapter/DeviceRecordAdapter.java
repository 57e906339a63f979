/*
 * Shows weight records as RecyclerView rows, each with the record's date and time and a nested
 * swipe list of the users that DataUtils.confirmData matches to that record. Swiping a nested item
 * reveals a delete button. Deleting removes the data through the DAO, removes it from both the
 * nested list and the outer list, refreshes both adapters and then tells the listener. The outer
 * lists are the caller's own objects and are changed in place.
 */
package com.raltazo.iweight.adapter;

import aicare.net.cn.iweightlibrary.entity.FatData;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.UserInfo;
import com.raltazo.iweight.utils.DataUtils;
import com.raltazo.iweight.utils.DensityUtils;

import java.util.List;

public class DeviceRecordAdapter extends RecyclerView.Adapter<DeviceRecordAdapter.DeviceRecordHolder>{

    private List<UserInfo> userInfoList;
    private List<FatData> dataList;
    private Context context;
    private UserInfosSQLiteDAO userDao;
    private OnDeviceRecordDeleteListener listener;

    public DeviceRecordAdapter(List<UserInfo> userInfoList, List<FatData> fatDataList, UserInfosSQLiteDAO userDao, OnDeviceRecordDeleteListener listener){
        this.userInfoList = userInfoList;
        this.dataList = fatDataList;
        this.userDao = userDao;
        this.listener = listener;
    }

    @Override
    public DeviceRecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is stored here because the swipe menu creator built in onBindViewHolder
        // needs it for the menu item and the dp conversion; a holder is always created before it
        // is bound.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_device_record, parent, false);
        return new DeviceRecordHolder(view);
    }

    @Override
    public void onBindViewHolder(DeviceRecordHolder holder, int position) {
        FatData fatData = dataList.get(position);
        holder.itemTvDeviceRecordTime.setText(fatData.getDate() + "  " + fatData.getTime());

        // userList and adapter are final so the menu click listener below can use them; every bind
        // builds a fresh nested adapter, creator and listener for this row.
        final List<UserInfo> userList = DataUtils.confirmData(userInfoList, fatData);

        final DeviceRecordItemAdapter adapter = new DeviceRecordItemAdapter(userList);

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                // The delete button is 54 dp wide, converted to pixels for the current screen
                // density.
                deleteItem.setWidth(DensityUtils.dp2px(context, 54));
                deleteItem.setIcon(R.mipmap.delete_record_data);
                menu.addMenuItem(deleteItem);
            }
        };

        holder.itemLvDeviceRecord.setMenuCreator(creator);
        holder.itemLvDeviceRecord.setAdapter(adapter);

        holder.itemLvDeviceRecord.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                UserInfo info = userList.get(position);
                switch (index) {
                    case 0:
                        // The row is deleted from the user's data table, keyed by the record's
                        // date and time. It is then removed from the nested list and from dataList
                        // so both adapters redraw without it, and only after that is the listener
                        // notified.
                        userDao.deleteSingleData(info.getDataTableName(), info.getFatData().getDate(), info.getFatData().getTime());
                        userList.remove(info);
                        adapter.notifyDataSetChanged();
                        dataList.remove(info.getFatData());
                        DeviceRecordAdapter.this.notifyDataSetChanged();
                        listener.onDeviceRecordDelete();
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class DeviceRecordHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.item_tv_device_record_time)
        TextView itemTvDeviceRecordTime;
        @BindView(R.id.item_lv_device_record)
        SwipeMenuListView itemLvDeviceRecord;

        DeviceRecordHolder(View view){
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    public interface OnDeviceRecordDeleteListener{

        void onDeviceRecordDelete();

    }

}
