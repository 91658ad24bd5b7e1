/*
 * Lists check-in days from the v2/checkins/by-date endpoint, using the paging, footer and JSON
 * parsing of BaseRecyclerViewAdapter. It supplies only the URL, the list type, the empty text and
 * a CheckInHolder for each day row.
 */
package br.com.welronor.agendatellme.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.activities.ApiActivity;
import br.com.welronor.agendatellme.entities.CheckInDayData;
import br.com.welronor.agendatellme.holders.CheckInHolder;
import br.com.welronor.agendatellme.http.TellMeAPI;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CheckInAdapter extends BaseRecyclerViewAdapter<CheckInDayData>
{
    public CheckInAdapter(
            final ApiActivity activity,
            final TellMeAPI api)
    {
        super(activity, api);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateConcreteViewHolder(
            final ViewGroup parent,
            final int viewType)
    {
        final View view = mActivity.getLayoutInflater()
                .inflate(R.layout.checkin_item, parent, false);
        return new CheckInHolder(view, mActivity);
    }

    @Override
    protected void onBindConcreteViewHolder(
            final RecyclerView.ViewHolder holder,
            final int position)
    {
        CheckInHolder viewHolder = (CheckInHolder) holder;
        // Only item positions reach this method, so getItem returns a day rather than the null it
        // gives for the footer.
        CheckInDayData checkIn = getItem(position);
        viewHolder.bind(checkIn);
    }

    @Override
    protected Type getTypeFromJson()
    {
        // The anonymous TypeToken subclass keeps the generic element type that Gson needs to build
        // CheckInDayData objects.
        return new TypeToken<ArrayList<CheckInDayData>>() {}.getType();
    }

    @Override
    protected String getEmptyMessage()
    {
        return getString(R.string.empty_check_in);
    }

    @Override
    protected String getListUrl()
    {
        // Relative path; the base class adds the page parameter.
        return "v2/checkins/by-date";
    }
}
