/*
 * Binds a list of Message objects into item_push_message rows with title, content and formatted
 * send time, without click handling. The list is fixed at construction and held by reference, and
 * there is no setter to swap it, so changes go into that same list followed by a notify call.
 */
package com.garvevel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvevel.bean.Message;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;

import java.util.List;

/**
 * 消息中心列表: title, content and send time of each pushed message.
 */
public class MessageAdapter extends RecyclerView.Adapter {
    Context context;
    LayoutInflater inflater;
    List<Message> messages;

    public MessageAdapter(Context context, List<Message> messages) {
        this.context = context;
        this.messages = messages;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(inflater.inflate(R.layout.item_push_message, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageViewHolder messageHolder = (MessageViewHolder) holder;
        // Reads the list at bind time, so the list must still hold this position when the
        // RecyclerView asks; shrinking it without notifying goes out of range.
        Message message = messages.get(position);
        // A null title or content becomes empty text, so a recycled row does not keep the previous
        // message's words.
        messageHolder.titleText.setText(message.getTitle() != null ? message.getTitle() : "");
        messageHolder.contentText.setText(message.getContent() != null ? message.getContent() : "");
        // send_time may have a "T" between date and time; DateUtils accepts both forms.
        messageHolder.timeText.setText(message.getSend_time() != null ? DateUtils.getAllDateFormat(message.getSend_time()) : "");
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows.
        return messages != null && messages.size() > 0 ? messages.size() : 0;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView contentText;
        TextView timeText;

        public MessageViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_message_title);
            contentText = (TextView) itemView.findViewById(R.id.tv_message_content);
            timeText = (TextView) itemView.findViewById(R.id.tv_message_time);
        }
    }
}
