/*
 * Tests the media gallery in several ways: opening it from the home menu, paging its grid, opening
 * the detail screen with the extras it needs, asking again for a failed page, and showing the
 * empty text. start signs in, builds MediaGalleryActivity from the given intent and keeps it in
 * gallery; the tests then wait on the grid adapter's item count, which grows as pages arrive.
 */
package br.com.welronor.agendatellme.activities;

import static br.com.welronor.agendatellme.activities.MediaGalleryDetailActivity.*;
import static br.com.welronor.agendatellme.entities.SchoolFunctionalities.Media;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.AppTestBase;
import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.adapters.LoaderAdapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MediaGalleryActivityTest extends AppTestBase {

    /**
     * Set by start; the assertions after start returns read views through it.
     */
    private MediaGalleryActivity gallery;

    private RecyclerView start(Intent intent) throws Exception {
        signIn("maria", "senha123");
        gallery = Robolectric.buildActivity(MediaGalleryActivity.class, intent).setup().get();
        return gallery.findViewById(R.id.list_media);
    }

    @Test
    public void homeOpensTheGalleryWhichListsPageByPageAndOpensTheDetail() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = home.findViewById(R.id.list_menu);
        for (int i = 0; i < menu.getCount(); i++) {
            // The row is clicked with a null view, which works as long as the home handles the
            // click from its position and id; the intent it starts is passed to start so the
            // gallery opens as the menu opens it.
            if (menu.getItemIdAtPosition(i) == Media) menu.performItemClick(null, i, Media);
        }
        final RecyclerView grid = start(nextStartedActivity(home));

        // Two pages of the stand-in (six a page) come in as the grid shows its last tile
        waitFor(() -> grid.getAdapter().getItemCount() == 8);
        // settle() lets loading finish so the empty text and progress bar are in their final state
        // when checked.
        settle();
        assertEquals(View.GONE, gallery.findViewById(R.id.text_empty).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.progressbar).getVisibility());

        // The URL and the file name are separate extras and need not match; EXTRA_ISHTML is true
        // because the message holds markup.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = nextStartedActivity(gallery);
        assertEquals(MediaGalleryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(server.baseUrl() + "v2/media/file/patio.png", detail.getStringExtra(EXTRA_URL));
        assertEquals("festa-junina.png", detail.getStringExtra(EXTRA_FILENAME));
        assertEquals("Fotos da <b>festa junina</b> do infantil.", detail.getStringExtra(EXTRA_MESSAGE));
        assertTrue(detail.getBooleanExtra(EXTRA_ISHTML, false));
    }

    @Test
    public void aPageThatFailedIsAskedForAgainOnTheNextLoad() throws Exception {
        // The media list is replaced by a plain string so the first page request fails and a
        // dialog shows; the original array is kept to put back.
        JsonElement media = server.data.remove("media");
        server.data.addProperty("media", "fora do ar");
        final RecyclerView grid = start(new Intent());
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        // With the data back, loadData must ask again for the page that failed rather than moving
        // past it, so both pages still arrive.
        server.data.add("media", media);
        ((LoaderAdapter) grid.getAdapter()).loadData(); // as the grid's scroll listener asks
        waitFor(() -> grid.getAdapter().getItemCount() == 8);
    }

    @Test
    public void showsTheEmptyTextWhenTheSchoolHasNoMedia() throws Exception {
        // An empty array, not a missing key, is what gives the empty state.
        server.data.add("media", new JsonArray());
        start(new Intent());

        final TextView empty = gallery.findViewById(R.id.text_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(gallery.getString(R.string.empty_item), empty.getText().toString());
    }
}
