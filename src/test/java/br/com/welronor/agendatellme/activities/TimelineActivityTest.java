/*
 * Robolectric tests for the timeline screens: routine, coordinator and teacher notices, absences
 * and a routine item's detail, opened from the home menu while signed in as maria. Each opening
 * stores the ActivityController and activity in fields, then scrolls the list until every page has
 * loaded, so assertions see the final adapter contents with a footer row last. Helpers re-lay out
 * the RecyclerView on each call, flatten a row's visible texts into a "|"-separated string and
 * read icon resource ids. The tests use these to check rows, the check and favorite toggles, reply
 * threads and the filter dialog.
 */
package br.com.welronor.agendatellme.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.AppTestBase;
import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.adapters.BaseRecyclerViewAdapter;
import br.com.welronor.agendatellme.adapters.MessageChatAdapter;
import br.com.welronor.agendatellme.adapters.timeline.TimelineAdapter;
import br.com.welronor.agendatellme.entities.SchoolFunctionalities;
import br.com.welronor.agendatellme.holders.timeline.AbsenceHolder;
import br.com.welronor.agendatellme.holders.timeline.AdditionInfoHolder;
import br.com.welronor.agendatellme.holders.timeline.CoordinatorNoticeHolder;
import br.com.welronor.agendatellme.holders.timeline.DailyRoutineHolder;
import br.com.welronor.agendatellme.holders.timeline.EatingHolder;
import br.com.welronor.agendatellme.holders.timeline.TeacherNoticeHolder;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class TimelineActivityTest extends AppTestBase {

    /**
     * Kept so a test can drive the lifecycle of the screen it opened last; screen is the activity
     * every helper reads from. Each call to open overwrites both.
     */
    private ActivityController<? extends TimelineActivity> controller;
    private TimelineActivity screen;

    @Before
    public void signInAsMaria() throws Exception {
        signIn("maria", "senha123");
    }

    /** Opens the screen of a functionality from the home menu, as the user does. */
    private TimelineActivity openFromHome(int functionality) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = main.findViewById(R.id.list_menu);
        // Scans the whole menu for the entry whose item id equals the functionality constant and
        // clicks it at that position. If no entry matches, nothing is clicked.
        for (int i = 0; i < menu.getCount(); i++) {
            if (menu.getAdapter().getItemId(i) == functionality) {
                menu.performItemClick(null, i, functionality);
            }
        }
        return open(nextStartedActivity(main));
    }

    @SuppressWarnings("unchecked")
    private TimelineActivity open(Intent intent) throws Exception {
        // The concrete class is read from the started intent, so one helper opens any
        // TimelineActivity subclass. The unchecked cast holds only while the intent targets such a
        // subclass.
        Class<? extends TimelineActivity> type = (Class<? extends TimelineActivity>) Class.forName(intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(type, intent).setup();
        screen = controller.get();
        waitForAllPages();
        return screen;
    }

    /**
     * Exact specs of 480 by 8000 pixels give the list a tall viewport, so holders exist for every
     * loaded row and findViewHolderForAdapterPosition can find them.
     */
    private static RecyclerView laidOut(RecyclerView recycler) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 8000);
        return recycler;
    }

    private RecyclerView list() {
        return laidOut(screen.findViewById(R.id.recycler_view));
    }

    /**
     * Goes through list(), so every call lays the list out again and reflects updates that arrived
     * asynchronously.
     */
    private TimelineAdapter adapter() {
        return (TimelineAdapter) list().getAdapter();
    }

    /**
     * The last adapter position is the footer, and its view type tells whether the list ended
     * (VIEWTYPE_NO_MORE) or is empty (VIEWTYPE_EMPTY).
     */
    private int footer() {
        return adapter().getItemViewType(adapter().getItemCount() - 1);
    }

    /** Drags the list on the screen up, as the user does, until the scroll listener has loaded every page. */
    private void waitForAllPages() throws Exception {
        CheckInActivityTest.scrollToTheEnd(screen.findViewById(R.id.recycler_view));
    }

    /**
     * Throws NullPointerException when no holder exists at that position.
     */
    private View row(int position) {
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts shown in a view, each followed by "|". */
    private static String texts(View view) {
        // Views that are not visible add nothing, so texts in collapsed sections never reach the
        // joined string.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Any TextView, including subclasses such as CheckBox, ends the recursion. Other groups
        // append their children depth-first in order, so labels "Entrada" and "07:45" in one row
        // give "Entrada|07:45|".
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    private JsonObject serverItem(int id) {
        // Ids are 1-based positions in the server's "timeline" array, so id 1 reads element 0.
        // This only works while ids run consecutively from 1.
        return server.data.getAsJsonArray("timeline").get(id - 1).getAsJsonObject();
    }

    private int iconOf(int position, int id) {
        // The Robolectric drawable shadow returns the resource id the drawable was created from,
        // which is compared with R.drawable constants.
        return shadowOf(((ImageView) row(position).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void routineListsItsKindsPageByPageWithTheirDetails() throws Exception {
        openFromHome(SchoolFunctionalities.Routine);

        assertTrue(screen instanceof DailyRoutineActivity);
        // Five adapter items are four timeline rows plus the footer, which reports that no more
        // pages remain.
        assertEquals(5, adapter().getItemCount());
        assertEquals(BaseRecyclerViewAdapter.VIEWTYPE_NO_MORE, footer());
        assertTrue(list().findViewHolderForAdapterPosition(0) instanceof DailyRoutineHolder);
        assertTrue(list().findViewHolderForAdapterPosition(1) instanceof AdditionInfoHolder);
        assertTrue(list().findViewHolderForAdapterPosition(2) instanceof EatingHolder);
        assertTrue(list().findViewHolderForAdapterPosition(3) instanceof DailyRoutineHolder);
        assertTrue(texts(row(0)).contains("Pintura com guache|"));
        assertTrue(texts(row(1)).contains("Entrada|07:45|Saída|17:10|Banho|10:30|"));
        assertTrue(texts(row(1)).contains("09:00 - 150 ml - leite|"));
        // One author for every meal: shown once in the card, not in each meal
        String eating = texts(row(2));
        assertTrue(eating.contains("Nutricionista|Lúcia Melo|"));
        assertTrue(eating.contains("Almoço|Arroz|Comeu tudo|Feijão|Comeu pouco|"));
    }

    @Test
    public void noticeAndAbsenceScreensShowTheirOwnItems() throws Exception {
        openFromHome(SchoolFunctionalities.Coord);
        // Three items are two coordinator notices plus the footer. Each openFromHome starts a new
        // MainActivity and replaces screen and controller, so the later counts are those of the
        // teacher and absence screens.
        assertEquals(3, adapter().getItemCount());
        assertTrue(list().findViewHolderForAdapterPosition(0) instanceof CoordinatorNoticeHolder);
        assertTrue(texts(row(1)).contains("Passeio ao museu"));

        openFromHome(SchoolFunctionalities.Teacher);
        assertEquals(2, adapter().getItemCount());
        assertTrue(list().findViewHolderForAdapterPosition(0) instanceof TeacherNoticeHolder);
        assertTrue(texts(row(0)).contains("Turma|3º ano A|"));

        openFromHome(SchoolFunctionalities.Absence);
        assertEquals(2, adapter().getItemCount());
        assertTrue(list().findViewHolderForAdapterPosition(0) instanceof AbsenceHolder);
    }

    @Test
    public void checkAndFavoriteChangeTheRowOnceTheServerConfirms() throws Exception {
        openFromHome(SchoolFunctionalities.Routine);
        // The check icon starts silver and turns green only once the server has replied, which
        // waitFor polls for. The server item's uncheckedCount is then 0.
        assertEquals(R.drawable.check_silver, iconOf(0, R.id.icon_check));

        row(0).findViewById(R.id.icon_check).performClick();
        waitFor(() -> iconOf(0, R.id.icon_check) == R.drawable.check_green);
        assertEquals(0, serverItem(1).get("uncheckedCount").getAsInt());

        row(0).findViewById(R.id.icon_favorite).performClick();
        waitFor(() -> iconOf(0, R.id.icon_favorite) == R.drawable.favorite_yellow);
        assertTrue(serverItem(1).get("isFavorite").getAsBoolean());

        // With the server stopped, the favorite request fails. An alert titled favorite_error
        // appears and the icon stays yellow, so the row keeps its confirmed state.
        server.stop();
        row(0).findViewById(R.id.icon_favorite).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(screen.getString(R.string.favorite_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals(R.drawable.favorite_yellow, iconOf(0, R.id.icon_favorite));
    }

    @Test
    public void replyOnAnItemWithNoMessagesOpensTheEmptyThreadAndTheRowCountsItOnReturn() throws Exception {
        openFromHome(SchoolFunctionalities.Teacher);
        // The messages area of the first teacher notice starts the chat, whose replyAction extra
        // for that item is "v2/messages/7".
        row(0).findViewById(R.id.layout_messages).performClick();

        Intent thread = nextStartedActivity(screen);
        assertEquals("v2/messages/7", thread.getStringExtra("replyAction"));
        MessageChatActivity chat = Robolectric.buildActivity(MessageChatActivity.class, thread).setup().get();
        RecyclerView messages = chat.findViewById(R.id.recycler_view);
        // A thread with no messages shows the empty row at position 0, while the answer bar stays
        // visible.
        waitFor(() -> messages.getAdapter().getItemViewType(0) == BaseRecyclerViewAdapter.VIEWTYPE_EMPTY);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.actionLayout).getVisibility());

        ((EditText) chat.findViewById(R.id.et_answer_thread)).setText("Obrigada");
        chat.findViewById(R.id.bt_answer_thread).performClick();
        MessageChatAdapter chatAdapter = (MessageChatAdapter) messages.getAdapter();
        // Waits until the sent text is the chat's last item. The timeline row's count is still
        // blank, since the timeline has not reloaded.
        waitFor(() -> !chatAdapter.isEmpty() && "Obrigada".equals(chatAdapter.getLastItem().text));
        assertEquals("", ((TextView) row(0).findViewById(R.id.count_messages)).getText().toString());

        // The count becomes "1" only after the timeline goes through pause, stop, restart, start
        // and resume, as when the user comes back from the chat.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> "1".equals(((TextView) row(0).findViewById(R.id.count_messages)).getText().toString()));
    }

    /** Sets the filter in its dialog, ticking or unticking the named students and authors. */
    private void filter(String search, String date, String... toggled) throws Exception {
        // The filter dialog is opened through the options menu item.
        shadowOf(screen).clickMenuItem(R.id.action_filter);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.filter_search)).setText(search);
        ((EditText) dialog.findViewById(R.id.filter_date)).setText(date);
        for (int listId : new int[]{R.id.list_students, R.id.list_authors}) {
            RecyclerView recipients = dialog.findViewById(listId);
            // Both recipient lists load asynchronously, so each one is waited on until it has more
            // than one adapter item.
            waitFor(() -> laidOut(recipients).getAdapter().getItemCount() > 1);
            // The last child is skipped. A checkbox is clicked once for each toggled name its
            // label starts with, so a name flips whatever state the box is in.
            for (int i = 0; i < recipients.getChildCount() - 1; i++) {
                CheckBox checkBox = recipients.getChildAt(i).findViewById(R.id.checkbox);
                for (String name : toggled) {
                    if (checkBox.getText().toString().startsWith(name)) {
                        checkBox.performClick();
                    }
                }
            }
        }
        // The positive button applies the filter, then every page of the filtered list is loaded
        // before any assertion runs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForAllPages();
    }

    @Test
    public void filterNarrowsByTextDateStudentAndAuthor() throws Exception {
        openFromHome(SchoolFunctionalities.Routine);

        // The test expects the search to ignore case: "GUACHE" leaves only "Pintura com guache"
        // plus the footer.
        filter("GUACHE", "");
        assertEquals(2, adapter().getItemCount());
        assertTrue(texts(row(0)).contains("Pintura com guache|"));

        filter("", "11/03/2024");
        assertEquals(2, adapter().getItemCount());
        assertTrue(texts(row(0)).contains("Leitura em grupo|"));

        filter("", "", "Lúcia Melo");
        assertEquals(2, adapter().getItemCount());
        assertTrue(list().findViewHolderForAdapterPosition(0) instanceof EatingHolder);

        filter("", "", "Pedro Souza (3º ano A)");
        // No item matches, so the only row left is the footer with the empty view type.
        assertEquals(BaseRecyclerViewAdapter.VIEWTYPE_EMPTY, footer());

        // "31-03" is not accepted as a date, and an alert carrying the invalid_date message is
        // expected.
        filter("", "31-03");
        assertEquals(screen.getString(R.string.invalid_date), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void aFilterSetWhileTheFirstPageLoadsListsOnlyItsOwnItems() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyRoutineActivity.class)
                .putExtra(MainActivity.EXTRA_FUNCTIONALITY, SchoolFunctionalities.Routine);
        // The activity is only created here. The filter is set on the adapter before start and
        // resume, so it is already in place while the first page loads, and the list must still
        // hold only the matching row.
        ActivityController<DailyRoutineActivity> routine = Robolectric.buildActivity(DailyRoutineActivity.class, intent).create();
        screen = routine.get();
        adapter().initializeData("GUACHE", null, null, null);
        routine.start().postCreate(null).resume().visible();
        waitForAllPages();

        assertEquals(2, adapter().getItemCount());
        assertTrue(texts(row(0)).contains("Pintura com guache|"));
    }

    @Test
    public void detailShowsTheOneItem() throws Exception {
        // The detail screen is built straight from an intent with itemId "2" as a string. It holds
        // that one item plus the footer.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyRoutineDetailActivity.class).putExtra("itemId", "2");
        open(intent);

        assertEquals(2, adapter().getItemCount());
        assertTrue(list().findViewHolderForAdapterPosition(0) instanceof AdditionInfoHolder);
    }
}
