/*
 * Shows a fixed array of attachments as list rows and sends a tap on a row to the owning activity.
 * Each holder gets this adapter as its click listener and reports the row position plus a Boolean
 * flag. onItemClick then uses the attachment's content type to open a web view, open the image
 * gallery or start a download. setAttachments can swap the array at any time.
 */
package br.com.welronor.agendatellme.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.activities.ApiActivity;
import br.com.welronor.agendatellme.entities.AttachmentData;
import br.com.welronor.agendatellme.holders.AttachmentsHolder;
import br.com.welronor.agendatellme.util.ItemClickListener;

public class AttachmentsAdapter extends RecyclerView.Adapter implements ItemClickListener
{
    /**
     * Matched exactly, not as a prefix, so a content type with parameters after the MIME type
     * falls through to the later branches.
     */
    private static final String webViewContentType = "text/html";
    private final ApiActivity activity;
    private AttachmentData[] attachments;

    public AttachmentsAdapter(final ApiActivity activity, final AttachmentData[] attachments)
    {
        this.activity = activity;
        this.attachments = attachments;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull final ViewGroup parent,
            final int viewType)
    {
        final View view = LayoutInflater.from(activity)
                .inflate(R.layout.message_attachment_item, parent, false);
        return new AttachmentsHolder(view, this);
    }

    @Override
    public void onBindViewHolder(
            @NonNull final RecyclerView.ViewHolder holder,
            final int position)
    {
        final AttachmentsHolder attachmentsHolder = (AttachmentsHolder) holder;
        final AttachmentData item = getItem(position);
        attachmentsHolder.bind(item);
    }

    @Override
    public int getItemCount()
    {
        // A null array counts as an empty list and gives zero rows.
        if (null != attachments)
        {
            return attachments.length;
        }
        return 0;
    }

    public void setAttachments(final AttachmentData[] array)
    {
        this.attachments = array;
        notifyDataSetChanged();
    }

    public AttachmentData getItem(final int position)
    {
        return this.attachments[position];
    }

    @Override
    public void onItemClick(final int position, final Object option)
    {
        final AttachmentData attachmentData = getItem(position);

        // Rows with no content type, and rows whose type starts with the external prefix, do
        // nothing on tap. Both checks come before the option is read, so option is only unboxed
        // for rows that are handled.
        if (null == attachmentData.contentType)
        {
            return;
        }

        if (attachmentData.contentType.startsWith(AttachmentData.EXTERNAL_CONTENT_TYPE))
        {
            return;
        }

        // option must be a Boolean, where true turns an image tap into a download. For example,
        // "image/png" with true goes to startDownload and with false goes to the gallery. The flag
        // has no effect on the text/html branch.
        final boolean onlyDownload = (boolean) option;
        if (webViewContentType.equals(attachmentData.contentType))
        {
            activity.openWebView(attachmentData.url);
        }
        else if (!onlyDownload && attachmentData.contentType.startsWith("image"))
        {
            activity.openImageGallery(attachmentData.fileName, attachmentData.url);
        }
        else
        {
            activity.startDownload(attachmentData.url, attachmentData.fileName);
        }
    }
}
