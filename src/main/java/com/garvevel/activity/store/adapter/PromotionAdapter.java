/*
 * Lists promotions as item_promotion rows and handles their end, view and set actions. setListData
 * supplies the promotions together with store and user lists, which are only forwarded to the
 * detail screens. Each bind shows the promotion's text fields and date range, then picks which of
 * the end and set buttons are visible from the type id and state. Ending asks for confirmation and
 * then calls OverActivity, and set calls resetOrUpdate. View opens CouponDetailsActivity for types
 * 6 and 7 and PromotionActivityDetail for every other type.
 */
package com.garvevel.activity.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.store.bean.PromotionUserBean;
import com.garvevel.activity.store.promotion.CouponDetailsActivity;
import com.garvevel.activity.store.promotionview.PromotionActivityDetail;
import com.garvevel.activity.store.promotionview.bean.PromotionBean;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;
import com.garvevel.ui.dialog.CommonDialog;

import java.io.Serializable;
import java.util.List;

public class PromotionAdapter extends RecyclerView.Adapter<PromotionAdapter.PromotionViewHolder> {
    List<StoreBean> stores;
    List<PromotionBean.DataBean> promotions;
    Context context;
    /**
     * Not null-checked in the end-confirm or set handlers, so setOverListener must be called
     * before those buttons are used.
     */
    PromotionActionListener actionListener;
    SetActivityListener setActivityListener;

    private List<PromotionUserBean.DataBean> users;

    public PromotionAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the three references as given and does not notify the adapter. Only promotions
     * affects the row count.
     */
    public void setListData(List<PromotionBean.DataBean> promotions, List<StoreBean> stores, List<PromotionUserBean.DataBean> users) {
        this.promotions = promotions;
        this.stores = stores;
        this.users = users;
    }

    @Override
    public PromotionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_promotion, parent, false);
        return new PromotionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PromotionViewHolder holder, final int positon) {
        final PromotionBean.DataBean bean = promotions.get(positon);
        holder.typeNameText.setText(bean.getTypeName());
        holder.goodShowText.setText(bean.getGoodShow());
        String startTime = DateUtils.getYMDFormat(bean.getStartTime());
        String endTime = DateUtils.getYMDFormat(bean.getEndTime());
        holder.dateText.setText(startTime + "-" + endTime);
        // stateText's background is set in every branch below, using btn_round_bg only for state 1
        // and btn_round_bg_gray for all other states, so a recycled row never keeps an old
        // background.
        holder.stateText.setText(bean.getStateStr());
        holder.wordsText.setText(bean.getWords());
        // For these types both buttons are hidden first. State 1 shows end, states 2 and 3 keep
        // both hidden, and any other state shows end with set still hidden.
        if(bean.getTypeId() == 6 || bean.getTypeId() == 7){ //类型6和7不展示重启或修改活动按钮
            holder.overButton.setVisibility(View.GONE);
            holder.setButton.setVisibility(View.GONE);
            if(bean.getState() == 1){
                holder.overButton.setVisibility(View.VISIBLE);
                holder.setButton.setVisibility(View.GONE);
                holder.stateText.setBackgroundResource(R.drawable.btn_round_bg);
            }else if(bean.getState() == 2 || bean.getState() == 3){
                holder.overButton.setVisibility(View.GONE);
                holder.setButton.setVisibility(View.GONE);
                holder.stateText.setBackgroundResource(R.drawable.btn_round_bg_gray);
            }else{
                holder.overButton.setVisibility(View.VISIBLE);
                holder.stateText.setBackgroundResource(R.drawable.btn_round_bg_gray);
            }
        }else{
            // For all other types: state 0 shows end and modify, state 1 shows only end, and
            // states 2 and 3 show only restart. Any other state shows only end.
            if (bean.getState() == 0) {
                holder.overButton.setVisibility(View.VISIBLE);
                holder.setButton.setVisibility(View.VISIBLE);
                // The same button means modify in state 0 and restart in states 2 and 3. Both taps
                // call resetOrUpdate, so the listener tells them apart by the bean's state.
                holder.setButton.setText("修改活动");
                holder.stateText.setBackgroundResource(R.drawable.btn_round_bg_gray);
            } else if (bean.getState() == 1) {
                holder.overButton.setVisibility(View.VISIBLE);
                holder.setButton.setVisibility(View.GONE);
                holder.stateText.setBackgroundResource(R.drawable.btn_round_bg);
            } else if (bean.getState() == 2 || bean.getState() == 3) {
                holder.overButton.setVisibility(View.GONE);
                holder.setButton.setVisibility(View.VISIBLE);
                holder.setButton.setText("重启活动");
                holder.stateText.setBackgroundResource(R.drawable.btn_round_bg_gray);
            } else {
                holder.overButton.setVisibility(View.VISIBLE);
                holder.setButton.setVisibility(View.GONE);
                holder.stateText.setBackgroundResource(R.drawable.btn_round_bg_gray);
            }
        }

        holder.overButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the positive button ends the promotion, passing the promotion id and the
                // bound position; the negative handler does nothing.
                new CommonDialog(context).builder().setMessage("您确定要结束次活动吗")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                actionListener.OverActivity(bean.getId(), positon);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        });
        holder.checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the 6-or-7 split used for the buttons. Both screens get the same extras
                // under the same keys.
                int typeId = bean.getTypeId();
                if (typeId == 6 || typeId == 7) {
                    Intent intent = new Intent(context, CouponDetailsActivity.class);
                    intent.putExtra("typeId", typeId);
                    // While this row is bound, promotions always holds it, so PromotionBean is
                    // always attached. Stores and users are attached only when they are non-null
                    // and non-empty, so the detail screens must cope with those extras being
                    // absent.
                    if (promotions != null && promotions.size() > 0) {
                        intent.putExtra("PromotionBean", bean);
                    }
                    if (stores != null && stores.size() > 0) {
                        // The cast selects putExtra's Serializable overload; a List implementation
                        // that is not Serializable throws ClassCastException here.
                        intent.putExtra("stortList", (Serializable) stores);
                    }
                    if (users != null && users.size() > 0) {
                        intent.putExtra("userList", (Serializable) users);
                    }
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, PromotionActivityDetail.class);
                    intent.putExtra("typeId", typeId);
                    if (promotions != null && promotions.size() > 0) {
                        intent.putExtra("PromotionBean", bean);
                    }
                    if (stores != null && stores.size() > 0) {
                        intent.putExtra("stortList", (Serializable) stores);
                    }
                    if (users != null && users.size() > 0) {
                        intent.putExtra("userList", (Serializable) users);
                    }
                    context.startActivity(intent);
                }

            }
        });
        holder.setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole bean rather than a position.
                actionListener.resetOrUpdate(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null or empty promotions means no rows.
        if (promotions != null && promotions.size() > 0) {
            return promotions.size();
        }
        return 0;
    }

    public class PromotionViewHolder extends RecyclerView.ViewHolder {
        /**
         * 结束活动
         */
        private final TextView overButton;
        /**
         * 查看活动
         */
        private final TextView checkButton;
        /**
         * 设置活动
         */
        private final TextView setButton;
        private final TextView typeNameText;
        private final TextView goodShowText;
        private final TextView dateText;
        private final TextView stateText;
        private final TextView wordsText;

        /**
         * Looks up the eight views once; the casts need these ids to be TextViews in
         * item_promotion.
         */
        public PromotionViewHolder(View itemView) {
            super(itemView);
            overButton = (TextView) itemView.findViewById(R.id.tv_over_activity);
            checkButton = (TextView) itemView.findViewById(R.id.tv_check_activity);
            setButton = (TextView) itemView.findViewById(R.id.tv_set_activity);
            typeNameText = (TextView) itemView.findViewById(R.id.tv_TypeName);
            goodShowText = (TextView) itemView.findViewById(R.id.tv_GoodShow);
            dateText = (TextView) itemView.findViewById(R.id.tv_start_end_time);
            stateText = (TextView) itemView.findViewById(R.id.tv_StateStr);
            wordsText = (TextView) itemView.findViewById(R.id.tv_Words);
        }
    }

    public void setOverListener(PromotionActionListener listener) {
        this.actionListener = listener;
    }

    public void setSetListener(SetActivityListener listener) {
        this.setActivityListener = listener;
    }

    /**
     * OverActivity gets the promotion id and the bound row position, while resetOrUpdate gets the
     * bean itself.
     */
    public interface PromotionActionListener {
        /**
         * 结束活动
         */
        public void OverActivity(int id, int position);

        /**
         * 重设活动
         */
        public void resetOrUpdate(PromotionBean.DataBean dataBean);
    }

    public interface SetActivityListener {
        /**
         * 设置活动
         */
        public void setActivity();
    }
}
