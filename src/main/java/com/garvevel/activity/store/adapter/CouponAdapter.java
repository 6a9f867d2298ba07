/*
 * Shows a list of coupons in a RecyclerView, with one item_coupon_list row for each CouponBean.
 * The caller hands over the list through setCouponList, which redraws every row, and registers a
 * CouponItemListener to hear edit and delete taps. Each bind fills in the type label, the amount,
 * the threshold and the date range. It then picks a state icon and text colour by comparing the
 * current time with the coupon's start and end times. Taps report only the row position, so the
 * listener must look the coupon up in the same list it passed in.
 */
package com.garvevel.activity.store.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevel.activity.store.bean.CouponBean;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;
import com.garvevel.ui.view.TextViewFont;

import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter {
    /**
     * 上下文
     */
    Context context;
    /**
     * 视图工厂
     */
    LayoutInflater inflater;
    /**
     * Optional: both button handlers check it for null, so taps made before setOnItemTackListener
     * is called are ignored.
     */
    private CouponItemListener listener;
    /**
     * Set only through setCouponList and null until then; getItemCount treats null as an empty
     * list.
     */
    List<CouponBean> coupons;


    public CouponAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setOnItemTackListener(CouponItemListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list reference as given and calls notifyDataSetChanged so every visible
     * row rebinds. Later edits to that same list need another notify before they show.
     */
    public void setCouponList(List<CouponBean> coupons) {
        this.coupons = coupons;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.item_coupon_list, parent, false);
        return new CouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        CouponViewHolder couponHolder = (CouponViewHolder) viewHolder;
        // RecyclerView only asks for positions below getItemCount, so coupons is non-null whenever
        // this runs.
        final CouponBean bean = coupons.get(position);
        // Type 3 gets its own availability label; every other type value, including unknown ones,
        // gets the other label.
        if (bean.getType() == 3) {
            couponHolder.couponTypeText.setText("首但满减可用");
        } else {
            couponHolder.couponTypeText.setText("全部商品可用");
        }
        // For example, a hongbao value of 5 and a limit value of 50 show as -5 and 满50元可用.
        couponHolder.couponMoneyText.setText("-" + bean.getHongbao_value());
        couponHolder.couponConditionText.setText("满" + bean.getLimit_value() + "元可用");
        couponHolder.couponDateText.setText(DateUtils.getDateFormat(bean.getStart_time()) + "-" + DateUtils.getDateFormat(bean.getEnd_time()));

        // State takes two checks: the current time against the start time, then the end time
        // against the current time. With start 10, end 20 and now 15, neither holds, so the third
        // branch sets the in-action icon and colour. If both held, the end icon would win because
        // it is set second.
        boolean before = DateUtils.isBeforeDate(DateUtils.getNowTime(), bean.getStart_time());
        if (before) {
            couponHolder.couponStateImage.setImageResource(R.mipmap.icon_coupon_nostart);
            couponHolder.couponInfoText.setTextColor(context.getResources().getColor(R.color.color_46d1a1));
        }
        boolean before1 = DateUtils.isBeforeDate(bean.getEnd_time(), DateUtils.getNowTime());
        if (before1) {
            couponHolder.couponStateImage.setImageResource(R.mipmap.icon_coupon_end);
            couponHolder.couponInfoText.setTextColor(context.getResources().getColor(R.color.color_7c7c7c));
        }
        // At least one of the three branches runs on every bind, so a recycled row never keeps the
        // previous coupon's icon or colour.
        if (!before && !before1) {
            couponHolder.couponStateImage.setImageResource(R.mipmap.icon_coupon_inaction);
            couponHolder.couponInfoText.setTextColor(context.getResources().getColor(R.color.color_e03725));
        }


        // The position is captured when the row binds, and that value is what the listener
        // receives.
        couponHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.editItem(position);
                }
            }
        });
        couponHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.deleteItem(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty, so onBindViewHolder is not called before
        // setCouponList.
        if (coupons != null && coupons.size() > 0) {
            return coupons.size();
        }
        return 0;
    }

    /**
     * Looks up the row's views once for each inflated row, so onBindViewHolder only assigns
     * values.
     */
    class CouponViewHolder extends RecyclerView.ViewHolder {
        TextViewFont couponInfoText;
        TextView couponMoneyText;
        TextView couponConditionText;
        TextView couponTypeText;
        TextView couponDateText;
        ImageView couponStateImage;
        /**
         * 编辑按钮
         */
        TextView editButton;

        /**
         * 删除按钮
         */
        TextView deleteButton;


        public CouponViewHolder(View itemView) {
            super(itemView);
            // The casts assume item_coupon_list declares these ids with matching view types; a
            // mismatch throws ClassCastException when the holder is created.
            couponInfoText = (TextViewFont) itemView.findViewById(R.id.tv_coupon_info);
            couponMoneyText = (TextView) itemView.findViewById(R.id.tv_coupon_money);
            couponConditionText = (TextView) itemView.findViewById(R.id.tv_coupon_condition);
            couponTypeText = (TextView) itemView.findViewById(R.id.tv_coupon_type);
            couponDateText = (TextView) itemView.findViewById(R.id.tv_coupon_date);
            couponStateImage = (ImageView) itemView.findViewById(R.id.iv_coupon_state);
            editButton = (TextView) itemView.findViewById(R.id.tv_edit);
            deleteButton = (TextView) itemView.findViewById(R.id.tv_delete);
        }
    }

    /**
     * Callbacks receive the adapter position only, and the implementer resolves it against the
     * list it supplied.
     */
    public interface CouponItemListener {
        /**
         * 编辑条目
         *
         * @param position
         */
        void editItem(int position);

        /**
         * 删除条目
         *
         * @param position
         */
        void deleteItem(int position);
    }
}
