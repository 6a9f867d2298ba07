/*
 * Lists members' store visits in a RecyclerView, showing the avatar, nickname and formatted entry
 * and exit times of each MemberInStoreListBean.ListBean. The list and the store id come in through
 * the constructor and are never replaced. Tapping a row opens MemberInStoreDetailActivity with the
 * tapped bean and the store id.
 */
package com.garvevel.activity.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.activity.store.bean.MemberInStoreListBean;
import com.garvevel.activity.store.storerecord.MemberInStoreDetailActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;
import com.garvevel.ui.glide.GlideImageLoader2;

import java.util.List;

/**
 * 来店记录
 */
public class MemberInStoreAdapter extends RecyclerView.Adapter<MemberInStoreAdapter.MemberViewHolder> {
    /**
     * Must be non-null, because getItemCount calls size on it with no check.
     */
    private List<MemberInStoreListBean.ListBean> members;
    private int storeId;
    private LayoutInflater inflater;
    Context context;

    public MemberInStoreAdapter(Context context, List<MemberInStoreListBean.ListBean> members,int storeId) {
        this.context = context;
        this.members = members;
        this.storeId = storeId;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_member_in_store, parent, false);
        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        // With recycling turned off, each position gets a fresh holder, so fields skipped below
        // for missing data stay blank instead of showing another member's values.
        holder.setIsRecyclable(false);
        final MemberInStoreListBean.ListBean listBean = members.get(position);
        // Image loading is skipped when there is no face image; GlideImageLoader2 does the
        // circular load.
        if (listBean.getFace_img() != null) {
            GlideImageLoader2.getLoadCircleImg(context, listBean.getFace_img(), holder.headImage);
        }
        if (listBean.getNickName() != null) {
            holder.nickNameText.setText(listBean.getNickName());
        }
        // in_time is compared with the literal text null; a real null here would make equals throw
        // NullPointerException.
        if (!listBean.getIn_time().equals("null")) {
            String timeFormat = DateUtils.getTimeFormat(listBean.getIn_time());
            holder.storeInTimeText.setText(timeFormat);
        }
        // String.valueOf turns a null out time into the text null, so both a real null and that
        // text leave the exit time blank.
        if (!String.valueOf(listBean.getOut_time()).equals("null")) {
            String timeFormat = DateUtils.getTimeFormat(String.valueOf(listBean.getOut_time()));
            holder.storeOutTimeText.setText(timeFormat);
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MemberInStoreDetailActivity.class);
                // The bean is passed as an extra, so its class must be Serializable or Parcelable.
                // The receiver reads the keys listBean and storeId.
                intent.putExtra("listBean", listBean);
                intent.putExtra("storeId",storeId);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    class MemberViewHolder extends RecyclerView.ViewHolder {
        public TextView nickNameText;
        public TextView storeInTimeText;
        public TextView storeOutTimeText;
        public ImageView headImage;
        public LinearLayout container;

        public MemberViewHolder(View itemView) {
            super(itemView);
            nickNameText = (TextView) itemView.findViewById(R.id.tv_memeber_nickName);
            storeInTimeText = (TextView) itemView.findViewById(R.id.tv_storein_Time);
            storeOutTimeText = (TextView) itemView.findViewById(R.id.tv_storeOut_Time);
            headImage = (ImageView) itemView.findViewById(R.id.iv_member_headPic);
            container = (LinearLayout) itemView.findViewById(R.id.ll);
        }

    }
}
