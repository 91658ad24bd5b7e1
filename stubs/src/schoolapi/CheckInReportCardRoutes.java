/*
 * Part of the stand-in school API server (stubs/): the family's check-in days, newest first and
 * paged, and their report cards, the list and one card with its examinations.
 */
package schoolapi;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import schoolapi.SchoolApiServer.Request;
import schoolapi.SchoolApiServer.Response;

class CheckInReportCardRoutes {

    static final int CHECKIN_PAGE_SIZE = 3;

    private final SchoolApiServer api;

    CheckInReportCardRoutes(SchoolApiServer api) {
        this.api = api;
    }

    void register() {
        api.route("GET", "v2/checkins/by-date", true, this::checkInsByDate);
        api.route("GET", "v2/reportCards", true, this::reportCards);
        api.route("GET", "v2/reportCards/*", true, this::reportCard);
    }

    /** The signed-in family's records of one kind. */
    private List<JsonObject> records(String name, Request request) {
        return SchoolApiServer.ofFamily(api.data.getAsJsonObject("studentRecords").getAsJsonArray(name), request);
    }

    private Response checkInsByDate(Request request) {
        List<JsonObject> days = records("checkIns", request);
        // As datas ISO ordenam como texto: o dia mais novo primeiro
        days.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
        return Response.json(SchoolApiServer.page(days, request.page(), CHECKIN_PAGE_SIZE));
    }

    /** The list carries each card without its examinations. */
    private Response reportCards(Request request) {
        List<JsonObject> cards = new ArrayList<>();
        for (JsonObject card : records("reportCards", request)) {
            JsonObject summary = card.deepCopy();
            summary.remove("examinations");
            cards.add(summary);
        }
        return Response.json(SchoolApiServer.GSON.toJsonTree(cards));
    }

    private Response reportCard(Request request) {
        String id = request.path.substring("v2/reportCards/".length());
        for (JsonObject card : records("reportCards", request)) {
            if (card.get("id").getAsString().equals(id)) {
                return Response.json(card);
            }
        }
        return new Response(404, SchoolApiServer.GSON.toJson("Boletim não encontrado"));
    }
}
