/*
 * Binds one OpinionPoll row: its name, the student name and a status line. Taps are forwarded with
 * the adapter position and the bound poll to an ItemOpinionPollClickListener. The click handler is
 * set in the constructor but reads the listener and item fields only at tap time, so
 * setOnItemOpinionPollClickListener and bind must both run before the row can be tapped.
 */
package br.com.welronor.agendatellme.holders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.entities.OpinionPoll;
import br.com.welronor.agendatellme.util.DateParser;

/**
 * One poll of the list: its name, the student and whether it was sent; a tap opens it.
 */
public class OpinionPollHolder extends RecyclerView.ViewHolder {
    private final TextView textName;
    private final TextView textStudent;
    private final TextView textStatus;
    private OpinionPoll item;
    /**
     * This stays null until setOnItemOpinionPollClickListener is called.
     */
    private ItemOpinionPollClickListener listener;

    public OpinionPollHolder(View itemView) {
        super(itemView);
        textName = itemView.findViewById(R.id.text_name);
        textStudent = itemView.findViewById(R.id.text_student);
        textStatus = itemView.findViewById(R.id.text_status);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemOpinionPollClick(getAdapterPosition(), item);
            }
        });
    }

    public void setOnItemOpinionPollClickListener(ItemOpinionPollClickListener listener) {
        this.listener = listener;
    }

    public void bind(OpinionPoll item) {
        this.item = item;
        Context context = itemView.getContext();
        textName.setText(item.name);
        textStudent.setText(item.studentName);
        // A null sendedAnswerDate means the poll is still a draft, so the pending text shows.
        // Otherwise the sent text is filled with the send date as a date only.
        textStatus.setText(item.sendedAnswerDate == null ? context.getString(R.string.opinion_poll_pending)
                : context.getString(R.string.opinion_poll_sent, DateParser.toOnlyDateString(item.sendedAnswerDate)));
    }

    public interface ItemOpinionPollClickListener {
        void onItemOpinionPollClick(int position, OpinionPoll item);
    }
}
