/*
 * Robolectric tests for the report card screens, run signed in through the AppTestBase helpers.
 * Signing in as one family lists its cards, and a tap on a card starts the detail screen with its
 * examinations. Another family sees only the empty row. A request with no session shows the loader
 * row first and then the empty row. Each test builds the activity, polls the adapter with waitFor
 * until the asynchronous load has landed, then lays out the RecyclerView so bound child views
 * exist to read texts from.
 */
package br.com.welronor.agendatellme.activities;

import static br.com.welronor.agendatellme.activities.CheckInActivityTest.laidOut;
import static br.com.welronor.agendatellme.activities.CheckInActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.AppTestBase;
import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.adapters.ReportCardAdapter;
import br.com.welronor.agendatellme.holders.EmptyViewHolder;
import br.com.welronor.agendatellme.holders.LoaderViewHolder;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ReportCardActivityTest extends AppTestBase {

    /**
     * Both the list and the detail activity keep their list under R.id.recycler_view, so one
     * lookup serves either screen.
     */
    private static RecyclerView list(ApiActivity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    @Test
    public void listsTheCardsAndATapOpensTheCardsExaminations() throws Exception {
        signIn("maria", "senha123");
        ReportCardActivity activity = Robolectric.buildActivity(ReportCardActivity.class).setup().get();
        final RecyclerView cards = list(activity);
        // The count alone is not enough: the condition also requires position 1 to be an item row,
        // so texts are never read while a loader or empty row holds that slot.
        waitFor(() -> cards.getAdapter().getItemCount() == 2
                && cards.getAdapter().getItemViewType(1) == ReportCardAdapter.VIEWTYPE_ITEM);

        // laidOut forces measure and layout so getChildAt returns bound rows. Child 1 is the
        // second card, and its student and course texts are joined with a space and compared as
        // one string.
        ViewGroup second = (ViewGroup) laidOut(cards).getChildAt(1);
        assertEquals("Pedro Souza 2º ano B", text(second, R.id.text_student) + " " + text(second, R.id.text_course));
        // Clicking child 0, the first card, must start an activity. nextStartedActivity returns
        // its intent, and the detail is built from that same intent so it receives the card's
        // extras.
        laidOut(cards).getChildAt(0).performClick();

        Intent opened = nextStartedActivity(activity);
        assertEquals(ReportCardDetailActivity.class.getName(), opened.getComponent().getClassName());
        ReportCardDetailActivity detail = Robolectric.buildActivity(ReportCardDetailActivity.class, opened).setup().get();
        final RecyclerView examinations = list(detail);
        // The detail counts as loaded at three adapter items. Row 1 is read for subject,
        // examination name and grade, and the grade is shown with a decimal comma.
        waitFor(() -> examinations.getAdapter().getItemCount() == 3);

        ViewGroup row = (ViewGroup) laidOut(examinations).getChildAt(1);
        assertEquals("Português 1º bimestre 9,0", text(row, R.id.text_subject) + " "
                + text(row, R.id.text_name) + " " + text(row, R.id.text_grade));
    }

    @Test
    public void anotherFamilySeesNoneOfTheseCardsButTheEmptyRow() throws Exception {
        signIn("joao", "abc123");
        final RecyclerView cards = list(Robolectric.buildActivity(ReportCardActivity.class).setup().get());
        // Waits for an EmptyViewHolder at position 0 rather than for a count, because the empty
        // state is itself one row.
        waitFor(() -> laidOut(cards).findViewHolderForAdapterPosition(0) instanceof EmptyViewHolder);

        // The empty row is a bare TextView, so child 0 is cast directly and its text is compared
        // with the string resource.
        assertEquals(cards.getContext().getString(R.string.empty_report_card),
                ((TextView) cards.getChildAt(0)).getText().toString());
    }

    @Test
    public void showsTheLoaderWhileLoadingAndTheEmptyRowWhenTheLoadFails() throws Exception {
        // Sem sessão o servidor responde 401
        final RecyclerView cards = list(Robolectric.buildActivity(ReportCardActivity.class).create().get());
        // The activity is only created. The loop runs at most 50 main-looper tasks, one at a time,
        // and stops as soon as position 0 reports the loading view type, so the loader is seen
        // before the failed response is delivered.
        for (int i = 0; i < 50 && cards.getAdapter().getItemViewType(0) != ReportCardAdapter.VIEWTYPE_LOADING; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(laidOut(cards).findViewHolderForAdapterPosition(0) instanceof LoaderViewHolder);

        // After the failure, the same position must switch to the empty row.
        waitFor(() -> laidOut(cards).findViewHolderForAdapterPosition(0) instanceof EmptyViewHolder);
    }
}
