/*
 * Turns an incoming push message into a system notification, but only when it targets the
 * signed-in user and this app's school. handleNotification runs both checks and creates the
 * channel. It reuses the id of an active notification from this package, so repeated messages
 * collapse into one counted summary. buildNotification fills in the content and attaches a pending
 * intent over an activity back stack chosen from the message type. A single message opens its
 * detail screen; a summary opens only the main activity.
 */
package br.com.welronor.agendatellme.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.activities.AbsenceReportActivity;
import br.com.welronor.agendatellme.activities.CheckInActivity;
import br.com.welronor.agendatellme.activities.ContractActivity;
import br.com.welronor.agendatellme.activities.CoordinatorReportActivity;
import br.com.welronor.agendatellme.activities.DailyRoutineActivity;
import br.com.welronor.agendatellme.activities.DailyRoutineDetailActivity;
import br.com.welronor.agendatellme.activities.EventsCalendarActivity;
import br.com.welronor.agendatellme.activities.EventsCalendarDetailActivity;
import br.com.welronor.agendatellme.activities.MainActivity;
import br.com.welronor.agendatellme.activities.MediaGalleryActivity;
import br.com.welronor.agendatellme.activities.MessageChatActivity;
import br.com.welronor.agendatellme.activities.OpinionPollActivity;
import br.com.welronor.agendatellme.activities.OpinionPollItemActivity;
import br.com.welronor.agendatellme.activities.TeacherReportActivity;
import br.com.welronor.agendatellme.entities.UserCredentials;
import br.com.welronor.agendatellme.http.TellMeAPI;
import br.com.welronor.agendatellme.sharedpreferences.ContainerStorage;
import br.com.welronor.agendatellme.sharedpreferences.TellmeNotificationStorage;
import br.com.welronor.agendatellme.sharedpreferences.UserCredentialsStorage;
import br.com.welronor.agendatellme.util.AssetsFileReader;
import br.com.welronor.agendatellme.util.ThemeHelper;

import java.util.Properties;

class TellmeNotificationBuilder {

	private final String channelId;
	private final String channelName;
	private Context mContext;

	/**
	 * The channel id and name come from string resources and stay fixed for this object's
	 * lifetime.
	 */
	TellmeNotificationBuilder(Context context) {
		mContext = context;
		channelId = context.getString(R.string.tellme_channel_id);
        channelName = context.getString(R.string.tellme_channel_name);
	}

	void handleNotification(TellmeMessageData msgData) {
		// Both checks read stored state. If either fails, nothing is posted.
		if (!isToAuthenticatedUser(msgData) || !isFromAppSchool(msgData)){
			return;
		}

		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		if(notificationManager == null) {
			return;
		}

		// From Android 8.0, notifications need a channel. Creating it again with the same id on
		// every message does not duplicate it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
			notificationManager.createNotificationChannel(channel);
		}

		// Id 0 means no notification of ours is showing, and a count of 1 means a single-message
		// notification.
		int notificationId = 0;
		int notificationCount = 1;
		TellmeNotificationStorage notificationStorage = new TellmeNotificationStorage(mContext);
		// getActiveNotifications needs API 23. Below that, each message gets a fresh id and the
		// count stays 1.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
			for (StatusBarNotification notification : activeNotifications) {
				// For each active notification of this package, the id is overwritten and
				// getAndIncrementMessageCount is called. The last matching id and the last
				// returned count are kept.
				if(mContext.getPackageName().equals(notification.getPackageName())) {
					notificationId = notification.getId();
					notificationCount = notificationStorage.getAndIncrementMessageCount();
				}
			}
		}
		Notification notification = buildNotification(msgData, notificationCount);
		if(notification != null) {
			// A new stored id is taken only when nothing of ours is showing. Otherwise the same id
			// replaces the visible notification.
			if(notificationId == 0) {
				notificationId = notificationStorage.getNewNotificationId();
			}
			notificationManager.notify(notificationId, notification);
		}
	}

	/**
	 * Requires an authenticated API, valid stored credentials and a credential name that matches
	 * the message's User, either bare or as school/user.
	 */
	private boolean isToAuthenticatedUser(TellmeMessageData msgData) {
		TellMeAPI api = new TellMeAPI(mContext);
		if (!api.isAutheticated()) {
			return false;
		}
		UserCredentialsStorage userStorage = new UserCredentialsStorage(mContext);
		UserCredentials userCredentials = userStorage.getUserCredentials();
		return userCredentials.isValid() && msgData.equalsCredentialUserName(userCredentials.getUserName());

	}

	/**
	 * A school name saved in container storage takes precedence, and an empty value counts as
	 * absent. Otherwise the "school" key of the api.properties asset is used. With neither, the
	 * message is rejected.
	 */
	private boolean isFromAppSchool(TellmeMessageData msgData) {
		ContainerStorage containerStorage = new ContainerStorage(mContext);
		String schoolName = containerStorage.get("SchoolName");
		if(schoolName == null || schoolName.equals("")) {
			Properties properties = AssetsFileReader.getProperties(mContext, "api.properties");
			if (properties.containsKey("school")) {
				return properties.getProperty("school").equals(msgData.getSchoolName());
			} else {
				return false;
			}
		} else {
			return schoolName.equals(msgData.getSchoolName());
		}
	}

	private Notification buildNotification(TellmeMessageData msgData, int notificationCount) {
		String contentTitle = mContext.getString(R.string.new_gcm_message);
		// The vibration pattern alternates off and on durations in milliseconds, starting with no
		// delay. The title is always the generic new-message string.
		NotificationCompat.Builder notificationBuilder =
				new NotificationCompat.Builder(mContext, channelId)
						.setContentTitle(contentTitle)
						.setAutoCancel(true)
						.setVibrate(new long[]{0, 100, 200, 300})
						.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
						.setWhen(System.currentTimeMillis())
						.setSmallIcon(R.drawable.ic_stat_gcm);
		// With more than one message, it shows the "you have n messages" text and a badge number.
		// Otherwise it shows the message text, expandable in big-text style.
		if(notificationCount > 1) {
			notificationBuilder.setContentText(mContext.getString(R.string.you_have_n_message, notificationCount))
					.setNumber(notificationCount);
		} else {
			notificationBuilder.setStyle(new NotificationCompat.BigTextStyle()
					.bigText(msgData.getMessage()))
					.setContentText(msgData.getMessage());
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Notification color exists only from Lollipop, so older devices skip it.
			notificationBuilder.setColor(ThemeHelper.getSchoolPrimaryColor(mContext));
		}

		TaskStackBuilder taskStackBuilder = buildIntentsStack(msgData, notificationCount);
		if (taskStackBuilder != null) {
			// The entity id is the request code, so items with different ids keep separate pending
			// intents. FLAG_UPDATE_CURRENT refreshes the extras of one that shares an id. A
			// missing or non-numeric ItemId throws here.
			notificationBuilder.setContentIntent(taskStackBuilder.getPendingIntent(msgData.getEntityIdAsInt(),
					PendingIntent.FLAG_UPDATE_CURRENT));
			return notificationBuilder.build();
		} else {
			return null;
		}
	}

	private TaskStackBuilder buildIntentsStack(TellmeMessageData msgData, int notificationCount) {
		TaskStackBuilder stack = TaskStackBuilder.create(mContext);
		// MainActivity is always the root, so Back from any detail screen lands there. Summaries
		// stop at this root.
		stack.addNextIntent(new Intent(mContext, MainActivity.class));
		if (notificationCount > 1) {
			return stack;
		}
		// Out-of-range codes would yield a null type, and a switch on null throws
		// NullPointerException. They get the root-only stack instead.
		if(msgData.getMessageTypeAsInt() >= TellmeMessageType.values().length) {
			return stack;
		}
		TellmeMessageType messageType = msgData.getTellmeMessageType();
		// The list screen sits between main and detail. For example, DailyEating builds Main, then
		// DailyRoutine, then DailyRoutineDetail.
		Class<?> parentIntentClass = getParentIntentClass(messageType);
		if (parentIntentClass != null) {
			stack.addNextIntent(new Intent(mContext, parentIntentClass));
		}
		Intent intent = getMessageIntent(msgData);
		if (intent != null) {
			// Adds a replyAction extra computed from the entity id by MessageTypeHack.
			intent.putExtra("replyAction", MessageTypeHack.getReplyAction(msgData.getEntityId()));
			stack.addNextIntent(intent);
		}
		return stack;
	}

	/**
	 * InfoMessage, CheckIn and NewContract have no list screen, so they get no parent.
	 */
	private Class<?> getParentIntentClass(TellmeMessageType messageType) {
		switch (messageType) {
			case ClassActivityMessage:
			case ClassActivityMessageThread:
			case DailyEating:
			case AdditionalInfo:
				return DailyRoutineActivity.class;
			case NoticeMessage:
				return CoordinatorReportActivity.class;
			case TeacherMessage:
				return TeacherReportActivity.class;
			case CalendarEventReminder:
				return EventsCalendarActivity.class;
			case AbsenceMessage:
				return AbsenceReportActivity.class;
			case OpinionPoll:
				return OpinionPollActivity.class;
			default:
				return null;
		}
	}

	/**
	 * Chat-type messages open MessageChatActivity carrying only the replyAction extra, without the
	 * entity id.
	 */
	private Intent getMessageIntent(TellmeMessageData msgData) {
		TellmeMessageType messageType = msgData.getTellmeMessageType();
		switch (messageType) {
			case ClassActivityMessage:
			case DailyEating:
			case AdditionalInfo:
				return createDailyRoutineIntent(msgData);
			case TeacherMessage:
			case NoticeMessage:
			case AbsenceMessage:
			case ClassActivityMessageThread:
				return new Intent(mContext, MessageChatActivity.class);
			case CalendarEventReminder:
				return createCalendarEventIntent(msgData);
			case InfoMessage:
				return new Intent(mContext, MediaGalleryActivity.class);
			case CheckIn:
				return new Intent(mContext, CheckInActivity.class);
			case OpinionPoll:
				return createOpinionPollItemIntent(msgData);
			case NewContract:
				return new Intent(mContext, ContractActivity.class);
			default:
				return null;
		}
	}

	private Intent createDailyRoutineIntent(TellmeMessageData msgData) {
		Intent intent = new Intent(mContext, DailyRoutineDetailActivity.class);
		// Each detail screen reads the id as a string, under its own key: "itemId" here.
		intent.putExtra("itemId", msgData.getEntityId());
		return intent;
	}

	private Intent createCalendarEventIntent(TellmeMessageData msgData) {
		Intent intent = new Intent(mContext, EventsCalendarDetailActivity.class);
		// The key for the calendar detail screen is "extra_id".
		intent.putExtra("extra_id", msgData.getEntityId());
		return intent;
	}

	private Intent createOpinionPollItemIntent(TellmeMessageData msgData) {
		Intent intent = new Intent(mContext, OpinionPollItemActivity.class);
		// The key for the poll item screen is "opinion_poll_id".
		intent.putExtra("opinion_poll_id", msgData.getEntityId());
		return intent;
	}

}
