/*
 * Part of the stand-in school API server (stubs/): the opinion polls and the daily polls, and each
 * user's answers to them, kept on the poll under "answers" as a draft or as sent.
 */
package schoolapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import schoolapi.SchoolApiServer.Request;
import schoolapi.SchoolApiServer.Response;

class OpinionPollRoutes {

    private static final int PAGE_SIZE = 10;
    private final SchoolApiServer api;

    OpinionPollRoutes(SchoolApiServer api) {
        this.api = api;
    }

    void register() {
        api.route("GET", "v2/OpinionPoll/searchAnswers", true, request -> search(request, false));
        api.route("GET", "v2/OpinionPoll/searchDailyAnswers", true, request -> search(request, true));
        api.route("GET", "v2/OpinionPoll/getAnswer", true, this::getAnswer);
        api.route("POST", "v2/OpinionPoll/answer", true, this::answer);
    }

    /** The signed-in family's polls. */
    private List<JsonObject> polls(Request request) {
        return SchoolApiServer.ofFamily(api.data.getAsJsonArray("opinionPolls"), request);
    }

    private JsonObject find(Request request, String id) {
        for (JsonObject poll : polls(request)) {
            if (poll.get("id").getAsString().equals(id)) {
                return poll;
            }
        }
        return null;
    }

    private Response search(Request request, boolean daily) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject poll : polls(request)) {
            if (poll.get("daily").getAsBoolean() == daily) {
                result.add(withAnswers(poll, request.user));
            }
        }
        return Response.json(SchoolApiServer.page(result, request.page(), PAGE_SIZE));
    }

    private Response getAnswer(Request request) {
        JsonObject poll = find(request, request.param("id"));
        if (poll == null) {
            return new Response(404, SchoolApiServer.GSON.toJson("Enquete não encontrada"));
        }
        return Response.json(withAnswers(poll, request.user));
    }

    /** The poll as the user sees it: its questions holding the user's saved answers. */
    private static JsonObject withAnswers(JsonObject poll, JsonObject user) {
        JsonObject result = poll.deepCopy();
        result.remove("answers");
        JsonObject saved = poll.getAsJsonObject("answers").getAsJsonObject(user.get("userName").getAsString());
        if (saved == null) {
            return result;
        }
        JsonObject answers = saved.getAsJsonObject("questions");
        for (Map.Entry<String, JsonElement> entry : saved.entrySet()) {
            if (!entry.getKey().equals("questions")) {
                result.add(entry.getKey(), entry.getValue());
            }
        }
        for (JsonObject question : SchoolApiServer.objects(result.getAsJsonArray("questions"))) {
            JsonObject answer = answers.getAsJsonObject(question.get("id").getAsString());
            if (answer != null) {
                for (Map.Entry<String, JsonElement> entry : answer.entrySet()) {
                    question.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return result;
    }

    /**
     * Keeps the posted answers (form keys "Questions[i][...]") in place of the user's earlier ones;
     * a final send (isDraft=false) needs an answer to every required question and dates the poll.
     */
    private Response answer(Request request) {
        JsonObject poll = find(request, request.param("Id"));
        if (poll == null) {
            return new Response(404, SchoolApiServer.GSON.toJson("Enquete não encontrada"));
        }
        JsonObject answers = new JsonObject();
        for (int i = 0; request.param("Questions[" + i + "][Id]") != null; i++) {
            String question = "Questions[" + i + "]";
            JsonObject answer = new JsonObject();
            for (String field : new String[] {"AnswerOption", "AnswerValue"}) {
                String value = request.param(question + "[" + field + "]");
                if (value != null) { // AnswerOption -> answerOption
                    answer.addProperty("a" + field.substring(1), Integer.parseInt(value));
                }
            }
            if (request.param(question + "[AnswerText]") != null) {
                answer.addProperty("answerText", request.param(question + "[AnswerText]"));
            }
            JsonArray options = new JsonArray();
            for (int j = 0; request.param(question + "[MultipleAnswerOptions[" + j + "]]") != null; j++) {
                options.add(Integer.parseInt(request.param(question + "[MultipleAnswerOptions[" + j + "]]")));
            }
            if (options.size() > 0) {
                answer.add("multipleAnswerOptions", options);
            }
            if (answer.size() > 0) {
                answers.add(request.param(question + "[Id]"), answer);
            }
        }
        JsonObject saved = new JsonObject();
        saved.add("questions", answers);
        if ("false".equals(request.param("isDraft"))) {
            for (JsonObject question : SchoolApiServer.objects(poll.getAsJsonArray("questions"))) {
                if (question.get("isRequired").getAsBoolean() && !answers.has(question.get("id").getAsString())) {
                    return Response.invalid("", "A pergunta \"" + question.get("question").getAsString()
                            + "\" é obrigatória.");
                }
            }
            saved.addProperty("sendedAnswerDate",
                    LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
            saved.addProperty("UserNameWhoAnswered", request.user.get("name").getAsString());
        }
        poll.getAsJsonObject("answers").add(request.user.get("userName").getAsString(), saved);
        return Response.json(true);
    }
}
