/*
 * Shows one examination in a recycler row. The constructor looks up the three text views once, and
 * bind copies the examination's subject, name and grade into them each time the row is reused.
 */
package br.com.welronor.agendatellme.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.entities.ReportCardExamination;

/**
 * One examination of a report card: subject, name and grade.
 */
public class ReportCardDetailSubItemHolder extends RecyclerView.ViewHolder {

    private final TextView textSubject;
    private final TextView textName;
    private final TextView textGrade;

    public ReportCardDetailSubItemHolder(View view) {
        super(view);
        textSubject = view.findViewById(R.id.text_subject);
        textName = view.findViewById(R.id.text_name);
        textGrade = view.findViewById(R.id.text_grade);
    }

    /**
     * All three fields are set on every call, so a recycled row keeps no text from its previous
     * examination.
     */
    public void bind(ReportCardExamination examination) {
        textSubject.setText(examination.subject);
        textName.setText(examination.name);
        textGrade.setText(examination.grade);
    }
}
