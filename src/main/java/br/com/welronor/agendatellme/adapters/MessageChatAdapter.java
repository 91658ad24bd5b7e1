/*
 * Shows one conversation in a RecyclerView, with three kinds of row: an author header, the user's
 * own message, and the other side's message with a check control. getListUrl gives the base
 * adapter the replyAction address, and each loaded page passes through addItens, which inserts a
 * synthetic header entry wherever the author changes. getItemViewType reads the isHeader and
 * isSelf flags to pick a type, and onCreateConcreteViewHolder picks the matching holder from that
 * type. Tapping a check posts to the message's checkAction; on success the entry is marked checked
 * and its row is redrawn.
 */
package br.com.welronor.agendatellme.adapters;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.activities.ApiActivity;
import br.com.welronor.agendatellme.entities.MessageEntry;
import br.com.welronor.agendatellme.holders.messageChat.BindableMessageEntry;
import br.com.welronor.agendatellme.holders.messageChat.MessageChatHeaderNameHolder;
import br.com.welronor.agendatellme.holders.messageChat.MessageChatHolder;
import br.com.welronor.agendatellme.holders.messageChat.MessageChatSelfHolder;
import br.com.welronor.agendatellme.http.TellMeAPI;
import br.com.welronor.agendatellme.http.async.AsyncHttpResponseHandler;
import br.com.welronor.agendatellme.util.DialogBuilder;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * One conversation: the other side's messages, the user's own, and an author line before each run
 * of messages by the same author.
 */
public class MessageChatAdapter extends BaseRecyclerViewAdapter<MessageEntry>
        implements MessageChatHolder.CheckClickListener {

    /**
     * These ids must not collide with the base adapter's VIEWTYPE_ITEM or footer types, because
     * getItemViewType passes those through unchanged.
     */
    private static final int VIEWTYPE_HEADER_NAME = 6;
    private static final int VIEWTYPE_SELF = 7;

    private final String replyAction;
    /**
     * Both check drawables are loaded once here, so every MessageChatHolder reuses them instead of
     * loading them for each row.
     */
    private final Drawable iconCheckGreen;
    private final Drawable iconCheck;

    public MessageChatAdapter(ApiActivity activity, TellMeAPI api, String replyAction) {
        super(activity, api);
        this.replyAction = replyAction;
        this.iconCheckGreen = ContextCompat.getDrawable(activity, R.drawable.check_green);
        this.iconCheck = ContextCompat.getDrawable(activity, R.drawable.check_silver);
        // The server lists the whole conversation at once
        setUnnecessaryReload();
    }

    @Override
    protected String getListUrl() {
        return replyAction;
    }

    @Override
    protected Type getTypeFromJson() {
        return new TypeToken<ArrayList<MessageEntry>>() {
        }.getType();
    }

    @Override
    public int getItemViewType(int position) {
        final int viewType = super.getItemViewType(position);
        // Footer or other non-item types from the base adapter are returned as they are; only item
        // rows are split further.
        if (viewType != VIEWTYPE_ITEM) {
            return viewType;
        }
        MessageEntry message = getItem(position);
        // Headers are tested first because a header copies isSelf from its message, so testing
        // isSelf first would render a self header as a self message.
        if (message.isHeader) {
            return VIEWTYPE_HEADER_NAME;
        }
        return message.isSelf ? VIEWTYPE_SELF : VIEWTYPE_ITEM;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateConcreteViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = getLayoutInflater();
        if (viewType == VIEWTYPE_HEADER_NAME) {
            return new MessageChatHeaderNameHolder(inflater.inflate(R.layout.message_chat_header_item, parent, false));
        }
        if (viewType == VIEWTYPE_SELF) {
            return new MessageChatSelfHolder(inflater.inflate(R.layout.message_chat_self_item, parent, false));
        }
        // Only rows from the other side get the check listener; header and self rows have none.
        MessageChatHolder holder = new MessageChatHolder(
                inflater.inflate(R.layout.message_chat_item, parent, false), iconCheckGreen, iconCheck);
        holder.setOnCheckClickListener(this);
        return holder;
    }

    /**
     * The cast expects every holder made in onCreateConcreteViewHolder to implement
     * BindableMessageEntry; any other holder type throws ClassCastException.
     */
    @Override
    protected void onBindConcreteViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BindableMessageEntry) holder).bind(mActivity, getItem(position));
    }

    /**
     * Puts an author line before each message whose author differs from the one above it.
     */
    @Override
    protected void addItens(ArrayList<MessageEntry> itens) {
        ArrayList<MessageEntry> rows = new ArrayList<>();
        // Starting from the last row already shown means a later page or a sent message continuing
        // the same author's run does not repeat the header.
        MessageEntry previous = getLastItem();
        for (MessageEntry message : itens) {
            // A header is added when there is no previous row, or when the side or the author name
            // changes. For example, after "Ana" (other side), the messages "Ana", then self "Bob"
            // give: Ana message, header Bob, Bob message.
            if (previous == null || previous.isSelf != message.isSelf
                    || !TextUtils.equals(previous.author, message.author)) {
                // The header copies author, role, side and closed flag from the first message of
                // its run.
                MessageEntry header = new MessageEntry();
                header.isHeader = true;
                header.author = message.author;
                header.authorRole = message.authorRole;
                header.isSelf = message.isSelf;
                header.isClosed = message.isClosed;
                rows.add(header);
            }
            rows.add(message);
            // previous tracks the real message, not the header, so the next comparison uses the
            // message's own fields.
            previous = message;
        }
        super.addItens(rows);
    }

    /** Adds the message the user has just sent at the end. */
    public void add(MessageEntry message) {
        // The message is wrapped in a one-item list so it goes through addItens and gets a header
        // when its author differs from the last row.
        ArrayList<MessageEntry> messages = new ArrayList<>();
        messages.add(message);
        addItens(messages);
    }

    /** Loads the conversation again, e.g. when a push tells of a new message. */
    public void loadNewData() {
        // Reloads the whole conversation through the base adapter's initializeData.
        initializeData();
    }

    /** Whether every message from the other side is checked; the user's own have no check. */
    public boolean allItensAreChecked() {
        // Headers are skipped because they are synthetic and never get isChecked set. An empty
        // list, or one with only self messages, yields true.
        for (MessageEntry message : arrayItens) {
            if (!message.isHeader && !message.isSelf && !message.isChecked) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onCheckClick(final int position, final MessageEntry message) {
        mApi.post(message.checkAction, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess() {
                // The same entry object is changed in place, then its row is redrawn at the
                // position captured when the tap happened.
                message.isChecked = true;
                updateItem(position, message);
            }

            @Override
            public void onFailure() {
                // On failure the entry stays unchecked and only a dialog is shown, so the user can
                // tap again.
                DialogBuilder.showDialog(mActivity, getString(R.string.confirm_error), getString(R.string.try_again));
            }
        });
    }
}
