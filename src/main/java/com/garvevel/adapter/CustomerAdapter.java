/*
 * Binds a list of CustomerBean into item_customer_row rows, one per element. A tap starts
 * CustomerDetailsActivity with the member's user id under the extra "id". The list is held by
 * reference and read at bind time, so a replacement through setCustomerBeanList shows only after
 * the caller notifies. Each row loads its avatar as a circle through GlideImageLoader2 and falls
 * back to the default photo resource when no image URL is set.
 */
package com.garvevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevel.activity.mine.customer.CustomerDetailsActivity;
import com.garvevel.bean.CustomerBean;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;
import com.garvevel.ui.glide.GlideImageLoader2;

import java.util.List;

/**
 * 会员列表: avatar, name (the remark when one is set, else the nickname), mobile and last visit.
 * A tap opens the member's details.
 */
public class CustomerAdapter extends RecyclerView.Adapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Held by reference: edits the caller makes to the same list appear on the next bind.
     */
    List<CustomerBean> customerBeanList;

    public CustomerAdapter(Context context, List<CustomerBean> customerBeanList) {
        this.context = context;
        this.customerBeanList = customerBeanList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Does not notify, so the caller must call notifyDataSetChanged.
     */
    public void setCustomerBeanList(List<CustomerBean> customerBeanList) {
        this.customerBeanList = customerBeanList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CustomerViewHolder(inflater.inflate(R.layout.item_customer_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CustomerViewHolder customerHolder = (CustomerViewHolder) holder;
        final CustomerBean bean = customerBeanList.get(position);
        // A null or empty URL falls back to the bundled default photo, so a reused row never keeps
        // the previous member's avatar.
        if (!TextUtils.isEmpty(bean.getHead_img())) {
            GlideImageLoader2.getLoadCircleImg(context, bean.getHead_img(), customerHolder.headImage);
        } else {
            GlideImageLoader2.getLoadCircleImg(context, R.mipmap.icon_default_photo, customerHolder.headImage);
        }
        if (!TextUtils.isEmpty(bean.getRemark())) {
            customerHolder.nameText.setText(bean.getRemark());
        } else {
            customerHolder.nameText.setText(bean.getNickname());
        }
        // Always set, even to empty text, because a recycled holder would otherwise show the
        // previous member's mobile.
        customerHolder.mobileText.setText(!TextUtils.isEmpty(bean.getMobile()) ? bean.getMobile() : "");
        // When last_time is present the row shows "最近到店：" followed by DateUtils.getTimeFormat's
        // rendering of it; when it is missing only the label remains.
        customerHolder.lastTimeText.setText("最近到店：" + (!TextUtils.isEmpty(bean.getLast_time()) ? DateUtils.getTimeFormat(bean.getLast_time()) : ""));

        // A new listener on each bind captures this row's bean, so a recycled holder opens the
        // member it currently shows.
        customerHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CustomerDetailsActivity.class);
                intent.putExtra("id", bean.getUser_id());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows.
        return customerBeanList != null && customerBeanList.size() > 0 ? customerBeanList.size() : 0;
    }

    class CustomerViewHolder extends RecyclerView.ViewHolder {
        ImageView headImage;
        TextView nameText;
        TextView mobileText;
        TextView lastTimeText;

        public CustomerViewHolder(View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.iv_customer_head);
            nameText = (TextView) itemView.findViewById(R.id.tv_customer_name);
            mobileText = (TextView) itemView.findViewById(R.id.tv_customer_mobile);
            lastTimeText = (TextView) itemView.findViewById(R.id.tv_customer_last_time);
        }
    }
}
