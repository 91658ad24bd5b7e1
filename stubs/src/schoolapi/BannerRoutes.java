/*
 * Part of the stand-in school API server (stubs/): the home banner (its picture one of the media
 * files, for any screen density) and its link, each tap on it counted.
 */
package schoolapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import schoolapi.SchoolApiServer.Request;
import schoolapi.SchoolApiServer.Response;

class BannerRoutes {

    private final SchoolApiServer api;

    BannerRoutes(SchoolApiServer api) {
        this.api = api;
    }

    void register() {
        api.route("GET", "v2/Banner/getMobile", true, this::mobile);
        api.route("GET", "v2/Banner/getLinkUrl", true, this::linkUrl);
    }

    /** The banner being shown, or null when the school shows none. */
    private JsonObject banner() {
        JsonElement banner = api.data.get("banner");
        return banner == null || banner.isJsonNull() ? null : banner.getAsJsonObject();
    }

    private Response mobile(Request request) {
        JsonObject banner = banner();
        String density = request.param("density");
        if (banner == null) {
            return Response.json(JsonNull.INSTANCE);
        }
        if (density == null || !density.matches("[1-4]")) {
            return Response.invalid("density", "Densidade inválida.");
        }
        JsonObject answer = new JsonObject();
        answer.add("trackId", banner.get("trackId"));
        answer.addProperty("imageUrl", api.baseUrl() + "v2/media/file/" + banner.get("image").getAsString());
        answer.add("time", banner.get("time"));
        return Response.json(answer);
    }

    private Response linkUrl(Request request) {
        JsonObject banner = banner();
        if (banner == null || !banner.get("trackId").getAsString().equals(request.param("trackId"))) {
            return new Response(404, SchoolApiServer.GSON.toJson("Banner não encontrado"));
        }
        banner.addProperty("clicks", banner.get("clicks").getAsInt() + 1);
        return Response.json(banner.get("linkUrl").getAsString());
    }
}
