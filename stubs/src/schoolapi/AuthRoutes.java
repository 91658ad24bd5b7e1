/*
 * Part of the stand-in school API server (stubs/): sign-in by user name and password or by token,
 * the forgot-password request and the push token upload.
 */
package schoolapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import schoolapi.SchoolApiServer.Request;
import schoolapi.SchoolApiServer.Response;

class AuthRoutes {

    private final SchoolApiServer api;

    AuthRoutes(SchoolApiServer api) {
        this.api = api;
    }

    void register() {
        api.route("POST", "v2/auth", false, this::login);
        api.route("POST", "v2/auth/token", false, this::tokenLogin);
        api.route("POST", "v2/account/forgotPassword", false, this::forgotPassword);
        api.route("POST", "v2/notification/register", true, this::registerToken);
    }

    private Response login(Request request) {
        String userName = request.param("UserName");
        String password = request.param("Password");
        // Como no servidor da escola, um campo só com espaços conta como vazio
        if (userName == null || userName.trim().isEmpty()) {
            return Response.invalid("model.UserName", "O campo Usuário é obrigatório.");
        }
        if (password == null || password.trim().isEmpty()) {
            return Response.invalid("model.Password", "O campo Senha é obrigatório.");
        }
        JsonObject user = api.findUser(userName);
        if (user == null || !user.get("password").getAsString().equals(password)) {
            return new Response(401, SchoolApiServer.GSON.toJson("Usuário ou senha inválidos"));
        }
        return signIn(user, request.param("Installation"),
                "true".equals(request.param("ShouldForceNewDevice")));
    }

    private Response tokenLogin(Request request) {
        String token = request.param("token");
        for (JsonElement element : api.data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.has("token") && user.get("token").getAsString().equals(token)
                    && api.schoolName().equals(request.param("schoolName"))) {
                return signIn(user, request.param("Installation"), true);
            }
        }
        return new Response(401, SchoolApiServer.GSON.toJson("Token inválido"));
    }

    /**
     * A user's first device is taken as it comes; another one answers 418 until the sign-in is
     * forced, and then it is remembered.
     */
    private Response signIn(JsonObject user, String installation, boolean forceNewDevice) {
        if (installation == null || installation.isEmpty()) {
            return Response.invalid("model.Installation", "O dispositivo é obrigatório.");
        }
        JsonArray devices = user.getAsJsonArray("devices");
        boolean known = false;
        for (JsonElement device : devices) {
            known |= device.getAsString().equals(installation);
        }
        if (!known) {
            if (devices.size() > 0 && !forceNewDevice) {
                return new Response(418, SchoolApiServer.GSON.toJson("Novo dispositivo"));
            }
            devices.add(installation);
        }
        Response response = Response.json(api.data.getAsJsonObject("school"));
        response.headers.put("Set-Cookie", SchoolApiServer.SESSION_COOKIE + "=" + api.openSession(user)
                + "; path=/");
        return response;
    }

    private Response forgotPassword(Request request) {
        String userName = request.param("UserName");
        if (userName == null || userName.isEmpty()) {
            return Response.invalid("model.UserName", "O campo Usuário é obrigatório.");
        }
        JsonObject user = api.findUser(userName);
        if (user == null) {
            return Response.invalid("model.UserName", "Usuário não encontrado.");
        }
        return Response.json("Enviamos as instruções para " + user.get("email").getAsString() + ".");
    }

    /** Keeps the user's push token, as the school's server sends pushes to it. */
    private Response registerToken(Request request) {
        String token = request.param("RegistrationId");
        if (token == null || token.isEmpty()) {
            return Response.invalid("model.RegistrationId", "O token é obrigatório.");
        }
        request.user.addProperty("pushToken", token);
        return Response.json(true);
    }
}
