/*
 * Abstract base for class-activity timeline cards, showing a date card, a destination, an optional
 * author, the class name and a comments counter. Subclasses must call bind, which runs
 * TimelineHolder.bind first. labelAuthor and textAuthor are package-visible, so subclasses can
 * change them after calling super.bind. bindCountMessages picks the counter text and icons from
 * the comment and unchecked counts.
 */
package br.com.welronor.agendatellme.holders.timeline;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.activities.ApiActivity;
import br.com.welronor.agendatellme.components.DateCard;
import br.com.welronor.agendatellme.entities.Timeline;

public abstract class ClassActivityHolder extends TimelineHolder {

    private final DateCard dateRoutine;
    final TextView labelAuthor;
    final TextView textAuthor;
    private final TextView labelDestination;
    private final TextView textDestination;
    private final TextView textClass;

    @SuppressWarnings("WeakerAccess") ClassActivityHolder(ApiActivity activity, View view, ActivityIcons icons) {
        super(activity, view, icons);

        dateRoutine = view.findViewById(R.id.date_routine);

        labelAuthor = view.findViewById(R.id.label_author);
        textAuthor = view.findViewById(R.id.author_name);
        labelDestination = view.findViewById(R.id.label_destination);
        textDestination = view.findViewById(R.id.destination_name);
        textClass = view.findViewById(R.id.class_name);
    }

    @CallSuper
    @Override
    public void bind(Context ctx, Timeline timeline) {
        super.bind(ctx, timeline);

        // Hidden first and shown only for a non-empty author, so a recycled card never keeps the
        // previous item's author row.
        labelAuthor.setVisibility(View.GONE);
        textAuthor.setVisibility(View.GONE);

        dateRoutine.setDate(timeline.date);

        labelDestination.setText(timeline.getDestinationLabel(ctx));
        textDestination.setText(timeline.getDestination());

        if(!TextUtils.isEmpty(timeline.getAuthor())) {
            labelAuthor.setVisibility(View.VISIBLE);
            textAuthor.setVisibility(View.VISIBLE);
            labelAuthor.setText(timeline.getAuthorLabel(ctx));
            textAuthor.setText(timeline.getAuthor());
        }

        textClass.setText(timeline.className);


        bindCountMessages(timeline);
    }

    @Override
    protected void bindCountMessages(Timeline timeline) {
        // A positive count is shown as text and hides the reply icon; with zero comments the text
        // is empty and the reply icon shows instead, e.g. 3 comments give "3" with no reply icon.
        boolean hasComments = timeline.commentsCount > 0;
        String counts = "";
        if(hasComments)  {
            counts = Integer.toString(timeline.commentsCount);
            iconReply.setVisibility(View.GONE);
        } else {
            iconReply.setVisibility(View.VISIBLE);
        }

        countMessages.setText(counts);

        // The red icon needs both comments and unchecked ones; a positive uncheckedCount with zero
        // comments keeps the normal icon.
        if(hasComments && timeline.uncheckedCount > 0) {
            iconMessages.setBackgroundDrawable(icons.iconMessagesRed);
        } else {
            iconMessages.setBackgroundDrawable(icons.iconMessages);
        }
    }
}
