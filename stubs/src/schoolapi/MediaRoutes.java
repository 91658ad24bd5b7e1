/*
 * Part of the stand-in school API server (stubs/): the school's media gallery page by page, and
 * the files it points at (stubs/media/), which are public like the school's own files.
 */
package schoolapi;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import schoolapi.SchoolApiServer.Request;
import schoolapi.SchoolApiServer.Response;

class MediaRoutes {

    static final int PAGE_SIZE = 6;
    private static final String FILE_PATH = "v2/media/file/";

    private final SchoolApiServer api;

    MediaRoutes(SchoolApiServer api) {
        this.api = api;
    }

    void register() {
        api.route("GET", "v2/media", true, this::list);
        api.route("GET", FILE_PATH + "*", false, this::file);
    }

    /** The page's media, each with the absolute URL of its file. */
    private Response list(Request request) {
        List<JsonObject> media = new ArrayList<>();
        for (JsonObject item : SchoolApiServer.objects(api.data.getAsJsonArray("media"))) {
            JsonObject copy = item.deepCopy();
            copy.addProperty("url", api.baseUrl() + FILE_PATH + copy.remove("file").getAsString());
            media.add(copy);
        }
        return Response.json(SchoolApiServer.page(media, request.page(), PAGE_SIZE));
    }

    private Response file(Request request) throws Exception {
        Path file = Paths.get("stubs/media", request.path.substring(FILE_PATH.length()));
        if (!Files.isRegularFile(file)) {
            return new Response(404, SchoolApiServer.GSON.toJson("Arquivo não encontrado"));
        }
        Response response = new Response(200, "");
        response.bytes = Files.readAllBytes(file);
        response.headers.put("Content-Type", file.toString().endsWith(".pdf") ? "application/pdf" : "image/png");
        return response;
    }
}
