/*
 * Feeds a list-style view one row per Camera entry, each row showing only the device name. The
 * list is held by reference from the constructor, and getCount, getItem and getView all index into
 * it. Each inflated row keeps its holder in the view tag, so a reused row skips the findViewById
 * lookup.
 */
package com.garvevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvevel.activity.mine.bean.Camera;
import com.garvevel.bianligou.R;

import java.util.List;

/**
 * 描述：设备列表adapter
 */

public class CameraAdapter extends BaseAdapter {

    private Context context;
    private CameraViewHolder viewHolder;
    private LayoutInflater inflater;
    private List<Camera> cameraList;

    public CameraAdapter(Context context, List<Camera> cameraList) {
        this.context=context;
        this.cameraList=cameraList;
        this.inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return cameraList.size();
    }

    @Override
    public Object getItem(int position) {
        return cameraList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids shift whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no row to reuse, so a new one is inflated and its
        // holder is stored as the tag. Otherwise the holder is read back from that tag.
        if (convertView==null){
            convertView=inflater.inflate(R.layout.item_video_camera,null,false);
            viewHolder=new CameraViewHolder();
            viewHolder.deviceIdText= (TextView) convertView.findViewById(R.id.tv_jkId);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (CameraViewHolder) convertView.getTag();
        }

        viewHolder.deviceIdText.setText(cameraList.get(position).getDevice_name());
        return convertView;
    }


    class CameraViewHolder {
        public TextView deviceIdText;
    }
}
