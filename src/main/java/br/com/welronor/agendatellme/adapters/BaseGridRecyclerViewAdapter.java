/*
 * Base for paged lists with no footer row. It fetches one page at a time from a URL the subclass
 * gives, parses the JSON body with Gson into a list of T and appends it. A progress bar shows only
 * while the first page loads, and an empty-state text shows when the very first page comes back
 * empty; both views are looked up in the activity layout. A load is skipped while another is
 * running or after an empty page has marked the end. initializeData clears everything and starts
 * again from page 0.
 */
package br.com.welronor.agendatellme.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.activities.ApiActivity;
import br.com.welronor.agendatellme.http.HttpRequestParams;
import br.com.welronor.agendatellme.http.TellMeAPI;
import br.com.welronor.agendatellme.http.async.AsyncHttpResponseHandlerUnauthorized;
import br.com.welronor.agendatellme.util.ApiHelper;
import br.com.welronor.agendatellme.util.DialogBuilder;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;

public abstract class BaseGridRecyclerViewAdapter<T> extends RecyclerView.Adapter
        implements LoaderAdapter
{
    private static final int VIEWTYPE_ITEM = 0;
    protected final ApiHelper apiHelper = new ApiHelper();
    protected final ApiActivity mActivity;
    protected TellMeAPI mApi;
    protected Gson gson;
    /**
     * True from the request's onStart until onFinish or addItens; while it is set, loadData
     * returns without sending anything.
     */
    private boolean showLoader;
    private final View progressbar;
    private final TextView textEmpty;
    private final ArrayList<T> arrayItems;
    /**
     * Set once a page parses to an empty list; loadData then returns at once until initializeData
     * resets it.
     */
    private boolean noMoreData;
    /**
     * Zero-based index of the last page requested; it starts at -1 so the first loadData asks for
     * page 0.
     */
    private int currentPage;

    BaseGridRecyclerViewAdapter(
            final ApiActivity activity,
            final TellMeAPI api)
    {
        this.mActivity = activity;
        this.mApi = api;
        this.gson = apiHelper.getGsonInstance();
        // The activity layout must contain views with ids progressbar and text_empty, otherwise
        // findViewById returns null and the next call on the result throws.
        this.progressbar = activity.findViewById(R.id.progressbar);
        this.progressbar.setVisibility(View.GONE);
        this.textEmpty = activity.findViewById(R.id.text_empty);
        // getEmptyMessage runs during this constructor, before any subclass constructor body, so
        // an override must not depend on subclass fields.
        this.textEmpty.setText(getEmptyMessage());
        this.textEmpty.setVisibility(View.GONE);
        this.arrayItems = new ArrayList<>();
        this.noMoreData = false;
        this.currentPage = -1;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull final ViewGroup parent,
            final int viewType)
    {
        return onCreateConcreteViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(
            @NonNull final RecyclerView.ViewHolder holder,
            final int position)
    {
        onBindConcreteViewHolder(holder, position);
    }

    @Override
    public int getItemCount()
    {
        return this.arrayItems.size();
    }

    @Override
    public long getItemId(final int position)
    {
        // Ids are positions, which stay fixed as long as items are only appended at the end.
        return position;
    }

    @Override
    public int getItemViewType(final int position)
    {
        return VIEWTYPE_ITEM;
    }

    public T getItem(final int position)
    {
        return this.arrayItems.get(position);
    }

    public boolean isEmpty()
    {
        return this.arrayItems == null || this.arrayItems.isEmpty();
    }

    @Override
    public boolean isLoading()
    {
        return this.showLoader;
    }

    public void initializeData()
    {
        // Paging state is reset before loading, so the first request asks for page 0 again and an
        // earlier end-of-data mark does not block it.
        this.arrayItems.clear();
        this.noMoreData = false;
        this.currentPage = -1;
        notifyDataSetChanged();
        loadData();
    }

    @Override
    public void loadData()
    {
        if (showLoader || noMoreData)
        {
            return;
        }

        this.currentPage++;

        final String listUrl = getListUrl();
        final HttpRequestParams params = getListParams();
        // Each call asks for the page after the last one loaded, e.g. the third successful call
        // sends page=2.
        params.put("page", Integer.toString(this.currentPage));

        // Held weakly for the checks in the callbacks, so a response that arrives after the
        // activity is gone or finishing is ignored.
        final WeakReference<ApiActivity> weakActivity = new WeakReference<>(mActivity);
        mApi.get(listUrl, params, new AsyncHttpResponseHandlerUnauthorized(mActivity)
        {
            @Override
            public void onStart()
            {
                BaseGridRecyclerViewAdapter.this.showLoader = true;
                // The progress bar is only for the first page; later pages load without it.
                if (getItemCount() == 0)
                {
                    progressbar.setVisibility(View.VISIBLE);
                }
                textEmpty.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(final String content)
            {
                // A result for a gone or finishing activity is dropped without touching the list.
                if (weakActivity.get() == null || weakActivity.get().isFinishing())
                {
                    return;
                }

                onSuccessLoadData(content);
            }

            @Override
            public void onFailure(final Throwable error, final String content)
            {
                // The page was not loaded, so the next call asks for it again.
                BaseGridRecyclerViewAdapter.this.currentPage--;
                // This check comes after the decrement, so currentPage is restored even when no
                // error dialog is shown.
                if (weakActivity.get() == null || weakActivity.get().isFinishing())
                {
                    return;
                }

                showErrorLoading(mActivity.getString(R.string.error_internet));
            }

            @Override
            public void onFinish()
            {
                // showLoader is cleared only here and in addItens, so loadData stays blocked until
                // one of them runs.
                BaseGridRecyclerViewAdapter.this.showLoader = false;
                progressbar.setVisibility(View.GONE);
            }
        });
    }

    private void onSuccessLoadData(final String jsonData)
    {
        final ArrayList<T> items = fromJson(jsonData);

        // A non-empty page is appended and an empty one ends paging. The empty text appears only
        // when nothing has been loaded at all; for example, page 3 coming back empty after 40
        // items leaves the screen as it is.
        if (items.size() > 0)
        {
            addItens(items);
        }
        else
        {
            this.noMoreData = true;
            if (getItemCount() == 0)
            {
                this.textEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    void updateItem(final int position, final T item)
    {
        // position must be an existing index, because ArrayList.set throws otherwise; only that
        // one row is redrawn.
        this.arrayItems.set(position, item);
        notifyItemChanged(position);
    }

    protected LayoutInflater getLayoutInflater()
    {
        return mActivity.getLayoutInflater();
    }

    private void showErrorLoading(final String errorLoading)
    {
        DialogBuilder.showErrorDialog(mActivity, errorLoading);
    }

    private void addItens(final ArrayList<T> itens)
    {
        this.showLoader = false;
        this.noMoreData = false;

        // New items go after the current ones and only that range is announced. For example, 20
        // items plus a page of 10 inserts positions 20 to 29.
        final int lastItemIndex = this.arrayItems.size();
        this.arrayItems.addAll(lastItemIndex, itens);
        notifyItemRangeInserted(lastItemIndex, itens.size());
    }

    private ArrayList<T> fromJson(final String jsonData)
    {
        final Type listType = getTypeFromJson();
        // getTypeFromJson must describe an ArrayList of T, because the result is used directly as
        // that list.
        return this.gson.fromJson(jsonData, listType);
    }

    protected Resources getResources()
    {
        return this.mActivity.getResources();
    }

    protected String getString(final int stringResId)
    {
        return this.mActivity.getString(stringResId);
    }

    protected abstract String getListUrl();

    protected String getEmptyMessage()
    {
        return this.mActivity.getString(R.string.empty_item);
    }

    protected abstract Type getTypeFromJson();

    @NonNull
    protected HttpRequestParams getListParams()
    {
        // loadData adds the page parameter to the returned object, so an override should return a
        // fresh instance on each call.
        return new HttpRequestParams();
    }

    /**
     * The actual implementation of onCreateViewHolder
     *
     * @param parent   The parent view group
     * @param viewType The viewType
     */
    protected abstract RecyclerView.ViewHolder onCreateConcreteViewHolder(
            final ViewGroup parent,
            final int viewType);

    /**
     * The actual implementation of onBindViewHolder
     *
     * @param holder The item's new holder
     * @param position The position of the item in the array
     */
    protected abstract void onBindConcreteViewHolder(
            final RecyclerView.ViewHolder holder,
            final int position);

    public Context getContext()
    {
        return this.mActivity;
    }

    public TellMeAPI getApi()
    {
        return mApi;
    }
}
