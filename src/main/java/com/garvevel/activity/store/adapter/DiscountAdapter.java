/*
 * Shows discount promotions in a RecyclerView using item_promotion_list rows. The caller sets the
 * list with setDiscountList and a DiscountActionListener with setOnItemTackListener. Each
 * DiscountBean's rate becomes a discount label, and its date range is shown. Live entries get a
 * state icon chosen from the current time, while cancelled entries show a cancel image instead.
 * Edit, cancel and row taps are forwarded by position, and cancel taps on entries that are already
 * cancelled are dropped.
 */
package com.garvevel.activity.store.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.activity.store.bean.DiscountBean;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.ui.view.TextViewFont;

import java.util.List;

public class DiscountAdapter extends RecyclerView.Adapter {
    /**
     * 上下文
     */
    Context context;
    /**
     * 视图工厂
     */
    LayoutInflater inflater;
    /**
     * Optional: every click handler checks it for null before calling it.
     */
    private DiscountActionListener actionListener;
    private List<DiscountBean> discounts;


    public DiscountAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Only replaces the reference and does not ask the RecyclerView to redraw. Visible rows change
     * once the adapter is notified or the rows rebind.
     */
    public void setDiscountList(List<DiscountBean> discounts) {
        this.discounts = discounts;
    }

    public void setOnItemTackListener(DiscountActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_promotion_list, parent, false);
        return new DiscountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        DiscountViewHolder holder = (DiscountViewHolder) viewHolder;
        final DiscountBean bean = discounts.get(position);
        // discount_rate is a string. For example, 0.85 becomes 8.5 after the times-ten step, and
        // NumberUtils.get1Str formats that before the 折 suffix is added. A null or non-numeric
        // rate makes parseDouble throw during the bind.
        double v = Double.parseDouble(bean.getDiscount_rate());
        holder.promotionNameText.setText(NumberUtils.get1Str(v * 10) + "折");
        holder.promotionDateText.setText(DateUtils.getDateFormat(bean.getStart_time()) + "-" + DateUtils.getDateFormat(bean.getEnd_time()));

        // is_delete 0 shows the entry with a timing state, and 1 swaps in the cancel image. For
        // any other value neither branch runs, so both images keep whatever visibility the
        // recycled row last had.
        if (bean.getIs_delete() == 0) {
            holder.cancelImage.setVisibility(View.GONE);
            holder.stateImage.setVisibility(View.VISIBLE);
            // Not started when the current time is before the start time, ended when the end time
            // is before the current time, in action otherwise. If both checks hold, the ended icon
            // wins because it is set second.
            boolean before = DateUtils.isBeforeDate(DateUtils.getNowTime(), bean.getStart_time());
            if (before) {
                holder.stateImage.setImageResource(R.mipmap.icon_coupon_nostart);
                holder.promotionInfoText.setTextColor(context.getResources().getColor(R.color.color_46d1a1));
            }

            boolean before1 = DateUtils.isBeforeDate(bean.getEnd_time(), DateUtils.getNowTime());
            if (before1) {
                holder.stateImage.setImageResource(R.mipmap.icon_coupon_end);
                holder.promotionInfoText.setTextColor(context.getResources().getColor(R.color.color_7c7c7c));
            }
            if (!before && !before1) {
                holder.stateImage.setImageResource(R.mipmap.icon_coupon_inaction);
                holder.promotionInfoText.setTextColor(context.getResources().getColor(R.color.color_e03725));
            }
        } else if (bean.getIs_delete() == 1) {
            holder.cancelImage.setVisibility(View.VISIBLE);
            holder.stateImage.setVisibility(View.GONE);
        }

        // The edit button reports addItem with the position captured at bind time.
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.addItem(position);
                }
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks is_delete on the captured bean, so taps on a cancelled entry never reach
                // cancleItem.
                if (actionListener != null && bean.getIs_delete() == 0) {
                    actionListener.cancleItem(position);
                }
            }
        });

        /*
         *  打折详情
         * */
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            // Taps on the rest of the row report detailItem; the edit and delete buttons have
            // their own handlers.
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.detailItem(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A list that was never set, or was set to null, counts as zero rows.
        if (discounts != null && discounts.size() > 0) {
            return discounts.size();
        }
        return 0;
    }

    class DiscountViewHolder extends RecyclerView.ViewHolder {
        TextViewFont promotionInfoText;

        TextView promotionNameText;
        TextView promotionTypeText;
        TextView promotionDateText;
        ImageView stateImage;
        /**
         * 编辑按钮
         */
        TextView editButton;

        /**
         * 删除按钮
         */
        TextView deleteButton;
        private final LinearLayout itemLayout;
        private final ImageView cancelImage;

        public DiscountViewHolder(View itemView) {
            super(itemView);
            promotionInfoText = (TextViewFont) itemView.findViewById(R.id.tv_promotion_info);

            promotionNameText = (TextView) itemView.findViewById(R.id.tv_promotion_name);
            promotionTypeText = (TextView) itemView.findViewById(R.id.tv_promotion_type);
            promotionDateText = (TextView) itemView.findViewById(R.id.tv_promotion_date);
            stateImage = (ImageView) itemView.findViewById(R.id.iv_promotion_state);
            editButton = (TextView) itemView.findViewById(R.id.tv_edit);
            deleteButton = (TextView) itemView.findViewById(R.id.tv_delete);

            // The casts require item_promotion_list to declare these ids as a LinearLayout and an
            // ImageView.
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            cancelImage = (ImageView) itemView.findViewById(R.id.iv_cancle);
        }
    }

    /**
     * All three callbacks receive the bound position, and the implementer maps it back to its own
     * list.
     */
    public interface DiscountActionListener {
        /**
         * 编辑条目
         *
         * @param position
         */
        void addItem(int position);

        /**
         * 删除条目
         *
         * @param position
         */
        void cancleItem(int position);

        /**
         * 查看促销详情
         *
         * @param position
         */
        void detailItem(int position);
    }
}
