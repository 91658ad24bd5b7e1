/*
 * Base of the timeline cards. The constructor finds the check, favourite and messages controls and
 * wires their click handlers once. Bind stores the current item and picks each control's icon from
 * the item's state. The handlers read the listener and item fields at tap time, so subclasses must
 * call this bind, as CallSuper marks, for taps to report the item being shown.
 */
package br.com.welronor.agendatellme.holders.timeline;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.activities.ApiActivity;
import br.com.welronor.agendatellme.components.ProgressDrawable;
import br.com.welronor.agendatellme.entities.Timeline;

/**
 * Base of every timeline card: the check, favourite and messages controls, which call the
 * TimelineHolderListener with the row's position and item.
 */
public abstract class TimelineHolder extends RecyclerView.ViewHolder {

    final ApiActivity activity;
    final ActivityIcons icons;
    final ProgressDrawable progress;
    final ImageView iconCheck;
    final ImageView iconFavorite;
    final View iconMessages;
    final View iconReply;
    final TextView countMessages;

    /**
     * Must be set through setTimelineHolderListener before the user can tap, because the handlers
     * call it without a null check.
     */
    private TimelineHolderListener listener;
    /**
     * The item last passed to bind, read by all three click handlers.
     */
    private Timeline timeline;

    TimelineHolder(ApiActivity activity, View view, ActivityIcons icons) {
        super(view);
        this.activity = activity;
        this.icons = icons;
        this.progress = new ProgressDrawable(activity);

        iconCheck = view.findViewById(R.id.icon_check);
        iconFavorite = view.findViewById(R.id.icon_favorite);
        iconMessages = view.findViewById(R.id.icon_messages);
        iconReply = view.findViewById(R.id.icon_reply);
        countMessages = view.findViewById(R.id.count_messages);

        iconCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time, so it gives the row's current position
                // even after items above it have moved.
                listener.onCheckClick(getAdapterPosition(), timeline);
            }
        });
        iconFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFavorite(getAdapterPosition(), timeline);
            }
        });
        // The whole messages area opens the thread, not only its icon.
        view.findViewById(R.id.layout_messages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOpenMessagesThread(getAdapterPosition(), timeline);
            }
        });
    }

    public void setTimelineHolderListener(TimelineHolderListener listener) {
        this.listener = listener;
    }

    @CallSuper
    public void bind(Context ctx, Timeline timeline) {
        this.timeline = timeline;
        // The green check shows once nothing is unchecked: uncheckedCount 0 gives iconCheckGreen,
        // while 3 gives iconCheck.
        iconCheck.setImageDrawable(timeline.uncheckedCount > 0 ? icons.iconCheck : icons.iconCheckGreen);
        iconFavorite.setImageDrawable(timeline.isFavorite ? icons.iconFavoriteYellow : icons.iconFavorite);
        bindCountMessages(timeline);
    }

    /**
     * The number of messages in the item's thread; the icon turns red while some are unchecked.
     */
    protected void bindCountMessages(Timeline timeline) {
        // Zero comments leaves the counter blank instead of showing 0, while 5 shows "5".
        countMessages.setText(timeline.commentsCount > 0 ? Integer.toString(timeline.commentsCount) : "");
        // iconMessages is a plain View rather than an ImageView, so its icon is set as the
        // background. The red variant follows the same uncheckedCount test as the check icon.
        iconMessages.setBackgroundDrawable(timeline.uncheckedCount > 0 ? icons.iconMessagesRed : icons.iconMessages);
    }
}
