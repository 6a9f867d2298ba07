/*
 * Shows a bottom popup listing promotion users in a RecyclerView and reports which row was tapped.
 * builder inflates the layout, sets a vertical linear layout manager, wires root and cancel taps
 * to dismiss and creates the window. setAdapterData then creates a fresh UserAdapter for the given
 * users, and setOnClick must follow it, since it sets the item listener on that adapter. A tap on
 * a bound row goes from the view holder's click listener to ItemClickListener, which passes the
 * position to the caller's ShareSelectListener and then dismisses.
 */
package com.garvevel.ui.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvevel.activity.store.bean.PromotionUserBean;
import com.garvevel.bianligou.R;
import com.garvevel.ui.popup.SharePopup.ShareSelectListener;

import java.util.List;

/**
 * 用户列表选择弹窗
 */
public class UserListPopup {

    private final View anchorView;
    private final Context context;
    private PopupWindow popupWindow;

    private RecyclerView recyclerView;
    private UserAdapter adapter;

    public UserListPopup(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
    }

    public UserListPopup builder() {

        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_list_user, null);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The root fills the window, so taps outside the list and the cancel button close the
        // popup.
        contentView.findViewById(R.id.lin_popup_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.anim_popu);
        return this;
    }

    /**
     * Replaces any previous adapter, so a listener set earlier through setOnClick goes with the
     * old one; needs builder first for recyclerView.
     */
    public UserListPopup setAdapterData(Context context, List<PromotionUserBean.DataBean> users) {

        adapter = new UserAdapter(context, users);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        return this;
    }

    public UserListPopup show() {
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        return this;
    }

    /**
     * Must run after setAdapterData, since it sets the listener on the adapter created there.
     */
    public UserListPopup setOnClick(final ShareSelectListener listener) {
        adapter.setOnItemClickLitener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The caller is told the position before the popup is dismissed.
                listener.getItemClick(position);

                popupWindow.dismiss();
            }

            // Long presses are consumed by the adapter but do nothing here.
            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        return this;
    }


    class UserAdapter extends RecyclerView.Adapter<UserViewHolder> {

        private final Context context;
        private final List<PromotionUserBean.DataBean> users;

        /**
         * Null until setOnItemClickLitener; rows bound while it is null get no click or long-click
         * handlers.
         */
        private ItemClickListener itemClickListener;


        public void setOnItemClickLitener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public UserAdapter(Context context, List<PromotionUserBean.DataBean> users) {
            this.context = context;
            this.users = users;
        }


        @Override
        public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            UserViewHolder holder = new UserViewHolder(View.inflate(context, R.layout.pop_item_listuser, null));
            return holder;
        }

        @Override
        public void onBindViewHolder(final UserViewHolder holder, final int position) {

            // Appending an empty string turns the value into text, showing "null" if it is null.
            holder.nameView.setText(users.get(position).getValue() + "");

            // Listeners are attached only at bind time, so rows bound before setOnClick stay
            // unclickable until they are bound again.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The holder's layout position is read at click time rather than the
                        // captured position, which can be stale after the list changes.
                        int pos = holder.getLayoutPosition();
                        itemClickListener.onItemClick(holder.itemView, pos);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getLayoutPosition();
                        itemClickListener.onItemLongClick(holder.itemView, pos);
                        // Returning true consumes the long press, so no normal click follows it.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            int itemCount = 0;
            if (users != null && users.size() > 0) {
                itemCount = users.size();
            }

            return itemCount;
        }

    }

    class UserViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public UserViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_user);
        }
    }

    /**
     * Both callbacks receive the row view and its layout position.
     */
    public interface ItemClickListener {

        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
