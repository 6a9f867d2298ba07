/*
 * Lists address-search suggestions in a RecyclerView, one text row per SuggestionInfo, and reports
 * row clicks by index to an OnItemClickListener. setDatas swaps in a new suggestion list and
 * redraws every row. getItem lets the listener's owner map the reported index back to its
 * suggestion. The listener has to be registered before any row is clicked.
 */
package com.garvevel.activity.mine.store.apply.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo;
import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.bianligou.R;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends RecyclerView.Adapter  {
    Context context;
    LayoutInflater inflater;
    OnItemClickListener listener;
    List<SuggestionInfo> suggestions = new ArrayList<>();

    public SuggestionAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,  int viewType) {
        return new SuggestionViewHolder(inflater.inflate(R.layout.item_map_search, parent, false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SuggestionInfo info = suggestions.get(position);
        SuggestionViewHolder suggestionViewHolder = (SuggestionViewHolder) holder;
        // City, district and keyword are joined with no separator, so city "X", district "Y" and
        // key "Z" give the row text "XYZ".
        suggestionViewHolder.text.setText(info.city + info.district + info.key);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }

    public void setDatas(List<SuggestionInfo> suggestionInfo) {
        // The list is kept by reference, not copied, so changes the caller makes to it later show
        // up after the next notify.
        this.suggestions = suggestionInfo;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    public SuggestionInfo getItem(int position) {
        return suggestions.get(position);
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class SuggestionViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        public SuggestionViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.im_bigtv);
        }
    }
}
