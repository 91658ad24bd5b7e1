/*
 * Fills an absence card from a Timeline: student, author label and name, class, description,
 * absence day, notice time and an attachment list. The constructor looks up the views once and
 * wires a vertical list to an AttachmentsAdapter that starts with an empty array. Each bind runs
 * TimelineHolder.bind first, then sets every one of these views again, so a recycled card shows
 * only the current item.
 */
package br.com.welronor.agendatellme.holders.timeline;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.activities.ApiActivity;
import br.com.welronor.agendatellme.adapters.AttachmentsAdapter;
import br.com.welronor.agendatellme.entities.AttachmentData;
import br.com.welronor.agendatellme.entities.Timeline;
import br.com.welronor.agendatellme.util.DateParser;
import br.com.welronor.agendatellme.util.TellmeHtml;

public class AbsenceHolder extends TimelineHolder {

    private final TextView labelStudent;
    private final TextView textStudent;
    private final TextView labelTeacher;
    private final TextView textTeacher;
    private final TextView labelClass;
    private final TextView textClass;
    private final TextView absenceDate;
    private final TextView noticeDate;
    private final TextView textDescription;

    private final RecyclerView recyclerAttachments;
    private final AttachmentsAdapter attachmentsAdapter;


    public AbsenceHolder(ApiActivity activity, View view, ActivityIcons icons) {
        super(activity, view, icons);

        labelStudent = view.findViewById(R.id.label_student);
        textStudent = view.findViewById(R.id.student_name);
        labelTeacher = view.findViewById(R.id.label_teacher);
        textTeacher = view.findViewById(R.id.teacher_name);

        labelClass = view.findViewById(R.id.label_class);
        textClass = view.findViewById(R.id.class_name);

        absenceDate = view.findViewById(R.id.absense_date);
        noticeDate = view.findViewById(R.id.notice_date);

        textDescription = view.findViewById(R.id.text_description);

        recyclerAttachments = view.findViewById(R.id.list_attachments);
        // The layout manager is attached before the adapter, so the list can lay out as soon as it
        // has data.
        recyclerAttachments.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

        // An empty array gives the adapter data before the first bind.
        attachmentsAdapter = new AttachmentsAdapter(activity, new AttachmentData[]{});
        recyclerAttachments.setAdapter(attachmentsAdapter);
    }

    @Override
    public void bind(Context ctx, Timeline timeline) {
        super.bind(ctx, timeline);

        // A null or empty student hides the label and the value together, so no bare label is
        // shown.
        if(!TextUtils.isEmpty(timeline.getStudent())) {
            labelStudent.setVisibility(View.VISIBLE);
            textStudent.setVisibility(View.VISIBLE);
            textStudent.setText(timeline.getStudent());
        } else {
            labelStudent.setVisibility(View.GONE);
            textStudent.setVisibility(View.GONE);
        }

        // The label comes from the timeline rather than a fixed string, so it can vary with the
        // author.
        labelTeacher.setText(timeline.getAuthorLabel(ctx));
        textTeacher.setText(timeline.getAuthor());

        if(!TextUtils.isEmpty(timeline.className)) {
            labelClass.setVisibility(View.VISIBLE);
            textClass.setVisibility(View.VISIBLE);

            textClass.setText(timeline.className);
        } else {
            labelClass.setVisibility(View.GONE);
            textClass.setVisibility(View.GONE);
        }

        // The raw message is used as is unless isHtml asks for it to be rendered through
        // TellmeHtml.
        CharSequence description = timeline.message;

        if(timeline.isHtml) {
            description = TellmeHtml.fromHtml(timeline.message);
        }

        textDescription.setText(description);

        // The absence shows only the day of timeline.date, while the notice shows sentDate through
        // the fuller toDateString format.
        absenceDate.setText(DateParser.toOnlyDateString(timeline.date));
        noticeDate.setText(DateParser.toDateString(timeline.sentDate));

        // Hidden again for an item with none, so a recycled card shows no stale list.
        if(timeline.attachments != null && timeline.attachments.length > 0) {
            recyclerAttachments.setVisibility(View.VISIBLE);
        } else {
            recyclerAttachments.setVisibility(View.GONE);
        }

        // The array is handed over even when it is null or empty; the list is hidden in that case
        // by the check above.
        attachmentsAdapter.setAttachments(timeline.attachments);
    }
}
