/*
 * Lists cameras from an EZCameraInfo list as rows with a cover image and name, and routes taps on
 * the settings text, playback button or row to a PassagewayItemListener. One click listener serves
 * every row: onBindViewHolder stores each row's position as the tag of its three clickable views,
 * and the listener reads the tag and dispatches on the view id. A non-null member given to the
 * constructor switches to a playback-only mode. In that mode, taps on the settings text and
 * playback button are ignored, and a row tap opens remote playback instead of live play.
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

import com.garvevel.activity.store.bean.MemberInStoreListBean;
import com.garvevel.bianligou.R;
import com.garvevel.ui.glide.GlideImageLoader2;
import com.garvevel.ui.view.TextViewFont;
import com.videogo.openapi.bean.EZCameraInfo;

import java.util.List;

/**
 * 过道摄像头
 */
public class PassagewayAdapter extends RecyclerView.Adapter {
    LayoutInflater inflater;
    Context context;
    List<EZCameraInfo> cameras;
    private PassagewayItemListener itemListener;

    /**
     * Fixed at construction and has no setter, so the click mode can only change by building a new
     * adapter.
     */
    private MemberInStoreListBean.ListBean member;//附带类型参数

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps made before setOnItemClick is called are ignored instead of failing.
            if (itemListener == null) {
                return;
            }
            // Unboxes the Integer tag set in onBindViewHolder, so only views tagged there reach
            // this switch.
            int pos = (int) v.getTag();
            switch (v.getId()) {
                case R.id.tvf_setting: {
                    if (member != null) {
                        return;
                    }
                    itemListener.onSetDeviceClick(PassagewayAdapter.this, v, pos);
                    break;
                }
                case R.id.iv_remoteplayback_btn: {
                    if (member != null) {
                        return;
                    }
                    itemListener.onRemotePlayBackClick(PassagewayAdapter.this, v, pos);
                    break;
                }
                // With member null, a row tap plays live. With member set, the same tap opens
                // remote playback, the only action left in that mode.
                case R.id.lin_item: {
                    if (member == null) {
                        itemListener.onPlayClick(PassagewayAdapter.this, v, pos);
                        return;
                    }
                    itemListener.onRemotePlayBackClick(PassagewayAdapter.this, v, pos);
                    break;
                }
                default:
                    break;
            }

        }
    };


    public PassagewayAdapter(Context context, List<EZCameraInfo> cameras, MemberInStoreListBean.ListBean member) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.cameras = cameras;
        this.member = member;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PassagewayViewHolder(inflater.inflate(R.layout.item_camera_passageway_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        EZCameraInfo info = cameras.get(position);
        PassagewayViewHolder viewHolder = (PassagewayViewHolder) holder;
        if(info!=null){
            viewHolder.nameText.setText(info.getCameraName());
        }
        // Both a null camera and an empty cover URL fall back to the launcher icon. Setting the
        // icon every time replaces any image a recycled row had loaded.
        if(info!=null && !TextUtils.isEmpty(info.getCameraCover())){
            GlideImageLoader2.getLoadImg(context, info.getCameraCover(), viewHolder.iconImage);
        } else {
            viewHolder.iconImage.setImageResource(R.mipmap.ic_launcher);
        }
        // Tags are refreshed on each bind, so recycled views report their current position.
        viewHolder.settingText.setTag(position);
        viewHolder.itemLayout.setTag(position);
        viewHolder.playbackButton.setTag(position);
        viewHolder.settingText.setOnClickListener(clickListener);
        viewHolder.itemLayout.setOnClickListener(clickListener);
        viewHolder.playbackButton.setOnClickListener(clickListener);
    }

    public void setOnItemClick(PassagewayItemListener itemListener) {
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
     * Returns null for a position outside the list; with two cameras, getItem(2) gives null.
     */
    public EZCameraInfo getItem(int pos) {
        if (pos < 0 || getItemCount() <= pos) {
            return null;
        }
        return cameras.get(pos);
    }

    /**
     * Returns the adapter's own list, so changes made through it alter the rows shown.
     */
    public List<EZCameraInfo> getDeviceInfoList() {
        return cameras;
    }

    class PassagewayViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        ImageView playbackButton;
        ImageView iconImage;
        TextView nameText;
        TextViewFont settingText;
        ImageView offlineIcon;

        public PassagewayViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.lin_item);
            offlineIcon = (ImageView) itemView.findViewById(R.id.item_offline);
            iconImage = (ImageView) itemView.findViewById(R.id.iv_icon);
            playbackButton = (ImageView) itemView.findViewById(R.id.iv_remoteplayback_btn);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            settingText = (TextViewFont) itemView.findViewById(R.id.tvf_setting);
        }
    }

    /**
     * Callbacks receive this adapter, the tapped view and the tag position; in member mode only
     * onRemotePlayBackClick is ever called.
     */
    public interface PassagewayItemListener {
        public void onSetDeviceClick(RecyclerView.Adapter adapter, View v, int position);

        public void onRemotePlayBackClick(RecyclerView.Adapter adapter, View v, int position);

        public void onPlayClick(RecyclerView.Adapter adapter, View v, int position);
    }
}
