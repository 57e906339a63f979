/*
 * Bottom-anchored dialog that lists fitness users side by side and lets one be picked. The
 * constructor records which user is already selected. Tapping an item marks only that user as
 * selected in the caller's list and repaints the rows. The change button closes the dialog and
 * reports the chosen user's name together with the fit type. The choice is held both in the
 * position field and in the selected flags of the shared FitUser objects.
 */
package com.raltazo.iweight.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.FitUser;
import com.raltazo.iweight.ui.customview.CircleImageView;

import java.util.List;

public class FitChangeUserDialog extends Dialog {

    @BindView(R.id.rv_user_list)
    RecyclerView rvUserList;

    /**
     * Dismisses first, then reports; nothing is reported while no user is selected, that is while
     * position is -1.
     */
    @OnClick(R.id.btn_change)
    void onClick(){
        dismiss();
        if (listener != null && position != -1)
            listener.onUserChanged(typeFit, userList.get(position).getUserName());
    }

    private OnUserChangedListener listener;
    private List<FitUser> userList;
    /**
     * Index of the chosen user in userList, or -1 for none; written by the constructor and by item
     * clicks.
     */
    private int position = -1;

    private int typeFit;

    public interface OnUserChangedListener {
        void onUserChanged(int typeFit, String userName);
    }

    public FitChangeUserDialog(Context context, @FitSyncDialog.TypeFit int typeFit,
                               List<FitUser> userList, OnUserChangedListener listener) {
        super(context, R.style.SetDialog);
        this.userList = userList;
        this.listener = listener;
        // userList must be non-null here, since getPosition walks it.
        this.position = getPosition();

        this.typeFit = typeFit;
    }

    /**
     * Returns the index of the first selected user; for example, flags false, true, true give 1.
     */
    private int getPosition() {
        for (int i = 0; i < userList.size(); i++) {
            if (userList.get(i).isSelected())
                return i;
        }
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content must be set before ButterKnife.bind, which looks views up in the window, and
        // initViews needs the bound rvUserList.
        setContentView(R.layout.dialog_fit_change_user);
        setLayoutParams();
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * 初始化界面
     */
    private void initViews(){
        FitChangeUserAdapter userAdapter = new FitChangeUserAdapter();
        rvUserList.setAdapter(userAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvUserList.setLayoutManager(layoutManager);
    }

    /**
     * 重置选择项
     */
    private void resetSelected(int curSelected) {
        // Sets the flag on the given index and clears every other one, so one user at most stays
        // selected; this changes FitUser objects owned by the caller.
        for (int i = 0; i < userList.size(); i++) {
            if (i == curSelected)
                userList.get(i).setSelected(true);
            else
                userList.get(i).setSelected(false);
        }
    }

    /**
     * 设置dialog的布局参数
     */
    private void setLayoutParams() {

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Anchored to the bottom of the screen, full width, and as tall as its content.
        lp.gravity = Gravity.BOTTOM;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    public class FitChangeUserAdapter extends RecyclerView.Adapter<FitChangeUserAdapter.FitChangeUserHolder> {

        @NonNull
        @Override
        public FitChangeUserHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fit_change_user, null);
            return new FitChangeUserHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull FitChangeUserHolder holder, int position) {
            // The parameter position shadows the dialog's field here, so it is the adapter row,
            // not the selection.
            holder.civUserPhoto.setImageBitmap(userList.get(position).getUserPhoto());
            holder.tvUserName.setText(userList.get(position).getUserName());

            // The selected user's name uses the dialog_tip_frame colour; all others use gray_50.
            if (userList.get(position).isSelected())
                holder.tvUserName.setTextColor(getContext().getResources().getColor(R.color.dialog_tip_frame));
            else
                holder.tvUserName.setTextColor(getContext().getResources().getColor(R.color.gray_50));
        }

        @Override
        public int getItemCount() {
            return userList.size();
        }

        class FitChangeUserHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.civ_user_photo)
            CircleImageView civUserPhoto;
            @BindView(R.id.tv_user_name)
            TextView tvUserName;

            public FitChangeUserHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // A click writes the tapped row into the dialog's position field, re-flags the
                // list and redraws the rows, so the name colours follow the new choice.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 获取选择的item position
                        position = getLayoutPosition();
                        resetSelected(position);
                        // A full refresh is used because the previously selected row changes
                        // colour too.
                        FitChangeUserAdapter.this.notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
