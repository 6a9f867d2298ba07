/*
 * Shows a list of file maps in item_download_file rows. Three gestures per row (row tap, share and
 * delete) go to one OnItemActionListener as the row's position, and the listener does the actual
 * opening, sharing and deleting. The adapter starts with no list and draws nothing until
 * setFileList is called and the caller notifies. setIonItemTakeListener may come at any time,
 * because the click handlers read the listener only when clicked.
 */
package com.garvevel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvevel.bianligou.R;

import java.util.HashMap;
import java.util.List;

/**
 * 下载中心文件列表. Each row is a map with "name" and, when the size could be read, "size". A tap
 * on the row opens the file; the share and delete texts report the row to the listener.
 */
public class DownloadAdapter extends RecyclerView.Adapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Each map is read by the keys "name" and "size" only; other keys are ignored.
     */
    List<HashMap<String, Object>> fileList;
    OnItemActionListener itemActionListener;

    public DownloadAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Does not notify, so the caller must call notifyDataSetChanged.
     */
    public void setFileList(List<HashMap<String, Object>> fileList) {
        this.fileList = fileList;
    }

    public void setIonItemTakeListener(OnItemActionListener listener) {
        this.itemActionListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileViewHolder(inflater.inflate(R.layout.item_download_file, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FileViewHolder fileHolder = (FileViewHolder) holder;
        // A missing key shows as empty text, and any non-null value is shown through toString, so
        // the size appears in whatever form it was stored.
        HashMap<String, Object> map = fileList.get(position);
        fileHolder.nameText.setText(map.get("name") != null ? map.get("name").toString() : "");
        fileHolder.sizeText.setText(map.get("size") != null ? map.get("size").toString() : "");

        // Clicks do nothing until a listener has been set.
        fileHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemActionListener != null) {
                    // Passes the position captured when the row was bound, so after a removal the
                    // list has to be rebound, for example with notifyDataSetChanged, before
                    // positions match the files again.
                    itemActionListener.onItemClick(position);
                }
            }
        });
        fileHolder.shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemActionListener != null) {
                    itemActionListener.toShare(position);
                }
            }
        });
        fileHolder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemActionListener != null) {
                    itemActionListener.toDelete(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows.
        return fileList != null && fileList.size() > 0 ? fileList.size() : 0;
    }

    class FileViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView sizeText;
        TextView shareText;
        TextView deleteText;

        public FileViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_file_name);
            sizeText = (TextView) itemView.findViewById(R.id.tv_file_size);
            shareText = (TextView) itemView.findViewById(R.id.tv_file_share);
            deleteText = (TextView) itemView.findViewById(R.id.tv_file_delete);
        }
    }

    /**
     * Each method receives the adapter position of the row, and the listener maps it back to its
     * own copy of the file list.
     */
    public interface OnItemActionListener {
        void onItemClick(int pos);

        void toShare(int pos);

        void toDelete(int pos);
    }
}
