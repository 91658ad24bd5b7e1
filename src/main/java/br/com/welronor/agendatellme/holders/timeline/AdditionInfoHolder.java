/*
 * Turns a Timeline's AdditionalInfo into labelled text rows split over two lists: a two-column
 * grid for short values and a one-column list for longer, multi-line values. bind runs
 * ClassActivityHolder.bind first, then forces the author row visible and replaces its text with
 * AdditionalInfo's author when there is one. Both row lists are rebuilt from scratch on every
 * bind, in a fixed order that becomes the display order. The time strings are shortened by
 * dropping their last three characters, so each time must have at least three.
 */
package br.com.welronor.agendatellme.holders.timeline;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.activities.ApiActivity;
import br.com.welronor.agendatellme.adapters.timeline.AdditionalInfoSubItemAdapter;
import br.com.welronor.agendatellme.entities.AdditionalInfo;
import br.com.welronor.agendatellme.entities.Author;
import br.com.welronor.agendatellme.entities.Bath;
import br.com.welronor.agendatellme.entities.Bootle;
import br.com.welronor.agendatellme.entities.Medicine;
import br.com.welronor.agendatellme.entities.Nap;
import br.com.welronor.agendatellme.entities.Pop;
import br.com.welronor.agendatellme.entities.Timeline;
import br.com.welronor.agendatellme.entities.UserRoleId;
import br.com.welronor.agendatellme.models.AdditionalInfoSubItem;
import br.com.welronor.agendatellme.util.StringHelper;

import java.util.ArrayList;

public class AdditionInfoHolder extends ClassActivityHolder {

    private final AdditionalInfoSubItemAdapter subItemsAdapter;
    private final AdditionalInfoSubItemAdapter subItemsOneLineAdapter;

    public AdditionInfoHolder(ApiActivity activity, View view, ActivityIcons icons) {
        super(activity, view, icons);

        subItemsAdapter = loadRecyclerSubItems();
        subItemsOneLineAdapter = loadRecyclerSubItemsOneLine();
    }

    private AdditionalInfoSubItemAdapter loadRecyclerSubItems() {
        RecyclerView subItemsRecycler = itemView.findViewById(R.id.list_subitems);
        // Two spans put the short rows in two columns.
        subItemsRecycler.setLayoutManager(new GridLayoutManager(activity, 2));

        // Starts empty; the rows are set on each bind.
        AdditionalInfoSubItemAdapter adater = new AdditionalInfoSubItemAdapter(activity, new ArrayList<AdditionalInfoSubItem>());
        subItemsRecycler.setAdapter(adater);

        return adater;
    }

    private AdditionalInfoSubItemAdapter loadRecyclerSubItemsOneLine() {
        RecyclerView subItemsRecycler = itemView.findViewById(R.id.list_subitems_one_line);
        // One row per line, for values that may span several lines.
        subItemsRecycler.setLayoutManager(new LinearLayoutManager(activity));

        AdditionalInfoSubItemAdapter adater = new AdditionalInfoSubItemAdapter(activity, new ArrayList<AdditionalInfoSubItem>());
        subItemsRecycler.setAdapter(adater);

        return adater;
    }

    @Override
    public void bind(Context ctx, Timeline timeline) {
        super.bind(ctx, timeline);

        AdditionalInfo additionalInfo = timeline.additionalInfo;

        // Shown whatever ClassActivityHolder.bind decided; the label and name are replaced only
        // when AdditionalInfo has an author.
        labelAuthor.setVisibility(View.VISIBLE);
        textAuthor.setVisibility(View.VISIBLE);

        if(additionalInfo.author != null) {
            Author author = additionalInfo.author;
            // The label is the description of the author's role id, not the timeline's own author
            // label.
            labelAuthor.setText(UserRoleId.getDescription(ctx, author.authorRole));
            textAuthor.setText(author.name);
        }

        // The order of the adds below is the order of the grid cells.
        ArrayList<AdditionalInfoSubItem> subItems =  new ArrayList<>();
        if(additionalInfo.checkin != null) {
            subItems.add(new AdditionalInfoSubItem(ctx.getString(R.string.entrada_label), additionalInfo.checkin.time));
        }

        if(additionalInfo.checkout != null) {
            subItems.add(new AdditionalInfoSubItem(ctx.getString(R.string.saida_label), additionalInfo.checkout.time));
        }

        // baths must be non-null. A non-empty list of bath times takes precedence over bathCounts,
        // e.g. no bath entries and bathCounts 2 shows "2", and with neither the row is left out.
        if(additionalInfo.baths.length > 0) {
            String bathValues = bathsToString(additionalInfo.baths);
            subItems.add(new AdditionalInfoSubItem(ctx.getString(R.string.additionalinfo_bath), bathValues));
        } else if(additionalInfo.bathCounts != null){
            subItems.add(new AdditionalInfoSubItem(ctx.getString(R.string.additionalinfo_bath), Integer.toString(additionalInfo.bathCounts)));
        }

        if(additionalInfo.nappies != null) {
            subItems.add(new AdditionalInfoSubItem(ctx.getString(R.string.additionalinfo_nappies), Integer.toString(additionalInfo.nappies)));
        }

        // pops must be non-null, and the row is left out when the array is empty.
        if(additionalInfo.pops.length > 0) {
            subItems.add(new AdditionalInfoSubItem(ctx.getString(R.string.additionalinfo_pop), popsToString(ctx, additionalInfo.pops)));
        }

        // Unlike baths and pops, naps may be null; the row appears when there is either a count or
        // at least one nap entry.
        if(additionalInfo.napCounts != null || (additionalInfo.naps != null && additionalInfo.naps.length > 0)) {
            subItems.add(new AdditionalInfoSubItem(ctx.getString(R.string.additionalinfo_nap), napsToString(ctx, additionalInfo.napCounts, additionalInfo.naps)));
        }

        if(!TextUtils.isEmpty(additionalInfo.behavior)) {
            subItems.add(new AdditionalInfoSubItem(ctx.getString(R.string.additionalinfo_behavior), additionalInfo.behavior));
        }

        subItemsAdapter.setSubItems(subItems);

        ArrayList<AdditionalInfoSubItem> subItemsOneLine =  new ArrayList<>();

        // bottles and medicines must be non-null; an empty array leaves its row out.
        if(additionalInfo.bottles.length > 0) {
            subItemsOneLine.add(new AdditionalInfoSubItem(ctx.getString(R.string.additionalinfo_bottles), bottlesToString(ctx, additionalInfo.bottles)));
        }

        if(additionalInfo.medicines.length > 0) {
            subItemsOneLine.add(new AdditionalInfoSubItem(ctx.getString(R.string.additionalinfo_medicines), medicinesToString(ctx, additionalInfo.medicines)));
        }

        if(!TextUtils.isEmpty(additionalInfo.observations)) {
            subItemsOneLine.add(new AdditionalInfoSubItem(ctx.getString(R.string.additionalinfo_observation), additionalInfo.observations));
        }

        subItemsOneLineAdapter.setSubItems(subItemsOneLine);
    }

    private String bathsToString(Bath[] baths) {
        ArrayList<String> result = new ArrayList<>(baths.length);

        for (Bath bath : baths) {
            // Drops the last three characters, e.g. "14:30:00" becomes "14:30".
            result.add(bath.time.substring(0, bath.time.length() - 3));
        }

        // Bath times share one line separated by commas, while the other multi-entry values put
        // one entry per line.
        return TextUtils.join(", ", result);
    }

    private String popsToString(Context ctx, Pop[] pops) {
        ArrayList<String> result = new ArrayList<>(pops.length);

        for (Pop pop : pops) {
            // A pop with a time is formatted from the trimmed time and its type; without a time
            // only its type is shown; with neither it is skipped.
            if( pop.time != null) {
                String time = pop.time.substring(0, pop.time.length() - 3);
                result.add(ctx.getString(R.string.pop_text, time, pop.type));
            } else if(pop.type != null) {
                result.add(pop.type);
            }
        }

        return TextUtils.join(StringHelper.EOL, result);
    }

    private String bottlesToString(Context ctx, Bootle[] bottles) {
        ArrayList<String> result = new ArrayList<>(bottles.length);

        // Each bottle becomes one line of "time - quantity text - content", where the time and
        // content parts are left out when missing, e.g. time "08:15:00" and content "milk" give
        // "08:15 - <quantity text> - milk".
        for (Bootle bootle : bottles) {
            ArrayList<String> bottleStr = new ArrayList<>();

            if(bootle.time != null) {
                String time = bootle.time.substring(0, bootle.time.length() - 3);
                bottleStr.add(time);
            }

            bottleStr.add(ctx.getString(R.string.bottle_text, bootle.quantity));

            if(!TextUtils.isEmpty(bootle.content)) {
                bottleStr.add(bootle.content);
            }

            result.add(TextUtils.join(" - ", bottleStr));
        }

        return TextUtils.join(StringHelper.EOL, result);
    }

    private String napsToString(Context ctx, Integer napCount, Nap[] naps) {
        ArrayList<String> result = new ArrayList<>();

        // The count line comes first, then one line per nap, using the longer format when the nap
        // has a start time.
        if(napCount != null) {
            result.add(ctx.getString(R.string.napcount_text, napCount));
        }

        if(naps != null && naps.length > 0) {

            for (Nap nap : naps) {
                if (nap.time != null) {
                    String humanTime = nap.time.substring(0, nap.time.length() - 3);
                    result.add(ctx.getString(R.string.nap_fulltext, humanTime, nap.fullTime));
                } else  {
                    result.add(ctx.getString(R.string.nap_text, nap.fullTime));
                }
            }
        }

        return TextUtils.join(StringHelper.EOL, result);
    }

    private String medicinesToString(Context ctx, Medicine[] medicines) {
        ArrayList<String> result = new ArrayList<>();

        for (Medicine medicine : medicines) {
            // Unlike pops, bottles and naps, a medicine's time is not checked for null and must be
            // present.
            String time = medicine.time.substring(0, medicine.time.length() - 3);
            result.add(ctx.getString(R.string.medicine_fulltext, time, medicine.name, medicine.dosage));
        }

        return TextUtils.join(StringHelper.EOL, result);
    }
}
