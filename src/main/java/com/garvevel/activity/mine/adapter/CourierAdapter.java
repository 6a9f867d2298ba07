/*
 * Shows couriers as rows with a name and the stores they serve, and reports taps on the row, the
 * delete text and the call text to a CourierItemListener by position. The constructor sets no
 * list; setDeliverList supplies it, and until then getItemCount reports zero rows. Each bind
 * parses the courier's stores JSON into DeliverStoreBean objects and joins their names for
 * display. The three click listeners check itemListener when clicked, so the listener may be set
 * at any time.
 */
package com.garvevel.activity.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvevel.activity.mine.bean.DeliverBean;
import com.garvevel.activity.mine.bean.DeliverStoreBean;
import com.garvevel.bianligou.R;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.library.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class CourierAdapter extends RecyclerView.Adapter {
    Context context;
    LayoutInflater inflater;
    List<DeliverBean> couriers;
    CourierItemListener itemListener;

    public CourierAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(CourierItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Stores the reference only; RecyclerView is not notified here, so the caller has to refresh
     * the view after replacing the list.
     */
    public void setDeliverList(List<DeliverBean> couriers) {
        this.couriers = couriers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CourierViewHolder(inflater.inflate(R.layout.item_courier_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CourierViewHolder viewHolder = (CourierViewHolder) holder;
        viewHolder.nameText.setText(couriers.get(position).getDeliver_name());
        // Parse failures are logged and clear the store text, so a recycled row shows no stale stores.
        try {
            // The GsonUtils.jsonToArrayList result is copied into a fresh list. If it returns
            // null, addAll throws a NullPointerException, which the catch turns into an empty
            // store text.
            List<DeliverStoreBean> storeList = new ArrayList<>();
            storeList.addAll(GsonUtils.jsonToArrayList(couriers.get(position).getStores(), DeliverStoreBean.class));
            StringBuffer buffer = new StringBuffer();
            if (storeList != null && storeList.size() > 0) {
                for (int i = 0; i < storeList.size(); i++) {
                    // A separator follows every name except the last, so stores A, B and C become
                    // "A | B | C". One store gives just its name, and no stores give an empty
                    // text.
                    if (i + 1 < storeList.size()) {
                        buffer.append(storeList.get(i).getName() + " | ");
                    } else {
                        buffer.append(storeList.get(i).getName());
                    }
                }
            }
            String storeNames = buffer.toString();
            viewHolder.storeText.setText(storeNames);
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
            viewHolder.storeText.setText("");
        }
        // New listeners are created on each bind, so every row reports the position it was last
        // bound with.
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(position);
                }
            }
        });
        viewHolder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemDelete(position);
                }
            }
        });
        viewHolder.callText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemCall(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (couriers != null && couriers.size() > 0) {
            return couriers.size();
        }
        return 0;
    }

    /**
     * Holds the name, store, call and delete views, looked up once per inflated row.
     */
    class CourierViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        TextView nameText;
        TextView storeText;
        TextView callText;
        TextView deleteText;

        public CourierViewHolder(View view) {
            super(view);
            rootLayout = (RelativeLayout) view.findViewById(R.id.layout_RootView);
            nameText = (TextView) view.findViewById(R.id.tv_courier_name);
            storeText = (TextView) view.findViewById(R.id.tv_courier_store);
            callText = (TextView) view.findViewById(R.id.tv_courier_call);
            deleteText = (TextView) view.findViewById(R.id.tv_delete);
        }
    }

    public interface CourierItemListener {
        public void onItemClick(int position);

        public void onItemDelete(int position);

        public void onItemCall(int position);
    }
}
