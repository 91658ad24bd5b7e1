/*
 * Card for a class activity's daily routine. It builds rows for the activity description, homework
 * and books read, lists the attachments, and previews the first JPEG attachment. The constructor
 * wires two vertical lists to empty adapters and hides the preview. bind runs
 * ClassActivityHolder.bind, then rebuilds the rows, the attachment list and the preview from
 * timeline.activityEntry, which must be non-null. The preview image is loaded through Glide, with
 * progress.getCircular() as the placeholder.
 */
package br.com.welronor.agendatellme.holders.timeline;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.activities.ApiActivity;
import br.com.welronor.agendatellme.adapters.AttachmentsAdapter;
import br.com.welronor.agendatellme.adapters.timeline.DailyRoutineSubitemAdapter;
import br.com.welronor.agendatellme.entities.AttachmentData;
import br.com.welronor.agendatellme.entities.ClassActivity;
import br.com.welronor.agendatellme.entities.Timeline;
import br.com.welronor.agendatellme.models.DailyRoutineSubItem;
import br.com.welronor.agendatellme.util.GlideApp;
import br.com.welronor.agendatellme.util.StringHelper;
import br.com.welronor.agendatellme.util.TellmeHtml;

import java.util.ArrayList;

public class DailyRoutineHolder extends ClassActivityHolder {

    private final ImageView attachmentPreview;
    private final DailyRoutineSubitemAdapter subItemsAdapter;
    private final ConstraintLayout attachmentPreviewLayout;
    private final AttachmentsAdapter attachmentsAdapter;

    public DailyRoutineHolder(ApiActivity activity, View view, ActivityIcons icons) {
        super(activity, view, icons);

        attachmentPreview = view.findViewById(R.id.attachment_preview);

        RecyclerView subItemsRecycler = view.findViewById(R.id.list_subitems);
        subItemsRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        subItemsAdapter = new DailyRoutineSubitemAdapter(activity, new ArrayList<DailyRoutineSubItem>());
        subItemsRecycler.setAdapter(subItemsAdapter);

        RecyclerView attachmentsRecycler = view.findViewById(R.id.list_attachments);
        attachmentPreviewLayout = view.findViewById(R.id.attachment_preview_layout);
        attachmentsRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

        // Stays hidden until a bind finds a JPEG attachment to show.
        attachmentPreview.setVisibility(View.GONE);
        attachmentsAdapter = new AttachmentsAdapter(activity, new AttachmentData[]{});
        attachmentsRecycler.setAdapter(attachmentsAdapter);
    }

    @Override
    public void bind(Context ctx, Timeline timeline) {
        super.bind(ctx, timeline);

        ClassActivity classActivity = timeline.activityEntry;

        ArrayList<DailyRoutineSubItem> subItems = new ArrayList<>();

        // Both description and homework follow the same isHtml flag, and a null or empty text
        // leaves its row out.
        if(!TextUtils.isEmpty(classActivity.description)) {
            String lbl = ctx.getString(R.string.daily_routine_label_activities);

            CharSequence description = classActivity.description;
            if(classActivity.isHtml) {
                description = TellmeHtml.fromHtml(classActivity.description);
            }

            subItems.add(new DailyRoutineSubItem(lbl, description));
        }

        if(!TextUtils.isEmpty(classActivity.homeWork)) {
            String lbl = ctx.getString(R.string.daily_routine_label_homework);

            CharSequence homework = classActivity.homeWork;
            if(classActivity.isHtml) {
                homework = TellmeHtml.fromHtml(classActivity.homeWork);
            }

            subItems.add(new DailyRoutineSubItem(lbl, homework));
        }

        // books may be null; the titles are joined one per line into a single row.
        if(classActivity.books != null && classActivity.books.length > 0) {
            String lbl = ctx.getString(R.string.daily_routine_label_books_readed);
            String books = TextUtils.join(StringHelper.EOL, classActivity.books);
            subItems.add(new DailyRoutineSubItem(lbl, books));
        }

        subItemsAdapter.setSubItems(subItems);

        // attachments must be non-null. The preview layout is hidden again for an item with none,
        // so a recycled card shows no stale preview.
        if(classActivity.attachments.length > 0) {
            attachmentPreviewLayout.setVisibility(View.VISIBLE);
        } else {
            attachmentPreviewLayout.setVisibility(View.GONE);
        }
        
        attachmentsAdapter.setAttachments(classActivity.attachments);

        setAttachmentPreview(classActivity.attachments);
    }

    private void setAttachmentPreview(AttachmentData[] attachments) {
        boolean hasPhoto = false;

        // Only a contentType of exactly "image/jpeg" counts, so other image types get no preview;
        // the loop stops at the first match, so later JPEGs are not previewed.
        for (AttachmentData data : attachments) {
            if(data.contentType != null && data.contentType.equals("image/jpeg")) {
                loadImage(data.url);
                hasPhoto = true;
                break;
            }
        }

        // With no JPEG, the bitmap is cleared and the view hidden, so a recycled card drops the
        // previous item's image.
        if(!hasPhoto) {
            attachmentPreview.setImageBitmap(null);
            attachmentPreview.setVisibility(View.GONE);
        }
    }

    private void loadImage(String url) {
        attachmentPreview.setVisibility(View.GONE);
        // The request finishes later; until then the placeholder is shown, and making the view
        // visible right after starting the load lets that placeholder appear at once.
        GlideApp.with(activity)
                .load(url)
                .placeholder(progress.getCircular())
                .into(attachmentPreview);
        attachmentPreview.setVisibility(View.VISIBLE);
    }
}
