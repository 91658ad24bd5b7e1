/*
 * Lists opinion polls that the base adapter fetches, and it picks the regular or the daily answers
 * endpoint from the "Functionality" extra on the hosting activity's intent. Each row's holder
 * reports clicks back to this adapter. A click records the row position and opens the poll screen
 * with the poll id, plus the same DailyPoll flag when that mode is active. Later,
 * reloadLastClickedItem fetches that single poll again through getAnswer and puts it in place of
 * the row, unless the row already has an answer date. If it is called before any click, it uses
 * position 0, the field's default.
 */
package br.com.welronor.agendatellme.adapters;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.activities.ApiActivity;
import br.com.welronor.agendatellme.activities.OpinionPollItemActivity;
import br.com.welronor.agendatellme.entities.OpinionPoll;
import br.com.welronor.agendatellme.entities.SchoolFunctionalities;
import br.com.welronor.agendatellme.holders.OpinionPollHolder;
import br.com.welronor.agendatellme.http.HttpRequestParams;
import br.com.welronor.agendatellme.http.HttpRequestParamsVN;
import br.com.welronor.agendatellme.http.TellMeAPI;
import br.com.welronor.agendatellme.http.async.AsyncHttpResponseHandler;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Adapter para NPS - Pesquisa de satisfação
 */
public class OpinionPollAdapter extends BaseRecyclerViewAdapter<OpinionPoll> implements OpinionPollHolder.ItemOpinionPollClickListener {

    /**
     * Base path only; reloadLastClickedItem appends "/getAnswer" to build the single-poll request.
     */
    private static final String urlAction = "v2/OpinionPoll";
    private static final String urlLoadData = "v2/OpinionPoll/searchAnswers";
    private static final String urlLoadDataDailyPoll = "v2/OpinionPoll/searchDailyAnswers";

    // Guarda a última posição clicada pelo item do recyclerview
    private int lastClickedPosition;

    /**
     * Both are handed to the base class, which exposes them here as mActivity and mApi.
     */
    public OpinionPollAdapter(ApiActivity activity, TellMeAPI api) {
        super(activity, api);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateConcreteViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false gives the row the RecyclerView's layout params without
        // attaching it; the RecyclerView attaches it itself.
        View view = mActivity.getLayoutInflater().inflate(R.layout.opinion_poll_item, parent, false);
        OpinionPollHolder viewHolder = new OpinionPollHolder(view);
        // One listener for all holders, so every row click arrives at onItemOpinionPollClick with
        // that row's position.
        viewHolder.setOnItemOpinionPollClickListener(this);
        return viewHolder;
    }

    @Override
    protected void onBindConcreteViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        OpinionPollHolder holder = (OpinionPollHolder) viewHolder;
        holder.bind(getItem(position));
    }

    @Override
    protected String getListUrl() {
        // When the extra is absent it defaults to OpinionPoll, so only an explicit DailyPoll value
        // selects the daily endpoint.
        if (mActivity.getIntent().getIntExtra("Functionality", SchoolFunctionalities.OpinionPoll) == SchoolFunctionalities.DailyPoll)
            return urlLoadDataDailyPoll;
        else
            return urlLoadData;
    }

    @Override
    protected HttpRequestParams getListParams() {
        return new HttpRequestParamsVN("2");
    }

    @Override
    protected Type getTypeFromJson() {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // OpinionPoll objects instead of generic maps.
        return new TypeToken<ArrayList<OpinionPoll>>() { }.getType();
    }

    @Override
    protected String getEmptyMessage() {
        return getString(R.string.empty_item);
    }

    @Override
    public void onItemOpinionPollClick(int position, OpinionPoll item) {
        // Stored so that reloadLastClickedItem can refresh this same row later.
        lastClickedPosition = position;

        Intent i = new Intent(mActivity, OpinionPollItemActivity.class);
        // The id travels as a String, so the receiving screen must read it with getStringExtra.
        i.putExtra("opinion_poll_id", Integer.toString(item.id));

        // The daily mode is forwarded only when it is active; otherwise no Functionality extra is
        // set on the new intent.
        if (mActivity.getIntent().getIntExtra("Functionality", SchoolFunctionalities.OpinionPoll) == SchoolFunctionalities.DailyPoll) {
            i.putExtra("Functionality", SchoolFunctionalities.DailyPoll);
        }

        mActivity.startActivity(i);
    }

    /**
     * Fetches the poll at lastClickedPosition again and puts it into the list; an empty list, an
     * out-of-range position or an already answered poll ends it early.
     */
    public void reloadLastClickedItem() {
        // getItemCount also counts the footer row, so only positions below it hold a poll.
        if (isEmpty() || lastClickedPosition >= getItemCount() - 1) {
            return;
        }

        // The anonymous handler can only capture a final local, not the mutable field.
        final int position = lastClickedPosition;
        OpinionPoll item = getItem(position);
        if (item.sendedAnswerDate != null) {
            return; // já respondido, não recarrega
        }

        // The row is updated only in onSuccess; nothing here changes it when the request fails.
        mApi.get(
            urlAction + "/getAnswer",
            new HttpRequestParamsVN("2", "id", Integer.toString(item.id)),
            new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String body) {
                    // This local item shadows the outer one. The server's copy replaces the row
                    // that was asked for, even if another row was clicked since.
                    OpinionPoll item = gson.fromJson(body, OpinionPoll.class);
                    updateItem(position, item);
                }
            }
        );
    }
}
