/*
 * Fills a notice card. After the base bind sets the check, favourite and message-count controls,
 * this bind writes the author and the destination with their labels, the sending date, and the
 * message, which is rendered as HTML when the item says so. It then hands the item's attachments
 * to a nested list. The class label and name are hidden here, and they are package-visible so that
 * TeacherNoticeHolder can show them again after calling this bind.
 */
package br.com.welronor.agendatellme.holders.timeline;

import android.content.Context;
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

/**
 * Timeline card for a notice: author, recipient, sending date, the message and its attachments.
 */
public class CoordinatorNoticeHolder extends TimelineHolder {

    private final TextView labelAuthor;
    private final TextView textAuthor;
    private final TextView labelDestination;
    private final TextView textDestination;
    final TextView labelClass;
    final TextView textClass;
    private final TextView noticeDate;
    private final TextView textDescription;
    private final AttachmentsAdapter attachmentsAdapter;

    public CoordinatorNoticeHolder(ApiActivity activity, View view, ActivityIcons icons) {
        super(activity, view, icons);

        labelAuthor = view.findViewById(R.id.label_author);
        textAuthor = view.findViewById(R.id.author_name);
        labelDestination = view.findViewById(R.id.label_destination);
        textDestination = view.findViewById(R.id.destination_name);
        labelClass = view.findViewById(R.id.label_class);
        textClass = view.findViewById(R.id.class_name);
        noticeDate = view.findViewById(R.id.notice_date);
        textDescription = view.findViewById(R.id.text_description);

        // The attachments list gets its adapter once, built with an empty array. Each bind swaps
        // in the item's attachments instead of creating a new adapter for every row.
        RecyclerView recyclerAttachments = view.findViewById(R.id.list_attachments);
        recyclerAttachments.setLayoutManager(new LinearLayoutManager(activity));
        attachmentsAdapter = new AttachmentsAdapter(activity, new AttachmentData[]{});
        recyclerAttachments.setAdapter(attachmentsAdapter);
    }

    @Override
    public void bind(Context ctx, Timeline timeline) {
        // Must run first, because the base bind stores the item that the click handlers report and
        // sets the shared controls.
        super.bind(ctx, timeline);

        labelAuthor.setText(timeline.getAuthorLabel(ctx));
        textAuthor.setText(timeline.getAuthor());
        labelDestination.setText(timeline.getDestinationLabel(ctx));
        textDestination.setText(timeline.getDestination());
        // Hidden on every bind because a recycled row may last have shown a teacher notice with
        // its class visible.
        labelClass.setVisibility(View.GONE);
        textClass.setVisibility(View.GONE);
        noticeDate.setText(DateParser.toDateString(timeline.sentDate));
        // Only items flagged as HTML go through TellmeHtml; plain messages are shown exactly as
        // given.
        textDescription.setText(timeline.isHtml ? TellmeHtml.fromHtml(timeline.message) : timeline.message);
        attachmentsAdapter.setAttachments(timeline.attachments);
    }
}
