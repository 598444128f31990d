// Stand-in for the marketplace server's endpoints: each answer is computed from the request and the
// in-memory state of StandInServer.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

import static standin.StandInServer.require;

final class Endpoints {

    private Endpoints() {
    }

    static void register(StandInServer s) {
        Market.register(s);
        Learning.register(s);
        Market.expertPagesFromZero(s);
        // the start
        s.handlers.put("get_app_config", f -> {
            if (!require(f, "community_id").equals(s.db.get("community_id").getAsString())) {
                throw new StandInServer.Fail(201, "This marketplace is not available");
            }
            JsonObject config = s.db.getAsJsonObject("app_config");
            if (config.has("file_upload_config")) { // the uploads' bucket is this server's /files/
                config.getAsJsonObject("file_upload_config").addProperty("bucket_url", s.url() + "files/");
            }
            return config;
        });
        s.handlers.put("get_locales", f -> s.table("locales"));
        s.handlers.put("login_via_person_id", f -> {
            JsonObject user = s.find("customers", "person_id", require(f, "person_id"));
            if (user == null || !require(f, "session_token").equals(user.get("session_token").getAsString())) {
                throw new StandInServer.Fail(101, "Your session has expired, please log in again");
            }
            return withLabels(s, Market.copy(user, "password"));
        });
    }

    /** A signed-in customer as answered: with the marketplace's labels (courses_label, ...), which the app takes from it. */
    static JsonObject withLabels(StandInServer s, JsonObject user) {
        for (Map.Entry<String, JsonElement> e : s.db.getAsJsonObject("app_config").entrySet()) {
            if (e.getKey().endsWith("_label")) user.add(e.getKey(), e.getValue());
        }
        return user;
    }

    /** A new session for the user: a fresh token that login_via_person_id then checks. */
    static JsonObject newSession(JsonObject user) {
        user.addProperty("session_token", UUID.randomUUID().toString());
        return user;
    }

    static String field(Map<String, String> f, String key, String fallback) {
        String value = f.get(key);
        return value == null || value.isEmpty() ? fallback : value;
    }
}
