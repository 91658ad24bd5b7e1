package br.com.welronor.agendatellme.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.entities.AttachmentData;
import br.com.welronor.agendatellme.util.ItemClickListener;

/**
 * One attachment: a tap on the row opens it, a tap on "download" only downloads it; the option
 * passed to the listener is whether to only download.
 */
public class AttachmentsHolder extends RecyclerView.ViewHolder {

    private final TextView fileName;

    public AttachmentsHolder(View view, final ItemClickListener listener) {
        super(view);
        fileName = view.findViewById(R.id.attachment_name);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition() may be RecyclerView.NO_POSITION (-1) during layout changes,
                // and it is passed on as is.
                listener.onItemClick(getAdapterPosition(), false);
            }
        });
        // The button has its own click listener, so a tap on it reaches only this listener and not
        // the row's.
        view.findViewById(R.id.attachment_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(getAdapterPosition(), true);
            }
        });
    }

    public void bind(AttachmentData attachment) {
        fileName.setText(attachment.fileName);
    }
}
