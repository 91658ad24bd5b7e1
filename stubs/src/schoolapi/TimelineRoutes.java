/*
 * Part of the stand-in school API server (stubs/): the family's timelines (daily routine,
 * coordinator and teacher notices, absences) paged and filtered, each item alone, its check and
 * favourite, and the students and authors that the timeline filter offers.
 */
package schoolapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import schoolapi.SchoolApiServer.Request;
import schoolapi.SchoolApiServer.Response;

class TimelineRoutes {

    static final int PAGE_SIZE = 3;
    /** The screen of each item type: 0 absence, 1 coordinator notice, 2 daily routine, 3 teacher notice. */
    private static final String[] SCREENS = {"absence", "coordinator", "routine", "teacher"};

    private final SchoolApiServer api;

    TimelineRoutes(SchoolApiServer api) {
        this.api = api;
    }

    void register() {
        for (int type = 0; type < SCREENS.length; type++) {
            final int screenType = type;
            api.route("GET", "v2/timeline/" + SCREENS[type], true, request -> list(request, screenType));
        }
        api.route("GET", "v2/timeline/students", true, request -> recipients(request, "studentId", "student", "class"));
        api.route("GET", "v2/timeline/authors", true, request -> recipients(request, "memberId", "memberName", null));
        api.route("GET", "v2/timeline/item/*", true, this::item);
        api.route("GET", "v2/timeline/detail/*", true, this::detail);
        api.route("POST", "v2/timeline/check/*", true, this::check);
        api.route("POST", "v2/timeline/favorite/*", true, request -> favorite(request, true));
        api.route("POST", "v2/timeline/unfavorite/*", true, request -> favorite(request, false));
    }

    /** The signed-in family's items, newest first as stored. */
    private List<JsonObject> familyItems(Request request) {
        return SchoolApiServer.ofFamily(api.data.getAsJsonArray("timeline"), request);
    }

    private JsonObject find(Request request, String field) {
        String id = request.path.substring(request.path.lastIndexOf('/') + 1);
        for (JsonObject item : familyItems(request)) {
            if (item.get(field).getAsString().equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** The item's message thread (kept by the message routes under "threads"), or null. */
    private JsonObject thread(JsonObject item) {
        JsonObject threads = api.data.getAsJsonObject("threads");
        return threads == null ? null : threads.getAsJsonObject(item.get("id").getAsString());
    }

    /**
     * The item as the app gets it, with the addresses of its actions; its thread's messages count
     * as comments, and the unread ones as unchecked besides the item itself.
     */
    private JsonObject withActions(JsonObject item) {
        JsonObject result = item.deepCopy();
        String id = item.get("id").getAsString();
        result.addProperty("getAction", "v2/timeline/item/" + id);
        result.addProperty("checkAction", "v2/timeline/check/" + id);
        result.addProperty("replyAction", "v2/messages/" + id);
        JsonObject thread = thread(item);
        if (thread != null) {
            int unchecked = item.get("uncheckedCount").getAsInt();
            for (JsonObject message : SchoolApiServer.objects(thread.getAsJsonArray("messages"))) {
                unchecked += message.get("isChecked").getAsBoolean() ? 0 : 1;
            }
            result.addProperty("commentsCount", thread.getAsJsonArray("messages").size());
            result.addProperty("uncheckedCount", unchecked);
        }
        return result;
    }

    private JsonArray withActions(JsonArray page) {
        JsonArray result = new JsonArray();
        for (JsonElement item : page) {
            result.add(withActions(item.getAsJsonObject()));
        }
        return result;
    }

    private Response list(Request request, int type) {
        String search = request.param("search");
        String date = request.param("date");
        List<String> students = indexed(request, "students");
        List<String> authors = indexed(request, "authors");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : familyItems(request)) {
            if (item.get("type").getAsInt() == type
                    && (search == null || text(item).contains(search.toLowerCase()))
                    && (date == null || item.get("date").getAsString().startsWith(date.substring(0, 10)))
                    && (students.isEmpty() || students.contains(String.valueOf(item.get("studentId"))))
                    && (authors.isEmpty() || authors.contains(String.valueOf(item.get("memberId"))))) {
                found.add(item);
            }
        }
        return Response.json(withActions(SchoolApiServer.page(found, request.page(), PAGE_SIZE)));
    }

    /** The values of name[0], name[1]... */
    private static List<String> indexed(Request request, String name) {
        List<String> values = new ArrayList<>();
        for (int i = 0; request.param(name + "[" + i + "]") != null; i++) {
            values.add(request.param(name + "[" + i + "]"));
        }
        return values;
    }

    /** The words a search looks in: student, author, message and activity. */
    private static String text(JsonObject item) {
        StringBuilder text = new StringBuilder();
        for (String field : new String[]{"student", "memberName", "message"}) {
            if (item.has(field)) {
                text.append(item.get(field).getAsString()).append(' ');
            }
        }
        if (item.has("activityEntry")) {
            text.append(item.getAsJsonObject("activityEntry").get("description").getAsString());
        }
        return text.toString().toLowerCase();
    }

    /** The distinct students or authors of the family's items. */
    private Response recipients(Request request, String idField, String nameField, String classField) {
        Map<String, JsonObject> recipients = new LinkedHashMap<>();
        for (JsonObject item : familyItems(request)) {
            if (item.has(idField) && !recipients.containsKey(item.get(idField).getAsString())) {
                JsonObject recipient = new JsonObject();
                recipient.add("id", item.get(idField));
                recipient.add("name", item.get(nameField));
                if (classField != null) {
                    recipient.add("className", item.get(classField));
                }
                recipients.put(item.get(idField).getAsString(), recipient);
            }
        }
        return Response.json(SchoolApiServer.GSON.toJsonTree(recipients.values()));
    }

    private Response item(Request request) {
        JsonObject item = find(request, "id");
        return item == null ? notFound() : Response.json(withActions(item));
    }

    /** The one item as a list, for the detail screen. */
    private Response detail(Request request) {
        JsonObject item = find(request, "id");
        if (item == null) {
            return notFound();
        }
        List<JsonObject> items = new ArrayList<>();
        items.add(item);
        return Response.json(withActions(SchoolApiServer.page(items, request.page(), PAGE_SIZE)));
    }

    private Response check(Request request) {
        JsonObject item = find(request, "id");
        if (item == null) {
            return notFound();
        }
        // Marca o item e as mensagens da sua conversa
        item.addProperty("uncheckedCount", 0);
        JsonObject thread = thread(item);
        if (thread != null) {
            for (JsonObject message : SchoolApiServer.objects(thread.getAsJsonArray("messages"))) {
                message.addProperty("isChecked", true);
            }
        }
        return Response.json(true);
    }

    private Response favorite(Request request, boolean favorite) {
        JsonObject item = find(request, "studentTopicId");
        if (item == null) {
            return notFound();
        }
        item.addProperty("isFavorite", favorite);
        return Response.json(true);
    }

    private static Response notFound() {
        return new Response(404, SchoolApiServer.GSON.toJson("Item não encontrado"));
    }
}
