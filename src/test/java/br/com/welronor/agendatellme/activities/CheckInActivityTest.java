/*
 * Tests the check-in list against the school API server's data. For user maria, days load newest
 * first, page by page, as the list is scrolled. A page the server fails on shows an error row and
 * is fetched again on the next drag. User joao gets only the empty-state row. The helpers lay out
 * a list, scroll until a footer row appears and read the text of a row's views.
 */
package br.com.welronor.agendatellme.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.AppTestBase;
import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.adapters.BaseRecyclerViewAdapter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CheckInActivityTest extends AppTestBase {

    /**
     * Gives the list a fixed 480 by 4000 pixel size and lays it out. This makes its rows child
     * views that getChildAt and findViewById can reach.
     */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** Drags the list up, as the user does, until its end-of-list or empty row has come in. */
    static void scrollToTheEnd(final RecyclerView list) throws Exception {
        waitFor(() -> {
            list.scrollBy(0, 200);
            // The last adapter position is the footer. Its view type tells whether loading ended
            // with more rows shown or with none at all.
            int footer = list.getAdapter().getItemViewType(list.getAdapter().getItemCount() - 1);
            return footer == BaseRecyclerViewAdapter.VIEWTYPE_NO_MORE || footer == BaseRecyclerViewAdapter.VIEWTYPE_EMPTY;
        });
    }

    static String text(ViewGroup row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private RecyclerView start() {
        CheckInActivity activity = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        return activity.findViewById(R.id.recycler_view);
    }

    @Test
    public void listsTheDaysNewestFirstPageByPageWithTheirTimes() throws Exception {
        signIn("maria", "senha123");
        final RecyclerView list = start();
        final RecyclerView.Adapter<?> adapter = list.getAdapter();
        // A count of four marks the first page as loaded. settle then lets the nested time lists
        // inside each row bind.
        waitFor(() -> adapter.getItemCount() == 4);
        settle();

        // Child 0 is the newest day. Its nested list holds that day's times in order, entry first
        // and exit second.
        ViewGroup first = (ViewGroup) list.getChildAt(0);
        assertEquals("15/03/2024", text(first, R.id.text_date));
        RecyclerView times = first.findViewById(R.id.list_subitems);
        assertEquals(2, times.getChildCount());
        ViewGroup entry = (ViewGroup) times.getChildAt(0);
        ViewGroup exit = (ViewGroup) times.getChildAt(1);
        assertEquals("Entrada 07:31", text(entry, R.id.text_status) + " " + text(entry, R.id.text_time));
        assertEquals("Saída 10:20", text(exit, R.id.text_status) + " " + text(exit, R.id.text_time));
        int entryColor = ((TextView) entry.findViewById(R.id.text_status)).getCurrentTextColor();
        int exitColor = ((TextView) exit.findViewById(R.id.text_status)).getCurrentTextColor();
        // Entry and exit status texts must be drawn in different colours.
        assertNotEquals(entryColor, exitColor);
        // The third row has a single time.
        assertEquals(1, ((RecyclerView) list.getChildAt(2).findViewById(R.id.list_subitems)).getChildCount());

        // The first page is taller than the screen: scrolled to its end, the next pages come in
        scrollToTheEnd(list);
        // Once the further pages arrive there are six rows in all. Position 4 holds the older date
        // 11/03/2024, since days run newest first.
        assertEquals(6, adapter.getItemCount());
        assertEquals("11/03/2024", text((ViewGroup) list.findViewHolderForAdapterPosition(4).itemView, R.id.text_date));
    }

    @Test
    public void aPageThatFailedIsAskedForAgainWhenTheListIsDraggedOnceMore() throws Exception {
        signIn("maria", "senha123");
        final RecyclerView list = start();
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        settle();

        // The school's server fails on the second page, then is back
        JsonObject records = server.data.getAsJsonObject("studentRecords");
        // The server's check-in array is swapped for a string, so the next page request fails. The
        // array is kept aside to put back later.
        JsonElement days = records.remove("checkIns");
        records.addProperty("checkIns", "fora do ar");
        waitFor(() -> {
            list.scrollBy(0, 200);
            // Position 3 is the footer after the first page. It turns into the error row once that
            // request fails.
            return list.getAdapter().getItemViewType(3) == BaseRecyclerViewAdapter.VIEWTYPE_ERROR;
        });
        records.add("checkIns", days);
        waitFor(() -> {
            // Scrolling at the very end moves nothing. A small drag back up gives the next
            // downward drag room to move, so the list sees a scroll at its end again.
            list.scrollBy(0, -100);
            list.scrollBy(0, 200);
            return list.getAdapter().getItemViewType(list.getAdapter().getItemCount() - 1) == BaseRecyclerViewAdapter.VIEWTYPE_NO_MORE;
        });
        // With the array restored, the same six rows as in the first test load.
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void anotherFamilySeesNoneOfTheseDaysButTheEmptyText() throws Exception {
        signIn("joao", "abc123");
        final RecyclerView list = start();
        // Waits for the adapter's first row to become the empty row.
        waitFor(() -> list.getAdapter().getItemViewType(0) == BaseRecyclerViewAdapter.VIEWTYPE_EMPTY);

        // The empty row is the only item.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(list.getContext().getString(R.string.empty_check_in),
                ((TextView) laidOut(list).getChildAt(0)).getText().toString());
    }
}
