/*
 * Loads recipients from the API and shows them as checkboxes, followed by one trailing status row
 * that appears as a loader, an error or an empty view depending on isLoading and messageError.
 * Selection is tracked by recipient id in the list the caller passes in, and that same list object
 * is changed in place, so the caller sees every change. loadData starts a GET: onStart shows the
 * loader, onSuccess replaces the items and onFailure shows the error, and the last two do nothing
 * once the activity is gone or finishing. Each real change to the selection sends the optional
 * listener the selected recipients that are in the current list.
 */
package br.com.welronor.agendatellme.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.entities.Recipient;
import br.com.welronor.agendatellme.holders.EmptyViewHolder;
import br.com.welronor.agendatellme.holders.ErrorViewHolder;
import br.com.welronor.agendatellme.holders.LoaderViewHolder;
import br.com.welronor.agendatellme.holders.RecipientCheckboxHolder;
import br.com.welronor.agendatellme.http.HttpRequestParams;
import br.com.welronor.agendatellme.http.TellMeAPI;
import br.com.welronor.agendatellme.http.async.AsyncHttpResponseHandler;
import br.com.welronor.agendatellme.util.ApiHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Adapter usado para buscar os destinatarios disponiveis. Os destinatarios utilizam checkboxes
 * para selecionar / deselecionar. Esse Adapter também controla qual o status do carregamento.
 */
public class RecipientLoadingCheckboxAdapter extends RecyclerView.Adapter implements RecipientCheckboxHolder.CheckboxListener {
    public interface SelectedItemsListener {
        void onSelectedItemsChanged(ArrayList<Recipient> selectedItems);
    }

    /**
     * The Gson instance from ApiHelper parses the recipient list in loadData.
     */
    protected final ApiHelper apiHelper = new ApiHelper();
    protected final Gson gson = apiHelper.getGsonInstance();

    /**
     * EMPTY, LOADER and ERROR apply only to the trailing status row; every other row is ITEM.
     */
    public static final int VIEWTYPE_EMPTY = 0;
    public static final int VIEWTYPE_LOADER = 1;
    public static final int VIEWTYPE_ERROR = 2;
    public static final int VIEWTYPE_ITEM = 3;

    private final TellMeAPI tellmeApi;

    private final ArrayList<Recipient> recipients;
    /**
     * Holds ids, not positions, so a selection still matches after the list is reloaded or
     * reordered; it must not be null because every bind calls contains on it.
     */
    private final ArrayList<Integer> selectedRecipients;

    private String messageError;
    /**
     * Blocks overlapping loadData calls and, together with messageError, picks the status row
     * type.
     */
    private boolean isLoading;

    private SelectedItemsListener selectedItemsListener;

    public RecipientLoadingCheckboxAdapter(TellMeAPI tellmeApi, ArrayList<Integer> selectedRecipientIds) {
        this.recipients = new ArrayList<>();
        this.tellmeApi = tellmeApi;
        this.selectedRecipients = selectedRecipientIds;
        isLoading = false;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView;

        if (viewType == VIEWTYPE_LOADER) {
            itemView = inflater.inflate(R.layout.left_loader_item, parent, false);
            return new LoaderViewHolder(itemView);
        } else if (viewType == VIEWTYPE_ERROR) {
            itemView = inflater.inflate(R.layout.left_error_item, parent, false);
            return new ErrorViewHolder(itemView, "---");
        } else if (viewType == VIEWTYPE_EMPTY) {
            itemView = inflater.inflate(R.layout.empty_item, parent, false);
            return new EmptyViewHolder(itemView, "");
        } else {
            itemView = inflater.inflate(R.layout.checkbox_item, parent, false);
            RecipientCheckboxHolder holder = new RecipientCheckboxHolder(itemView);
            holder.setCheckboxListener(this);

            return holder;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the recipient count is the status row; loading takes precedence
        // over an error, and with neither it is empty. For example, with 4 recipients, isLoading
        // false and messageError set, position 4 returns VIEWTYPE_ERROR.
        if (position >= recipients.size()) {
            if (isLoading) {
                return VIEWTYPE_LOADER;
            } else if (messageError != null) {
                return VIEWTYPE_ERROR;
            }

            return VIEWTYPE_EMPTY;
        }

        return VIEWTYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The status row holders need no data, so only recipient rows are bound.
        if (position >= recipients.size())
            return;

        Recipient r = recipients.get(position);
        RecipientCheckboxHolder recipientHolder = (RecipientCheckboxHolder)holder;

        // The checked state comes from id membership, so a recycled row never keeps a previous
        // row's check mark.
        recipientHolder.bind(r, selectedRecipients.contains(r.id));
    }

    @Override
    public int getItemCount() {
        // There is always one extra row for the status, even after a successful load.
        return recipients.size() + 1;
    }

    @Override
    public void onItemSelected(int position) {
        Recipient r = recipients.get(position);

        // An id already present is not added again, so the listener fires only on a real change.
        if (selectedRecipients.contains(r.id)) {
            return;
        } else {
            selectedRecipients.add(r.id);

            if (selectedItemsListener != null) {
                selectedItemsListener.onSelectedItemsChanged(getSelectedRecipients());
            }
        }
    }

    @Override
    public void onItemDeselected(int position) {
        Recipient r = recipients.get(position);
        int index = selectedRecipients.indexOf(r.id);

        if (index < 0) {
            return;
        } else {
            // The int index selects remove(int), which removes by position rather than searching
            // for an equal value.
            selectedRecipients.remove(index);

            if (selectedItemsListener != null) {
                selectedItemsListener.onSelectedItemsChanged(getSelectedRecipients());
            }
        }
    }

    public ArrayList<Recipient> getSelectedRecipients() {
        ArrayList<Recipient> selectedRecipientsArray = new ArrayList<>();

        // The order follows recipients rather than the order of selection, and selected ids
        // missing from the current list are left out.
        for(Recipient r : recipients) {
            if (selectedRecipients.contains(r.id)) {
                selectedRecipientsArray.add(r);
            }
        }

        return selectedRecipientsArray;
    }

    private void showLoading() {
        isLoading = true;
        messageError = null;
        // Only the status row, which sits at index recipients.size(), is redrawn.
        notifyItemChanged(recipients.size());
    }

    private void showError(String message) {
        isLoading = false;
        messageError = message;
        notifyItemChanged(recipients.size());
    }

    private void setItems(ArrayList<Recipient> items) {
        recipients.clear();

        // A null response such as a JSON "null" empties the list and ends the loading, so the
        // footer shows as empty.
        if (items == null) {
            isLoading = false;
            notifyDataSetChanged();
        } else {
            // Clearing the error makes the status row show as empty instead of the stale error.
            isLoading = false;
            messageError = null;

            recipients.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void loadData(Activity activity, String url, HttpRequestParams params) {
        // Further calls are ignored while a request is loading.
        if (isLoading) {
            return;
        }

        // Holding the activity weakly lets it be collected while a request is in flight; the
        // callbacks check the reference before touching the list.
        WeakReference<Activity> activityRef = new WeakReference<>(activity);
        tellmeApi.get(
            url,
            params,
            new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    showLoading();
                }

                @Override
                public void onSuccess(String responseText) {
                    if (activityRef.get() == null || activityRef.get().isFinishing()) {
                        return;
                    }

                    // The TypeToken keeps the element type so Gson builds Recipient objects; a
                    // JSON null gives a null list, which setItems handles.
                    ArrayList<Recipient> items = gson.fromJson(responseText, new TypeToken<ArrayList<Recipient>>() { }.getType());
                    setItems(items);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    if (activityRef.get() == null || activityRef.get().isFinishing()) {
                        return;
                    }

                    showError(activity.getString(R.string.error_internet));
                }
            }
        );
    }

    /**
     * Passing null turns notifications off, because both callers check for null first.
     */
    public void setSelectedItemsListener(SelectedItemsListener selectedItemsListener) {
        this.selectedItemsListener = selectedItemsListener;
    }
}
