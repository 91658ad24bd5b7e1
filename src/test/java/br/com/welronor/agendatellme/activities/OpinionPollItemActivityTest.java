/*
 * Tests answering one poll page by page: required questions, the limit on multiple choices, drafts
 * saved on back, a poll with no questions, a poll already sent, and a refusal from the server.
 * open builds OpinionPollItemActivity for a poll id and waits until the content layout is visible.
 * next, option and submit press the pager and answer controls, and saved reads the signed-in
 * user's stored answers from the server's poll data. The intro comes first, so next(n) from a
 * fresh open lands on question n.
 */
package br.com.welronor.agendatellme.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import br.com.welronor.agendatellme.AppTestBase;
import br.com.welronor.agendatellme.R;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OpinionPollItemActivityTest extends AppTestBase {

    private OpinionPollItemActivity poll;

    @Before
    public void signInAsMaria() throws Exception {
        signIn("maria", "senha123");
    }

    private void open(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpinionPollItemActivity.class)
                .putExtra(OpinionPollItemActivity.OPINION_POLL_ID, id);
        poll = Robolectric.buildActivity(OpinionPollItemActivity.class, intent).setup().get();
        waitFor(() -> poll.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
    }

    private void next(int times) {
        for (int i = 0; i < times; i++) {
            poll.findViewById(R.id.next_button).performClick();
        }
    }

    private CompoundButton option(int index) {
        // index is the child position in answer_options, which both the single-choice and the
        // scale questions use here.
        return (CompoundButton) ((RadioGroup) poll.findViewById(R.id.answer_options)).getChildAt(index);
    }

    private AlertDialog submit() {
        poll.findViewById(R.id.submit_button).performClick();
        // Returns the latest dialog, so callers get whatever submit raised, a refusal or a
        // confirmation.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private JsonObject saved(int poll) {
        // Null until the user has saved anything for that poll; the parameter is an index into
        // opinionPolls and hides the field of the same name.
        return server.data.getAsJsonArray("opinionPolls").get(poll).getAsJsonObject()
                .getAsJsonObject("answers").getAsJsonObject("maria");
    }

    @Test
    public void submitRefusesUnansweredRequiredQuestionsAndAsksFirst() throws Exception {
        open("1");
        // From the last page with required questions still unanswered, submit shows the refusal
        // message.
        next(4);
        assertEquals(poll.getString(R.string.question_opinion_poll_required_question_not_answered),
                shadowOf(submit()).getMessage().toString());

        // Answering the scale on page 3 and the single choice on page 1 leaves only questions that
        // are not required, so submit now asks whether to send anyway.
        poll.findViewById(R.id.prev_button).performClick(); // 3 de 4: the scale
        option(2).performClick();
        poll.findViewById(R.id.prev_button).performClick();
        poll.findViewById(R.id.prev_button).performClick(); // 1 de 4
        option(0).performClick();
        next(3);
        AlertDialog question = submit();
        assertEquals("Há perguntas sem resposta.\nDeseja enviar suas respostas?",
                shadowOf(question).getMessage().toString());
        // The negative button keeps the activity open and nothing is stored on the server.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(poll.isFinishing());
        assertNull(saved(0));
    }

    @Test
    public void multipleOptionsStopAtTheirMaximumAndBackKeepsThemAsADraft() throws Exception {
        open("1");
        next(2);
        View boxes = poll.findViewById(R.id.multiple_answers_options);
        assertEquals("*Número máximo de 2 opções", ((TextView) poll.findViewById(R.id.max_options_text)).getText());
        boxes.findViewWithTag(121).performClick();
        boxes.findViewWithTag(122).performClick();
        // With the maximum of 2 reached, the third box is disabled; unchecking one enables it
        // again.
        assertFalse(boxes.findViewWithTag(123).isEnabled());
        boxes.findViewWithTag(121).performClick();
        assertTrue(boxes.findViewWithTag(123).isEnabled());

        // Back after changes saves a draft holding only 122, the box still checked.
        poll.onBackPressed();
        waitFor(poll::isFinishing);
        assertEquals("Rascunho salvo", ShadowToast.getTextOfLatestToast());
        assertEquals("[122]", saved(0).getAsJsonObject("questions").getAsJsonObject("12").get("multipleAnswerOptions").toString());
    }

    @Test
    public void backWithChangesSavesADraftThatReopensWithItsAnswer() throws Exception {
        open("1");
        next(1);
        option(2).performClick();
        poll.onBackPressed();
        waitFor(poll::isFinishing);
        assertEquals("Rascunho salvo", ShadowToast.getTextOfLatestToast());
        // A draft has no sendedAnswerDate; only a real send sets it.
        assertFalse(saved(0).has("sendedAnswerDate"));

        open("1");
        next(1);
        // The draft reopens with the option checked; with nothing changed, back finishes at once
        // and the toast count stays at 1 from the first visit.
        assertTrue(option(2).isChecked());
        poll.onBackPressed(); // nothing changed: leaves without saving
        assertTrue(poll.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void aPollWithNoQuestionsIsSentFromItsIntroPage() throws Exception {
        server.data.getAsJsonArray("opinionPolls").get(0).getAsJsonObject().remove("questions");
        open("1");
        // Without a questions array the submit button shows on the intro page.
        assertEquals(View.VISIBLE, poll.findViewById(R.id.submit_button).getVisibility());

        submit().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(poll::isFinishing);
        assertEquals("Enviado com sucesso", ShadowToast.getTextOfLatestToast());
        assertTrue(saved(0).has("sendedAnswerDate"));
    }

    @Test
    public void sentPollIsReadOnly() throws Exception {
        open("2");
        // Poll 2 was already sent: it shows who answered, the intro button reads Visualizar, the
        // answers are disabled and submit is INVISIBLE.
        assertEquals("Maria Souza", ((TextView) poll.findViewById(R.id.answeredBy_name)).getText());
        assertEquals("Visualizar", ((TextView) poll.findViewById(R.id.next_button)).getText());
        next(1);
        TextView text = poll.findViewById(R.id.answer_text);
        assertEquals("Muito animada!", text.getText().toString());
        assertFalse(text.isEnabled());
        assertEquals(View.INVISIBLE, poll.findViewById(R.id.submit_button).getVisibility());
        // A sent poll is left without saving, so no toast is shown.
        poll.onBackPressed();
        assertTrue(poll.isFinishing());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void serverRefusalShowsItsMessageAndBackKeepsADraft() throws Exception {
        open("1");
        // The school makes the last question required after the poll was opened
        server.data.getAsJsonArray("opinionPolls").get(0).getAsJsonObject().getAsJsonArray("questions")
                .get(3).getAsJsonObject().addProperty("isRequired", true);
        // Only the single choice and the scale are answered; the app opened the poll before the
        // change, so its own check passes and the server refuses.
        next(1);
        option(0).performClick();
        next(2);
        option(4).performClick();
        next(1);
        submit().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The server's refusal text is shown as a toast and the activity stays open.
        assertEquals("A pergunta \"Sugestões\" é obrigatória.", ShadowToast.getTextOfLatestToast());
        assertFalse(poll.isFinishing());

        // Back still saves the two answers given as a draft.
        poll.onBackPressed();
        waitFor(poll::isFinishing);
        assertEquals("Rascunho salvo", ShadowToast.getTextOfLatestToast());
        assertEquals(2, saved(0).getAsJsonObject("questions").size());
    }
}
