/*
 * Turns a paged list of Timeline entries into typed rows and handles the row actions the holders
 * report back. getItemViewType refines the base item type by checking the timeline's kind, and
 * createHolder and getLayoutId map that type to a holder and a layout. The filters are stored by
 * initializeData and turned into request parameters by getListParams. Confirm and favorite run API
 * posts, change the Timeline locally on success and redraw its row. updateItem re-fetches a single
 * entry from the server, and lastOpenMessagePosition remembers which row's chat was opened.
 */
package br.com.welronor.agendatellme.adapters.timeline;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.activities.ApiActivity;
import br.com.welronor.agendatellme.activities.MessageChatActivity;
import br.com.welronor.agendatellme.adapters.BaseRecyclerViewAdapter;
import br.com.welronor.agendatellme.entities.Timeline;
import br.com.welronor.agendatellme.holders.timeline.AbsenceHolder;
import br.com.welronor.agendatellme.holders.timeline.ActivityIcons;
import br.com.welronor.agendatellme.holders.timeline.AdditionInfoHolder;
import br.com.welronor.agendatellme.holders.timeline.CoordinatorNoticeHolder;
import br.com.welronor.agendatellme.holders.timeline.DailyRoutineHolder;
import br.com.welronor.agendatellme.holders.timeline.EatingHolder;
import br.com.welronor.agendatellme.holders.timeline.TeacherNoticeHolder;
import br.com.welronor.agendatellme.holders.timeline.TimelineHolder;
import br.com.welronor.agendatellme.holders.timeline.TimelineHolderListener;
import br.com.welronor.agendatellme.http.HttpRequestParams;
import br.com.welronor.agendatellme.http.HttpRequestParamsV1;
import br.com.welronor.agendatellme.http.HttpRequestParamsVN;
import br.com.welronor.agendatellme.http.TellMeAPI;
import br.com.welronor.agendatellme.http.async.AsyncHttpResponseHandler;
import br.com.welronor.agendatellme.util.DateParser;
import br.com.welronor.agendatellme.util.DialogBuilder;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

public abstract class TimelineAdapter extends BaseRecyclerViewAdapter<Timeline> implements TimelineHolderListener {

    /**
     * Paths end with a slash because onFavorite appends the studentTopicId, for example 42 gives
     * "v2/timeline/favorite/42".
     */
    public static final String FAVORITE_ACTION = "v2/timeline/favorite/";
    public static final String UNFAVORITE_ACTION = "v2/timeline/unfavorite/";
    /**
     * These kind-specific view types must stay distinct from the base adapter's types, which
     * getItemViewType returns unchanged.
     */
    public static final int VIEWTYPE_ITEM_CLASS_ACTIVITY = 6;
    public static final int VIEWTYPE_ITEM_ADDITIONAL_INFO = 7;
    public static final int VIEWTYPE_ITEM_EATING = 8;
    public static final int VIEWTYPE_ITEM_COORDINATOR_NOTICE = 9;
    public static final int VIEWTYPE_ITEM_TEACHER_NOTICE = 10;
    public static final int VIEWTYPE_ITEM_ABSENCE = 11;

    /**
     * -1 means no chat thread has been opened. It is set by onOpenMessagesThread and read through
     * getLastOpenMessagePosition.
     */
    private int lastOpenMessagePosition = -1;

    /**
     * A single ActivityIcons instance is shared by every holder this adapter creates.
     */
    private final ActivityIcons iconsHolder;
    /**
     * The filters below are written only by initializeData and read by getListParams. Null or
     * empty values leave the matching parameter out.
     */
    private String searchString;
    private Date currentDate;
    private ArrayList<Integer> currentStudents;
    private ArrayList<Integer> currentAuthors;

    TimelineAdapter(ApiActivity activity, TellMeAPI api) {
        super(activity, api);
        this.iconsHolder = new ActivityIcons(activity);
    }

    @Override
    public int getItemViewType(int position) {
        final int viewType = super.getItemViewType(position);

        // The base item type is refined by timeline kind; VIEWTYPE_NOITEM when no kind applies
        if (viewType == VIEWTYPE_ITEM) {
            final Timeline timeline = getItem(position);

            if (timeline == null) {
                return VIEWTYPE_NOITEM;
            }

            // The checks run in order and the first match wins, so a timeline that reports both a
            // class activity and eating is shown as a class activity.
            if (timeline.isClassActivity()) {
                return VIEWTYPE_ITEM_CLASS_ACTIVITY;
            }

            if (timeline.isAditionalInfo()) {
                return VIEWTYPE_ITEM_ADDITIONAL_INFO;
            }

            if (timeline.isEating()) {
                return VIEWTYPE_ITEM_EATING;
            }

            if (timeline.isCoordinatorNotice()) {
                return VIEWTYPE_ITEM_COORDINATOR_NOTICE;
            }

            if (timeline.isTeacherNotice()) {
                return VIEWTYPE_ITEM_TEACHER_NOTICE;
            }

            if (timeline.isAbsence()) {
                return VIEWTYPE_ITEM_ABSENCE;
            }

            return VIEWTYPE_NOITEM;
        }

        return viewType;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateConcreteViewHolder(ViewGroup parent, int viewType) {
        // Types without a timeline holder (VIEWTYPE_NOITEM and base types) give null here, so the
        // listener is only set on a real holder.
        TimelineHolder holder = createHolder(parent, viewType);
        if (holder != null) {
            holder.setTimelineHolderListener(this);
        }
        return holder;
    }

    private TimelineHolder createHolder(ViewGroup parent, int viewType) {
        // The view is inflated before the switch, so an unmatched type still inflates the fallback
        // layout before null is returned.
        View view = getLayoutInflater().inflate(getLayoutId(viewType), parent, false);

        switch (viewType) {
            case VIEWTYPE_ITEM_CLASS_ACTIVITY:
                return new DailyRoutineHolder(mActivity, view, iconsHolder);
            case VIEWTYPE_ITEM_ADDITIONAL_INFO:
                return new AdditionInfoHolder(mActivity, view, iconsHolder);
            case VIEWTYPE_ITEM_EATING:
                return new EatingHolder(mActivity, view, iconsHolder);
            case VIEWTYPE_ITEM_COORDINATOR_NOTICE:
                return new CoordinatorNoticeHolder(mActivity, view, iconsHolder);
            case VIEWTYPE_ITEM_TEACHER_NOTICE:
                return new TeacherNoticeHolder(mActivity, view, iconsHolder);
            case VIEWTYPE_ITEM_ABSENCE:
                return new AbsenceHolder(mActivity, view, iconsHolder);
        }
        return null;
    }

    private int getLayoutId(int viewType) {
        switch (viewType) {
            case VIEWTYPE_ITEM_CLASS_ACTIVITY:
                return R.layout.daily_routine_item;
            case VIEWTYPE_ITEM_ADDITIONAL_INFO:
                return R.layout.additional_info_item;
            case VIEWTYPE_ITEM_EATING:
                return R.layout.eating_item;
            case VIEWTYPE_ITEM_COORDINATOR_NOTICE:
            // Coordinator and teacher notices share one layout and differ only in their holder
            // class.
            case VIEWTYPE_ITEM_TEACHER_NOTICE:
                return R.layout.message_header_report_item;
            case VIEWTYPE_ITEM_ABSENCE:
                return R.layout.absence_report_item;
        }
        return R.layout.message_header_report_item;
    }

    @Override
    protected void onBindConcreteViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on this position's view type having received a TimelineHolder from
        // onCreateConcreteViewHolder.
        final TimelineHolder holderAdapter = (TimelineHolder) holder;
        final Timeline timeline = getItem(position);
        holderAdapter.bind(mActivity, timeline);
    }

    @Override
    protected Type getTypeFromJson() {
        // The anonymous subclass keeps the generic type, so Gson can parse a JSON array into
        // ArrayList<Timeline>.
        return new TypeToken<ArrayList<Timeline>>() {
        }.getType();
    }

    public void updateItem(final int position) {
        // Returns early on an empty list or a position greater than the item count.
        if (isEmpty() || position > getItemCount()) {
            return;
        }

        Timeline timeline = getItem(position);
        if (timeline != null) {
            // Re-fetches the single entry from its own getAction URL. When the reply arrives, it
            // replaces whatever item is at that position by then.
            mApi.get(timeline.getAction, new HttpRequestParamsV1(), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    Timeline timeline = gson.fromJson(content, Timeline.class);
                    updateItem(position, timeline);
                }
            });
        }
    }

    public int getLastOpenMessagePosition() {
        // Clears a stale position after the list shrinks. For example, a stored 10 with 8 items
        // becomes -1.
        if (lastOpenMessagePosition > getItemCount()) {
            lastOpenMessagePosition = -1;
        }
        return lastOpenMessagePosition;
    }

    @Override
    public void onCheckClick(final int position, final Timeline timeline) {
        // An entry with no unchecked items has nothing to confirm, so no request is sent.
        if (timeline.uncheckedCount < 1) {
            return;
        }

        mApi.post(timeline.checkAction, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                mActivity.progressShow();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // The count is zeroed locally and the row is redrawn, with no re-fetch of the
                // entry.
                timeline.uncheckedCount = 0;
                updateItem(position, timeline);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                DialogBuilder.showDialog(mActivity, getString(R.string.confirm_error), getString(R.string.try_again));
            }

            @Override
            public void onFinish() {
                mActivity.progressDismiss();
            }
        });
    }

    @Override
    public void onOpenMessagesThread(int position, Timeline timeline) {
        // The position is stored before the chat opens, so it can be read back through
        // getLastOpenMessagePosition afterward.
        this.lastOpenMessagePosition = position;

        Intent intent = new Intent(mActivity, MessageChatActivity.class);
        // Only the reply action is passed to the chat screen.
        intent.putExtra("replyAction", timeline.replyAction);
        mActivity.startActivity(intent);
    }

    public void initializeData(String searchString, Date currentDate, ArrayList<Integer> currentStudents, ArrayList<Integer> currentAuthors) {
        // The fields are assigned before the reload, so getListParams builds the first request
        // with the new filters.
        this.searchString = searchString;
        this.currentDate = currentDate;
        this.currentStudents = currentStudents;
        this.currentAuthors = currentAuthors;
        initializeData();
    }

    @NonNull
    @Override
    protected HttpRequestParams getListParams() {
        // Each filter is added only when it is set. An empty search string or a null date or list
        // adds no key.
        HttpRequestParams params = new HttpRequestParamsVN("2");
        if (!TextUtils.isEmpty(searchString)) {
            params.put("search", searchString);
        }

        if (currentDate != null) {
            params.put("date", DateParser.toIso8601(currentDate));
        }

        if (currentStudents != null) {
            int index = 0;
            for (int student : currentStudents) {
                // Indices restart at 0 for each list. Students [5, 9] become students[0]=5 and
                // students[1]=9.
                params.put(String.format("students[%d]", index++), Integer.toString(student));
            }
        }
        if (currentAuthors != null) {
            int index = 0;
            for (int author : currentAuthors) {
                params.put(String.format("authors[%d]", index++), Integer.toString(author));
            }
        }
        return params;
    }

    @Override
    public void onFavorite(final int position, final Timeline timeline) {
        // The current flag picks the endpoint: an entry that is already a favorite posts to the
        // unfavorite path.
        final String url = timeline.isFavorite ? UNFAVORITE_ACTION : FAVORITE_ACTION;
        mApi.post(url + timeline.studentTopicId, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                mActivity.progressShow();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // The local flag flips only after the server accepts the change, so a failed post
                // leaves the row unchanged.
                timeline.isFavorite = !timeline.isFavorite;
                updateItem(position, timeline);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                DialogBuilder.showDialog(mActivity, getString(R.string.favorite_error), getString(R.string.try_again));
            }

            @Override
            public void onFinish() {
                mActivity.progressDismiss();
            }
        });
    }
}
