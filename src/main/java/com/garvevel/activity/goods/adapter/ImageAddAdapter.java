/*
 * Shows the chosen image paths followed by one extra add-image tile. A tap on the add tile goes to
 * the OnItemClickListener with a position equal to the image count. A tap on a tile's delete icon
 * goes to OnImageDeleteListener with that image's position. The caller changes the list and
 * refreshes the adapter itself.
 */
package com.garvevel.activity.goods.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.bianligou.R;
import com.garvevel.ui.glide.GlideImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title:ImageAddAdapter.java</p>
 */
public class ImageAddAdapter extends RecyclerView.Adapter{

    List<String> imageList = new ArrayList<>();
    Context context;
    OnItemClickListener clickListener;
    OnImageDeleteListener deleteListener;

    public ImageAddAdapter(Context context,List<String> imageList) {
        this.imageList = imageList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_add_img,parent,false));
    }

    /**
     * Only the extra last tile has a position equal to imageList.size(). For example, with two
     * images, positions 0 and 1 show images and position 2 is the add tile.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // 最后一项是添加图片按钮
        if(position == imageList.size()){
            if(clickListener != null){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onItemClick(position);
                    }
                });
            }
            ((ImageViewHolder)holder).deleteView.setVisibility(View.GONE);
            ((ImageViewHolder)holder).imageView.setImageResource(R.mipmap.icon_add_img);

        }else{
            // Clears a click listener the holder may carry from showing the add tile earlier, so
            // image tiles do not trigger the add action.
            holder.itemView.setOnClickListener(null);
            GlideImageLoader2.getLoadImg(context,imageList.get(position),((ImageViewHolder)holder).imageView);
            ((ImageViewHolder)holder).deleteView.setVisibility(View.VISIBLE);
            // The delete icon is wired only if a listener was set before binding; it reports the
            // position bound here.
            if(deleteListener != null){
                ((ImageViewHolder)holder).deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteListener.deleteImg(position);
                    }
                });
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.clickListener = listener;
    }

    public void setOnDeleteImgClickListener(OnImageDeleteListener listener){
        this.deleteListener = listener;
    }

    public interface OnImageDeleteListener{
        void deleteImg(int position);
    }

    @Override
    public int getItemCount() {
        // One more than the image count for the add tile, so an empty list still shows that single
        // tile.
        return imageList.size()+1;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder{

        ImageView imageView,deleteView;

        public ImageViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.iv_goods_img);
            deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }
}
