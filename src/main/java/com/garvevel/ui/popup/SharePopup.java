/*
 * Shows a full-screen bottom popup with a two-column grid built from the parallel arrays items and
 * icons, and reports the tapped position to a ShareSelectListener before dismissing. ShareAdapter
 * binds each position to its text and icon and attaches click handlers only if a listener was
 * registered before binding, so setOnClick should run before show(). Callers chain builder(),
 * setOnClick, then show().
 */
package com.garvevel.ui.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvevel.bianligou.R;

public class SharePopup {
    private final Context context;
    private PopupWindow popupWindow;
    private View anchor;
    private RecyclerView recyclerView;
    private ShareAdapter adapter;
    /**
     * items and icons are parallel arrays: index i of one pairs with index i of the other, and
     * getItemCount uses items.length, so icons needs at least as many entries.
     */
    private String[] items = {"微信", "支付宝"};
    private int[] icons = {R.mipmap.icon_zhan, R.mipmap.ic_launcher};

    public SharePopup(Context context, View av) {
        this.context = context;
        this.anchor = av;
    }

    public SharePopup builder() {
        View view = View.inflate(context, R.layout.share_dialog, null);
        view.findViewById(R.id.rel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//关闭弹框
                // A tap on the rel view closes the popup without reporting any choice.
                popupWindow.dismiss();
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.share_gridView);
        //设置布局管理器
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new ShareAdapter();
        recyclerView.setAdapter(adapter);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        return this;
    }

    /**
     * The position passed on is the row's layout position, 0 for the first entry and 1 for the
     * second, so callers map it back through the same array order.
     */
    public SharePopup setOnClick(final ShareSelectListener listener) {
        adapter.setOnItemClickLitener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                listener.getItemClick(position);
                popupWindow.dismiss();
            }

            // Long presses reach this empty method and are ignored.
            @Override
            public void onItemLongClick(View view, int postion) {

            }
        });
        return this;
    }

    public SharePopup show() {
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        return this;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int postion);
    }

    class ShareAdapter extends RecyclerView.Adapter<ShareViewHolder> {
        private ItemClickListener itemClickListener;

        public void setOnItemClickLitener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public ShareViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Each row is inflated from share_item with no parent.
            ShareViewHolder holder = new ShareViewHolder(View.inflate(context, R.layout.share_item, null));
            return holder;
        }

        @Override
        public void onBindViewHolder(final ShareViewHolder holder, int i) {
            holder.textView.setText(items[i]);
            holder.imageView.setImageResource(icons[i]);
            // Handlers are set at bind time only when a listener exists; rows bound before
            // setOnClick get none until they are bound again.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the tap happens rather than taken from the
                        // bind index, so it reflects the holder's current place.
                        int pos = holder.getLayoutPosition();
                        itemClickListener.onItemClick(holder.itemView, pos);
                    }
                });
                // 也可以长按点击
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getLayoutPosition();
                        itemClickListener.onItemLongClick(holder.itemView, pos);
                        // Returning true consumes the long press, so a click is not performed as
                        // well.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return items.length;
        }
    }

    /**
     * Holds the icon and label views of one grid cell so binding does not search the layout again.
     */
    class ShareViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textView;

        public ShareViewHolder(View item) {
            super(item); // “item”的布局是“share_item.xml”
            imageView = (ImageView) item.findViewById(R.id.imageView1);
            textView = (TextView) item.findViewById(R.id.textView1);
        }
    }

    /**
     * 分享选择回调
     */
    public interface ShareSelectListener {
        /**
         * Receives the index of the chosen entry in items.
         */
        void getItemClick(int postion);
    }

}
