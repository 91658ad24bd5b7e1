/*
 * Covers the message thread screen: loading a thread, grouping rows by author, sending a reply,
 * checking messages, error paths, the prompt on leaving with unchecked messages, reloading on a
 * matching push, and a per-thread draft. open builds MessageChatActivity with the reply action for
 * an item id, keeps the controller and activity in fields, and waits until the adapter holds
 * messages. rows lays the list out so that every view holder exists, then returns each row's text,
 * which most assertions compare. serverMessage reads back what the server stored, so tests can
 * check what the app sent.
 */
package br.com.welronor.agendatellme.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.AppTestBase;
import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.adapters.BaseRecyclerViewAdapter;
import br.com.welronor.agendatellme.adapters.MessageChatAdapter;
import br.com.welronor.agendatellme.fcm.Constants;
import br.com.welronor.agendatellme.fcm.LocalBroadcastReceiver;
import br.com.welronor.agendatellme.fcm.MessageTypeHack;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import schoolapi.SchoolApiServer;

public class MessageChatActivityTest extends AppTestBase {

    /**
     * Replaced on each open; the controller lets a test drive the lifecycle, as the draft test
     * does.
     */
    private ActivityController<MessageChatActivity> controller;
    private MessageChatActivity chat;

    @Before
    public void signInAsMaria() throws Exception {
        signIn("maria", "senha123");
    }

    /** Opens the thread of an item as the app's intents do, and waits for its messages. */
    private MessageChatActivity open(String itemId) throws Exception {
        // The thread is chosen only through REPLY_ACTION; the error test puts a raw path there
        // instead of an item's action.
        Intent intent = new Intent().putExtra(MessageChatActivity.REPLY_ACTION, MessageTypeHack.getReplyAction(itemId));
        controller = Robolectric.buildActivity(MessageChatActivity.class, intent).setup();
        chat = controller.get();
        // The count must exceed 1 because the adapter keeps a footer row, so a count of 1 means no
        // messages have arrived.
        waitFor(() -> !adapter().isLoading() && adapter().getItemCount() > 1);
        return chat;
    }

    private MessageChatAdapter adapter() {
        return (MessageChatAdapter) recycler().getAdapter();
    }

    private RecyclerView recycler() {
        return chat.findViewById(R.id.recycler_view);
    }

    /** The text of each row after a layout pass, the footer left out. */
    private List<String> rows() {
        RecyclerView recycler = recycler();
        // A fixed 480 by 4000 pass lays every row out at once, so a holder exists for each
        // position; a thread taller than that would give null holders.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter().getItemCount() - 1; i++) {
            View row = recycler.findViewHolderForAdapterPosition(i).itemView;
            // Author header rows hold text_name and message rows only text_message, so the id
            // present decides which text is read.
            TextView text = row.findViewById(row.findViewById(R.id.text_name) != null ? R.id.text_name : R.id.text_message);
            rows.add(text.getText().toString());
        }
        return rows;
    }

    private EditText replyInput() {
        return chat.findViewById(R.id.et_answer_thread);
    }

    /**
     * index is the message's place in the server's messages array, not its adapter position, which
     * also counts author headers.
     */
    private JsonObject serverMessage(String itemId, int index) {
        return server.data.getAsJsonObject("threads").getAsJsonObject(itemId)
                .getAsJsonArray("messages").get(index).getAsJsonObject();
    }

    @Test
    public void showsTheThreadRepliesAndChecksAMessage() throws Exception {
        open("501");
        // One author line for each run of messages by the same author
        assertEquals(List.of("Prof. Ana Ribeiro", "Bom dia! A Júlia esqueceu o casaco na sala hoje.",
                "Ele fica guardado na secretaria.", "Você", "Obrigada, busco amanhã cedo.",
                "Coord. Carla Menezes", "Lembrete: a secretaria abre às 7h."), rows());
        // An open thread shows the reply form.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.actionLayout).getVisibility());

        replyInput().setText("Combinado!");
        chat.findViewById(R.id.bt_answer_thread).performClick();
        // Sending adds a header and the message, taking the count from 8 (seven rows and the
        // footer) to 10; the input is cleared and the server stores the text as its fifth message.
        waitFor(() -> adapter().getItemCount() == 10);
        assertEquals("", replyInput().getText().toString());
        assertEquals(List.of("Você", "Combinado!"), rows().subList(7, 9));
        assertEquals("Combinado!", serverMessage("501", 4).get("text").getAsString());

        // The second message is unchecked: its check marks it on the server and redraws it
        View check = recycler().findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.icon_message_check);
        // The check view's tag holds the message's checked state: false before the click, true
        // after the redraw.
        assertEquals(false, check.getTag());
        check.performClick();
        waitFor(() -> adapter().getItem(2).isChecked);
        // Called only for its layout pass, so the holder at position 2 is rebound with the new
        // state.
        rows();
        View redrawn = recycler().findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.icon_message_check);
        assertEquals(true, redrawn.getTag());
        // Adapter position 2 is server index 1, since position 0 is the author header; index 3
        // stays unchecked, so only the clicked message was marked.
        assertTrue(serverMessage("501", 1).get("isChecked").getAsBoolean());
        assertFalse(serverMessage("501", 3).get("isChecked").getAsBoolean());
    }

    @Test
    public void aRowReboundToACheckedMessageChecksNoEarlierOne() throws Exception {
        open("501");
        // As recycling does: the row of unchecked message 2 is bound to checked message 1
        RecyclerView.ViewHolder row = adapter().createViewHolder(recycler(), adapter().getItemViewType(2));
        // Binding position 2 and then position 1 leaves the row showing the already checked
        // message; after the click server index 1 must stay unchecked, so the click acts on the
        // message bound last.
        adapter().bindViewHolder(row, 2);
        adapter().bindViewHolder(row, 1);
        row.itemView.findViewById(R.id.icon_message_check).performClick();
        settle();
        assertFalse(serverMessage("501", 1).get("isChecked").getAsBoolean());
    }

    @Test
    public void aThreadRefusedWithAnEmptyBodyShowsTheConnectionError() throws Exception {
        // The route answers GET for this path with 400 and an empty body; the screen must still
        // show error_internet in an error row at position 0.
        server.route("GET", "v2/conversas/arquivada", true, request -> new SchoolApiServer.Response(400, ""));
        controller = Robolectric.buildActivity(MessageChatActivity.class,
                new Intent().putExtra(MessageChatActivity.REPLY_ACTION, "v2/conversas/arquivada")).setup();
        chat = controller.get();
        waitFor(() -> adapter().getItemViewType(0) == BaseRecyclerViewAdapter.VIEWTYPE_ERROR);
        // Called only for its layout pass, so the error row's holder exists.
        rows();
        assertEquals(chat.getString(R.string.error_internet),
                ((TextView) recycler().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_error)).getText().toString());
    }

    @Test
    public void aRefusedReplyGivesTheTextBackWithASnackbar() throws Exception {
        open("501");
        // The school closes the thread while the user writes
        server.data.getAsJsonObject("threads").getAsJsonObject("501").addProperty("closed", true);
        replyInput().setText("Ainda dá tempo?");
        chat.findViewById(R.id.bt_answer_thread).performClick();
        // A refused reply shows error_internet in a Snackbar, keeps the typed text in the input,
        // and leaves the server's thread at its 4 messages.
        waitFor(() -> chat.findViewById(com.google.android.material.R.id.snackbar_text) != null);

        assertEquals(chat.getString(R.string.error_internet),
                ((TextView) chat.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        assertEquals("Ainda dá tempo?", replyInput().getText().toString());
        assertEquals(4, server.data.getAsJsonObject("threads").getAsJsonObject("501").getAsJsonArray("messages").size());
    }

    @Test
    public void leavingWithUncheckedMessagesAsksAndYesMarksAll() throws Exception {
        // A long thread comes in whole, its newest message last
        for (int id = 5; id <= 104; id++) {
            // Ids 5 to 104 add 100 messages to the 4 already there, 104 in all; the last item
            // being the newest shows nothing was cut off.
            server.data.getAsJsonObject("threads").getAsJsonObject("501").getAsJsonArray("messages").add(JsonParser.parseString(
                    "{\"id\": " + id + ", \"author\": \"Carla Menezes\", \"authorRole\": 3, \"text\": \"Aviso " + id + "\"}"));
        }
        open("501");
        assertEquals("Aviso 104", adapter().getLastItem().text);
        // Back with unchecked messages shows a dialog instead of finishing; its positive button
        // marks them and then finishes.
        chat.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(chat.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> chat.isFinishing());

        assertEquals(chat.getString(R.string.all_message_without_maks_were_mak), ShadowToast.getTextOfLatestToast());
        // Indexes 0 to 103 cover all 104 messages on the server.
        for (int i = 0; i < 104; i++) {
            assertTrue(serverMessage("501", i).get("isChecked").getAsBoolean());
        }
    }

    @Test
    public void aClosedThreadHidesTheReplyFormAndLeavesWithoutAsking() throws Exception {
        open("502");
        // Thread 502 is closed, so the reply form is hidden and back finishes with no dialog.
        assertEquals(View.GONE, chat.findViewById(R.id.actionLayout).getVisibility());

        chat.onBackPressed();
        assertTrue(chat.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aPushForThisThreadReloadsItAndOneForAnotherDoesNot() throws Exception {
        open("501");
        // The new message is added on the server before any push, so only a reload can bring it
        // in.
        server.data.getAsJsonObject("threads").getAsJsonObject("501").getAsJsonArray("messages").add(JsonParser.parseString(
                "{\"id\": 5, \"author\": \"Carla Menezes\", \"authorRole\": 3, \"text\": \"Casaco entregue.\"}"));

        Intent other = push("777");
        LocalBroadcastManager.getInstance(chat).sendBroadcastSync(other);
        settle();
        // A push for another item leaves EXTRA_HANDLED unset and the list stays at 8 items.
        assertFalse(other.hasExtra(LocalBroadcastReceiver.EXTRA_HANDLED));
        assertEquals(8, adapter().getItemCount());

        Intent same = push("501");
        LocalBroadcastManager.getInstance(chat).sendBroadcastSync(same);
        // The matching push is marked handled during the synchronous send; the reload brings the
        // new message in after the last message by the same author, so no header is added and the
        // count goes from 8 to 9.
        assertTrue(same.getBooleanExtra(LocalBroadcastReceiver.EXTRA_HANDLED, false));
        waitFor(() -> adapter().getItemCount() == 9);
        assertEquals("Casaco entregue.", adapter().getItem(7).text);
    }

    private static Intent push(String itemId) {
        // The extras mirror a notification for the signed-in user; only ItemId differs between the
        // pushes in the test above.
        return new Intent(Constants.ACTION_NOTIFICATION).putExtra("ItemId", itemId).putExtra("MessageType", "3")
                .putExtra("User", "maria").putExtra("School", "colegio").putExtra("Message", "Nova mensagem");
    }

    @Test
    public void theUnsentDraftComesBackInTheSameThreadOnly() throws Exception {
        open("501");
        replyInput().setText("Rascunho");
        // The full teardown is where the draft is kept, since 502 then opens empty and 501 gets
        // the text back.
        controller.pause().stop().destroy();

        open("502");
        assertEquals("", replyInput().getText().toString());
        open("501");
        assertEquals("Rascunho", replyInput().getText().toString());
    }
}
