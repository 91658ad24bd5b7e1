/*
 * A notice card that also names the class. It runs the parent bind, which hides the class views,
 * and then makes them visible again with the class label and the item's class name.
 */
package br.com.welronor.agendatellme.holders.timeline;

import android.content.Context;
import android.view.View;

import br.com.welronor.agendatellme.activities.ApiActivity;
import br.com.welronor.agendatellme.entities.Timeline;
import br.com.welronor.agendatellme.util.StringHelper;

/**
 * A notice from a teacher, which also names the class it was sent to.
 */
public class TeacherNoticeHolder extends CoordinatorNoticeHolder {

    public TeacherNoticeHolder(ApiActivity activity, View view, ActivityIcons icons) {
        super(activity, view, icons);
    }

    @Override
    public void bind(Context ctx, Timeline timeline) {
        // Must come first, or the parent's hiding of the class views would undo the changes below.
        super.bind(ctx, timeline);

        labelClass.setVisibility(View.VISIBLE);
        textClass.setVisibility(View.VISIBLE);
        labelClass.setText(StringHelper.getClassLabel(ctx));
        textClass.setText(timeline.className);
    }
}
