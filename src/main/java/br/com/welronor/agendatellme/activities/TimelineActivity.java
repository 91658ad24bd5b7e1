/*
 * Drives every timeline screen: onCreate asks the subclass for its adapter, lists it with a
 * load-more listener and has it load the first page. On return from a thread opened in a row, only
 * that row is refreshed. The filter menu opens a dialog pre-filled with the last applied text and
 * date, whose two recipient lists load their choices from the server and tick ids straight into
 * students and authors. Pressing Filter parses the date and hands the whole filter to the adapter.
 */
package br.com.welronor.agendatellme.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.adapters.LoadMoreScrollListener;
import br.com.welronor.agendatellme.adapters.RecipientLoadingCheckboxAdapter;
import br.com.welronor.agendatellme.adapters.timeline.TimelineAdapter;
import br.com.welronor.agendatellme.http.HttpRequestParams;
import br.com.welronor.agendatellme.util.DateParser;
import br.com.welronor.agendatellme.util.DialogBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * A timeline screen: its items page by page, the row of an opened thread refreshed on return, and
 * a filter by text, date, students and authors.
 */
public abstract class TimelineActivity extends ApiActivity {

    /**
     * Package-private and set once in onCreate; onRestart and applyFilter both rely on it.
     */
    TimelineAdapter adapter;
    /**
     * Last applied text and date; null until a filter is applied, and shown again in the next
     * filter dialog.
     */
    private String search;
    private Date date;
    // As listas são alteradas pelos adapters do filtro ao marcar cada destinatário
    private final ArrayList<Integer> students = new ArrayList<>();
    private final ArrayList<Integer> authors = new ArrayList<>();

    protected abstract TimelineAdapter createAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_timeline;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = createAdapter();
        showList(adapter).addOnScrollListener(new LoadMoreScrollListener(adapter));
        adapter.initializeData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // De volta da conversa aberta numa linha, recarrega essa linha
        int position = adapter.getLastOpenMessagePosition();
        // A negative position means no thread was opened, so nothing is reloaded.
        if (position >= 0) {
            adapter.updateItem(position);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.timeline, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter) {
            showFilter();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showFilter() {
        View view = getLayoutInflater().inflate(R.layout.timeline_filter, null);
        final EditText searchField = view.findViewById(R.id.filter_search);
        final EditText dateField = view.findViewById(R.id.filter_date);
        searchField.setText(search);
        dateField.setText(DateParser.toOnlyDateString(date));
        // The kept lists are passed in again on each opening, so earlier choices carry over to the
        // new dialog's adapters.
        loadRecipients(view.findViewById(R.id.list_students), students, "v2/timeline/students");
        loadRecipients(view.findViewById(R.id.list_authors), authors, "v2/timeline/authors");

        new AlertDialog.Builder(this)
                .setTitle(R.string.filter)
                .setView(view)
                .setPositiveButton(R.string.filter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        applyFilter(searchField.getText().toString(), dateField.getText().toString());
                    }
                })
                .show();
    }

    private void loadRecipients(RecyclerView list, ArrayList<Integer> selectedIds, String url) {
        list.setLayoutManager(new LinearLayoutManager(this));
        RecipientLoadingCheckboxAdapter recipients = new RecipientLoadingCheckboxAdapter(mApi, selectedIds);
        list.setAdapter(recipients);
        // The choices are fetched anew each time the dialog opens.
        recipients.loadData(this, url, new HttpRequestParams());
    }

    private void applyFilter(String searchText, String dateText) {
        Date filterDate = null;
        // An empty date field clears the date filter to null instead of failing to parse.
        if (!TextUtils.isEmpty(dateText)) {
            try {
                // Parses day/month/year; text such as abc throws ParseException.
                filterDate = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).parse(dateText);
            } catch (ParseException e) {
                DialogBuilder.showErrorDialog(this, getString(R.string.invalid_date));
                // Returning before the assignments keeps the previously applied text and date and
                // leaves the adapter as it was.
                return;
            }
        }
        search = searchText;
        date = filterDate;
        // students and authors are the lists the recipient adapters changed, sent with the new
        // text and date.
        adapter.initializeData(search, date, students, authors);
    }
}
