/*
 * Tests the poll list reached from the home menu, answering a poll end to end, the daily-poll
 * entry, and a user who has no polls. openFromMenu signs in and clicks the home row whose id is
 * the functionality code. It then builds OpinionPollActivity from the intent the home started and
 * waits until the adapter has items. list keeps the controller so a test can stop the list and
 * later restart it, and row lays the recycler out before it looks up a holder.
 */
package br.com.welronor.agendatellme.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.AppTestBase;
import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.adapters.BaseRecyclerViewAdapter;
import br.com.welronor.agendatellme.adapters.OpinionPollAdapter;
import br.com.welronor.agendatellme.entities.SchoolFunctionalities;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OpinionPollActivityTest extends AppTestBase {

    private ActivityController<OpinionPollActivity> list;
    private RecyclerView recycler;

    private void openFromMenu(int functionality) throws Exception {
        signIn("maria", "senha123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = main.findViewById(R.id.list_menu);
        for (int i = 0; i < menu.getCount(); i++) {
            // The row is clicked with a null view, and the intent checked afterwards is the one
            // the home started.
            if (menu.getItemIdAtPosition(i) == functionality) {
                menu.performItemClick(null, i, functionality);
            }
        }
        // The home's intent is passed on, so the list opens with the extras the menu gave; the
        // daily test relies on this for its title.
        list = Robolectric.buildActivity(OpinionPollActivity.class, nextStartedActivity(main)).setup();
        recycler = list.get().findViewById(R.id.recycler_view);
        waitFor(() -> !adapter().isEmpty());
    }

    private OpinionPollAdapter adapter() {
        return (OpinionPollAdapter) recycler.getAdapter();
    }

    private View row(int position) {
        // The layout pass runs on each call, so holders reflect the latest data, as after the
        // restart.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void answersAPollFromTheMenuAndItsRowShowsItSent() throws Exception {
        openFromMenu(SchoolFunctionalities.OpinionPoll);
        assertEquals(3, adapter().getItemCount()); // two polls and the footer
        assertEquals("Pesquisa de satisfação 2026", text(row(0), R.id.text_name));
        assertEquals("Aguardando resposta", text(row(0), R.id.text_status));

        row(0).performClick();
        Intent open = nextStartedActivity(list.get());
        // The list is paused and stopped as it would be behind the poll, so the later restart goes
        // through its resume path.
        list.pause().stop();
        OpinionPollItemActivity poll = Robolectric.buildActivity(OpinionPollItemActivity.class, open).setup().get();
        waitFor(() -> poll.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
        // An unanswered poll's intro button reads Participar.
        assertEquals("Participar", text(poll.findViewById(android.R.id.content), R.id.next_button));

        View next = poll.findViewById(R.id.next_button);
        RadioGroup options = poll.findViewById(R.id.answer_options);
        // The first click leaves the intro; then one single choice, the box tagged 121, a scale
        // value and free text are given, one page each.
        next.performClick();
        options.getChildAt(1).performClick(); // Boa
        next.performClick();
        ((View) poll.findViewById(R.id.multiple_answers_options)).findViewWithTag(121).performClick();
        next.performClick();
        options.getChildAt(4).performClick(); // 5
        next.performClick();
        ((EditText) poll.findViewById(R.id.answer_text)).setText("  Mais passeios ");
        // The last of the four questions shows 4 de 4.
        assertEquals("4 de 4", text(poll.findViewById(android.R.id.content), R.id.pagination_label));

        poll.findViewById(R.id.submit_button).performClick();
        // Submitting asks for confirmation first; the positive button sends, the activity finishes
        // and a success toast shows.
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(poll.getString(R.string.question_opinion_poll_save), shadowOf(question).getMessage().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(poll::isFinishing);
        assertEquals("Enviado com sucesso", ShadowToast.getTextOfLatestToast());

        JsonObject saved = server.data.getAsJsonArray("opinionPolls").get(0).getAsJsonObject()
                .getAsJsonObject("answers").getAsJsonObject("maria");
        assertTrue(saved.has("sendedAnswerDate"));
        // Answers are keyed by question id: child 1 of the single choice is stored as option 112,
        // the 121 tag as the only multiple choice, child 4 of the scale as value 5, and the text
        // without its spaces.
        assertEquals("{\"11\":{\"answerOption\":112},\"12\":{\"multipleAnswerOptions\":[121]},"
                + "\"13\":{\"answerValue\":5},\"14\":{\"answerText\":\"Mais passeios\"}}",
                saved.get("questions").toString());

        // Bringing the stopped list back makes its first row show the answered status with a date.
        list.restart().start().resume();
        waitFor(() -> adapter().getItem(0).sendedAnswerDate != null);
        assertTrue(text(row(0), R.id.text_status).startsWith("Respondida em "));
    }

    @Test
    public void dailyEntryListsTheDailyPollsAndOpensThemInDailyMode() throws Exception {
        openFromMenu(SchoolFunctionalities.DailyPoll);
        assertEquals("Enquete diária", list.get().getTitle().toString());
        // The daily entry uses the same activity with its own title; a count of 2 is one poll and
        // the footer.
        assertEquals(2, adapter().getItemCount());
        assertEquals("Como foi o dia?", text(row(0), R.id.text_name));

        row(0).performClick();
        Intent open = nextStartedActivity(list.get());
        // The opened intent carries the poll id as a string and the functionality as an int extra,
        // so the item screen opens in daily mode.
        assertEquals("3", open.getStringExtra(OpinionPollItemActivity.OPINION_POLL_ID));
        assertEquals(22, open.getIntExtra("Functionality", 0));
    }

    @Test
    public void anotherFamilySeesNoneOfThesePolls() throws Exception {
        signIn("joao", "abc123");
        // Another user, with the list built without the home's intent, ends with the empty-view
        // row at position 0.
        list = Robolectric.buildActivity(OpinionPollActivity.class).setup();
        recycler = list.get().findViewById(R.id.recycler_view);
        waitFor(() -> adapter().getItemViewType(0) == BaseRecyclerViewAdapter.VIEWTYPE_EMPTY);
    }
}
