package br.com.welronor.agendatellme.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.activities.ApiActivity;
import br.com.welronor.agendatellme.activities.ReportCardDetailActivity;
import br.com.welronor.agendatellme.entities.ReportCard;
import br.com.welronor.agendatellme.holders.EmptyViewHolder;
import br.com.welronor.agendatellme.holders.LoaderViewHolder;
import br.com.welronor.agendatellme.holders.ReportCardHolder;
import br.com.welronor.agendatellme.http.TellMeAPI;
import br.com.welronor.agendatellme.http.async.AsyncHttpResponseHandler;
import br.com.welronor.agendatellme.util.ApiHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Shows the report cards with one extra row for loading or empty. getItemCount adds that row only
 * when data is empty.
 */
public class ReportCardAdapter extends RecyclerView.Adapter implements ReportCardHolder.ItemReportCardClickListener {
    @Override
    public void onItemReportCardClick(int position, ReportCard card) {
        Intent i = new Intent(mActivity, ReportCardDetailActivity.class);
        i.putExtra("extra_id", card.id);
        mActivity.startActivity(i);
    }

    // Para adapter com mais de um tipo de layout
    public static final int VIEWTYPE_EMPTY = 0;
    public static final int VIEWTYPE_ITEM = 1;
    public static final int VIEWTYPE_LOADING = 2;

    // Quando o recyclerview está atualizando recebe o valor true
    private boolean isLoading;

    private final ApiActivity mActivity;

    private ArrayList<ReportCard> data;

    protected TellMeAPI mApi;

    // Para conversão de json para POJO
    private final Gson gson;

    public ReportCardAdapter (ApiActivity activity) {
        this.mActivity = activity;
        this.data = new ArrayList<>();
        this.mApi = new TellMeAPI(mActivity.getApplicationContext());

        this.gson = new ApiHelper().getGsonInstance();
    }

    /**
     * Seta a lista de item do adapter
     * @param data Lista local de items para adapter
     */
    public void setData(ArrayList<ReportCard> data) {
        // The list passed in is kept and not copied. notifyLoading later clears this same list.
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Carrega a lista de items do servidor
     */
    public void loadData() {
        mApi.get("v2/reportCards", new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                isLoading = true;
                notifyLoading();
            }

            @Override
            public void onSuccess(int statusCode, String responseBody) {
                // The parsed list is assigned to data before setData, so setData receives the same
                // reference.
                data = gson.fromJson(responseBody, new TypeToken<ArrayList<ReportCard>>() { }.getType());
                setData(data);
            }

            @Override
            public void onFinish() {
                isLoading = false;
            }

            @Override
            public void onFailure() {
                super.onFailure();
                isLoading = false;

                // Redraws the single footer row, at position 0 since data is empty.
                notifyItemChanged(0);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == VIEWTYPE_LOADING) {
            view = inflater.inflate(R.layout.loader_item, parent, false);
            return new LoaderViewHolder(view);
        } else if (viewType == VIEWTYPE_EMPTY) {
            view = inflater.inflate(R.layout.empty_layout, parent, false);
            return new EmptyViewHolder(view, getEmptyMessage());
        }

        view = inflater.inflate(R.layout.report_card_row, parent, false);
        ReportCardHolder viewHolder = new ReportCardHolder(view);
        viewHolder.setOnItemReportCardClickListener(this);

        return viewHolder;
    }

    private String getEmptyMessage() {
        return mActivity.getString(R.string.empty_report_card);
    }

    /**
     * Método utilizado para mostrar que o Recyclerview está sendo atualizado
     * Quando tiver items o RecyclerView é limpo, e adicionado um item para mostrar o loader
     */
    private void notifyLoading() {
        if (data.size() > 0) {
            // Every card but the first goes, and the first row becomes the loader. With 5 items
            // this reports removing positions 1 to 4 and then changes position 0.
            notifyItemRangeRemoved(1, data.size() - 1);

            data.clear();

            notifyItemChanged(0);
        } else {
            notifyItemChanged(0);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof EmptyViewHolder) {
            // Faz nada...eh so loader/empty view
            return;
        } else if (viewHolder instanceof LoaderViewHolder) {
            return;
        }

        ReportCard item = data.get(position);
        ReportCardHolder holder = (ReportCardHolder)viewHolder;

        // Realiza o bind do item com o holder
        holder.bind(item);
    }

    @Override
    public int getItemViewType(int position) {
        // Only reached with position 0 when data is empty, because getItemCount adds no footer
        // otherwise.
        if (position >= data.size()) {
            if (isLoading) {
                return VIEWTYPE_LOADING;
            }

            return VIEWTYPE_EMPTY;
        }

        return VIEWTYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Quando não tem items é adicionado um para aparecer a mensagem de vazio
        if (data.size() == 0) {
            return 1;
        }

        return data.size();
    }

    @Override
    public long getItemId(int position) {
        if (position >= data.size()) {
            // Footer rows get the id -1 and items use their position. Ids are only used if stable
            // ids are turned on.
            return -1;
        }

        return position;
    }
}
