/*
 * Lists cameras from an EZDeviceInfo list as rows with a cover image, name and online label, and
 * routes taps on the settings text, playback button or whole row to a CameraItemListener. One
 * click listener serves every row: onBindViewHolder stores the row position as each clickable
 * view's tag, and the listener reads that tag back and dispatches on the view id. The listener
 * null check happens at click time, so setOnItemClick can be called before or after rows are
 * bound. getItem and getDeviceInfoList let callbacks reach the camera behind a position.
 */
package com.garvevel.activity.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.bianligou.R;
import com.garvevel.ui.glide.GlideImageLoader2;
import com.garvevel.ui.view.TextViewFont;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

/**
 * 摄像头
 */
public class CameraAdapter extends RecyclerView.Adapter {
    Context context;
    LayoutInflater inflater;
    List<EZDeviceInfo> cameras;
    private CameraItemListener itemListener;

    /**
     * Shared by all rows; it relies on onBindViewHolder having set an Integer position tag on the
     * clicked view.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(itemListener==null){
                return;
            }
            // Unboxes the tag set in onBindViewHolder, so the position is the one from the row's
            // latest bind.
            int pos = (int) v.getTag();
            // Ids other than the three handled fall through to default and are ignored.
            switch (v.getId()) {
                case R.id.tvf_setting: {
                    itemListener.onSetDeviceClick(CameraAdapter.this, v, pos);
                    break;
                }
                case R.id.iv_remoteplayback_btn: {
                    itemListener.onRemotePlayBackClick(CameraAdapter.this, v, pos);
                    break;
                }
                case R.id.lin_item: {
                    itemListener.onPlayClick(CameraAdapter.this, v, pos);
                    break;
                }
                default:
                    break;
            }

        }
    };

    public CameraAdapter(Context context, List<EZDeviceInfo> cameras) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.cameras = cameras;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CameraViewHolder(inflater.inflate(R.layout.item_camera_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        EZDeviceInfo info = cameras.get(position);
        CameraViewHolder viewHolder = (CameraViewHolder) holder;
        if(info!=null){
            viewHolder.nameText.setText(info.getDeviceName());
        }
        // The cover is loaded only when a URL exists. Otherwise iconImage shows the default icon.
        if(!TextUtils.isEmpty(info.getDeviceCover())){
            GlideImageLoader2.getLoadImg(context,info.getDeviceCover(),viewHolder.iconImage);
        } else {
            viewHolder.iconImage.setImageResource(R.mipmap.ic_launcher);
        }
        // Only status 2 shows the offline label; every other status, including unknown values,
        // shows the working label.
        if (info.getStatus() == 2) {//2不在线
            viewHolder.stateText.setText(context.getResources().getString(R.string.buzaixuan));
            viewHolder.stateText.setBackgroundResource(R.drawable.btn_store_state_gary);
        } else {
            viewHolder.stateText.setText(context.getResources().getString(R.string.gongzuozhong));
            viewHolder.stateText.setBackgroundResource(R.drawable.btn_store_state_normol);
        }

        // Tags are refreshed on every bind, so a recycled view reports its current position, not
        // the one it was first bound for.
        viewHolder.settingText.setTag(position);
        viewHolder.playbackButton.setTag(position);
        viewHolder.itemLayout.setTag(position);
        viewHolder.settingText.setOnClickListener(clickListener);
        viewHolder.playbackButton.setOnClickListener(clickListener);
        viewHolder.itemLayout.setOnClickListener(clickListener);
    }

    public void setOnItemClick(CameraItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        if (cameras != null && cameras.size() > 0) {
            return cameras.size();
        }
        return 0;
    }

    /**
     * Returns null instead of throwing when pos is outside the list; with three cameras,
     * getItem(3) and getItem(-1) both give null.
     */
    public EZDeviceInfo getItem(int pos) {
        if (pos < 0 || getItemCount() <= pos){
            return null;
        }
        return cameras.get(pos);
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it alter what the
     * adapter shows.
     */
    public List<EZDeviceInfo> getDeviceInfoList() {
        return cameras;
    }

    /**
     * Caches the row's views once at inflation so binding does not search the layout each time.
     */
    class CameraViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        ImageView playbackButton;
        ImageView iconImage;
        TextView nameText;
        TextViewFont settingText;
        TextView stateText;
        ImageView offlineIcon;
        public CameraViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.lin_item);
            offlineIcon = (ImageView) itemView.findViewById(R.id.item_offline);
            iconImage = (ImageView) itemView.findViewById(R.id.iv_icon);
            playbackButton = (ImageView) itemView.findViewById(R.id.iv_remoteplayback_btn);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            settingText = (TextViewFont) itemView.findViewById(R.id.tvf_setting);
            stateText = (TextView) itemView.findViewById(R.id.tv_state);
        }
    }

    /**
     * Each callback receives this adapter, the clicked view and the row position read from that
     * view's tag.
     */
    public interface CameraItemListener {
        public void onSetDeviceClick(RecyclerView.Adapter adapter, View v, int position);

        public void onRemotePlayBackClick(RecyclerView.Adapter adapter, View v, int position);

        public void onPlayClick(RecyclerView.Adapter adapter, View v, int position);
    }
}
