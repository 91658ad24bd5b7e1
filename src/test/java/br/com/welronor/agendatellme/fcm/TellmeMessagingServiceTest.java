/*
 * Robolectric tests for TellmeMessagingService, with pushes handed straight to onMessageReceived
 * and notifications read from the shadow NotificationManager. A notification's content
 * PendingIntent holds a stack of intents: MainActivity at the bottom, then a list screen and an
 * item screen chosen by message type. A second pending message replaces it with a count that opens
 * home only. Pushes for another user or school, or with no session, post nothing. A push for the
 * chat thread that is open reloads it instead of notifying. A new token is stored locally and
 * uploaded to the user's record on the server.
 */
package br.com.welronor.agendatellme.fcm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.AppTestBase;
import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.activities.MessageChatActivity;
import br.com.welronor.agendatellme.adapters.MessageChatAdapter;
import br.com.welronor.agendatellme.http.TellMeAPI;
import br.com.welronor.agendatellme.sharedpreferences.TellmeNotificationStorage;
import br.com.welronor.agendatellme.sharedpreferences.UserCredentialsStorage;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.Map;

public class TellmeMessagingServiceTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * The shadow wraps the same NotificationManager, so cancelAll on manager also clears what
     * notifications reports.
     */
    private final ShadowNotificationManager notifications = shadowOf(manager);
    private TellmeMessagingService service;

    @Before
    public void signInAsMaria() throws Exception {
        signIn("maria", "senha123");
        // Saved credentials give the service a user and a school to compare each push's User and
        // School with.
        new UserCredentialsStorage(app).saveUserCredentials("maria", "senha123", "colegio", "pt-BR");
        // The service is created only after sign-in and the saved credentials are in place.
        service = Robolectric.buildService(TellmeMessagingService.class).create().get();
    }

    /** Hands the service a message as the push host would. */
    private void push(int type, String itemId, String user, String school) throws Exception {
        // Builds the data map the service reads: Message, MessageType, ItemId, User and School.
        // The text is "Mensagem " plus the item id, so item "503" gives "Mensagem 503".
        service.onMessageReceived(new RemoteMessage.Builder("push").setData(Map.of("Message", "Mensagem " + itemId,
                "MessageType", String.valueOf(type), "ItemId", itemId, "User", user, "School", school)).build());
        // Lets the work the service posted run before the test inspects notifications.
        settle();
    }

    /** The screens a tap on the notification opens, bottom first. */
    private static Intent[] stack(Notification notification) {
        // Reads the intents saved in the notification's PendingIntent, in stack order.
        return shadowOf(notification.contentIntent).getSavedIntents();
    }

    private static String[] classes(Intent[] intents) {
        String[] names = new String[intents.length];
        for (int i = 0; i < intents.length; i++) {
            // The short class name is relative to the app package, so ".activities.MainActivity"
            // becomes "MainActivity".
            names[i] = intents[i].getComponent().getShortClassName().replace(".activities.", "");
        }
        return names;
    }

    private MessageChatAdapter adapter(MessageChatActivity chat) {
        return (MessageChatAdapter) ((RecyclerView) chat.findViewById(R.id.recycler_view)).getAdapter();
    }

    /**
     * A thread of its own with one message: receivers of chats that other tests left open never
     * take its pushes.
     */
    private void thread(String itemId) {
        // Adds a thread keyed by item id to the server's "threads" object, open, with a single
        // message.
        server.data.getAsJsonObject("threads").add(itemId, JsonParser.parseString("{\"closed\": false, \"messages\": "
                + "[{\"id\": 1, \"author\": \"Carla Menezes\", \"authorRole\": 3, \"text\": \"Reunião amanhã\"}]}"));
    }

    @Test
    public void aMessageIsNotifiedItsTapOpensTheThreadAndASecondOneMakesACount() throws Exception {
        thread("503");
        push(3, "503", "maria", "colegio");
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Mensagem 503", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent[] intents = stack(notification);
        // Type 3 for item 503 stacks home, the teacher report list and the chat.
        assertArrayEquals(new String[]{"MainActivity", "TeacherReportActivity", "MessageChatActivity"}, classes(intents));

        ActivityController<MessageChatActivity> chat = Robolectric.buildActivity(MessageChatActivity.class, intents[2]).setup();
        // The chat shows three adapter items for its one message, with the message at position 1.
        waitFor(() -> adapter(chat.get()).getItemCount() == 3);
        assertEquals("Reunião amanhã", adapter(chat.get()).getItem(1).text);
        // The chat is paused before the next push, so no resumed chat screen is left.
        chat.pause();

        // A second message while the first is still posted keeps a single notification. Its text
        // is you_have_n_message with 2, and its stack opens only MainActivity.
        push(1, "42", "maria", "colegio");
        assertEquals(1, notifications.size());
        notification = notifications.getAllNotifications().get(0);
        assertEquals(app.getString(R.string.you_have_n_message, 2), notification.extras.getString(Notification.EXTRA_TEXT));
        assertArrayEquals(new String[]{"MainActivity"}, classes(stack(notification)));
    }

    @Test
    public void eachTypeOpensItsListThenItsItem() throws Exception {
        // Each row pairs a message type with the screens expected above MainActivity. Types 2, 9
        // and 11 open only a list, and type 12 opens home alone.
        Object[][] expected = {
                {0, new String[]{"AbsenceReportActivity", "MessageChatActivity"}},
                {2, new String[]{"MediaGalleryActivity"}},
                {4, new String[]{"DailyRoutineActivity", "DailyRoutineDetailActivity"}},
                {8, new String[]{"EventsCalendarActivity", "EventsCalendarDetailActivity"}},
                {9, new String[]{"CheckInActivity"}},
                {10, new String[]{"OpinionPollActivity", "OpinionPollItemActivity"}},
                {11, new String[]{"ContractActivity"}},
                {12, new String[]{}},
        };
        for (Object[] row : expected) {
            push((int) row[0], "42", "maria", "colegio");
            Intent[] intents = stack(notifications.getAllNotifications().get(0));
            String[] screens = (String[]) row[1];
            assertEquals("MainActivity", classes(intents)[0]);
            assertArrayEquals(screens, Arrays.copyOfRange(classes(intents), 1, intents.length));
            // Clears the posted notification so that get(0) in the next row reads the notification
            // of that row's push.
            manager.cancelAll();
        }
    }

    @Test
    public void messagesForAnotherUserOrSchoolOrWithNoSessionPostNothing() throws Exception {
        // Another user and another school are rejected while the session still exists. The third
        // push is rejected only because clearing the cookies removed the session.
        push(3, "42", "joao", "colegio");
        push(3, "42", "maria", "outra");
        new TellMeAPI(app).clearCookies();
        push(3, "42", "maria", "colegio");
        assertEquals(0, notifications.size());
    }

    @Test
    public void aMessageForTheOpenThreadReloadsItInstead() throws Exception {
        thread("504");
        ActivityController<MessageChatActivity> chat = Robolectric.buildActivity(MessageChatActivity.class,
                new Intent().putExtra(MessageChatActivity.REPLY_ACTION, MessageTypeHack.getReplyAction("504"))).setup();
        MessageChatAdapter adapter = adapter(chat.get());
        waitFor(() -> adapter.getItemCount() == 3);
        // The second message is added only on the server, so the chat can show it only after it
        // reloads.
        server.data.getAsJsonObject("threads").getAsJsonObject("504").getAsJsonArray("messages")
                .add(JsonParser.parseString("{\"id\": 2, \"author\": \"Carla Menezes\", \"authorRole\": 3, \"text\": \"Às 8h\"}"));

        push(3, "504", "maria", "colegio");
        // The push for the open thread reloads it to four items and posts nothing. A push for item
        // "42" still notifies.
        waitFor(() -> adapter.getItemCount() == 4);
        assertEquals(0, notifications.size());
        push(3, "42", "maria", "colegio");
        assertEquals(1, notifications.size());
        chat.pause();
    }

    @Test
    public void aNewTokenIsStoredAndUploaded() throws Exception {
        // onNewToken is called directly, and the upload finishes asynchronously, so the test waits
        // for isGcmTokenSynced. Both the stored registration id and the server's pushToken for
        // maria must then equal the new token.
        service.onNewToken("token-novo");
        TellmeNotificationStorage storage = new TellmeNotificationStorage(app);
        waitFor(storage::isGcmTokenSynced);
        assertEquals("token-novo", storage.getRegistrationId());
        assertEquals("token-novo", server.findUser("maria").get("pushToken").getAsString());
    }
}
