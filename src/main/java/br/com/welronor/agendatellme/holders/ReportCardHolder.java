/*
 * Shows one report card in a list row and passes taps on the row to a listener. The constructor
 * attaches a single click handler. That handler reads the listener and card fields when the tap
 * happens, so bind and setOnItemReportCardClickListener can change them later without registering
 * it again.
 */
package br.com.welronor.agendatellme.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.entities.ReportCard;

/**
 * A report card row: the student and the course; a tap goes to the listener.
 */
public class ReportCardHolder extends RecyclerView.ViewHolder {

    private final TextView textStudent;
    private final TextView textCourse;
    private ItemReportCardClickListener onItemReportCardClickListener;
    private ReportCard card;

    public ReportCardHolder(View view) {
        super(view);
        textStudent = view.findViewById(R.id.text_student);
        textCourse = view.findViewById(R.id.text_course);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored.
                if (onItemReportCardClickListener != null) {
                    // The position is read at tap time, so it reflects the row's current place in
                    // the adapter. The card is the one last passed to bind, or null before any
                    // bind.
                    onItemReportCardClickListener.onItemReportCardClick(getAdapterPosition(), card);
                }
            }
        });
    }

    public void bind(ReportCard card) {
        // Kept so the click handler reports the card shown now rather than one from an earlier
        // binding.
        this.card = card;
        textStudent.setText(card.student);
        textCourse.setText(card.course);
    }

    public void setOnItemReportCardClickListener(ItemReportCardClickListener listener) {
        this.onItemReportCardClickListener = listener;
    }

    public interface ItemReportCardClickListener {
        void onItemReportCardClick(int position, ReportCard card);
    }
}
