/*
 * Part of the stand-in school API server (stubs/): the message threads, kept under "threads" in
 * data.json by item id. A thread lives at its reply address v2/messages/{itemId}: GET lists all its
 * messages at once, oldest first, POST with Message adds the user's message unless the thread is
 * closed.
 * POST v2/messages/{itemId}/check/{messageId} marks that message and every earlier one as read,
 * so the last message's address marks the whole thread.
 */
package schoolapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import schoolapi.SchoolApiServer.Request;
import schoolapi.SchoolApiServer.Response;

class MessageRoutes {

    private static final int ROLE_STUDENT_CONTACT = 6;

    private final SchoolApiServer api;

    MessageRoutes(SchoolApiServer api) {
        this.api = api;
    }

    void register() {
        api.route("GET", "v2/messages/*", true, this::list);
        api.route("POST", "v2/messages/*", true, this::replyOrCheck);
    }

    /** The item's thread; an item with none has an empty open one. */
    private JsonObject thread(String itemId) {
        JsonObject threads = api.data.getAsJsonObject("threads");
        if (!threads.has(itemId)) {
            JsonObject thread = new JsonObject();
            thread.addProperty("closed", false);
            thread.add("messages", new JsonArray());
            threads.add(itemId, thread);
        }
        return threads.getAsJsonObject(itemId);
    }

    private Response list(Request request) {
        String itemId = request.path.split("/")[2];
        JsonObject thread = thread(itemId);
        List<JsonObject> messages = new ArrayList<>();
        for (JsonObject message : SchoolApiServer.objects(thread.getAsJsonArray("messages"))) {
            messages.add(shown(request, itemId, thread, message));
        }
        return Response.json(SchoolApiServer.GSON.toJsonTree(messages));
    }

    private Response replyOrCheck(Request request) {
        String[] path = request.path.split("/");
        JsonObject thread = thread(path[2]);
        JsonArray messages = thread.getAsJsonArray("messages");
        if (path.length == 5 && path[3].equals("check")) {
            int messageId = Integer.parseInt(path[4]);
            for (JsonObject message : SchoolApiServer.objects(messages)) {
                if (message.get("id").getAsInt() <= messageId) {
                    message.addProperty("isChecked", true);
                }
            }
            return Response.json(true);
        }
        if (thread.get("closed").getAsBoolean()) {
            return Response.invalid("model.Message", "Esta conversa foi encerrada.");
        }
        JsonObject message = new JsonObject();
        message.addProperty("id", messages.size() + 1);
        message.addProperty("author", request.user.get("name").getAsString());
        message.addProperty("authorRole", ROLE_STUDENT_CONTACT);
        message.addProperty("userName", request.user.get("userName").getAsString());
        message.addProperty("text", request.param("Message"));
        message.addProperty("isHtml", false);
        message.addProperty("isChecked", true);
        messages.add(message);
        return Response.json(shown(request, path[2], thread, message));
    }

    /** A message as the app reads it, with its check address, the thread's state and its side. */
    private static JsonObject shown(Request request, String itemId, JsonObject thread, JsonObject message) {
        JsonObject shown = message.deepCopy();
        shown.addProperty("checkAction", "v2/messages/" + itemId + "/check/" + message.get("id").getAsInt());
        shown.addProperty("isClosed", thread.get("closed").getAsBoolean());
        shown.addProperty("isSelf", message.has("userName")
                && message.get("userName").getAsString().equals(request.user.get("userName").getAsString()));
        return shown;
    }
}
