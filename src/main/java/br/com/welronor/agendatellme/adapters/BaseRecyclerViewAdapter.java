/*
 * Base for paged lists that end in one extra footer row. Positions below the item count hold data,
 * and the last position shows a loader, an error text, an empty message, an end-of-list marker or
 * a blank view, depending on the loading state. loadData requests the next zero-based page, and
 * SuccessLoadDataTask parses a successful body off the main thread, then either appends the items
 * or marks the end. showLoader, errorLoading and noMoreData choose the footer, and the helpers
 * that change them redraw the footer position. initializeData restarts paging and bumps
 * loadGeneration, so late answers to earlier requests are ignored.
 */
package br.com.welronor.agendatellme.adapters;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.activities.ApiActivity;
import br.com.welronor.agendatellme.entities.ErrorSchoolData;
import br.com.welronor.agendatellme.holders.EmptyHolder;
import br.com.welronor.agendatellme.holders.EmptyViewHolder;
import br.com.welronor.agendatellme.holders.ErrorViewHolder;
import br.com.welronor.agendatellme.holders.LoaderViewHolder;
import br.com.welronor.agendatellme.holders.NoMoreViewHolder;
import br.com.welronor.agendatellme.http.HttpRequestParams;
import br.com.welronor.agendatellme.http.TellMeAPI;
import br.com.welronor.agendatellme.http.async.AsyncHttpResponseHandlerUnauthorized;
import br.com.welronor.agendatellme.util.ApiHelper;
import br.com.welronor.agendatellme.util.StringHelper;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter
        implements LoaderAdapter
{
    /**
     * Values 0 to 4 are footer kinds built in this class; VIEWTYPE_ITEM and any other value go to
     * onCreateConcreteViewHolder.
     */
    public static final int VIEWTYPE_EMPTY = 0;
    public static final int VIEWTYPE_LOADER = 1;
    public static final int VIEWTYPE_ERROR = 2;
    public static final int VIEWTYPE_NO_MORE = 3;
    public static final int VIEWTYPE_NOITEM = 4;
    public static final int VIEWTYPE_ITEM = 5;
    /**
     * When set, every successful page also marks the end of data, so at most one page is added per
     * initializeData.
     */
    private boolean unnecessaryReload = false;
    protected final ApiHelper apiHelper = new ApiHelper();
    protected final ApiActivity mActivity;
    protected TellMeAPI mApi;
    protected Gson gson;
    final ArrayList<T> arrayItens;
    private boolean showLoader;
    /**
     * Non-empty text selects the error footer; the text is cleared when a new load starts or when
     * items are appended.
     */
    private String errorLoading;
    private boolean noMoreData;
    private int currentPage;
    // Counts the initializeData calls: an answer to a request made before the last one is dropped.
    private int loadGeneration;
    /**
     * Optional listener that is told, after each page result is applied, which page index was
     * requested.
     */
    SuccessLoadData successLoadData;

    public BaseRecyclerViewAdapter(
            final ApiActivity activity,
            final TellMeAPI api)
    {
        this.mActivity = activity;
        this.mApi = api;
        this.gson = apiHelper.getGsonInstance();
        this.arrayItens = new ArrayList<>();
        this.noMoreData = false;
        this.currentPage = -1;
    }

    void setUnnecessaryReload()
    {
        this.unnecessaryReload = true;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull final ViewGroup parent,
            final int viewType)
    {
        final LayoutInflater inflater = getLayoutInflater();

        if (viewType == VIEWTYPE_LOADER)
        {
            final View loader = inflater.inflate(R.layout.loader_item, parent, false);
            return new LoaderViewHolder(loader);
        }

        if (viewType == VIEWTYPE_ERROR)
        {
            final View error = inflater.inflate(R.layout.error_item, parent, false);
            return new ErrorViewHolder(error);
        }

        if (viewType == VIEWTYPE_EMPTY)
        {
            final View noitens = inflater.inflate(R.layout.empty_layout, parent, false);
            return new EmptyViewHolder(noitens, getEmptyMessage());
        }

        if (viewType == VIEWTYPE_NO_MORE)
        {
            final View nomore = inflater.inflate(R.layout.no_more_item, parent, false);
            return new NoMoreViewHolder(nomore);
        }

        if (viewType == VIEWTYPE_NOITEM)
        {
            // A bare view with no content fills the footer when none of the other footer states
            // applies.
            return new EmptyHolder(new View(parent.getContext()));
        }

        return onCreateConcreteViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(
            @NonNull final RecyclerView.ViewHolder holder,
            final int position)
    {
        if (holder instanceof EmptyHolder)
        {
            return;
        }

        if (holder instanceof LoaderViewHolder)
        {
            return;
        }

        // The error footer is rebound with the latest message each time it is redrawn.
        if (holder instanceof ErrorViewHolder)
        {
            ((ErrorViewHolder) holder).textError.setText(this.errorLoading);
            return;
        }

        if (holder instanceof EmptyViewHolder)
        {
            return;
        }

        if (holder instanceof NoMoreViewHolder)
        {
            return;
        }

        // With getItemViewType as written here, only positions below the item count reach the
        // subclass.
        onBindConcreteViewHolder(holder, position);
    }

    //se tiver 15 itens, retorno 16
    @Override
    public int getItemCount()
    {
        // The extra row is the footer, which is present even while the list is empty.
        return this.arrayItens.size() + 1;
    }

    @Override
    public long getItemId(int position)
    {
        if (position >= this.arrayItens.size())
        {
            // The footer gets id -1 so it cannot clash with an item id, which equals the item's
            // position.
            return -1L;
        }

        return position;
    }

    @Override
    public int getItemViewType(final int position)
    {
        // Footer priority is loading, then error, then end of data, then blank. For example, with
        // 0 items, no load running, no error and noMoreData set, the footer is the empty message;
        // with 12 items it is the end-of-list marker.
        if (position >= this.arrayItens.size())
        {
            if (this.showLoader)
            {
                return VIEWTYPE_LOADER;
            }

            if (!TextUtils.isEmpty(this.errorLoading))
            {
                return VIEWTYPE_ERROR;
            }

            if (this.noMoreData)
            {
                if (this.arrayItens.isEmpty())
                {
                    return VIEWTYPE_EMPTY;
                }
                else
                {
                    return VIEWTYPE_NO_MORE;
                }
            }

            return VIEWTYPE_NOITEM;
        }

        return VIEWTYPE_ITEM;
    }

    public T getItem(final int position)
    {
        // Returns null for the footer position or any index outside the list instead of throwing.
        if (position >= 0 && position < this.arrayItens.size())
        {
            return this.arrayItens.get(position);
        }

        return null;
    }

    public T getLastItem()
    {
        if (this.arrayItens != null && !this.arrayItens.isEmpty())
        {
            return this.arrayItens.get(this.arrayItens.size() - 1);
        }

        return null;
    }

    public boolean isEmpty()
    {
        return this.arrayItens == null || this.arrayItens.isEmpty();
    }

    @Override
    public boolean isLoading()
    {
        return this.showLoader;
    }

    public void initializeData()
    {
        this.arrayItens.clear();
        this.noMoreData = false;
        this.currentPage = -1;
        // A request still in flight was for the data cleared here, so it no longer holds this
        // load back.
        this.loadGeneration++;
        this.showLoader = false;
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
        final int generation = this.loadGeneration;

        final String listUrl = getListUrl();
        final HttpRequestParams params = getListParams();
        // currentPage is zero-based, so the first request after initializeData sends page=0.
        params.put("page", Integer.toString(this.currentPage));

        mApi.get(listUrl, params, new AsyncHttpResponseHandlerUnauthorized(mActivity)
        {
            @Override
            public void onStart()
            {
                // Sets showLoader, clears any earlier error and redraws the footer as the loader.
                showLoading();
            }

            @Override
            public void onSuccess(final String content)
            {
                if (generation != loadGeneration)
                {
                    return;
                }
                // Parsing runs in an AsyncTask. Because onFinish does nothing here, showLoader
                // stays true until the task's onPostExecute, and loadData cannot start another
                // page in the meantime.
                new SuccessLoadDataTask().execute(content);
            }

            @Override
            public void onFailure(final int statusCode, final String response, final Throwable e)
            {
                if (generation != loadGeneration)
                {
                    return;
                }
                // Clearing the flag here is what unblocks loadData after a failure, since onFinish
                // leaves it untouched.
                BaseRecyclerViewAdapter.this.showLoader = false;
                // The page was not loaded, so the next call asks for it again.
                BaseRecyclerViewAdapter.this.currentPage--;
                // A 400 body's model-state errors are joined, one message per line, into the
                // footer text; a 400 with none shows the connection message as other failures do.
                final Map<String, String[]> modelState = statusCode == 400
                        ? ErrorSchoolData.modelStateOf(response) : null;
                if (modelState != null)
                {
                    // Messages follow the map's iteration order, and each key adds all of its
                    // strings. For example, two keys holding one and two messages give three
                    // lines.
                    final ArrayList<String> errors = new ArrayList<>();
                    for (final Map.Entry<String, String[]> entry : modelState.entrySet())
                    {
                        Collections.addAll(errors, entry.getValue());
                    }
                    showErrorLoading(TextUtils.join(StringHelper.EOL, errors));
                }
                else
                {
                    showErrorLoading(mActivity.getString(R.string.error_internet));
                }
            }

            @Override
            public void onFinish()
            {

            }
        });
    }

    public void setOnSuccessLoadData(final SuccessLoadData successLoadData)
    {
        this.successLoadData = successLoadData;
    }

    public void updateItem(final int position, final T item)
    {
        // position must be an existing item index, because ArrayList.set throws for the footer
        // position or beyond.
        this.arrayItens.set(position, item);
        notifyItemChanged(position);
    }

    protected LayoutInflater getLayoutInflater()
    {
        return mActivity.getLayoutInflater();
    }

    private void showLoading()
    {
        this.showLoader = true;
        this.errorLoading = null;
        // arrayItens.size() is the footer's position.
        notifyItemChanged(this.arrayItens.size());
    }

    private void showErrorLoading(final String errorLoading)
    {
        this.showLoader = false;
        this.errorLoading = errorLoading;
        notifyItemChanged(this.arrayItens.size());
    }

    private void showNoMoreData()
    {
        this.noMoreData = true;
        notifyItemChanged(this.arrayItens.size());
    }

    protected void addItens(final ArrayList<T> itens)
    {
        this.showLoader = false;
        this.errorLoading = null;
        this.noMoreData = false;

        // The old footer position becomes the first new item and is redrawn as changed; the
        // remaining new items and the moved footer are announced as inserted. For example, 15
        // items plus a page of 10 changes position 15 and inserts 16 to 25, giving 26 rows.
        final int lastItemIndex = this.arrayItens.size();
        this.arrayItens.addAll(lastItemIndex, itens);
        notifyItemChanged(lastItemIndex);
        notifyItemRangeInserted(lastItemIndex + 1, itens.size());
    }

    protected ArrayList<T> fromJson(final String jsonData)
    {
        final Type listType = getTypeFromJson();
        // getTypeFromJson must give an ArrayList of T; a null result is handled in onPostExecute
        // like an empty page.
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
        // loadData adds the page parameter to the returned object, so each call must return a
        // fresh one.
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

    /**
     * Called on the main thread after each page result is applied, whether the page added items or
     * ended the list.
     */
    public interface SuccessLoadData
    {
        /**
         * Success load data.
         *
         * @param currentPage Current page
         */
        void onSuccessLoadData(int currentPage);
    }

    private class SuccessLoadDataTask extends AsyncTask<String, Integer, ArrayList<T>>
    {
        /**
         * Read when the task is created in onSuccess, just after the same comparison passed, so it
         * holds that request's generation.
         */
        private final int generation = loadGeneration;

        @Override
        protected ArrayList<T> doInBackground(final String... strings)
        {
            try
            {
                return fromJson(strings[0]);
            }
            catch (final Exception e)
            {
                e.printStackTrace();
            }
            return new ArrayList<>();
        }

        @Override
        protected void onPostExecute(final ArrayList<T> items)
        {
            // Data cleared while this page was parsed takes none of it.
            if (generation != loadGeneration)
            {
                return;
            }

            if (items != null && items.size() != 0)
            {
                addItens(items);
            }
            else
            {
                showNoMoreData();
            }

            // Checked after the normal outcome, so the items are still appended before the end is
            // marked.
            if (unnecessaryReload)
            {
                showNoMoreData();
            }

            if (successLoadData != null)
            {
                // Receives currentPage, the zero-based index of the page requested last.
                successLoadData.onSuccessLoadData(currentPage);
            }

            // Needed for the end-of-data path, where showNoMoreData leaves the flag set.
            showLoader = false;
        }
    }
}
